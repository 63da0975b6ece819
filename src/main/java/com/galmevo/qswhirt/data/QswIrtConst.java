/*
 * Collects the byte codes for infrared device categories, air-conditioner states and each
 * category's remote keys, and maps supported categories to display entries. A static block fills a
 * sparse array, keyed by category code, with TypePackage objects that hold the code, a drawable id
 * and a label read through ThemeManager. getTypeList looks requested codes up in that array, while
 * isSupportCategory answers from a switch over the same eleven codes, so a category added to one
 * must be added to the other. Key codes only mean something together with a category, because the
 * same number names different keys in different categories.
 */
package com.galmevo.qswhirt.data;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外控制相关的一些常量
 */
public final class QswIrtConst {
    public static final int DEF_MAX_KEY_NUM = 8;    // 允许用于红外学习的最大按键数
    public static final int DEF_MAX_DEV_NUM = 16;    // 支持的最大遥控器数量


    /** 默认的设备类型定义. */
    // 红外设备的分类码
    public static final byte CATEGORY_ID_DIY        = -1;       // 自定义设备
    /**
     * Category codes are not contiguous: 9 to 12 and 14 to 19 are unused. Only the DIY code is
     * negative, which matters because getTypeList takes an int, so the DIY entry is found with -1
     * and not 255.
     */
    public static final byte CATEGORY_ID_AC         = 1;       // 空调类设备
    public static final byte CATEGORY_ID_TV         = 2;       // 电视类设备
    public static final byte CATEGORY_ID_STB        = 3;       // 机顶盒类设备
    public static final byte CATEGORY_ID_BOX        = 4;       // 盒子类设备
    public static final byte CATEGORY_ID_IPTV       = 5;       // IPTV类盒子设备
    public static final byte CATEGORY_ID_DVD        = 6;       // 播放机类设备
    public static final byte CATEGORY_ID_FAN        = 7;       // 风扇类设备
    public static final byte CATEGORY_ID_PRPJECTOR  = 8;       // 投影仪类设备
    public static final byte CATEGORY_ID_CLEANER    = 13;       // 空气净化器
    public static final byte CATEGORY_ID_JPLIGHT    = 20;       // 摩尔灯



    /** 模式码. */
    public static final byte LIGHT_MODE_RGB         = 0x01;     // RGB模式
    public static final byte LIGHT_MODE_WC          = 0x02;     // WC(白光\冷白)模式
    /**
     * Its value equals LIGHT_MODE_RGB | LIGHT_MODE_WC (0x01 | 0x02 = 0x03), so a bitwise test for
     * either single mode also matches this combined mode.
     */
    public static final byte LIGHT_MODE_RBG_AND_WC  = 0x03;     // RGB与WC(白光\冷白)模式

	// AC键码
    public static final byte AC_KEYCODE_POWER		        = 1;		// 开关按键
    /**
     * AC key codes 1 to 7 are consecutive and reuse numbers that other categories give to other
     * keys, so a key code is read together with its category, as jniQswSendCommIr takes both.
     */
    public static final byte AC_KEYCODE_MODE 	           = 2;		// 模式按键
    public static final byte AC_KEYCODE_TEMPERATURE_UP		= 3;		// 温度上
    public static final byte AC_KEYCODE_TEMPERATURE_DOWN		= 4;		// 温度下
    public static final byte AC_KEYCODE_WIND_SPEED		     = 5;		// 风速
    public static final byte AC_KEYCODE_WIND_SWING            = 6;        // 扫风
    public static final byte AC_KEYCODE_WIND_FIX              = 7;
    
    /**
     * 模式定义.
     */
    public static final byte AC_MODE_COOL			= 0;		// 制冷
    /**
     * Mode codes run 0 to 4 with cool at 0, so a mode field left at its zero default reads as
     * cool.
     */
    public static final byte AC_MODE_HEAT			= 1;		// 制热
    public static final byte AC_MODE_AUTO			= 2;		// 自动
    public static final byte AC_MODE_FAN				= 3;		// 风扇
    public static final byte AC_MODE_DRY			= 4;		// 除湿
    
