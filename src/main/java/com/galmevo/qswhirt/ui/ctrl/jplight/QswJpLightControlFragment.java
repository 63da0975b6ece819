/*
 * Shows a control page for a light whose whole state lives in one ClibQswIrtJpLight object taken
 * from the device. A click edits that object, repaints the page from it, and passes the clicked
 * view's tag as a command to mCtrlHandler, which sends the whole object through one JNI call.
 * initDatas returns false when the device is not a QswIrtLightJpDev or has no light object, and
 * the other methods use mJpLight without null checks, so they rely on that result. Kit events
 * registered in onCompatResume make the handler refresh data and UI, and onCompatPause removes the
 * registration.
 */
package com.galmevo.qswhirt.ui.ctrl.jplight;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrtJpLight;
import com.galmevo.qswhirt.data.QswIrtLightJpInfo;
import com.galmevo.qswhirt.dev.QswIrtLightJpDev;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

/**
 * <p>日本灯泡主控面板</p>
 */
public class QswJpLightControlFragment extends BaseFragment implements KitEventHandler {

    /**
     * Brightness values written by setLight; refreshPageUi selects a button only when the stored
     * value equals one of these exactly.
     */
    public static final byte SF_LIGHT_100 = 100;
    public static final byte SF_LIGHT_80 = 80;
    // 60%
    public static final byte SF_LIGHT_60 = 60;
    // 40%
    public static final byte SF_LIGHT_40 = 35;
    // 30分钟自动关闭
    public static final int SF_TIME_30 = 1800;
    // 60分钟关闭
    public static final int SF_TIME_60 = 3600;
    // 通道1
    public static final byte SF_CHANEL_ONE = 1;
    // 通道2
    public static final byte SF_CHANEL_TWO = 15;

    // 主电
    private static final int CMD_POWER = 1;
    // 夜灯
    private static final int CMD_NIGHT_ONOFF = 2;
    // 通道
    private static final int CMD_CHANNEL = 3;
    // 几分钟关灯
    private static final int CMD_DELAY_SEC = 4;
    // 设置亮度
    private static final int CMD_LIGHT = 5;

    private QswIrtLightJpDev mDev;
    /**
     * Shared mutable state: clicks write it, refreshPageUi reads it, and doAction briefly
     * overwrites delaySec and nightLight before sending it.
     */
    private ClibQswIrtJpLight mJpLight;

    private ImageView mPower;
    private View mMd6;
    private View mMd45;
    private View mNight;

    private View mPercent60;
    private View mPercent40;

    private View mTm30;
    private View mTm60;

    private TextView mViewChannel;

