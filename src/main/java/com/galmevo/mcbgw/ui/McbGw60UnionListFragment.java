/*
 * Shows the gateway's linkage rules as a list and keeps it current from kit events. initDatas
 * resolves the gateway from mHandle and caches its union-control info and rule limit.
 * refreshPageUi turns each valid rule into a list item, with counts of the lights and switch keys
 * it drives among the gateway's known slaves. Tapping an item opens the rule's device list, a long
 * press offers rename or delete, and tapping the empty view opens the edit page for a new rule
 * unless the limit is reached. While the page is resumed, events for the gateway reload the data
 * and redraw the list.
 */
package com.galmevo.mcbgw.ui;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.mcbgw.data.ClibUnionCtrlInfo;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.ui.data.McbGw60UnionData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbGw60UnionListFragment extends BaseListFragment implements KitEventHandler {

    /**
     * Default rule limit, used as mUnionMax until initDatas reads the gateway's own mMaxRuleCount.
     */
    public static int MAX_RULE_COUNT = 12;
    private ClibUnionCtrlInfo mUnionInfo;
    private McbGwDev mMcbGwDev;
    private int mUnionMax = MAX_RULE_COUNT;
    /**
     * Number of valid rules counted by the last refreshPageUi; onEmptyViewClick compares it with
     * mUnionMax.
     */
    private int mUnionCount;
    private McbGwInfo mcbGwInfo;

    @Override
    protected void setContent() {
        setContentView(R.layout.mbgw_fragment_union_list_60);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
        setEmptyListImageColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_8, 0x33000000));
        setEmptyListTextColor(0);
    }

    /**
     * Returns false when the handle does not resolve to a McbGwDev, so callers such as
     * onKitEventReceived stop early; if the gateway has no union-control info, mUnionInfo and
     * mUnionMax keep their previous values.
     */
    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbGwDev)) return false;
        mMcbGwDev = (McbGwDev) dev;
        mcbGwInfo = mMcbGwDev.getMcbGwInfo();
        if (mcbGwInfo != null && mcbGwInfo.mUnionCtrl != null) {
            mUnionInfo = mcbGwInfo.mUnionCtrl;
            mUnionMax = mUnionInfo.mMaxRuleCount;
        }
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(mMcbGwDev));
        }
        return true;
    }

    @Override
    public void refreshPageUi() {
        List<McbGw60UnionData> uiDatas = new ArrayList<>();
        // The count is reset on each refresh, so it reflects only the rules present now.
        mUnionCount = 0;
        if (mUnionInfo.mRules != null && mUnionInfo.mRules.length > 0) {
            List<MacbeeSlave> allSlaves = mMcbGwDev.getAllMacbeeSlaves();
            for (ClibUnionCtrlRule rule : mUnionInfo.mRules) {
                // Rules flagged invalid get no item and do not count toward the limit.
                if (!rule.mValid) {
                    continue;
                }
                mUnionCount++;
                McbGw60UnionData uiData = new McbGw60UnionData();
                uiData.mTitle = rule.mName;
                uiData.extraObj = rule;
                uiData.mItemClickListener = mItemClickListener;
                // Both counts stay at their defaults when the rule has no devices or no slaves are
                // known; a device whose serial matches no slave adds nothing.
                if (rule.mDevs != null && rule.mDevs.length > 0 && !SysUtils.Arrays.isEmpty(allSlaves)) {
                    int lightNum = 0;
                    int ctrlNum = 0;
                    for (ClibUnionCtrlDev dev : rule.mDevs) {
                        for (MacbeeSlave slave : allSlaves) {
                            if (slave == null || dev == null) {
                                continue;
                            }
                            if (dev.mDevSn == slave.getSn()) {
                                // Bit 0 of mKey marks the device as a light, counted once;
                                // otherwise each set bit above bit 0 counts as one controlled key.
                                // For example, mKey 6 (binary 110) gives key 3 and adds 2 to
                                // ctrlNum, while mKey 7 only adds 1 to lightNum.
                                if ((dev.mKey & 1) != 0) {
                                    lightNum++;
                                } else {
                                    int key = dev.mKey >> 1;
                                    while (key != 0) {
                                        if ((key & 1) != 0)
                                            ctrlNum++;
                                        key >>= 1;
                                    }
                                }
                            }
                        }
                    }
                    uiData.mLightNum = lightNum;
                    uiData.mSwitchNum = ctrlNum;
                }
                uiData.mItemLongClickListener = mLongClickListener;
                uiDatas.add(uiData);
            }
        }
        updateListDatas(uiDatas);
    }

    /**
     * A long press offers rename and delete; the chosen label is matched against the same string
     * resources to tell which one was picked.
     */
    private IItemLongClickListener<McbGw60UnionData> mLongClickListener = new IItemLongClickListener<McbGw60UnionData>() {
        @Override
        public boolean onItemLongClick(View view, final McbGw60UnionData data) {
            final String[] items = new String[]{
                    ThemeManager.getString(R.string.bsvw_modify_name),
                    ThemeManager.getString(R.string.bsvw_comm_delete),
            };
            int[] colors = new int[]{
                    ThemeManager.getColor(R.color.bsvw_strip_text),
                    ThemeManager.getColor(R.color.comm_alarm_color),
            };
            StripDialogFragment dialog = DialogFactory.buildStripDialog(data.mTitle, items, colors);
            dialog.setColorCancel(ThemeManager.getColor(R.color.comm_gray));
            dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
                @Override
                public void onItemClick(final String item) {
                    if (item.equals(getString(R.string.bsvw_modify_name))) {
                        McbGw60UnionEditFragment.showThisPage(getContext(), mHandle, ((ClibUnionCtrlRule) data.extraObj).mId);
                    } else if (item.equals(getString(R.string.bsvw_comm_delete))) {
                        // A non-zero return is treated as failure and shown as a toast; on success
                        // nothing is redrawn here, so the list changes only when a later event
                        // triggers refreshPageUi.
                        if (mMcbGwDev.ctrlDeleteRule(((ClibUnionCtrlRule) data.extraObj).mId) != 0) {
                            AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
                        }
                    }

                }
            });
            dialog.show(McbGw60UnionListFragment.this);
            return true;
        }
    };

    private IItemClickListener<McbGw60UnionData> mItemClickListener = new IItemClickListener<McbGw60UnionData>() {
        @Override
        public void onItemClick(View view, McbGw60UnionData data) {
            //跳转到联动详情
            if (data.extraObj instanceof ClibUnionCtrlRule) {
                McbGw60UnionDevListFragment.showThisPage(getContext(), mHandle, ((ClibUnionCtrlRule) data.extraObj).mId);
            }
        }
    };

    @Override
    protected void onEmptyViewClick() {
        super.onEmptyViewClick();
        // Uses the count from the last refreshPageUi; below the limit, the edit page opens with
        // rule id 0 instead of an existing rule's id.
        if (mUnionCount >= mUnionMax) {
            AlertToast.showAlert(getString(R.string.mbgw_union_limit_count));
        } else {
            McbGw60UnionEditFragment.showThisPage(getContext(), mHandle, (byte) 0);
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registration happens on resume and every registration of this fragment is dropped on
        // pause, so events are handled only while the page is resumed.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 1730);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 1403);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int eventComb, int handle, int event) {
        UiUtils.Dev.logKitEvent(this, eventComb, handle, event);
        // initDatas runs first so the gateway reference is current before isCareHandle filters out
        // events for other devices; the early return also covers a handle that no longer resolves
        // to a gateway.
        if (!initDatas() || !mMcbGwDev.isCareHandle(handle)) {
            return;
        }

        switch (eventComb) {
            // Event combinations 1 to 4 and 1730 all reload the union info and rebuild the list;
            // 1403 only shows a failure message.
            case 1:
            case 2:
            case 3:
            case 4:
                initDatas();
                refreshPageUi();
                break;
            case 1730:
                initDatas();
                refreshPageUi();
                break;

            case 1403:
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                break;
            default:
                break;
        }
    }
}
