/*
 * Immutable push click target holding a device handle, a serial and a page, built through Builder.
 * Unlike NotificationMessage, only the serial comes from the device, and the handle has to be set
 * explicitly.
 */
package com.galmevo.base.push;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;

/**
 * 设备推送的处理方式：点击推送时打开哪个设备（句柄、序列号）的哪个页面。
 */
public class PushMessage {
    private final int mHandle;
    private final long mSn;
    private final Class<? extends BaseFragment> mGotoPage;

    private PushMessage(Builder builder) {
        mHandle = builder.mHandle;
        mSn = builder.mSn;
        mGotoPage = builder.mGotoPage;
    }

    public int getHandle() {
        return mHandle;
    }

    public long getSn() {
        return mSn;
    }

    @Nullable
    public Class<? extends BaseFragment> getGotoPage() {
        return mGotoPage;
    }

    public static class Builder {
        private int mHandle;
        private long mSn;
        private Class<? extends BaseFragment> mGotoPage;

        public Builder(@NonNull BaseDev dev) {
            // The handle is not read from dev, so it stays 0 unless setHandle is called.
            mSn = dev.getSn();
        }

        public Builder setHandle(int handle) {
            mHandle = handle;
            return this;
        }

        public Builder setGotoPage(Class<? extends BaseFragment> page) {
            mGotoPage = page;
            return this;
        }

        /**
         * Copies the Builder's current fields, so one Builder can produce several messages with
         * different pages.
         */
        public PushMessage create() {
            return new PushMessage(this);
        }
    }
}
