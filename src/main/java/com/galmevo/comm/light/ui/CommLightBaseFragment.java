/*
 * Base for light control pages that share one setup path. initField reads the control helper from
 * the arguments. initDatas rebuilds the helper's data, sets the title, adopts the primary device
 * handle, requires power control, picks the command spacing, and then lets the subclass take its
 * own implementations through initLightData. While the page is resumed it listens for device info
 * events on its handle, and each event reruns initDatas and refreshes the UI through mCmdHandler.
 */
package com.galmevo.comm.light.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukit.tools.common.CommCmdHandler;

/**
 * 旧版灯控制页面的基类: 从参数 "key.light.ctrl.helper" 取控制助手, 取开关控制实现, 子类取其他
 * 控制实现; 页面显示时收到本设备的事件 4 重新加载。
 */
public abstract class CommLightBaseFragment extends BaseFragment implements KitEventHandler {
    /** 发送局域网指令间隔时间 */
    private static final int SEND_WIFI_CMD_SPACE = 100;
    /** 发送广域网指令间隔时间 */
    private static final int SEND_CMD_SPACE = 300;

    protected LightControlHelper mCtrlHelper;
    protected LightPowerInterface mPowerCtrlImpl;
    /**
     * WAN spacing applies until initDatas runs.
     */
    private int mCmdSpace = SEND_CMD_SPACE;

    @Override
    protected void initField() {
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
    }

    @Override
    protected boolean initDatas() {
        if (mCtrlHelper == null) {
            return false;
        }
        mCtrlHelper.createData();
        setTitle(mCtrlHelper.getName());
        BaseDev dev = mCtrlHelper.getPrimDev();
        // A handle that is already set is kept; multi-light helpers have no primary device, so the
        // handle may stay 0.
        if (dev != null && mHandle == 0) {
            mHandle = dev.getHandle();
        }
        LightPowerInterface power = mCtrlHelper.getLightImpl(LightPowerInterface.class);
        if (power == null) {
            return false;
        }
        mPowerCtrlImpl = power;
        // LAN devices use the shorter spacing of 100 and others use 300; subclasses read it
        // through getCmdSpace.
        mCmdSpace = mCtrlHelper.isLanDev() ? SEND_WIFI_CMD_SPACE : SEND_CMD_SPACE;
        return initLightData(mCtrlHelper);
    }

    protected abstract boolean initLightData(@NonNull LightControlHelper ctrlHelper);

    protected int getCmdSpace() {
        return mCmdSpace;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // With handle 0 no event is registered, so the page never refreshes on its own.
        if (mHandle != 0) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, KitUeEventProc.EV_DEV_INFO);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int code, int arg1, int arg2) {
        UiUtils.Dev.logKitEvent(this, code, arg1, arg2);
        if (code == KitUeEventProc.EV_DEV_INFO) {
            mCmdHandler.doCmdRefresh();
        }
    }

    protected CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int key, boolean fromUser, Object value) {
        }

        @Override
        public void doRefresh() {
            // A refresh reruns the whole setup, including createData, and skips the UI update when
            // setup fails.
            if (initDatas()) {
                refreshPageUi();
            }
        }
    };

    /**
     * 命令发出后刷新一遍界面, 稍后再按设备上报的状态刷新
     */
    public void onCmdHappened() {
        mCmdHandler.onHappened(0, null);
    }
}