    @Override
    protected void initField() {
        setTitleVisibility(true);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (dev instanceof QswIrtLightJpDev) {
            mDev = (QswIrtLightJpDev) dev;
            ClibQswIrtJpLight jpLight = mDev.getJpLight();
            if (jpLight != null) {
                mJpLight = jpLight;
            }
        }
        // If the device has the wrong type, mDev stays null and mJpLight keeps whatever it held
        // before.
        return mJpLight != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_layout_fragment_jp_light);
    }

    @Override
    protected void initView() {
        setTitle(UiUtils.Dev.getDevShowName(mDev));
        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_main_theme_bg,
                ThemeManager.getColor(R.color.comm_main)));

        mPower = (ImageView) findViewById(R.id.qsw_iv_power);
        mMd6 = findViewById(R.id.qsw_tv_light1);
        mMd45 = findViewById(R.id.qsw_tv_light3);
        mNight = findViewById(R.id.qsw_tv_light2);

        mPercent60 = findViewById(R.id.qsw_tv_light5);
        mPercent40 = findViewById(R.id.qsw_tv_light7);

        mTm30 = findViewById(R.id.qsw_tv_light4);

        mTm60 = findViewById(R.id.qsw_tv_light6);

        mViewChannel = (TextView) findViewById(R.id.qsw_tv_light8);

        // The click handler casts each tag to int and sends it as the command, so every listened
        // view needs an Integer tag; the four brightness views share CMD_LIGHT and both timer
        // views share CMD_DELAY_SEC.
        mPower.setTag(CMD_POWER);
        mMd6.setTag(CMD_LIGHT);
        mMd45.setTag(CMD_LIGHT);
        mPercent60.setTag(CMD_LIGHT);
        mPercent40.setTag(CMD_LIGHT);
        mNight.setTag(CMD_NIGHT_ONOFF);
        mViewChannel.setTag(CMD_CHANNEL);
        mTm30.setTag(CMD_DELAY_SEC);
        mTm60.setTag(CMD_DELAY_SEC);
        setOnClickListener(mPower, mMd6,mMd45,mNight, mPercent60, mPercent40 ,mTm30, mTm60, mViewChannel);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mPower) {
            // Power and night mode exclude each other: a power press while night mode is on only
            // turns night mode off and leaves the power flag as it was.
            if (mJpLight.isNightOnOff()) {
                mJpLight.setNightOnOff(false);
            } else {
                mJpLight.setOnOff(!mJpLight.isOnOff());
            }
        } else if (v == mMd6) {
            mJpLight.setLight(SF_LIGHT_100);
        } else if (v == mMd45) {
            mJpLight.setLight(SF_LIGHT_80);
        } else if (v == mNight) {
            // A night press while the main light is on switches power off and night mode on
            // together.
            if (mJpLight.isOnOff()) {
                mJpLight.setOnOff(false);
                mJpLight.setNightOnOff(true);
            } else {
                mJpLight.setNightOnOff(!mJpLight.isNightOnOff());
            }
        } else if (v == mPercent60) {
            mJpLight.setLight(SF_LIGHT_60);
        } else if (v == mPercent40) {
            mJpLight.setLight(SF_LIGHT_40);
        } else if (v == mTm30) {
            // The timer buttons toggle: pressing the active one clears the delay to 0, and
            // pressing the other one replaces it, so 1800 becomes 3600 after a mTm60 press.
            mJpLight.setDelaySec(mJpLight.getDelaySec() == SF_TIME_30 ? 0 : SF_TIME_30);
        } else if (v == mTm60) {
            mJpLight.setDelaySec(mJpLight.getDelaySec() == SF_TIME_60 ? 0 : SF_TIME_60);
        } else if (v == mViewChannel) {
            // Channel 1 becomes 15, and any other value, including 15, becomes 1.
            mJpLight.setChannel(mJpLight.getChannel() == 1 ? SF_CHANEL_TWO : SF_CHANEL_ONE);
        } else {
            // Other views return here, so no repaint, no sound and no tag cast happen.
            return;
        }
        // The page is repainted from local state before the command is sent, so it shows the new
        // state even if the send fails.
        refreshPageUi();// 刷新界面
        CommSoundHelper.getInstance().playSound(7);
        mCtrlHandler.onHappened((int) v.getTag(), null);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Paired with unRegisterEvent in onCompatPause, so events reach this page only while it is
        // resumed.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mJpLight.isOnOff()) {
            mPower.setColorFilter(ThemeManager.getColor(R.color.comm_red));
        } else {
            mPower.setColorFilter(Color.WHITE);
        }

        mMd6.setSelected(mJpLight.getLight() == SF_LIGHT_100);
        mMd45.setSelected(mJpLight.getLight() == SF_LIGHT_80);

        mPercent60.setSelected(mJpLight.getLight() == SF_LIGHT_60);
        mPercent40.setSelected(mJpLight.getLight() == SF_LIGHT_40);

        mNight.setSelected(mJpLight.isNightOnOff());

        mTm30.setSelected(mJpLight.getDelaySec() == SF_TIME_30);
        mTm60.setSelected(mJpLight.getDelaySec() == SF_TIME_60);
        refreshChannelTxt();
        refreshLightPower();
    }

    private void refreshChannelTxt() {
        // The span colours the inactive channel: for channel 1 it covers indices 4 to 7 ("CH2"),
        // otherwise 0 to 3 ("CH1").
        SpannableStringBuilder span = new SpannableStringBuilder("CH1/CH2");
        if (mJpLight.getChannel() == 1) {
            span.setSpan(new ForegroundColorSpan(Integer.MAX_VALUE), 4, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            span.setSpan(new ForegroundColorSpan(Integer.MAX_VALUE), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mViewChannel.setText(span);
    }

    private void refreshLightPower() {
        boolean powerOn = mJpLight.isOnOff();
        // Only the brightness views are dimmed to 0.6 alpha and disabled while off; power, night,
        // timer and channel stay clickable.
        float alpha = mJpLight.isOnOff() ? 1f : 0.6f;
        mMd6.setAlpha(alpha);
        mMd45.setAlpha(alpha);
        mPercent40.setAlpha(alpha);
        mPercent60.setAlpha(alpha);

        mMd6.setEnabled(powerOn);
        mMd45.setEnabled(powerOn);
        mPercent40.setEnabled(powerOn);
        mPercent60.setEnabled(powerOn);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int eventID, int errCode, int msgID) {
        // Every event, whatever its id or error code, leads to a data and UI refresh.
        mCtrlHandler.doCmdRefresh();
    }

    private CommCmdHandler mCtrlHandler = new CommCmdHandler() {
        @Override
        protected void doAction(int cmd, boolean forceUpdate, Object arg) {
            // The delay is saved so the change to -1 for non-timer commands lasts only for the
            // send; it is restored after the JNI call, so the page keeps showing the timer.
            int delaySec = mJpLight.getDelaySec();
            // 非定时命令时不下发定时设置
            if (cmd != CMD_DELAY_SEC) {
                mJpLight.setDelaySec(-1);
            }
            // nightLight is forced to this fixed value on every send, whatever the command.
            mJpLight.setNightLight((byte) 0x64);
            // The result is only logged; the local state is not rolled back when the call fails.
            int ret = QswIrtLightJpInfo.jniQswLightJpCtrl(mHandle, JniUtil.toJniClassName(ClibQswIrtJpLight.class), mJpLight);
            mJpLight.setDelaySec(delaySec);
            Log.Fragment.d("send jp light ctrl, ret=%d", ret);
        }

        @Override
        protected void doRefresh() {
            onRefreshDataAndUiEvent();
        }
    };
}
