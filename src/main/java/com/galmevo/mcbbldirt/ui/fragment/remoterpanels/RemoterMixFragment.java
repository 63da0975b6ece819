/*
 * Panel for five extra keys. initView finds the buttons, puts them in mImgBtns and styles them for
 * edit or normal mode. Only in plain control mode (neither link nor edit) does it enable
 * auto-repeat, and only on page up and page down. A click maps the button to a StbKey ordinal in
 * mKeyId and plays a sound, then takes one of three routes. Link mode highlights the clicked
 * button and hands the key to BldIrtRemoterFragment._instance. Edit mode opens re-learning with
 * the key's name. Otherwise the key is sent to the device, with a toast if that fails.
 */
package com.galmevo.mcbbldirt.ui.fragment.remoterpanels;

import android.view.View;
import android.widget.ImageButton;

import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.data.RemoterKey;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterFragment;
import com.galmevo.view.dialog.toast.AlertToast;

/**
 * 机顶盒/IPTV 的其他按键：静音、菜单、USB、上一页、下一页
 */
public class RemoterMixFragment extends RemoterLongClickBaseFragment {
    private ImageButton mBtnMute;
    private ImageButton mBtnMenu;
    private ImageButton mBtnUsb;
    private ImageButton mBtnPageUp;
    private ImageButton mBtnPageDown;

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_remoter_mix);
    }

    @Override
    protected void initView() {
        mBtnMute = (ImageButton) findViewById(R.id.bld_mix_mute);
        mBtnMenu = (ImageButton) findViewById(R.id.bld_mix_menu);
        mBtnUsb = (ImageButton) findViewById(R.id.bld_mix_usb);
        mBtnPageUp = (ImageButton) findViewById(R.id.bld_mix_page_up);
        mBtnPageDown = (ImageButton) findViewById(R.id.bld_mix_page_down);
        setOnClickListener(mBtnMute, mBtnMenu, mBtnUsb, mBtnPageUp, mBtnPageDown);
        // This replaces the list created in the base class; doSomeTask and link mode act on this
        // list.
        mImgBtns = BldHelper.addImgButton(mBtnMute, mBtnMenu, mBtnUsb, mBtnPageUp, mBtnPageDown);
        if (mIsEditState) {
            BldHelper.setViewsStyle(getContext(), mBtnMute, mBtnMenu, mBtnUsb, mBtnPageUp, mBtnPageDown);
        } else {
            BldHelper.setViewsWhiteColor(getContext(), mBtnMute, mBtnMenu, mBtnUsb, mBtnPageUp, mBtnPageDown);
        }
        // Auto-repeat is limited to sending mode, so holding a key in link or edit mode does not
        // re-select it or reopen re-learning again and again.
        if (!mIsLink && !mIsEditState) {
            setOnTouchListener(mBtnPageUp, mBtnPageDown);
        }
    }

    @Override
    public void doSomeTask(int key) {
        // Resets every collected button to the color filter and only stores the key; nothing is
        // sent.
        BldHelper.setViewsColorFiter(getContext(), mImgBtns);
        mKeyId = (byte) key;
    }

    /** STB 与 IPTV 的这几个键序号相同 */
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();
        if (id == R.id.bld_mix_mute) {
            mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_MUTE.ordinal();
        } else if (id == R.id.bld_mix_menu) {
            mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_MENU.ordinal();
        } else if (id == R.id.bld_mix_usb) {
            mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_USB.ordinal();
        } else if (id == R.id.bld_mix_page_up) {
            mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_P_UP.ordinal();
        } else if (id == R.id.bld_mix_page_down) {
            mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_P_DOWN.ordinal();
        } else {
            // An unknown view returns before the sound plays and leaves mKeyId as set just above.
            return;
        }
        CommSoundHelper.getInstance().playSound(6);
        if (mIsLink) {
            // All buttons are reset first and then the clicked one is styled, so exactly one key
            // looks selected.
            BldHelper.setViewsColorFiter(getContext(), mImgBtns);
            BldHelper.setViewsStyle(getContext(), (ImageButton) v);
            BldIrtRemoterFragment._instance.doSomeTask(mKeyId);
        } else if (mIsEditState) {
            RemoterKey remoterKey = BldHelper.getRemoterKey(getActivity(), mCategory, mKeyId);
            // A null key name is passed as an empty string.
            BldHelper.onClickEditRemoterKey(this, mHandle, mCategory, mDevId, mKeyId,
                    remoterKey.name == null ? "" : remoterKey.name);
        } else if (McbBldIrtInfo.jniCtrlIrtKey(mHandle, mDevId, mKeyId) != 0) {
            // A non-zero return from jniCtrlIrtKey is treated as failure.
            AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
        }
    }
}
