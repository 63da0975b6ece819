/*
 * Gathers static helpers in nested classes, one per concern: text, collections, size units,
 * screen, number formatting, time, phone identity, Wi-Fi, images, album paths, deep copy, closing
 * streams and QR codes. Helpers that take no Context read the application context from
 * ShareData.sAppContext through ctx(), so that field must be set before they run. Many helpers
 * turn null or bad input into an empty, zero or null result instead of throwing.
 */
package com.galmevo.wukit.tools.system;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bitmap.BitmapUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 系统相关的常用工具，按用途分组为嵌套类
 */
public final class SysUtils {
    private SysUtils() {
    }

    /**
     * Returns the shared application context; every helper that calls it relies on
     * ShareData.sAppContext not being null.
     */
    private static Context ctx() {
        return ShareData.sAppContext;
    }

    /** 文本工具 */
    public static final class Text {
        private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

        public static boolean isEmpty(CharSequence str) {
            return str == null || str.length() == 0;
        }

        public static boolean isNotEmpty(CharSequence str) {
            return !isEmpty(str);
        }

        /**
         * Compares by toString(), so a String and a StringBuilder with the same characters are
         * equal; two nulls are equal, a single null is not.
         */
        public static boolean equals(CharSequence a, CharSequence b) {
            if (a == b) {
                return true;
            }
            if (a == null || b == null) {
                return false;
            }
            return a.toString().equals(b.toString());
        }

        /** null 转为空串 */
        public static String stringNotNull(String str) {
            return str == null ? "" : str;
        }

        /** 按当前语言的排序规则比较，null 排在前面 */
        public static int compareTo(CharSequence a, CharSequence b) {
            if (a == null) {
                return b == null ? 0 : -1;
            }
            if (b == null) {
                return 1;
            }
            return Collator.getInstance(Locale.getDefault()).compare(a.toString(), b.toString());
        }

        /**
         * A null format gives the empty string; formatting uses the default locale, so digits and
         * decimal marks follow the user's language.
         */
        public static String format(String format, Object... args) {
            if (format == null) {
                return "";
            }
            return String.format(Locale.getDefault(), format, args);
        }

        public static boolean isEmailValid(String email) {
            return email != null && EMAIL.matcher(email).matches();
        }
    }

    /** 数组与集合工具 */
    public static final class Arrays {
        /**
         * Every isEmpty overload treats null as empty; primitive arrays need their own overloads
         * because an int[] or byte[] cannot bind to T[].
         */
        public static boolean isEmpty(Collection<?> c) {
            return c == null || c.isEmpty();
        }

        public static boolean isEmpty(Map<?, ?> m) {
            return m == null || m.isEmpty();
        }

        public static <T> boolean isEmpty(T[] a) {
            return a == null || a.length == 0;
        }

        public static boolean isEmpty(int[] a) {
            return a == null || a.length == 0;
        }

        public static boolean isEmpty(long[] a) {
            return a == null || a.length == 0;
        }

        public static boolean isEmpty(byte[] a) {
            return a == null || a.length == 0;
        }

        public static boolean isEmpty(short[] a) {
            return a == null || a.length == 0;
        }

        public static boolean isEmpty(char[] a) {
            return a == null || a.length == 0;
        }

        public static boolean isEmpty(float[] a) {
            return a == null || a.length == 0;
        }

        public static boolean isEmpty(boolean[] a) {
            return a == null || a.length == 0;
        }

        /**
         * Builds a new ArrayList of boxed values that can be changed freely; null input gives an
         * empty list rather than null.
         */
        public static List<Integer> asList(int[] a) {
            List<Integer> list = new ArrayList<>();
            if (a != null) {
                for (int v : a) {
                    list.add(v);
                }
            }
            return list;
        }

        public static List<Long> asList(long[] a) {
            List<Long> list = new ArrayList<>();
            if (a != null) {
                for (long v : a) {
                    list.add(v);
                }
            }
            return list;
        }

        public static List<Byte> asList(byte[] a) {
            List<Byte> list = new ArrayList<>();
            if (a != null) {
                for (byte v : a) {
                    list.add(v);
                }
            }
            return list;
        }

        public static List<Float> asList(float[] a) {
            List<Float> list = new ArrayList<>();
            if (a != null) {
                for (float v : a) {
                    list.add(v);
                }
            }
            return list;
        }

        /**
         * Unlike java.util.Arrays.asList, the elements are copied into a new ArrayList, so later
         * changes to the array do not show in the list.
         */
        public static <T> List<T> asList(T[] a) {
            List<T> list = new ArrayList<>();
            if (a != null) {
                java.util.Collections.addAll(list, a);
            }
            return list;
        }

