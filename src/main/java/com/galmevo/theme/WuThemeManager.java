/*
 * Process-wide singleton that holds the selected theme style, persists it in private
 * SharedPreferences, and answers colour, drawable and resource lookups from the style's
 * CustomTheme attributes. getWuTheme loads the style lazily and caches it only once an application
 * Context exists. changeTheme writes the new style, drops the cached TypedArray so the next lookup
 * re-reads it, and notifies registered providers. The instance lock guards the shared style, cache
 * and provider list, while provider callbacks run on a snapshot outside the lock.
 */
package com.galmevo.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.annotation.StyleableRes;

import com.galmevo.theme.custom.BaseWuThemeProvider;
import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主题管理器
 * <p>每个 {@link WuThemeStyle} 对应一个 style 资源 (WuTheme.White/Light/Black/Dark), 其中给出
 * CustomTheme 各属性的值. getColor/getDrawable/getThemeResId 的参数是
 * R.styleable.CustomTheme_xxx 下标, 从当前主题的 style 中读取.
 * 当前主题保存在 SharedPreferences 中, 重启后保持.</p>
 */
public final class WuThemeManager {
    private static final String SP_NAME = "wu_theme";
    private static final String SP_KEY_STYLE = "theme_style";

    /**
     * volatile so that the double-checked locking in getManager publishes a fully constructed
     * instance.
     */
    private static volatile WuThemeManager sManager;

    /** 支持的主题样式, 第一个为默认 */
    private List<WuThemeStyle> mSupportStyles = new ArrayList<>(Arrays.asList(WuThemeStyle.values()));
    /** 当前主题 */
    private WuThemeStyle mThemeStyle;
    /** 注册的模块主题提供者 */
    private final List<BaseWuThemeProvider> mProviders = new ArrayList<>();
    /** 当前主题 style 的属性缓存 */
    private TypedArray mTypedArray;

    private WuThemeManager() {
    }

    public static WuThemeManager getManager() {
        if (sManager == null) {
            synchronized (WuThemeManager.class) {
                if (sManager == null) {
                    sManager = new WuThemeManager();
                }
            }
        }
        return sManager;
    }

    private static Context context() {
        return ShareData.sAppContext;
    }

    /**
     * 设置支持的主题样式, 第一个为默认主题. 当前主题不在其中时切到默认主题.
     */
    public void setSupportThemeStyle(WuThemeStyle... styles) {
        if (styles == null || styles.length == 0) {
            return;
        }
        // The caller's array is copied, so later changes to that array do not affect the supported
        // list.
        mSupportStyles = new ArrayList<>(Arrays.asList(styles));
        WuThemeStyle cur = getWuTheme();
        // For example, supporting only LIGHT and DARK while WHITE is current switches the theme to
        // LIGHT and saves it.
        if (!mSupportStyles.contains(cur)) {
            changeTheme(mSupportStyles.get(0));
        }
    }

    public List<WuThemeStyle> getSupportThemeStyles() {
        return new ArrayList<>(mSupportStyles);
    }

    public boolean isSupport(WuThemeStyle style) {
        return mSupportStyles.contains(style);
    }

