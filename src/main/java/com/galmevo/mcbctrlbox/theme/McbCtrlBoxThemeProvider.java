/*
 * Returns theme-dependent drawable and color ids for control-box widgets through a lazily created
 * singleton, which registers itself with WuThemeManager on first access. In each getter, WHITE and
 * LIGHT share one resource and BLACK and DARK share another.
 */
package com.galmevo.mcbctrlbox.theme;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.mcbctrlbox.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * @Desc 控制盒主题提供者
 */
public class McbCtrlBoxThemeProvider extends BaseWuThemeProvider {
	
    /**
     * 控制面板按钮背景
     */
	public @DrawableRes int getUnionCtrlBg() {
		switch (mThemeStyle) {
			case WHITE:
			case LIGHT:
				return R.drawable.cbox_selector_oval_nor_black10_pre_mainlight_sel_main;
			case BLACK:
			case DARK:
				return R.drawable.cbox_selector_oval_nor_white10_pre_mainlight_sel_main;
		}
		// Any theme style not listed above yields 0, meaning no resource.
		return 0;
	}
	
    /**
     * 一键关背景
     */
	public @DrawableRes int getShortOffBg() {
		switch (mThemeStyle) {
			case WHITE:
			case LIGHT:
				return R.drawable.cbox_dev_short_off_white;
			case BLACK:
			case DARK:
				return R.drawable.cbox_dev_short_off_black;
		}
		return 0;
	}
	
    /**
     * 一键关文字颜色
     */
	public @ColorRes int getShortOffTextBg() {
		switch (mThemeStyle) {
			case WHITE:
			case LIGHT:
				return R.color.cbox_short_color_close_text_w;
			case BLACK:
			case DARK:
				return R.color.cbox_short_color_close_text_b;
		}
		return 0;
	}
	
	private static volatile McbCtrlBoxThemeProvider sProvider;
	
	private McbCtrlBoxThemeProvider(){}
	
	/**
	 * Double-checked locking on a volatile field; registration sits inside the lock so the
	 * provider is added to the theme manager just once.
	 */
	public static McbCtrlBoxThemeProvider getProvider() {
		if(sProvider == null) {
			synchronized (McbCtrlBoxThemeProvider.class) {
				if (sProvider == null) {
					sProvider = new McbCtrlBoxThemeProvider();
					WuThemeManager.getManager().addCustomThemeProvider(sProvider);
				}
			}
		}
		return sProvider;
	}
	
}