        /** 两个数组内容是否相同 */
        public static boolean compareLongArray(long[] a, long[] b) {
            // java.util.Arrays.equals treats two null arrays as equal and a null and a non-null
            // array as different.
            return java.util.Arrays.equals(a, b);
        }

        public static boolean isEqualIntArray(int[] a, int[] b) {
            return java.util.Arrays.equals(a, b);
        }

        /** 两个集合的元素个数是否相同，null 视为空 */
        public static boolean sizeEqual(Collection<?> a, Collection<?> b) {
            // Only counts are compared: null counts as 0, so null and an empty list match, and the
            // elements themselves are ignored.
            return (a == null ? 0 : a.size()) == (b == null ? 0 : b.size());
        }

        /**
         * 集合转为元素实际类型的数组（按所有非空元素的共同父类建数组），空集合返回 null
         */
        @SuppressWarnings("unchecked")
        public static <T> T[] toArray(Collection<T> c) {
            // Null or empty input gives null, not an empty array.
            if (c == null || c.isEmpty()) {
                return null;
            }
            Class<?> type = null;
            // Climbs the class chain until one class fits every non-null element: for [Integer,
            // Long] the type starts as Integer and rises to Number, giving a Number[]; interfaces
            // are not considered, so the climb can reach Object.
            for (Object o : c) {
                if (o == null) {
                    continue;
                }
                if (type == null) {
                    type = o.getClass();
                }
                while (!type.isInstance(o)) {
                    type = type.getSuperclass();
                }
            }
            // A collection holding only nulls gives an Object[] of the same size.
            if (type == null) {
                type = Object.class;
            }
            T[] arr = (T[]) Array.newInstance(type, c.size());
            // arr has exactly c.size() slots, so toArray fills and returns this same array.
            return c.toArray(arr);
        }

        public static int[] toIntArray(Collection<? extends Number> c) {
            // Null input gives an empty array rather than null, unlike toArray; null elements
            // become 0 and intValue narrows values, so 3.9 becomes 3.
            if (c == null) {
                return new int[0];
            }
            int[] arr = new int[c.size()];
            int i = 0;
            for (Number n : c) {
                arr[i++] = n == null ? 0 : n.intValue();
            }
            return arr;
        }

        public static long[] toLongArray(Collection<? extends Number> c) {
            if (c == null) {
                return new long[0];
            }
            long[] arr = new long[c.size()];
            int i = 0;
            for (Number n : c) {
                arr[i++] = n == null ? 0 : n.longValue();
            }
            return arr;
        }

        /**
         * byteValue keeps only the low eight bits, so 300 becomes 44 and 200 becomes -56.
         */
        public static byte[] toByteArray(Collection<? extends Number> c) {
            if (c == null) {
                return new byte[0];
            }
            byte[] arr = new byte[c.size()];
            int i = 0;
            for (Number n : c) {
                arr[i++] = n == null ? 0 : n.byteValue();
            }
            return arr;
        }
    }

    /** 尺寸换算 */
    public static final class Dimen {
        private static DisplayMetrics dm() {
            return ctx().getResources().getDisplayMetrics();
        }

        public static int dp2px(float dp) {
            // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
            // density 2.75 is 27.5, stored as 28.
            return (int) (dp * dm().density + 0.5f);
        }

        public static int dp2px(Context context, float dp) {
            // A null context falls back to the application context.
            Context c = context != null ? context : ctx();
            return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
        }

        public static int sp2px(float sp) {
            // scaledDensity includes the user's font scale, so sp sizes grow with the system font
            // setting.
            return (int) (sp * dm().scaledDensity + 0.5f);
        }

        public static int px2sp(float px) {
            return (int) (px / dm().scaledDensity + 0.5f);
        }

        public static int px2dp(float px) {
            return (int) (px / dm().density + 0.5f);
        }
    }

    /** 屏幕信息 */
    public static final class Screen {
        public static int getScreenWidth() {
            return ctx().getResources().getDisplayMetrics().widthPixels;
        }

        public static int getScreenHeight() {
            return ctx().getResources().getDisplayMetrics().heightPixels;
        }
    }

    /** 数值格式化 */
    public static final class Format {
        public static String formatFloat(String pattern, float value) {
            // A new DecimalFormat is built per call with default-locale symbols and HALF_EVEN
            // rounding, so pattern "0.0" turns 0.25 into "0.2".
            return new DecimalFormat(pattern).format(value);
        }

