/*
 * Keeps one shared map from control type to the generator a device module registered, so linkage
 * screens can ask for control data, value text and click handling by type alone. Every request
 * returns null or false when no generator is registered for that type.
 */
package com.galmevo.decouple.lnkg;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联动控件界面数据的中介: 设备模块按控件类型(ui_type)注册生成器, 联动模块按类型请求
 */
public class LnkgUiMediator {
    private static final LnkgUiMediator sInstance = new LnkgUiMediator();
    /**
     * A concurrent map, so registering and looking up need no outside locking.
     */
    private final ConcurrentHashMap<Integer, LnkgUiDataGenerator> mGenerators = new ConcurrentHashMap<>();

    public static LnkgUiMediator getInstance() {
        return sInstance;
    }

    /**
     * A null generator is ignored, and registering a type again replaces the earlier generator.
     */
    public void registerDataGenerator(int uiType, LnkgUiDataGenerator generator) {
        if (generator != null) {
            mGenerators.put(uiType, generator);
        }
    }

    /**
     * @return 类型 uiType 的界面数据, 没有注册生成器时为null
     */
    public LnkgUiDataBase uiDataRequest(List<Long> handles, int uiType, Object... extras) {
        LnkgUiDataGenerator generator = mGenerators.get(uiType);
        return generator != null ? generator.generatUiData(handles, extras) : null;
    }

    /**
     * @return 类型 uiType 的值的显示文本, 没有注册生成器时为null
     */
    public String uiValueRequest(List<Long> handles, int uiType, Integer... values) {
        LnkgUiDataGenerator generator = mGenerators.get(uiType);
        return generator != null ? generator.parseUiValue(handles, values) : null;
    }

    public boolean uiItemClick(int uiType, @NonNull BaseFragment fragment, Bundle bundle, int index) {
        LnkgUiDataGenerator generator = mGenerators.get(uiType);
        // An unregistered type counts as a click that was not handled.
        return generator != null && generator.onClickUiItem(fragment, bundle, index);
    }
}
