/*
 * Holds a control's values and their display names in two public lists. The two-list constructor
 * keeps the lists it is given rather than copying them, and the no-argument one starts both empty.
 */
package com.galmevo.decouple.lnkg.data;

import com.galmevo.decouple.lnkg.LnkgUiDataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件的取值表: 取值和对应的显示名称 (如情景面板的按键ID和按键名)
 */
public class ValueList extends LnkgUiDataBase {
    public final List<Integer> mValues;
    public final List<String> mDescs;

    public ValueList(List<Integer> values, List<String> descs) {
        mValues = values;
        mDescs = descs;
    }

    public ValueList() {
        this(new ArrayList<Integer>(), new ArrayList<String>());
    }
}