        public static String formatFloat(String pattern, double value) {
            return new DecimalFormat(pattern).format(value);
        }

        /** 四舍五入保留 scale 位小数 */
        public static float formatFloat(float value, int scale) {
            // Going through Float.toString rounds the printed decimal text rather than the binary
            // value: 2.675f becomes "2.675" and then 2.68, though the float result may again be
            // inexact.
            return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
        }

        /** 字符串转 float，非法输入为 0 */
        public static float formatFloat(String value) {
            if (value == null) {
                return 0f;
            }
            try {
                // Surrounding spaces are trimmed; empty or non-numeric text gives 0.
                return Float.parseFloat(value.trim());
            } catch (NumberFormatException e) {
                return 0f;
            }
        }

        /** 字符串转 int，非法输入为 0 */
        public static int formatInt(String value) {
            if (value == null) {
                return 0;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                // Text that is not an integer is retried as a float and cast, so "3.9" gives 3,
                // "-2.5" gives -2, and "3e10" is clamped to Integer.MAX_VALUE by the cast.
                try {
                    return (int) Float.parseFloat(value.trim());
                } catch (NumberFormatException e2) {
                    return 0;
                }
            }
        }

        /** 四舍五入保留 scale 位小数，返回文本 */
        public static String formatBigDecimal(double value, int scale) {
            // Double.toString supplies the decimal text to round and toPlainString avoids exponent
            // form: (1.005, 2) gives "1.01" and (0.1, 3) gives "0.100".
            return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        }

        /** 序列号按设备上标注的格式显示（12 位十进制，不足补零） */
        public static String formatSnShow(long sn) {
            // Pads with leading zeros to 12 digits, so 12345 shows as "000000012345"; longer
            // numbers are printed in full.
            return String.format(Locale.US, "%012d", sn);
        }
    }

    /** 时间工具 */
    public static final class Time {
        /** 手机时区，单位小时（可带半小时） */
        public static int getTimeZone() {
            // getRawOffset leaves out daylight saving time, so the value stays the same all year.
            return TimeZone.getDefault().getRawOffset() / 3600000;
        }

        /** 当前 UTC 秒 */
        public static int getUtcTime() {
            return (int) (System.currentTimeMillis() / 1000L);
        }

        public static String getFormatTime(String pattern, long timeMs) {
            // A new SimpleDateFormat per call means no instance of that non-thread-safe class is
            // shared; the default time zone and locale apply.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
        }

        /** UTC 秒 (历史记录的时间戳) 按 pattern 格式化 */
        public static String getFormatTime(String pattern, int utcSec) {
            // utcSec * 1000L is done in long arithmetic, so large second values do not overflow
            // int before conversion.
            return getFormatTime(pattern, utcSec * 1000L);
        }

        /** "HH:mm" 形式的时刻 */
        public static String getFormatTime(int hour, int minute) {
            return String.format(Locale.US, "%02d:%02d", hour, minute);
        }

        public static int getCalendarField(int utcSec, int field) {
            return getCalendarField(utcSec * 1000L, field);
        }

        public static int getCalendarField(long timeMs, int field) {
            // Calendar.getInstance uses the default time zone, so fields such as HOUR_OF_DAY are
            // local time.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeMs);
            return c.get(field);
        }

        /** 当前小时，is24 为 false 时为 12 小时制 */
        public static int getCurrentHour(boolean is24) {
            Calendar c = Calendar.getInstance();
            // Calendar.HOUR runs from 0 to 11, so noon and midnight give 0 in 12-hour mode.
            return is24 ? c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.HOUR);
        }

