/*
 * Holds three temperatures in tenths of a degree, so 215 means 21.5 °C; a manual value of 0 means
 * the valve is closed.
 */
package com.galmevo.heatvalve.data;

/**
 * 热阀的温度设置（0.1 摄氏度）：手动温度（0 为关）、加热温度、节能温度。下发时整体发送。
 */
public class ClibHeatValveTemp implements Cloneable {
    /** 手动温度为此值时阀门关闭 */
    public static final short MANUAL_OFF = 0;

    public short mManualTemp;
    public short mHeatTemp;
    public short mEconomyTemp;

    public static String[] memberSequence() {
        return new String[]{"mManualTemp", "mHeatTemp", "mEconomyTemp"};
    }

    public short getManualTemp() {
        return mManualTemp;
    }

    public void setManualTemp(short manualTemp) {
        mManualTemp = manualTemp;
    }

    public short getHeatTemp() {
        return mHeatTemp;
    }

    public void setHeatTemp(short heatTemp) {
        mHeatTemp = heatTemp;
    }

    public short getEconomyTemp() {
        return mEconomyTemp;
    }

    public void setEconomyTemp(short economyTemp) {
        mEconomyTemp = economyTemp;
    }

    /** 阀门是否关闭（手动温度为关） */
    public boolean isManualOff() {
        // Compares only the manual temperature, so the heat and economy values do not matter:
        // manual 0 with heat 220 still reads as off.
        return mManualTemp == MANUAL_OFF;
    }

    @Override
    public ClibHeatValveTemp clone() {
        try {
            // Only primitive shorts are held, so the field copy is complete.
            return (ClibHeatValveTemp) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
