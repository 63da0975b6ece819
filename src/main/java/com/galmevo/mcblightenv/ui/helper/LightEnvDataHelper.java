/*
 * Turns a ClibLightEnvItem's readings into verdict text, rating levels, labels, colours and icons
 * for the light-environment screens. getTotalDesc zeroes four static level counters, then rates
 * eight readings of the item. Seven go through getValueLevelFloatPercent and getLevelType, and the
 * flicker reading goes through getLevelTypeGrade; each call adds one to a counter, and the final
 * verdict comes from the counts. Every strobe helper follows the same branch order: the flicker
 * error code first, then the isHuomianFlicker rate check, then the flicker grade. The remaining
 * static methods map STAT_TYPE_* indices, error codes and grades to drawable, colour and string
 * resources.
 */
package com.galmevo.mcblightenv.ui.helper;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.ui.data.TotalDesc;
import com.galmevo.mcblightenv.ui.data.ValueLevel;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.helper.UserConfigHelper;

/**
 * <p>Description: ClibLightEnvItem 数据项的一些帮助类, 用来处理一些数据, 显示到界面.</p>
 */
public class LightEnvDataHelper {
    /**
     * Indices for the stat methods below: getStatIcon indexes its icon array with these values,
     * and getStatTitle, getStatUnit and getStatRange index resource string arrays the same way, so
     * this order must match those arrays.
     */
    public static final int STAT_TYPE_ZD     = 0;
    public static final int STAT_TYPE_SW     = 1;
    public static final int STAT_TYPE_XZ     = 2;
    public static final int STAT_TYPE_UVI    = 3;
    public static final int STAT_TYPE_PSDJ   = 4;
    public static final int STAT_TYPE_PSSD   = 5;
    public static final int STAT_TYPE_PSPL   = 6;
    public static final int STAT_TYPE_PSZS   = 7;
    public static final int STAT_TYPE_WD     = 8;
    public static final int STAT_TYPE_SD     = 9;
    public static final int STAT_TYPE_ZY     = 10;

    /**
     * Acceptable ranges passed to getValueLevelFloatPercent by getTotalDesc. A reading inside
     * [min, max] rates as deviation 0, and the bound that is crossed is also the base of the
     * percentage, so changing a bound changes both the band and the scale.
     */
    public static final int VALUE_ZD_MAX = 1000;
    public static final int VALUE_ZD_MIN = 200;

    public static final int VALUE_SW_MIN = 2000;
    public static final int VALUE_SW_MAX = 7000;

    public static final int VALUE_XZ_MIN = 70;
    public static final int VALUE_XZ_MAX = 100;

    public static final int VALUE_UVI_MIN = 0;
    public static final int VALUE_UVI_MAX = 2;

    /**
     * Temperature bounds are kept in Celsius; getWdMin and getWdMax convert them when the user's
     * unit is not Celsius.
     */
    public static final int VALUE_WD_MIN = 14;
    public static final int VALUE_WD_MAX = 28;

    public static final int VALUE_SD_MIN = 30;
    public static final int VALUE_SD_MAX = 80;

    public static final int VALUE_ZY_MIN = 0;
    public static final int VALUE_ZY_MAX = 60;

    /**
     * Placeholder returned wherever a value should not be shown, including by getTotalDesc for an
     * item whose string form matches a freshly built ClibLightEnvItem.
     */
    public static final String NOT_DISPLAY = "—";
    /**占位符时的值*/
    public static final int VALUE_PL_MIN = 0x0C35;
    public static final int VALUE_PL_MAX = Integer.MAX_VALUE;

    /**
     * Threshold for isHuomianFlicker: when no flicker error is set, every strobe helper takes its
     * isHuomianFlicker branch for a rate of 3125 or more.
     */
    public static final int FLICKER_RATE_MAX = 3125;

    public static final int CHART_ANIMAL_TIME = 2*1000;

    /**
     * LEVEL_TYPE_MAX is not itself a level; getTotalDesc only derives count thresholds from it
     * (4*2 = 8 and 4-1 = 3). Levels 0 to 3 follow growing deviation, as getLevelType assigns them.
     */
    public final static byte LEVEL_TYPE_MAX = 4;
    public final static byte LEVEL_TYPE_YOU = 0;
    public final static byte LEVEL_TYPE_LIANG = 1;
    public final static byte LEVEL_TYPE_ZHONG = 2;
    public final static byte LEVEL_TYPE_CHA = 3;

