/*
 * Drives a control page for a fan-lamp switch panel device whose channel 0 is the lamp and
 * channels 1 to 3 are the low, mid and high wind speeds. Button taps are passed as key codes to
 * mCommCmdHandler, whose doAction runs sendCmd against the device and, when that succeeds, redraws
 * the page through refreshPageUi from the device's per-channel flags. Kit events of types 1 to 4
 * take the other path, doRefresh, which looks the device up again before redrawing. The timer
 * button steps through preset countdowns via ShortcutPowerHelper, which reports the remaining time
 * back through updateShortcutTimerUi. The helper's callback and the event registration are set on
 * resume and cleared on pause.
 */
package com.galmevo.switchpanel.ui.yinsu;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.yinsu.SwpnYsFanLampSlave;
import com.galmevo.switchpanel.impl.SwpnYsFanLampShortcutPowerImpl;
import com.galmevo.switchpanel.theme.SwitchPanelThemeProvider;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;

public class SwpnYsFanLamp60ControlFragment extends BaseFragment implements KitEventHandler, ShortcutPowerHelper.ShortcutPowerUiCallBack {
    private SwitchPanelThemeProvider mProvider;

    /**
     * Private command keys that travel through mCommCmdHandler into sendCmd; the switch there
     * needs them to be distinct.
     */
    private static final int KEY_WIND_ON_LOW = 9527;
    private static final int KEY_WIND_ON_MID = 9528;
    private static final int KEY_WIND_ON_HIGH = 9529;
    private static final int KEY_WIND_OFF = 9530;
    private static final int KEY_LAMP = 9531;
    private static final int KEY_TIMER = 9532;

    // 三档风速按钮
    private ShadowLayout mSWindOff;
    private ImageView mIvWindOff;
    private ShadowLayout mSWindLow,mSWindMid,mSWindHig;
    private ImageView mIvWindLow,mIvWindMid,mIvWindHig;
    // 灯光按钮
    private ShadowLayout mSLampIcon;
    private ImageView mIvLamp;
    // 定时按钮
    private ShadowLayout mSTimerIcon;
    private ImageView mIvTimer;
    private TextView mTvTimerTxt;

    // 风扇动画
    private ImageView mIvCenterFanPole, mIvCenterFan;
    private ImageView mIvCenterLampLight;
    private AnimationDrawable mAnimationDrawable;

    /**
     * Index into mTimerSeconds of the current countdown preset; updataTimerStep sets it from the
     * remaining seconds, and a timer tap asks for the next index.
     */
    private int mCurTimeStep = 0;
    /**
     * Timer presets in seconds: none, 1 h, 2 h, 4 h and 8 h. Index 0 means no timer, so stepping
     * past 8 h wraps back to off.
     */
    private int[] mTimerSeconds = {0, 3600, 7200, 4*3600, 8*3600};

