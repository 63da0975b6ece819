/*
 * Shows an on/off power screen for a light device described by a LightControlHelper that arrives
 * through the launching Bundle. initField reads the helper back, and initDatas builds its data,
 * resolves the primary device and handle, and looks up the power interface. initView binds the
 * ring animation and power button, and a tap goes through the command handler, which sets the
 * power and then redraws. The ring animates while power reads on and stops otherwise. While
 * resumed, the fragment listens for event code 4 on its handle and asks the command handler to
 * refresh.
 */
package com.galmevo.comm.light.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.view.widget.DrawRingView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

/**
 * <p>Description: 60类的界面Fragment</p>
 *
 */
public class SmartSwitch60Fragment extends BaseFragment implements KitEventHandler {
    /**
     * doAction redraws only when setPower returns 0, and doRefresh redraws only when initDatas
     * found a power interface.
     */
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int seq, boolean isLong, Object param) {
            // 界面操作音
            CommSoundHelper.getInstance().playSound(7);
            // param is the target state, the inverse of the current power as sent by the click
            // callback.
            boolean power = (Boolean) param;
            // 设置电源
            int ret = mPowerImpl.setPower(power);
            if (ret == 0) {
                refreshPageUi();
            }
            Log.Fragment.d("mcb light switch power set ret=" + ret);
        }

        @Override
        public void doRefresh() {
            if (initDatas()) {
                refreshPageUi();
            }
        }
    };

    // 多控助手
    private LightControlHelper mCtrlHelper;

    private BaseDev mBaseDev;
    private LightPowerInterface mPowerImpl;

    private DrawRingView mLightRing;

    /**
     * The helper travels as a Serializable under the same key that initField reads.
     */
    public static void showThisPage(Context context, int handle, LightControlHelper helper) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putSerializable("key.light.ctrl.helper", helper);

        SimpleActivity.startFragment(context, SmartSwitch60Fragment.class, bundle);
    }

    @Override
    protected void initField() {
        // 设置控制条为新UI样式
        mCtrlBarHelper.setTitleBarNewStyle();
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
    }

    @Override
    protected boolean initDatas() {
        if (mCtrlHelper == null){
            return false;
        }
        mCtrlHelper.createData();
        setTitle(mCtrlHelper.getName());

        mBaseDev = mCtrlHelper.getPrimDev();
        // A handle already set is kept, and the primary device's handle is used only when the
        // handle is still 0.
        if (mBaseDev != null && mHandle == 0) {
            mHandle = mBaseDev.getHandle();
        }

        LightPowerInterface powerImpl = mCtrlHelper.getLightImpl(LightPowerInterface.class);
        // A failed lookup keeps any earlier mPowerImpl but makes the method return false.
        if (powerImpl != null) {
            mPowerImpl = powerImpl;
        }
        return powerImpl != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmlt_fragment_switch_60);
    }

    @Override
    protected void initView() {
        mLightRing = (DrawRingView) findViewById(R.id.cmlt_drv_anim);
        mLightRing.setRingColor(getColor(R.color.cmlt_smart_switch_btn));
        setOnClickListener(findViewById(R.id.cmlt_btn_power));

        // The settings pop-menu is added only for a single, known device, not for multi-control
        // groups.
        if (mBaseDev == null || mCtrlHelper.isMultCtrl()) {
            return;
        }

        // 添加跳转按钮
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A device without a settings interface ignores the tap.
                if (mBaseDev.getDevSettingInterface() != null) {
                    SimpleActivity.startFragment(getContext(), CmpgDeviceSettingFragment.class, mBaseDev.getHandle());
                }
            }
        });
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        if (view.getId() == R.id.cmlt_btn_power) {
            // Power is read again after the command, so the animation follows the state the device
            // now reports.
            mCmdHandler.onHappened(0, !mPowerImpl.getPower());
            if(mPowerImpl.getPower()){
                startAnim();
            }else {
                stopAnim();
            }
        }
    }

    private void startAnim(){
        mLightRing.startAnim();
    }
    private void stopAnim(){
        if(null != mLightRing){
            mLightRing.stopAnim();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registering on resume and unregistering on pause limits events to the time the page is
        // in front.
        ShareData.sKitEventDispatcher.registerEvent(this, this.mHandle, 4);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        if(mPowerImpl.getPower()){
            startAnim();
        }else {
            stopAnim();
        }
    }

    @Override
    public void onKitEventReceived(int event, int what, int arg2) {
        switch (event) {
            case 4:
                mCmdHandler.doCmdRefresh();
                break;
        }
    }
}