    /**
     * 风速定义.
     */
    public static final byte AC_WS_AUTO			= 0;			// 自动
    /**
     * Wind speed codes run 0 to 3, rising from low to high after auto at 0.
     */
    public static final byte AC_WS_LOW			= 1;			// 低风
    public static final byte AC_WS_MEDIUM		= 2;			// 中风
    public static final byte AC_WS_HIGH			= 3;			// 高风

    
    /**
     * 开关定义.
     */
    public static final byte AC_POWER_ON			= 0;		// 开机
    /**
     * Power and swing use 0 for on and 1 for off, the opposite of treating 1 as true, so compare
     * against these constants rather than casting to a boolean.
     */
    public static final byte AC_POWER_OFF		= 1;		// 关机
    
    /**
     * 扫风定义.
     */
    public static final byte AC_SWING_ON			= 0;			// 扫风开
    public static final byte AC_SWING_OFF		    = 1;			// 扫风关
    
    /**
     * 温度(16 ~ 30度)定义.
     */
    public static final byte AC_TEMP_16		        = 0;			//16度
    public static final byte AC_TEMP_17		        = 1;
    public static final byte AC_TEMP_18		        = 2;
    public static final byte AC_TEMP_19		        = 3;
    public static final byte AC_TEMP_20		        = 4;
    public static final byte AC_TEMP_21		        = 5;
    public static final byte AC_TEMP_22		        = 6;
    public static final byte AC_TEMP_23		        = 7;
    public static final byte AC_TEMP_24		        = 8;
    public static final byte AC_TEMP_25		        = 9;
    public static final byte AC_TEMP_26		        = 10;
    public static final byte AC_TEMP_27		        = 11;
    public static final byte AC_TEMP_28		        = 12;
    public static final byte AC_TEMP_29		        = 13;
    public static final byte AC_TEMP_30		        = 14;			// 30度
    /**
     * Temperature codes are indices, not degrees: degrees = code + AC_TEMP_OFFSET_REAL, so
     * AC_TEMP_24 (8) gives 8 + 16 = 24, and 24 degrees minus 16 gives back index 8.
     */
    public static final byte AC_TEMP_OFFSET_REAL   = 16;			// 温度偏移值
    
    /**
     * 睡眠模式定义.
     */
    public static final byte AC_SLEEP_TYPE_OFF = 1;		// 关闭睡眠模式
    /**
     * Sleep uses 1 for off and 2 for on, while the ECO, display, auxiliary heat and force codes
     * below use 1 for on and 2 for off; none of these use 0.
     */
    public static final byte AC_SLEEP_TYPE_ON  = 2;		// 启动睡眠模式
    
    /**
     * ECO模式定义.
     */
    public static final byte AC_ECO_TYPE_OFF   = 2;		// 关闭ECO模式
    public static final byte AC_ECO_TYPE_ON    = 1;		// 开启ECO模式
    
    /**
     * 明暗(显示)模式定义.
     */
    public static final byte AC_DISPLAY_TYPE_OFF = 2;		// 关闭明暗模式
    public static final byte AC_DISPLAY_TYPE_ON  = 1;		// 开启明暗模式
    
    /**
     * 辅热模式定义.
     */
    public static final byte AC_AUXILIARY_HEAT_TYPE_OFF = 2;		// 辅热模式关闭
    public static final byte AC_AUXILIARY_HEAT_TYPE_ON  = 1;		// 辅热模式开启
    
    /**
     * 强力模式定义.
     */
    public static final byte AC_FORCE_TYPE_OFF = 2;		// 强力模式关闭
    public static final byte AC_FORCE_TYPE_ON  = 1;		// 强力模式开启

