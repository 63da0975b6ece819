/*
 * Builds a vertical column of buttons, each opening another page of the module with fixed values:
 * handle 0, category bytes 0 or 1 and an all-zero name bundle. setContent creates the LinearLayout
 * first, then each addToContent call adds one button to it, and only then is the layout set as the
 * content view. addToContent depends on linearLayout already existing, so it must not run before
 * that first step.
 */
package com.galmevo.qswhirt.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.qswhirt.ui.comm.BrandSearchFragment;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.TypeSelectFragment;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;

public class WifiIrtMainFragment extends BaseFragment {

    private LinearLayout linearLayout;

    /**
     * Opens this fragment inside a SimpleActivity host and passes the caller's handle along.
     */
    public static void showThisPage(@NonNull Context context, int handle) {
        SimpleActivity.startFragment(context, WifiIrtMainFragment.class, handle);
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void setContent() {
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        addToContent("类型选择列表", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TypeSelectFragment.showThisPage(getContext(), 0);
            }
        });
        addToContent("搜索品牌列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle 0 and category byte 1 go to the brand page, which uses that byte as the
                // category whose brands it loads.
                BrandSearchFragment.showThisPage(getContext(), 0, (byte) 1);
            }
        });
        addToContent("创建按钮", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name page receives a Bundle built from zeros: two int zeros and two byte
                // zeros.
                IrtNameFragment.showThisPage(
                        getContext(), IrtNameFragment.buildBundle(0, 0, (byte) 0, (byte) 0));
            }
        });
        addToContent("控制页面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QswIrControlFragment.showThisPage(getContext(), 0);
            }
        });
        setContentView(linearLayout);
    }

    /**
     * Each call adds one Button at the end of the column, so buttons appear top to bottom in the
     * order of the calls in setContent.
     */
    private void addToContent(String text, View.OnClickListener listener) {
        Button btn1 = new Button(getContext());
        btn1.setText(text);
        btn1.setOnClickListener(listener);
        linearLayout.addView(btn1);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initDatas() {
        return true;
    }
}
