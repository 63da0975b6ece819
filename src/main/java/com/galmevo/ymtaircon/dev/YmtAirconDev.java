/*
 * Device wrapper for Ymt central air, floor heating and fresh-air units, built on the Kxm
 * air-conditioner device. It narrows the status to ClibYmtAirconStat and cycles work modes up to
 * fresh-air mode. Its status text shows the set PM2.5 for fresh-air units and the set temperature
 * for the others. The remaining overrides supply the icon, name, branch id and pages.
 */
package com.galmevo.ymtaircon.dev;

import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.ymtaircon.R;
import com.galmevo.ymtaircon.data.ClibYmtAirconStat;
import com.galmevo.ymtaircon.ui.YmtAirconDevShortFragment;

/**
 * Ymt 中央空调 / 新风 / 地暖（Wi-Fi 设备），按扩展类型区分；控制与 Kxm 空调相同，另有 PM2.5 设定（控制项 7）
 */
public class YmtAirconDev extends KxmAirconDev {
    /** 扩展类型：中央空调 */
    public static final int EXT_TYPE_AIRCON = 1;
    /** 扩展类型：地暖（没有风速和模式） */
    public static final int EXT_TYPE_FLOOR_HEAT = 2;
    /** 扩展类型：新风（没有模式，滑条设定 PM2.5） */
    public static final int EXT_TYPE_FRESH_AIR = 3;
    /** 控制项：设定 PM2.5，值为设定值 / 5 */
    public static final byte CTRL_PM25 = 7;

    /** 新风模式 */
    private static final byte MODE_FRESH = 5;

    public YmtAirconDev(DevInfoInterface info) {
        super(info);
    }

    @Override
    public ClibYmtAirconStat getAirconStat() {
        // A null status passes the cast and stays null, so callers still check for null.
        return (ClibYmtAirconStat) super.getAirconStat();
    }

    /** 是否新风设备 */
    public boolean isXfDev() {
        return getExtType() == EXT_TYPE_FRESH_AIR;
    }

    /**
     * 下一个工作模式：制冷、热风、热水、热水热风、新风，然后回到制冷；未知模式从制冷开始
     */
    public byte getModeNext(byte mode) {
        // Byte arithmetic: mode 5 gives 6, which is above MODE_FRESH and so wraps to KXM_WM_COLD,
        // and any successor below KXM_WM_COLD also restarts there.
        byte next = (byte) (mode + 1);
        if (next > MODE_FRESH || next < ClibYmtAirconStat.KXM_WM_COLD) {
            next = ClibYmtAirconStat.KXM_WM_COLD;
        }
        return next;
    }

    /** 状态文字：同控制页和快捷面板，模式 5 为新风，新风设备为设定 PM2.5 */
    @Override
    protected String getStatText(int statusRes) {
        ClibYmtAirconStat stat = getAirconStat();
        // A non-zero statusRes, a missing status or a powered-off unit uses the inherited text;
        // only a running unit gets its mode plus its setting.
        if (statusRes != 0 || stat == null || !stat.isOnoff()) {
            return super.getStatText(statusRes);
        }
        String mode = stat.getWorkMode() == MODE_FRESH ? ThemeManager.getString(R.string.ymac_mode_fresh) : stat.getModeDesc();
        // Example: a fresh-air unit in mode 5 with a set PM2.5 of 35 shows the fresh-mode string,
        // a space, 35 and the unit string; other units show the parsed set temperature instead.
        return mode + " " + (isXfDev() ? stat.getSettingPm25() + ThemeManager.getString(R.string.ymac_fresh_air_pm25_unit)
                : AcUiUtil.parseTempDesc(stat.getSetTemp()));
    }

    @Override
    public int getIconRid() {
        return R.drawable.ymac_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.ymac_dev_name_center_air;
    }

    @Override
    public String branchId() {
        return "branch.YmtAircon";
    }

    @Override
    protected String getTabPageName() {
        return "com.galmevo.ymtaircon.ui.YmtAirconTabFragment";
    }

    @Override
    protected Class<? extends CmpgDevShortFragment> getShortPageClass() {
        return YmtAirconDevShortFragment.class;
    }
}