    /**
     * These bounds are the indices 14 and 0, not 30 and 16 degrees, so clamp a raw code against
     * them before adding the offset.
     */
    public static final byte AC_TEMP_MAX = AC_TEMP_30;
    public static final byte AC_TEMP_MIN = AC_TEMP_16;

    
    /**
     * 通用红外控制温度定义.
     */
    public static final byte AC_COMM_TYPE_INVALID	= 0;		// 无效值

    /**
     * STB按键定义.
     */
    public static final byte STB_KEY_POWER       = 0x1;  //电源
    /**
     * STB and IPTV codes share every value and name from power at 0x1 through digit 9 at 0x18, so
     * the two key sets line up one to one.
     */
    public static final byte STB_KEY_MUTE        = 0x2;  //静音
    public static final byte STB_KEY_UP 	     = 0x3;
    public static final byte STB_KEY_DOWN   	 = 0x4;
    public static final byte STB_KEY_LEFT        = 0x5;
    public static final byte STB_KEY_RIGHT       = 0x6;
    public static final byte STB_KEY_OK 		 = 0x7;  //ok
    public static final byte STB_KEY_VOL_UP  	 = 0x8;  //音量加
    public static final byte STB_KEY_VOL_DOWN    = 0x9;  //音量减
    public static final byte STB_KEY_BACK        = 0xA;
    public static final byte STB_KEY_INPUT       = 0xB;
    public static final byte STB_KEY_MENU        = 0xC;  // 菜单
    public static final byte STB_KEY_UP_PAGE     = 0xD;  //向上翻页
    public static final byte STB_KEY_DOWN_PAGE   = 0xE;  //向下翻页
    /**
     * Digits are consecutive, so digit n is STB_KEY_NUM_0 + n; for example 7 gives 0xF + 7 = 0x16,
     * which is STB_KEY_NUM_7.
     */
    public static final byte STB_KEY_NUM_0 	= 0xF;	 //数字0
    public static final byte STB_KEY_NUM_1  	= 0x10;  //1
    public static final byte STB_KEY_NUM_2   	= 0x11;  //2
    public static final byte STB_KEY_NUM_3      = 0x12;  //3
    public static final byte STB_KEY_NUM_4 	 	= 0x13;  //4
    public static final byte STB_KEY_NUM_5 	= 0x14;  //5
    public static final byte STB_KEY_NUM_6      = 0x15;  //6
    public static final byte STB_KEY_NUM_7     = 0x16;  //7
    public static final byte STB_KEY_NUM_8       = 0x17;  //8
    public static final byte STB_KEY_NUM_9       = 0x18;  //9

    /**
     * TV按键定义.
     */
    public static final byte TV_KEY_POWER       = 1;
    public static final byte TV_KEY_MUTE        = 2;
    public static final byte TV_KEY_UP 	       = 3;
    public static final byte TV_KEY_DOWN   	 = 4;
    public static final byte TV_KEY_LEFT        = 5;
    public static final byte TV_KEY_RIGHT       = 6;
    public static final byte TV_KEY_OK 		 = 7;
    public static final byte TV_KEY_VOL_UP  	 = 8;		// 音量加
    public static final byte TV_KEY_VOL_DOWN    = 9;		// 音量减
    public static final byte TV_KEY_BACK        = 10;
    public static final byte TV_KEY_INPUT       = 11;
    public static final byte TV_KEY_MENU        = 12;		//菜单
    /**
     * TV codes match the STB values from 1 to 12 and for the digits, but 13 and 14 are TV_KEY_HOME
     * and TV_KEY_SET here, where STB and IPTV put their page up and page down keys.
     */
    public static final byte TV_KEY_HOME        = 13;
    public static final byte TV_KEY_SET         = 14;
    /**
     * Digit n is 15 + n, so TV_KEY_NUM_9 is 24.
     */
    public static final byte TV_KEY_NUM_0 	= 15;		//数字0
    public static final byte TV_KEY_NUM_1  	= 16;
    public static final byte TV_KEY_NUM_2   	= 17;
    public static final byte TV_KEY_NUM_3      = 18;
    public static final byte TV_KEY_NUM_4 	 	= 19;
    public static final byte TV_KEY_NUM_5 	= 20;
    public static final byte TV_KEY_NUM_6      = 21;
    public static final byte TV_KEY_NUM_7     = 22;
    public static final byte TV_KEY_NUM_8       = 23;
    public static final byte TV_KEY_NUM_9       = 24;


