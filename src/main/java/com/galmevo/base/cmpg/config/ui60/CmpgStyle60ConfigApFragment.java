/*
 * Runs the hotspot phase of a device Wi-Fi setup flow and steps through four phases: open the
 * phone hotspot, probe for devices, log in to a device and send it the Wi-Fi SSID info, then wait
 * for that device to come online. Kit events drive the move between phases. Before each new phase
 * the fragment drops all its event registrations and registers only that phase's event ids. Timers
 * poll hotspot state and re-trigger probing. mIsConfigOk decides whether a probe event refreshes
 * the device list or checks whether the target device is online. Every failure path restores
 * Wi-Fi, opens CmpgStyle60ConfigFailedFragment with a style code and finishes this page after a
 * delay.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.ProbeDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.widget.RadarAnimView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.data.ProbeDevInfo;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.smartconfig.SmartConfigDataBundle;
import com.galmevo.wukit.smartconfig.SmartConfigWifiDeviceImpl;
import com.galmevo.wukit.smartconfig.login.DeviceLoginImpl;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新UI智能配置热点逻辑页面
 *
 */
public class CmpgStyle60ConfigApFragment extends BaseListFragment implements KitEventHandler, IItemClickListener<BaseHolderData> {
    // 检查热点是否开启定时器
    private static final int SF_DELAY_CHECK_AP = 10 * 1000;
    // 检测设备定时器
    private static final int SF_DELAY_CHECK_PROBE = 6 * 1000;
    // 扫描超时的最大计数
    private static final int SF_SCANNING_COUNTER_MAX = 50;
    // 请求码
    public static final int SF_REQUEST_CODE = 100;

    /**
     * Tab state: true shows mLeftList (devices that support SSID setting), false shows mRightList
     * (the rest). It survives list refreshes, so a rebuilt list keeps the tab the user picked.
     */
    private boolean mSelectedLeft = true;
    // 列表颜色，选中的颜色/没选中的颜色
    private int mSelectedColor, mNormalColor;
    // 配置结果
    private boolean mIsConfigOk;

    /**
     * Created once on first use and reused. Each start goes through cancelScanningRunner first, so
     * the counter restarts at zero.
     */
    private Runnable mScanningOverTimeRunner;

    /**
     * Replaced on every postCheckApStat call; the previous instance is removed first, so only one
     * hotspot check is pending at a time.
     */
    private Runnable mPostCheckApRunner;
    // 控件
    private MediumBoldTextView mMbtvLeft, mMbtvRight;
    private TextView mTvStatus;
    private TextView mTvChooseRm;
    private RadarAnimView mRadarAnimView;
    // 探测计数
    private int mProbeCounter;
    // 当前正在登陆设备sn
    private long mTaskSn;
    /**
     * Serial of a device sent to the update page. While it is non-zero, refreshProbeList logs in
     * to that device as soon as it reappears with SSID setting support, and then resets it to 0.
     */
    private long mUpdateSn;
    /**
     * Login session shared by doTempLogin and the update path. Back press and onDestroy both stop
     * it.
     */
    private DeviceLoginImpl mLoginModule;

    /**
     * Holder rows for the two tabs, rebuilt from scratch on each probe-list refresh.
     */
    private List<BaseHolderData> mLeftList = new ArrayList<>();
    private List<BaseHolderData> mRightList = new ArrayList<>();

    public static void showThisPage(@NonNull Context context) {
        SimpleActivity.startFragment(context, CmpgStyle60ConfigApFragment.class);
    }

