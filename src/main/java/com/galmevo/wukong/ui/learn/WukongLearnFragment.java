/*
 * The naming step of key learning. It reads a WukongKeyLearnHelper from the Bundle, fills in the
 * key's current name and waits for confirmation. A new key or an IR re-learn then moves to the IR
 * capture page with the helper and closes this page. A rename or a snapshot is sent directly with
 * commit and the page closes on success.
 */
package com.galmevo.wukong.ui.learn;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukong.R;
import com.galmevo.wukong.event.WukongKeyLearnHelper;

/**
 * 给学习按键起名：新键起名后去学习红外；改名和快照键直接下发
 */
public class WukongLearnFragment extends BaseFragment {
    /**
     * Bundle key shared with WukongLearnIrCodeFragment, which reads the helper under the same key.
     */
    static final String KEY_HELPER = "wukg.k.learn.helper";

    private WukongKeyLearnHelper mHelper;
    private EditText mEditName;

    public static void showThisPage(Context context, WukongKeyLearnHelper helper) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", helper.getHandle());
        bundle.putSerializable(KEY_HELPER, helper);
        SimpleActivity.startFragment(context, WukongLearnFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mHelper = (WukongKeyLearnHelper) mExtra.getSerializable(KEY_HELPER);
        setTitle(R.string.wukg_edit_learn_key_name);
    }

    @Override
    protected void setContent() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is turned into pixels by hand; at density 2.0 that gives 32 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mEditName = new EditText(getContext());
        mEditName.setHint(R.string.wukg_learn_name_hint);
        root.addView(mEditName);
        Button ok = new Button(getContext());
        ok.setId(R.id.wukg_learn_ok);
        ok.setText(R.string.bsvw_comm_ok);
        root.addView(ok);
        setContentView(root);
        // Registering the button sends its clicks to baseViewOnClickListerCallBack.
        setOnClickListener(ok);
    }

    @Override
    protected void initView() {
        if (mHelper != null) {
            mEditName.setText(mHelper.getKeyName());
        }
    }

    @Override
    protected boolean initDatas() {
        // Without a helper in the Bundle the page fails initialisation.
        return mHelper != null;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() != R.id.wukg_learn_ok) {
            return;
        }
        // The name is trimmed, so a name of only spaces counts as empty and shows the hint as a
        // warning.
        String name = mEditName.getText().toString().trim();
        if (name.isEmpty()) {
            AlertToast.showAlert(getStringSafely(R.string.wukg_learn_name_hint));
            return;
        }
        mHelper.setKeyName(name);
        // The name is stored before the page change, so the helper serialised for the IR page
        // carries it. commit is left to that page, which sends it once its event listeners are in
        // place.
        if (mHelper.needLearnIr()) {
            WukongLearnIrCodeFragment.showThisPage(getContext(), mHelper);
            finish();
            return;
        }
        // A failed send keeps the page open so the user can retry.
        if (mHelper.commit() != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        finish();
    }
}