    /**
     * DVD按键定义.
     */
    public static final byte DVD_KEY_POWER       = 1;  //电源

    /**
     * DVD codes run 1 to 0xE with no gaps and no mute or digit keys, so from up through volume
     * down they sit one below the STB codes with the same names, e.g., DVD_KEY_OK 6 against
     * STB_KEY_OK 7.
     */
    public static final byte DVD_KEY_UP 	     = 2;

    public static final byte DVD_KEY_DOWN   	 = 3;

    public static final byte DVD_KEY_LEFT        = 4;

    public static final byte DVD_KEY_RIGHT       = 5;

    public static final byte DVD_KEY_OK 		 = 6;  //ok

    public static final byte DVD_KEY_VOL_UP  	 = 7;  //音量加

    public static final byte DVD_KEY_VOL_DOWN    = 8;  //音量减

    public static final byte DVD_KEY_PLAY        = 9; //播放

    public static final byte DVD_KEY_PAUSE       = 0xA; //暂停

    public static final byte DVD_KEY_EJECT       = 0xB; //弹出

    public static final byte DVD_KEY_BACK        = 0xC; //返回

    public static final byte DVD_KEY_FOR         = 0xD; //前进

    public static final byte DVD_KEY_MENU        = 0xE; //菜单

    /**
     * BOX(TVBOX)按键定义.
     */
    public static final byte BOX_KEY_NONE        = 0;
    /**
     * With no mute key, BOX codes from BOX_KEY_UP through BOX_KEY_BACK sit one below the STB codes
     * of the same name, e.g., BOX_KEY_OK 0x6 against STB_KEY_OK 0x7; menu and later keys do not
     * follow that pattern.
     */
    public static final byte BOX_KEY_POWER       = 0x1;  //电源
    public static final byte BOX_KEY_UP 	     = 0x2;
    public static final byte BOX_KEY_DOWN   	 = 0x3;
    public static final byte BOX_KEY_LEFT        = 0x4;
    public static final byte BOX_KEY_RIGHT       = 0x5;
    public static final byte BOX_KEY_OK 		 = 0x6;  //ok
    public static final byte BOX_KEY_VOL_UP  	 = 0x7;  //音量加
    public static final byte BOX_KEY_VOL_DOWN    = 0x8;  //音量减

    public static final byte BOX_KEY_BACK        = 0x9;  // 返回
    public static final byte BOX_KEY_MENU        = 0xA;  // 菜单
    public static final byte BOX_KEY_HOME        = 0xB;  // 主页

    /**
     * Digit n is 0xC + n, e.g., 5 gives 0xC + 5 = 0x11, which is BOX_KEY_NUM_5.
     */
    public static final byte BOX_KEY_NUM_0   = 0xC;  //数字0
    public static final byte BOX_KEY_NUM_1   = 0xD; //1
    public static final byte BOX_KEY_NUM_2   = 0xE; //2
    public static final byte BOX_KEY_NUM_3   = 0xF;  //3
    public static final byte BOX_KEY_NUM_4   = 0x10; //4
    public static final byte BOX_KEY_NUM_5   = 0x11; //5
    public static final byte BOX_KEY_NUM_6   = 0x12;  //6
    public static final byte BOX_KEY_NUM_7   = 0x13; //7
    public static final byte BOX_KEY_NUM_8   = 0x14; //8
    public static final byte BOX_KEY_NUM_9   = 0x15; //9

