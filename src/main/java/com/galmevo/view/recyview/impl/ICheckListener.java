/*
 * Callback that receives the item whose check state has changed.
 */
package com.galmevo.view.recyview.impl;

import android.support.annotation.NonNull;

/**
 * 勾选状态变化监听
 */
public interface ICheckListener {
    void onChecked(@NonNull ICheckStateSet data);
}
