/*
 * Editor for a cached custom linkage rule, made of an "if" list of trigger devices and a "then"
 * list of action devices. A click on a device row, or on an add row after a device-type pick,
 * stores a deep copy of the device in the action cache and starts the device chooser chain.
 * onActivityResult takes the copy back out of the cache and either replaces the original or
 * appends the copy. Save checks the rule, asks for a name, then adds or edits the rule through the
 * community interface and drops the cached rule. The timer subclass overrides addIfRows and
 * checkRule.
 */
package com.galmevo.lnkg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgManifestV2;
import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleIfCondition;
import com.galmevo.lnkg.parse.LnkgRuleTrigDev;
import com.galmevo.lnkg.ui.helper.LnkgActionParser;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.lnkg.ui.helper.LnkgUtils;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义联动规则编辑界面: "如果" 的触发设备和 "就" 的执行设备, 各项经选择设备和动作配置页面设置,
 * 保存时输入规则名字后新建或修改规则.
 *
 * @see #showThisPage(BaseFragment, byte, long)
 */
public class CmtyLnkgNormalModifyFragment extends BaseListFragment implements View.OnClickListener {
    protected static final String KEY_LNKG_ACTION = "key.linkage.action";
    protected static final String KEY_LNKG_UID = "key.linkage.uid";

    /** 1 新建, 2 修改 */
    protected byte mLnkgAction;
    protected long mLnkgUid;
    protected LnkgCustomRule mRule;
    protected LnkgCmntyInterface mCmntyInterface;

    /** 正在配置的动作在缓存中的ID, 原动作 (新增时为null), 是否触发 */
    private int mEditAid;
    private LnkgRuleDev mEditOrg;
    private boolean mEditIsTrigger;

    /**
     * @param action 1 新建, 2 修改
     * @param uid    缓存中的规则
     */
    public static void showThisPage(@NonNull BaseFragment fragment, byte action, long uid) {
        // Started without waiting for a result; the outcome is the saved rule on the community
        // side.
        SimpleActivity.startFragment(fragment.getContext(), CmtyLnkgNormalModifyFragment.class, buildBundle(action, uid));
    }

    protected static Bundle buildBundle(byte action, long uid) {
        Bundle bd = new Bundle();
        bd.putByte(KEY_LNKG_ACTION, action);
        bd.putLong(KEY_LNKG_UID, uid);
        return bd;
    }

