/*
 * Drives every scene light from one place, going gateway by gateway over the relation map that
 * ZHLightHelper builds, keyed by gateway handle. Gateway lights are reached through a gateway
 * group found by the fixed group name: setZhLightGroup creates or updates that group, and the
 * power, colour and random-mode calls act on whichever group carries the name at call time.
 * Without that group a gateway is skipped, because getGroupCtrlHelper returns null for it.
 * controlSdl sends a media action and then a play or stop scene command to each gateway.
 */
package com.galmevo.sdlm.helper;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.galmevo.base.api.Group;
import com.galmevo.comm.light.ctrl.LightCmdCtrlImpl;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.impl.helper.LightDelayValueInterface;
import com.galmevo.mcblight.impl.helper.McbLightGroupCtrlHelper;
import com.galmevo.sdlm.SdlModule;
import com.galmevo.sdlm.data.ClibSdlActExectInfo;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

public class ZHLightAllCtrlHelper {
    /**
     * The group name that findFirstTagGroup matches; setZhLightGroup writes the same name, so the
     * two must stay equal.
     */
    public static final String SF_ZH_LIGHT_GROUP_NAME = "SDL-LightGroup";

    /**
     * Media action codes passed to jniSdlMediaCtrl, numbered from this base value; the SDL on and
     * off codes are 101 and 102.
     */
    public  static final  int MD_ACTION_BEGIN            = 100;
    public static final int MD_ACTION_SDL_ON             = MD_ACTION_BEGIN + 1;
    public static final int MD_ACTION_SDL_OFF            = MD_ACTION_BEGIN + 2;
    public static final int MD_ACTION_WELCOME_ON         = MD_ACTION_BEGIN + 3;
    public static final int MD_ACTION_WELCOME_OFF        = MD_ACTION_BEGIN + 4;
    public static final int MD_ACTION_END                = MD_ACTION_BEGIN + 100;


    public static void controlSdl(boolean isOnSdl) {
        // The media action is sent before the per-gateway scene commands.
        SdlModule.jniSdlMediaCtrl(isOnSdl ? MD_ACTION_SDL_ON : MD_ACTION_SDL_OFF, 0, 0); // 媒体控制
        ctrlSdlCmd(isOnSdl);
    }

    public static void ctrlSdlCmd(boolean isOpen) {

        ZHLightHelper mode = ZHLightHelper.getInstance();
        // Keys are gateway handles, and each gateway handle is passed as the socket argument to
        // jniSdlExec.
        final SparseArray<List<Long>> mbSlaves = mode.filterAllRelationSn();
        int size = mbSlaves.size();
        for (int i = 0; i < size; i++) {
            int gwHandle = mbSlaves.keyAt(i);
            SdlModule.jniSdlExec(gwHandle
                    , JniUtil.toJniClassName(ClibSdlActExectInfo.class)
                    , ClibSdlActExectInfo.buildPlaySceneInfo(isOpen, mode.getZHLightGateway()));
        }
    }

    private static void setZhLightGroup(@NonNull McbGwDev gwInfo, @NonNull List<Long> mbSns) {
        int mbNum = mbSns.size();
        // An empty list returns without calling into the native layer, so an existing group is
        // left untouched.
        if (mbNum <= 0) {
            return;
        }

        Group mbGroup = findFirstTagGroup(gwInfo);
        ClibMcbGwGroup info = new ClibMcbGwGroup();
        info.setName(SF_ZH_LIGHT_GROUP_NAME);
        info.setType((byte) 1);
        // Reuses the existing group's id when the name matches and sends 0 when none exists.
        info.setId((byte) (mbGroup == null ? 0 : mbGroup.getGroupId()));
        info.setSlaveSn(SysUtils.Arrays.toLongArray(mbSns));
        McbGwDev.jniMcbGroupSet(gwInfo.getHandle()   // 网关句柄
                , JniUtil.toJniClassName(ClibMcbGwGroup.class)  // 参数类名
                , info                                          // 参数
        );

    }

    /**
     * Only calls the helper's controlAllZHLight when at least one gateway returned a nonzero code.
     */
    public static void controlAllZHLightByGroup(boolean isOnAllLight, int rgbColor,
                                                LightDelayValueInterface delayValueImpl) {
        boolean isChanged = false;
        ZHLightHelper mode = ZHLightHelper.getInstance();
        final SparseArray<List<Long>> mbSlaves = mode.filterAllRelationSn();
        int size = mbSlaves.size();
        for (int i = 0; i < size; i++) {
            int gwHandle = mbSlaves.keyAt(i);
            List<Long> mbSns = mbSlaves.valueAt(i);
            McbGwDev gwInterface = SdlModule.findGwDevByHandle(gwHandle);
            if(gwInterface == null || mbSns == null) {
                continue;
            }

            final int code = controlGroup(gwInterface, isOnAllLight, rgbColor, delayValueImpl);
            // Any nonzero result counts, including the -1 that controlGroup returns when the
            // gateway has no named group or no usable interface.
            if(code != 0) {
                isChanged = true;
            }

        }

        if(isChanged) {
            mode.controlAllZHLight(isOnAllLight);
        }
    }

