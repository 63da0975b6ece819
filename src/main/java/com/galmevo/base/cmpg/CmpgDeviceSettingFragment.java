/*
 * Shows a device's settings list, built by a settings object taken from the device or, failing
 * that, a default one, and hands key presses, kit events, command results and child-page results
 * to that object before doing anything itself. initDatas wires the object to the handle, this page
 * and mCmdHandler, and refreshPageUi then asks it for list items. Kit events are taken only
 * between resume and pause, and pause also releases pending commands. The state request,
 * CMD_GET_STATE_INFO, reaches the SDK at most once per showing because mStateRequested is reset on
 * every resume.
 */
package com.galmevo.base.cmpg;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.api.impl.DevSettingItemDecoration;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleSpaceItemDecoration;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 设备设置页：显示设备 {@link BaseDev#getDevSettingInterface()} 给出的设置项（常见问题、
 * 设备信息、检查升级、定时、远程重启、桌面快捷方式、铃声...），并把按键、SDK 事件、命令结果和
 * 子页面结果交给它处理。设备由 extra "bf.k.handle" 指定。
 */
public class CmpgDeviceSettingFragment extends BaseListFragment implements KitEventHandler {
    /**
     * 设置内容构建升级项时用这个命令请求设备状态（DefaultDevSettingImpl.invokedGetStateInfoMethod）
     */
    private static final int CMD_GET_STATE_INFO = Integer.MIN_VALUE;

    /**
     * Assigned only while null, so a repeated initDatas keeps the same settings object and its
     * state.
     */
    private DefaultDevSettingImpl mDevSetInterface = null;
    /** 本次显示期间是否已向 SDK 请求过设备状态 */
    private boolean mStateRequested = false;

    /**
     * 打开设备的设置页
     */
    public static void showThisPage(@NonNull Context context, int handle) {
        // The handle travels as the fragment argument and comes back as mHandle.
        SimpleActivity.startFragment(context, CmpgDeviceSettingFragment.class, handle);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // 设备不存在时不显示本页
        if (dev == null) {
            return false;
        }
        // Reuse the existing object; only the first successful init asks the device for one.
        if (mDevSetInterface == null) {
            mDevSetInterface = dev.getDevSettingInterface();
        }
        // 设备没有自己的设置内容时显示默认设置（设备信息、检查升级）
        if (mDevSetInterface == null) {
            mDevSetInterface = new Default60DevSettingImpl();
        }
        // Wiring is redone on every init, even for a reused object, and must happen before
        // refreshPageUi calls initData and callListItemsData.
        mDevSetInterface.setHandle(mHandle);
        mDevSetInterface.setPageFragment(this);
        mDevSetInterface.setCmdHandler(mCmdHandler);

        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // The default settings get a themed background (-1 as fallback colour) and plain spacing;
        // device-specific settings use their own divider decoration.
        if (mDevSetInterface instanceof Default60DevSettingImpl) {
            setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, -1));
            setItemDecoration(new SimpleSpaceItemDecoration());
        } else {
            setItemDecoration(new DevSettingItemDecoration(getContext()));
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Cleared so the first list build after each resume sends the state request again.
        mStateRequested = false;
        // 设备的全部事件，以及不带句柄的控制失败事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99999);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 1403);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Pairs with the registrations in onCompatResume, so no kit event reaches the page while
        // it is paused.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mCmdHandler.releaseAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null when initDatas returned false because the device was missing.
        if (mDevSetInterface != null) {
            mDevSetInterface.releaseAll();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // initData 取当前设备（从子页返回后的一次刷新除外），设备已不存在时保留原列表
        if (mDevSetInterface == null || !mDevSetInterface.initData(this)) {
            return;
        }
        List<BaseHolderData> datas = mDevSetInterface.callListItemsData(null);
        // A null or empty item list leaves the list already shown in place.
        if (!SysUtils.Arrays.isEmpty(datas)) {
            updateListDatas(datas);
        }
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // The settings object gets first chance; true means it consumed the event and no refresh
        // follows.
        if (mDevSetInterface != null && mDevSetInterface.onKitEventReceived(event, handle, err)) {
            return;
        }
        // 设备信息变化 (0~99) 时刷新设置项
        if (event >= 0 && event <= 99) {
            refreshPageUi();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mDevSetInterface != null && mDevSetInterface.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mDevSetInterface != null) {
            mDevSetInterface.onFragmentResult(requestCode, resultCode, data);
        }
    }

    /**
     * Built with the instance, so it already exists when initDatas passes it to the settings
     * object.
     */
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void onHappened(int key, Object extra) {
            // 列表每次构建都会请求状态：每次显示只向 SDK 请求一次，状态到达的事件再刷新列表
            if (key == CMD_GET_STATE_INFO) {
                if (!mStateRequested) {
                    mStateRequested = true;
                    ShareData.sDataManager.updateDevStatInfo(mHandle);
                }
                return;
            }
            // Every other key gets the default handling.
            super.onHappened(key, extra);
        }

        @Override
        public void doAction(int sessionId, boolean success, Object extra) {
            // 设置内容没有处理的命令结果，立即刷新页面
            if (mDevSetInterface != null && !mDevSetInterface.doCmdAction(sessionId, extra)) {
                mCmdHandler.doRefreshNow();
            }
        }

        @Override
        public void doRefresh() {
            // Reached through doRefreshNow when a command result was not handled by the settings
            // object.
            refreshPageUi();
        }
    };
}
