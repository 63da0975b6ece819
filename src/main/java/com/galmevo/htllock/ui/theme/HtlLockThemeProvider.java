/*
 * Supplies theme-dependent resource ids for the lock screens from one shared instance, which
 * registers itself with the theme manager on first use. Each getter maps the current mThemeStyle
 * to either a light or a dark resource.
 */
package com.galmevo.htllock.ui.theme;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.htllock.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class HtlLockThemeProvider extends BaseWuThemeProvider {
	private HtlLockThemeProvider(){}

	private static HtlLockThemeProvider sProvider;

	/**
	 * With the double check, construction and registration with WuThemeManager happen together
	 * inside the lock, and only when sProvider is still null.
	 */
	public static HtlLockThemeProvider getProvider(){
		if (null == sProvider){
			synchronized (HtlLockThemeProvider.class){
				if (null == sProvider) {
					sProvider = new HtlLockThemeProvider();
					WuThemeManager.getManager().addCustomThemeProvider(sProvider);
				}
			}
		}
		return sProvider;
	}

	/** 用户详情编辑输入框背景 */
	public @DrawableRes int getUserDetailEditShapeRid(){
		int rid = 0;
		// WHITE and LIGHT share one drawable, and BLACK and DARK share the other; any other style
		// leaves rid at 0.
		switch (mThemeStyle){
			case WHITE:
			case LIGHT:
				rid = R.drawable.hlck_shape_user_detail_edit;
				break;
			case BLACK:
			case DARK:
				rid = R.drawable.hlck_shape_user_detail_edit_black;
				break;
			default:break;
		}
		return rid;
	}

	/** 添加提示信息文字颜色 */
	public @ColorRes int getAddTipTextColor(){
		int rid = 0;
		switch (mThemeStyle){
			case WHITE:
			case LIGHT:
				rid = R.color.comm_black_80;
				break;
			case BLACK:
			case DARK:
				rid = R.color.comm_white_80;
				break;
			default:break;
		}
		return rid;
	}
}
