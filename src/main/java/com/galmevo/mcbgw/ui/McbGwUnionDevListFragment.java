/*
 * Lets the user choose which online slaves belong to one linkage rule. showThisPage passes the
 * handle and rule id in a bundle, initField reads the id back, and initDatas finds the matching
 * rule in the gateway's union info. refreshPageUi asks each online slave that supports linkage to
 * build its own list item, seeded with that slave's current entry in the rule. The save button
 * writes the items' devices back into the rule and sends the rule to the gateway.
 */
package com.galmevo.mcbgw.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.mcbgw.data.ClibUnionCtrlInfo;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.dev.McbUnionInterface;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbGwUnionDevListFragment extends BaseListFragment implements KitEventHandler {

    /**
     * The same list is passed to updateListDatas and read by the save button, so saving uses the
     * extraObj values of the items on screen.
     */
    protected List<BaseHolderData> tempList = new ArrayList<>();
    protected McbGwDev mMcbGwDev;
    private ClibUnionCtrlInfo mUnionInfo;
    private byte mCombineId;
    private ClibUnionCtrlRule mUnionRule;
    /**
     * Serials of the slaves listed by the last refresh; saving keeps any rule device whose serial
     * is not in this list.
     */
    protected final List<Long> mListedSns = new ArrayList<>();

    public static void showThisPage(Context context, int handle, byte id) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        // The union-id key is the same one initField reads, so both sides use one constant.
        bundle.putByte(McbGwUnionEditFragment.KEY_UNION_ID, id);
        SimpleActivity.startFragment(context, McbGwUnionDevListFragment.class, bundle);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbgw_fragment_union_dev_list);
    }

    @Override
    protected void initField() {
        // A missing id falls back to 0.
        mCombineId = mExtra.getByte(McbGwUnionEditFragment.KEY_UNION_ID, (byte) 0);
        setTitle(getString(R.string.bsvw_comm_add_device));
    }

    @Override
    protected void initView() {
        super.initView();
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    protected void refreshTitleButton() {
        mCtrlBarHelper.clearRightAdded();
        // The save button appears only when at least one slave is listed.
        if (!SysUtils.Arrays.isEmpty(tempList)) {
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ClibUnionCtrlDev> ctrlDevs = new ArrayList<>();
                    // Only items whose extraObj is a ClibUnionCtrlDev are saved; an item without
                    // one drops that slave's device from the rule, because its serial is still in
                    // mListedSns.
                    for (BaseHolderData data : tempList) {
                        if (data.extraObj instanceof ClibUnionCtrlDev) {
                            ctrlDevs.add((ClibUnionCtrlDev) data.extraObj);
                        }
                    }
                    // Devices whose slaves are not listed (such as offline slaves) are kept.
                    if (mUnionRule.mDevs != null) {
                        for (ClibUnionCtrlDev dev : mUnionRule.mDevs) {
                            if (dev != null && !mListedSns.contains(dev.mDevSn)) {
                                ctrlDevs.add(dev);
                            }
                        }
                    }
                    // mUnionRule is the same object held in the device's rule array, so its
                    // previous devices are restored if the request below fails.
                    ClibUnionCtrlDev[] oldDevs = mUnionRule.mDevs;
                    mUnionRule.mDevs = SysUtils.Arrays.toArray(ctrlDevs);
                    // A return of 0 means success and closes the page; any other value restores
                    // the old array and shows a failure toast.
                    int ret = mMcbGwDev.ctrlModifyUnionRule(mUnionRule);
                    if (ret != 0) {
                        mUnionRule.mDevs = oldDevs;
                        AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(baseDev instanceof McbGwDev)) return false;
        mMcbGwDev = (McbGwDev) baseDev;
        McbGwInfo mcbGwInfo = mMcbGwDev.getMcbGwInfo();
        if (mcbGwInfo != null && mcbGwInfo.mUnionCtrl != null) {
            mUnionInfo = mcbGwInfo.mUnionCtrl;
            if (mUnionInfo.mRules != null && mUnionInfo.mRules.length > 0) {
                for (ClibUnionCtrlRule rule : mUnionInfo.mRules) {
                    // If several rules share the id, the last one wins; if none match, mUnionRule
                    // keeps its previous value.
                    if (rule.mId == mCombineId) {
                        mUnionRule = rule;
                    }
                }
            }
        }
        // Succeeds whenever union info exists, even when no rule matched the id.
        return mUnionInfo != null;
    }

    @Override
    public void refreshPageUi() {
        // Both lists are cleared and filled together, so mListedSns always matches the items in
        // tempList.
        tempList.clear();
        mListedSns.clear();
        List<MacbeeSlave> mMacbeeSlaves = mMcbGwDev.getAllMacbeeSlaves();
        if (!SysUtils.Arrays.isEmpty(mMacbeeSlaves)) {
            for (MacbeeSlave slave : mMacbeeSlaves) {
                // Offline slaves and slaves that do not implement McbUnionInterface get no item,
                // so their existing rule devices are kept on save.
                if (!(slave instanceof McbUnionInterface) || !slave.isOnline()) {
                    continue;
                }
                ClibUnionCtrlDev couldMatchDev = getUnionDevBySn(slave.getSn());
                mListedSns.add(slave.getSn());
                BaseHolderData data = ((McbUnionInterface) slave).getMcbUnionHolderData(this, couldMatchDev);
                tempList.add(data);
            }
        }
        updateListDatas(tempList);
        refreshTitleButton();
    }

    @Nullable
    protected ClibUnionCtrlDev getUnionDevBySn(long sn) {
        // Returns the first non-null device with this serial, or null when the rule has none.
        if (mUnionRule.mDevs != null && mUnionRule.mDevs.length > 0) {
            for (ClibUnionCtrlDev dev : mUnionRule.mDevs) {
                if (dev == null) {
                    continue;
                }
                if (dev.mDevSn == sn) {
                    return dev;
                }
            }
        }
        return null;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Each resume asks the native layer to query the slave upgrade state for this handle and
        // logs the mapped result code.
        int retCode = McbGwDev.jniQuerySlaveUpgrade(mHandle);
        Log.Tools.i("control query slave upgrade state,ret = %d.", KitRs.clibRsMap(retCode));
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
        // Events for other devices, or events arriving after the gateway stops resolving, are
        // ignored; only combination 1403 gets a response, a failure toast.
        if (!initDatas() || !mMcbGwDev.isCareHandle(handle)) {
            return;
        }

        switch (eventComb) {
            case 1403:
                AlertToast.showAlert(this, getString(R.string.bsvw_comm_fail));
                break;
            default:
                break;
        }
    }
}
