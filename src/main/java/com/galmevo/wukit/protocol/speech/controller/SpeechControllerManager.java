/*
 * A singleton that links speech modules. Registered builders turn device lists into speech items,
 * and at most one controller per ExecutorType executes commands. control finds the controller by
 * the executor type of the command's ExecutorItem. Concurrent collections allow registration from
 * any thread.
 */
package com.galmevo.wukit.protocol.speech.controller;

import android.support.annotation.NonNull;

import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 语音词条的生成者和各执行者类型的执行器登记
 */
public class SpeechControllerManager {
    /**
     * volatile makes double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile SpeechControllerManager sInstance;
    private final List<WuSpeechItemBuilderInterface> mBuilders = new CopyOnWriteArrayList<>();
    private final Map<ExecutorType, WuSpeechController> mControllers = new ConcurrentHashMap<>();

    public static SpeechControllerManager getInstance() {
        if (sInstance == null) {
            synchronized (SpeechControllerManager.class) {
                if (sInstance == null) {
                    sInstance = new SpeechControllerManager();
                }
            }
        }
        return sInstance;
    }

    public void addSpeechItemBuilderImpl(WuSpeechItemBuilderInterface builder) {
        // A builder already in the list (by equals) is not added again. Registration order sets
        // the order of items in buildSpeechItems.
        if (builder != null && !mBuilders.contains(builder)) {
            mBuilders.add(builder);
        }
    }

    /** 登记执行器，同类型的替换 */
    public void registerController(WuSpeechController controller) {
        if (controller != null) {
            // Keyed by the controller's own type, so a second controller of that type replaces the
            // first. ConcurrentHashMap throws on a null key.
            mControllers.put(controller.getSpeechExecutorType(), controller);
        }
    }

    public WuSpeechController getController(ExecutorType type) {
        // A null type returns null instead of reaching ConcurrentHashMap.get, which rejects null
        // keys.
        return type == null ? null : mControllers.get(type);
    }

    /** 所有模块按这些设备生成的词条 */
    @NonNull
    public List<SpeechItem> buildSpeechItems(@NonNull List<DevInterface> devs) {
        List<SpeechItem> items = new ArrayList<>();
        for (WuSpeechItemBuilderInterface b : mBuilders) {
            // Items are concatenated in builder registration order.
            items.addAll(b.buildSpeechItems(devs));
        }
        return items;
    }

    /**
     * 交给执行项类型的执行器执行
     * @return 是否有执行器
     */
    public boolean control(@NonNull SpeechData data) {
        // With no executor item, or no controller for its type, control logs a warning and returns
        // false without running anything. Otherwise the controller appends its results to data.
        WuSpeechController c = data.getExecutor() == null ? null
                : getController(data.getExecutor().getExecutorType());
        if (c == null) {
            Log.Tools.w("no speech controller for %s", data.getExecutor());
            return false;
        }
        c.speechControl(data);
        return true;
    }
}
