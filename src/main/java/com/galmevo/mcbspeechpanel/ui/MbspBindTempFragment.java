/*
 * Shows, as a grid, the templates that a speech panel's linkage rules bind to one rule id, and is
 * opened through showThisPage with a device handle, rule name and rule id. initDatas resolves the
 * handle to a speech panel slave, records its own and its master's serial numbers, and loads the
 * name-to-id template map for the panel's template language. It then fetches the panel's rules
 * from the linkage community interface. refreshPageUi keeps the rules whose bound rule ids include
 * this rule id, maps each bound template id to a name, sorts the results and puts a title row
 * first. When nothing matches, it takes the same toast path used when data loading fails.
 */
package com.galmevo.mcbspeechpanel.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbspeechpanel.MbspTemplateManager;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;
import com.galmevo.mcbspeechpanel.ui.data.MbspBindTempTitleData;
import com.galmevo.mcbspeechpanel.ui.data.MbspTemplateData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MbspBindTempFragment extends BaseListFragment {

    private static final String KEY_RULE_NAME = "k.rule.name";
    private static final String KEY_RULE_ID = "k.rule.id";

    /**
     * Number of grid columns; the title row is also built with this span so it can fill a whole
     * row.
     */
    private static final int DEF_SPAN_SIZE = 3;
    private int mRuleId;
    private String mRuleName;

    private ImageView mImgDelete;

    private McbSpeechPanelSlave mPanelSlave;
    private long mSlaveSn;
    private long mMasterSn;
    /**
     * Template name to template id pairs for the panel's template language; stays null when no
     * template json is found for the panel.
     */
    private List<Map.Entry<String, Integer>> mTempMaps;

    private LnkgCmntyInterface mLnkgCmntyInterface;
    private List<LnkgSpeechPanelRule> mSpeechPanelRules;

    /**
     * Puts the rule id and rule name into the extras that initField reads back, next to the handle
     * and the page display flags.
     */
    public static void showThisPage(BaseFragment f, int handle, String ruleName, int ruleId){
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", false);
        bundle.putBoolean("bf.k.nest.anim", false);
        bundle.putBoolean("bf.k.nest.trans", true);

        bundle.putInt(KEY_RULE_ID, ruleId);
        bundle.putString(KEY_RULE_NAME, ruleName);

        SimpleActivity.startFragmentInSameTask(f, MbspBindTempFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mRuleId = mExtra.getInt(KEY_RULE_ID);
        mRuleName = mExtra.getString(KEY_RULE_NAME);

        mCtrlBarHelper.setVisibility(false);
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof McbSpeechPanelSlave) {
            mPanelSlave = (McbSpeechPanelSlave) baseDev;
            mSlaveSn = mPanelSlave.getSn();
            McbGwDev master = mPanelSlave.getMaster();
            if (master != null) {
                mMasterSn = master.getSn();
            }

            MbspTemplateJson templateJson = MbspTemplateManager.
                    getManager().hasTemplateJson(MbspTemplateParam.buildParam(mPanelSlave));
            if (templateJson != null) {
                // Held as the sorted entry list, so getTempName scans the templates in this order.
                mTempMaps = templateJson.getSortTempMaps(mPanelSlave.getTempLanguage());
            }
        }


        LnkgCmntyInterface lnkgCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (lnkgCmntyInterface != null) {
            mLnkgCmntyInterface = lnkgCmntyInterface;
            // Rules are fetched only when both serial numbers are known; a slave with no master
            // keeps mMasterSn at 0, so no rules are loaded.
            if (mMasterSn != 0 && mSlaveSn != 0) {
                mSpeechPanelRules = mLnkgCmntyInterface.getSpeechPanelRules(mMasterSn, mSlaveSn);
            }
        }

        // Success needs a slave, a master serial, the community interface and at least one rule; a
        // missing template map does not fail here, it only leaves every name unresolved later.
        return mPanelSlave != null && mMasterSn != 0 && mLnkgCmntyInterface != null
                && !SysUtils.Arrays.isEmpty(mSpeechPanelRules);
    }

    @Override
    protected void onInitDataFailed() {
        // The toast names the rule from the extras and is shown both for a failed load and for a
        // refresh that finds no bound template.
        AlertToast.showAlertCenter(ThemeManager.getString(R.string.mbsp_temp_not_bind_rule, mRuleName));
        super.onInitDataFailed();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbsp_layout_bind_temp);
    }

    @Override
    protected void initView() {
        super.initView();
        // ARGB colour with alpha 0xcc, a mostly opaque black backdrop behind the grid.
        setBackgroundColor(0xcc000000);
        mImgDelete = (ImageView) findViewById(R.id.imgv_temp_delete);
        setOnClickListener(mImgDelete);

        setAdapter(SimpleAdapterHelper.recyclerAdapter());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), DEF_SPAN_SIZE);
        gridLayoutManager.setSpanSizeLookup(new SimpleGridSpan(mRecyclerAdapter, DEF_SPAN_SIZE));
        setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        // Tapping the delete image only closes this page; no binding is changed here.
        if (view == mImgDelete) {
            finish();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        List<MbspTemplateData> templateDatas = new LinkedList<>();
        for (LnkgSpeechPanelRule speechPanelRule : mSpeechPanelRules) {
            List<Integer> bindTempRuleIds = speechPanelRule.getBindTempRuleIds();
            if (!SysUtils.Arrays.isEmpty(bindTempRuleIds)) {
                // The int is boxed to an Integer, so contains matches by value.
                if (bindTempRuleIds.contains(mRuleId)) {
                    int bindTempId = speechPanelRule.getBindTempId();
                    // A template id of 0 counts as unbound, and ids with no name in the template
                    // map are skipped too; if two rules bind the same template, it is listed
                    // twice.
                    if (bindTempId != 0) {
                        String tempName = getTempName(bindTempId);
                        if (!SysUtils.Text.isEmpty(tempName)) {
                            MbspTemplateData templateData = new MbspTemplateData();
                            templateData.tempId = bindTempId;
                            templateData.tempName = tempName;
                            // Every entry gets state 1, so in practice the comparator orders them
                            // by template id alone.
                            templateData.tempState = 1;
                            templateDatas.add(templateData);
                        }
                    }
                }
            }
        }

        if (!SysUtils.Arrays.isEmpty(templateDatas)) {
            Collections.sort(templateDatas, mTemplateComparator);
            // Sized for the templates plus the one title row added at index 0.
            List<BaseHolderData> totalDatas = new ArrayList<>(templateDatas.size() + 1);
            totalDatas.add(0, new MbspBindTempTitleData(ThemeManager.getString(R.string.mbsp_has_bind_temp),
                    DEF_SPAN_SIZE));
            totalDatas.addAll(templateDatas);
            updateListDatas(totalDatas);
        } else {
            // No bound template was found, so the same toast and failure handling as a failed load
            // run.
            onInitDataFailed();
        }
    }

    private Comparator<MbspTemplateData> mTemplateComparator = new Comparator<MbspTemplateData>() {
        @Override
        public int compare(MbspTemplateData data1, MbspTemplateData data2) {
            if (data1.tempState == data2.tempState) {
                // Orders by ascending id when states are equal; for ids 3 and 7 it returns -4, so
                // 3 comes first.
                return data1.tempId - data2.tempId;
            } else {
                return data1.tempState - data2.tempState;
            }
        }
    };

    private String getTempName(int tempId) {
        // no template json loaded: no name known
        if (mTempMaps == null) {
            return null;
        }
        for (Map.Entry<String, Integer> tempMap : mTempMaps) {
            // The Integer value is unboxed for the comparison, and the first entry in the sorted
            // list that has this id supplies the name.
            if (tempMap.getValue() == tempId) {
                return tempMap.getKey();
            }
        }

        return null;
    }

}