    // 统计各参数处于优良中差各级别的个数
    public static byte mLevelCnt0 = 0;
    public static byte mLevelCnt1 = 0;
    public static byte mLevelCnt2 = 0;
    public static byte mLevelCnt3 = 0;

    /**
     * Returns the lower temperature bound in the user's display unit. When the configured unit is
     * not Celsius, the Celsius constant goes through UiUtils.TempHum.getDisplayTemp; otherwise it
     * is returned unchanged. Needs ShareData.sUserConfigHelper to be set.
     */
    public static int getWdMin() {
        UserConfigHelper uch = ShareData.sUserConfigHelper;
        int wdMin = uch.getTempUnit() != UserConfigHelper.TempUnit.TEMP_UNIT_CEN
                ? UiUtils.TempHum.getDisplayTemp(VALUE_WD_MIN)
                : VALUE_WD_MIN;
        return wdMin;
    }

    /**
     * Same conversion as getWdMin, applied to the upper bound.
     */
    public static int getWdMax() {
        UserConfigHelper uch = ShareData.sUserConfigHelper;
        int wdMax = uch.getTempUnit() != UserConfigHelper.TempUnit.TEMP_UNIT_CEN
                ? UiUtils.TempHum.getDisplayTemp(VALUE_WD_MAX)
                : VALUE_WD_MAX;
        return wdMax;
    }
    /**获取各参数对应的总评语与优良中差等级*/
    public static TotalDesc getTotalDesc(ClibLightEnvItem item) {
        // The counters are shared static state, so they must start at zero here. Each of the eight
        // ratings below adds exactly one, so the counts always sum to 8 when the verdict is
        // chosen.
        mLevelCnt0 = 0;
        mLevelCnt1 = 0;
        mLevelCnt2 = 0;
        mLevelCnt3 = 0;

        int level = LEVEL_TYPE_YOU;
        ValueLevel valueLevel = null;
        String desc = "";
        // 1. 拼描述
        StringBuffer total = new StringBuffer();
        // 2. 光照度/色温/显指/紫外参数的描述
        StringBuffer spec = new StringBuffer();
        // 3. 频闪描述
        StringBuffer strobe= new StringBuffer();
        // 4. 其他的温湿噪描述
        StringBuffer others = new StringBuffer();

        //光照度
        valueLevel = LightEnvDataHelper.getValueLevelFloatPercent(item.getIlluminance(), VALUE_ZD_MIN, VALUE_ZD_MAX);
        valueLevel.mValuePriority = 1;
        // getLevelType both buckets the deviation and adds one to a shared counter, and the final
        // verdict reads that counter.
        level = LightEnvDataHelper.getLevelType(valueLevel.mValueLevel);
        desc = LightEnvDataHelper.getValueLevelDesc(valueLevel,
                ThemeManager.getString(R.string.lightenv_result_level_hi),
                ThemeManager.getString(R.string.lightenv_result_level_low));
        // An empty desc means the reading is in range, so nothing is added for it. Otherwise the
        // parameter title goes before the phrase, which already ends with a full-width comma.
        if (!"".equals(desc)) {
            spec.append(ThemeManager.getString(R.string.lightenv_spec_title1));
            spec.append(desc);
        }

        //色温
        valueLevel = LightEnvDataHelper.getValueLevelFloatPercent(item.getColorTemp(), VALUE_SW_MIN, VALUE_SW_MAX);
        valueLevel.mValuePriority = 1;
        level = LightEnvDataHelper.getLevelType(valueLevel.mValueLevel);
        desc = LightEnvDataHelper.getValueLevelDesc(valueLevel,
                ThemeManager.getString(R.string.lightenv_result_level_hi),
                ThemeManager.getString(R.string.lightenv_result_level_low));
        // 在加对应的描述
        if (!"".equals(desc)) {
            spec.append(ThemeManager.getString(R.string.lightenv_spec_title2));
            spec.append(desc);
        }

        //显指
        valueLevel = LightEnvDataHelper.getValueLevelFloatPercent(item.getCri(), VALUE_XZ_MIN, VALUE_XZ_MAX);
        valueLevel.mValuePriority = 1;
        level = LightEnvDataHelper.getLevelType(valueLevel.mValueLevel);
        desc = LightEnvDataHelper.getValueLevelDesc(valueLevel,
                ThemeManager.getString(R.string.lightenv_result_level_big),
                ThemeManager.getString(R.string.lightenv_result_level_small));
        // 在加对应的描述
        if (!"".equals(desc)) {
            spec.append(ThemeManager.getString(R.string.lightenv_spec_title3));
            spec.append(desc);
        }

        //紫外
        valueLevel = LightEnvDataHelper.getValueLevelFloatPercent(item.getUv(), VALUE_UVI_MIN, VALUE_UVI_MAX);
        valueLevel.mValuePriority = 1;
        level = LightEnvDataHelper.getLevelType(valueLevel.mValueLevel);
        desc = LightEnvDataHelper.getValueLevelDesc(valueLevel,
                ThemeManager.getString(R.string.lightenv_result_level_big),
                ThemeManager.getString(R.string.lightenv_result_level_small));
        // 在加对应的描述
        if (!"".equals(desc)) {
            spec.append(ThemeManager.getString(R.string.lightenv_other_title1));
            spec.append(desc);
        }

        //频闪
       level = LightEnvDataHelper.getLevelTypeGrade(item);
       valueLevel.mValuePriority = 1;
       desc = LightEnvDataHelper.getStrobeGradeErr(item);
       // 在加对应的描述
       if (!"".equals(desc)) {
           strobe.append(desc);
       }

         // --- other 部分 --- //
         // 温度描述
         valueLevel = LightEnvDataHelper.getValueLevelFloatPercent(item.getTemp(), LightEnvDataHelper.getWdMin(), LightEnvDataHelper.getWdMax());
         // Temperature is compared with the unit-converted bounds from getWdMin and getWdMax, so
         // the band follows the user's unit setting.
         level = LightEnvDataHelper.getLevelType(valueLevel.mValueLevel);
         desc = LightEnvDataHelper.getValueLevelDesc(valueLevel,
                ThemeManager.getString(R.string.lightenv_result_level_hi),
                ThemeManager.getString(R.string.lightenv_result_level_low));
         if (!"".equals(desc)) {
             others.append(ThemeManager.getString(R.string.lightenv_other_title2));
             others.append(desc);
         }

         // 湿度描述
         valueLevel = LightEnvDataHelper.getValueLevelFloatPercent(item.getHumi(), LightEnvDataHelper.VALUE_SD_MIN, LightEnvDataHelper.VALUE_SD_MAX);
         level = LightEnvDataHelper.getLevelType(valueLevel.mValueLevel);
         desc = LightEnvDataHelper.getValueLevelDesc(valueLevel,
                 ThemeManager.getString(R.string.lightenv_result_level_hi),
                 ThemeManager.getString(R.string.lightenv_result_level_low));
         if (!"".equals(desc)) {
             others.append(ThemeManager.getString(R.string.lightenv_other_title3));
             others.append(desc);
         }

         // 噪音描述
         valueLevel = LightEnvDataHelper.getValueLevelFloatPercent(item.getNoise(), LightEnvDataHelper.VALUE_ZY_MIN, LightEnvDataHelper.VALUE_ZY_MAX);
         level = LightEnvDataHelper.getLevelType(valueLevel.mValueLevel);
         desc = LightEnvDataHelper.getValueLevelDesc(valueLevel,
                ThemeManager.getString(R.string.lightenv_result_level_big),
                ThemeManager.getString(R.string.lightenv_result_level_small));
         if (!"".equals(desc)) {
             others.append(ThemeManager.getString(R.string.lightenv_other_title4));
             others.append(desc);
         }
        // 1.总结论拼串
        if (mLevelCnt0 >= (LEVEL_TYPE_MAX*2)) {
            total.append(ThemeManager.getString(R.string.lightenv_tab_control_result_total_you));
            level = LEVEL_TYPE_YOU;
         } else if (mLevelCnt3 >= (1) || mLevelCnt2 >= (LEVEL_TYPE_MAX-1)
                 || mLevelCnt1 >= 6 || (mLevelCnt2 + mLevelCnt1) >= 6) {
             total.append(ThemeManager.getString(R.string.lightenv_tab_control_result_total_cha));
             level = LEVEL_TYPE_CHA;
         } else if (mLevelCnt2 >= (1) || mLevelCnt1 >= (LEVEL_TYPE_MAX-1)) {
             total.append(ThemeManager.getString(R.string.lightenv_tab_control_result_total_zhong));
             level = LEVEL_TYPE_ZHONG;
         } else {
             total.append(ThemeManager.getString(R.string.lightenv_tab_control_result_total_liang));
             level = LEVEL_TYPE_LIANG;
         }

        // 2.拼参数部分
        if (!"".equals(spec.toString())) {
            total.append(ThemeManager.getString(R.string.lightenv_next_line));
            total.append("※ ");
            // Drops the last character, the full-width comma that getValueLevelDesc put after the
            // final entry; spec is non-empty here, so its length is at least 1.
            total.append(spec.substring(0, spec.length() - 1));
        }

        // 3.拼频闪部分
        if (!"".equals(strobe.toString())) {
            total.append(ThemeManager.getString(R.string.lightenv_next_line));
            total.append("※ ");
            // The strobe text from getStrobeGradeErr carries no trailing separator, so it is
            // appended whole.
            total.append(strobe.substring(0, strobe.length()));
        }
        // 4.拼其他部分
        if (!"".equals(others.toString())) {
            total.append(ThemeManager.getString(R.string.lightenv_next_line));
            total.append("※ ");
            // Same trimming as the spec part, removing the comma after the last temperature,
            // humidity or noise phrase.
            total.append(others.substring(0, others.length() - 1));
        }
        // 5.如果实际获取的数据和默认值一致，可认为还没有收到数据，不显示评语
        if (item.toString().equals(new ClibLightEnvItem().toString())) {
            return new TotalDesc(NOT_DISPLAY, (byte) 0);
        } else {
            return new TotalDesc(total.toString(), (byte)level);
        }
    }

