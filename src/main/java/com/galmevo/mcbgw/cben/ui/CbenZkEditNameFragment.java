/*
 * Text-entry page that either adds a new Zk (action 0) or renames an existing one (action 1) under
 * a device serial number. showThisPage packs the handle, serial, Zk id and action into a bundle,
 * and initField reads them back. Renaming saves the name directly and closes on success. Adding
 * only asks the native layer to create the Zk, then waits for kit event 1728, whose error code
 * carries the new Zk id, before saving the typed name and closing.
 */
package com.galmevo.mcbgw.cben.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.data.S0CbenGwInfo;
import com.galmevo.mcbgw.cben.ui.helper.CbenHelper;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

public class CbenZkEditNameFragment extends BaseSingleEditFragment implements KitEventHandler {

    /**
     * Maximum name length passed to the edit field, which also shows a length counter.
     */
    public final static int GROUP_NAME_LEN_MAX = 30;

    private long mSn;
    private byte mZkId;
    /**
     * 0 means add and 1 means rename; it picks the title, the prefilled text and the save path.
     */
    private byte mAction;

    public static void showThisPage(Context context, byte action, int handle, long sn, byte zkId) {
        Bundle bundle = new Bundle();
        bundle.putLong("cbgw.k.dev_sn", sn);
        bundle.putBoolean("bf.k.st", true);
        bundle.putByte("cbgw.k.zk_id", zkId);
        bundle.putByte("cbgw.k.edit_action", action);
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt("bf.k.soft.input", 18);
        SimpleActivity.startFragment(context, CbenZkEditNameFragment.class, bundle);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // The add flow finishes only through events in this range, so leaving the page before
        // event 1728 arrives means this page saves no name.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void initField() {
        super.initField();
        mZkId = mExtra.getByte("cbgw.k.zk_id");
        mHandle = mExtra.getInt("bf.k.handle");
        mSn = mExtra.getLong("cbgw.k.dev_sn");
        // Defaults to 0 when the key is missing, so such a bundle opens the add flow.
        mAction = mExtra.getByte("cbgw.k.edit_action", (byte) 0);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.bsvw_comm_rename));
        mButton.setText(R.string.common_complete);
        mClearableLinedEditText.setShowLenLimit(true);
        mClearableLinedEditText.setAlwaysShowCrossDel(true);
        mClearableLinedEditText.setMaxLength(GROUP_NAME_LEN_MAX, true);
        setTitleVisibility(true);
        setTitle(getString(mAction == 0 ?
                R.string.cbgw_zk_add_title : R.string.cbgw_zk_edit_title));
        if (mAction == 1) {
            // 获取原名字
            String name = CbenHelper.getZkName(mSn, mZkId);
            // An empty stored name leaves the field blank instead of filling it.
            if (!TextUtils.isEmpty(name)) {
                mClearableLinedEditText.setInputText(name);
            }
        } else {
            // 新增时填入默认名字
            mClearableLinedEditText.setInputText(getStringSafely(R.string.cbgw_dev_zk_name));
        }
    }

    @Override
    public void onClickOk(String name) {
        // Blank input stops here with a hint, and no native call is made.
        if (SysUtils.Text.isEmpty(name)) {
            AlertToast.showAlert(getString(R.string.cbgw_zk_edit_no_info));
            return;
        }
        if (mAction == 0) {
            int ret = S0CbenGwInfo.jniCreateCbenDev(mHandle);
            // On success nothing more happens here; the name is saved and the page closed in
            // onKitEventReceived when event 1728 arrives.
            if (ret != 0) {
                AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            }
        } else if (mAction == 1) {
            // The name is stored keyed by serial number and Zk id, and the page stays open if that
            // call returns non-zero.
            boolean res = ShareData.sExtDataManager.setDictValue(mSn, mZkId, name) == 0;
            if (res) {
                finish();
            }
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int subtype, int errCode) {
        UiUtils.Dev.logKitEvent(this, eventId, subtype, errCode);
        switch (eventId) {
            case 1728:
                // 保存名字 (errCode 为新子控 id, 同 1749 新建遥控器)
                int ret = CbenHelper.setZkName(mSn, errCode, mClearableLinedEditText.getInputText());
                if (ret == 0) {
                    finish();
                }
                break;
            case 1729:
                // A failed creation shows the generic failure toast and leaves the page open for
                // another try.
                AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
                break;
            default:
                break;
        }
    }
}
