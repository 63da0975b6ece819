/*
 * Immutable alarm notification data built from a device. The Builder copies the handle, serial and
 * display name when it is constructed, takes the text and target page from setters, and create()
 * fixes them. isValid rejects notifications with no text.
 */
package com.galmevo.base.notification;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;

/**
 * 设备告警的通知栏消息：标题为设备名，点击打开设备的页面。
 */
public class NotificationMessage {
    private final int mHandle;
    private final long mSn;
    private final String mTitle;
    private final String mMsg;
    private final Class<? extends BaseFragment> mGotoPage;

    private NotificationMessage(Builder builder) {
        mHandle = builder.mHandle;
        mSn = builder.mSn;
        mTitle = builder.mTitle;
        mMsg = builder.mMsg;
        mGotoPage = builder.mGotoPage;
    }

    public int getHandle() {
        return mHandle;
    }

    public long getSn() {
        return mSn;
    }

    public String getTitle() {
        return mTitle;
    }

    @Nullable
    public String getMsg() {
        return mMsg;
    }

    @Nullable
    public Class<? extends BaseFragment> getGotoPage() {
        return mGotoPage;
    }

    /**
     * 没有消息文字的通知不显示
     */
    public boolean isValid() {
        // Null or empty text is invalid, but whitespace-only text still counts as valid.
        return mMsg != null && !mMsg.isEmpty();
    }

    public static class Builder {
        private int mHandle;
        private long mSn;
        private String mTitle;
        private String mMsg;
        private Class<? extends BaseFragment> mGotoPage;

        public Builder(@NonNull BaseDev dev) {
            mHandle = dev.getHandle();
            mSn = dev.getSn();
            // The title is taken once here, so renaming the device later does not change a message
            // already built.
            mTitle = UiUtils.Dev.getDevShowName(dev);
        }

        public Builder setMsg(String msg) {
            mMsg = msg;
            return this;
        }

        public Builder setGotoPage(Class<? extends BaseFragment> page) {
            mGotoPage = page;
            return this;
        }

        public NotificationMessage create() {
            return new NotificationMessage(this);
        }
    }
}