    /**
     * Turns a deviation percentage into a phrase: 100 or more uses the lightenv_result_short_too
     * prefix, 50 to 99 the lightenv_result_short prefix, 1 to 49 the lightenv_result_short_little
     * prefix, and 0 gives an empty string. mValueLowHi 1 picks the high word and any other value
     * the low word. Example: level 50 with mValueLowHi 2 gives the plain prefix plus the low word
     * and a trailing comma.
     */
    private static String getValueLevelDesc(ValueLevel level,
            String hight, String low){

        String desc = "";
        if (Math.abs(level.mValueLevel) >= 100) {
            desc = ThemeManager.getString(R.string.lightenv_result_short_too)
                    + ((level.mValueLowHi == 1) ? hight : low) + "，";
        } else if(Math.abs(level.mValueLevel) >= 50) {
            desc = ThemeManager.getString(R.string.lightenv_result_short)
                    + ((level.mValueLowHi == 1) ? hight : low) + "，";
        } else if (Math.abs(level.mValueLevel) > 0) {
            desc = ThemeManager.getString(R.string.lightenv_result_short_little)
                    + ((level.mValueLowHi == 1) ? hight : low) + "，";
        }

        return desc;
    };


    /**
     * Measures how far value lies outside [min, max] as a percentage of the crossed bound, rounded
     * up and capped at 127 to fit a byte. mValueLowHi is 2 below min, 1 above max and 0 inside.
     * Example: 100 against min 200 gives 100/200 = 50%, so level 50 on the low side; 2100 against
     * max 1000 gives 110 on the high side. With min 0, a negative value divides by zero, and the
     * cap turns the resulting infinity into 127.
     */
    public static ValueLevel getValueLevelFloatPercent(float value, int min, int max){
        ValueLevel vl = new ValueLevel();

        float valueF = value;
        if(value < min) {
            float tmp = Math.abs(valueF - min);
            float percent = 100 * (tmp/(min*1.0f));
            vl.mValueLevel = (byte) Math.min(Math.ceil(percent), 0x7f);
            vl.mValueLowHi = 2;
        } else if (value > max) {
            float tmp = Math.abs(valueF - max);
            float percent = 100 * (tmp/(max*1.0f));
            vl.mValueLevel = (byte) Math.min(Math.ceil(percent), 0x7f);
            vl.mValueLowHi = 1;
        } else {
            vl.mValueLevel = 0;
            vl.mValueLowHi = 0;
        }

        if (vl.mValueLevel > 0x7f) {
            vl.mValueLevel = 0x7f;
        } else if (vl.mValueLevel < -(0x7f + 1)) {
            vl.mValueLevel = -(0x7f + 1);
        }
        return vl;
    }