    /** 当前主题样式 */
    @NonNull
    public synchronized WuThemeStyle getWuTheme() {
        if (mThemeStyle == null) {
            WuThemeStyle style = null;
            Context ctx = context();
            if (ctx != null) {
                String name = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_KEY_STYLE, null);
                if (name != null) {
                    try {
                        // A stored name that matches no constant falls back to the default instead
                        // of throwing.
                        style = WuThemeStyle.valueOf(name);
                    } catch (IllegalArgumentException e) {
                        style = null;
                    }
                }
            }
            // A saved style that is no longer in the supported list is also replaced by the first
            // supported style.
            if (style == null || !mSupportStyles.contains(style)) {
                style = mSupportStyles.get(0);
            }
            if (ctx == null) {
                // 应用还没有初始化, 保存的选择要等到有 Context 时再读取
                return style;
            }
            // Caching happens only here, after the stored choice has actually been read.
            mThemeStyle = style;
        }
        return mThemeStyle;
    }

    /**
     * 切换主题: 不支持的样式不切换. 保存选择, 并通知所有注册的主题提供者.
     * @return 是否切换
     */
    public boolean changeTheme(WuThemeStyle style) {
        if (style == null || !mSupportStyles.contains(style)) {
            return false;
        }
        List<BaseWuThemeProvider> providers;
        synchronized (this) {
            // Clearing mTypedArray forces attrs() to load the new style's attributes on the next
            // lookup. Without it, lookups would keep returning values from the old theme.
            mThemeStyle = style;
            mTypedArray = null;
            Context ctx = context();
            if (ctx != null) {
                SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                // apply() writes asynchronously. Without a Context, the choice lives only in
                // memory.
                sp.edit().putString(SP_KEY_STYLE, style.name()).apply();
            }
            // Providers are copied under the lock and called outside it, so callbacks do not hold
            // the lock and a provider added or removed during a callback does not disturb the
            // loop.
            providers = new ArrayList<>(mProviders);
        }
        for (BaseWuThemeProvider provider : providers) {
            provider.onThemeChanged(style);
        }
        return true;
    }

    /** 注册模块的主题提供者, 注册时同步当前主题 */
    public void addCustomThemeProvider(BaseWuThemeProvider provider) {
        if (provider == null) {
            return;
        }
        synchronized (this) {
            // A provider already registered is not added twice, but it is still synced with the
            // current theme below.
            if (!mProviders.contains(provider)) {
                mProviders.add(provider);
            }
        }
        // Called outside the synchronized block; getWuTheme takes the lock itself.
        provider.onThemeChanged(getWuTheme());
    }

    public void removeCustomThemeProvider(BaseWuThemeProvider provider) {
        synchronized (this) {
            mProviders.remove(provider);
        }
    }

    /** 是否显示新界面(6.0 风格): LIGHT 或 DARK */
    public boolean isShowNewUI() {
        return getWuTheme().isNewUI();
    }

    /** 是否深色主题: BLACK 或 DARK */
    public boolean isDeepColorTheme() {
        return getWuTheme().isDeep();
    }

    /** 主题样式对应的 style 资源 */
    @StyleRes
    public static int getStyleRes(WuThemeStyle style) {
        switch (style) {
            case LIGHT:
                return R.style.WuTheme_Light;
            case BLACK:
                return R.style.WuTheme_Black;
            case DARK:
                return R.style.WuTheme_Dark;
            case WHITE:
            default:
                return R.style.WuTheme_White;
        }
    }

    /** 当前主题的 style 资源 */
    @StyleRes
    public int getThemeStyleRes() {
        return getStyleRes(getWuTheme());
    }

    private synchronized TypedArray attrs() {
        if (mTypedArray == null) {
            Context ctx = context();
            if (ctx == null) {
                return null;
            }
            // Attributes are read from the style resource for mThemeStyle, so lookups follow the
            // selected theme rather than the theme of any particular screen.
            mTypedArray = ctx.getTheme().obtainStyledAttributes(getThemeStyleRes(), R.styleable.CustomTheme);
        }
        return mTypedArray;
    }

    /**
     * 当前主题下的颜色
     * @param index R.styleable.CustomTheme_xxx
     * @param defColor 主题未定义时的颜色
     */
    @ColorInt
    public int getColor(@StyleableRes int index, @ColorInt int defColor) {
        TypedArray ta = attrs();
        // Before a Context exists, every lookup returns its given default.
        return ta == null ? defColor : ta.getColor(index, defColor);
    }

    /**
     * 当前主题下属性对应的资源ID
     * @param index R.styleable.CustomTheme_xxx
     * @param defResId 主题未定义时的资源ID
     */
    public int getThemeResId(@StyleableRes int index, int defResId) {
        TypedArray ta = attrs();
        return ta == null ? defResId : ta.getResourceId(index, defResId);
    }

    /**
     * 当前主题下的Drawable (颜色属性返回 ColorDrawable)
     * @param index R.styleable.CustomTheme_xxx
     * @return 未定义时 null
     */
    public Drawable getDrawable(@StyleableRes int index) {
        TypedArray ta = attrs();
        // Returns null both when no Context exists yet and when the attribute is undefined.
        return ta == null ? null : ta.getDrawable(index);
    }
}