    /**
     * Colour is only sent when turning on with a nonzero colour and the group has an RGB
     * interface; otherwise the call falls back to setting power, and -1 means neither interface
     * was usable.
     */
    private static int controlGroup(@NonNull McbGwDev gwInfo, boolean isOnAllLight, int rgbColor,
                                    LightDelayValueInterface delayValueImpl) {
        McbLightGroupCtrlHelper mGroupHelper = getGroupCtrlHelper(gwInfo);
        if(mGroupHelper == null) {
            return -1;
        }
        // The delay-value handler is set before the control call so that call can use it.
        mGroupHelper.setLightDelayValueImpl(delayValueImpl);
        if(isOnAllLight && rgbColor != 0) {
            LightRgbInterface rgb = mGroupHelper.getLightImpl(LightRgbInterface.class);
            if (rgb != null) {
                return rgb.setRgb(rgbColor);
            }
        }

        LightPowerInterface power = mGroupHelper.getLightImpl(LightPowerInterface.class);
        if(power!= null) {
            return power.setPower(isOnAllLight);
        }

        return -1;
    }

    /**
     * 随机模式, 基于ZEGBEE灯在一个组里面
     * @param isRandom 随机模式
     * @param rgbColor 随机颜色
     * @param temperature 随机的色温
     */
    public static void controlRandomModeByGroup(boolean isRandom, int rgbColor, int temperature) {
        SparseArray<List<Long>> mbSlaves = ZHLightHelper.getInstance().filterAllRelationSn();
        int size = mbSlaves.size();
        for (int i = 0; i < size; i++) {
            int gwHandle = mbSlaves.keyAt(i);
            List<Long> mbSns = mbSlaves.valueAt(i);
            McbGwDev gwInfo = SdlModule.findGwDevByHandle(gwHandle);
            if(gwInfo == null || mbSns == null) {
                continue;
            }

            McbLightGroupCtrlHelper mGroupHelper = getGroupCtrlHelper(gwInfo);
            LightRgbInterface rgb = mGroupHelper != null ? mGroupHelper.getLightImpl(LightRgbInterface.class) : null;
            if (rgb instanceof LightCmdCtrlImpl) {
                ((LightCmdCtrlImpl)rgb).setOriginalData(new int[] {1, rgbColor, temperature});
                // Mode 72 is used in random mode and mode 7 otherwise; only RGB interfaces that
                // are LightCmdCtrlImpl get either.
                rgb.setModeId((byte)(isRandom ? 72 : 7));
            }
        }
    }

    /**
     * Writes the named group on each gateway, with that gateway's serial list from the relation
     * map as members.
     */
    public static void setZhLightGroup() {
        SparseArray<List<Long>> mbSlaves = ZHLightHelper.getInstance().filterAllRelationSn();
        int size = mbSlaves.size();
        for (int i = 0; i < size; i++) {
            int gwHandle = mbSlaves.keyAt(i);
            List<Long> mbSns = mbSlaves.valueAt(i);
            McbGwDev gwInfo = SdlModule.findGwDevByHandle(gwHandle);
            if(gwInfo == null || mbSns == null) {
                continue;
            }

            setZhLightGroup(gwInfo, mbSns);
        }
    }

    /**
     * Builds a new helper on every call and fills it with createData before returning, so nothing
     * is cached between calls.
     */
    private static McbLightGroupCtrlHelper getGroupCtrlHelper(@NonNull McbGwDev gwInfo) {
        Group mbGroup = findFirstTagGroup(gwInfo);
        if(mbGroup != null) {
            McbLightGroupCtrlHelper groupHelper = new McbLightGroupCtrlHelper(gwInfo.getHandle(), mbGroup.getGroupId());
            groupHelper.createData();
            return groupHelper;
        }
        return null;
    }

    /**
     * Returns the first non-null group whose name equals the fixed name, or null when the list is
     * null or empty or no group matches.
     */
    static private Group findFirstTagGroup(@NonNull McbGwDev gwInfo) {
        final List<Group> groups = gwInfo.getAllGroups();
        if(groups == null || groups.size() <= 0) {
            return null;
        }

        for (Group group : groups) {
            if(group == null) {
                continue;
            }
            if(SF_ZH_LIGHT_GROUP_NAME.equals(group.getGroupName())) {
                return group;
            }
        }
        return null;
    }
}