    /**
     * Buckets the absolute deviation, with 0 as level 0, 1 to 30 as level 1, 31 to 60 as level 2
     * and above 60 as level 3, and adds one to the matching counter. Math.abs works on the value
     * widened to int, so -128 becomes 128, level 3. Example: the 50 from the illuminance case
     * lands in level 2.
     */
    public static byte getLevelType(byte value) {
        if(Math.abs(value) <= 0) {
            //优
            mLevelCnt0 ++;
            return LEVEL_TYPE_YOU;
        } else if(Math.abs(value) <= 30) {
            //良
            mLevelCnt1 ++;
            return LEVEL_TYPE_LIANG;
        } else if(Math.abs(value) <= (30+30)) {
            //中
            mLevelCnt2 ++;
            return LEVEL_TYPE_ZHONG;
        } else {
            //差
            mLevelCnt3 ++;
            return LEVEL_TYPE_CHA;
        }
    }

    /**
     * Rates flicker and adds one to exactly one counter per call. With a flicker error, codes 0, 1
     * and 2 give fixed levels 0, 3 and 3, and other codes fall back to the grade, where grade 0
     * counts as level 1. Without an error, a rate at or above FLICKER_RATE_MAX gives level 0.
     * Otherwise grade 0 gives 0, 1 gives 2, 2 gives 3, and any other grade gives 1.
     */
    public static byte getLevelTypeGrade(ClibLightEnvItem item){
        ///具体显示的频闪脉冲描述
        if(item.isFlickErr()) {
            switch(item.getLightErr()){
                case 0:
                    //天光
                    mLevelCnt0 ++;
                    return LEVEL_TYPE_YOU;
                case 1:
                    //暗光
                    mLevelCnt3 ++;
                    return LEVEL_TYPE_CHA;
                case 2:
                    //强光
                    mLevelCnt3 ++;
                    return LEVEL_TYPE_CHA;
                default:
                    switch(item.getFlickerGrade()) {
                        case 0:
                            mLevelCnt1 ++;
                            return LEVEL_TYPE_LIANG;
                        case 1:
                            mLevelCnt2 ++;
                            return LEVEL_TYPE_ZHONG;
                        case 2:
                            mLevelCnt3 ++;
                            return LEVEL_TYPE_CHA;
                        default:
                            mLevelCnt1 ++;
                            return LEVEL_TYPE_LIANG;
                    }
            }
        } else if(isHuomianFlicker(item.getFlickerRate())) {
            mLevelCnt0 ++;
            return LEVEL_TYPE_YOU;
        }

        switch(item.getFlickerGrade()) {
        case 0:
            mLevelCnt0 ++;
            return LEVEL_TYPE_YOU;
        case 1:
            mLevelCnt2 ++;
            return LEVEL_TYPE_ZHONG;
        case 2:
            mLevelCnt3 ++;
            return LEVEL_TYPE_CHA;
        default:
            mLevelCnt1 ++;
            return LEVEL_TYPE_LIANG;
        }
    }

