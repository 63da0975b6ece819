/*
 * Turns a McbWaterValveInfo into the app-facing water valve device. Status, icon and text come
 * from the info's state and common data, while control requests go through
 * McbWaterValveInfo.jniCtrlSimple and are mapped by KitRs.clibRsMap. It also serves history
 * records, timers and scene data. The helpers for settings, timer extras, history parsing and
 * history UI are created on first use and cached in fields; the settings and timer extras helpers
 * are given the current handle on every call. The info object is held by reference, so each read
 * reflects its latest values.
 */
package com.galmevo.mcbwatervalve.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.TmGHistoryRecordDev;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdTmGCurveUI;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.TmGMcbHisRecdUIV2Impl;
import com.galmevo.history.data.ClibHisRecdCurveItem;
import com.galmevo.history.data.ClibTmGHisRecdInfo;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbwatervalve.R;
import com.galmevo.mcbwatervalve.data.ClibWaterValveStat;
import com.galmevo.mcbwatervalve.data.McbWaterValveInfo;
import com.galmevo.mcbwatervalve.impl.McbWaterValveDev60SettingImpl;
import com.galmevo.mcbwatervalve.impl.McbWaterValveHisRecdParser;
import com.galmevo.mcbwatervalve.impl.McbWaterValveTimerExtraImpl;
import com.galmevo.mcbwatervalve.impl.McbWaterValveTimerParser;
import com.galmevo.mcbwatervalve.ui.McbWaterValveTabFragment;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbWaterValveSlave extends MacbeeSlave
        implements TmGHistoryRecordDev, TimerDev, SceneDev {

    /**
     * getSwipeActions clears this set before filling it, so every call returns this same instance.
     */
    private EnhBitSet mSwipeBitSet;
    private IHisRecdParser<ClibTmGHisRecdItem> mHisRecdParser;
    private IHisRecdTmGCurveUI mHisRecdTmGUI;
    private ClibTmGHisRecdInfo mTmGHisRecdInfo;
    /** 阀门设置项 */
    private DefaultDevSettingImpl mDevSetting;
    /** 阀门定时拓展项 */
    private TimerExtraInterface mTimerExtraImpl;
    /**
     * Every reader below checks this field for null before using it.
     */
    private McbWaterValveInfo mInfo;
    /************************ Constructor ************************/
    public McbWaterValveSlave(McbWaterValveInfo info) {
        super(info);
        mInfo = info;
        mSwipeBitSet = new EnhBitSet();
        mTmGHisRecdInfo = new ClibTmGHisRecdInfo();
        mDevSetting = null;
        mTimerExtraImpl = null;
        // The history info is bound to the handle once, here. getSupportItemTypes later fills it
        // through the native curve update.
        mTmGHisRecdInfo.setDataType(HisRecdDataType.MACBEE_V4);
        mTmGHisRecdInfo.setHandle(getHandle());
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getMasterHandle() {
        /* 如果无网关信息,统一使用 0 代替  */
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.mMasterHandle : 0;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_WATER_VALVE;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.mwvl_dev_icon_in_gw;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public int getDevAttr() {
        // On maps to 1, and both off and unknown map to 2. These are the same codes that
        // ctrlDevAttr accepts as its mask.
        boolean on = isPowerOn();
        return on ? 1 : 2;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment context, int mask, int state) {
        // Only the mask chooses the action and state is ignored. Mask 1 opens the valve, 2 closes
        // it, and any other mask returns -2 without a native call.
        switch (mask) {
            case 1:
                return ctrlWaterValveOnOff(true);
            case 2:
                return ctrlWaterValveOnOff(false);
            default:
                return -2;
        }
    }

    @Override
    public EnhBitSet getSwipeActions() {
        mSwipeBitSet.clear();

        // 数据有效时才提供开关项
        if (checkDataValid()) {
            // Offers the opposite action. A valve that reads on gets 13, which doSwipeAction turns
            // into close; any other state gets 12, which opens it.
            if (isPowerOn()) {
                mSwipeBitSet.set(13);
            }
            else {
                mSwipeBitSet.set(12);
            }
        }
        // Set even when the data is invalid. doSwipeAction does not handle it and passes it on to
        // the superclass.
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        switch (action) {
            case 12:
                return ctrlWaterValveOnOff(true);
            case 13:
                return ctrlWaterValveOnOff(false);
            default:
                break;
        }
        return super.doSwipeAction(fragment, action);
    }

    @Override
    public int getIconRid() {
        return R.drawable.mwvl_dev_icon_water_valve;
    }

    @Override
    public int getNameRid() {
        return R.string.mwvl_dev_name;
    }

    @Override
    public int getMajorColorRid() {
        // A status resource of 0 means no special status, so the main color is used. Otherwise the
        // status resource itself is returned.
        return getCommDevStatusRes(true) == 0 ? R.color.comm_main : getCommDevStatusRes(true);
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String desc;
        int status = getCommDevStatusRes(false);
        // A nonzero status resource takes priority over the on/off text. Only status 0 falls
        // through to the power state, where an unknown state reads as shut down.
        if(status != 0){
            desc = ThemeManager.getString(status);
        }else{
            boolean isOn = isPowerOn();
            desc = isOn ? ThemeManager.getString(R.string.bsvw_comm_open)
                    : ThemeManager.getString(R.string.bsvw_comm_shutdown);
        }
        ssb.append(desc);

        // The span covers the whole text, colored the same as getMajorColorRid.
        ForegroundColorSpan span = new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid()));
        ssb.setSpan(span, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.mwvl_colorful_dev_icon;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        return getMajorDesc(ShareData.sAppContext);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needFinishHost) {
        // Opens the control page and returns true only when the host is to be finished; otherwise
        // it opens nothing and returns false. The last argument is false here and true in
        // gotoHisRecdPage.
        if (needFinishHost) {
            McbWaterValveTabFragment.showThisPage(context, getHandle(), false);
            return true;
        }
        return false;
    }

    @Override
    public String branchId() {
        // An unbound slave reports the generic unbind branch instead of the water valve group.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return McbWaterValveBranchDev.sBranchId;
    }

    /************************ Setting dev inteface ************************/
    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created only once, but the handle is set on every call so the cached object follows the
        // current handle.
        if (mDevSetting == null) {
            mDevSetting = new McbWaterValveDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.WATER_VALVE;
    }

    @Override
    public int getResetNum() {
        return UiUtils.Dev.getDevResetNum(getHandle());
    }

    /************************ 历史记录 ************************/
    @Override
    public byte[] getFilterItemTypes() {
        return new byte[]{0};
    }

    @Override
    public byte[] getSupportItemTypes() {
        // 获取支持的曲线
        List<Byte> list = new ArrayList<>();
        // Each call reruns the native curve update into the shared mTmGHisRecdInfo, and items are
        // read only after a 0 result with a non-empty list. Example: an item of type 3 queried
        // from the server and one of type 5 not queried yields {3}. A nonzero result adds nothing.
        if (HistoryRecordModule.jniUpdateHisRecdCurve(getHandle(), mTmGHisRecdInfo)
                == 0
                && !SysUtils.Arrays.isEmpty(mTmGHisRecdInfo.mCurveItems)) {
            for (ClibHisRecdCurveItem curveItem : mTmGHisRecdInfo.mCurveItems) {
                if (curveItem != null && curveItem.isQueryFromServer()) {
                    list.add((byte) curveItem.mType);
                }
            }
        }

        return SysUtils.Arrays.toByteArray(list);
    }

    @Override
    public byte[] getHisRecdItemTypes() {
        // Item types are the same as the supported curve types, so this call also runs the native
        // update.
        return getSupportItemTypes();
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibTmGHisRecdItem item) {
        McbWaterValveTabFragment.showThisPage(context, getHandle(), true);
        return true;
    }

    @Override
    public IHisRecdParser<ClibTmGHisRecdItem> getHisRecdItemParser() {
        // Lookup order is the cached field, then the agent's parser for this handle, then a new
        // parser that is saved to the agent. All users of one handle therefore share one parser.
        if (mHisRecdParser == null) {
            //尝试从工厂获取已存在的解析器
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                mHisRecdParser = new McbWaterValveHisRecdParser(getHandle());

                // 保存到历史记录代理
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        return mHisRecdParser;
    }

    @Override
    public IHisRecdTmGCurveUI getHisRecdUiInterface() {
        if (mHisRecdTmGUI == null) {
            //尝试从工厂获取已存在的UI接口
            IHisRecdUI hisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(getHandle());
            // An agent UI that is not a TmG curve UI is ignored, and a default one is created and
            // saved under the handle.
            if (hisRecdUI instanceof IHisRecdTmGCurveUI) {
                mHisRecdTmGUI = (IHisRecdTmGCurveUI) hisRecdUI;
            }
            if (mHisRecdTmGUI == null) {
                // 使用默认 UI 实现
                mHisRecdTmGUI = new TmGMcbHisRecdUIV2Impl(getHandle());
                HistoryRecordAgent.getInstance().saveHisRecdUI(getHandle(), mHisRecdTmGUI);
            }
        }
        return mHisRecdTmGUI;
    }

    @Override
    public boolean isSupportHisRecd() {
        return mInfo != null && mInfo.isSupportMacbeeV2();
    }

    /************************ 定时计划 ************************/
    @Override
    public TimerInterface getTimerInterface() {
        // Returns the info's own timer object, not a copy, after setting its handle and enabling
        // period timers on it on every call.
        if (mInfo == null || mInfo.mTimerInfo == null) {
            return null;
        }
        // 赋值定时器句柄, flag
        mInfo.mTimerInfo.setDevHandle(getHandle());
        mInfo.mTimerInfo.setSupportPeriodTimer(true);
        return mInfo.mTimerInfo;
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        if (mTimerExtraImpl == null) {
            mTimerExtraImpl = new McbWaterValveTimerExtraImpl();
        }
        // Cached like the settings object and given the current handle on every call.
        mTimerExtraImpl.setHandle(getHandle());
        return mTimerExtraImpl;
    }

    @Override
    public TimerUiParser getTimerParser() {
        // A new parser is built on each call, unlike the cached helpers above.
        return new McbWaterValveTimerParser();
    }

    /************************ 情景模式信息 ************************/
    @Override
    public SceneDevJson getSceneData() {
        Master master = getMaster();
        // Without a master the serial pair cannot be set, so no scene data is returned.
        if(master == null) {
            return null;
        }
        SceneDevJson json = new SceneDevJson();
        json.setDeviceName("water_valve");
        json.setSn(master.getSn(), getSn());
        // The onoff config uses 1 for on and 2 for off or unknown, matching the control codes.
        json.setConfigs(SceneDevJson.buildConfig(
                "onoff",
                mapOnoffToJson(isPowerOn())));
        return json;
    }

    @Override
    public boolean isSupportScene() {
        return true;
    }

    /************************ 内部方法 ************************/
    private boolean isPowerOn() {
        ClibWaterValveStat waterValveStat = getWaterValveStat();
        return waterValveStat != null && waterValveStat.isStateOn();
    }

    @Nullable
    public ClibWaterValveStat getWaterValveStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    /**
     * Sends 1 to open and 2 to close, the same values as ClibWaterValveStat.TYPE_STATE_ON and
     * TYPE_STATE_OFF.
     */
    public int ctrlWaterValveOnOff(boolean onoff) {
        int result = McbWaterValveInfo.jniCtrlSimple(getHandle(),
                McbWaterValveInfo.ACT_SF_ONOFF,
                onoff ? 1 : 2);
        return KitRs.clibRsMap(result);
    }

    /**
     * The three time controls differ only in the action code, and each passes the value unchanged
     * as an int.
     */
    public int ctrlWaterValveTime(int time) {
        int result = McbWaterValveInfo.jniCtrlSimple(getHandle(),
                McbWaterValveInfo.ACT_SF_WATER_TIME,
                time);
        return KitRs.clibRsMap(result);
    }
    public int ctrlWaterValveOnTime(int time) {
        int result = McbWaterValveInfo.jniCtrlSimple(getHandle(),
                McbWaterValveInfo.ACT_SF_ON_DURATION_TIME,
                time);
        return KitRs.clibRsMap(result);
    }
    public int ctrlWaterValveOffTime(int time) {
        int result = McbWaterValveInfo.jniCtrlSimple(getHandle(),
                McbWaterValveInfo.ACT_SF_OFF_DURATION_TIME,
                time);
        return KitRs.clibRsMap(result);
    }

    private int mapOnoffToJson(boolean onoff) {
        return onoff ? 1 : 2;
    }
}
