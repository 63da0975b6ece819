/*
 * A process-wide registry of data generators keyed by name. getGeneratedData looks up the
 * generator, calls it, and rewinds the returned Parcel so the caller can read it from the start.
 */
package com.galmevo.wukit.protocol.channel;

import android.os.Parcel;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块间按名字交换数据：模块登记数据生成者，其它模块按名字取数据
 */
public class CustomMediator {
    private static final CustomMediator sMediator = new CustomMediator();
    private final Map<String, IDataGenerator> mGenerators = new ConcurrentHashMap<>();

    public static CustomMediator getMediator() {
        return sMediator;
    }

    public void register(String key, IDataGenerator generator) {
        // A null key or generator is ignored. Registering an existing key replaces the earlier
        // generator.
        if (key != null && generator != null) {
            mGenerators.put(key, generator);
        }
    }

    public void unregisterGenerator(String key) {
        if (key != null) {
            mGenerators.remove(key);
        }
    }

    /**
     * 取数据，返回的 Parcel 已回到开头可直接读；没有登记的名字返回 null
     */
    @Nullable
    public Parcel getGeneratedData(String key, @Nullable Parcel param) {
        IDataGenerator g = key == null ? null : mGenerators.get(key);
        if (g == null) {
            return null;
        }
        Parcel p = g.getGeneraData(param);
        // Writing leaves the Parcel's position at the end of the data. Resetting it to 0 lets the
        // caller read immediately.
        p.setDataPosition(0);
        return p;
    }
}