    /**
     * IPTV按键定义.
     */
    public static final byte IPTV_KEY_NONE        = 0;
    /**
     * As with BOX, 0 is named NONE and real keys start at 1; no other category here declares a key
     * at 0.
     */
    public static final byte IPTV_KEY_POWER       = 0x1;  //电源
    public static final byte IPTV_KEY_MUTE        = 0x2;  //静音
    public static final byte IPTV_KEY_UP 	     = 0x3;
    public static final byte IPTV_KEY_DOWN   	 = 0x4;
    public static final byte IPTV_KEY_LEFT        = 0x5;
    public static final byte IPTV_KEY_RIGHT       = 0x6;
    public static final byte IPTV_KEY_OK 		 = 0x7;  //ok
    public static final byte IPTV_KEY_VOL_UP  	 = 0x8;  //音量加
    public static final byte IPTV_KEY_VOL_DOWN    = 0x9;  //音量减

    public static final byte IPTV_KEY_BACK        = 0xA;  // 返回
    public static final byte IPTV_KEY_INPUT       = 0xB;  // 输入
    public static final byte IPTV_KEY_MENU        = 0xC;  // 菜单
    public static final byte IPTV_KEY_UP_PAGE     = 0xD;  //向上翻页
    public static final byte IPTV_KEY_DOWN_PAGE   = 0xE;  //向下翻页
    public static final byte IPTV_KEY_NUM_0   = 0xF;  //数字0
    public static final byte IPTV_KEY_NUM_1   = 0x10; //1
    public static final byte IPTV_KEY_NUM_2   = 0x11; //2
    public static final byte IPTV_KEY_NUM_3   = 0x12;  //3
    public static final byte IPTV_KEY_NUM_4   = 0x13; //4
    public static final byte IPTV_KEY_NUM_5   = 0x14; //5
    public static final byte IPTV_KEY_NUM_6   = 0x15;  //6
    public static final byte IPTV_KEY_NUM_7   = 0x16; //7
    public static final byte IPTV_KEY_NUM_8   = 0x17; //8
    public static final byte IPTV_KEY_NUM_9   = 0x18; //9

    /**
     * Projector按键定义.
     */
    public static final byte PROJECTOR_KEY_POWER      = 1;
    /**
     * Projector codes run 1 to 13 without gaps, and zoom up at 9 and zoom down at 11 are split by
     * MENU1 at 10.
     */
    public static final byte PROJECTOR_KEY_UP         = 2;
    public static final byte PROJECTOR_KEY_DOWN       = 3;
    public static final byte PROJECTOR_KEY_LEFT       = 4;
    public static final byte PROJECTOR_KEY_RIGHT      = 5;
    public static final byte PROJECTOR_KEY_OK         = 6;

    public static final byte PROJECTOR_KEY_VOL_UP     = 7;
    public static final byte PROJECTOR_KEY_VOL_DOWN   = 8;
    public static final byte PROJECTOR_KEY_ZOOM_UP    = 9;
    public static final byte PROJECTOR_KEY_MENU1      = 10;     //菜单键1
    public static final byte PROJECTOR_KEY_ZOOM_DOWN  = 11;
    public static final byte PROJECTOR_KEY_BACK       = 12;
    public static final byte PROJECTOR_KEY_HOME       = 13;     // MENU2


    /**
     * Fan按键定义.
     */

    public static final byte FAN_KEY_POWER       = 1;
    /**
     * Fan codes run 1 to 15 without gaps; the first six use the same values as the power,
     * direction and OK keys of DVD and projector.
     */
    public static final byte FAN_KEY_UP          = 2;
    public static final byte FAN_KEY_DOWN        = 3;
    public static final byte FAN_KEY_LEFT        = 4;
    public static final byte FAN_KEY_RIGHT       = 5;
    public static final byte FAN_KEY_OK          = 6;

