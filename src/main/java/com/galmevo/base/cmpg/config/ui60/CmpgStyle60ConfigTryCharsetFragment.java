/*
 * Walks through the SmartConfigDataBundle charsets one at a time. For each one it encodes the
 * saved SSID with that charset and runs a multi-step smart config, while a list marks each charset
 * as failed, in progress or waiting. initView checks that the phone is on the saved SSID, builds
 * the list and config objects, starts at index 0 and registers for kit events 301, 302 and 305.
 * Event 301 ends the flow with the handle it carries; 302 and 305 advance mCurIdx, and one second
 * later switchToStep restarts config with the next charset. Running past the last charset,
 * pressing back or losing Wi-Fi opens the failed page instead.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.view.widget.RadarAnimView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.smartconfig.SmartConfigDataBundle;
import com.galmevo.wukit.smartconfig.SmartConfigHelper;
import com.galmevo.wukit.smartconfig.login.DeviceLoginImpl;
import com.galmevo.wukit.smartconfig.way.MultiConfigImpl;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CmpgStyle60ConfigTryCharsetFragment extends BaseListFragment implements KitEventHandler{
    /** 默认的多步配置的名字 */
    private static final String SF_DEF_CONFIG_NAME = "mult";

    /**
     * Both values are passed to MultiConfigImpl.setConfigTime once, so every charset attempt uses
     * the same timing.
     */
    private static final int SF_EACH_CONFIG_TIME = 24;
    private static final int SF_EACH_CONFIG_WAITING = 10;
    /**
     * Same array as mListCharSet, so the denominator of the title counter always equals the number
     * of list rows.
     */
    private static final int TOTAL_IDX = SmartConfigDataBundle.SF_SUPPORT_CHARSET.length;

    private List<SimpleVerticalListData> mListData;
    private String[] mListCharSet = SmartConfigDataBundle.SF_SUPPORT_CHARSET;

    private RadarAnimView mRaView;
    private TextView mTvTitle;

    /**
     * Index of the charset being tried. initListItem uses it to set each row's status, and
     * onNextStep increments it before the delayed switch reads it.
     */
    private int mCurIdx = 0;

    private SmartConfigHelper mConfigHelper;
    private MultiConfigImpl mConfiger;
    private DeviceLoginImpl mLoginImpl;
    private SmartConfigDataBundle mDataBundler;

    /**
     * Both runners are posted with delays. mPostSwitchStatRunner is created once and reused so
     * that a repost replaces the pending one.
     */
    private Runnable mPostCheckWifiRunner;
    private Runnable mPostSwitchStatRunner;

    public static void showThisPage(@NonNull Context context) {
        SimpleActivity.startFragment(context, CmpgStyle60ConfigTryCharsetFragment.class);
    }
    @Override
    protected void initField() {
        mDataBundler = SmartConfigDataBundle.getInstance();
        setErrorInfoEnable(false);
        // When Wi-Fi is off it is switched on here and checked again ten seconds later; if it is
        // still off, the page fails through handleErrWifi.
        if(!SysUtils.Net.isWiFiEnable()) {
            SysUtils.Net.openWiFi();
            postCheckWifiStat();
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_try_charset);
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
        mRaView = (RadarAnimView) findViewById(R.id.sc_rav);
        mTvTitle = (TextView) findViewById(R.id.tc_tv_desc);

        // 必须先链接了对应的网络才能配置
        if(!mDataBundler.getSsid().equals(SysUtils.Net.getWiFiSSID())) {
            // If the phone is on another SSID the page only alerts and finishes, so no config
            // objects are created and mConfigHelper stays null for onDestroy.
            handleOtherWifi();
            return;
        }
        if (getActivity()!=null&&getActivity().getWindow()!=null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setTitle(R.string.bsvw_config_search_device);
        mRaView.setCenterViewVisible(false);
        mRaView.startRtAnim();

        // Order matters: switchToStep needs mListData and mLoginImpl from these two calls, and the
        // events are registered only after the first attempt has started.
        initListView();
        initConfigHelper();
        switchToStep(mCurIdx);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 301);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 305);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 302);
    }

    private void initConfigHelper() {
        mConfigHelper = new SmartConfigHelper();
        mConfiger = new MultiConfigImpl(SF_DEF_CONFIG_NAME);
        mLoginImpl = new DeviceLoginImpl();
        // One MultiConfigImpl and one DeviceLoginImpl serve every charset; only the SSID bytes
        // change between attempts.
        mConfiger.setConfigTime(SF_EACH_CONFIG_TIME, SF_EACH_CONFIG_WAITING);
        mConfigHelper.setConfigLoginImpl(mLoginImpl);
    }

    private void setConfigerSsidAndStart() {
        try {
            // The SSID string is re-encoded with the current charset, so the same name can give
            // different bytes on each attempt; the password is passed unchanged.
            byte[] ssid = mDataBundler.getSsid().getBytes(mListCharSet[mCurIdx]);
            mConfiger.setWifiSsidAndPwd(ssid, mDataBundler.getPassword());
            // Stops any running config before starting, so a new attempt replaces the previous one
            // instead of running beside it.
            mConfigHelper.stopConfig();
            mConfigHelper.startConfig(mConfiger);
        } catch (UnsupportedEncodingException e) {
            Log.SmartConfig.d("can not encode ssid="+mDataBundler.getSsid()+", charset="+mListCharSet[mCurIdx]);
            //异常的直接进行下一步
            onNextStep();
        }
    }

    private void postCheckWifiStat(){
        mPostCheckWifiRunner = new Runnable() {
            @Override
            public void run() {
                // The isFinishing check keeps the delayed check from acting on a page that is
                // already closing.
                if (!isFinishing()&&!SysUtils.Net.isWiFiEnable()){
                    handleErrWifi();
                }
            }
        };
        postDelay(mPostCheckWifiRunner, 10000L);
    }

    private void posSwitchStat(){
        // Removing the pending post before reposting leaves only one switch pending, one second
        // after the last event. For example, two quick step events raise mCurIdx from 0 to 2 and
        // trigger a single switch to index 2.
        if (mPostSwitchStatRunner!=null){
            removePost(mPostSwitchStatRunner);
        }else {
            mPostSwitchStatRunner = new Runnable() {
                @Override
                public void run() {
                    switchToStep(mCurIdx);
                }
            };
        }
        postDelay(mPostSwitchStatRunner, 1000L);
    }

    private void initListView() {
        mListData = new ArrayList<>();
        for (int i = 0; i < mListCharSet.length; i++) {
            mListData.add(initListItem(i, buildListData()));
        }
        updateListDatas(mListData);
    }

    private SimpleVerticalListData initListItem(int idx, SimpleVerticalListData one) {
        // comRet compares the row with the current step: -1 before it, 0 at it, 1 after it. For
        // example, at mCurIdx 1, rows 0, 1 and 2 get -1, 0 and 1.
        int comRet = 0;
        if (idx < mCurIdx) {
            comRet = -1;
        } else if (idx > mCurIdx) {
            comRet = 1;
        } else {
            // do nothing
        }
        // Rows already tried lose their background. Other rows get a stroked shape whose
        // arrangement depends on whether a deep color theme is active.
        if (comRet == -1) {
            one.mBackgroundDrawable = null;
        } else if(WuThemeManager.getManager().isDeepColorTheme()){
            one.mBackgroundDrawable = UiUtils.View.buildShapeStrokeDrawable(
                    Colors.getSchemeColor(Colors.UiColorScheme.OtherColor8), Color.TRANSPARENT,
                    ThemeManager.getDimens(R.dimen.dp_1), ThemeManager.getDimens(R.dimen.dp_6));
        }else {
            one.mBackgroundDrawable = UiUtils.View.buildShapeStrokeDrawable(
                    Color.TRANSPARENT, Colors.getSchemeColor(Colors.UiColorScheme.OtherColor8), 0,
                    ThemeManager.getDimens(R.dimen.dp_6));
        }

        // Expects the first group entry to be the SimpleNextEnhData that buildListData adds; rows
        // built any other way would fail this cast.
        SimpleNextEnhData item = (SimpleNextEnhData) one.mGroupList.get(0);
        item.title = mListCharSet[idx];
        item.rightDesc = getStatusString(comRet);
        if (comRet == 0) {
            item.rightDescColor =
                    Colors.getSchemeColor(Colors.UiColorScheme.OtherColor1);
        } else {
            item.rightDescColor =
                    Colors.getSchemeColor(Colors.UiColorScheme.UiColor2);
        }
        item.showArrow = false;
        return one;
    }

    /**
     * Maps comRet to status text: -1 is failed, 0 is in progress, and any other value is waiting.
     */
    private String getStatusString(int comRet) {
        String ret = "";
        if (comRet == -1) {
            ret = getStringSafely(R.string.bsvw_config_advance_failed);
        } else if (comRet == 0) {
            ret = getStringSafely(R.string.bsvw_config_advance_ing);
        } else {
            ret = getStringSafely(R.string.bsvw_config_advance_wait);
        }
        return ret;
    }

    /**
     * Reached from events 302 and 305 and from an unsupported charset; the new index takes effect
     * after the delay in posSwitchStat.
     */
    private void onNextStep() {
        mCurIdx++;
        posSwitchStat();
    }


    private void onSuccess(int handle) {
        gotoNextPage(handle);
        finish();
    }


    /**
     * While mLoginImpl reports a login in progress, this returns without touching the list or the
     * config.
     */
    private void switchToStep(int idx) {
        if (mLoginImpl.isLogging()) {
            return;
        }

        // Past the last charset every encoding has been tried, so the failed page is shown and
        // this page closes.
        if (idx >= mListCharSet.length) {
            CmpgStyle60ConfigFailedFragment.showThisPage(getContext(), 4);
            finish();
            return;
        } else {
            mCurIdx = idx;
            for (int i = 0; i < mListCharSet.length; i++) {
                SimpleVerticalListData one = mListData.get(i);
                initListItem(i, one);
            }
            // The title shows a 1-based counter; for example, index 2 with four charsets gives
            // "3/4".
            mTvTitle.setText(String.format(
                    ThemeManager.getString(R.string.bsvw_config_trying_anyway), (mCurIdx+1)+"/"+TOTAL_IDX));
        }

        updateListDatas(mListData);
        setConfigerSsidAndStart();
    }


    @Override
    public boolean onBackPressed() {
        // Back always opens the failed page before the default back handling runs.
        CmpgStyle60ConfigFailedFragment.showThisPage(getContext(), 4);
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        if (mConfigHelper != null) {
            mConfigHelper.stopConfig();
        }
    }

    @Override
    public void refreshNetWorkStat() {
        // Any network state other than Wi-Fi aborts the whole run as a failure.
        if (SysUtils.Net.getNetState() != NetUtil.NetState.WIFI) {
            handleErrWifi();
        }
    }

    private void handleErrWifi() {
        showAlert(getStringSafely(R.string.bsvw_config_wifi_connect_err));
        CmpgStyle60ConfigFailedFragment.showThisPage(getContext(), 4);
        finish();
    }

    private void handleOtherWifi() {
        showAlert(getStringSafely(R.string.bsvw_config_wifi_connect_other_one));
        finish();
    }

    /**
     * Only a WifiDev gets its smart config next page. For any other device, only the alert and the
     * closing of the smart config activity happen.
     */
    private void gotoNextPage(int handle) {
        showAlert(getStringSafely(R.string.bsvw_smart_config_success));
        BaseDev dev = BaseFragment.getBaseDev(handle);
        if (dev instanceof WifiDev) {
            WifiDev wifiDev = (WifiDev) dev;
            wifiDev.gotoSmartConfigNextPage(getContext());
        }
        ActivityManager.getInstance()
                .finishSingleFragmentActivity(CmpgStyle60SmartConfigFragment.class);
    }

    @Override
    public void onKitEventReceived(int eventId, int para1, int para2) {
        // On event 301, para1 carries the device handle; para2 is never read.
        switch (eventId) {
            case 301:
                onSuccess(para1);
                break;
            case 302:
            case 305:
                onNextStep();
                break;
            default:
                break;
        }
    }

    /**
     * 创建 一个项目 数据
     *
     * @return SimpleVerticalListData
     */
    private SimpleVerticalListData buildListData() {
        SimpleVerticalListData data = new SimpleVerticalListData();
        // Row background comes from the theme attribute, with opaque white as the fallback.
        data.mBackgroundColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, 0xffffffff);
        SimpleNextEnhData item = new SimpleNextEnhData();
        data.addChildData(item);
        return data;
    }

    @Override
    protected boolean initDatas() {
        return true;
    }
}