    @Override
    protected void initField() {
        mLoginModule = new DeviceLoginImpl();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_config_ap);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    /**
     * Events 311, 312 and 313 are handled in onKitEventReceived as login success or login failure.
     * Callers unregister first, so probe events stop arriving during login.
     */
    private void registerLoginEvent() {
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 311);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 312);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 313);
    }

    /**
     * Event 201 leads to refreshProbeList, or to checkProbList once configuration has succeeded.
     * The scanning timer also dispatches this id itself.
     */
    private void registerProbeEvent() {
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 201);
    }

    /**
     * Events 1409 and 1410 carry the result of sending the SSID to the device, handled by
     * onHandleSetApSsidResult.
     */
    private void registerWifiSetEvent() {
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 1409);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 1410);
    }

    /**
     * Removes every event id this fragment registered. The register methods add ids, so a phase
     * change must call this first to stop the previous phase's events.
     */
    private void unregisterEvent() {
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     * The colors must be read and the views found before showScanList and showOpenApStyle run,
     * because both use them at once.
     */
    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
        setTitle(getStringSafely(R.string.bsvw_config_search_device));
        mSelectedColor = Colors.getSchemeColor(Colors.UiColorScheme.UiColor2);
        mNormalColor = Colors.getSchemeColor(Colors.UiColorScheme.OtherColor4);
        mRadarAnimView = (RadarAnimView) findViewById(R.id.sc_rav);
        mTvStatus = (TextView) findViewById(R.id.sc_tv_state);
        mMbtvLeft = (MediumBoldTextView) findViewById(R.id.sc_mbtv_cfg);
        mMbtvRight = (MediumBoldTextView) findViewById(R.id.sc_mbtv_unable);
        mTvChooseRm = (TextView) findViewById(R.id.tv_select_remind);
        showScanList(false);
        showOpenApStyle();
        setOnClickListener(mMbtvLeft, mMbtvRight);
    }

    /**
     * 显示列表
     */
    private void showScanList(boolean isShow) {
        // All four views share one visibility. INVISIBLE keeps their layout space, so the status
        // text does not move. switchStatus also reloads the current tab's rows on every call.
        mMbtvLeft.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mMbtvRight.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mRecyclerView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mTvChooseRm.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        switchStatus(mSelectedLeft);
    }

    /**
     * Applies the selected color and bold weight to the chosen tab, the normal style to the other,
     * and swaps the adapter data to that tab's list.
     */
    private void switchStatus(boolean selectedLeft) {
        mSelectedLeft = selectedLeft;
        mMbtvLeft.setTextColor(selectedLeft ? mSelectedColor : mNormalColor);
        mMbtvLeft.setBold(selectedLeft);
        mMbtvRight.setTextColor(selectedLeft ? mNormalColor : mSelectedColor);
        mMbtvRight.setBold(!selectedLeft);
        updateListDatas(mSelectedLeft ? mLeftList : mRightList);
    }

    /**
     * 显示打开热点样式
     */
    private void showOpenApStyle() {
        // If the hotspot is already up, scanning starts at once. Otherwise the hotspot is started
        // and its state is checked only after SF_DELAY_CHECK_AP (10 000 ms), not at once.
        mRadarAnimView.startRtAnim();
        mRadarAnimView.setCenterViewVisible(false);
        if (SysUtils.Net.isWifiApOpen()) {
            showScanningStat();
        } else {
            mTvStatus.setText(getStringSafely(R.string.bsvw_config_opening_ap));
            SysUtils.Net.startWiFiAp("EXAMPLECO_TEST", "YOUR_AP_PASSWORD");
            // 延迟进行判断
            postCheckApStat();
        }
    }

    /**
     * If the hotspot is still closed after the delay, the failure page opens with
     * STYLE_NORMAL_EXIT_AP_OPEN and this page finishes.
     */
    private void postCheckApStat() {
        stopCheckApStat();
        mPostCheckApRunner = new Runnable() {
            @Override
            public void run() {
                if (SysUtils.Net.isWifiApOpen()) {
                    showScanningStat();
                } else {
                    CmpgStyle60ConfigFailedFragment.showThisPage(getContext(), CmpgStyle60ConfigFailedFragment.STYLE_NORMAL_EXIT_AP_OPEN);
                    restoreWifi();
                    postFinish();
                }
            }
        };
        postDelay(mPostCheckApRunner, SF_DELAY_CHECK_AP);
    }

    private void stopCheckApStat() {
        if (mPostCheckApRunner != null) {
            removePost(mPostCheckApRunner);
        }
    }

    /**
     * The probe event is registered before the timer is posted, so the first dispatch of 201 from
     * the timer is delivered.
     */
    private void showScanningStat() {
        registerProbeEvent();
        postScanningRunner();
        showScanningUi();
    }

    private void showScanningUi() {
        mTvStatus.setText(getStringSafely(R.string.bsvw_config_scanning));
        showScanList(false);
    }

    private void showSelectDevice() {
        mTvStatus.setText(R.string.bsvw_config_select_device);
        showScanList(true);
    }

    private void showLoginStyle() {
        mTvStatus.setText(getStringSafely(R.string.bsvw_config_login));
        showScanList(false);
    }

    private void showConfigStyle() {
        mTvStatus.setText(getStringSafely(R.string.bsvw_config_doing));
    }

    /**
     * On success mIsConfigOk becomes true. From then on, a 201 event goes to checkProbList, and
     * scanning restarts to wait for the device on the restored network. Login events are dropped
     * and only 201 is re-registered.
     */
    private void onHandleSetApSsidResult(boolean isOk) {
        mIsConfigOk = isOk;
        if (isOk) {
            // 恢复Wi-Fi
            restoreWifi();
            unregisterEvent();
            registerProbeEvent();
            postScanningRunner();
        } else {
            showFailedPage();
        }
    }


    /**
     * Each call resets the counter to 0 and removes any pending copy, so at most one scanning loop
     * runs and each start gets the full 50 ticks.
     */
    private void postScanningRunner() {
        cancelScanningRunner();
        if (mScanningOverTimeRunner == null) {
            mScanningOverTimeRunner = new Runnable() {
                @Override
                public void run() {
                    // Counts timer ticks. The 50th tick (SF_SCANNING_COUNTER_MAX) opens the
                    // failure page; ticks 1 to 49 dispatch 201 to force a list refresh.
                    mProbeCounter++;
                    if (mProbeCounter >= SF_SCANNING_COUNTER_MAX) {
                        showFailedPage();
                    } else {
                        // 主动触发探测列表刷新
                        ShareData.sKitEventDispatcher.dispatchEvent(201, 0, 0);
                    }
                }
            };
        }
        // Posted with 12 000 ms (twice SF_DELAY_CHECK_PROBE) and 6 000 ms arguments.
        postLoop(mScanningOverTimeRunner, SF_DELAY_CHECK_PROBE * 2, SF_DELAY_CHECK_PROBE);
    }

    /**
     * Setting mProbeCounter to 0 here is what lets postScanningRunner start from zero.
     */
    private void cancelScanningRunner() {
        mProbeCounter = 0;
        if (mScanningOverTimeRunner != null) {
            removePost(mScanningOverTimeRunner);
        }
    }

    /**
     * Opens Wi-Fi directly after closing the hotspot, with no delay, then shows the
     * STYLE_NORMAL_EXIT failure page before the default back handling.
     */
    @Override
    public boolean onBackPressed() {
        mLoginModule.stopLogin();
        SysUtils.Net.closeWiFiAp();
        SysUtils.Net.openWiFi();
        CmpgStyle60ConfigFailedFragment.showThisPage(getContext(), CmpgStyle60ConfigFailedFragment.STYLE_NORMAL_EXIT);
        return super.onBackPressed();
    }

    /**
     * Removes both timers and all event registrations, so no runner or event reaches this fragment
     * after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消定时器
        stopCheckApStat();
        cancelScanningRunner();
        // 取消事件监听
        unregisterEvent();
        if (mRadarAnimView != null) {
            mRadarAnimView.stopRtAnim();
        }
        mLoginModule.stopLogin();
    }

    /**
     * Hides the list first. Auto-login paths return while it is still hidden; otherwise the list
     * is shown only when at least one supported device exists. An empty probe result leaves both
     * tabs empty and scanning keeps running.
     */
    private void refreshProbeList() {
        List<ProbeDevInfo> supportList = getSupportLanDev();
        // 隐藏列表
        showScanList(false);
        // A device coming back from the update page takes priority. It is logged in only if it now
        // reports SSID setting support; otherwise it is listed like any other device.
        if (mUpdateSn != 0) {
            for (ProbeDevInfo probeDevInfo : supportList) {
                if (probeDevInfo.getSn() == mUpdateSn) {
                    if (probeDevInfo.isSupportSsidSet()) {
                        doTempLogin(mUpdateSn);
                        mUpdateSn = 0;
                        return;
                    }
                }
            }
        }

        // Exactly one supported device that allows SSID setting is logged in without asking. With
        // one device that lacks support, or with two or more devices, the list is shown for the
        // user to choose.
        if (supportList.size() == 1) {
            ProbeDevInfo probeDev = supportList.get(0);
            if (probeDev.isSupportSsidSet()) {
                // 登陆设备
                doTempLogin(probeDev.getSn());
                return;
            }
        }
        // 显示列表
        showScanList(supportList.size() > 0);
        // Splits devices by isSupportSsidSet: supporting devices go to the left tab, the rest to
        // the right tab.
        mLeftList.clear();
        mRightList.clear();
        List<ProbeDevInfo> leftList = new ArrayList<>(supportList.size());
        List<ProbeDevInfo> rightList = new ArrayList<>(supportList.size());
        for (ProbeDevInfo dev : supportList) {
            if (dev.isSupportSsidSet()) {
                leftList.add(dev);
            } else {
                rightList.add(dev);
            }
        }
        if (leftList.size() > 0) {
            for (ProbeDevInfo item : leftList) {
                mLeftList.add(buildItemData(item));
            }
        }
        if (rightList.size() > 0) {
            for (ProbeDevInfo item : rightList) {
                mRightList.add(buildItemData(item));
            }
        }
        updateListDatas(mSelectedLeft ? mLeftList : mRightList);
        // Once any row exists, the timer stops, so no timeout occurs while the user chooses. A
        // list click or a restart through onActivityResult restarts it.
        if (mLeftList.size() > 0 || mRightList.size() > 0) {
            showSelectDevice();
            cancelScanningRunner();
        }
    }

    /**
     * Does nothing unless the phone is on Wi-Fi or mobile data, this page is not finishing, and
     * the device with serial mTaskSn is known and online. Later 201 events or network changes
     * retry the check.
     */
    private void checkProbList() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mTaskSn);
        // 判断当前是否连接Wi-Fi
        if (!SysUtils.Net.isCollectWiFiOrMobile()
                || isFinishing()
                || baseDev == null
                || !baseDev.isOnline()) {
            return;
        }
        gotoNextPage(baseDev);
    }

    /**
     * 获取支持的局域网设备列表
     */
    private List<ProbeDevInfo> getSupportLanDev() {
        // Drops entries whose mProbeInfo is null and keeps only those whose digest
        // ShareData.sDataManager reports as a supported type.
        List<ProbeDevInfo> probeDevInfos = ShareData.sDataManager.getProbeInfo();
        List<ProbeDevInfo> supportList = new ArrayList<>();
        for (ProbeDevInfo item : probeDevInfos) {
            if (item.mProbeInfo == null) {
                continue;
            }
            if (ShareData.sDataManager.isSupportType(item.getDigest())) {
                supportList.add(item);
            }
        }
        return supportList;
    }

    /**
     * The row title is the device name string followed by the formatted serial. The ProbeDevInfo
     * is kept as mOriData on the child row, which onItemClick reads back.
     */
    private BaseHolderData buildItemData(@NonNull ProbeDevInfo item) {
        SimpleNextEnhData simpleNextEnhData = new SimpleNextEnhData();
        ProbeDev probeDev = new ProbeDev(item);
        simpleNextEnhData.title = getStringSafely(probeDev.getNameRid()) + UiUtils.Dev.getFormatNum(probeDev.getSn());
        simpleNextEnhData.mItemClickListener = this;
        simpleNextEnhData.mOriData = item;

        SimpleVerticalListData simpleVerticalListData = SimpleVerticalListData.buildCommShadowData();
        simpleVerticalListData.addChildData(simpleNextEnhData);
        return simpleVerticalListData;
    }

    /**
     * A device that is unknown or offline goes through the login module and waits for events 311,
     * 312 or 313. A device already online uses its existing handle and skips login. mTaskSn
     * records the serial that checkProbList later checks.
     */
    private void doTempLogin(long id) {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(id);
        if (baseDev == null || !baseDev.isOnline()) {
            unregisterEvent();
            registerLoginEvent();
            showLoginStyle();
            mLoginModule.startLogin(new SmartConfigWifiDeviceImpl(id));
            mTaskSn = id;
        } else {
            mTaskSn = baseDev.getSn();
            doLoginSuccess(baseDev.getHandle());
        }
    }

    /**
     * handle is the device handle: nParam1 of event 311, or the handle of an already online
     * device. After a successful send only the SSID-set events stay registered.
     */
    private void doLoginSuccess(int handle) {
        // 设置设备热点
        if (sendWifiSsid(handle)) {
            showConfigStyle();
            unregisterEvent();
            registerWifiSetEvent();
        } else {
            showFailedPage();
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int nParam1, int nParam2) {
        switch (eventId) {
            // nParam1 carries the handle passed on to the SSID send.
            case 311:
                doLoginSuccess(nParam1);
                break;
            // Both ids are treated as login failure: Wi-Fi is restored and the login-failed page
            // opens.
            case 312:
            case 313:
                // 恢复Wi-Fi
                restoreWifi();
                showLoginFailedPage();
                break;
            case 1409:
                onHandleSetApSsidResult(true);
                break;
            case 1410:
                onHandleSetApSsidResult(false);
                break;
            // The same event id serves both the list phase and the wait-for-online phase;
            // mIsConfigOk selects the handler.
            case 201:
                if (mIsConfigOk) {
                    checkProbList();
                } else {
                    refreshProbeList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any result other than request code 100 with RESULT_OK clears mUpdateSn, so the device from
     * the update page is no longer logged in automatically.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SF_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // 重新开始定时器
            postScanningRunner();
            registerProbeEvent();
            showScanningUi();
        } else {
            mUpdateSn = 0L;
        }
    }

    /**
     * Null-safe. It returns false when dev or its mProbeInfo is null.
     */
    private boolean isSupportWifiSsidSet(ProbeDevInfo dev) {
        return dev != null && dev.mProbeInfo != null && dev.mProbeInfo.mSupportWifiSsidSet;
    }

    @Override
    public void onItemClick(View viewItem, BaseHolderData itemData) {
        // Relies on buildItemData having stored a ProbeDevInfo in mOriData of the clicked child
        // row.
        ProbeDevInfo probeDevInfo = (ProbeDevInfo) itemData.mOriData;
        // 停止定时器
        cancelScanningRunner();
        if (isSupportWifiSsidSet(probeDevInfo)) {
            // 点击设备列表, 可以直接设置
            doTempLogin(probeDevInfo.getSn());
        } else {
            // 判断当前是否连接Wi-Fi
            if (!SysUtils.Net.isCollectWiFiOrMobile()) {
                showAlertCenter(getStringSafely(R.string.bsvw_config_remind_open_md));
                return;
            }
            // 走升级流程
            unregisterEvent();
            // The update path needs network access and drops all events while the update page is
            // open. Scanning resumes only through onActivityResult.
            mLoginModule.startLogin(new SmartConfigWifiDeviceImpl(probeDevInfo.getSn()));
            mUpdateSn = probeDevInfo.getSn();
            CmpgStyle60UpdateFragment.showThisPage(this, probeDevInfo.getSn());
        }
    }

    /**
     * 显示失败页面
     */
    private void showFailedPage() {
        // mTaskSn is cleared even when the page is already finishing. After that point
        // removeAllPost cancels the hotspot check, the scan loop and any other pending runner
        // before Wi-Fi is restored.
        mTaskSn = 0;
        if (isFinishing()) {
            return;
        }
        // 移除所有定时器
        removeAllPost();

        // 恢复Wi-Fi
        restoreWifi();

        // 取消事件监听
        unregisterEvent();

        // 显示失败页面
        CmpgStyle60ConfigFailedFragment.showThisPage(getContext(), CmpgStyle60ConfigFailedFragment.STYLE_NORMAL_EXIT);

        postFinish();
    }

    /**
     * Does not restore Wi-Fi itself; the 312/313 handler calls restoreWifi before this.
     */
    private void showLoginFailedPage() {
        unregisterEvent();

        CmpgStyle60ConfigFailedFragment.showThisPage(getContext(), CmpgStyle60ConfigFailedFragment.STYLE_LOGIN_FAILED);

        postFinish();
    }

    /**
     * 手机连接其他网络
     */
    private void handleOtherWifi() {
        // Reached when configuration succeeded but the phone joined a Wi-Fi network other than the
        // configured SSID. It closes this page and the smart-config activity.
        unregisterEvent();

        showAlert(getStringSafely(R.string.bsvw_config_wifi_connect_other_one));

        finish();
        ActivityManager.getInstance().finishSingleFragmentActivity(CmpgStyle60SmartConfigFragment.class);
    }

    /**
     * With the hotspot open, it is closed first and Wi-Fi is opened 1000 ms later by a posted
     * runner. Otherwise Wi-Fi is opened at once.
     */
    private void restoreWifi() {
        // 判断热点是否为打开状态
        if (SysUtils.Net.isWifiApOpen()) {
            SysUtils.Net.closeWiFiAp();
            // 延迟处理
            postDelay(new Runnable() {
                @Override
                public void run() {
                    SysUtils.Net.openWiFi();
                }
            }, 1000L);
        } else {
            SysUtils.Net.openWiFi();
        }
    }

    /**
     * 发送设置设备热点信息
     *
     * @param handle 设备句柄
     */
    private boolean sendWifiSsid(int handle) {
        // Sends the password and SSID info from the shared SmartConfigDataBundle to the device via
        // JNI. It returns true only when KitRs.clibRsMap maps the native result code to 0.
        SmartConfigDataBundle bundle = SmartConfigDataBundle.getInstance();
        int ret = Clib.jniLanDevSetApSsid(handle, bundle.getPassword(),
                JniUtil.toJniClassName(ClibSmartConfigSsidInfo.class), bundle.buildSsidInfo());
        Log.SmartConfig.d("send wifi ssid, handle = %d, ret = %d", handle, ret);
        return KitRs.clibRsMap(ret) == 0;
    }

    /**
     * Acts only on Wi-Fi and only after configuration succeeded. Matching the bundle SSID leads on
     * to the online check; any other SSID ends the flow.
     */
    @Override
    public void refreshNetWorkStat() {
        if (SysUtils.Net.getNetState() == NetUtil.NetState.WIFI) {
            if (mIsConfigOk) {
                SmartConfigDataBundle dataBundle = SmartConfigDataBundle.getInstance();
                // Calls equals on the bundle SSID, so the bundle must hold a non-null SSID by this
                // point.
                if (!dataBundle.getSsid().equals(SysUtils.Net.getWiFiSSID())) {
                    handleOtherWifi();
                } else {
                    // 配置跳往下一页面
                    checkProbList();
                }
            }
        }
    }

    /**
     * 跳往下一页面
     */
    private void gotoNextPage(BaseDev baseDev) {
        // 显示配网成功
        showAlert(getStringSafely(R.string.bsvw_smart_config_success));
        // 跳转下个页面
        if (baseDev instanceof WifiDev) {
            ((WifiDev) baseDev).gotoSmartConfigNextPage(getContext());
        }
        // 退出页面
        finish();
        // Closes the smart-config activity as well, so back navigation does not return to the
        // setup flow.
        ActivityManager.getInstance().finishSingleFragmentActivity(CmpgStyle60SmartConfigFragment.class);
    }

    /**
     * Finishes after 1000 ms instead of at once. Callers start the failure page just before this
     * call.
     */
    public void postFinish() {
        postDelay(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000L);
    }

    /**
     * The two tab labels switch tabs; other clicks go only to the superclass.
     */
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mMbtvLeft) {
            switchStatus(true);
        } else if (v == mMbtvRight) {
            switchStatus(false);
        }
    }
}
