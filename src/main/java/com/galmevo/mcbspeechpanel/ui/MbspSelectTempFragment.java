/*
 * Shows the speech templates of one speech panel slave device in a three-column grid and lets the
 * user multi-select them in one of two modes. In template mode it lists only templates that have
 * no linkage rule with valid bindings, and the right button passes the selection to
 * MbspBindRuleFragment. In config mode it lists templates whose rule has valid bindings, plus
 * rules that match no listed template, and the right button deletes the selected rules. initDatas
 * gathers the device, the master and slave serial numbers, the sorted template entries and the
 * pair's rules. refreshPageUi rebuilds the items from these, and the select-all control, item
 * clicks and right buttons all read and change the shared mSelectedTempIds and mAllTempIds sets.
 */
package com.galmevo.mcbspeechpanel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbspeechpanel.MbspTemplateManager;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;
import com.galmevo.mcbspeechpanel.ui.data.MbspTemplateData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MbspSelectTempFragment extends BaseListFragment {

    /**
     * Page modes passed under KEY_PAGE_TYPE. Any other value leaves the title texts and right
     * button unset, and refreshPageUi then lists nothing.
     */
    public static final int PAGE_TYPE_SELECT_TEMP = 1;
    public static final int PAGE_TYPE_SELECT_CONFIG= 2;

    private final static String KEY_PAGE_TYPE = "k.page_type";

    private static final int DEF_SPAN_COUNT = 3;

    private int mPageType = PAGE_TYPE_SELECT_TEMP;

    private TextView mTxtMultiSelt;
    private ImageView mImgVHook;

    private McbSpeechPanelSlave mSpeechPanelSlave;
    /**
     * Template name to template id entries, in the order getSortTempMaps returns for the slave's
     * template language. initDatas returns false when this is null or empty.
     */
    private List<Map.Entry<String, Integer>> mTempMaps;

    /**
     * Linkage rules of this master and slave pair, fetched once in initDatas. This stays null when
     * either serial is 0 or there is no community interface.
     */
    private List<LnkgSpeechPanelRule> mDevSpeechPanels;
    private LnkgCmntyInterface mLnkgCmntyInterface;
    private long mMasterSn;
    private long mSlaveSn;

    /**
     * mAllTempIds is rebuilt on every refresh from the ids shown. mSelectedTempIds survives
     * refreshes and is trimmed to mAllTempIds at the end of each one, so equal sizes mean every
     * listed item is selected.
     */
    private Set<Integer> mAllTempIds = new HashSet<>();
    private Set<Integer> mSelectedTempIds = new HashSet<>();

    /**
     * The handle identifies the device looked up in initDatas. The type should be one of the
     * PAGE_TYPE constants.
     */
    public static void showThisPage(Context context, int handle, int type) {
        Bundle exbud = new Bundle();
        exbud.putInt("bf.k.handle", handle);
        exbud.putBoolean("bf.k.st", true);
        exbud.putInt(KEY_PAGE_TYPE, type);
        SimpleActivity.startFragment(context, MbspSelectTempFragment.class, exbud);
    }

    @Override
    protected void initField() {
        // A missing extra falls back to template mode.
        mPageType = mExtra.getInt(KEY_PAGE_TYPE, PAGE_TYPE_SELECT_TEMP);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbsp_layout_select_temp);
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        // Any other device type leaves mSpeechPanelSlave null, which makes initDatas return false.
        if (baseDev instanceof McbSpeechPanelSlave) {
            mSpeechPanelSlave = (McbSpeechPanelSlave) baseDev;
            mSlaveSn = mSpeechPanelSlave.getSn();
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(baseDev));
            McbGwDev master = mSpeechPanelSlave.getMaster();
            if (master != null) {
                mMasterSn = master.getSn();
            }
            MbspTemplateJson tempJson = MbspTemplateManager.getManager()
                    .hasTemplateJson(MbspTemplateParam.buildParam(mSpeechPanelSlave));
            // A null template JSON leaves mTempMaps null, and the page then reports failure from
            // initDatas.
            if (tempJson != null) {
                mTempMaps =  tempJson.getSortTempMaps(mSpeechPanelSlave.getTempLanguage());
            }
        }
        LnkgCmntyInterface lnkgCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (lnkgCmntyInterface != null) {
            mLnkgCmntyInterface = lnkgCmntyInterface;
            // Rules are queried only when both serials are known. A slave without a master keeps
            // mMasterSn at 0.
            if (mMasterSn != 0 && mSlaveSn != 0) {
                mDevSpeechPanels = lnkgCmntyInterface.getSpeechPanelRules(
                        mMasterSn, mSlaveSn);
            }
        }
        // mDevSpeechPanels may still be null here. findPanelRule and findInvalidPanelRules treat
        // that case as having no rules.
        return mSpeechPanelSlave != null && !SysUtils.Arrays.isEmpty(mTempMaps)
                && mMasterSn != 0 && mLnkgCmntyInterface != null;
    }

    @Override
    protected void initView() {
        super.initView();
        TextView txtTitleName = (TextView) findViewById(R.id.txt_temp_title_name);
        TextView txtTitleDesc = (TextView) findViewById(R.id.txt_temp_title_desc);
        mTxtMultiSelt = (TextView) findViewById(R.id.txt_temp_multi_select);
        mImgVHook = (ImageView) findViewById(R.id.imgv_temp_title_hook);
        setLayoutManager(new GridLayoutManager(getContext(), DEF_SPAN_COUNT));

        // Both the tick icon and the text toggle select-all, and they are handled in
        // baseViewOnClickListerCallBack.
        mImgVHook.setVisibility(View.VISIBLE);
        setOnClickListener(mTxtMultiSelt, mImgVHook);
        mTxtMultiSelt.setText(ThemeManager.getString(R.string.bsvw_comm_select_all));

        if (txtTitleName != null && txtTitleDesc != null) {
            // The right button added here is the one that refreshSelectAllState tints by index 0.
            if (mPageType == PAGE_TYPE_SELECT_CONFIG) {
                txtTitleName.setText(ThemeManager.getString(R.string.mbsp_has_config));
                txtTitleDesc.setText(ThemeManager.getString(R.string.mbsp_has_config_desc));
                mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_clear, mClearListener);
            } else if (mPageType == PAGE_TYPE_SELECT_TEMP){
                txtTitleName.setText(ThemeManager.getString(R.string.mbsp_temp_speech));
                txtTitleDesc.setText(ThemeManager.getString(R.string.mbsp_temp_speech_desc));
                mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_relation, mRelationListener);
            }
        }


        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mImgVHook || v == mTxtMultiSelt) {
            // When every listed id is selected, this clears the selection; otherwise it selects
            // all. For example, 2 of 5 selected becomes 5, and 5 of 5 becomes none. With nothing
            // listed, both sets are empty, so the sizes match and it clears.
            if (mSelectedTempIds.size() == mAllTempIds.size()) {
                mSelectedTempIds.clear();
            } else {
                mSelectedTempIds.addAll(mAllTempIds);
            }
            // A full rebuild lets each item's selected flag pick up the changed set.
            refreshPageUi();
        }
    }

    /**
     * Syncs the tick icon, the all/none text and the right button tint with the selection. It runs
     * after each item click and at the end of each refresh. Template mode tints with the theme's
     * other_1 colour and config mode with the delete colour, while an empty selection uses text_6.
     */
    private void refreshSelectAllState() {
        if (!SysUtils.Arrays.isEmpty(mSelectedTempIds)) {
            mImgVHook.setSelected(true);
            if (mSelectedTempIds.size() == mAllTempIds.size()) {
                mTxtMultiSelt.setText(ThemeManager.getString(R.string.bsvw_comm_select_none));
            } else {
                mTxtMultiSelt.setText(ThemeManager.getString(R.string.bsvw_comm_select_all));
            }
            if (mPageType == PAGE_TYPE_SELECT_TEMP) {
                mCtrlBarHelper.setRightButtonTintColor(0,
                        UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_1,
                                mMainColor));
            } else {
                mCtrlBarHelper.setRightButtonTintColor(0,
                        ThemeManager.getColor(R.color.comm_delete_color));
            }
        } else {
            mImgVHook.setSelected(false);
            mTxtMultiSelt.setText(ThemeManager.getString(R.string.bsvw_comm_select_all));
            mCtrlBarHelper.setRightButtonTintColor(0,
                    UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_6,
                            mMainColor));
        }
    }

    private View.OnClickListener mClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!SysUtils.Arrays.isEmpty(mSelectedTempIds)) {
                boolean success = false;
                // Each selected id is looked up again through the interface. Ids without a rule
                // are skipped.
                for (int tempId : mSelectedTempIds) {
                    LnkgSpeechPanelRule panelRule = mLnkgCmntyInterface.getSpeechPanelRule(mMasterSn, mSlaveSn, tempId);
                    if (panelRule != null) {
                        int ret = mLnkgCmntyInterface.delLnkgRule(panelRule.getRuleId());
                        Log.Fragment.w("delete speech panel rules, tempId = %d, ruleId = %d, ret = %d.",
                                tempId, panelRule.getRuleId(), ret);
                        if (ret == 0) {
                            success = true;
                        }
                    }
                }
                // success is true if at least one deletion returned 0, so the page closes even
                // when only part of the deletions worked. The failure toast shows only when none
                // did.
                if (success) {
                    finish();
                } else {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            } else {
                AlertToast.showAlert(ThemeManager.getString(R.string.mbsp_select_one_temp));
            }
        }
    };

    private View.OnClickListener mRelationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!SysUtils.Arrays.isEmpty(mSelectedTempIds)) {
                // The set is copied into a list for the bind page.
                MbspBindRuleFragment.showThisPage(getContext(), mHandle,
                        new ArrayList<Integer>(mSelectedTempIds));
            } else {
                AlertToast.showAlert(ThemeManager.getString(R.string.mbsp_select_one_temp));
            }
        }
    };

    /**
     * Orders items by tempState and then by ascending tempId. For example, (state 1, id 7), (2, 3)
     * and (1, 4) sort to (1, 4), (1, 7), (2, 3). States are only ever 0, 1 or 2, so the
     * subtraction stays small.
     */
    private Comparator<MbspTemplateData> mTemplateComparator = new Comparator<MbspTemplateData>() {
        @Override
        public int compare(MbspTemplateData o1, MbspTemplateData o2) {
            if (o1.tempState == o2.tempState) {
                return o1.tempId - o2.tempId;
            }
            return o1.tempState - o2.tempState;
        }
    };

    private IItemClickListener<MbspTemplateData> mSelectItemListener = new IItemClickListener<MbspTemplateData>() {
        @Override
        public void onItemClick(View view, MbspTemplateData data) {
            // Flips the item's flag and mirrors it into mSelectedTempIds. The item is updated
            // through notifyDataChanged instead of rebuilding the whole list.
            data.selected = !data.selected;
            if (data.selected) {
                mSelectedTempIds.add(data.tempId);
            } else {
                mSelectedTempIds.remove(data.tempId);
            }
            data.notifyDataChanged();
            refreshSelectAllState();
        }
    };

    /**
     * Returns the first rule whose trigger matches this master, slave and template id, or null
     * when there are no rules.
     */
    private LnkgSpeechPanelRule findPanelRule(int tempId) {
        if (!SysUtils.Arrays.isEmpty(mDevSpeechPanels)) {
            for (LnkgSpeechPanelRule panelRule : mDevSpeechPanels) {
                if (panelRule.matchPanelTrigger(mMasterSn, mSlaveSn, tempId)) {
                    return panelRule;
                }
            }
        }
        return null;
    }

    /**
     * Collects rules whose id was not matched to any listed template during this refresh.
     */
    private List<LnkgSpeechPanelRule> findInvalidPanelRules(Set<Integer> validRuleIds) {
        List<LnkgSpeechPanelRule> result = new LinkedList<>();
        if (!SysUtils.Arrays.isEmpty(mDevSpeechPanels)) {
            for (LnkgSpeechPanelRule panelRule : mDevSpeechPanels) {
                if (!validRuleIds.contains(panelRule.getRuleId())) {
                    result.add(panelRule);
                }
            }
        }
        return result;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<MbspTemplateData> dataList = new LinkedList<>();
        // Holds the id of every rule matched to a template, recorded before the binding check. A
        // matched rule without valid bindings therefore never counts as unmatched.
        Set<Integer> validRuleIds = new HashSet<>();
        mAllTempIds.clear();
        for (Map.Entry<String, Integer> tempEntry : mTempMaps) {
            int tempId = tempEntry.getValue();
            LnkgSpeechPanelRule panelRule = findPanelRule(tempId);
            if (panelRule != null) {
                validRuleIds.add(panelRule.getRuleId());
                // A rule without valid bindings is treated as absent, so its template shows in
                // template mode rather than config mode.
                if (!mLnkgCmntyInterface.hasSpeechPanelBindValidRules(panelRule.getRuleId())) {
                    panelRule = null;
                }
            }

            // Each template fits at most one of these branches, so it never appears in both modes.
            if (mPageType == PAGE_TYPE_SELECT_CONFIG && panelRule != null) {
                MbspTemplateData tempData = new MbspTemplateData();
                tempData.tempId = tempId;
                tempData.tempName = tempEntry.getKey();
                tempData.mVoicePanelRule = panelRule;
                tempData.selectedItemListener = mSelectItemListener;
                tempData.tempState = 1;
                tempData.selected = mSelectedTempIds.contains(tempId);
                dataList.add(tempData);
                mAllTempIds.add(tempId);
            } else if (mPageType == PAGE_TYPE_SELECT_TEMP && panelRule == null) {
                MbspTemplateData tempData = new MbspTemplateData();
                tempData.tempId = tempId;
                tempData.tempName = tempEntry.getKey();
                tempData.selectedItemListener = mSelectItemListener;
                tempData.tempState = 0;
                tempData.selected = mSelectedTempIds.contains(tempId);
                dataList.add(tempData);
                mAllTempIds.add(tempId);
            }
        }

        // Rules that match no listed template appear only in config mode, so they can be selected
        // and deleted.
        if (mPageType == PAGE_TYPE_SELECT_CONFIG) {
            List<LnkgSpeechPanelRule> invalidRules = findInvalidPanelRules(validRuleIds);
            if (!SysUtils.Arrays.isEmpty(invalidRules)) {
                for (LnkgSpeechPanelRule panelRule : invalidRules) {
                    // The name and id come from the rule itself, because the template list does
                    // not supply them.
                    int tempId = panelRule.getBindTempId();
                    MbspTemplateData templateData = new MbspTemplateData();
                    templateData.tempId = tempId;
                    templateData.tempName = panelRule.getModuleName();
                    templateData.mVoicePanelRule = panelRule;
                    templateData.selectedItemListener = mSelectItemListener;
                    templateData.tempState = 2;
                    templateData.selected = mSelectedTempIds.contains(tempId);
                    dataList.add(templateData);
                    mAllTempIds.add(tempId);
                }
            }
        }

        // Drops selections that are no longer listed, such as ids whose rules were deleted, so the
        // size check in the select-all logic stays meaningful.
        mSelectedTempIds.retainAll(mAllTempIds);
        refreshSelectAllState();
        // Sorting happens after building because unmatched rules are appended last, yet must still
        // be ordered by state and then by id.
        Collections.sort(dataList, mTemplateComparator);
        updateListDatas(dataList);
    }
}
