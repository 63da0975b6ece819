/*
 * Lets the user place one lit point on a device's pixel grid and set its colour and depth, and
 * sends the whole point through SdlModule.jniSdlCubeCenterRtcExt after each change. All three
 * controls write into the shared mPoint: the AccelerometerLayoutView sets x and y, the
 * ColorSeekBar sets the colour with throttling, and the SeekBar sets z when the finger lifts.
 * initDatas binds the McbGwSdlDev from getBaseDev and configures the device once. While the page
 * is resumed, kit event 4 for this handle re-runs initDatas, and commands go out only while the
 * device is online.
 */
package com.galmevo.sdlm.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.dev.McbGwSdlDev;
import com.galmevo.sdlm.R;
import com.galmevo.sdlm.SdlModule;
import com.galmevo.sdlm.data.ClibSdlPixPoint;
import com.galmevo.sdlm.ui.view.AccelerometerLayoutView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

/**
 * <pre>
 *     desc   : 点阵屏幕点控制
 * </pre>
 */
public class SdlPointCtrlFragment extends BaseFragment implements KitEventHandler {
    /**
     * Its progress runs 0 to 11 (DEF_Z - 5) and maps to mZ as progress + 2, so z can be 2 through
     * 13.
     */
    private SeekBar mSeekBarZ;
    private TextView mTvCenter;
    private CardView mClView;
    private ColorSeekBar mColorSeekBar;

    private ClibSdlPixPoint mPoint;
    private McbGwSdlDev mSdlDev;
    private AccelerometerLayoutView mAcView;
    /**
     * Sent as the first argument of each command and also decides whether the grid draws balls.
     */
    private int mStyle = TYPE_BALL;
    private static final int DEF_SIZE = 5;
    private static final int TYPE_BALL = 1;
    private static final int TYPE_RECT = 0;
    private static final int DEF_COOR_LEN = 16;
    private static final int DEF_Z = 16;

    /**
     * Sends the bar's colour when it differs from the point's; posted for a change that came too
     * soon after the last one.
     */
    private final Runnable mSendColorTask = new Runnable() {
        @Override
        public void run() {
            int rgb = mColorSeekBar.getColor();
            if (rgb != mPoint.mRgb){
                mPoint.mRgb = rgb;
                doSendCmd(mPoint);
            }
        }
    };

    public static void showThisPage(@NonNull Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ba.k.ifs", true);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, SdlPointCtrlFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // The point starts at x = 3, y = 3, z = 8, which puts the depth bar at 8 - 2 = 6.
        mPoint = new ClibSdlPixPoint();
        mPoint.mZ = 8;
        mPoint.mX = 3;
        mPoint.mY = 3;
    }

    @Override
    protected boolean initDatas() {
        // initSdl runs only the first time a McbGwSdlDev is found; later calls, such as one from
        // kit event 4, only refresh the reference, and the method returns false while no such
        // device is bound.
        BaseDev dev = getBaseDev();
        if (dev instanceof McbGwSdlDev){
            if (mSdlDev == null){
                initSdl(dev.getHandle());
            }
            mSdlDev = (McbGwSdlDev) dev;
        }
        return mSdlDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.sdlm_layout_point_ctrl_fragment);
    }

    @Override
    protected void initView() {
        setTitle(getStringSafely(R.string.sdlm_ctrl_title));
        getBarHelper().setBarBackground(Color.BLACK);

        mAcView = (AccelerometerLayoutView) findViewById(R.id.sdap_alv);
        mClView = (CardView) findViewById(R.id.sdap_view);
        mColorSeekBar = (ColorSeekBar) findViewById(R.id.sdap_color_picker);

        mAcView.setTouchable(true);
        mAcView.setChildSize(DEF_SIZE);
        mAcView.setLightCount(DEF_COOR_LEN);
        mAcView.setPositionListener(new AccelerometerLayoutView.PositionListener() {
            @Override
            public void onPositionChanged(int y, int x) {
                mPoint.mX = x;
                mPoint.mY = y;

                doSendCmd(mPoint);
            }
        });
        mAcView.setStyleBall(mStyle == TYPE_BALL);

        mColorSeekBar.setMaxPosition(100);
        mColorSeekBar.setColorBarPosition(1);
        mColorSeekBar.setShowAlphaBar(false);
        mColorSeekBar.setBarHeight(4F);
        mColorSeekBar.setThumbHeight(30F);
        mColorSeekBar.setBarMargin(16F);
        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, @ColorInt int rgb) {
                // The preview always gets full alpha, so 0x00FF0000 is shown as 0xFFFF0000, while
                // the sent colour keeps the value the bar reported.
                mClView.setCardBackgroundColor(rgb | 0xFF000000);
                // While clickInTime(200) returns true, the colour is sent 200 ms later instead, so
                // the last colour of a quick drag still reaches the device.
                mColorSeekBar.removeCallbacks(mSendColorTask);
                if (BsLogicUtils.IntervalTime.clickInTime(200)){
                    mColorSeekBar.postDelayed(mSendColorTask, 200);
                    return;
                }
                // Nothing is sent when the colour equals the last one stored in the point.
                if (rgb != mPoint.mRgb){
                    mPoint.mRgb = rgb;
                    doSendCmd(mPoint);
                }
            }
        });

        mTvCenter = (TextView) findViewById(R.id.tv_center);

        mSeekBarZ = (SeekBar) findViewById(R.id.skb_sdl_z);
        mSeekBarZ.setMax(DEF_Z - 5);
        mSeekBarZ.setProgress(mPoint.mZ - 2);
        mSeekBarZ.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Elevation scales linearly with progress: 0 gives none, 11 gives the full
                // fmwk_dimen_10, and 6 gives 6/11 of it.
                mClView.setCardElevation(progress * 1F / 11 * ThemeManager.getDimens(R.dimen.fmwk_dimen_10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Depth is sent only on release, not at each progress step.
                mPoint.mZ = seekBar.getProgress() + 2;
                doSendCmd(mPoint);
            }
        });
    }

    /**
     * Configures the device for this page; it is called once, when the device is first bound.
     */
    private void initSdl(int handle){
        SdlModule.jniSdlRtcChannelSet(handle, "grbw");
        SdlModule.jniSdlRtcPixelMaptimesSet(handle, 1);
        SdlModule.jniSdlRtcMapPolicySet(handle, 0, DEF_Z);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        mAcView.startSimulation();
        // Paired with unRegisterEvent in onCompatPause, so kit event 4 is handled only while the
        // page is resumed.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        mAcView.stopSimulation();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    private void doSendCmd(ClibSdlPixPoint point){
        // Stays -5 in the log when nothing was sent.
        int ret = -5;
        // When no device is bound or it is offline, no command is sent but the point is still
        // logged.
        if (mSdlDev != null && mSdlDev.isOnline()){
            //只有在线才控制
            ret = SdlModule.jniSdlCubeCenterRtcExt(mStyle, DEF_COOR_LEN, DEF_COOR_LEN, DEF_Z, mSdlDev.getHandle()
                    , JniUtil.toJniClassName(ClibSdlPixPoint.class), point, DEF_SIZE);
        }
        Log.Fragment.d("send cmd point {x=%d, y=%d, z=%d, rgb=%d, w=%d, c=%d} ret=%d", point.mX, point.mY
                , point.mZ, point.mRgb, point.mW, point.mC, ret);
    }

    @Override
    public void onKitEventReceived(int kitEvent, int objHandle, int arg0) {
        switch (kitEvent){
            case 4:
                initDatas();
                break;
        }
    }
}
