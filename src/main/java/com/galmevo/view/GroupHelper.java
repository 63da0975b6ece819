/*
 * Applies one visibility value to a ConstraintLayout Group, then directly to each view the group
 * references, looking each one up by id in the group's parent. A null group does nothing. A
 * non-ViewGroup parent stops after the group itself, and ids with no matching view are skipped.
 */
package com.galmevo.view;

import android.support.constraint.Group;
import android.view.View;
import android.view.ViewGroup;

/**
 * ConstraintLayout Group 的显示控制：同时设置 Group 和它引用的每个控件的可见性，
 * 不必等到下一次布局才生效。
 */
public class GroupHelper {
    private final Group mGroup;

    public GroupHelper(Group group) {
        mGroup = group;
    }

    /**
     * @param visibility View.VISIBLE / INVISIBLE / GONE
     */
    public void setVisible(int visibility) {
        if (mGroup == null) {
            return;
        }
        mGroup.setVisibility(visibility);
        if (!(mGroup.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) mGroup.getParent();
        for (int id : mGroup.getReferencedIds()) {
            View v = parent.findViewById(id);
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }
}
