/*
 * Holds one linkage configuration item as a name plus a list of integer values, mapped to JSON
 * through fastjson under the config_name and set_value keys. setValue and getValue convert between
 * the JSON form (a single number or an array) and the internal list. convert2CustomItem rewrites
 * an item for a given device model by renaming it, adjusting its values, or returning null when
 * that model does not support it; every non-null result is a serialized deep copy, so the source
 * item stays unchanged. A shared JsonChecker built over the two keys backs the static check
 * method.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 联动项配置，对应于 ClibRfRuleContent 中预定义的项，例如：
 * <pre>
 * JSONArray setValue = new JSONArray();
 * setValue.add(standardVal.mColorDefClr);
 * setValue.add(bright);
 * JSONObject data = new JSONObject();
 * data.put(LnkgCfgItemBase.KEY_CONFIG_NAME, "wc_l");
 * data.put(LnkgCfgItemBase.KEY_SET_VALUE, setValue);
 * </pre>
 * 注：类中所有方法为避免解析时的缺省情况，需要设置注解 {@link JSONField}
 */
public class LnkgCfgItemBase implements Serializable {
    public static final int INDEX_ONE = 1;
    public static final int INDEX_ZERO = 0;
    /**
     * Not written to JSON, since its accessors are annotated serialize = false; it stays -1 until
     * setIndex runs.
     */
    private int mIndex = -1;
    public static final String KEY_CONFIG_NAME = "config_name";
    public static final String KEY_SET_VALUE = "set_value";
    public static final int MIN_VALUE_SIZE = 2;
    
    private static JsonChecker sJsonChecker = new JsonChecker();

    static JsonCompatibleChecker.Result check(JSONObject obj, Set<String> subset) {
        return sJsonChecker.check(obj, subset);
    }

    /** 配置项名称 */
    private String mName;
    /** 设置值 */
    private ArrayList<Integer> mValues;

    public LnkgCfgItemBase convert2CustomItem(String devmod) {
        // devmod must not be null. Models other than the three checked here get a plain deep copy
        // at the end; for "wukong", names not listed also fall through to that copy, while both
        // lamp models return null for any name they do not map.
        if (devmod.equals("wukong")) {
            //不支持定时操作类
            if (mName.equals("timer") || mName.equals("period_timer") || mName.equals("temp_curve")) {
                return null;
            } else if (mName.equals("tv_power")) {
                LnkgCfgItemBase result = SysUtils.Clone.serializeDeepCopy(this);
                result.setName("stb_keys");
                return result;
            }
        } else if (devmod.equals("rflamp_belt")) {
            if (mName.equals("power")) {
                LnkgCfgItemBase result = SysUtils.Clone.serializeDeepCopy(this);
                result.setName("onoff");
                return result;
            } else if (mName.equals("bright_rgb")) {
                LnkgCfgItemBase result = SysUtils.Clone.serializeDeepCopy(this);
                result.setName("rgb_l");
                return result;
            } else if (mName.equals("bright") || mName.equals("color temp") || mName.equals("hw_conf")) {
                return null;
            } else if (mName.equals("mod_id")) {
                // Only modes 85, 86, 87, 89 and 90 are kept: for example 85 becomes a belt_mode
                // item, while 88 returns null.
                int mod_id = this.getIntValue();
                /* 跳过不支持的设置 */
                if (mod_id != 85 && mod_id != 86
                        && mod_id != 87 && mod_id != 89
                        && mod_id != 90) {
                    return null;
                }
                LnkgCfgItemBase result = SysUtils.Clone.serializeDeepCopy(this);
                result.setName("belt_mode");
                return result;
            } else if (mName.equals("flash_interval")) {
                LnkgCfgItemBase result = SysUtils.Clone.serializeDeepCopy(this);
                result.setName("flash_speed");
                return result;
            }
            return null;
        } else if (devmod.equals("rflamp")) {
            if (mName.equals("flags") || mName.equals("bright") || mName.equals("hw_conf")) {
                return null;
            } else if (mName.equals("power")) {
                LnkgCfgItemBase result = SysUtils.Clone.serializeDeepCopy(this);
                result.setName("onoff");
                return result;
            } else if (mName.equals("bright_rgb")) {
                LnkgCfgItemBase result = SysUtils.Clone.serializeDeepCopy(this);
                result.setName("rgb_l");
                return result;
            } else if (mName.equals("color temp")) {
                LnkgCfgItemBase result = SysUtils.Clone.serializeDeepCopy(this);
                result.setName("wc_l");
                // getArrValue returns a new list, so the edited values must be written back with
                // setArrValue. With exactly two values, e.g. [x, 50], the second becomes 100,
                // giving [x, 100]; lists of any other length are kept as they are.
                List<Integer> values = result.getArrValue();
                if (values.size() == MIN_VALUE_SIZE) {
                    values.set(INDEX_ONE, 100); // 补上默认色温
                }
                result.setArrValue(values);
                return result;
            } else if (mName.equals("mod_id")) {
                int mod_id = this.getIntValue();
                if (mod_id == 7) {       // 跳过不支持的模式
                    return null;
                }
                LnkgCfgItemBase result = SysUtils.Clone.serializeDeepCopy(this);
                // Worked cases: 9 becomes wc_mode, 3 and 66 become rgb_mode, while 12 or 72 reach
                // the last branch and return null.
                if (mod_id >= 8 && mod_id < 12) {
                    result.setName("wc_mode");
                } else if ((mod_id >= 1 && mod_id < 7)
                        || (mod_id >= 65 && mod_id < 72)) {
                    result.setName("rgb_mode");
                } else { // other mod_id not support yet.
                    return null;
                }
                return result;
            }
            return null;
        }
        return SysUtils.Clone.serializeDeepCopy(this);
    }