    private SwpnYsFanLampSlave mSlave;
    private SwpnYsFanLampShortcutPowerImpl mShortcutPowerImpl;
    private ShortcutPowerHelper mShortcutPowerHelper;
    @Override
    protected void initField() {
        mProvider = SwitchPanelThemeProvider.getProvider();
        // Shortcut power
        mShortcutPowerHelper = new ShortcutPowerHelper();
        // The callback is set here and again in onCompatResume, because onCompatPause clears it.
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    protected boolean initDatas() {

        // The device is looked up by handle on every call, including each doRefresh. If none is
        // found the previously cached mSlave is kept, so the result stays true once a device has
        // ever been found.
        SwpnYsFanLampSlave dev = (SwpnYsFanLampSlave) UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null) {
            mSlave = dev;
            mShortcutPowerImpl = (SwpnYsFanLampShortcutPowerImpl) mSlave.getShortcutPowerImpl();
        }
        return mSlave != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.swpn_ys_fanlamp_60_ctrl_fragment);
    }

    @Override
    protected void initView() {
        mCtrlBarHelper.setTitleBarNewStyle();
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(mSlave));

        // 风扇动画
        mIvCenterFanPole = (ImageView) findViewById(R.id.swpn_ys_fanlamp_ctrl_center_fan_pole_icon);
        mIvCenterFan     = (ImageView) findViewById(R.id.swpn_ys_fanlamp_ctrl_center_fan_icon);
        mIvCenterLampLight = (ImageView) findViewById(R.id.swpn_ys_fanlamp_ctrl_center_fan_lamp_light_icon);

        // 风速控制
        mSWindOff = (ShadowLayout) findViewById(R.id.swpn_fanlamp_wind_off_shadow);
        mIvWindOff = (ImageView) findViewById(R.id.swpn_fanlamp_wind_off);
        mSWindLow = (ShadowLayout) findViewById(R.id.swpn_fanlamp_wind_low_shadow);
        mIvWindLow = (ImageView) findViewById(R.id.swpn_fanlamp_wind_low);
        mSWindMid = (ShadowLayout) findViewById(R.id.swpn_fanlamp_wind_mid_shadow);
        mIvWindMid = (ImageView) findViewById(R.id.swpn_fanlamp_wind_mid);
        mSWindHig = (ShadowLayout) findViewById(R.id.swpn_fanlamp_wind_high_shadow);
        mIvWindHig = (ImageView) findViewById(R.id.swpn_fanlamp_wind_high);

        // 灯光控制
        mSLampIcon = (ShadowLayout) findViewById(R.id.swpn_fanlamp_onoff_shadow);
        mIvLamp= (ImageView) findViewById(R.id.swpn_fanlamp_onoff);

        // 计时控制
        mSTimerIcon = (ShadowLayout) findViewById(R.id.swpn_fanlamp_timer_shadow);
        mIvTimer= (ImageView) findViewById(R.id.swpn_fanlamp_timer);
        mTvTimerTxt = (TextView) findViewById(R.id.swpn_fanlamp_timer_count_down);
        // Wind and lamp listen on their inner icons, but the timer listens on its shadow wrapper,
        // which refreshPageUi makes unclickable while the fan is off.
        setOnClickListener(mIvWindOff,mIvWindLow,mIvWindMid,mIvWindHig,mIvLamp,mSTimerIcon);

        mCtrlBarHelper.addRightButton(R.drawable.bsvw_ic_pop_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu pop = new PopMenu(getActivity());
                pop.addItem(new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info,
                        getStringSafely(R.string.bsvw_dev_setting_dev_info)));
                pop.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String text) {
                        // The menu callback gives only the item text, so the choice is identified
                        // by comparing it with the same localized string.
                        if (getStringSafely(R.string.bsvw_dev_setting_dev_info).equals(text)) {
                            Bundle args = new Bundle();
                            // The device handle is forwarded so the info page opens for this same
                            // device.
                            args.putInt("bf.k.handle", mHandle);
                            UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), args);
                        }
                    }
                });
                pop.show(v);
            }
        });
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (mIvWindOff == v) {
            CommSoundHelper.getInstance().playSound(1);
            // Wind-off redraws at once from the known target state, no speed and timer off,
            // without waiting for the device; the lamp state comes from the cached slave.
            mCommCmdHandler.onHappened(KEY_WIND_OFF,null);
            refreshWind(false,false,false);
            refreshTimer(false);
            refreshFanAlpha(isLampOnOff(),false);
        } else if (mIvWindLow == v) {
            CommSoundHelper.getInstance().playSound(1);
            // Speed taps are not redrawn here; the redraw comes from refreshPageUi after the
            // command succeeds.
            mCommCmdHandler.onHappened(KEY_WIND_ON_LOW,null);
        } else if (mIvWindMid == v) {
            CommSoundHelper.getInstance().playSound(1);
            mCommCmdHandler.onHappened(KEY_WIND_ON_MID,null);
        } else if (mIvWindHig == v) {
            CommSoundHelper.getInstance().playSound(1);
            mCommCmdHandler.onHappened(KEY_WIND_ON_HIGH,null);
        } else if (mIvLamp == v) {
            CommSoundHelper.getInstance().playSound(1);
            onClickLampPower();
        } else if (mSTimerIcon == v) {
            CommSoundHelper.getInstance().playSound(1);
            mCommCmdHandler.onHappened(KEY_TIMER,null);
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册给定时处理层
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.setUiCallBack(this);
        }
        // Registers this page for kit events for this device's handle; they arrive in
        // onKitEventReceived.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 清除定时处理层回调，解注册通知
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.setUiCallBack(null);
        }
        if (mAnimationDrawable != null) {
            // The animation is stopped while the page is paused; refreshWindAnim starts it again
            // on the next redraw with the fan on.
            mAnimationDrawable.stop();
        }
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShortcutPowerHelper != null) {
            // The helper is released and its callback cleared, so it no longer reaches this
            // destroyed page.
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }


    @Override
    public void onKitEventReceived(int msgType, int arg1, int arg2) {
        UiUtils.Dev.logKitEvent(this, msgType, arg1, arg2);
        switch (msgType) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Event types 1 to 4 all ask the handler for a refresh, which ends in doRefresh;
                // other types are only logged.
                mCommCmdHandler.doCmdRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Sends one command to the device and returns true only when it reports 0. On success the
     * matching channel flags are also set locally with setIndexEnable, so the following redraw
     * shows the new state before any device report arrives. Without a device or shortcut
     * implementation nothing is sent and false is returned.
     */
    private boolean sendCmd(int cmd,Object obj) {
        if (mSlave != null && mShortcutPowerImpl != null) {
            int result;
            switch (cmd) {
                case KEY_LAMP:
                    // obj is the Boolean built in onClickLampPower, giving the wanted lamp state
                    // for channel 0.
                    Boolean flag = (Boolean) obj;
                    result = mSlave.controlSwitchPanelSingle((byte) 0,flag);
                    if (result == 0) {
                        mSlave.setIndexEnable(0,flag);
                    }
                    break;
                case KEY_WIND_ON_LOW:
                    // 低档
                    result = mSlave.controlSwitchPanelSingle((byte) 1,true);
                    if (result == 0) {
                        mSlave.setIndexEnable(1,true);
                        mSlave.setIndexEnable(2,false);
                        mSlave.setIndexEnable(3,false);
                    }
                    break;
                case KEY_WIND_ON_MID:
                    result = mSlave.controlSwitchPanelSingle((byte) 2,true);
                    if (result == 0) {
                        mSlave.setIndexEnable(1,false);
                        mSlave.setIndexEnable(2,true);
                        mSlave.setIndexEnable(3,false);
                    }
                    break;
                case KEY_WIND_ON_HIGH:
                    result = mSlave.controlSwitchPanelSingle((byte) 3,true);
                    if (result == 0) {
                        mSlave.setIndexEnable(1,false);
                        mSlave.setIndexEnable(2,false);
                        mSlave.setIndexEnable(3,true);
                    }
                    break;
                case KEY_WIND_OFF:
                    // 风扇关闭：清除低/中/高三档位
                    int onoff = mSlave.getOnOffStat();
                    onoff = onoff & ~(1 << 1 | 1 << 2 | 1 << 3);
                    result = mSlave.controlSwitchPanel((byte) onoff);
                    if (result == 0) {
                        mSlave.setIndexEnable(1,false);
                        mSlave.setIndexEnable(2,false);
                        mSlave.setIndexEnable(3,false);
                    }
                    break;
                case KEY_TIMER:
                    // Picks the preset after the current step, wrapping with % 5 over the five
                    // presets: from step 2 (7200 s) this asks for 14400 s, while from step 4 it
                    // wraps to index 0, so 0 seconds is passed with enable false. The helper call
                    // always counts as success.
                    int secondsTimer = mTimerSeconds[(mCurTimeStep + 1) % 5];
                    mShortcutPowerHelper.onHappendShortcutPower(secondsTimer > 0, secondsTimer);
                    result = 0;
                    break;
                default:
                    result = -1;
                    break;
            }
            return result == 0;

        }

        return false;
    }

    /**
     * doAction receives the command id and object passed in; a failed send leaves the page as it
     * was. doRefresh re-reads the device through initDatas and redraws only while the page is
     * active.
     */
    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int cmdId, boolean diffTmp, Object obj) {
            if (sendCmd(cmdId, obj)) {
                refreshPageUi();
            }
        }

        @Override
        public void doRefresh() {
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    /**
     * Rebuilds the whole page from the device's channel flags, 0 for the lamp and 1 to 3 for the
     * speeds. Whether any speed is on also drives the fan animation, the timer's availability and
     * the fan icon brightness.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        if (mSlave == null) {
            return;
        }

        boolean isLampOn = mSlave.isIndexSelect(0);
        refreshLamp(isLampOn);

        boolean isWindLow = mSlave.isIndexSelect(1);
        boolean isWindMid = mSlave.isIndexSelect(2);
        boolean isWindHig = mSlave.isIndexSelect(3);

        boolean isWindOn = isWindLow || isWindMid || isWindHig;

        refreshWind(isWindLow,isWindMid,isWindHig);
        refreshTimer(isWindOn);
        refreshFanAlpha(isLampOn,isWindOn);

        mSWindOff.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        mSWindLow.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        mSWindMid.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        mSWindHig.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        mSLampIcon.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        mSTimerIcon.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        // The off button is highlighted when no speed is on, so with at most one speed flag set
        // exactly one of the four wind buttons is highlighted.
        if (!isWindOn) {
            mIvWindOff.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mIvWindOff.setColorFilter(getColor(R.color.comm_white));
        } else {
            mIvWindOff.setBackgroundResource(mProvider.getShortOffBg());
            mIvWindOff.setColorFilter(getColor(mProvider.getShortOffTextBg()));

        }

        if (isWindLow) {
            mIvWindLow.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mIvWindLow.setColorFilter(getColor(R.color.comm_white));
        } else {
            mIvWindLow.setBackgroundResource(mProvider.getShortOffBg());
            mIvWindLow.setColorFilter(getColor(mProvider.getShortOffTextBg()));

        }

        if (isWindMid) {
            mIvWindMid.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mIvWindMid.setColorFilter(getColor(R.color.comm_white));
        } else {
            mIvWindMid.setBackgroundResource(mProvider.getShortOffBg());
            mIvWindMid.setColorFilter(getColor(mProvider.getShortOffTextBg()));

        }

        if (isWindHig) {
            mIvWindHig.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mIvWindHig.setColorFilter(getColor(R.color.comm_white));
        } else {
            mIvWindHig.setBackgroundResource(mProvider.getShortOffBg());
            mIvWindHig.setColorFilter(getColor(mProvider.getShortOffTextBg()));

        }

        // The timer is usable only while the fan runs; otherwise its wrapper is unclickable, flat,
        // not scaled on touch and drawn with the disabled colours.
        if (isWindOn) {
            mSTimerIcon.setClickable(true);
            mSTimerIcon.setIsShadowed(true);
            mSTimerIcon.setTouchScale(0.9f);
            mIvTimer.setColorFilter(getColor(R.color.comm_white));
            mIvTimer.setBackgroundResource(R.drawable.swpn_dev_short_back);

        } else {
            mSTimerIcon.setClickable(false);
            mSTimerIcon.setTouchScale(1.0f);
            mSTimerIcon.setIsShadowed(false);
            mIvTimer.setColorFilter(getColor(mProvider.getShortOffTextBg()));
            mIvTimer.setBackgroundResource(mProvider.getTimerDisableColor());

        }
    }

    /**
     * Maps the remaining seconds back to the preset the countdown started from, by the band they
     * fall in: 5400 s lies between 3600 and 7200, giving step 2, so the next tap asks for step 3,
     * 4 hours. Zero, negative or anything above 8 hours gives step 0.
     */
    private void updataTimerStep(int seconds) {
        if (seconds > 0 && seconds < mTimerSeconds[1]) {
            mCurTimeStep = 1;
        }else if (seconds >= mTimerSeconds[1] && seconds <  mTimerSeconds[2]) {
            mCurTimeStep = 2;
        } else if (seconds >= mTimerSeconds[2] && seconds <=  mTimerSeconds[3]) {
            mCurTimeStep = 3;
        } else if (seconds >= mTimerSeconds[3] && seconds <=  mTimerSeconds[4]) {
            mCurTimeStep = 4;
        } else {
            mCurTimeStep = 0;
        }
    }

    /**
     * Called with the remaining seconds; while a countdown runs, the timer icon is swapped for the
     * formatted remaining time text.
     */
    @Override
    public void updateShortcutTimerUi(boolean enable, int seconds) {
        updataTimerStep(seconds);
        if (seconds > 0) {
            mIvTimer.setVisibility(View.GONE);
            mTvTimerTxt.setVisibility(View.VISIBLE);
            mTvTimerTxt.setText(ShortcutPowerHelper.buildTimeString(seconds));
        } else {
            mIvTimer.setVisibility(View.VISIBLE);
            mTvTimerTxt.setVisibility(View.GONE);
        }
    }

    /** 只要风扇灯打开或者风扇转动，风骨头和风扇扇叶就要亮 **/
    private void refreshFanAlpha(boolean isLampOn,boolean isWindOn){
        // 风扇灯打开或风扇转动
        if (isLampOn || isWindOn) {
            mIvCenterFanPole.setAlpha(1f);
            mIvCenterFan.setAlpha(1f);
        } else {
            mIvCenterFanPole.setAlpha(0.7f);
            mIvCenterFan.setAlpha(0.7f);
        }
    }

    /**
     * Only whether any speed is on matters here; the individual speeds do not change the
     * animation.
     */
    private void refreshWind(boolean isWindOnLow,boolean isWindOnMid,boolean isWindOnHig) {
        boolean windOn = isWindOnLow || isWindOnMid || isWindOnHig;
        refreshWindAnim(windOn);
    }

    private void refreshWindAnim(boolean isWindOn) {
        // The fan image's drawable is taken as an AnimationDrawable on first use and cached.
        if (mAnimationDrawable == null) {
            mAnimationDrawable = (AnimationDrawable) mIvCenterFan.getDrawable();
        }

        // Stopping first means a redraw with the fan on restarts the animation, and one with the
        // fan off leaves it stopped.
        if (mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        if (isWindOn) {
            mAnimationDrawable.start();
        }
    }

    private void refreshLamp(boolean lampOn) {
        if (lampOn) {
            mIvLamp.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mIvLamp.setColorFilter(getColor(R.color.comm_white));
        } else {
            mIvLamp.setBackgroundResource(mProvider.getShortOffBg());
            mIvLamp.setColorFilter(getColor(mProvider.getShortOffTextBg()));

        }
        // INVISIBLE rather than GONE keeps the light's space in the layout.
        mIvCenterLampLight.setVisibility(lampOn?View.VISIBLE:View.INVISIBLE);
    }

    private void refreshTimer(boolean timerOn){
        // Passes whether the fan runs, with the device's shortcut implementation, to the helper.
        mShortcutPowerHelper.updateShortcutPower(timerOn,mShortcutPowerImpl);
    }

    /**
     * Same as refreshTimer(boolean), with the wind state read from device channels 1 to 3; it
     * needs mSlave to be set.
     */
    private void refreshTimer(){
        boolean isWindLow = mSlave.isIndexSelect(1);
        boolean isWindMid = mSlave.isIndexSelect(2);
        boolean isWindHig = mSlave.isIndexSelect(3);

        boolean isWindOn = isWindLow || isWindMid || isWindHig;
        refreshTimer(isWindOn);
    }
    /** lamp status **/
    private boolean isLampOnOff() {
        return mSlave != null ? mSlave.isIndexSelect(0) : false;
    }
    /** on/off lamp **/
    private void onClickLampPower() {
        // Toggles from the cached lamp flag; with no device the lamp counts as off, so the tap
        // asks to turn it on.
        boolean isLampOn = !isLampOnOff();
        mCommCmdHandler.onHappened(KEY_LAMP, isLampOn);
        // Lamp and fan brightness are redrawn at once with the requested state; the fan counts as
        // running if any speed channel is set.
        refreshLamp(isLampOn);
        refreshFanAlpha(isLampOn,mSlave != null && (mSlave.isIndexSelect(1) || mSlave.isIndexSelect(2) || mSlave.isIndexSelect(3)));
    }
}
