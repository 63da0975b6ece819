/*
 * Models one pop-up menu entry: display text, an untyped payload, a bubble-direction flag and a
 * union id, with equality resting only on the text and the union id.
 */
package com.galmevo.community.ui.menu.popmenu;

import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Arrays;

public class FamilyPopMenuItem {

    public String mItem;

    // 数据
    public Object obj;

    // true为气泡向上 false为气泡向下
    public boolean isPopUp = false;

    private int mUnionId;

    public FamilyPopMenuItem(String item) {
        mItem = item;
    }

    public FamilyPopMenuItem(String item, Object obj) {
        mItem = item;
        this.obj = obj;
    }

    /**
     * Returns this so it can be chained after construction, e.g. new
     * FamilyPopMenuItem(text).setUnionId(3).
     */
    public FamilyPopMenuItem setUnionId(int unionId) {
        this.mUnionId = unionId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FamilyPopMenuItem that = (FamilyPopMenuItem) o;
        // obj and isPopUp are ignored, so two items with equal text and the default id 0 are
        // equal; hashCode hashes the same two fields to stay consistent.
        return mUnionId == that.mUnionId &&
                SysUtils.Text.equals(mItem, that.mItem);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{mItem, mUnionId});
    }

    public boolean isPopUp() {
        return isPopUp;
    }

    public void setPopUp(boolean popUp) {
        isPopUp = popUp;
    }
}
