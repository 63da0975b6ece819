/*
 * Represents an RF light remote as a virtual gateway slave. For each gateway,
 * LightRmtInfoGenerator builds its info from the remotes recorded on every ClibMcbLight, giving it
 * a handle in the HANDLE_RMT range and the gateway's online state. The static lookups scan
 * gateways from the factory for a remote id. getHandles, getRmtLightSlaveList and getKeyIds build
 * on each other to find the gateways, the paired lights and the keys. The name comes from local
 * storage first, then the gateway, then a default label with the id.
 */
package com.galmevo.mcblight.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.data.McbIInfoGenerator;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.data.ClibMcbLight;
import com.galmevo.mcblight.data.ClibMcbLightRemote;
import com.galmevo.mcblight.impl.McbLightRmt60SettingImpl;
import com.galmevo.mcblight.ui.rmt.McbLightRemoteFragment;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 射频灯的遥控器：网关数据里没有单独的遥控器，它由网关下各射频灯记录的已配对遥控器
 * ({@link ClibMcbLight#mRemotes}) 生成 ({@link LightRmtInfoGenerator})。一个遥控器可以配对
 * 多个网关下的灯，控制时经每个网关下发。名字保存在本地。
 */
public class McbLightRmtDev extends MacbeeSlave {
    /** 遥控器名字的本地保存 */
    public static final ISharedPrf sSharePre = StoreManager.getInstance()
            .getCustomSharedPrfInterface("mcb_light_rmt");
    /** 生成的遥控器句柄的范围，低 24 位为遥控器 id */
    public static final int HANDLE_RMT = 0x04000000;

    /**
     * 遥控器信息：网关的摘要(句柄换成遥控器句柄)，所在网关的公共信息，遥控器 id
     */
    public static class RmtInfo extends McbSlaveInfo {
        /**
         * Remote id; buildInfo also puts its low 24 bits into the handle.
         */
        public int mRmtId;
        /** 网关给出的名字，没有时为 null */
        public String mName;

        @Override
        public DevInterface createDevInterface() {
            return new McbLightRmtDev(this);
        }

        @NonNull
        @Override
        public DevAppliType getDevAppliType() {
            return DevAppliType.NONE;
        }

        @Override
        public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        }
    }

    /**
     * 由网关下射频灯的配对记录生成遥控器信息，每个遥控器 id 一个
     */
    public static class LightRmtInfoGenerator implements McbIInfoGenerator {
        @Override
        public List<McbSlaveInfo> generateInfos(McbGwInfo gwInfo) {
            List<McbSlaveInfo> infos = new ArrayList<>();
            // A null gateway or slave list gives an empty list, so that gateway gets no remotes.
            if (gwInfo == null || gwInfo.mSlaves == null) {
                return infos;
            }
            // Distinct ids are kept in first-seen order, so a remote paired with three lights on
            // this gateway still yields one info; contains compares Integer by value.
            List<Integer> ids = new ArrayList<>();
            for (McbSlaveInfo slave : gwInfo.mSlaves) {
                if (!(slave instanceof ClibMcbLight) || ((ClibMcbLight) slave).mRemotes == null) {
                    continue;
                }
                for (ClibMcbLightRemote remote : ((ClibMcbLight) slave).mRemotes) {
                    if (remote != null && !ids.contains(remote.mRmtId)) {
                        ids.add(remote.mRmtId);
                    }
                }
            }
            for (int id : ids) {
                // Generated infos have no name, so getNickName falls back to the saved name or the
                // default label.
                infos.add(buildInfo(gwInfo, id, null));
            }
            return infos;
        }
    }

    /** 在网关 gwInfo 下的遥控器 rmtId 的信息 */
    static RmtInfo buildInfo(@NonNull McbGwInfo gwInfo, int rmtId, String name) {
        RmtInfo info = new RmtInfo();
        info.mRmtId = rmtId;
        info.mName = name;
        ClibDevDigest gwDigest = gwInfo.getDigest();
        ClibDevDigest digest = new ClibDevDigest();
        // 遥控器没有自己的序列号 (sn 为 0，与 McbLightRmtCtrlHelper 保存名字的键一致)
        if (gwDigest != null) {
            digest.mSubtype = gwDigest.mSubtype;
            digest.mExttype = gwDigest.mExttype;
        }
        // For example, rmtId 0x12 gives handle 0x04000012. Higher bits are masked off, so
        // 0x01000012 maps to the same handle.
        digest.mHandle = HANDLE_RMT | (rmtId & 0xFFFFFF);
        // The digest and the common info both name this gateway as the master.
        digest.mMasterHandle = gwInfo.getHandle();
        info.mDigest = digest;
        ClibMcbCommInfo comm = new ClibMcbCommInfo();
        comm.mMasterHandle = gwInfo.getHandle();
        comm.mNickName = name;
        // The remote has no state of its own; it shows as bound, online or offline with its
        // gateway.
        comm.mState = gwInfo.isOnline() ? ClibMcbCommInfo.BMS_BIND_ONLINE : ClibMcbCommInfo.BMS_BIND_OFFLINE;
        info.mCommonInfo = comm;
        return info;
    }

    protected final RmtInfo mRmtInfo;
    /**
     * Created on the first request and reused afterwards.
     */
    private DefaultDevSettingImpl mDevSetting;

    public McbLightRmtDev(RmtInfo info) {
        super(info);
        mRmtInfo = info;
    }

    /** 本地保存遥控器名字的键 */
    public static String getRmtKey(long sn, int rmtId) {
        // For example, sn 0 and id 5 give the key rmt_name_0_5.
        return "rmt_name_" + sn + "_" + rmtId;
    }

    /** 所有网关中 id 为 rmtId 的遥控器，没有时为 null */
    public static McbLightRmtDev getRmtDev(int rmtId) {
        // Returns the first match in factory order. The same id can appear on several gateways,
        // and the other matches are not returned here.
        for (BaseDev dev : UiShareData.sApiFactory.getDevs()) {
            if (dev instanceof McbGwDev) {
                McbLightRmtDev rmt = findInGw((McbGwDev) dev, rmtId);
                if (rmt != null) {
                    return rmt;
                }
            }
        }
        return null;
    }

    /** 网关 gwHandles 中 id 为 rmtId 的遥控器，没有时为 null */
    public static McbLightRmtDev getRmtDev(int[] gwHandles, int rmtId) {
        // A null array gives null, and handles that are not gateways are skipped.
        if (gwHandles == null) {
            return null;
        }
        for (int handle : gwHandles) {
            BaseDev dev = UiShareData.sApiFactory.getDev(handle);
            if (dev instanceof McbGwDev) {
                McbLightRmtDev rmt = findInGw((McbGwDev) dev, rmtId);
                if (rmt != null) {
                    return rmt;
                }
            }
        }
        return null;
    }

    /** 网关下的全部遥控器 */
    @NonNull
    public static List<McbLightRmtDev> getRmtDevs(@NonNull McbGwDev gw) {
        List<McbLightRmtDev> list = new ArrayList<>();
        for (MacbeeSlave slave : gw.getAllMacbeeSlaves()) {
            if (slave instanceof McbLightRmtDev) {
                list.add((McbLightRmtDev) slave);
            }
        }
        return list;
    }

    private static McbLightRmtDev findInGw(@NonNull McbGwDev gw, int rmtId) {
        // Linear scan; the first remote with this id wins.
        for (McbLightRmtDev rmt : getRmtDevs(gw)) {
            if (rmt.getRemoteId() == rmtId) {
                return rmt;
            }
        }
        return null;
    }

    public int getRemoteId() {
        return mRmtInfo.mRmtId;
    }

    /** 与此遥控器配对的灯所在的全部网关的句柄 */
    @NonNull
    public List<Integer> getHandles() {
        List<Integer> handles = new ArrayList<>();
        // Every gateway that generated a remote with this id is collected, because one remote can
        // pair with lights on several gateways.
        for (BaseDev dev : UiShareData.sApiFactory.getDevs()) {
            if (dev instanceof McbGwDev && findInGw((McbGwDev) dev, getRemoteId()) != null) {
                handles.add(dev.getHandle());
            }
        }
        // If no gateway lists the remote now, its own master handle is used. A master handle of 0
        // leaves the list empty.
        if (handles.isEmpty() && getMasterHandle() != 0) {
            handles.add(getMasterHandle());
        }
        return handles;
    }

    /** 这些网关下与此遥控器配对的射频灯 */
    @NonNull
    public List<MacbeeSlave> getRmtLightSlaveList() {
        List<MacbeeSlave> list = new ArrayList<>();
        for (int handle : getHandles()) {
            BaseDev dev = UiShareData.sApiFactory.getDev(handle);
            if (!(dev instanceof McbGwDev)) {
                continue;
            }
            for (MacbeeSlave slave : ((McbGwDev) dev).getAllMacbeeSlaves()) {
                // Only McbLightSlave entries that record a pairing with this id are kept; handles
                // that no longer resolve to a gateway are skipped.
                if (slave instanceof McbLightSlave && ((McbLightSlave) slave).containRemote(getRemoteId())) {
                    list.add(slave);
                }
            }
        }
        return list;
    }

    /** 配对灯用到的此遥控器的按键，升序 */
    @NonNull
    public List<Byte> getKeyIds() {
        List<Byte> keys = new ArrayList<>();
        for (MacbeeSlave slave : getRmtLightSlaveList()) {
            // The cast holds because getRmtLightSlaveList adds only McbLightSlave objects. Keys
            // repeated across lights are dropped; for example, keys 2 and 1 on one light and 2 on
            // another give [1, 2].
            for (byte key : ((McbLightSlave) slave).getRemoteKeys(getRemoteId())) {
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        java.util.Collections.sort(keys);
        return keys;
    }

    @Override
    public String getNickName() {
        // The locally saved name wins, then the name from the gateway, then the default label
        // followed by the id.
        String name = sSharePre.take(getRmtKey(getSn(), getRemoteId()), "");
        if (!SysUtils.Text.isEmpty(name)) {
            return name;
        }
        if (!SysUtils.Text.isEmpty(mRmtInfo.mName)) {
            return mRmtInfo.mName;
        }
        return ThemeManager.getString(R.string.mlgt_rmt_def_name) + " " + getRemoteId();
    }

    @Override
    public int modifyDevName(String name) {
        // Empty names are refused with RS_NOT_SUPPORT, so a saved name cannot be cleared through
        // this method.
        if (SysUtils.Text.isEmpty(name)) {
            return KitRs.RS_NOT_SUPPORT;
        }
        // The name is stored only locally and nothing is sent to a gateway, so success is always
        // 0.
        sSharePre.save(getRmtKey(getSn(), getRemoteId()), name);
        return 0;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mRmtInfo.mCommonInfo;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mRmtInfo.mDigest;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_LIGHT;
    }

    @Override
    public String branchId() {
        return "branch.mcb.light.rmt";
    }

    @Override
    public boolean isVirtualDev() {
        return true;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mlgt_ic_rmt_light;
    }

    @Override
    public int getNameRid() {
        return R.string.mlgt_rmt_def_name;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        // The remote page opens only when exec is true, and the method returns exec.
        if (exec) {
            McbLightRemoteFragment.showThisPage(context, this);
        }
        return exec;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            mDevSetting = new McbLightRmt60SettingImpl(this);
        }
        // The handle is set again on every call, so the reused settings object always follows this
        // remote's current handle.
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        // Remotes have no attributes: getDevAttr returns 0, and every control request returns
        // RS_NOT_SUPPORT.
        return KitRs.RS_NOT_SUPPORT;
    }
}
