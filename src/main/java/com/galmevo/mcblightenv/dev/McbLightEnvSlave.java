/*
 * Wraps one McbLightEnvInfo as a device that the app lists, colors and opens, and turns its
 * setting and query requests into native commands. Each command passes the device handle to a
 * static native method on McbLightEnvInfo and maps the raw result through KitRs.clibRsMap. The
 * current-item accessors read mCurStatHisItem, which the constructor takes from the first history
 * item, while the status and the full history are read live from mInfo. The device cannot be
 * controlled directly: ctrlDevAttr returns -2 and getDevAttr returns 0.
 */
package com.galmevo.mcblightenv.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.data.ClibLightEnvStat;
import com.galmevo.mcblightenv.data.McbLightEnvInfo;
import com.galmevo.mcblightenv.impl.LightEnv60SettingImpl;
import com.galmevo.mcblightenv.ui3.McbLightEnvTab3Fragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 环境检测红外人体设备逻辑
 * 分为电池、直流供电两种供电方式，存在历史数据，不可直接控制，查询设置获取所需信息
 *
 */
public class McbLightEnvSlave extends MacbeeSlave {
    private final static int VALUE_ENABLE = 1;
    private final static int VALUE_DISABLE = 0;
    private McbLightEnvInfo mInfo;
    private DefaultDevSettingImpl mDevSettingImpl = null;
    private ClibLightEnvItem mCurStatHisItem;//当前数据项(历史数据条的第一条)

    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    public McbLightEnvSlave(McbLightEnvInfo devInfo){
        super(devInfo);
        mInfo = devInfo;
        // The current item is fixed here to the first history entry, and later changes to mInfo's
        // items do not move it; with no items it stays null, so the current-item getters return
        // null or 0.
        if (mInfo != null && !SysUtils.Arrays.isEmpty(mInfo.getItems()))
            mCurStatHisItem = mInfo.getItems()[0];
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Bit 17 is set on the same bitset on each call, so callers always get this one instance
        // back.
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public int getIconRid() {
        return R.drawable.lightenv_dev_icon;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.lightenv_colorful_dev_icon;
    }


    @Override
    public String branchId() {
        // Unbound slaves go to the shared unbind branch instead of the light-environment group.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return McbLightEnvBranchDev.sBranchId;
    }

    @Override
    public int getNameRid() {
        return R.string.lightenv_dev_name;
    }


    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public int getMajorColorRid(){
        // A nonzero common status color wins; otherwise isAlarm, which returns false, leaves the
        // default black.
        int byStat = super.getCommDevStatusRes(true);
        if(byStat != 0){
            return byStat;
        }

        if(isAlarm()){
            return R.color.comm_alarm_color;
        }

        return R.color.comm_black_85;
    }

    @Override
    public boolean checkDataValid() {
        // Valid data also needs a status object in mInfo.
        return super.checkDataValid() && mInfo.getDevStat() != null ;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // 通用状态描述
        int byStatRid = super.getCommDevStatusRes(false);
        // The text is chosen in this order: the common status string, then online when data is
        // valid, else connecting; the whole text is then colored with getMajorColorRid.
        if (byStatRid != 0) {
            builder.append(ThemeManager.getString(byStatRid));
        } else if (checkDataValid()) {
            if(builder.length() == 0) {
                builder.append(ThemeManager.getString(R.string.bsvw_comm_online));
            }
        }   // 连接中
        else {
            builder.append(ThemeManager.getString(R.string.bsvw_comm_connecting));
        }
        int len = builder.length();
        builder.setSpan(new ForegroundColorSpan(
                ThemeManager.getColor(getMajorColorRid())), 0, len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.LIGHT_ENV;
    }


    @Override
    public ClibMcbCommInfo getCommMcbInfo() {

        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean fromTabbar) {
        // Only opening from the tab bar is handled; otherwise false is returned and no page opens.
        if(!fromTabbar){
            return false;
        }
        UserAnalysisAgent.Dev.mcbLightEnv(context);
        McbLightEnvTab3Fragment.showThisPage(context, getHandle(), false);
        return true;
    }

    @Override
    public int getMasterHandle() {
        ClibMcbCommInfo commInfo = getCommMcbInfo();
        // Without common info, the master handle is 0.
        return commInfo != null ? commInfo.getMasterHandle() : 0;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_MUL6;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.lightenv_dev_icon_in_gw;
    }

    /**
     * @return 返回电量
     */
    public byte getBattery() {
        // Returns 0 when either the info or its status is missing.
        return mInfo != null && mInfo.getDevStat() != null
                ? mInfo.getDevStat().getBattery() : 0;
    }

    // =================================================
    //     对外接口区 开始
    // =================================================

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // The settings object is made once and reused, but its handle is refreshed on every call.
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new LightEnv60SettingImpl();
        }
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    /**
     * 获取所有历史数据
     */
    public ClibLightEnvItem[] getLightEnvStatHis(){
        // Returns the live array from mInfo, not a copy.
        return mInfo.getItems();
    }

    public ClibLightEnvStat getLightEnvStat(){
        return mInfo.getDevStat();
    }

    /**
     * 获取当前数据的灯光数据
     */
    public ClibLightEnvGp[] getLightEnvGp() {
        if (mCurStatHisItem == null)
            return null;
        return mCurStatHisItem.getGpDatas();
    }

    /**
     * 获取当前数据对应的波动采样值
     */
    public int[] getFlickerWaves() {
        if (mCurStatHisItem == null)
            return null;
        return mCurStatHisItem.getFlickerWaves();
    }

    /**
     * 获取当前数据对应的波动采样持续时间
     */
    public float getFlickerWaveTime() {
        if (mCurStatHisItem == null)
            return 0;
        return mCurStatHisItem.getFlickerWaveCapTime();
    }

    /**
     * 查询历史数据项，短时间内重复调用时返回-1
     */
    public int queryGhjHisItem(int hisId) {
        // Calls arriving within the 100 interval tracked by BsLogicUtils return -1 and send
        // nothing; otherwise the query goes out with data index 1 and light value 1.
        if (BsLogicUtils.IntervalTime.clickInTime(100)) {
            return -1;

        }
        return KitRs.clibRsMap(McbLightEnvInfo.jniQueryGhjHisItem(getHandle(), hisId, 1, (byte) 1));
    }

    /**
     * 查询采样频率及其放大因子
     */
    public int queryGhjAdjust(){
        return KitRs.clibRsMap(McbLightEnvInfo.jniQueryGhjAdjust(getHandle()));
    }

    /**
     * 直流供电，设置工作时间
     * @param start
     * @param end
     */
    public int setGhjWorkTime(byte start, byte end){
        // Start and end are passed through unchanged as bytes, and the result is the mapped native
        // code.
        return KitRs.clibRsMap(McbLightEnvInfo.jniSetGhjWorkTime(getHandle(), start, end));

    }

    /**
     * 直流供电，设置工作数据频率
     * @param interval
     */
    public int setGhjWorkInv(short interval){
        return KitRs.clibRsMap(McbLightEnvInfo.jniSetGhjWorkInv(getHandle(), interval));
    }

    /**
     * 直流供电，设置采样频率及其放大因子
     * @param rate
     * @param rateAmp
     */
    public int setGhjAdjust(int rate, int rateAmp){

        // rate and rateAmp are sent as ints here, while UILightEnvFiAmp keeps them as shorts.
        return KitRs.clibRsMap(McbLightEnvInfo.jniSetGhjAdjust(getHandle(), rate, rateAmp));
    }

    /***
     * 电池供电，立即采样数据
     */
    public int capGhjHisNo(){
        return KitRs.clibRsMap(McbLightEnvInfo.jniCapGhjHisNow(getHandle()));
    }

    // =================================
    //     对外接口区 结束
    // =================================

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int devAttr, int mask) {
        // Every control request gets -2 without reaching the device.
        return -2;
    }

    // 告警判断，目前始终不告警
    private boolean isAlarm() {
        return false;
    }

    @Override
    public int getDevAttr() {
        // No attribute bits are reported.
        return 0;
    }
}
