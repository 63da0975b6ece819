/*
 * Makes the selected tab's text bold and the text of every other tab regular in a TabLayout, both
 * immediately and after each later selection change. It reaches the text by walking the view tree:
 * the TabLayout's first child is used as the tab strip, and every direct TextView child of each
 * tab view is restyled.
 */
package com.galmevo.community.ui.helper;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 6.0 UI 的公共处理
 */
public class UI60Helper {

    /**
     * 标签栏文字: 选中的标签加粗, 其他的常规
     */
    public static void setTabTxtWeight(final TabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabBold(tabLayout, tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabBold(tabLayout, tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // This first pass styles the tabs that already exist, since the listener only reacts to
        // later selection changes.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            setTabBold(tabLayout, i, i == tabLayout.getSelectedTabPosition());
        }
    }

    private static void setTabBold(TabLayout tabLayout, int position, boolean bold) {
        // 标签栏的第一个子view是各标签所在的条
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        // A missing strip or an out-of-range position is ignored silently.
        if (strip == null || position < 0 || position >= strip.getChildCount()) {
            return;
        }
        View tabView = strip.getChildAt(position);
        // Only direct TextView children are changed; text nested deeper inside a custom tab view
        // keeps its typeface.
        if (tabView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    ((TextView) group.getChildAt(i)).setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                }
            }
        }
    }
}
