/*
 * Registers the light module with the module framework and declares the native calls and
 * control-mode bytes used to drive lights. init() first calls the native module init, then appends
 * a copy descriptor for each light data class to a list that getJniClass() hands back, so that
 * list is empty until init() has run. Calling init() a second time appends the same descriptors
 * again. The controllers in this package pass the mode constants as the mode byte of the native
 * send methods. The two static builders create tab entries that open the picture and scene
 * fragments in the control-bar style.
 */
package com.galmevo.comm.light;

import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.data.LightBeltInfo;
import com.galmevo.comm.light.data.LightCOnlyInfo;
import com.galmevo.comm.light.data.LightLayerInfo;
import com.galmevo.comm.light.data.LightRgbCInfo;
import com.galmevo.comm.light.data.LightRgbInfo;
import com.galmevo.comm.light.data.LightRgbWcInfo;
import com.galmevo.comm.light.data.LightWcOnlyInfo;
import com.galmevo.comm.light.data.element.LightC;
import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.data.element.LightWc;
import com.galmevo.comm.light.ui.CommLightPictureFragment;
import com.galmevo.comm.light.ui.ui60.CommLightScene60Fragment;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

public class CommLightModule implements ModuleInterface{

    private static final String NAME = "module_comm_light";
    /**
     * Filled only by init() and returned as the same list, not a copy, so callers see and can
     * change it.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();
    /**
     * Mode bytes given as the mode argument of the native send calls; the layer controller picks
     * WC_UPPER, WC_LOWER or WC_DOUBLE from its current layer, and the RGB controller sends RGB.
     */
    public static final byte LIGHT_CTRL_MODE_WC_LOWER   = (byte) 0x09;
    public static final byte LIGHT_CTRL_MODE_WC_UPPER   = (byte) 0x08;
    public static final byte LIGHT_CTRL_MODE_WC_DOUBLE  = (byte) 0x0A;
    public static final byte LIGHT_CTRL_MODE_RGB        = (byte) 0x0B;
    public static final byte LIGHT_CTRL_MODE_C_ONLY     = (byte) 0x0E;

    public static final byte LIGHT_CTRL_MODE_POWER_SWITCH = (byte) 0x0D;

    public static final byte LIGHT_CTRL_MODE_BELT       = (byte) 0x0F;

    /**
     * These two values are not used in this class.
     */
    public static final byte LED_UI_TBL_WC              = (byte) 0x14;
    public static final byte LED_UI_TBL_MODE            = (byte) 0x15;

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // The native side is initialised before any descriptor is gathered.
        jniInitModule();
        // Adds one descriptor per data class, including the element types and the info types built
        // from them.
        mClassCopyInfos.add(JniUtil.getCopyInfo(BaseLight.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightRgb.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightC.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightWc.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightBeltInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightCOnlyInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightLayerInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightRgbCInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightRgbInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightRgbWcInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightWcOnlyInfo.class));
        // Always returns 0, whatever the native init returned.
        return 0;
    }

    @Override
    public void run() {

    }

    @Override
    public void release() {

    }

    @Override
    public void procCompatible(String packageName) {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // Returns an empty list if init() has not run yet.
        return mClassCopyInfos;
    }

    private static native int jniInitModule();
    /**
     * 设置是否显示分段调光，及当前的分段调光状态
     * @param enable 是否显示
     * @param status 当前的分段调光状态，用户选择
     */
    public static native int jniMcbSetFenduan(int handle, boolean enable, boolean status);
    /**
     * 发送单路灯控制命令
     * @param mode 控制模式
     * @param data 具体的调光参数
     */
    public static native int jniMcbLightCtrl(int mcbHandle, byte mode, String data, BaseLight baseLight);

    /**
     * 发送控制全部灯的命令
     * @param mode 控制模式
     * @param data 具体的调光参数
     */
    public static native int jniMcbLightGroupCtrlAll(int mcbHandle, byte mode, String data, BaseLight baseLight);

    /**
     * 发送远程控制灯光的命令
     * @param rmtId
     * @param lightId
     * @param mode 控制模式
     * @param data 具体的调光参数
     * @param attr
     */
    public static native int jniMcbLightRmtCtrl(int mcbHandle, int rmtId, byte lightId, byte mode, String data, BaseLight attr);

    /**
     * 发送各种查询命令
     * @param queryType 查询的命令类型
     */
    public static native int jniMcbQueryImpl(int mcbHandle, int queryType);

    /**
     * 发送单路灯控制命令
     * @param mode 控制模式
     * @param data 具体的调光参数
     */
    public static native int jniYsLightCtrl(int mcbHandle, byte mode, String data, BaseLight baseLight);

    /**
     * 发送分组控制命令
     * @param groupId 控制分组id
     * @param mode 控制模式
     * @param data 具体的调光参数
     */
    public static native int jniMcbLightGroupCtrl(int mcbHandle, byte groupId, byte mode, String data, BaseLight baseLight);

    /**
     * Each call builds a new item with the picture icon and label.
     */
    public static BaseTabFragment.TabItemData buildPictureTabItem() {
        return new BaseTabFragment.TabItemData(CommLightPictureFragment.class, R.drawable.cmlt_tab_picture,
                R.string.cmlt_tab_picture).setCtrlBar60Style();
    }

    /**
     * Same as the picture tab but opens the scene fragment.
     */
    public static BaseTabFragment.TabItemData buildSceneTabItem() {
        return new BaseTabFragment.TabItemData(CommLightScene60Fragment.class, R.drawable.cmlt_tab_scene,
                R.string.cmlt_tab_scene).setCtrlBar60Style();
    }
}
