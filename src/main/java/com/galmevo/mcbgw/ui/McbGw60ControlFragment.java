/*
 * Builds a gateway control page that lists the gateway's slaves in a two-column grid. Unbound
 * slaves are gathered into one sorted group with a bind-all action, and bound slaves are counted
 * per slave type into one card each, with online and total counts and upgrade state. refreshPageUi
 * rebuilds both type maps from the device each time and relies on initDatas having resolved the
 * handle to a McbGwDev first. Tapping a type card starts that type's slave upgrade after several
 * checks, and tapping an unbound slave opens a one-item bind dialog. Kit events received between
 * resume and pause drive throttled refreshes and upgrade alerts.
 */
package com.galmevo.mcbgw.ui;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.AlarmDev;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibMcbGw;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.ui.data.McbGw60SlaveTypeDataData;
import com.galmevo.mcbgw.ui.data.McbGw60SlaveUnbindData;
import com.galmevo.mcbgw.ui.data.McbGw60UnbindData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class McbGw60ControlFragment extends BaseListFragment implements KitEventHandler {

    /**
     * 跨度的默认值
     */
    private static final int DEF_SPAN_SIZE = 2;
    /**
     * 接受事件的刷新时间间隔
     */
    private static final int DEX_REFRESH_UI = 2000;

    /**
     * Set by initDatas each time it resolves mHandle to a McbGwDev. refreshPageUi reads it without
     * a null check.
     */
    private McbGwDev mMcbGwDev = null;
    /**
     * Set when a refreshing event arrives inside the throttle window, and cleared by each
     * immediate refresh. mRefreshTask only rebuilds the page while it is true.
     */
    private boolean mHasMoreEvent = false;
    /**
     * 从设备按类型分类后的mcb列表
     */
    private HashMap<McbSlaveType, McbGw60SlaveTypeDataData> mSlaveTypes = new HashMap<>();
    /**
     * Bound slaves grouped by type, rebuilt together with mSlaveTypes in refreshPageUi. The
     * upgrade click reads it to find the slaves of the tapped type for the alarm scan.
     */
    private HashMap<McbSlaveType, List<MacbeeSlave>> mMacbeeSlaveTypes = new HashMap<>();

    /**
     * Asks the upgrade manager to upgrade the tapped card's slave type. Checks run in order and
     * the first failing one ends the tap: upgrade not allowed for this type and missing admin
     * permission (both without an alert here), then a Wi-Fi device upgrade or another slave
     * upgrade already running on this handle (alert), then the alarm scan below.
     */
    private IItemClickListener<McbGw60SlaveTypeDataData> mSlaveTypeClickListener = new IItemClickListener<McbGw60SlaveTypeDataData>() {
        @Override
        public void onItemClick(View v, McbGw60SlaveTypeDataData onItemData) {
            if (!ShareData.sUpgradeManager
                    .canMcbSlaveUpgrade(mHandle, onItemData.mUpgradeType)) {
                return;
            }

            if (! PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }

            if (ShareData.sUpgradeManager.isWifiDevUpgrading(mHandle)) {
                showAlert(ThemeManager.getString(R.string.mbgw_upgrade_wifi_dev_upgrading));
                return;
            }

            if (ShareData.sUpgradeManager.isUpgradingMcbSlave(mHandle)) {
                showAlert(ThemeManager.getString(R.string.bsvw_upgrade_upgrading_other_mcb_slave));
                return;
            }

            // 直接进入升级中界面
            List<MacbeeSlave> slaves = mMacbeeSlaveTypes.get(onItemData.mcbSlaveType);
            // Counts slaves of this type whose hasAlarm() returns 2, keeping the display name of
            // the last match.
            String powerLowSlaveName = null;
            int powerLowNum = 0;
            if (!SysUtils.Arrays.isEmpty(slaves)) {
                for (MacbeeSlave slave : slaves) {
                    if (slave instanceof AlarmDev
                            && ((AlarmDev)slave).hasAlarm() == 2) {
                        powerLowNum++;
                        powerLowSlaveName = UiUtils.Dev.getDevShowName(slave);
                    }
                }
            }
            // One match names that slave in the message, and more than one reports only the count;
            // for example, three matches format mbgw_upgrade_power_low_n with 3. Either way no
            // upgrade is started.
            if (powerLowNum > 0) {
                if (powerLowNum == 1) {
                    showAlert(SysUtils.Text.format(ThemeManager.getString(R.string.mbgw_upgrade_power_low),
                                powerLowSlaveName));
                }else {
                    showAlert(SysUtils.Text.format(ThemeManager.getString(R.string.mbgw_upgrade_power_low_n),
                            powerLowNum));
                }
                return;
            }
            // Only a return of 0 shows the mbgw_upgrade_close_to_gw_tips alert and rebuilds the
            // page, so the card rereads isUpgrading. Any other value is ignored.
            int ret = ShareData.sUpgradeManager.upgradeMcbSlave(
                    mHandle, onItemData.mUpgradeType, onItemData.extType);
            if (ret == 0) {
                showAlert(ThemeManager.getString(R.string.mbgw_upgrade_close_to_gw_tips));
                refreshPageUi();
            }
        }
    };

    /**
     * Opens the bind dialog for a tapped unbound slave. refreshPageUi sets extraObj to the slave,
     * and any other object is ignored.
     */
    private IItemClickListener<McbGw60UnbindData> mUnbindClickListener = new IItemClickListener<McbGw60UnbindData>() {
        @Override
        public void onItemClick(View v, McbGw60UnbindData onItemData) {
            if (onItemData.extraObj instanceof MacbeeSlave) {
                showUnBindDialog((MacbeeSlave) onItemData.extraObj);
            }
        }
    };

    /**
     * Binds every listed unbound slave in one joinSlave call, passing their serial numbers as a
     * long array. An empty group or missing admin permission does nothing. The result is only
     * logged, and the page is not refreshed here.
     */
    private IItemClickListener<McbGw60SlaveUnbindData>  mBindAllListener = new IItemClickListener<McbGw60SlaveUnbindData>() {
        @Override
        public void onItemClick(View v, McbGw60SlaveUnbindData onItemData) {
            if (SysUtils.Arrays.isEmpty(onItemData.mSlaveList)) {
                return;
            }
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }
            List<Long> sns = new ArrayList<>();
            for (McbGw60UnbindData data : onItemData.mSlaveList) {
                sns.add(data.devSn);
            }
            int ret = McbGwDev.joinSlave(mHandle, SysUtils.Arrays.toLongArray(sns));
            Log.Tools.i("control join all slave into gateway,gateway " +
                    "handle = %d, sns = %s,ret = %d.",mHandle, sns, ret);
        }
    };

    /**
     * 延时刷新界面
     */
    private Runnable mRefreshTask = new Runnable() {
        // Posted by the event handler 2500 ms after an immediate refresh. It rebuilds the page
        // only if more events arrived meanwhile and the gateway still resolves. It does not clear
        // mHasMoreEvent.
        @Override
        public void run() {
            if (mHasMoreEvent && initDatas()) {
                refreshPageUi();
            }
        }
    };


    /**
     * Looks up the device for mHandle and returns false unless it is a McbGwDev, which leaves the
     * previous mMcbGwDev in place. On success it also sets the title when mShowTitle is on.
     * Callers use the result as a guard before refreshing.
     */
    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbGwDev)) {
            return false;
        }

        mMcbGwDev = (McbGwDev) dev;

        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(mMcbGwDev));
        }
        return true;
    }

    /**
     * Sets up a vertical grid of DEF_SPAN_SIZE columns whose per-item span comes from
     * SimpleGridSpan over the list adapter. The adapter is set first because getListAdapter() is
     * handed to SimpleGridSpan. The list also gets 10dp horizontal padding.
     */
    @Override
    protected void initView() {
        super.initView();

        mCtrlBarHelper.setTitleBarNewStyle();
        setAdapter(SimpleAdapterHelper.recyclerExpandableAdapter());

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), DEF_SPAN_SIZE);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(getListAdapter(), DEF_SPAN_SIZE));
        setLayoutManager(layoutManager);

        setBackgroundColor(UiShareData.sThemeManager.
                getColor(R.styleable.CustomTheme_color_ui_other_12, mMainColor));
        int paddingH = ThemeManager.getDimens(R.dimen.dp_10);
        mRecyclerView.setPadding(paddingH, 0, paddingH, 0);
    }

    /**
     * On each resume, asks the gateway for its slave upgrade state, with the mapped result only
     * logged. It then registers this fragment with the event dispatcher twice, with bounds 0–99
     * and 100–199; onCompatPause undoes this.
     */
    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 主动查询一次升级状态
        int ret = KitRs.clibRsMap(McbGwDev.jniQuerySlaveUpgrade(mHandle));
        Log.Tools.i("control query slave upgrade state,ret = %d.",ret);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 100, 199);
    }

    /**
     * Unregisters from events and drops any pending mRefreshTask, so no delayed refresh runs while
     * paused.
     */
    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        removePost(mRefreshTask);
    }

    @Override
    protected void initField() {

    }

    /**
     * Rebuilds the list from mMcbGwDev's slaves. An unbound slave becomes an entry in the unbound
     * group. A bound slave with a null or NONE type is skipped. Any other bound slave is added to
     * its type's card and list.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Both maps are rebuilt from scratch. If the gateway has no slaves, the list is emptied
        // and this returns.
        mSlaveTypes.clear();
        mMacbeeSlaveTypes.clear();

        List<MacbeeSlave> allDevs =  mMcbGwDev.getAllMacbeeSlaves();
        if (SysUtils.Arrays.isEmpty(allDevs)) {
            updateListDatas(new LinkedList());
            return;
        }

        List<McbGw60UnbindData> unbindSlaveList = new LinkedList<>();
        for (MacbeeSlave slave : allDevs) {
            if (slave.isUnBound()) {
                // 未绑定
                McbGw60UnbindData unbindData = new McbGw60UnbindData();
                unbindData.title = UiUtils.Dev.getDevShowName(slave);
                unbindData.devSn = slave.getSn();
                unbindData.mItemClickListener = mUnbindClickListener;
                unbindData.extraObj = slave;
                unbindData.iconRid = slave.getSmallIconRid();
                unbindSlaveList.add(unbindData);
                continue;
            }
            McbSlaveType slaveType = slave.getSlaveType();
            if (slaveType == null || slaveType == McbSlaveType.NONE) {
                Log.Fragment.i("slave type is NONE, slave=%s.", slave);
                // TODO: 处理为NONE的设备应该怎么显示
                continue;
            }
            // The first slave of a type creates its card. If that slave's name or icon resource is
            // 0, no card is stored and the slave is left out of both maps, so the next slave of
            // that type tries again.
            McbGw60SlaveTypeDataData mcbGw60SlaveTypeDataData = null;
            if (mSlaveTypes.containsKey(slaveType)) {
                mcbGw60SlaveTypeDataData = mSlaveTypes.get(slaveType);
            }else {
                mcbGw60SlaveTypeDataData = new McbGw60SlaveTypeDataData();
                mcbGw60SlaveTypeDataData.mcbSlaveType = slaveType;
                int nameRid = slave.getNameRid();
                int iconRid = slave.getIconRidInGwPage();
                if (nameRid == 0 || iconRid == 0) {
                    // 防止有空值的bug
                    Log.Fragment.e("check the slave name or icon is empty." +
                            "nameRid=%d,iconRid=%d.",nameRid,iconRid);
                    continue;
                }
                mcbGw60SlaveTypeDataData.typeIconRid = iconRid;
                mcbGw60SlaveTypeDataData.title = ThemeManager.getString(nameRid);
                mcbGw60SlaveTypeDataData.mItemClickListener = mSlaveTypeClickListener;
                mSlaveTypes.put(slaveType,mcbGw60SlaveTypeDataData);
            }
            // Upgrade fields come from the first slave that reports canMcbSlaveUpgrade. Until one
            // does, each slave overwrites them, so when no slave is upgradable the last one's
            // upgrade type and extType remain.
            if (!mcbGw60SlaveTypeDataData.canUpgrade) {
                mcbGw60SlaveTypeDataData.canUpgrade = slave.canMcbSlaveUpgrade();
                mcbGw60SlaveTypeDataData.mUpgradeType = slave.getUpgradeType();
                mcbGw60SlaveTypeDataData.extType = slave.getExtType();
            }
            // Once any slave with valid data has its upgrade type reported as upgrading, the card
            // stays marked as upgrading for the rest of the loop.
            if (!mcbGw60SlaveTypeDataData.isUpgrading) {
                mcbGw60SlaveTypeDataData.isUpgrading = slave.checkDataValid()
                        && ShareData.sUpgradeManager.isUpgradingMcbSlave(
                            mHandle, mcbGw60SlaveTypeDataData.mUpgradeType);
            }
            if (mMacbeeSlaveTypes.containsKey(slaveType)) {
                mMacbeeSlaveTypes.get(slaveType).add(slave);
            }else {
                List<MacbeeSlave> tempList = new LinkedList<>();
                tempList.add(slave);
                mMacbeeSlaveTypes.put(slaveType,tempList);
            }
            // Example: a type with three bound slaves, two of them online, ends with onlineNum 2
            // and totalNum 3.
            if (slave.isOnline()) {
                mcbGw60SlaveTypeDataData.onlineNum++;
            }
            mcbGw60SlaveTypeDataData.totalNum++;
        }
        // Unbound entries are sorted by display title and wrapped into a single group that goes
        // first. The type cards follow in HashMap iteration order, which is not fixed.
        McbGw60SlaveUnbindData unbindData = null;
        if (!SysUtils.Arrays.isEmpty(unbindSlaveList)) {
            Collections.sort(unbindSlaveList, new Comparator<McbGw60UnbindData>() {
                @Override
                public int compare(McbGw60UnbindData o1, McbGw60UnbindData o2) {
                    return SysUtils.Text.compareTo(o1.title,o2.title);
                }
            });
             unbindData = new McbGw60SlaveUnbindData();
            unbindData.mSlaveList = unbindSlaveList;
            unbindData.bindAllListener = mBindAllListener;
        }
        List tempList = new LinkedList<>();
        if (unbindData != null) {
            tempList.add(unbindData);
        }
        tempList.addAll(mSlaveTypes.values());
        updateListDatas(tempList);
    }

    /**
     * Shows a strip dialog titled with the slave's formatted serial number, with one bind item and
     * a cancel button. Choosing the item needs admin permission and then calls bound2Master for
     * this gateway. Only a true result is logged, and the page is not refreshed here.
     */
    private void showUnBindDialog(final MacbeeSlave macbeeSlave) {
        String[] itemText = new String[1];
        itemText[0] = ThemeManager.getString(R.string.bsvw_swipe_menu_bind);
        StripDialogFragment dialog = DialogFactory.buildStripDialog(BsLogicUtils.Business.formatSnShow(macbeeSlave.getSn()),itemText,null);
        dialog.setShowCancel(true);
        dialog.setColorDefault(ThemeManager.getColor(R.color.bsvw_strip_text));
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String itemString) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                if (macbeeSlave.bound2Master(mHandle)) {
                    Log.Tools.i("control join each slave into gateway,gw " +
                            "handle = %d, sn = %d.",mHandle, macbeeSlave.getSn());
                }
            }
        });

        dialog.show(this);
    }

    /**
     * Logs every event, then ignores any event whose gateway no longer resolves or whose handle
     * mMcbGwDev does not care about. The initDatas call here also refreshes mMcbGwDev before it is
     * used.
     */
    @Override
    public void onKitEventReceived(int eventId, int handle, int ec) {
        UiUtils.Dev.logKitEvent(this, eventId, handle, ec);

        if (!initDatas() || !mMcbGwDev.isCareHandle(handle)) {
            return;
        }

        switch (eventId) {
            // Only logs the progress value ec together with the gateway's upgrade data, without
            // touching the UI.
            case 105:
                BaseDev baseDev = UiShareData.sApiFactory.getDev(handle);
                if (baseDev instanceof McbGwDev) {
                    ClibMcbGw mcbGw = ((McbGwDev)baseDev).getMcbGwData();
                    if (mcbGw != null) {
                        Log.Tools.d("升级进度：%d, %s.", ec, mcbGw.getUpgrade());
                    }
                }
                break;
            // These four events are throttled by DEX_REFRESH_UI. Example, assuming refreshInTime
            // returns false only for the first: events at 0, 0.5 and 1 s rebuild the page at 0,
            // set mHasMoreEvent at 0.5 and 1 s, and mRefreshTask rebuilds once more at 2.5 s.
            case 1:
            case 2:
            case 3:
            case 4:
                if (!BsLogicUtils.IntervalTime.refreshInTime(DEX_REFRESH_UI)) {
                    // 间隔超过规定的时间则刷新一次,从设备来事件的时候,等待时间够后再刷新一次
                    refreshPageUi();
                    mHasMoreEvent = false;
                    // 刷新一次之后防止后续的设备有事件没来重复刷新, 故在未来的一个间隔时间后再刷新UI
                    removePost(mRefreshTask);
                    postDelay(mRefreshTask, DEX_REFRESH_UI + 500);
                    break;
                }
                // 如果没过间隔时间则不刷新, 保存有事件的标志, 等待一个间隔,再把待处理的事件处理
                mHasMoreEvent = true;
                break;
            // Shows the finish alert and rebuilds the page to reread upgrade state. Case 109 below
            // only shows the download-failed alert.
            case 108:
                showAlert(ThemeManager.getString(R.string.bsvw_upgrade_finish));
                refreshPageUi();
                break;
            case 109:
                showAlert(ThemeManager.getString(R.string.bsvw_upgrade_download_failed));
                break;
            default:
                break;
        }
    }
}
