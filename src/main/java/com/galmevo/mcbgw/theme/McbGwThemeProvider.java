/*
 * Acts as a process-wide theme provider for the gateway screens, mapping the inherited theme style
 * to resources and page classes. getProvider creates the single instance lazily and registers it
 * once with WuThemeManager. Each drawable getter pairs BLACK with DARK and LIGHT with WHITE. The
 * page-class getters pair LIGHT with DARK and BLACK with WHITE, choosing the "60" fragment
 * variants for LIGHT and DARK. Callers such as the tab fragment read these classes to build their
 * pages, so they always get the variant that matches the current style.
 */
package com.galmevo.mcbgw.theme;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.ui.CbenGw60ZkListFragment;
import com.galmevo.mcbgw.cben.ui.CbenGwZkListFragment;
import com.galmevo.mcbgw.ui.McbGw4G60RateFragment;
import com.galmevo.mcbgw.ui.McbGw4GRateFragment;
import com.galmevo.mcbgw.ui.McbGw60ControlFragment;
import com.galmevo.mcbgw.ui.McbGw60UnionListFragment;
import com.galmevo.mcbgw.ui.McbGwControlFragment;
import com.galmevo.mcbgw.ui.McbGwUnionListFragment;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class McbGwThemeProvider extends BaseWuThemeProvider {

    /**
     * The private constructor forces every caller through getProvider, so the instance is
     * registered with the theme manager before anyone uses it.
     */
    private McbGwThemeProvider() { }

    /**
     * volatile lets the unsynchronized first null check see a fully built instance when another
     * thread published it.
     */
    private static volatile McbGwThemeProvider sProvider;
    public static McbGwThemeProvider getProvider() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from both creating and registering a provider.
        if (sProvider == null) {
            synchronized (McbGwThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new McbGwThemeProvider();
                    // Registration happens inside the lock, right after creation, so the provider
                    // is added to WuThemeManager exactly once.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /**
     * 获取选成为模式时的背景色
     */
    @ColorInt
    public int getSeltModeBgColor() {
        // Stays 0 when mThemeStyle matches none of the four listed styles; callers get no color in
        // that case.
        int colorRid = 0;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                // Unlike the other getters, this stores a resolved color value from
                // ThemeManager.getColor, not a resource id, which matches the @ColorInt
                // annotation.
                colorRid = ThemeManager.getColor(R.color.black_theme_1A);
                break;
            case LIGHT:
            case WHITE:
                colorRid = ThemeManager.getColor(R.color.comm_main_dark);
                break;
            default:
                break;
        }
        return colorRid;
    }

    /**
     * 获取主题下的矩形圆角的默认背景色
     */
    @DrawableRes
    public int getRectCornerItemBgRid() {
        // The result is 0 for an unlisted style, which is not a valid drawable resource id.
        int colorRid = 0;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                colorRid = R.drawable.mbgw_shape_rect_corner_fill_black;
                break;
            case LIGHT:
            case WHITE:
                colorRid = R.drawable.mbgw_shape_rect_corner_fill_white;
                break;
            default:
                break;
        }
        return colorRid;
    }

    /**
     * 获取主题下默认的圆形背景图
     */
    @DrawableRes
    public int getGwSlaveItemBgRid() {
        int colorRid = 0;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                colorRid = R.drawable.mbgw_shape_circle_black;
                break;
            case LIGHT:
            case WHITE:
                colorRid = R.drawable.mbgw_shape_circle_white;
                break;
            default:
                break;
        }
        return colorRid;
    }

    /**
     * 获取主题下的RadioBtn 的字体颜色
     */
    @DrawableRes
    public int getRabTextColor() {
        int colorRid = 0;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                // Returns the id of a color selector held under drawable resources, which is why
                // the method is annotated @DrawableRes rather than @ColorInt.
                colorRid = R.drawable.mbgw_selector_color_main_black;
                break;
            case LIGHT:
            case WHITE:
                colorRid = R.drawable.mbgw_selector_color_main_white;
                break;
            default:
                break;
        }
        return colorRid;
    }

    /**
     * 获取主题下的从机类型 默认显示背景图
     */
    @DrawableRes
    public int getSlaveTypeItemBgRid() {
        int colorRid = 0;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                colorRid = R.drawable.mbgw_shape_slave_type_black;
                break;
            case LIGHT:
            case WHITE:
                colorRid = R.drawable.mbgw_shape_slave_type_white;
                break;
            default:
                break;
        }
        return colorRid;
    }



    /**
     * 获取4G网关主界面 controlFragment class写法
     *
     * @return controlFragment class
     */
    public Class<? extends BaseFragment> getMcbGwControlPage() {
        // This grouping differs from the drawable getters. LIGHT and DARK get the 60 control page,
        // while BLACK and WHITE share the older one.
        switch (mThemeStyle) {

            case LIGHT:
            case DARK:
                return McbGw60ControlFragment.class;

            case BLACK:
            case WHITE:
                return McbGwControlFragment.class;

            // An unlisted style falls back to the same class as BLACK and WHITE, so this method
            // never returns null.
            default:
                return McbGwControlFragment.class;
        }
    }

    /**
     * 获取4G网关联动设备页面 unionFragment class写法
     *
     * @return unionFragment class
     */
    public Class<? extends BaseFragment> getMcbGwUnionPage() {
        // Same LIGHT/DARK versus BLACK/WHITE split as the control page. The default again gives
        // the non-60 list fragment.
        switch (mThemeStyle) {

            case LIGHT:
            case DARK:
                return McbGw60UnionListFragment.class;

            case BLACK:
            case WHITE:
                return McbGwUnionListFragment.class;

            default:
                return McbGwUnionListFragment.class;
        }
    }

    /**
     * 获取4G网关流量页面的class写法
     *
     * @return  rateFragment class
     */
    public Class<? extends BaseFragment> getMcbGwRatePage() {
        // LIGHT and DARK get the 60 rate fragment, and any other style gets McbGw4GRateFragment.
        switch (mThemeStyle) {

            case LIGHT:
            case DARK:
                return McbGw4G60RateFragment.class;

            case BLACK:
            case WHITE:
                return McbGw4GRateFragment.class;

            default:
                return McbGw4GRateFragment.class;
        }
    }

    /**
     * 获取CBEN网关的子设备结构式布防列表
     *
     * @return mcbgw->cben->zkFragment class
     */
    public Class<? extends BaseFragment> getCbenGwZkPage() {
        // Follows the same split for the CBEN sub-device list.
        switch (mThemeStyle) {

            case LIGHT:
            case DARK:
                return CbenGw60ZkListFragment.class;

            case BLACK:
            case WHITE:
                return CbenGwZkListFragment.class;

            default:
                return CbenGwZkListFragment.class;
        }
    }

    /**
     * cben网关中,子设备item默认显示的图片
     */
    @DrawableRes
    public int getCbenZkItemBgRid() {
        // Uses the BLACK/DARK versus LIGHT/WHITE pairing of the other drawable getters, and
        // returns 0 otherwise.
        int colorRid = 0;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                colorRid = R.drawable.cbgw_shape_zk_item_black;
                break;
            case LIGHT:
            case WHITE:
                colorRid = R.drawable.cbgw_shape_zk_item_white;
                break;
            default:
                break;
        }
        return colorRid;
    }

    /**
     * cben网关中,部分btn默认的bg
     */
    @DrawableRes
    public int getCbgwBtnBgRid() {
        int colorRid = 0;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                colorRid = R.drawable.cbgw_shape_btn_close_black;
                break;
            case LIGHT:
            case WHITE:
                colorRid = R.drawable.cbgw_shape_btn_close_white;
                break;
            default:
                break;
        }
        return colorRid;
    }
}
