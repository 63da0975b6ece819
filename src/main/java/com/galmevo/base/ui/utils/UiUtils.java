/*
 * Static UI helpers grouped in nested classes. Dev derives display names, serial suffixes, battery
 * alarms and version or reset data for device objects, reading device info by reflection. TempHum
 * converts Celsius values to the user's chosen unit and builds display text and picker lists.
 * TimeEnh builds numeric picker lists and locale-formatted weekday and date text. View sets
 * listeners, shows or hides the soft keyboard, and builds drawables, color state lists and spans.
 * None of the helpers keep state; results depend on the shared user config, the default locale and
 * the current resources at call time.
 */
package com.galmevo.base.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.span.VerticalImageSpan;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.helper.UserConfigHelper;
import com.galmevo.wukit.tools.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 界面工具: 设备名称与状态、温湿度显示、时间列表、View 与 Drawable 辅助.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /*------------------------------------------ 设备 ------------------------------------------*/

    public static final class Dev {
        /** 电量低于等于此值 (百分比) 时为低电量告警 */
        private static final int LOW_POWER_PERCENT = 20;

        private Dev() {
        }

        /**
         * 界面显示的设备名称: 用户起的名字, 没有时为默认名称
         */
        public static String getDevShowName(@Nullable BaseDev dev) {
            // Returns exactly what getDevName returns.
            return getDevName(dev);
        }

        /**
         * 设备名称: 用户起的名字, 没有时为 默认名称 (类型名 + 序列号后四位)
         */
        public static String getDevName(@Nullable BaseDev dev) {
            // A null device gives an empty string rather than null, so the result can be displayed
            // directly.
            if (dev == null) {
                return "";
            }
            String nick = dev.getNickName();
            // A whitespace-only nickname counts as missing, but an accepted nickname is returned
            // untrimmed.
            if (nick != null && nick.trim().length() > 0) {
                return nick;
            }
            return getDefaultName(dev);
        }

        /**
         * 默认名称: 设备类型名称 + 序列号后四位
         */
        public static String getDefaultName(@NonNull BaseDev dev) {
            int nameRid = dev.getNameRid();
            // A zero name resource means there is no type name, and the prefix becomes empty.
            String typeName = nameRid != 0 ? ThemeManager.getString(nameRid) : "";
            // Branch devices get the bare type name with no serial suffix.
            if (dev instanceof BranchDev) {
                return typeName;
            }
            return typeName + getFormatNum(dev.getSn());
        }

        /**
         * 序列号的显示形式: 后四位, 例如 sn=123456789 -> "(6789)"
         */
        public static String getFormatNum(long sn) {
            // abs followed by modulo keeps the last four digits as a non-negative value, and %04d
            // pads them; e.g. sn=12 gives "(0012)" and sn=-123456789 gives "(6789)".
            long last = Math.abs(sn) % 10000;
            return String.format(Locale.US, "(%04d)", last);
        }

        /**
         * 是否低电量告警: 0 表示没有电量数据, 不告警
         * @param battery 电量百分比
         */
        public static boolean isLowPowerAlarm(int battery) {
            // e.g. 20 gives true, while 21, 0 and any negative value give false.
            return battery > 0 && battery <= LOW_POWER_PERCENT;
        }

        /** 记录页面收到的设备事件 */
        public static void logKitEvent(Object receiver, int event, int arg1, Object arg2) {
            Log.Fragment.d("%s receive kit event: event=%d, arg1=%d, arg2=%s",
                    receiver == null ? "null" : receiver.getClass().getSimpleName(), event, arg1, arg2);
        }

        /** 设备当前的软件版本 */
        public static String getDevSoftVersion(@Nullable BaseDev dev) {
            Object info = commInfo(dev);
            if (info == null) {
                return "";
            }
            // Reads the version field by reflection, trying a second field name when the first is
            // absent or not a String.
            String v = stringField(info, "mSoftVersion");
            if (v == null) {
                v = stringField(info, "mSoftwareVersion");
            }
            return v == null ? "" : v;
        }

        /** 设备可升级到的版本, 没有时为空 */
        public static String getDevUpgradeVersion(@Nullable BaseDev dev) {
            Object info = commInfo(dev);
            // A missing device, info object or field all end as an empty string.
            String v = info == null ? null : stringField(info, "mUpgradeVersion");
            return v == null ? "" : v;
        }

        /** 设备 STM 单片机可升级到的版本, 没有时为空 */
        public static String getStmUpgradeVersion(@Nullable BaseDev dev) {
            Object info = commInfo(dev);
            String v = info == null ? null : stringField(info, "mStmVersion");
            return v == null ? "" : v;
        }

        /**
         * 设备的复位次数 (设备公共信息中的复位计数)
         */
        public static int getDevResetNum(int handle) {
            // The device is looked up by handle in the shared API factory; if that yields null,
            // commInfo returns null and the result is 0.
            BaseDev dev = com.galmevo.base.api.UiShareData.sApiFactory.getDev(handle);
            Object info = commInfo(dev);
            if (info == null) {
                return 0;
            }
            Object v = field(info, "mResetNum");
            // Any Number is narrowed with intValue; a missing or non-numeric field gives 0.
            return v instanceof Number ? ((Number) v).intValue() : 0;
        }

        /**
         * 设备的公共信息对象: WiFi 设备为 getCommWifiInfo(), 从设备为 getCommMcbInfo()
         */
        private static Object commInfo(@Nullable BaseDev dev) {
            if (dev == null) {
                return null;
            }
            // Names are tried in order. A method that is found and invoked returns its result at
            // once, even null, and the next name is not tried. Only a failed invocation is logged
            // before moving on to the next name.
            for (String name : new String[]{"getCommWifiInfo", "getCommMcbInfo"}) {
                Method m = findMethod(dev.getClass(), name);
                if (m != null) {
                    try {
                        // setAccessible allows non-public methods to be invoked.
                        m.setAccessible(true);
                        return m.invoke(dev);
                    } catch (Exception e) {
                        Log.Fragment.e("read %s failed: %s", name, e);
                    }
                }
            }
            return null;
        }

        private static Method findMethod(Class<?> cls, String name) {
            // getDeclaredMethod sees only methods declared on that exact class, so the walk climbs
            // superclasses. Only methods with no parameters can match.
            for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
                try {
                    return c.getDeclaredMethod(name);
                } catch (NoSuchMethodException e) {
                    // 父类中查找
                }
            }
            return null;
        }

        private static Object field(Object obj, String name) {
            // The same upward walk is used for fields, so a field declared in a subclass hides one
            // of the same name further up.
            for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(obj);
                } catch (NoSuchFieldException e) {
                    // 父类中查找
                } catch (IllegalAccessException e) {
                    // An access failure ends the search with null instead of trying superclasses.
                    return null;
                }
            }
            return null;
        }

        private static String stringField(Object obj, String name) {
            Object v = field(obj, name);
            // Values that are not Strings count as absent.
            return v instanceof String ? (String) v : null;
        }
    }

    /*------------------------------------------ 温湿度 ------------------------------------------*/

    public static final class TempHum {
        private TempHum() {
        }

        /** 用户设置是否为华氏 */
        public static boolean isFah() {
            // Returns false while the config helper is not set yet, so display falls back to
            // Celsius.
            return ShareData.sUserConfigHelper != null
                    && ShareData.sUserConfigHelper.getTempUnit() == UserConfigHelper.TempUnit.TEMP_UNIT_FAH;
        }

        /** 摄氏转华氏 */
        public static float cent2Fah(float cent) {
            // e.g. 26 gives 26 * 9 / 5 + 32 = 78.8.
            return cent * 9f / 5f + 32f;
        }

        /** 设备温度 (摄氏) 的保存值 (如场景动作): 用户以华氏显示时也存摄氏, 即原值 */
        public static int getCent4Fah(int cent) {
            // Returns its input unchanged, so the stored value stays in Celsius whatever the
            // display unit.
            return cent;
        }

        /** 温度单位: ℃ 或 ℉ */
        public static String getTempUnit() {
            return isFah() ? "\u2109" : "\u2103";
        }

        /** 摄氏温度按用户的单位显示的值 (整数) */
        public static int getDisplayTemp(int cent) {
            // Rounds after conversion: 26 becomes 78.8 and then 79, giving "79℉".
            return isFah() ? Math.round(cent2Fah(cent)) : cent;
        }

        /** 摄氏温度按用户的单位显示的值 */
        public static float getDisplayTemp(float cent) {
            return isFah() ? cent2Fah(cent) : cent;
        }

        /** 摄氏温度的显示文字 (整数) 例如 "26℃" / "79℉" */
        public static String getCentTempDesc(int cent) {
            return getDisplayTemp(cent) + getTempUnit();
        }

        /** 摄氏温度的显示文字, 保留 1 位以内的小数 */
        public static String getCentTempDesc(float cent) {
            // cent % 1 == 0 picks the scale from the Celsius value before conversion; e.g. 21 gets
            // scale 0 and shows "70℉" from 69.8, while 25.5 gets scale 1 and shows "77.9℉".
            return getCentTempDesc(cent, (cent % 1) == 0 ? 0 : 1);
        }

        /**
         * 摄氏温度的显示文字
         * @param scale 小数位数
         */
        public static String getCentTempDesc(float cent, int scale) {
            return format(getDisplayTemp(cent), scale) + getTempUnit();
        }

        /** 湿度的显示文字, 例如 "45%"; 没有湿度 (负值) 时为null */
        public static String getHumDesc(int hum) {
            // Any negative value counts as no humidity; 0 still gives "0%".
            return hum < 0 ? null : hum + "%";
        }

        public static String getHumDesc(float hum) {
            // Whole values print without decimals and others with one, e.g. 45.0 gives "45%" and
            // 45.25 gives "45.3%".
            return format(hum, (hum % 1) == 0 ? 0 : 1) + "%";
        }

        /**
         * 温度选择列表: 摄氏 min~max, 每隔 step, 按用户的单位显示
         * @param scale 小数位数
         */
        public static List<String> getCentTempList(float min, float max, float step, int scale) {
            List<String> list = new ArrayList<>();
            // A non-positive step gives an empty list instead of dividing by zero.
            if (step <= 0) {
                return list;
            }
            // The count is rounded so float error does not drop the last entry, and each value is
            // computed as min + i * step so the error does not build up; e.g. 16 to 30 in steps of
            // 0.5 gives 28 steps and 29 entries.
            int count = Math.round((max - min) / step);
            for (int i = 0; i <= count; i++) {
                list.add(format(getDisplayTemp(min + i * step), scale));
            }
            return list;
        }

        /**
         * 整数列表 min~max (不做单位换算)
         */
        public static List<String> getCentTempList(int min, int max) {
            List<String> list = new ArrayList<>();
            // min greater than max gives an empty list.
            for (int i = min; i <= max; i++) {
                list.add(String.valueOf(i));
            }
            return list;
        }

        private static String format(float value, int scale) {
            // Float.toString gives the shortest decimal form, so BigDecimal rounds the printed
            // digits rather than the binary value; e.g. 0.15f becomes "0.15" and then "0.2" at
            // scale 1. A negative scale counts as 0, and toPlainString avoids exponent notation.
            return new BigDecimal(Float.toString(value)).setScale(Math.max(scale, 0), RoundingMode.HALF_UP).toPlainString();
        }
    }

    /*------------------------------------------ 时间 ------------------------------------------*/

    public static final class TimeEnh {
        private TimeEnh() {
        }

        /** 小时列表 0~23 (twoDigits 时为 "00"~"23") */
        public static List<String> getHours(boolean twoDigits) {
            // Hours and minutes reuse getSeconds as a general range builder.
            return getSeconds(0, 23, 1, twoDigits);
        }

        /** 分钟列表 0~59 */
        public static List<String> getMinutes(boolean twoDigits) {
            return getSeconds(0, 59, 1, twoDigits);
        }

        /**
         * 整数列表 from~to, 每隔 step
         * @param twoDigits 是否补足两位
         */
        public static List<String> getSeconds(int from, int to, int step, boolean twoDigits) {
            List<String> list = new ArrayList<>();
            // A non-positive step would never advance the loop, so an empty list is returned
            // instead.
            if (step <= 0) {
                return list;
            }
            // Both ends are inclusive when reachable; e.g. 0 to 10 step 5 gives 0, 5, 10, while 0
            // to 9 step 5 gives 0, 5.
            for (int i = from; i <= to; i += step) {
                // Locale.US keeps ASCII digits whatever the default locale is.
                list.add(twoDigits ? String.format(Locale.US, "%02d", i) : String.valueOf(i));
            }
            return list;
        }

        /**
         * 数字列表 from~to, 每隔 step, 按 pattern (DecimalFormat) 格式化
         */
        public static List<String> getNumbers(float from, float to, float step, String pattern) {
            List<String> list = new ArrayList<>();
            if (step <= 0) {
                return list;
            }
            DecimalFormat df = new DecimalFormat(pattern);
            // Counting works as in the temperature list; e.g. 0.5 to 2 step 0.5 gives 4 entries,
            // each formatted by the pattern with the default locale's symbols.
            int count = Math.round((to - from) / step);
            for (int i = 0; i <= count; i++) {
                list.add(df.format(from + i * step));
            }
            return list;
        }

        /**
         * 星期名称
         * @param dayOfWeek Calendar.SUNDAY ~ Calendar.SATURDAY
         */
        public static String getWeekDay(int dayOfWeek) {
            String[] names = new DateFormatSymbols(Locale.getDefault()).getWeekdays();
            // The weekday array is indexed by Calendar constants and its index 0 is empty, so
            // values outside SUNDAY to SATURDAY give "".
            return dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.SATURDAY ? names[dayOfWeek] : "";
        }

        /**
         * 重复星期的描述: week 的 bit0~bit6 为 周日~周六, 例如 0x3E -> "Mon Tue Wed Thu Fri";
         * 没有选择时为空字符串
         */
        public static String getLongWeek(int week) {
            String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
            StringBuilder sb = new StringBuilder();
            // 从周一开始, 周日在最后
            for (int i = 1; i <= 7; i++) {
                // i runs 1 to 7, so bit runs 1 to 6 and then 0, which puts Sunday last; e.g. 0x41
                // (bits 0 and 6) gives "Sat Sun". Bits above 6 are ignored, and 0 gives "".
                int bit = i % 7;
                if ((week & (1 << bit)) != 0) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(names[Calendar.SUNDAY + bit]);
                }
            }
            return sb.toString();
        }

        /**
         * 日期时间描述
         * @param timeSec 时间 (秒; 大于 10^11 时按毫秒)
         * @param withTime 是否包含时间
         */
        public static String getLongDate(long timeSec, boolean withTime) {
            // Any value above 10^11 is treated as milliseconds and kept, while smaller values are
            // seconds and are multiplied by 1000.
            long ms = timeSec > 100000000000L ? timeSec : timeSec * 1000L;
            // Uses the MEDIUM date style, plus the SHORT time style when time is included, in the
            // default locale.
            DateFormat df = withTime
                    ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
                    : DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            return df.format(new Date(ms));
        }
    }

    /*------------------------------------------ View ------------------------------------------*/

    public static final class View {
        private View() {
        }

        /** 给多个 View 设置同一个点击监听 */
        public static void setViewOnClickListeners(android.view.View.OnClickListener l, android.view.View... views) {
            if (views == null) {
                return;
            }
            // Null views are skipped; a null listener clears the listener on each view.
            for (android.view.View v : views) {
                if (v != null) {
                    v.setOnClickListener(l);
                }
            }
        }

        /** 显示软键盘 */
        public static void tryShowSoftInput(Context context, final android.view.View view) {
            tryShowSoftInput(context, view, 0);
        }

        /**
         * delayMs 后给 view 焦点并显示软键盘
         */
        public static void tryShowSoftInput(Context context, final android.view.View view, long delayMs) {
            // A null context or view, or a missing input method service, makes this do nothing.
            if (context == null || view == null) {
                return;
            }
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            // The work is posted to the view's message queue, so even a delay of 0 runs later
            // rather than inline.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }, delayMs);
        }

        /** 隐藏 view 的软键盘 */
        public static void tryHideSoftInput(Context context, android.view.View view) {
            if (context == null || view == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        /** 隐藏页面的软键盘 */
        public static void tryHideSoftInput(Activity activity) {
            if (activity == null) {
                return;
            }
            android.view.View focus = activity.getCurrentFocus();
            // Without a focused view the decor view is used, since its window token also
            // identifies the activity window.
            if (focus == null) {
                focus = activity.getWindow().getDecorView();
            }
            tryHideSoftInput(activity, focus);
        }

        /** 图片着色 (0 清除着色) */
        public static void tintImage(@ColorInt int color, ImageView imageView) {
            if (imageView == null) {
                return;
            }
            // Color 0 serves as "no tint", so fully transparent black cannot be applied as a tint.
            // SRC_IN keeps the image's alpha shape and replaces its color.
            if (color == 0) {
                imageView.clearColorFilter();
            } else {
                imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }

        /**
         * 圆角矩形: 描边色、填充色、描边宽度、圆角
         */
        public static Drawable buildShapeStrokeDrawable(@ColorInt int strokeColor, @ColorInt int solidColor,
                                                        int strokeWidth, float radius) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.RECTANGLE);
            d.setColor(solidColor);
            d.setStroke(strokeWidth, strokeColor);
            d.setCornerRadius(radius);
            return d;
        }

        /** 圆形: 描边色、填充色、描边宽度 */
        public static Drawable buildShapeStrokeCircleDrawable(@ColorInt int strokeColor, @ColorInt int solidColor,
                                                              int strokeWidth) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(solidColor);
            d.setStroke(strokeWidth, strokeColor);
            return d;
        }

        /**
         * 矩形, 可分别指定四个角是否为圆角
         */
        public static Drawable createRectDrawable(@ColorInt int color, boolean leftTop, boolean rightTop,
                                                  boolean rightBottom, boolean leftBottom, float radius) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.RECTANGLE);
            d.setColor(color);
            float lt = leftTop ? radius : 0, rt = rightTop ? radius : 0;
            float rb = rightBottom ? radius : 0, lb = leftBottom ? radius : 0;
            // Radii go in x/y pairs for top-left, top-right, bottom-right and bottom-left, in that
            // order; e.g. only leftTop and leftBottom round the left side.
            d.setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
            return d;
        }

        /** 按下变色的矩形背景 */
        public static Drawable createNormalSelector(@ColorInt int normalColor, @ColorInt int pressedColor,
                                                    boolean leftTop, boolean rightTop,
                                                    boolean rightBottom, boolean leftBottom, float radius) {
            // Only the pressed and normal states are set, so the drawable has no disabled or
            // selected look.
            return buildStateListDrawable(
                    createRectDrawable(pressedColor, leftTop, rightTop, rightBottom, leftBottom, radius),
                    createRectDrawable(normalColor, leftTop, rightTop, rightBottom, leftBottom, radius),
                    null, null);
        }

        /**
         * 状态背景, 为 null 的状态不设置
         */
        public static Drawable buildStateListDrawable(@Nullable Drawable pressed, @Nullable Drawable normal,
                                                      @Nullable Drawable disabled, @Nullable Drawable selected) {
            StateListDrawable sld = new StateListDrawable();
            // StateListDrawable uses the first matching state set, so disabled is added before
            // pressed and selected, and the empty set, which matches everything, must come last.
            // When normal is null, unmatched states have no drawable.
            if (disabled != null) {
                sld.addState(new int[]{-android.R.attr.state_enabled}, disabled);
            }
            if (pressed != null) {
                sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }
            if (selected != null) {
                sld.addState(new int[]{android.R.attr.state_selected}, selected);
            }
            if (normal != null) {
                sld.addState(new int[]{}, normal);
            }
            return sld;
        }

        /**
         * 状态颜色: 0 或 Integer.MAX_VALUE 的状态不设置
         */
        public static ColorStateList buildColorStateListDrawable(int pressedColor, int normalColor,
                                                                 int selectedColor, int disabledColor) {
            List<int[]> states = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            // Follows the same order rule as the drawable version. The default state is always
            // added and falls back to black, so all-unset input gives a single black state.
            if (isSet(disabledColor)) {
                states.add(new int[]{-android.R.attr.state_enabled});
                colors.add(disabledColor);
            }
            if (isSet(pressedColor)) {
                states.add(new int[]{android.R.attr.state_pressed});
                colors.add(pressedColor);
            }
            if (isSet(selectedColor)) {
                states.add(new int[]{android.R.attr.state_selected});
                colors.add(selectedColor);
            }
            states.add(new int[]{});
            colors.add(isSet(normalColor) ? normalColor : Color.BLACK);
            int[] c = new int[colors.size()];
            for (int i = 0; i < c.length; i++) {
                c[i] = colors.get(i);
            }
            return new ColorStateList(states.toArray(new int[0][]), c);
        }

        private static boolean isSet(int color) {
            // 0 and Integer.MAX_VALUE are reserved as "unset", so fully transparent black cannot
            // be used as a state color.
            return color != 0 && color != Integer.MAX_VALUE;
        }

        /**
         * 按角度在两种颜色之间取渐变色
         * @param colors 起止颜色
         * @param angle 当前角度
         * @param sweep 总角度
         */
        @ColorInt
        public static int getCacheColor(int[] colors, float angle, float sweep) {
            if (colors == null || colors.length == 0) {
                return 0;
            }
            if (colors.length == 1 || sweep <= 0) {
                return colors[0];
            }
            // The angle is turned into a fraction clamped to 0..1, and each channel is
            // interpolated between the first and last colors, with middle entries ignored; e.g.
            // angle 90 with sweep 360 gives f = 0.25.
            float f = Math.max(0f, Math.min(1f, angle / sweep));
            int from = colors[0], to = colors[colors.length - 1];
            int a = Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
            int r = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f);
            int g = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f);
            int b = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
            return Color.argb(a, r, g, b);
        }

        /**
         * 图片 Span: 图片宽高为 widthPx, 着色为 color (0 不着色)
         */
        public static VerticalImageSpan buildImageSpan(int widthPx, @DrawableRes int drawableRes, @ColorInt int color) {
            // mutate gives this span its own drawable state, so the bounds and color filter do not
            // affect other users of the same resource. The bounds form a square of widthPx.
            Drawable d = ThemeManager.getDrawable(drawableRes).mutate();
            d.setBounds(0, 0, widthPx, widthPx);
            if (color != 0) {
                d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            return new VerticalImageSpan(d);
        }

        /**
         * 给文字中第一次出现的 key 设置 span, 没有 key 时不设置
         */
        public static void checkSetSpan(Spannable spannable, Object span, String key) {
            if (spannable == null || span == null || key == null) {
                return;
            }
            // Only the first occurrence of the key gets the span. EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge outside it.
            int start = spannable.toString().indexOf(key);
            if (start >= 0) {
                spannable.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /** 文件的 Uri */
        public static Uri getCompatUri(File file) {
            // Builds a file-scheme Uri straight from the file path.
            return Uri.fromFile(file);
        }
    }
}
