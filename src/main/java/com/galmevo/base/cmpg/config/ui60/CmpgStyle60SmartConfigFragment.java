/*
 * Runs a Wi-Fi setup screen where the user confirms the network name and password and presses
 * search. startConfig checks permission, that Wi-Fi is on, is24GFreq and, for an empty password, a
 * confirmation before doStartConfig saves the inputs. doStartConfig then starts a multi pass
 * through the shared SmartConfigHelper. Progress arrives in onKitEventReceived once the fragment
 * is registered with the shared dispatcher. Those events update a countdown, switch to an AP pass
 * when the multi pass ends, or lead to the success or failure page. stopSearch and onDestroy undo
 * the running state, and two flags carry the AP switch across a trip to the system write-settings
 * page.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.os.Build;
import java.nio.charset.Charset;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.config.CmpgConfigTypeFragment;
import com.galmevo.base.cmpg.config.CmpgProbListFragment;
import com.galmevo.base.permission.WuPermission;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.widget.ClearableEditText;
import com.galmevo.view.widget.RadarAnimView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.smartconfig.SmartConfigDataBundle;
import com.galmevo.wukit.smartconfig.SmartConfigDevicesInterface;
import com.galmevo.wukit.smartconfig.SmartConfigHelper;
import com.galmevo.wukit.smartconfig.login.DeviceLoginImpl;
import com.galmevo.wukit.smartconfig.way.ApConfigImpl;
import com.galmevo.wukit.smartconfig.way.MultiConfigImpl;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmpgStyle60SmartConfigFragment extends BaseFragment implements KitEventHandler{
    /**
     * These are the names given to the two config implementations; getLeftTime and the 305 handler
     * compare the helper's current config with SF_DEF_MULT_CONFIG_NAME to tell which pass is
     * running.
     */
    private static final String SF_DEF_AP_CONFIG_NAME   = "ap";
    private static final String SF_DEF_MULT_CONFIG_NAME = "mult";

    /* 记录是否触发打开权限页面  && 页面停止监听 */
    private boolean mTriggerOpenPermissionAct = false;
    /**
     * onCompatResume resumes the AP pass only when both flags are true: the first is set when the
     * user accepts opening the write-settings page, and the second is set by onStop while that
     * page covers this one.
     */
    private boolean mTriggerPageStop          = false;

    /* 配网起始时间 */
    private long mStartTime = 0;
    /**
     * 开始动画的view
     */
    private RadarAnimView mRav;

    /**
     * Both passes read mSsidRaw and mPassword; multi runs first and AP second, and getTotalTime
     * adds their durations for the starting countdown.
     */
    private MultiConfigImpl multConfigImpl;
    private ApConfigImpl    apConfigImpl;

    private SmartConfigHelper   mSmartConfigHelper;
    private DeviceLoginImpl     mLoginImpl;

    private TextView            mTvSsid;
    private ClearableEditText   mCet;
    private EditText            mEtPwd;
    private CheckBox            mCbRmPw;
    private Button              mBtnSearch;

    private String              mSsid = "";
    private String              mPassword = "";
    /**
     * These raw SSID bytes go to both passes and to the shared data bundle; they come from the
     * system, or from the UTF-8 bytes of the typed name when the system gives none.
     */
    private byte[]              mSsidRaw;

    @Override
    protected void initField() {
        multConfigImpl = new MultiConfigImpl(SF_DEF_MULT_CONFIG_NAME);
        apConfigImpl = new ApConfigImpl(SF_DEF_AP_CONFIG_NAME);
        mSmartConfigHelper = new SmartConfigHelper();
        mLoginImpl = new DeviceLoginImpl();
        // With the login implementation attached, a found device goes on to login, and
        // showTimerCounter leaves the countdown alone while it is in progress.
        mSmartConfigHelper.setConfigLoginImpl(mLoginImpl);

        if (getActivity() != null) {
            Window win = getActivity().getWindow();
            if (win != null) {
                win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        setErrorInfoEnable(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_smart_config);
    }

    @Override
    protected void initView() {
        getBarHelper().setTitleBarNewStyle();
        mCtrlBarHelper.setTitle(getStringSafely(R.string.bsvw_config_search_device));

        mRav = (RadarAnimView) findViewById(R.id.sc_rav);
        mTvSsid = (TextView) findViewById(R.id.sc_tv_wifi_ssid);
        mCet = (ClearableEditText) findViewById(R.id.sc_cet_wifi_pwd);
        mCet.setMaxLength(64);
        mCet.setShowLenLimit(false);
        mEtPwd = mCet.getInputEditView();

        mCbRmPw = (CheckBox) findViewById(R.id.sc_checkbox);
        mBtnSearch = (Button) findViewById(R.id.sc_btn_search);
        setOnClickListener(mBtnSearch);

        // refreshSsid must fill mSsid before restoreLocalRef looks up the remembered password by
        // that name, and both must run before the focus choice below reads mSsid and mPassword.
        refreshSsid();
        restoreLocalRef();

        mRav.setCenterViewVisible(false);

        /* 如果 ssid 为空 => 显示软键盘 */
        if (mSsid == null || mSsid.trim().length() == 0) {
            UiUtils.View.tryShowSoftInput(getContext(), mTvSsid, 100);
        } else {
            /* 如果 密码为空 => 显示软键盘 */
            mEtPwd.requestFocus();
            if (mPassword == null || mPassword.length() == 0) {
                UiUtils.View.tryShowSoftInput(getContext(), mEtPwd, 100);
            }
        }
        // mTvSsid is cast to EditText, so the sc_tv_wifi_ssid view has to be an EditText at
        // runtime.
        setFocusClickListener((EditText) mTvSsid);
        setFocusClickListener(mEtPwd);
    }


    private void setFocusClickListener(final EditText et) {
        /*
         *   由于EditText setEnabled(false)时, 设置点击无效
         * 所以需要设置 Focusable为false
         */
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one field is focusable at a time: a click strips focusability from the
                // other field, then makes the clicked one focusable and focuses it.
                if (et == mEtPwd) {
                    mTvSsid.setFocusable(false);
                    mTvSsid.setFocusableInTouchMode(false);
                }else {
                    mEtPwd.setFocusable(false);
                    mEtPwd.setFocusableInTouchMode(false);
                }
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();
            }
        });
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int vId = v.getId();
        if (vId == R.id.sc_btn_search) {
            startConfig();
        }

    }

    @SuppressWarnings("PointlessBooleanExpression")
    private void startConfig() {
        /* 隐藏键盘 */
        UiUtils.View.tryHideSoftInput(getContext(), mEtPwd);
        // 没有权限， 直接退出
        if (!PermissionManager.checkPermission("bsvw_device_add")) {
            return;
        }
        // 判断wifi是否连接
        if (!SysUtils.Net.isWiFiEnable()) {
            showAlert(getStringSafely(R.string.bsvw_smart_config_check_wifi));
            return;
        }
        // 重新获取ssid
        refreshSsid();
        // 查看是否有wifi密码
        mPassword = mEtPwd.getEditableText().toString();
        // 判断是否为24Gwifi
        if (SysUtils.Net.is24GFreq(mSsid) == false) {
            // On any network that is24GFreq rejects, a reminder with only an acknowledge button is
            // shown and nothing starts, so the user must press search again.
            showConfirWifiStatuDialog();
            return;
        }
        // 若wifi没有密码， 加入确定对话框
        if (SysUtils.Text.isEmpty(mPassword)) {
            // The dialog's confirm callback calls doStartConfig directly, because every earlier
            // check has already passed by this point.
            showNullWifiPwdConfirDialog();
            return;
        }
        doStartConfig();
    }

    private void doStartConfig() {
        // onSuccess reads this start time to report the elapsed seconds.
        mStartTime = System.currentTimeMillis();
        // Saving before the start puts this run's SSID bytes, name and password into the shared
        // SmartConfigDataBundle.
        saveLocalRef();
        // 开始配网
        doFirstConfig(mSsid, mPassword);

        mRav.setCenterViewVisible(true);
        // The countdown starts at the sum of both pass durations, for example 60 + 60 shows 120,
        // because the AP pass can follow the multi pass.
        mRav.setCenterText(String.valueOf(getTotalTime()));
        // 注册事件
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 300, 399);
    }

    /**
     * ssid and pwd are not read here; the pass uses the mSsidRaw and mPassword fields set by
     * refreshSsid and startConfig.
     */
    protected void doFirstConfig(String ssid, String pwd) {
        startWifiConfig();
    }

    private void startWifiConfig() {
        // 添加wifi配网
        multConfigImpl.setWifiSsidAndPwd(mSsidRaw, mPassword);
        mSmartConfigHelper.startConfig(multConfigImpl);
        startSearchUi();
    }

    /**
     * The second pass is started by the 305 handler or by onCompatResume once write-settings
     * permission is granted.
     */
    private void startApConfig() {
        apConfigImpl.setWifiSsidAndPwd(mSsidRaw, mPassword);
        mSmartConfigHelper.startConfig(apConfigImpl);
        startSearchUi();
    }

    private void showTimerCounter(int time) {
        if (mLoginImpl.isLogging()) {
            return;
        }
        /* 设置时间 */
        mRav.setCenterText(String.valueOf(getLeftTime(time)));
    }

    protected int getTotalTime() {
        return multConfigImpl.getDurationTime() + apConfigImpl.getDurationTime();
    }

    /**
     * During the multi pass, time covers only that pass, so the AP duration is added; for example,
     * 20 with an AP duration of 60 shows 80.
     */
    protected int getLeftTime(int time) {
        return mSmartConfigHelper.isCurrentConfig(SF_DEF_MULT_CONFIG_NAME) ?
                (time + apConfigImpl.getDurationTime()) : time;
    }

    /**
     * This locks every input while a pass runs; stopSearch reverses these settings.
     */
    protected  void startSearchUi() {
        mBtnSearch.setEnabled(false);
        mBtnSearch.setText(getStringSafely(R.string.bsvw_config_searching_device));
        mEtPwd.setEnabled(false);
        mEtPwd.setFocusable(false);
        mCet.setCrossDelVisible(false);
        mTvSsid.setEnabled(false);
        mTvSsid.setFocusable(false);
        mCbRmPw.setEnabled(false);
        startAnim();
    }

    protected  SmartConfigHelper getConfigHelper() {
        return mSmartConfigHelper;
    }

    /**
     * This returns the page to idle: it stops the helper, restores the inputs and the start label,
     * and unregisters so no further events arrive.
     */
    private void stopSearch() {
        mRav.setCenterViewVisible(false);
        mSmartConfigHelper.stopConfig();
        mBtnSearch.setEnabled(true);
        mBtnSearch.setText(getStringSafely(R.string.bsvw_smart_config_start));
        mEtPwd.setEnabled(true);
        mEtPwd.setFocusable(true);
        mCet.setCrossDelVisible(true);
        mEtPwd.setFocusableInTouchMode(true);
        mTvSsid.setEnabled(true);
        mCbRmPw.setEnabled(true);

        stopAnim();
        // 取消监听
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    private void startAnim() {
        mRav.startRtAnim();
    }

    private void stopAnim() {
        // The null check lets onDestroy call this even if initView never ran.
        if (mRav != null) {
            mRav.stopRtAnim();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (mTriggerOpenPermissionAct && mTriggerPageStop) {
            // If permission is granted on return, the AP pass resumes; if it is still denied, the
            // dialog is shown again.
            if (WuPermission.checkWriteSettings(getContext())) { // 有写入权限
                startApConfig();
            } else {
                showWriteSettingDialog();
            }
        }
        // Both flags are cleared on every resume, so a later ordinary stop and resume does not
        // restart the AP pass.
        mTriggerPageStop = false;
        mTriggerOpenPermissionAct = false;

    }

    @Override
    protected boolean isForbiddenErrInfo() {
        return true;
    }

    @Override
    protected void refreshPageUi(boolean bShow) {
        super.refreshPageUi(bShow);
        if (bShow) {
            ActivityManager.getInstance().finishSingleFragmentActivity(CmpgProbListFragment.class);
            ActivityManager.getInstance().finishSingleFragmentActivity(CmpgConfigTypeFragment.class);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mTriggerPageStop = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This repeats stopSearch's helper, animation and unregister steps without touching views,
        // and it runs even if no search was started.
        mSmartConfigHelper.stopConfig();
        stopAnim();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int msgType, int arg1, int arg2) {
        // 304 refreshes the countdown from arg2, 301 succeeds with the helper's device, 302 fails,
        // 305 ends the current pass, and 303 hides the countdown and shows a login message.
        switch (msgType) {
            case 304:
                showTimerCounter(arg2);
                break;
            case 301:
                onSuccess(mSmartConfigHelper.getConfigDevice());
                break;
            case 302:
                onFailed();
                break;
            case 305:
                // A 305 during the multi pass moves to AP mode, which needs write-settings
                // permission; a 305 during the AP pass means both passes have ended, so the run
                // fails.
                if (mSmartConfigHelper.isCurrentConfig(SF_DEF_MULT_CONFIG_NAME)) {
                    //多指令已配完，开始AP配置
                    if (WuPermission.checkWriteSettings(getContext())) { // 有写入权限
                        startApConfig();
                    } else {
                        showWriteSettingDialog();
                    }
                } else {
                    onFailed();
                }
                break;
            case 303:
                mRav.setCenterViewVisible(false);
                showAlert(getStringSafely(R.string.bsvw_config_next_login));
                break;
            default:
                break;
        }
    }

    private void showWriteSettingDialog() {
        // The positive button sets mTriggerOpenPermissionAct and opens write-settings, which
        // onCompatResume follows up; the negative button stops the search and shows the failure
        // message.
        DialogFactory.showSimpleTipsDialog(this,
                ThemeManager.getString(R.string.bsvw_comm_remind_tips),
                ThemeManager.getString(R.string.bsvw_smart_config_write_settings_tips),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTriggerOpenPermissionAct = true;
                        WuPermission.openWriteSettings(CmpgStyle60SmartConfigFragment.this);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopSearch();
                        showAlert(getStringSafely(R.string.bsvw_smart_config_fail));
                    }
                });
    }


    /**
     *  设备登录完时触发
     */
    private void onSuccess(SmartConfigDevicesInterface devExtra) {
        // devHandle stays 0 when the helper returns no device or the device has no info.
        int devHandle = 0;
        DevInfoInterface devInfo = null;
        if (devExtra != null) {
            devInfo = devExtra.getDevInterface();
        }
        if (devInfo != null) {
            devHandle = devInfo.getHandle();
        }
        // 统计耗费的时间
        int costSecs = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        UserAnalysisAgent.Count.smartConfigOk(getContext(), costSecs);
        stopSearch();
        gotoNextPage(devHandle);
        finish();
    }

    private void onFailed() {
        UserAnalysisAgent.Count.smartConfigFail(getContext());
        // The failed page gets a different argument on Android 8.0 (API 26) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CmpgStyle60ConfigFailedFragment.showThisPage(getContext(), 4);
        } else {
            CmpgStyle60ConfigFailedFragment.showThisPage(getContext(), 0);
        }
        stopSearch();
    }


    private void refreshSsid() {
        // mSsid is read from the system. getWiFiOctetSSID never returns null and an unknown
        // network gives "", so then the typed name is used.
        mSsidRaw = SysUtils.Net.getWiFiOctetSSID();
        if (mSsidRaw != null) {
            mSsid = SysUtils.Net.getWiFiSSID();
        }
        // The fallback to the field's text applies only when that text is non-empty, and mSsidRaw
        // is rebuilt from it as UTF-8 so the bytes sent match the shown name.
        if (SysUtils.Text.isEmpty(mSsid) && mTvSsid.getText().length() > 0) {
            mSsid = mTvSsid.getText().toString();
            mSsidRaw = mSsid.getBytes(Charset.forName("UTF-8"));
        }
        // mSsid is normalized to "" so later trim and isEmpty checks never see null.
        if (mSsid == null) {
            mSsid = "";
        }
        if (SysUtils.Text.isNotEmpty(mSsid)) {
            // A known SSID makes the field non-focusable until setFocusClickListener restores
            // focus on click.
            mTvSsid.setFocusable(false);
            mTvSsid.setFocusableInTouchMode(false);
        }
        mTvSsid.setText(mSsid);
    }


    private void saveLocalRef() {
        boolean checked = mCbRmPw.isChecked();
        // The remember flag is always stored; the password is stored under the SSID only when the
        // box is checked, with null stored as "".
        ShareData.sAppConfigHelper.setSmartConfigPwdRemember(checked);
        if (checked && mSsid != null) {
            ShareData.sAppConfigHelper.setSmartConfigPwdSSID(mSsid, (mPassword != null ? mPassword : ""));
        }

        // The bundle is written on every start, whatever the checkbox state.
        SmartConfigDataBundle dataBundle = SmartConfigDataBundle.getInstance();
        dataBundle.setSsidRaw(mSsidRaw);
        dataBundle.setSsid(mSsid);
        dataBundle.setPassword(mPassword);
    }

    private void restoreLocalRef() {
        boolean remember = ShareData.sAppConfigHelper.getSmartConfigPwdRemember();
        mCbRmPw.setChecked(remember);
        // The restored password also becomes mPassword, so initView skips the keyboard, and the
        // cursor is placed after its last character.
        if (remember && mSsid != null) {
            // 是否有保存的密码
            String savePwd = ShareData.sAppConfigHelper.getSmartConfigPwdSSID(mSsid);
            mEtPwd.setText(savePwd);
            mEtPwd.setSelection(mEtPwd.getEditableText().length());
            mPassword = savePwd;
        }
    }

    private void gotoNextPage(int handle) {
        /* 提示配网成功 */
        showAlert(getStringSafely(R.string.bsvw_smart_config_success));
        CmpgStyle60ConfigSuccessFragment.showThisPage(getContext(), handle);
    }


    private void showNullWifiPwdConfirDialog() {
        // Only a confirm callback is passed in, and that callback starts the config.
        DialogFactory.showPwdEmptyDialog(this, mSsid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStartConfig();
            }
        });
    }

    private void showConfirWifiStatuDialog() {
        // Only a negative button is set, so this dialog just informs; startConfig has already
        // returned.
        MsgDialogFragment msgDlg = DialogFactory.buildMsgDialog(getStringSafely(R.string.bsvw_smart_config_no_24g_wifi_remind), 0);
        msgDlg.setTitle(R.string.bsvw_comm_remind_tips);
        msgDlg.setNegativeMsg(R.string.bsvw_comm_well);
        msgDlg.show(this);
    }

}
