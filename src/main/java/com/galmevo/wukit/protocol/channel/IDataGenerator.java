package com.galmevo.wukit.protocol.channel;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 模块提供给其它模块的数据（不直接依赖对方的类）
 */
public interface IDataGenerator {
    /** @param object 调用者传入的参数，可为空 */
    @NonNull
    Parcel getGeneraData(@Nullable Parcel object);
}
