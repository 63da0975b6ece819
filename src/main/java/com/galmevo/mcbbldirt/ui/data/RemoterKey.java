/*
 * Plain record for one remote key; its fields have no checks and no defaults beyond Java's zero
 * and null.
 */
package com.galmevo.mcbbldirt.ui.data;

import android.support.annotation.DrawableRes;

/**
 * 遥控器上的一个按键：所属类型、按键 id、图标和名字
 */
public class RemoterKey {
    public byte category_id;
    public byte key_id;
    @DrawableRes
    public int ImgRid;
    public String name;
}