    /**
     * Same branch order as getLevelTypeGrade, but it returns 0, 1 or 2 without touching the
     * counters. Error code 1 maps to 2 and code 2 to 1, matching the below/above codes of
     * getValueLevelFloat, and any nonzero grade collapses to 1.
     */
    public static byte getValueLevelStrobeGrade(ClibLightEnvItem item){
        ///具体显示的频闪脉冲描述
        if(item.isFlickErr()) {
            switch(item.getLightErr()){
                case 0:
                    return 0;
                case 1:
                    return 2;
                case 2:
                    return 1;
                default:
                    return (byte) (item.getFlickerGrade() == 0?0:1);
            }
        } else if(isHuomianFlicker(item.getFlickerRate())) {
            return 0;
        }
        return (byte) (item.getFlickerGrade() == 0?0:1);
    }

    /**
     * Shows a fraction only when the value has one and is at most 9999; the int cast truncates
     * toward zero. Examples: 123.5 gives "123.5", 300.0 gives "300" and 10000.5 gives "10000".
     */
    public static String getZdDesc(float desc) {
        int zdi = (int) desc;
        if(desc-zdi!=0 && !(desc>9999)) {
            //小于9999，显示小数
            return String.valueOf(desc);
        }
        //大于9999或者能被整除，显示整数
        return String.valueOf(zdi);
    }


