/*
 * Holds one option of the swipe-menu edit popup. The name and text color are fixed at
 * construction, and the device handle and click listener are set later through chained setters.
 * The getters hand these back to the code that shows the popup and calls the listener.
 */
package com.galmevo.base.entity;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;

/**
 * 设备滑动菜单 "编辑" 弹出的一项: 文字、文字颜色、对应的设备句柄和点击处理.
 */
public class SwipeEditItem {

    /** 选项点击 */
    public interface OnItemClickListener {
        /**
         * @param fragment 弹出选项的页面
         * @param dev 选项对应的设备
         */
        void onItemClick(@NonNull BaseFragment fragment, @NonNull BaseDev dev);
    }

    private final String mName;
    @ColorInt
    private final int mColor;
    /** 设备句柄, 0 为弹出选项时的设备 */
    private int mHandle;
    private OnItemClickListener mListener;

    public SwipeEditItem(String name, @ColorInt int color) {
        mName = name;
        mColor = color;
    }

    /**
     * Returns this so setters chain after the constructor; the handle stays 0 until it is set.
     */
    public SwipeEditItem setHandle(int handle) {
        mHandle = handle;
        return this;
    }

    /**
     * The listener may be left unset, in which case getOnClickListener returns null.
     */
    public SwipeEditItem setOnClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public String getName() {
        return mName;
    }

    @ColorInt
    public int getColor() {
        return mColor;
    }

    public int getHandle() {
        return mHandle;
    }

    public OnItemClickListener getOnClickListener() {
        return mListener;
    }
}
