/*
 * Loads modules by reflection from class names and keeps the ones whose init() returns 0 in a list
 * guarded by the instance lock. It then runs each newly added module, calling procCompatible()
 * first when the version saved in the default shared preferences differs from the current app
 * version. findModule, getModules, getJniClasses and releaseModules all take the same lock, and
 * getModules hands out a copy. The current version is saved only after every new module has run,
 * so an exception during run() leaves the old version stored.
 */
package com.galmevo.wukit;

import android.content.Context;

import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块管理：按类名创建模块，依次 init()、(版本变化时)procCompatible()、run()。
 * 模块登记好设备类型后由 {@link ShareData#startSdk(Context)} 启动 SDK
 */
public class ModuleManager {
    /**
     * Preference key for the app version name that was current the last time initModules saved a
     * version change.
     */
    private static final String KEY_LAST_VERSION = "module.last_version";
    /**
     * Returned when no version was ever saved, so on a first run any current version name other
     * than "0.0" counts as a change.
     */
    private static final String FIRST_VERSION = "0.0";
    private static volatile ModuleManager sInstance;
    private final List<ModuleInterface> mModules = new ArrayList<>();

    private ModuleManager() {
    }

    /**
     * Double-checked lazy creation; volatile on sInstance stops another thread from seeing a
     * partly built instance.
     */
    public static ModuleManager getInstance() {
        if (sInstance == null) {
            synchronized (ModuleManager.class) {
                if (sInstance == null) {
                    sInstance = new ModuleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化模块。不能加载或创建的类记日志后跳过；已加载的同名模块不再加载。
     * @param classNames 模块类全名
     */
    public void initModules(String[] classNames) {
        List<ModuleInterface> added = new ArrayList<>();
        if (classNames != null) {
            for (String name : classNames) {
                ModuleInterface module = createModule(name);
                // Duplicates are detected by moduleName(), not by class name: a second class
                // reporting an already loaded name is skipped and its init() is never called.
                if (module == null || findModule(module.moduleName()) != null) {
                    continue;
                }
                // init() runs outside the lock; only the list insertion is synchronized.
                int ret = module.init();
                if (ret != 0) {
                    Log.Tools.e("module %s init failed, ret = %d", module.moduleName(), ret);
                    continue;
                }
                synchronized (this) {
                    mModules.add(module);
                }
                added.add(module);
            }
        }
        // The saved version is read even when no module was added; with an empty added list the
        // loop does nothing, but a version change is still saved.
        String preVersion = takeLastVersion();
        String curVersion = BsLogicUtils.Apk.getAppVersionName();
        // A null current version turns off both the compatibility pass and the save. Example:
        // saved "1.2" and current "1.3" give procCompatible("1.2") and then run() for each new
        // module.
        boolean versionChanged = curVersion != null && !curVersion.equals(preVersion);
        for (ModuleInterface module : added) {
            if (versionChanged) {
                module.procCompatible(preVersion);
            }
            module.run();
            Log.Tools.i("module %s is running", module.moduleName());
        }
        if (versionChanged) {
            StoreManager.getInstance().getDefaultSharedPrfInterface().save(KEY_LAST_VERSION, curVersion);
        }
    }

    private static String takeLastVersion() {
        ISharedPrf prf = StoreManager.getInstance().getDefaultSharedPrfInterface();
        return prf.take(KEY_LAST_VERSION, FIRST_VERSION);
    }

    /**
     * Returns null after logging when the class is missing, does not implement ModuleInterface, or
     * its no-argument constructor fails or is absent; catching Throwable also covers errors thrown
     * while loading the class.
     */
    private static ModuleInterface createModule(String className) {
        try {
            Class<?> cls = Class.forName(className);
            if (!ModuleInterface.class.isAssignableFrom(cls)) {
                Log.Tools.e("class %s is not a module", className);
                return null;
            }
            return (ModuleInterface) cls.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Log.Tools.e("load module %s failed: %s", className, e.toString());
            return null;
        }
    }

    /** 按模块名查找已加载的模块 */
    public synchronized ModuleInterface findModule(String moduleName) {
        for (ModuleInterface m : mModules) {
            // A module whose name is null never matches, not even a null query.
            if (m.moduleName() != null && m.moduleName().equals(moduleName)) {
                return m;
            }
        }
        return null;
    }

    /** 已加载的模块 */
    public synchronized List<ModuleInterface> getModules() {
        return new ArrayList<>(mModules);
    }

    /** 所有模块与 native 层拷贝的数据类 */
    public synchronized List<ClassCopyInfo> getJniClasses() {
        List<ClassCopyInfo> list = new ArrayList<>();
        for (ModuleInterface m : mModules) {
            // A module returning null from getJniClass() adds nothing.
            List<ClassCopyInfo> infos = m.getJniClass();
            if (infos != null) {
                list.addAll(infos);
            }
        }
        return list;
    }

    /** 释放全部模块 */
    public synchronized void releaseModules() {
        // Each module is released, then the list is emptied, so later lookups return null until
        // initModules runs again.
        for (ModuleInterface m : mModules) {
            m.release();
        }
        mModules.clear();
    }
}