    /**
     * Text for getTotalDesc. A flicker error uses the detailed error text, and a rate at or above
     * FLICKER_RATE_MAX gives nothing. Otherwise only a nonzero grade produces the strobe title
     * plus the grade text, so grade 0 adds no strobe remark.
     */
    public static String getStrobeGradeErr(ClibLightEnvItem item){
        ///具体显示的频闪脉冲描述
        if(item.isFlickErr()) {
            return getFlickerErrDeatilDesc(item.getLightErr(), item.getFlickerGrade());
        } else if(isHuomianFlicker(item.getFlickerRate())) {
            return "";
        }
        return item.getFlickerGrade()!=0? (ThemeManager.getString(R.string.lightenv_stat_strobe) + getFlickerGradeDesc(item.getFlickerGrade())):"";
    }

    /**
     * Label for the strobe grade field. Unlike getStrobeGradeErr, the high-rate branch returns its
     * own string, and grade 0 still returns text.
     */
    public static String getStrobeGrade(ClibLightEnvItem item){
        ///具体显示的频闪脉冲描述
        if(item.isFlickErr()) {
            return getFlickerErrDesc(item.getLightErr(), item.getFlickerGrade());
        }else if(isHuomianFlicker(item.getFlickerRate())) {
            return ThemeManager.getString(R.string.lightenv_strobe_huomian);
        }
        return getFlickerGradeDesc(item.getFlickerGrade());
    }


    /**
     * Depth, like the index below, is hidden with NOT_DISPLAY both on a flicker error and for a
     * rate at or above FLICKER_RATE_MAX.
     */
    public static String getStrobeDeep(ClibLightEnvItem item){
        if(item.isFlickErr()) {
            return NOT_DISPLAY;
        } else if(isHuomianFlicker(item.getFlickerRate())) {
            return NOT_DISPLAY;
        }
        return String.valueOf(item.getFlickerDeep());
    }

    /**
     * The rate is hidden only on a flicker error; in every other case it is printed as is.
     */
    public static String getStrobeRate(ClibLightEnvItem item){
        if(item.isFlickErr()) {
            return NOT_DISPLAY;
        } else if(isHuomianFlicker(item.getFlickerRate())) {
            return String.valueOf(item.getFlickerRate());
        }
        return String.valueOf(item.getFlickerRate());
    }

    public static String getStrobeIndex(ClibLightEnvItem item){
        if(item.isFlickErr()) {
            return NOT_DISPLAY;
        } else if(isHuomianFlicker(item.getFlickerRate())) {
            return NOT_DISPLAY;
        }
        return String.valueOf(item.getFlickerIndex());
    }



	/**
	 * statType should be a STAT_TYPE_* value. The four strobe types 4 to 7 share one icon, and an
	 * out-of-range index returns 0 instead of a drawable id.
	 */
	public static int getStatIcon(int statType) {
		int[] lightenvIcon = new int[] { R.drawable.lightenv_stat_illu, // 照度
				R.drawable.lightenv_stat_colortemper, // 色温
				R.drawable.lightenv_stat_renderindex, // 显指
				R.drawable.lightenv_stat_uv, // 紫外
				R.drawable.lightenv_stat_stribe, R.drawable.lightenv_stat_stribe,
				R.drawable.lightenv_stat_stribe,
				R.drawable.lightenv_stat_stribe,
				R.drawable.lightenv_stat_temper, // 温度
				R.drawable.lightenv_stat_hum, // 湿度
				R.drawable.lightenv_stat_noise // 噪音
		};

		if (statType < 0 || statType >= lightenvIcon.length)
			return 0;

		return lightenvIcon[statType];
	}

	/**
	 * Returns "" for an index outside the resource array, so the array length, not the STAT_TYPE_*
	 * constants, decides which indices give text.
	 */
	public static String getStatTitle(int statType) {
		String[] lightenvString = ThemeManager.getStringArray(R.array.lightenv_stats);
		if (statType < 0 || statType >= lightenvString.length)
			return "";

		return lightenvString[statType];
	}

	/**
	 * Same bounds rule as getStatTitle, applied to the unit array.
	 */
	public static String getStatUnit(int statType) {
		String[] lightenvString = ThemeManager.getStringArray(R.array.lightenv_stat_units);
		if (statType < 0 || statType >= lightenvString.length)
			return "";

		return lightenvString[statType];
	}