    public static final byte FAN_KEY_SPEED_UP	 = 7;
    public static final byte FAN_KEY_SPEED_DOWN  = 8;
    public static final byte FAN_KEY_SWING   	 = 9;
    public static final byte FAN_KEY_SPEED       = 10;
    public static final byte FAN_KEY_MODE        = 11;
    public static final byte FAN_KEY_BACK        = 12;
    public static final byte FAN_KEY_HOME        = 13;
    public static final byte FAN_KEY_MENU        = 14;
    public static final byte FAN_KEY_SWITCH      = 15;


    /**
     * 空气净化器按键定义.
     */
    public static final byte AIR_CLEANER_KEY_POWER       = 1;
    /**
     * Air cleaner codes are sparse, using 1, 6 and 9 to 14; 6 is the ion key here but the OK key
     * for fan, projector and DVD.
     */
    public static final byte AIR_CLEANER_KEY_ION         = 6;  //负离子开关
    public static final byte AIR_CLEANER_KEY_AUTO 	        = 9;
    public static final byte AIR_CLEANER_KEY_SPEED              = 10;
    public static final byte AIR_CLEANER_KEY_MODE       = 11;
    public static final byte AIR_CLEANER_KEY_TIMING   	= 12; //定时
    public static final byte AIR_CLEANER_KEY_LIGHT          = 13;
    public static final byte AIR_CLEANER_KEY_FORCE       = 14;


    /**
     * 摩尔灯按键定义.
     */
    public static final byte JPLIGHT_KEY_POWER                = 1; //电源
    /**
     * These two are declared out of value order, 3 before 2; the light key values still cover 1 to
     * 8 without gaps.
     */
    public static final byte JPLIGHT_KEY_4DOT5DIE    = 3;         //4.5折
    public static final byte JPLIGHT_KEY_6DIE     = 2;          //6折
    public static final byte JPLIGHT_KEY_60PER               = 4; //60%
    public static final byte JPLIGHT_KEY_40PER              = 5;  //40%
    public static final byte JPLIGHT_KEY_NIGHT           = 6;      //夜灯
    public static final byte JPLIGHT_KEY_30MIN_TIMER   = 7; //30分钟定时
    public static final byte JPLIGHT_KEY_60MIN_TIMER             = 8;    //60分钟定时


	/**
	 * Filled only by the static block below and keyed by the category byte widened to int;
	 * SparseArrayCompat keeps keys sorted, but getTypeList only calls get on it, so callers
	 * receive entries in the order they ask for them.
	 */
	private static SparseArrayCompat<TypePackage> sListTypePg = new SparseArrayCompat<>();
	static {
	    // Each label is fetched once, while the class initialises, and kept as a plain string in
	    // its entry.
	    sListTypePg.put(CATEGORY_ID_AC, new TypePackage(CATEGORY_ID_AC, R.drawable.wfir_type_ac, ThemeManager.getString(R.string.wfir_type_ac)));
	    sListTypePg.put(CATEGORY_ID_STB, new TypePackage(CATEGORY_ID_STB, R.drawable.wfir_type_stb, ThemeManager.getString(R.string.wfir_type_stb)));
        sListTypePg.put(CATEGORY_ID_TV, new TypePackage(CATEGORY_ID_TV, R.drawable.wfir_type_tv, ThemeManager.getString(R.string.wfir_type_tv)));
        sListTypePg.put(CATEGORY_ID_BOX, new TypePackage(CATEGORY_ID_BOX, R.drawable.wfir_type_box, ThemeManager.getString(R.string.wfir_type_box)));
        sListTypePg.put(CATEGORY_ID_IPTV, new TypePackage(CATEGORY_ID_IPTV, R.drawable.wfir_type_iptv, ThemeManager.getString(R.string.wfir_type_iptv)));
        sListTypePg.put(CATEGORY_ID_DVD, new TypePackage(CATEGORY_ID_DVD, R.drawable.wfir_type_dvd, ThemeManager.getString(R.string.wfir_type_dvd)));
        sListTypePg.put(CATEGORY_ID_CLEANER, new TypePackage(CATEGORY_ID_CLEANER, R.drawable.wfir_type_airclean, ThemeManager.getString(R.string.wfir_type_airclean)));
        sListTypePg.put(CATEGORY_ID_JPLIGHT, new TypePackage(CATEGORY_ID_JPLIGHT, R.drawable.wfir_type_light, ThemeManager.getString(R.string.wfir_type_light)));

        sListTypePg.put(CATEGORY_ID_FAN, new TypePackage(CATEGORY_ID_FAN, R.drawable.wfir_type_fan, ThemeManager.getString(R.string.wfir_type_fan)));
        sListTypePg.put(CATEGORY_ID_PRPJECTOR, new TypePackage(CATEGORY_ID_PRPJECTOR, R.drawable.wfir_type_projector, ThemeManager.getString(R.string.wfir_type_pro)));

        // DIY sits under key -1, the only negative key in the table.
        sListTypePg.put(CATEGORY_ID_DIY, new TypePackage(CATEGORY_ID_DIY, R.drawable.wfir_type_diy, ThemeManager.getString(R.string.wfir_type_diy)));

	}

