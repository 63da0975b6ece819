/*
 * Turns raw history records into display text and list rows. Each record's mCurve byte array holds
 * packed fields. Byte 0 has the record source in bits 5–7, the power flag in bit 4 and the mode in
 * the low nibble. Byte 1 is the temperature, and byte 2 has wind direction in its low nibble and
 * wind level in its high nibble. Both public parse methods run checkHisRecdItem first, so the
 * private decoders can index a missing array, then build text from ThemeManager strings and the
 * shared air-conditioner formatting helpers.
 */
package com.galmevo.mnwk.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.mnwk.R;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Arrays;

/**
 * 悟空开关历史记录解析器实现
 */
public class McbWkHisRecdParser extends CommMcbHisRecdParser {
    // SF_HIS_TYPE_APP     手机或者WiFi遥控记录
    private static final byte SF_HIS_TYPE_APP = 0;
    // SF_HIS_TYPE_LA      本地遥控记录
    private static final byte SF_HIS_TYPE_LA = 1;
    // SF_HIS_TYPE_VIRB    本地振动记录
    private static final byte SF_HIS_TYPE_VIRB = 2;
    // SF_HIS_TYPE_TIMER   定时器控制记录
    private static final byte SF_HIS_TYPE_TIMER = 3;
    // SF_HIS_TYPE_RMT     远程验证记录
    private static final byte SF_HIS_TYPE_RMT = 4;
    // 低电量记录
    private static final byte SF_HIS_TYPE_LOW_BATTERY = 5;

    /**
     * Only forwards to the base class and adds no behaviour of its own.
     */
    @Override
    public void setHandle(int handle) {
        super.setHandle(handle);
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem his) {
        // Must run before getStateDesc, which indexes mCurve[0], mCurve[1] and mCurve[2] directly.
        checkHisRecdItem(his);
        return getStateDesc(his.mCurve);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem his) {
        checkHisRecdItem(his);

        final HisRecordLvItemData lvItem = new HisRecordLvItemData(his.mTimeStamp);
        // The first line joins the clock time with the source label. For example, a local-remote
        // record at 08:15:30 reads "08:15:30 " plus the cmac_his_type_la text. Low-battery records
        // and source values 6 and 7 get an empty label after the space.
        lvItem.itemTimeStamp = new SpannableString(SysUtils.Time.getFormatTime("HH:mm:ss",
                his.mTimeStamp) + " " + getDevTypeMsg(his.mCurve[0]));
        // Label and colour use the same order of checks: low battery first, then the power bit. A
        // low-battery record therefore never shows as on or off.
        lvItem.itemTypeDesc = getTypeDesc(his.mCurve[0]);
        lvItem.setColorType(getDevTypeDrawableRid(his.mCurve[0]));
        lvItem.itemDesc = new SpannableString(getStateDesc(his.mCurve));
        return lvItem;
    }

    /**
     * Replaces a missing payload with four zero bytes, on the caller's own item. These decode as
     * an app-source record with power off, so the item shows the power-off text instead of
     * failing.
     */
    private void checkHisRecdItem(ClibMcbHisRecdItem his) {
        if (his.mCurve == null) {
            his.mCurve = new byte[4];
            Arrays.fill(his.mCurve, (byte) 0);
        }
    }

    /**
     * Maps the source bits of byte 0 to a label. Type 5 and values 6 and 7 reach the default
     * branch and return an empty string.
     */
    private String getDevTypeMsg(byte curve) {
        String msg = "";
        switch (getHisType(curve)) {
            case SF_HIS_TYPE_APP:
                msg = ThemeManager.getString(R.string.cmac_his_type_app);
                break;
            case SF_HIS_TYPE_LA:
                msg = ThemeManager.getString(R.string.cmac_his_type_la);
                break;
            case SF_HIS_TYPE_VIRB:
                msg = ThemeManager.getString(R.string.cmac_his_type_virb);
                break;
            case SF_HIS_TYPE_TIMER:
                msg = ThemeManager.getString(R.string.cmac_his_type_timer);
                break;
            case SF_HIS_TYPE_RMT:
                msg = ThemeManager.getString(R.string.cmac_his_type_rmt);
                break;
            default:
                break;
        }
        return msg;
    }

    private String getTypeDesc(byte curve) {
        if (getHisType(curve) == SF_HIS_TYPE_LOW_BATTERY) {
            return ThemeManager.getString(R.string.hsry_desc_power);
        } else if (isPowerOn(curve)) {
            return ThemeManager.getString(R.string.hsry_desc_on);
        }
        return ThemeManager.getString(R.string.hsry_desc_off);
    }

    private HisRecordLvItemData.DrawableColor getDevTypeDrawableRid(byte curve) {
        if (getHisType(curve) == SF_HIS_TYPE_LOW_BATTERY) {
            return HisRecordLvItemData.DrawableColor.RED;
        } else if (isPowerOn(curve)) {
            return HisRecordLvItemData.DrawableColor.GREEN;
        }
        return HisRecordLvItemData.DrawableColor.LIGHT_YELLOW;
    }

    /**
     * Example: curve = {0x31, 26, 0x12} gives type (0x31 >> 5) & 7 = 1, power bit 1 and mode 1. It
     * also gives temperature 26, wind direction 2 and wind level 1, which is shown as level 3.
     */
    private String getStateDesc(byte[] curve) {
        if (getHisType(curve[0]) == SF_HIS_TYPE_LOW_BATTERY) {
            return ThemeManager.getString(R.string.hsry_comm_low_power);
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (!isPowerOn(curve[0])) {
            stringBuilder.append(ThemeManager.getString(R.string.cmac_power_off));
        } else {
            byte mode = getModeFromType(curve[0]);
            byte temp = curve[1];
            byte windDir = (byte) (curve[2] & 0x0F);
            // The byte is promoted to int with sign extension, so the 0x0F mask after the shift
            // removes the sign bits a negative byte brings in.
            byte wind = (byte) ((curve[2] >>> 4) & 0x0F);
            // 风力挡位1与3互换后再显示
            if (wind == 1) {
                wind = 3;
            } else if (wind == 3) {
                wind = 1;
            }
            stringBuilder.append(ThemeManager.getString(R.string.cmac_power_on)).
                    append(ThemeManager.getString(R.string.cmac_alarm_separate)).
                    append(AcUiUtil.parseModeDesc(mode)).
                    append(ThemeManager.getString(R.string.cmac_alarm_separate)).
                    append(UiUtils.TempHum.getCentTempDesc(temp)).
                    append(ThemeManager.getString(R.string.cmac_alarm_separate)).
                    append(AcUiUtil.parseWindDirDesc(windDir)).
                    append(ThemeManager.getString(R.string.cmac_alarm_separate)).
                    append(AcUiUtil.parseWindDesc(wind));
        }
        return stringBuilder.toString();
    }

    /**
     * The sign extension from widening the byte does not matter, because the 0x7 mask keeps only
     * bits 5–7. For example, 0xA0 is −96, (−96 >> 5) & 7 = 5, which is a low-battery record.
     */
    private byte getHisType(byte curve) {
        return (byte) ((curve >> 5) & 0x7);
    }

    private byte getModeFromType(byte curve) {
        return (byte) (curve & 0xF);
    }

    /**
     * Reads bit 4 of the first byte. For example, (0x31 >>> 4) & 1 = 1, which means power on.
     */
    private boolean isPowerOn(byte curve) {
        return ((curve >>> 4) & 0x01) != 0;
    }
}
