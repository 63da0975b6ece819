package com.galmevo.multisensor3.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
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
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.multisensor3.R;
import com.galmevo.multisensor3.impl.MulSensor3HisRecdParser;
import com.galmevo.multisensor3.ui.MulSensor3TabFragment;
import com.galmevo.wukit.data.ClibDevDigest;

import java.util.ArrayList;
import java.util.List;

/**
 * 三合一传感器 (烟雾、燃气、一氧化碳, 网关从设备): 报警和故障是设备的时间曲线历史记录, 可按传感器筛选
 */
public class McbMulSensor3Slave extends MacbeeSlave implements TmGHistoryRecordDev {
    private final McbSlaveInfo mInfo;
    private IHisRecdParser<ClibTmGHisRecdItem> mHisRecdParser;
    private IHisRecdTmGCurveUI mHisRecdUI;

    public McbMulSensor3Slave(McbSlaveInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_3IN1_SENSOR;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mul3_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.mul3_dev_name;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return -2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needFinishHost) {
        MulSensor3TabFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibTmGHisRecdItem item) {
        return gotoControlPage(context, true);
    }

    @Override
    public int getResetNum() {
        return UiUtils.Dev.getDevResetNum(getHandle());
    }

    @Override
    public byte[] getFilterItemTypes() {
        return new byte[] {MulSensor3HisRecdParser.FILTER_TYPE_ALL, MulSensor3HisRecdParser.FILTER_TYPE_CO,
                MulSensor3HisRecdParser.FILTER_TYPE_GAS, MulSensor3HisRecdParser.FILTER_TYPE_SMOKE};
    }

    /** 设备支持的曲线: 从服务器查询的曲线类型 */
    @Override
    public byte[] getSupportItemTypes() {
        ClibTmGHisRecdInfo info = new ClibTmGHisRecdInfo();
        info.setDataType(HisRecdDataType.MACBEE_V4);
        info.setHandle(getHandle());
        List<Byte> list = new ArrayList<>();
        if (HistoryRecordModule.jniUpdateHisRecdCurve(getHandle(), info) == 0 && info.mCurveItems != null) {
            for (ClibHisRecdCurveItem curveItem : info.mCurveItems) {
                if (curveItem != null && curveItem.isQueryFromServer()) {
                    list.add((byte) curveItem.mType);
                }
            }
        }
        byte[] types = new byte[list.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = list.get(i);
        }
        return types;
    }

    @Override
    public byte[] getHisRecdItemTypes() {
        return getSupportItemTypes();
    }

    @Override
    public IHisRecdParser<ClibTmGHisRecdItem> getHisRecdItemParser() {
        if (mHisRecdParser == null) {
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                mHisRecdParser = new MulSensor3HisRecdParser(getHandle());
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        return mHisRecdParser;
    }

    @Override
    public IHisRecdTmGCurveUI getHisRecdUiInterface() {
        if (mHisRecdUI == null) {
            IHisRecdUI hisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(getHandle());
            if (hisRecdUI instanceof IHisRecdTmGCurveUI) {
                mHisRecdUI = (IHisRecdTmGCurveUI) hisRecdUI;
            } else {
                mHisRecdUI = new TmGMcbHisRecdUIV2Impl(getHandle());
                HistoryRecordAgent.getInstance().saveHisRecdUI(getHandle(), mHisRecdUI);
            }
        }
        return mHisRecdUI;
    }
}
