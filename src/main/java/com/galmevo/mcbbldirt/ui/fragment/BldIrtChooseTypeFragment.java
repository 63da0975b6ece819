/*
 * Shows five square tiles for picking a remote type and passes the pick to the next page, then
 * closes itself. showThisPage packs the device handle into the launch bundle. initView sizes each
 * tile to half the screen width and sends their clicks to baseViewOnClickListerCallBack. That
 * callback either opens the brand page with a type byte or, for the rel_type_diy tile, goes
 * straight to the name page.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 遥控器类型选择页面
 *
 */
public class BldIrtChooseTypeFragment extends BaseFragment {

    private RelativeLayout mRelEditTv;
    private RelativeLayout mRelEditStb;
    private RelativeLayout mRelEditIptv;
    private RelativeLayout mRelEditBox;
    private RelativeLayout mRelEditDiy;

    /**
     * Starts this fragment in a SimpleActivity, with the handle stored under "bf.k.handle". The
     * other pages in this package read the handle back under the same key.
     */
    public static void showThisPage (Context context, int handle) {
        Bundle extra = new Bundle();
        extra.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, BldIrtChooseTypeFragment.class, extra);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initField() {
        setTitle(getString(R.string.bldirt_choose_remoter_title));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_type_edit);
    }

    @Override
    protected void initView() {
        mRelEditTv = (RelativeLayout) findViewById(R.id.rel_type_tv);
        mRelEditStb = (RelativeLayout) findViewById(R.id.rel_type_stb);
        mRelEditIptv = (RelativeLayout) findViewById(R.id.rel_type_iptv);
        mRelEditBox = (RelativeLayout) findViewById(R.id.rel_type_box);
        mRelEditDiy = (RelativeLayout) findViewById(R.id.rel_type_diy);

        // Each tile becomes a square half the screen wide. For example, a 1080 px screen gives 540
        // x 540 tiles.
        int size = SysUtils.Screen.getScreenWidth() / 2;
        BldHelper.setLayoutParams(
                size, size,
                mRelEditTv, mRelEditStb, mRelEditIptv,
                mRelEditBox, mRelEditDiy
        );

        // 设置按钮点击监听
        setOnClickListener(
                mRelEditTv, mRelEditStb, mRelEditIptv,
                mRelEditBox, mRelEditDiy
        );
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        // Each brand-bound tile maps to its own type byte, which is passed unchanged to
        // BldIrtBrandFragment: tv 2, stb 3, iptv 5, box 4.
        int id = v.getId();
        if (id == R.id.rel_type_tv) {
            gotoBrandsPage((byte) 2);
        } else if (id == R.id.rel_type_stb) {
            gotoBrandsPage((byte) 3);
        } else if (id == R.id.rel_type_iptv) {
            gotoBrandsPage((byte) 5);
        } else if (id == R.id.rel_type_box) {
            gotoBrandsPage((byte) 4);
        } else if (id == R.id.rel_type_diy) {
            // The custom tile skips brand selection and opens the name page with mode 2, then -1,
            // then 0 for the dev id and 0 for the key id, and no name.
            BldIrtRemoterNameFragment.showThisPage(getContext(), mHandle,
                    (byte) 2, (byte) -1, (byte) 0, (short) 0, null);
            finish();
        }
    }

    private void gotoBrandsPage(byte type) {
        // Finishing after the launch closes this picker, so going back from the brand page does
        // not return here.
        BldIrtBrandFragment.showThisPage(getContext(), mHandle, type);
        finish();
    }
}
