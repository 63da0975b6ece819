/*
 * Registers the SDL module with the host framework and gives the rest of the module static lookups
 * into the shared device API. The framework calls init first, which loads native state and
 * collects the copy descriptors for the three data classes that getJniClass later hands back. run
 * registers two named generators on the shared mediator, each answering with a Parcel that names a
 * fragment class, and release unregisters the same two names. The static helpers all read
 * UiShareData.sApiFactory and narrow its results by instanceof, so a device of the wrong type
 * comes back as null or is left out of a list.
 */
package com.galmevo.sdlm;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.sdlm.data.ClibSdlActExectInfo;
import com.galmevo.sdlm.data.ClibSdlExeCtrl;
import com.galmevo.sdlm.data.ClibSdlPixPoint;
import com.galmevo.sdlm.ui.SdlControlFragment;
import com.galmevo.sdlm.ui.SdlLightCtrlFragment;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.protocol.channel.CustomMediator;
import com.galmevo.wukit.protocol.channel.IDataGenerator;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class SdlModule implements ModuleInterface {
    private static final String NAME = "module_sdl";
    /**
     * Filled by init and returned as is by getJniClass, so it is empty until init has run; a
     * second init call would append the three descriptors again.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public int init() {
        // Native setup runs before the copy descriptors are built.
        jniInitModule();

        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSdlActExectInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSdlPixPoint.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSdlExeCtrl.class));
        return 0;
    }

    @Override
    public void release() {
        // Uses the same two keys that run registers, so a generator from run is not left on the
        // mediator after release.
        CustomMediator.getMediator().unregisterGenerator("cmty.genera.sdl");
        CustomMediator.getMediator().unregisterGenerator("gw.genera.sdl.point");
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public void run() {
        // The reply Parcel holds the fragment class name followed by its show-page Bundle, and a
        // reader must take them in that order; the incoming Parcel is ignored.
        CustomMediator.getMediator().register("cmty.genera.sdl", new IDataGenerator() {
            @NonNull
            @Override
            public Parcel getGeneraData(@Nullable Parcel object) {
                Parcel action = Parcel.obtain();
                action.writeString(SdlControlFragment.class.getName());
                action.writeBundle(SdlControlFragment.buildShowPageBundle());
                return action;
            }
        });

        // Unlike the community generator, this reply holds only the fragment class name and no
        // Bundle.
        CustomMediator.getMediator().register("gw.genera.sdl.point", new IDataGenerator() {
            @NonNull
            @Override
            public Parcel getGeneraData(@Nullable Parcel object) {
                Parcel action = Parcel.obtain();
                action.writeString(SdlLightCtrlFragment.class.getName());
                return action;
            }
        });

    }

    // 获取当前所在社区
    public static CmntyUiInfo getCurrentCmntyInfo() {
        // Returns a community only when the shared factory is a CmntyApiFactory with a link
        // interface and a list entry whose handle equals the current handle; every other case
        // falls through to null.
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            CmntyUserInterface lnkgInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
            if (lnkgInterface != null) {
                int curHandle = lnkgInterface.getCurCmntyHandle();
                List<CmntyUiInfo> cmntyUiInfoList = lnkgInterface.getCmntyList();
                if (cmntyUiInfoList != null) {
                    for (CmntyUiInfo uiInfo : cmntyUiInfoList) {
                        if (uiInfo != null && uiInfo.getHandle() == curHandle) {
                            return uiInfo;
                        }
                    }
                }
            }
        }
        return null;
    }
    // 获取当前所在社区ID
    public static int getCurrentCmntyId() {
        // 0 is the result both when no current community is found and when the found community's
        // id is 0, so a caller cannot tell the two apart.
        CmntyUiInfo uiInfo = getCurrentCmntyInfo();
        if (uiInfo != null) {
            return uiInfo.getId();
        }
        return 0;
    }

    public static List<McbGwDev> getAllGwDev() {
        // Looks up the gateway branch by the fixed key; a missing branch leaves gwDevs null, which
        // the empty check below treats as no gateways.
        BranchDev branchDev = UiShareData.sApiFactory.getBranchDevs("branch.McbGwDev");
        List gwDevs = null;
        if (branchDev != null) {
            gwDevs = branchDev.getDevList();
        }

        // The result is never null: an empty list comes back when there are no gateways, and
        // entries that are not McbGwDev are skipped.
        List<McbGwDev> gwDevList = new ArrayList<>();
        if (SysUtils.Arrays.isEmpty(gwDevs)) {
            return gwDevList;
        }

        for (Object baseDev : gwDevs) {
            if (baseDev instanceof McbGwDev) {
                gwDevList.add((McbGwDev) baseDev);
            }
        }

        return  gwDevList;
    }

    /**
     * Returns an empty list when the serial number does not resolve to a gateway; of that
     * gateway's slaves only authorized light slaves are kept.
     */
    public static List<McbLightSlave> getAllLightSlaveByGwSn(long gatewaySn) {
        List<McbLightSlave> devList = new ArrayList<>();
        BaseDev baseDev = UiShareData.sApiFactory.getDev(gatewaySn);

        if (baseDev instanceof McbGwDev) {
            McbGwDev dev = (McbGwDev)baseDev;
            for (MacbeeSlave slave : dev.getAllMacbeeSlaves()) {
                if (slave instanceof McbLightSlave
                        && slave.isAuthorized()  // 只保留已授权的设备
                        ) {
                    devList.add((McbLightSlave)slave);
                }
            }
        }

        return  devList;
    }

    /**
     * getDev is called with an int here and with a long in findLightSlaveBySn, so which overload
     * of the factory runs depends on the argument type.
     */
    public static McbGwDev findGwDevByHandle(int gwHandle) {
        BaseDev gwSlave = UiShareData.sApiFactory.getDev(gwHandle);
        if (gwSlave instanceof McbGwDev) {
            return (McbGwDev)gwSlave;
        }
        return null;
    }

    public static McbLightSlave findLightSlaveBySn(long slaveSn) {
        BaseDev lightSlave = UiShareData.sApiFactory.getDev(slaveSn);
        if (lightSlave instanceof McbLightSlave) {
            return (McbLightSlave)lightSlave;
        }
        return null;
    }

    public static McbLightSlave findLightSlaveByHandle(int slaveHandle) {
        BaseDev lightSlave = UiShareData.sApiFactory.getDev(slaveHandle);
        if (lightSlave instanceof McbLightSlave) {
            return (McbLightSlave)lightSlave;
        }
        return null;
    }

    /**
     * Called once from init before anything else in the module.
     */
    private static native int jniInitModule();

    /**
     * 
     * @param dhProxySock 设备代理socket ID
     * @param calckey 调用者的识别关键字
     * @param parmas 其他参数
     * @param value 具体控制值
     */
    public static native int jniSdlCubeCenterRtc(int dhProxySock, String calckey, ClibSdlPixPoint parmas, int value);
    /**
     * Takes the same socket, key, pixel point and value as jniSdlCubeCenterRtc, with four more int
     * arguments in front of the key.
     */
    public static native int jniSdlCubeCenterRtcExt(int dhProxySock, int groupId, int devType, int subType, int subRtcCmd, String calckey, ClibSdlPixPoint parmas, int value);

    /**
     *
     * @param dhProxySock 设备代理socket ID
     * @param calckey 调用者的识别关键字
     * @param info 请求数据
     */
    public static native int jniSdlExec(int dhProxySock, String calckey, ClibSdlActExectInfo info);
    /**
     * @param calckey 调用者的识别关键字
     * @param info 请求数据
     */
    public static native int jniSdlExecExt(String calckey, ClibSdlExeCtrl info);

    /**
     * Native call that takes a proxy socket and a single control value.
     */
    public static native int jniSdlLedCtrl(int dhProxySock, int value);

    /**
     *
     * @param action 媒体控制动作
     * @param groupId 灯光分组ID
     * @param value 控制值
     */
    public static native int jniSdlMediaCtrl(int action, int groupId, int value);

    /**
     * 实时灯效控制
     * @param deliverType 报文类型
     * @param calckey 调用者的识别关键字
     * @param lightSnArray 灯泡sn数组
     */
    public static native int jniSdlRealTimeCtrl(int deliverType, String calckey, ClibSdlPixPoint[] lightSnArray);

    // 设置连接的rtc通道
    public static native int jniSdlRtcChannelSet(int rtcSock, String calckey);

    /**
     * Native setter that takes a policy and two int values.
     */
    public static native int jniSdlRtcMapPolicySet(int rtcPolicy, int value, int extra);
    public static native int jniSdlRtcPixelMaptimesSet(int times, int value);

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public void procCompatible(String logType) {

    }
 }
