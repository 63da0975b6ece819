package com.galmevo.base.api;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.List;

/**
 * 设备设置页的内容接口：设置页（CmpgDeviceSettingFragment 等）把生命周期、按键、SDK 事件和
 * 命令结果交给它，并从它取得列表项。
 */
public interface DevSettingInterface {
    /**
     * 处理命令结果
     *
     * @return true 已处理，false 由页面立即刷新
     */
    boolean doCmdAction(int handle, Object extra);

    /** 设置设备句柄 */
    void setHandle(int devHandle);

    /** 设置页面的命令处理器 */
    boolean setCmdHandler(CommCmdHandler cmdHandler);

    /** 按键事件，true 表示已处理 */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /** 设置所在页面 */
    void setPageFragment(@NonNull BaseFragment pageFragment);

    /** SDK 事件，true 表示已处理 */
    boolean onKitEventReceived(int kitType, int subType, int kitEvent);

    /** 初始化数据，false 表示设备不存在 */
    boolean initData(@NonNull BaseFragment pageFragment);

    /** 设置页的列表项 */
    List<BaseHolderData> provideItemData(Void data);

    /** 子页面返回的结果 */
    void onFragmentResult(int requestCode, int resultCode, Intent data);

    /** 页面离开时释放 */
    boolean releaseAll();
}
