/*
 * Edits the name of one gateway union rule. showThisPage passes the gateway handle and rule id,
 * initField reads the id, and initDatas looks the rule up on the gateway. onClickOk then sends
 * either a copy of that rule or a new rule, carrying the trimmed name. Id 0, or an id the gateway
 * does not know, turns the page into an add page.
 */
package com.galmevo.mcbgw.ui;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 联动（union）规则名字编辑页：id 为 0 时新建一条规则，否则修改该规则的名字
 */
public class McbGwUnionEditFragment extends BaseSingleEditFragment {
    /** 规则 id */
    public static final String KEY_UNION_ID = "mbgw.k.union_id";

    /**
     * Zero means a new rule is being created.
     */
    private byte mUnionId;
    private McbGwDev mMcbGwDev;
    /**
     * This is the rule being renamed, or null when adding. Only a clone is changed and sent, so
     * this object is never modified here.
     */
    private ClibUnionCtrlRule mRule;

    public static void showThisPage(Context context, int handle, byte unionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_UNION_ID, unionId);
        SimpleActivity.startFragment(context, McbGwUnionEditFragment.class, bundle);
    }

    @Override
    protected void initField() {
        super.initField();
        mUnionId = mExtra.getByte(KEY_UNION_ID, (byte) 0);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbGwDev)) {
            return false;
        }
        mMcbGwDev = (McbGwDev) dev;
        McbGwInfo info = mMcbGwDev.getMcbGwInfo();
        // Reset first so that a failed lookup leaves the page in add mode.
        mRule = null;
        if (mUnionId != 0 && info != null && info.mUnionCtrl != null) {
            mRule = info.mUnionCtrl.getRule(mUnionId);
        }
        setTitle(getString(mRule == null ? R.string.mbgw_union_add : R.string.mbgw_union_edit));
        if (mRule != null && mRule.mName != null && mClearableLinedEditText != null) {
            mClearableLinedEditText.setInputText(mRule.mName);
        }
        return true;
    }

    @Override
    public void onClickOk(String text) {
        // Blank names, including names made only of spaces, are rejected before any copy or send.
        if (SysUtils.Text.isEmpty(text) || text.trim().isEmpty()) {
            AlertToast.showAlert(getString(R.string.mbgw_union_name_empty));
            return;
        }
        ClibUnionCtrlRule rule;
        if (mRule != null) {
            try {
                rule = mRule.clone();
            } catch (CloneNotSupportedException e) {
                // If the rule cannot be copied, the page stays open and nothing is sent.
                return;
            }
        } else {
            rule = new ClibUnionCtrlRule();
            // A new rule starts valid with an empty member array, and its id keeps its default
            // value.
            rule.mValid = true;
            rule.mDevs = new ClibUnionCtrlDev[0];
        }
        rule.mName = text.trim();
        // Any nonzero return is shown as a failure and the page stays open for another try; only
        // success closes it.
        if (mMcbGwDev.ctrlModifyUnionRule(rule) != 0) {
            AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
            return;
        }
        finish();
    }
}
