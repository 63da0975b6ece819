/*
 * Displays one water valve's on/off control page. initDatas binds the device for mHandle and seeds
 * mWaterPower from its reported state. Tapping the power image flips that flag, redraws at once,
 * then passes the new value to mCmdHandler, whose doAction sends it to the device. Between resume
 * and pause the fragment receives kit events for its handle, and those events either recheck
 * online status or reload the state from the device. The water animation plays only while the flag
 * is on, and it is stopped on pause.
 */
package com.galmevo.mcbwatervalve.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbwatervalve.R;
import com.galmevo.mcbwatervalve.data.ClibWaterValveStat;
import com.galmevo.mcbwatervalve.dev.McbWaterValveSlave;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

public class McbWaterValveControlFragment extends BaseFragment implements KitEventHandler {
    private McbWaterValveSlave mWaterValveSlave = null;
    private AnimationDrawable mAnimationDrawable = null;

    private ImageView mImgVPower, mImgVWater;
    private boolean mWaterPower = false;

    /** 水阀开关命令 */
    private final static int CMD_KEY_POWER = 240;

    /**
     * doAction acts only for CMD_KEY_POWER and only once a device is bound. Its obj is the value
     * given to onHappened. doRefresh rebuilds the page from the device through
     * refreshPageUi(true), not from the local flag.
     */
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        protected void doAction(int cmdKey, boolean tag, Object obj) {
            if (cmdKey == CMD_KEY_POWER && mWaterValveSlave != null) {
                // This cast relies on callers passing a boolean, as the click handler does with
                // mWaterPower.
                boolean onOff = (Boolean) obj;
                int ret = mWaterValveSlave.ctrlWaterValveOnOff(onOff);
                Log.Fragment.i("ctrl water valve, onoff = %s, ret = %d", obj, ret);
            }
        }

        @Override
        protected void doRefresh() {
            refreshPageUi(true);
        }
    };

    @Override
    protected boolean initDatas() {
        // The method returns true only when the handle maps to a McbWaterValveSlave. If the stat
        // is null, mWaterPower keeps its previous value.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbWaterValveSlave) {
            mWaterValveSlave = (McbWaterValveSlave) dev;
            ClibWaterValveStat stat = mWaterValveSlave.getWaterValveStat();
            if (stat != null) {
                mWaterPower = stat.isStateOn();
            }
        }
        return mWaterValveSlave != null;
    }

    @Override
    protected void initField() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mwvl_fragment_water_valve_control);
    }

    @Override
    protected void initView() {
        mImgVPower = (ImageView) findViewById(R.id.imgv_water_valve_power);
        mImgVWater = (ImageView) findViewById(R.id.imgv_water_valve_anim);

        setOnClickListener(mImgVPower);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册设备事件范围 0 ~ 99
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        // Event listening ends here, matching the registration in onCompatResume, so hidden pages
        // get no device events.
        mCmdHandler.releaseAll();
        stopAnimationDrawable();
    }

    private void stopAnimationDrawable() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mImgVPower) {
            // The flag is flipped and the UI redrawn before the command is issued, so the page
            // shows the requested state immediately. A later refreshPageUi(true) re-reads the
            // device and overrides it.
            mWaterPower = !mWaterPower;
            refreshPageUi();
            mCmdHandler.onHappened(CMD_KEY_POWER, mWaterPower);
        }
    }

    /**
     * When isInit is true, initDatas runs again, so mWaterPower is replaced by the device's
     * current state before the offline check and the parent refresh.
     */
    @Override
    protected void refreshPageUi(boolean isInit) {
        // 初始化失败, 直接返回
        if (isInit && !initDatas()) {
            return;
        }
        // 检查设备在线状况
        checkDevOffline(mWaterValveSlave);

        // 父类刷新UI
        super.refreshPageUi(isInit);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        if (mWaterPower) {
            // 开阀
            mImgVPower.setImageResource(R.drawable.mwvl_power_on);

            // 如果动画没有播放, 播放放水动画
            if (mAnimationDrawable == null || !mAnimationDrawable.isRunning()) {
                // The off branch swaps in a static background and nulls the drawable, so turning
                // on again must reload the animation resource and fetch it fresh. The cast assumes
                // that resource yields an AnimationDrawable.
                mImgVWater.setBackgroundResource(R.drawable.mwvl_anim_water_on);
                mAnimationDrawable = (AnimationDrawable) mImgVWater.getBackground();
                mAnimationDrawable.start();
            }
        } else {
            // 关阀
            mImgVPower.setImageResource(R.drawable.mwvl_power_off);
            // The animation is stopped before its background is replaced, leaving no running
            // drawable detached from the view.
            stopAnimationDrawable();
            mImgVWater.setBackgroundResource(R.drawable.mwvl_water_off);
        }
    }

    @Override
    public void onKitEventReceived(int eventType, int handle, int eventId) {
        UiUtils.Dev.logKitEvent(this, eventType, handle, eventId);
        // Types 1 to 3 only re-bind the device and check whether it is online. Type 4 does a full
        // state reload and redraw. All other types are ignored.
        switch (eventType) {
            case 1:
            case 2:
            case 3:
                if (initDatas()) {
                    checkDevOffline(mWaterValveSlave);
                }
                break;
            case 4:
                refreshPageUi(true);
                break;
            default:
                break;
        }
    }

}
