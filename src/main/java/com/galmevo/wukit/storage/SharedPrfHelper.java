/*
 * Implements the key-value contract on one Android SharedPreferences file per name, opened lazily
 * from the app context. save picks the editor method from the runtime type of the value and
 * commits synchronously. take picks the getter from the runtime type of the default, so callers
 * must read with a default of the same type they saved.
 */
package com.galmevo.wukit.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.galmevo.wukit.ShareData;

import java.util.HashSet;
import java.util.Set;

/**
 * 基于 SharedPreferences 的键值存储
 */
public class SharedPrfHelper implements ISharedPrf {
    private final String mName;
    private SharedPreferences mSp;

    public SharedPrfHelper(String name) {
        mName = name;
    }

    /**
     * Opened on first use, not in the constructor, so ShareData.sAppContext only has to be set
     * before the first read or write.
     */
    private SharedPreferences sp() {
        if (mSp == null) {
            mSp = ShareData.sAppContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
        }
        return mSp;
    }

    @Override
    public boolean save(String key, Object value) {
        if (key == null) {
            return false;
        }
        SharedPreferences.Editor e = sp().edit();
        // A null value deletes the key instead of storing anything.
        if (value == null) {
            e.remove(key);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            // Short and Byte are widened and stored as int; take narrows them back when the
            // default is a Short or Byte.
            e.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // Doubles are stored through floatValue(), and take widens the float back to double.
            e.putFloat(key, ((Double) value).floatValue());
        } else if (value instanceof String) {
            e.putString(key, (String) value);
        } else {
            // Any other object is stored as its fastjson JSON text.
            e.putString(key, JSON.toJSONString(value));
        }
        return e.commit();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T take(String key, T defValue) {
        SharedPreferences sp = sp();
        if (key == null || !sp.contains(key)) {
            return defValue;
        }
        try {
            Object v;
            // Example: (short) 5 is saved as an int entry, and take(key, (short) 0) returns 5. By
            // contrast, take(key, 0L) makes getLong hit an Integer, which throws
            // ClassCastException and returns 0L.
            if (defValue instanceof Boolean) {
                v = sp.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Integer) {
                v = sp.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Short) {
                v = (short) sp.getInt(key, (Short) defValue);
            } else if (defValue instanceof Byte) {
                v = (byte) sp.getInt(key, (Byte) defValue);
            } else if (defValue instanceof Long) {
                v = sp.getLong(key, (Long) defValue);
            } else if (defValue instanceof Float) {
                v = sp.getFloat(key, (Float) defValue);
            } else if (defValue instanceof Double) {
                v = (double) sp.getFloat(key, ((Double) defValue).floatValue());
            } else if (defValue == null || defValue instanceof String) {
                // A null default also lands here, so a non-string entry read with a null default
                // gives null.
                v = sp.getString(key, (String) defValue);
            } else {
                String json = sp.getString(key, null);
                v = json == null ? defValue : JSON.parseObject(json, defValue.getClass());
            }
            return (T) v;
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    @Override
    public boolean remove(String key) {
        return sp().edit().remove(key).commit();
    }

    @Override
    public boolean clearAll() {
        return sp().edit().clear().commit();
    }

    @Override
    public Set<String> takeAllKeys() {
        return new HashSet<>(sp().getAll().keySet());
    }
}
