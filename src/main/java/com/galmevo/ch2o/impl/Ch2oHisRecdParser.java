/*
 * Turns formaldehyde device history records into display colors, text and list rows. Record types
 * 7 (over limit), 8 (safe) and 9 (manual inspection) are handled here, along with type 3, a
 * battery event whose mValue of 1 means low battery. Other types are passed to the base parser,
 * except in checkHisItem, which keeps only these four types. The concentration for types 7 and 9
 * is rebuilt from two byte fields and converted by ClibCh2oStat.getDensityMgPerStere.
 */
package com.galmevo.ch2o.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ch2o.R;
import com.galmevo.ch2o.data.ClibCh2oStat;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.wukit.tools.system.SysUtils;

public class Ch2oHisRecdParser extends CommMcbHisRecdParser {
	/** 甲醛安全 */
	private static final byte TYPE_CH2O_SAFE = 8;
	/** 甲醛超标 */
	private static final byte TYPE_CH2O_EXCEED = 7;
	/** 手动巡检 */
	private static final byte TYPE_CH2O_INSPECT = 9;
	
	@Override
	public int getBgColor(ClibMcbHisRecdItem record) {
		int color;
		switch (record.mType) {
		case TYPE_CH2O_SAFE:
			color = ThemeManager.getColor(R.color.ch2o_alarm_safe);
			break;

		// 电量
		case 3:
			// Low battery is drawn in rose red; any other battery value uses the safe color.
			if (record.mValue == 1) {
				// 低电量提醒
				color = ThemeManager.getColor(R.color.comm_rose_red);
			} else {
				color = ThemeManager.getColor(R.color.ch2o_alarm_safe);
			}		
			break;

		case TYPE_CH2O_EXCEED:
			color = ThemeManager.getColor(R.color.comm_yellow);
			break;

		case TYPE_CH2O_INSPECT:
			color = ThemeManager.getColor(R.color.comm_light_blue);
			break;
		
		default:
			color = super.getBgColor(record);
			break;

		}
		return color;	
	}

	@Override
	public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem record) {
		// Stays null for any type outside the four listed, so only those records go on to the base
		// check.
		ClibMcbHisRecdItem saveRecd = null;
		switch (record.mType) {
		case TYPE_CH2O_SAFE:
		case TYPE_CH2O_EXCEED:
		case TYPE_CH2O_INSPECT:
		case 3:
			saveRecd = super.checkHisItem(record);
			break;

		}
		return saveRecd;
	}

	@Override
	public String parseHisItemDesc(ClibMcbHisRecdItem record) {
		String descInfo;
		switch (record.mType) {
		case TYPE_CH2O_SAFE:
			descInfo = ThemeManager.getString(R.string.ch2o_history_ctrl_normal);
			break;

		case 3:
			if (record.mValue == 1) {
				descInfo = SysUtils.Text.format(ThemeManager
						.getString(R.string.aicm_com_alarm_low_power), "");
			} else {
				descInfo = SysUtils.Text.format(ThemeManager
						.getString(R.string.aicm_com_alarm_full_power), "");
			}
			break;

		case TYPE_CH2O_EXCEED:
			descInfo = SysUtils.Text.format(ThemeManager
					.getString(R.string.aicm_com_alarm), "");
			break;

		case TYPE_CH2O_INSPECT:
			// Records from the history set carry a reading and show it; others show a plain
			// inspection text.
			if (record.isFromHistorySet()) {
				// mExValue is the high byte and mValue the low byte, each masked to 8 bits so a
				// negative value cannot set higher bits; e.g. 0x01 and 0x2C give 0x012C, which is
				// 300.
				int ch2oNum = record.mExValue << 8 & 0xFF00;
				ch2oNum |= record.mValue & 0xFF;
				descInfo = ThemeManager.getString(R.string.ch2o_history_desc_inspect, ClibCh2oStat.getDensityMgPerStere(ch2oNum));
			} else {
				descInfo = ThemeManager
						.getString(R.string.ch2o_history_ctrl_inspect);
			}
			break;

		default:
			descInfo = super.parseHisItemDesc(record);
			break;

		}
		return descInfo;	
	}

	@Override
	public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem record) {
		// Created with the record's timestamp before the switch; the default branch replaces it
		// with the base parser's result.
		HisRecordLvItemData ret = new HisRecordLvItemData(record.mTimeStamp);
		switch (record.mType) {
		case TYPE_CH2O_SAFE:
			// 蓝紫色
			ret.setColorType(HisRecordLvItemData.DrawableColor.VIOLET);

			ret.itemTypeDesc = ThemeManager
					.getString(R.string.hsry_desc_recover);
			ret.itemDesc = new SpannableString(
					ThemeManager.getString(R.string.ch2o_history_desc_normal));
			break;

		case 3:
			ret.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_power);
			// Only the low-battery branch fills itemDesc, reusing parseHisItemDesc for its text.
			if (record.mValue == 1) {
				// 红色
				ret.setColorType(HisRecordLvItemData.DrawableColor.LIGHT_RED);

				ret.itemDesc = new SpannableString(parseHisItemDesc(record));
			} else {
				ret.setColorType(HisRecordLvItemData.DrawableColor.VIOLET);
			}
			break;
			
		case TYPE_CH2O_EXCEED:
			// 黄色
			ret.setColorType(HisRecordLvItemData.DrawableColor.YELLOW);

			ret.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_danger);
			
			// Same two-byte reassembly as for inspection records; the value is passed to
			// getDensityMgPerStere for the alarm text.
			int ch2oNum = record.mExValue << 8 & 0xFF00;
			ch2oNum |= record.mValue & 0xFF;
			String desc = SysUtils.Text.format(ThemeManager
					.getString(R.string.ch2o_history_desc_alrm), ClibCh2oStat.getDensityMgPerStere(ch2oNum));
			ret.itemDesc = new SpannableString(desc);

			
			break;

		case TYPE_CH2O_INSPECT:
			ret.setColorType(HisRecordLvItemData.DrawableColor.BLUE);

			ret.itemTypeDesc = ThemeManager
					.getString(R.string.hsry_desc_inspect);
			
			// Unlike parseHisItemDesc, this row always shows the reading, without checking
			// isFromHistorySet.
			ch2oNum = record.mExValue << 8 & 0xFF00;
			ch2oNum |= record.mValue & 0xFF;
			desc = ThemeManager.getString(R.string.ch2o_history_desc_inspect, ClibCh2oStat.getDensityMgPerStere(ch2oNum));
			ret.itemDesc = new SpannableString(desc);
			break;
			
		default:
			ret = super.parseHisItemLv(record);
			break;

		}
		return ret;	
	}

}
