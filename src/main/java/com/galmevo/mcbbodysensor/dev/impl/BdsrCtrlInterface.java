package com.galmevo.mcbbodysensor.dev.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;

/**
 * 人体传感器的控制：布防/撤防
 */
public interface BdsrCtrlInterface {
    /**
     * 布防或撤防
     *
     * @return 控制结果
     */
    int setGuard(boolean guard);

    /** 当前属性：4 布防，8 撤防 */
    int getDevAttr();

    /** 按属性控制：4 布防，8 撤防 */
    int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value);
}