	/**
	 * Same bounds rule as getStatTitle, applied to the range array.
	 */
	public static String getStatRange(int statType) {
		String[] lightenvString = ThemeManager.getStringArray(R.array.lightenv_stats_range);
		if (statType < 0 || statType >= lightenvString.length)
			return "";

		return lightenvString[statType];
	}


	/**
	 * Short label for a flicker error code: codes 0, 1 and 2 each have their own string, and any
	 * other code falls back to getFlickerGradeDesc for the grade.
	 */
	public static String getFlickerErrDesc(byte err, byte grade){
	    String desc = "";
	    switch(err) {
        case 1:
            //暗光
            desc = ThemeManager.getString(R.string.lightenv_stat_strobe_unit_dark);
            break;

        case 2:
            //强光
            desc = ThemeManager.getString(R.string.lightenv_stat_strobe_unit_light);
            break;

        case 0:
            //天光
            desc = ThemeManager.getString(R.string.lightenv_stat_strobe_unit_sunsine);
            break;
        default:
            desc = getFlickerGradeDesc(grade);
        }
	    return desc;
	}
	/**
	 * Sentence form used by getStrobeGradeErr. Codes 1 and 2 give fixed literal messages, code 0
	 * gives an empty string so no strobe remark is added, and other codes fall back to the grade
	 * text.
	 */
	public static String getFlickerErrDeatilDesc(byte err, byte grade){
        String desc = "";
	    switch(err) {
        case 1:
            //暗光
            desc = "光线太暗，近似黑暗，请调节光源";
            break;

        case 2:
            //强光
            desc = "光线太亮，危害视力，请调节光源";
            break;

        case 0:
            //天光
            desc = "";
            break;
        default:
            desc = getFlickerGradeDesc(grade);
        }
        return desc;
    }


    /**
     * Chart line colour for an error code: codes 1 and 2 get their own colours, while 0 and all
     * other codes keep the default strobe line colour.
     */
    public static int getFlickerErrLineColor(byte err){
        int id = R.color.lightenv_chart_strobe_line;
        switch(err) {
        case 1:
            //暗光
            id = R.color.lightenv_chart_strobe_line_dark;
            break;

        case 2:
            //强光
            id = R.color.lightenv_chart_strobe_line_sunshine;
            break;
        default:
        }

        return ThemeManager.getColor(id);
    }

	/**
	 * Grades 1 and 2 have their own strings; grade 0 and any unknown grade share the same string.
	 */
	public static String getFlickerGradeDesc(byte grade) {
		String desc = "";
		switch (grade) {
		case 2:
			desc = ThemeManager.getString(R.string.lightenv_stat_strobe_unit_hi);
			break;
		case 0:
			desc = ThemeManager.getString(R.string.lightenv_stat_strobe_unit_no);
			break;
		case 1:
			desc = ThemeManager.getString(R.string.lightenv_stat_strobe_unit_low);
			break;
		default:
			desc = ThemeManager.getString(R.string.lightenv_stat_strobe_unit_no);
			break;
		}

		return desc;
	}

	/**
	 * Groups a UV index into five bands: 0 to 2 is 1, 3 to 5 is 2, 6 to 7 is 3, 8 to 10 is 4, and
	 * anything else, negative values included, is 5. Example: UVI 7 gives 3.
	 */
	public static int getUvLevelByUvi(int uvi) {
        int level;
        switch (uvi) {
        case 0:
        case 1:
        case 2:
            level = 1;
            break;
        case 3:
        case 4:
        case 5:
            level = 2;
            break;
        case 6:
        case 7:
            level = 3;
            break;
        case 8:
        case 9:
        case 10:
            level = 4;
            break;
        default:
            level = 5;
        }
        return level;
    }

	// 低于下限返回2, 高于上限返回1, 在范围内返回0
	public static byte getValueLevelFloat(float value, int min, int max) {
		if(value < min) {
			return 2;
		} else if (value > max) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Integer version of getValueLevelFloat with the same 2/1/0 codes. The bounds are inclusive,
	 * so value equal to min or max returns 0.
	 */
	public static byte getValueLevelInt(int value, int min, int max) {
		if(value < min) {
			return 2;
		} else if (value > max) {
			return 1;
		}
		return 0;
	}

	/**
	 * Inclusive, so a rate of exactly 3125 already counts.
	 */
	public static boolean isHuomianFlicker(int rate) {
		return rate >= FLICKER_RATE_MAX;
	}

}