    @JSONField(serialize = false)
    void setIndex(int index) {
        this.mIndex = index;
    }

    @JSONField(serialize = false)
    public int getIndex() {
        return mIndex;
    }

    @JSONField(name = KEY_CONFIG_NAME)
    public void setName(String name) {
		this.mName = name;
	}

    @JSONField(name = KEY_CONFIG_NAME)
	public String getName() {
		return mName;
	}

    /**
     * 序列化一般要求只有一个 setter 方法，但对于这种类型的数据，这里有点特殊，
     * 需要根据 value 的类型进行解析。
     */
    @JSONField(name = KEY_SET_VALUE)
	public void setValue(Object value) {
        mValues = new ArrayList<>();
        if (value instanceof Integer) {
            mValues.add((Integer) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); ++i) {
                mValues.add(array.getIntValue(i));
            }
        }
    }

    @JSONField(serialize = false)
    public void setIntValue(Integer value) {
        if (mValues == null) {
            mValues = new ArrayList<>();
        }
        // Replaces all existing values, so setIntValue(5) on [1, 2] leaves [5].
        mValues.clear();
        mValues.add(value);
    }

    @JSONField(serialize = false)
    public void setArrValue(List<Integer> values) {
        if (mValues == null) {
            mValues = new ArrayList<>();
        }
        mValues.clear();
        mValues.addAll(values);
    }

    /**
     * Inverse of setValue: a single value is written as a bare number, e.g. [5] gives 5, more than
     * one as an array, and an empty or null list as null.
     */
    @JSONField(name = KEY_SET_VALUE)
    public Object getValue() {

        if (null != mValues) {

            if (mValues.size() == 1) {
                return mValues.get(0);
            } else if (mValues.size() > 0) {
                return mValues;
            }
        }
        return null;
    }

    @JSONField(serialize = false)
    public int getIntValue() {
        // Returns the first value, or 0 when there are none, so an empty item looks the same here
        // as one holding 0.
        if (null != mValues && mValues.size() > 0) {
            return mValues.get(0);
        }
        return 0;
    }

    @JSONField(serialize = false)
    public List<Integer> getArrValue() {
        // Always a fresh list, so changing it does not alter this item.
        List<Integer> values = new ArrayList<>();
        if (!SysUtils.Arrays.isEmpty(mValues)) {
            values.addAll(mValues);
        }
            return values;
    }

    @JSONField(serialize = false)
    void replaceSetValue(LnkgCfgItemBase item) {
        if (mValues == null) {
            mValues = new ArrayList<>();
        }
        mValues.clear();
        mValues.addAll(item.mValues);
    }

    private static class JsonChecker extends JsonCompatibleChecker {
        JsonChecker() {
            // Registers the two keys this item uses in the inherited key set that the static check
            // method relies on.
            Collections.addAll(mKeys, KEY_CONFIG_NAME, KEY_SET_VALUE);
        }
    }
}
