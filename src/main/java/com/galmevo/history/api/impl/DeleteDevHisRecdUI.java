/*
 * Gives a device's local history only reading, clearing and unread handling from BaseHisRecdUI,
 * while both query starts return false.
 */
package com.galmevo.history.api.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.BaseHisRecdUI;

/**
 * 只用于删除设备（如设备被移除时）本地历史记录的实现，不做查询
 */
public class DeleteDevHisRecdUI extends BaseHisRecdUI<BaseHisRecdItem> {

    public DeleteDevHisRecdUI(@NonNull BaseDev dev) {
        // Throws when the device is neither kind of history device, as the base constructor
        // requires.
        super(dev);
    }

    @Override
    public boolean startForceQuery() {
        return false;
    }

    @Override
    public boolean startSingleQuery() {
        return false;
    }
}
