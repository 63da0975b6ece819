/*
 * Last step of scene editing: asks for the scene name and saves the scene. It reads the edited
 * scene rule from LnkgCacheManager by uid and fills the field with the current name. On OK it
 * stores the trimmed name and the scene's 1-based index, then saves through the community
 * interface. Started for a result with REQUEST_CODE, it returns RESULT_OK only after the save
 * succeeds.
 */
package com.galmevo.lnkg.ui.scene;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 场景名字界面: 输入名字后保存场景 (新建或修改)
 */
public class CmtySceneEditNameFragment extends BaseSingleEditFragment {
    private static final String KEY_RULE_ID = "key.rule.id";
    /**
     * Package-visible so the scene edit page that starts this page can recognise its result.
     */
    static final int REQUEST_CODE = 4095;
    private static final String KEY_RAW_INDEX = "key.raw.index";
    private static final String KEY_LNKG_UID = "key.linkage.uid";

    private int mRawIndex;
    private long mLnkgUid;
    private LnkgSceneRule mSceneRule;
    private LnkgCmntyInterface mCmntyInterface;

    /**
     * @param ruleId 场景规则ID, 0 为新建
     * @param index  场景在列表中的位置
     * @param uid    缓存中编辑好的场景规则
     */
    public static void showThisPage(@NonNull BaseFragment fragment, int ruleId, int index, long uid) {
        Bundle bd = new Bundle();
        bd.putInt(KEY_RULE_ID, ruleId);
        bd.putInt(KEY_RAW_INDEX, index);
        bd.putLong(KEY_LNKG_UID, uid);
        SimpleActivity.startFragmentForResult(fragment, CmtySceneEditNameFragment.class, bd, REQUEST_CODE);
    }

    @Override
    protected void initField() {
        super.initField();
        mRawIndex = mExtra.getInt(KEY_RAW_INDEX);
        mLnkgUid = mExtra.getLong(KEY_LNKG_UID);
        // A rule id of 0 means a new scene, which picks the add title instead of the edit title.
        setTitle(ThemeManager.getString(mExtra.getInt(KEY_RULE_ID) == 0
                ? R.string.cmty_scene_title_add : R.string.cmty_scene_title_edit));
    }

    @Override
    protected boolean initDatas() {
        super.initDatas();
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        Object rule = LnkgCacheManager.getManager().peekLnkgRule(mLnkgUid);
        // Returning false reports that the page has no data: the cached rule is missing or not a
        // scene, or there is no community interface.
        if (!(rule instanceof LnkgSceneRule) || mCmntyInterface == null) {
            return false;
        }
        mSceneRule = (LnkgSceneRule) rule;
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // An empty stored name leaves the field with whatever the base page puts in it.
        if (!SysUtils.Text.isEmpty(mSceneRule.getSceneName())) {
            mClearableLinedEditText.setInputText(mSceneRule.getSceneName());
        }
    }

    @Override
    public void onClickOk(String text) {
        // Names of only whitespace are rejected, as well as empty ones.
        if (SysUtils.Text.isEmpty(text) || text.trim().isEmpty()) {
            showAlert(ThemeManager.getString(R.string.cmty_scene_name_empty));
            return;
        }
        // The same trimmed text becomes both the module name and the scene name.
        mSceneRule.setModuleName(text.trim());
        mSceneRule.setSceneName(text.trim());
        // 场景序号从 1 开始
        mSceneRule.setIndex(mRawIndex + 1);
        // Any non-zero result counts as failure; the page stays open with the name kept, and no
        // result is set.
        if (mCmntyInterface.addOrSetSceneRule(mSceneRule) != 0) {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            return;
        }
        showAlert(ThemeManager.getString(R.string.bsvw_comm_apply_success_tips));
        // the scene is saved: its edit page closes as well
        setResult(Activity.RESULT_OK, null);
        // Called only after setResult, so the caller sees RESULT_OK when this page closes.
        finish();
    }
}