    @Override
    protected void initField() {
        // A missing action defaults to 1 (create), which also selects the "add" title.
        mLnkgAction = mExtra.getByte(KEY_LNKG_ACTION, (byte) 1);
        mLnkgUid = mExtra.getLong(KEY_LNKG_UID);
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(mLnkgAction == 1 ? R.string.lnkg_rule_add : R.string.lnkg_rule_edit));
        }
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, this);
    }

    @Override
    protected boolean initDatas() {
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        Object rule = LnkgCacheManager.getManager().peekLnkgRule(mLnkgUid);
        // The page loads only for a cached LnkgCustomRule when a community interface is available.
        if (!(rule instanceof LnkgCustomRule) || mCmntyInterface == null) {
            return false;
        }
        mRule = (LnkgCustomRule) rule;
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> rows = new ArrayList<>();
        addIfRows(rows);
        rows.add(buildHead(R.string.lnkg_then));
        for (LnkgRuleExecDev exec : mRule.getExecDevs()) {
            rows.add(buildDevRow(exec, false));
        }
        rows.add(buildAddRow(R.string.lnkg_add_action, false));
        updateListDatas(rows);
    }

    /** "如果" 部分: 触发设备 */
    protected void addIfRows(List<BaseHolderData> rows) {
        rows.add(buildHead(R.string.lnkg_if));
        // A rule with no if-conditions object shows only the header and the add-trigger row.
        if (mRule.getIfConditions() != null) {
            for (LnkgRuleTrigDev trig : mRule.getIfConditions().getTriggers()) {
                rows.add(buildDevRow(trig, true));
            }
        }
        rows.add(buildAddRow(R.string.lnkg_add_trigger, true));
    }

    protected SimpleTextData buildHead(int titleRid) {
        SimpleTextData head = new SimpleTextData();
        head.title = ThemeManager.getString(titleRid);
        return head;
    }

    private SimpleNextData buildDevRow(LnkgRuleDev dev, boolean isTrigger) {
        SimpleNextData row = new SimpleNextData();
        LnkgDevUiInfo uiInfo = mCmntyInterface.getCustomLnkgDevType(dev.getDevId());
        // Falls back to the raw devId when the community has no UI info for it.
        row.title = uiInfo != null ? uiInfo.getName() : dev.getDevId();
        StringBuilder names = new StringBuilder();
        // Serials with no known device are shown as their number; names are joined by ", ".
        for (Long sn : dev.getSeltDevSn()) {
            BaseDev baseDev = UiShareData.sApiFactory.getDev(sn);
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(baseDev != null ? UiUtils.Dev.getDevShowName(baseDev) : String.valueOf(sn));
        }
        // Two lines: the device names, then the parsed action text for trigger or execution.
        row.desc = names + "\n" + LnkgActionParser.getParser().parseRuleDev(dev, isTrigger);
        row.extraObj = dev;
        row.mItemClickListener = isTrigger ? mTrigClickListener : mExecClickListener;
        return row;
    }

    private SimpleNextData buildAddRow(int titleRid, boolean isTrigger) {
        SimpleNextData row = new SimpleNextData();
        row.title = ThemeManager.getString(titleRid);
        // Add rows leave extraObj null, which onDevRowClick reads as "add a new device".
        row.mItemClickListener = isTrigger ? mTrigClickListener : mExecClickListener;
        return row;
    }

    private final IItemClickListener<SimpleNextData> mTrigClickListener = new IItemClickListener<SimpleNextData>() {
        @Override
        public void onItemClick(View view, SimpleNextData data) {
            onDevRowClick(data, true);
        }
    };

    private final IItemClickListener<SimpleNextData> mExecClickListener = new IItemClickListener<SimpleNextData>() {
        @Override
        public void onItemClick(View view, SimpleNextData data) {
            onDevRowClick(data, false);
        }
    };

    private void onDevRowClick(SimpleNextData data, final boolean isTrigger) {
        // Existing device rows carry their LnkgRuleDev in extraObj and go straight to editing.
        if (data.extraObj instanceof LnkgRuleDev) {
            editRuleDev((LnkgRuleDev) data.extraObj, isTrigger);
            return;
        }
        // 添加: 先选设备类型 (自定义清单中有对应控件的设备)
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        final List<LnkgManifestV2.Dev> devTypes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (manifest != null && manifest.getDevices() != null) {
            for (LnkgManifestV2.Dev dev : manifest.getDevices()) {
                // Only device types with at least one item for this side (trigger or action) are
                // offered.
                if (!dev.getItems(isTrigger).isEmpty()) {
                    devTypes.add(dev);
                    names.add(dev.mName);
                }
            }
        }
        if (devTypes.isEmpty()) {
            showAlert(ThemeManager.getString(R.string.lnkg_no_dev_type));
            return;
        }
        // Dialog entries follow devTypes by index, so the selected index maps straight back to a
        // type.
        final BottomDialogFragment dialog = DialogFactory.buildBottomDialog(null, names.toArray(new String[0]), 0);
        dialog.setTitle(R.string.lnkg_chose_dev_type);
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LnkgRuleDev dev = isTrigger ? new LnkgRuleTrigDev() : new LnkgRuleExecDev();
                // The new device has only its devId set; serials and configs are filled in by the
                // pages that follow.
                dev.setDevId(devTypes.get(dialog.getSelectedIndex()).mDevId);
                editRuleDev(dev, isTrigger);
            }
        });
        dialog.show(this);
    }

    /**
     * 在副本上选择设备和配置动作, 完成后替换原动作或加到规则中
     */
    private void editRuleDev(LnkgRuleDev dev, boolean isTrigger) {
        // A device that is already in the rule (by the list's contains check) is recorded as the
        // original to replace; a newly built device is not in the rule, so mEditOrg stays null.
        boolean isNew = isTrigger ? !containsTrigger(dev) : !mRule.getThenActions().contains(dev);
        mEditOrg = isNew ? null : dev;
        mEditIsTrigger = isTrigger;
        // Edits go to a deep copy kept in the cache, so cancelling anywhere in the chain leaves
        // the rule's own device unchanged.
        mEditAid = LnkgCacheManager.getManager().cacheLnkgAction(SysUtils.Clone.serializeDeepCopy(dev));
        CmtyLnkgChoseDevFragment.showThisPage(this, mLnkgAction, isTrigger ? (byte) 1 : (byte) 2,
                mLnkgUid, mEditAid, (byte) 1);
    }

    private boolean containsTrigger(LnkgRuleDev dev) {
        return mRule.getIfConditions() != null && mRule.getIfConditions().getTriggers().contains(dev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the checks, so the cached copy is removed on cancel and for any request
        // code.
        Object edited = LnkgCacheManager.getManager().removeLnkgAction(mEditAid);
        // Only an OK result from the chain (request code 4094) with a rule device still in the
        // cache is applied.
        if (requestCode != 4094 || resultCode != Activity.RESULT_OK || !(edited instanceof LnkgRuleDev)) {
            return;
        }
        if (mEditIsTrigger) {
            if (mRule.getIfConditions() == null) {
                mRule.setIfConditions(new LnkgRuleIfCondition());
            }
            // A new list is built, changed and set back, rather than changing the list the getter
            // returned.
            List<LnkgRuleTrigDev> triggers = new ArrayList<>(mRule.getIfConditions().getTriggers());
            replaceOrAdd(triggers, mEditOrg, (LnkgRuleTrigDev) edited);
            mRule.getIfConditions().setTriggers(triggers);
        } else {
            List<LnkgRuleAction> actions = new ArrayList<>(mRule.getThenActions());
            replaceOrAdd(actions, mEditOrg, (LnkgRuleAction) edited);
            mRule.setThenActions(actions);
        }
        refreshPageUi();
    }

    /**
     * Replaces org at its position when found; when org is null or not in the list, edited is
     * appended instead. For example, [A, B] with org B gives [A, edited], and [A] with org null
     * gives [A, edited].
     */
    private static <T> void replaceOrAdd(List<T> list, Object org, T edited) {
        int index = list.indexOf(org);
        if (org != null && index >= 0) {
            list.set(index, edited);
        } else {
            list.add(edited);
        }
    }

    /** @return 规则可以保存, 否则提示 */
    protected boolean checkRule() {
        // Both sides must have at least one device before the name dialog is shown.
        if (mRule.getIfConditions() == null || mRule.getIfConditions().getTriggers().isEmpty()) {
            showAlert(ThemeManager.getString(R.string.lnkg_rule_no_trigger));
            return false;
        }
        if (mRule.getThenActions().isEmpty()) {
            showAlert(ThemeManager.getString(R.string.lnkg_rule_no_action));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (!checkRule()) {
            return;
        }
        DialogFactory.showModifyNameDialog(this, ThemeManager.getString(R.string.lnkg_rule_name),
                mRule.getModuleName(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name dialog passes the entered text as the clicked view's tag.
                        saveRule((String) v.getTag());
                    }
                });
    }

    private void saveRule(String name) {
        // Null, empty and whitespace-only names are rejected; the name is stored trimmed.
        if (SysUtils.Text.isEmpty(name) || name.trim().isEmpty()) {
            showAlert(ThemeManager.getString(R.string.lnkg_rule_name_empty));
            return;
        }
        mRule.setModuleName(name.trim());
        LnkgUtils.doSlfCompatTrans(mRule);
        // A rule id of 0 means a new rule and uses add; any other id edits that rule. The
        // community call returns 0 on success.
        int ret = mRule.getRuleId() == 0 ? mCmntyInterface.addLnkgRule(mRule.toJson())
                : mCmntyInterface.editLnkgRule(mRule.getRuleId(), mRule.toJson());
        if (ret != 0) {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            return;
        }
        // The cached rule is removed only after success, so after a failure it stays cached and
        // can be saved again.
        LnkgCacheManager.getManager().removeLnkgRule(mLnkgUid);
        showAlert(ThemeManager.getString(R.string.bsvw_comm_apply_success_tips));
        finish();
    }
}