	/**
     * 获取给定的红外类型的包装数据.
     * 
     * @param types    待查询的红外类型
     * @return      返回给定的红外类型在当前系统中存在的{@link TypePackage}列表.
     */
    public static List<TypePackage> getTypeList(int ...types) {
        // Capacity is the number of requested codes, the most the result can hold; an empty
        // argument list gives an empty list.
        List<TypePackage> list = new ArrayList<>(types.length);
        TypePackage tp;
        for (int type : types) {
            // An unknown code logs an error and is skipped, so the result can be shorter than the
            // request; a repeated code appears each time, as the same shared TypePackage object.
            tp = sListTypePg.get(type);
            if (tp == null) {
                Log.Tools.e("not support category %d", type);
                continue;
            }

            list.add(tp);
        }

        // A new list is built on every call, so changing it leaves the table intact, though its
        // entries are the table's own objects.
        return list;
    }

    
	/**
	 * Display entry for one category: the constructor is package-private and the fields have no
	 * setters, so the values set at construction do not change; this class builds one per
	 * supported category.
	 */
	public static class TypePackage {
	    private byte type; // 参考 QswIrtConst.CATEGORY_ID_XXX 定义
	    private int icon;
	    private String desc;

	    TypePackage(byte type, @DrawableRes int icon, @NonNull String desc) {
	        this.type = type;
	        this.icon = icon;
	        this.desc = desc;
	    }

	    public byte getType() {
	        return type;
	    }

	    public int getIcon() {
	        return icon;
	    }

	    public String getDesc() {
	        return desc;
	    }
	}


    /**
     * 判断是否为支持的红外转发的设备类型.
     *
     * @param type 待判断的设备类型.
     * @return  true:支持红外转发控制; false:不支持.
     */
    public static boolean isSupportCategory(byte type) {
        // Matches on the byte value, so DIY is accepted as -1, and every other value, including 0,
        // gives false. The accepted set is the same eleven codes the static table holds.
        switch (type) {
            case CATEGORY_ID_AC:
            case CATEGORY_ID_TV:
            case CATEGORY_ID_STB:
            case CATEGORY_ID_BOX:
            case CATEGORY_ID_IPTV:
            case CATEGORY_ID_DVD:
            case CATEGORY_ID_FAN:
            case CATEGORY_ID_PRPJECTOR:
            case CATEGORY_ID_CLEANER:
            case CATEGORY_ID_JPLIGHT:
            case CATEGORY_ID_DIY:
                return true;

            default:
                return false;
        }
    }
}
