/*
 * A mutable command built by chained setters. Nullable fields tell "not given" apart from a value
 * that was given. Controllers read the actions and parameters and append per-device results, and
 * getResults hands out a copy of that list.
 */
package com.galmevo.wukit.protocol.speech.controller;

import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.impl.ActionType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * 一条语音命令：执行项、动作和参数，以及各设备的执行结果
 */
public class SpeechData {
    /** 一个设备的执行结果 */
    public static class Result {
        public final DevInterface dev;
        public final ActionType action;
        public final int code;

        Result(DevInterface dev, ActionType action, int code) {
            this.dev = dev;
            this.action = action;
            this.code = code;
        }
    }

    private final ExecutorItem mExecutor;
    /**
     * An EnumSet holds each action at most once.
     */
    private final Set<ActionType> mActions = EnumSet.noneOf(ActionType.class);
    private boolean mPower;
    /**
     * null means no relative adjustment was requested. hasTrendPower separates that case from an
     * explicit false.
     */
    private Boolean mTrendPower;
    /**
     * null means no percent was given. getPercentValue then returns 0, so check hasPencentValue
     * first.
     */
    private Integer mPercent;
    private int mSpeed;
    private final List<Result> mResults = new ArrayList<>();

    public SpeechData(ExecutorItem executor) {
        mExecutor = executor;
    }

    public ExecutorItem getExecutor() {
        return mExecutor;
    }

    public SpeechData addAction(ActionType action) {
        mActions.add(action);
        return this;
    }

    public boolean hasAction(ActionType action) {
        return mActions.contains(action);
    }

    /** 开/关（布防/撤防） */
    public SpeechData setPower(boolean power) {
        mPower = power;
        return this;
    }

    public boolean getPower() {
        return mPower;
    }

    /** 相对调节：true 调大，false 调小 */
    public SpeechData setTrendPower(boolean up) {
        mTrendPower = up;
        return this;
    }

    public boolean hasTrendPower() {
        return mTrendPower != null;
    }

    public boolean getTrendPower() {
        // An absent trend reads as false, the same as "down", so check hasTrendPower first.
        return mTrendPower != null && mTrendPower;
    }

    public SpeechData setPercentValue(int percent) {
        mPercent = percent;
        return this;
    }

    public boolean hasPencentValue() {
        return mPercent != null;
    }

    public int getPercentValue() {
        return mPercent != null ? mPercent : 0;
    }

    /** 风速档位，0 为关 */
    public SpeechData setDataSpeed(int speed) {
        mSpeed = speed;
        return this;
    }

    public int getDataSpeed() {
        return mSpeed;
    }

    public void addResult(DevInterface dev, ActionType action, int code) {
        mResults.add(new Result(dev, action, code));
    }

    public List<Result> getResults() {
        // Returns a new list, so callers cannot change the stored results. The Result objects
        // inside it are shared.
        return new ArrayList<>(mResults);
    }

    /** 把值限制在 [min, max] */
    public static int rangValue(int value, int min, int max) {
        // Example: rangValue(120, 0, 100) is 100 and rangValue(-5, 0, 100) is 0. If min is greater
        // than max, the result is min.
        return Math.max(min, Math.min(max, value));
    }
}
