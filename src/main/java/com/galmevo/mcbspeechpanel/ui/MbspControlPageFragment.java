/*
 * Shows a speech panel slave device's voice templates in two grids: templates bound to a linkage
 * rule (plus leftover rules) and templates not yet bound. Template JSON comes from the template
 * manager's cache, or else from a request whose callback stores it and redraws. Linkage rules come
 * from the community interface, keyed by the master and slave serial numbers. refreshPageUi joins
 * the two: each template is matched to a rule by trigger id, and rules matched by no template are
 * added as a third state. Kit events 501, 502 and 566 reload the rules and redraw; taps run or
 * bind a template, and long presses offer edit or clear.
 */
package com.galmevo.mcbspeechpanel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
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
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.https.CallBack;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MbspControlPageFragment extends BaseFragment implements KitEventHandler {
    /**
     * Column count for both grids; each gets its own GridLayoutManager with this span.
     */
    private static final int DEF_SPAN_COUNT = 3;

    private LnkgCmntyInterface mLnkgCmntyInterface;
    private McbSpeechPanelSlave mSpeechPanelSlave;
    private MbspTemplateManager mTemplateManager;
    /** 所有的语音模板规则 */
    private List<LnkgSpeechPanelRule> mDevSpeechPanels;

    /**
     * Serial numbers of the gateway master and this slave; zero means not resolved, and
     * refreshLnkgCmntyPanels only loads rules when both are non-zero.
     */
    private long mMasterSn;
    private long mSlaveSn;

    private MbspTemplateJson mTemplateJson;
    private MbspTemplateParam mTemplateParam;
    /**
     * Template name to template id pairs, sorted for the slave's template language; built lazily
     * on the first refresh with valid JSON and reused while non-empty.
     */
    private List<Map.Entry<String, Integer>> mTempMaps;
    /**
     * True while a template JSON request is in flight (set in the callback's onStart, cleared in
     * onFinish and on pause); refreshPageUi checks it so it does not start a second request.
     */
    private boolean mHasRequested = false;

    private NestedScrollView mNestedScrollView;
    private LinearLayout mLlHasConfigContainer;
    private LinearLayout mLlTempSpeechContainer;
    private RecyclerView mRecvHasConfig;
    private RecyclerView mRecvTempSpeech;
    private TextView mTxtMultiSeltConfig;
    private TextView mTxtMultiSeltTemp;

    private LinearLayout mLlLoadContainer;
    private ImageView mImgVLoad;

    private BaseRecyclerAdapter mConfigAdapter;
    private BaseRecyclerAdapter mTempAdapter;

    /**
     * onSuccess is the only place a fetched template JSON is stored; it then redraws, and that
     * redraw decides whether the spinner shown in onStart stays up.
     */
    private CallBack<MbspTemplateJson> mTempJsonCallBack = new CallBack<MbspTemplateJson>() {
        @Override
        public void onStart() {
            super.onStart();
            mHasRequested = true;
            showLoadingViews(true);
        }

        @Override
        public void onSuccess(MbspTemplateJson templateJson) {
            mTemplateJson = templateJson;
            Log.Fragment.w("receive template json and refresh page, mTemplateJson = %s.", mTemplateJson);
            refreshPageUi();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mHasRequested = false;
        }
    };

    private Comparator<MbspTemplateData> mTemplateComparator = new Comparator<MbspTemplateData>() {
        @Override
        public int compare(MbspTemplateData data1, MbspTemplateData data2) {
            // Orders by state first, then by id. For example (state 1, id 9), (state 2, id 3),
            // (state 1, id 7) sort to (1,7), (1,9), (2,3), so bound items come before leftover
            // rules.
            if (data1.tempState == data2.tempState) {
                return data1.tempId - data2.tempId;
            }
            return data1.tempState - data2.tempState;
        }
    };

    private IItemLongClickListener<MbspTemplateData> mLongClickListener =
            new IItemLongClickListener<MbspTemplateData>() {
                @Override
                public boolean onItemLongClick(View v, MbspTemplateData data) {
                    showLongClickDialog(data);
                    // Returning true consumes the long press so a plain click does not follow it.
                    return true;
                }
            };
    private IItemClickListener<MbspTemplateData> mItemClickListener =
            new IItemClickListener<MbspTemplateData>() {
                @Override
                public void onItemClick(View v, MbspTemplateData data) {
                    // State 0 is an unbound template, so the bind page opens for its template id;
                    // states 1 and 2 run the linkage rule bound to the item instead.
                    if (data.tempState == 0) {
                        MbspBindRuleFragment.showThisPage(getContext(), mHandle, data.tempId);
                    } else {
                        if (null != data.mVoicePanelRule) {
                            int ruleId = data.getBindRuleId();
                            // A bound rule id of 0 skips execution but still plays the click sound
                            // below.
                            if (ruleId != 0) {
                                int ret = mLnkgCmntyInterface.execLnkgRule(ruleId);
                                // execLnkgRule returns 0 on success; any other value shows the
                                // failure toast.
                                if (ret == 0) {
                                    AlertToast.showAlert(ThemeManager.getString(R.string
                                            .lnkg_exe_success));
                                } else {
                                    AlertToast.showAlert(ThemeManager.getString(R.string
                                            .lnkg_exe_failed));
                                }
                            }
                            CommSoundHelper.getInstance().playSound(1);
                        }
                    }
                }
            };

    /**
     * Opens this fragment in a SimpleActivity, passing the device handle that initDatas later
     * resolves.
     */
    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, MbspControlPageFragment.class, handle);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu popMenu = new PopMenu(getActivity());
                // The FAQ entry is added only when the slave is known and has a FAQ URL; the
                // device info entry is always present.
                if (mSpeechPanelSlave != null && mSpeechPanelSlave.getFaqUrl() != null) {
                    popMenu.addItem(new PopMenuItem(R.drawable.bsvw_ic_more_menu_help,
                            getString(R.string.bsvw_dev_setting_faq)));
                }
                popMenu.addItem(new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info,
                        getStringSafely(R.string.bsvw_dev_setting_dev_info)));
                popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String s) {
                        // Menu clicks are told apart by comparing the clicked label text with the
                        // resource strings used to build the items.
                        if (getStringSafely(R.string.bsvw_dev_setting_faq).equals(s)) {
                            CmpgWebViewFragment.showThisPage(getContext(), s, mSpeechPanelSlave.getFaqUrl());

                        } else if (getStringSafely(R.string.bsvw_dev_setting_dev_info).equals(s)) {
                            Bundle bundle = new Bundle();
                            // The device info page receives the handle under the "bf.k.handle"
                            // key.
                            bundle.putInt("bf.k.handle", mHandle);
                            UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
                        }
                    }
                });
                popMenu.show(v);
            }
        });

        mTemplateManager = MbspTemplateManager.getManager();
    }

    @Override
    protected boolean initDatas() {
        // Only a McbSpeechPanelSlave is accepted; for any other device type the fields stay unset
        // and the method returns false.
        BaseDev slave = UiShareData.sApiFactory.getDev(mHandle);
        if (slave instanceof McbSpeechPanelSlave) {
            mSpeechPanelSlave = (McbSpeechPanelSlave) slave;
            mSlaveSn = mSpeechPanelSlave.getSn();
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(slave));
            // The template parameter built from the slave is the key for the manager's cache
            // lookup, the slave's query and the JSON request.
            mTemplateParam = MbspTemplateParam.buildParam(mSpeechPanelSlave);
            McbGwDev mng = mSpeechPanelSlave.getMaster();
            if (mng != null) {
                mMasterSn = mng.getSn();
            }
        }
        // 初始化联动社区接口
        refreshLnkgCmntyPanels();
        // Succeeds only when the slave, a non-zero master serial number and the community
        // interface are all present.
        return mSpeechPanelSlave != null && mMasterSn != 0 && mLnkgCmntyInterface != null;
    }

    /**
     * Returns true only when the interface exists and both serial numbers are set. The interface
     * is stored even when the serial numbers are zero, and on false the previous rule list is
     * kept.
     */
    private boolean refreshLnkgCmntyPanels() {
        LnkgCmntyInterface intf = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (intf != null) {
            mLnkgCmntyInterface = intf;
            if (mMasterSn != 0 && mSlaveSn != 0) {
                mDevSpeechPanels = intf.getSpeechPanelRules(mMasterSn, mSlaveSn);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbsp_layout_control_page);
    }

    @Override
    protected void initView() {
        // Both sections reuse one header layout, so title, description and multi-select views are
        // looked up inside each container by the same ids.
        mNestedScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        mLlHasConfigContainer = (LinearLayout) findViewById(R.id.ll_has_config_container);
        TextView nameText = (TextView) findViewById(mLlHasConfigContainer,
                R.id.txt_temp_title_name);
        TextView descText = (TextView) findViewById(
                mLlHasConfigContainer, R.id.txt_temp_title_desc);
        mTxtMultiSeltConfig = (TextView) findViewById(mLlHasConfigContainer,
                R.id.txt_temp_multi_select);
        mTxtMultiSeltConfig.setText(ThemeManager.getString(R.string.bsvw_comm_multi_select));
        nameText.setText(ThemeManager.getString(R.string.mbsp_has_config));
        descText.setText(ThemeManager.getString(R.string.mbsp_has_config_desc));

        mLlTempSpeechContainer = (LinearLayout) findViewById(R.id.ll_temp_speech_container);
        TextView tempNameText = (TextView) findViewById(
                mLlTempSpeechContainer, R.id.txt_temp_title_name);
        TextView tempDescText = (TextView) findViewById(
                mLlTempSpeechContainer, R.id.txt_temp_title_desc);
        mTxtMultiSeltTemp = (TextView) findViewById(mLlTempSpeechContainer,
                R.id.txt_temp_multi_select);
        mTxtMultiSeltTemp.setText(ThemeManager.getString(R.string.bsvw_comm_multi_select));
        tempNameText.setText(ThemeManager.getString(R.string.mbsp_temp_speech));
        tempDescText.setText(ThemeManager.getString(R.string.mbsp_temp_speech_desc));

        mRecvHasConfig = (RecyclerView) findViewById(R.id.recv_has_config);
        mRecvTempSpeech = (RecyclerView) findViewById(R.id.recv_temp_speech);

        // Both sections start hidden; refreshPageUi shows a section only when it has items.
        mLlTempSpeechContainer.setVisibility(View.GONE);
        mLlHasConfigContainer.setVisibility(View.GONE);

        mLlLoadContainer = (LinearLayout) findViewById(R.id.ll_load_container);
        mImgVLoad = (ImageView) findViewById(R.id.imgv_empty_load);
        mLlLoadContainer.setVisibility(View.GONE);

        // Clicks on the two multi-select labels arrive in baseViewOnClickListerCallBack.
        setOnClickListener(mTxtMultiSeltConfig, mTxtMultiSeltTemp);

        mConfigAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecvHasConfig.setAdapter(mConfigAdapter);
        mRecvHasConfig.setLayoutManager(new GridLayoutManager(getContext(), DEF_SPAN_COUNT));
        mTempAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecvTempSpeech.setAdapter(mTempAdapter);
        mRecvTempSpeech.setLayoutManager(new GridLayoutManager(getContext(), DEF_SPAN_COUNT));

        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unRegisterEvent in onStop, so kit events are handled
        // only while the fragment is started.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);

        // A cached template JSON is used when the manager has one; otherwise the slave is asked to
        // query it. refreshPageUi can still start its own request while the JSON is missing.
        mTemplateJson = mTemplateManager.hasTemplateJson(mTemplateParam);
        if (mTemplateJson == null) {
            int ret = mSpeechPanelSlave.queryVoiceTemplate(mTemplateParam);
            Log.Fragment.i("prepare to query voice template, param = %s, ret = %d.",
                    mTemplateParam, ret);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Clearing the flag on pause lets the next refresh start a new request even if the earlier
        // callback has not reached onFinish.
        mHasRequested = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mTxtMultiSeltConfig) {
            // The multi-select page gets mode 2 from the configured section and mode 1 from the
            // template section.
            MbspSelectTempFragment.showThisPage(getContext(), mHandle, 2);

        } else if (v == mTxtMultiSeltTemp) {
            MbspSelectTempFragment.showThisPage(getContext(), mHandle, 1);
        }
    }

    /**
     * Returns the first rule whose trigger matches this master, this slave and the given trigger
     * id, or null when no rules are loaded or none match.
     */
    private LnkgSpeechPanelRule findPanelRule(int triggerId) {
        if (!SysUtils.Arrays.isEmpty(mDevSpeechPanels)) {
            for (LnkgSpeechPanelRule rule : mDevSpeechPanels) {
                if (rule.matchPanelTrigger(mMasterSn, mSlaveSn, triggerId)) {
                    return rule;
                }
            }
        }
        return null;
    }

    /**
     * 找到所有无效的联动规则，所谓无效即规则出发模块和不是当前的语音模板相关联
     *
     * @param validRuleIds 所有有效联动规则的规则id
     * @return 所有无效的联动规则
     */
    private List<LnkgSpeechPanelRule> findInvalidPanelRules(Set<Integer> validRuleIds) {
        // Never returns null: with no loaded rules the result is an empty list.
        List<LnkgSpeechPanelRule> invalidPanelRules = new LinkedList<>();
        if (!SysUtils.Arrays.isEmpty(mDevSpeechPanels)) {
            for (LnkgSpeechPanelRule rule : mDevSpeechPanels) {
                if (!validRuleIds.contains(rule.getRuleId())) {
                    invalidPanelRules.add(rule);
                }
            }
        }
        return invalidPanelRules;
    }

    @Override
    protected void refreshPageUi(boolean firstStart) {
        super.refreshPageUi(firstStart);
        // Only the first refresh scrolls to the top, so later redraws keep the user's scroll
        // position.
        if (firstStart) {
            mNestedScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Stays true only if both lists end up empty, in which case the spinner remains instead of
        // two empty sections.
        boolean isNeedLoad = true;
        if (mTemplateJson != null && mTemplateJson.checkValid()) {
            // 首次刷新延迟加载语音模块模板
            if (SysUtils.Arrays.isEmpty(mTempMaps)) {
                // Built only once while empty, so later refreshes reuse the same sorted template
                // list.
                mTempMaps = mTemplateJson.getSortTempMaps(mSpeechPanelSlave.getTempLanguage());
            }

            List<MbspTemplateData> configDatas = new LinkedList<>();
            List<MbspTemplateData> tempDatas = new LinkedList<>();
            Set<Integer> validRuleIds = new HashSet<>();

            if (!SysUtils.Arrays.isEmpty(mTempMaps)) {
                MbspTemplateData data;
                for (Map.Entry<String, Integer> entry : mTempMaps) {
                    data = new MbspTemplateData();
                    data.tempId = entry.getValue();
                    data.tempName = entry.getKey();
                    data.mItemClickListener = mItemClickListener;
                    // The template id serves as the trigger id when looking up the bound rule.
                    data.mVoicePanelRule = findPanelRule(data.tempId);
                    if (data.mVoicePanelRule != null) {
                        // The rule id is marked valid before the check below. If the rule then has
                        // no valid bound rules, the template shows as unbound (state 0), and the
                        // rule is also kept out of the leftover list.
                        validRuleIds.add(data.getBindRuleId());
                        // 还要检查是否存在联动规则
                        if (!mLnkgCmntyInterface
                                .hasSpeechPanelBindValidRules(data.getBindRuleId())) {
                            data.mVoicePanelRule = null;
                        }
                    }


                    // State 1 items get the long-press menu; unbound state 0 items get only the
                    // click listener.
                    if (null != data.mVoicePanelRule) { // 已绑定的配置
                        data.tempState = 1;
                        data.mItemLongClickListener = mLongClickListener;
                        configDatas.add(data);
                    } else {
                        data.tempState = 0;
                        tempDatas.add(data);
                    }
                }
            }

            // Rules whose ids matched no template become state 2 items. Their tempId holds the
            // rule id and their name is the rule's module name, so they go into the configured
            // grid.
            List<LnkgSpeechPanelRule> invalidRules = findInvalidPanelRules(validRuleIds);
            if (!SysUtils.Arrays.isEmpty(invalidRules)) {
                for (LnkgSpeechPanelRule rule : invalidRules) {
                    MbspTemplateData data = new MbspTemplateData();
                    data.tempId = rule.getRuleId();
                    data.tempName = rule.getModuleName();
                    data.mItemClickListener = mItemClickListener;
                    data.mVoicePanelRule = rule;
                    data.tempState = 2;
                    data.mItemLongClickListener = mLongClickListener;
                    configDatas.add(data);
                }
            }

            if (SysUtils.Arrays.isEmpty(configDatas)) {
                mLlHasConfigContainer.setVisibility(View.GONE);
                mRecvHasConfig.setVisibility(View.GONE);
            } else {
                isNeedLoad = false;
                mLlHasConfigContainer.setVisibility(View.VISIBLE);
                mRecvHasConfig.setVisibility(View.VISIBLE);
                // Sorting places every state 1 item before any state 2 item, each group by
                // ascending id.
                Collections.sort(configDatas, mTemplateComparator);
                mConfigAdapter.updateAndNotifyData(configDatas);
            }

            if (SysUtils.Arrays.isEmpty(tempDatas)) {
                mLlTempSpeechContainer.setVisibility(View.GONE);
                mRecvTempSpeech.setVisibility(View.GONE);
            } else {
                isNeedLoad = false;
                mRecvTempSpeech.setVisibility(View.VISIBLE);
                mLlTempSpeechContainer.setVisibility(View.VISIBLE);
                Collections.sort(tempDatas, mTemplateComparator);
                mTempAdapter.updateAndNotifyData(tempDatas);
            }

            // The spinner hides as soon as either section has at least one item.
            showLoadingViews(isNeedLoad);

        } else {
            Log.Fragment.e("refresh page, mHasRequested = %s.", mHasRequested);
            // Missing or invalid JSON starts a manager request unless one is already running; the
            // callback redraws once it arrives.
            if (!mHasRequested) {
                mTemplateManager.requestTemplateJson(mTemplateParam, mTempJsonCallBack);
            }
        }
    }

    private void showLoadingViews(boolean show) {
        if (show) {
            mNestedScrollView.setVisibility(View.GONE);
            mLlLoadContainer.setVisibility(View.VISIBLE);
            // Spins the image around its centre from 0 to 359 degrees once a second;
            // Integer.MAX_VALUE repeats with RESTART make it loop until clearAnimation.
            Animation anim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(Integer.MAX_VALUE);
            anim.setFillAfter(true);
            anim.setRepeatMode(Animation.RESTART);
            mImgVLoad.startAnimation(anim);
        } else {
            mNestedScrollView.setVisibility(View.VISIBLE);
            mImgVLoad.clearAnimation();
            mLlLoadContainer.setVisibility(View.GONE);
        }
    }

    private void showLongClickDialog(final MbspTemplateData data) {
        String[] items;
        int[] colors;
        // Bound templates (state 1) can be edited or cleared; leftover rules (state 2) can only be
        // cleared. State 0 items never reach here because they have no long-press listener.
        if (data.tempState == 1) {
            items = new String[]{
                    ThemeManager.getString(R.string.mbsp_edit_content),
                    ThemeManager.getString(R.string.mbsp_clear_config),
            };
            colors = new int[]{
                    ThemeManager.getColor(R.color.bsvw_strip_text),
                    ThemeManager.getColor(R.color.bsvw_strip_delete),
            };
        } else {
            items = new String[]{
                    ThemeManager.getString(R.string.mbsp_clear_config)
            };
            colors = new int[]{
                    ThemeManager.getColor(R.color.bsvw_strip_delete)
            };
        }
        StripDialogFragment stripDialog = DialogFactory.buildStripDialog(
                data.tempName, items, colors);
        stripDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // Menu items are matched by label text; any item other than edit is treated as
                // clear.
                if (ThemeManager.getString(R.string.mbsp_edit_content).equals(item)) {
                    MbspBindRuleFragment.showThisPage(getContext(), mHandle, data.tempId);
                } else {
                    // The clear dialog receives the bound rule id, which is the rule it deletes.
                    showClearConfigDialog(data.tempName, data.getBindRuleId());
                }
            }
        });

        stripDialog.show(this);
    }

    private void showClearConfigDialog(final String tempName, final int panelRuleId) {
        String msg = ThemeManager.getString(R.string.mbsp_clear_config_desc, tempName);
        MsgDialogFragment dialogFragment = DialogFactory.buildMsgDialog(msg, 0);
        dialogFragment.setTitle(ThemeManager.getString(R.string.mbsp_clear_config));
        dialogFragment.setPositiveMsg(R.string.mbsp_clear_config, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delLnkgRule returns 0 on success; only a failure shows a message here.
                int ret = mLnkgCmntyInterface.delLnkgRule(panelRuleId);
                Log.Fragment.d("delete panel rule, name = %s, panel rule id = %d, " +
                        "ret = %d.", tempName, panelRuleId, ret);
                if (ret != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
        dialogFragment.setNegativeMsg(R.string.common_cancel);
        dialogFragment.setTitleTextColorRid(UiShareData.sThemeManager.getThemeResId
                (R.styleable.CustomTheme_color_ui_text_2, R.color.comm_black));
        dialogFragment.setPositiveTextColorRid(R.color.bsvw_strip_delete);
        // Touching outside the dialog does not cancel it; it closes only through its buttons.
        dialogFragment.setTouchCancelEnable(false);
        dialogFragment.show(this);
    }

    @Override
    public void onKitEventReceived(int eventId, int errCode, int pkgId) {
        UiUtils.Dev.logKitEvent(this, eventId, errCode, pkgId);
        // Event 566 redraws first and then falls through to the 501/502 branch, which reloads the
        // rules and redraws again only if the reload succeeded.
        switch (eventId) {
            case 566:
                refreshPageUi();
                // fall through
            case 501:
            case 502:
                if (refreshLnkgCmntyPanels()) {
                    refreshPageUi();
                }
                break;
            default:
                break;
        }
    }
}