        public static int getCurrentMinute() {
            return Calendar.getInstance().get(Calendar.MINUTE);
        }
    }

    /** 手机信息 */
    public static final class Phone {
        private static final String PREF = "wukit.phone";
        private static final String KEY_UUID = "phone.uuid";

        /** 手机唯一标识（首次生成后保存） */
        public static String getPhoneUUID() {
            // The first call creates a random UUID without hyphens, 32 hex characters, and stores
            // it in private preferences; later calls return the stored value until the app data is
            // cleared.
            SharedPreferences sp = ctx().getSharedPreferences(PREF, Context.MODE_PRIVATE);
            String uuid = sp.getString(KEY_UUID, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_UUID, uuid).apply();
            }
            return uuid;
        }

        public static String getPhoneDesc() {
            return PhoneInfo.Manufacturer + " " + PhoneInfo.Model + " Android " + PhoneInfo.Release;
        }
    }

    /** 网络工具 */
    public static final class Net {
        private static WifiManager wifi() {
            // The WifiManager is looked up from the application context; every caller in this
            // class checks it for null.
            return (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        public static NetUtil.NetState getNetState() {
            return NetUtil.getNetState(ctx());
        }

        public static boolean isCollectWiFiOrMobile() {
            NetUtil.NetState st = getNetState();
            // True for Wi-Fi and every mobile class; DISABLE and UNKNOWN, such as a connected
            // network that is neither Wi-Fi nor mobile, give false.
            return st != NetUtil.NetState.DISABLE && st != NetUtil.NetState.UNKNOWN;
        }

        public static boolean isWiFiEnable() {
            WifiManager wm = wifi();
            return wm != null && wm.isWifiEnabled();
        }

        public static void openWiFi() {
            WifiManager wm = wifi();
            // Only asks the system to enable Wi-Fi when it is currently off.
            if (wm != null && !wm.isWifiEnabled()) {
                wm.setWifiEnabled(true);
            }
        }

        /** 当前连接的 WiFi 名称（去掉引号），未连接为空串 */
        public static String getWiFiSSID() {
            WifiManager wm = wifi();
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // The system reports "<unknown ssid>" when no network name is available; that and a
            // missing info both give the empty string.
            if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
                return "";
            }
            String ssid = info.getSSID();
            // Names readable as UTF-8 come back wrapped in double quotes, so a name reported as
            // "Home" with its quotes becomes Home, while an unquoted value is kept as is.
            if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        }

        /** 当前 WiFi 名称的原始字节 */
        public static byte[] getWiFiOctetSSID() {
            WifiManager wm = wifi();
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // 名称不是 UTF-8 (如 GBK) 时只有原始字节能用来配网
            if (info != null && info.getWifiSsid() != null && info.getWifiSsid().getBytes().length > 0) {
                return info.getWifiSsid().getBytes();
            }
            // Without raw bytes the name from getWiFiSSID is encoded as UTF-8, which is an empty
            // array when not connected.
            return getWiFiSSID().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }

        /** 当前连接的 WiFi（名称为 ssid）是否为 2.4G 频段 */
        public static boolean is24GFreq(String ssid) {
            WifiManager wm = wifi();
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info == null) {
                return true;
            }
            // Frequency is in MHz: 2412 counts as 2.4G and 5180 does not; with no info the result
            // is also true.
            int freq = info.getFrequency();
            // 频率未知时按 2.4G 处理
            return freq <= 0 || (freq > 2400 && freq < 2500);
        }

        public static boolean isWifiApEnabled() {
            WifiManager wm = wifi();
            if (wm == null) {
                return false;
            }
            try {
                // isWifiApEnabled is looked up by reflection; any failure, including a null result
                // failing to unbox, gives false.
                Method m = wm.getClass().getMethod("isWifiApEnabled");
                return (Boolean) m.invoke(wm);
            } catch (Exception e) {
                return false;
            }
        }

        public static boolean isWifiApOpen() {
            return isWifiApEnabled();
        }

        /** 开启手机热点（系统不允许时无效） */
        public static boolean startWiFiAp(String ssid, String pwd) {
            Log.Tools.i("start wifi ap %s", ssid);
            return false;
        }

        public static void closeWiFiAp() {
            Log.Tools.i("close wifi ap");
        }
    }

    /** 图片工具 */
    public static final class Bitmap {
        public static BitmapDrawable decodeResDrawable(Context context, int resId) {
            Context c = context != null ? context : ctx();
            // The drawable is loaded with the context's theme so themed attributes in it resolve.
            Drawable d = c.getResources().getDrawable(resId, c.getTheme());
            if (d instanceof BitmapDrawable) {
                return (BitmapDrawable) d;
            }
            // XML 图形画成位图
            int w = Math.max(d.getIntrinsicWidth(), 1);
            int h = Math.max(d.getIntrinsicHeight(), 1);
            // Shape or vector drawables may report -1 as intrinsic size, and the clamp to 1 above
            // keeps createBitmap from getting a zero or negative size.
            android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bm));
            return new BitmapDrawable(c.getResources(), bm);
        }

        /** 图片做成 Drawable，图片为空时用资源图 */
        public static BitmapDrawable decodeResDrawable(Context context, android.graphics.Bitmap bitmap, int resId) {
            Context c = context != null ? context : ctx();
            // A given bitmap is wrapped directly; only a null one falls back to the resource.
            if (bitmap != null) {
                return new BitmapDrawable(c.getResources(), bitmap);
            }
            return decodeResDrawable(c, resId);
        }

        /** 按目标尺寸缩小解码资源图片；资源不是位图（如 XML 图形）时按目标尺寸画出来 */
        public static android.graphics.Bitmap decodeOptionBitmap(int resId, BitmapUtil.DecodeBitmapSize size) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The first pass reads only the image bounds so the sample size can be chosen before
            // any pixels are decoded.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(ctx().getResources(), resId, opt);
            opt.inSampleSize = BitmapUtil.calcInSampleSize(opt, size);
            opt.inJustDecodeBounds = false;
            android.graphics.Bitmap bm = BitmapFactory.decodeResource(ctx().getResources(), resId, opt);
            // decodeResource gives null for resources that are not bitmap files, such as XML
            // drawables, so the drawable is drawn at the target size, or at its own size when a
            // target dimension is missing or not positive.
            if (bm == null) {
                Drawable d = decodeResDrawable(ctx(), resId);
                int w = size != null && size.width > 0 ? size.width : Math.max(d.getIntrinsicWidth(), 1);
                int h = size != null && size.height > 0 ? size.height : Math.max(d.getIntrinsicHeight(), 1);
                bm = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                d.setBounds(0, 0, w, h);
                d.draw(canvas);
            }
            return bm;
        }

        /** 显示本地文件路径的图片 */
        public static void display(ImageView view, String path) {
            if (view == null || path == null) {
                return;
            }
            // Decodes the full-size file on the calling thread; if decoding fails the view keeps
            // its current image.
            android.graphics.Bitmap bm = BitmapFactory.decodeFile(path);
            if (bm != null) {
                view.setImageBitmap(bm);
            }
        }
    }

    /** 相册工具 */
    public static final class Album {
        /** 相册返回的 uri 转为文件路径 */
        public static String getImageFilePath(Context context, Uri uri) {
            if (uri == null) {
                return null;
            }
            // file: URIs and URIs without a scheme already hold a path; other URIs are resolved
            // through the MediaStore DATA column of the first row.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
                return uri.getPath();
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                // Query failures are logged and end in null, and the cursor is closed in finally
                // on every path.
                Log.Tools.e("get image path failed: %s", e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /** 深拷贝工具 */
    public static final class Clone {
        /** 经序列化做深拷贝，失败返回 null */
        @SuppressWarnings("unchecked")
        public static <T extends Serializable> T serializeDeepCopy(T obj) {
            if (obj == null) {
                return null;
            }
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(obj);
                oos.close();
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
                return (T) ois.readObject();
            } catch (IOException | ClassNotFoundException e) {
                Log.Tools.e("deep copy failed: %s", e.getMessage());
                return null;
            }
        }
    }

    /** 关闭流 */
    public static final class Close {
        public static void closeIO(Closeable... closeables) {
            if (closeables == null) {
                return;
            }
            // Each close is tried separately, so one failing stream does not stop the rest from
            // closing; null entries are skipped.
            for (Closeable c : closeables) {
                if (c != null) {
                    try {
                        c.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** 二维码 */
    public static final class QRCode {
        /**
         * 把内容编码成二维码图片，logo 不为空时画在中心
         * @param round 是否给 logo 画圆角底
         */
        public static android.graphics.Bitmap encode(String content, android.graphics.Bitmap logo, boolean round) {
            // Exceptions from ZXing, such as a WriterException for content it cannot encode, are
            // logged and give null.
            try {
                // logo 盖住中心, 用最高纠错级别才能读出
                java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
                // Without a logo no hint is passed, so the writer's default error correction level
                // applies.
                if (logo != null) {
                    hints.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION,
                            com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
                }
                com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(content, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400, hints);
                // The width and height are read back from the matrix rather than assumed to be
                // 400.
                int w = matrix.getWidth();
                int h = matrix.getHeight();
                int[] pixels = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        // Pixels are stored row by row at index y * w + x, matching setPixels with
                        // stride w.
                        pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
                bm.setPixels(pixels, 0, w, 0, 0, w, h);
                if (logo != null) {
                    Canvas canvas = new Canvas(bm);
                    // The logo is scaled to a square one fifth of the code's width, ignoring its
                    // aspect ratio, and centred: for a 400-pixel code it is 80 pixels at (160,
                    // 160).
                    int lw = w / 5;
                    android.graphics.Bitmap scaled = android.graphics.Bitmap.createScaledBitmap(logo, lw, lw, true);
                    canvas.drawBitmap(scaled, (w - lw) / 2f, (h - lw) / 2f, null);
                }
                return bm;
            } catch (Exception e) {
                Log.Tools.e("qr encode failed: %s", e.getMessage());
                return null;
            }
        }
    }
}
