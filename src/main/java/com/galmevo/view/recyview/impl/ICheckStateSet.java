/*
 * Contract for list data that holds a CheckState, plus a listener that can be registered to hear
 * about changes to it.
 */
package com.galmevo.view.recyview.impl;

import android.support.annotation.NonNull;

/**
 * 可勾选的数据
 */
public interface ICheckStateSet {
    void setChecked(@NonNull CheckState state);

    @NonNull
    CheckState getChecked();

    void setCheckListener(@NonNull ICheckListener listener);
}
