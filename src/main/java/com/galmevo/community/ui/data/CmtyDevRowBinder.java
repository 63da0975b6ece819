/*
 * Helpers for the shared device-row layout: one sets the icon, its tint and its opacity; the other
 * shows or hides the select image and maps a CheckState onto its selected and activated flags.
 */
package com.galmevo.community.ui.data;

import android.view.View;
import android.widget.ImageView;

import com.galmevo.view.recyview.impl.CheckState;

/**
 * 设备行(分组和子项共用一个布局)的图标和勾选框绑定
 */
final class CmtyDevRowBinder {
    private CmtyDevRowBinder() {
    }

    static void bindIcon(ImageView icon, int iconRid, int iconColor, boolean online) {
        // A 0 resource hides the icon but keeps its space, because INVISIBLE is used rather than
        // GONE.
        if (iconRid != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(iconRid);
            if (iconColor != 0) {
                icon.setColorFilter(iconColor);
            } else {
                // Clearing matters for recycled views, which would otherwise keep an earlier row's
                // tint.
                icon.clearColorFilter();
            }
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
        // Applied in every case, so offline rows are dimmed to 0.4 even without an icon.
        icon.setAlpha(online ? 1f : 0.4f);
    }

    static void bindCheck(ImageView select, boolean checkable, CheckState state, View.OnClickListener onClick) {
        if (!checkable) {
            select.setVisibility(View.GONE);
            // The listener is cleared, so a recycled row does not keep an old click handler.
            select.setOnClickListener(null);
            return;
        }
        select.setVisibility(View.VISIBLE);
        // ALL_CHECKED sets selected and HAS_CHECKED sets activated; ALL_UNCHECKED clears both.
        select.setSelected(state == CheckState.ALL_CHECKED);
        select.setActivated(state == CheckState.HAS_CHECKED);
        select.setOnClickListener(onClick);
    }
}
