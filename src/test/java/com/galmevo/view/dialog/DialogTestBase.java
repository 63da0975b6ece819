package com.galmevo.view.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.wukit.ShareData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared set-up of the dialog tests: an activity to show dialogs in, the theme (old UI WHITE or
 * new UI LIGHT), and finding shown views by their text.
 */
public abstract class DialogTestBase {
    protected FragmentActivity mActivity;

    protected void setUp(WuThemeStyle style) {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        WuThemeManager.getManager().setSupportThemeStyle(WuThemeStyle.WHITE, WuThemeStyle.LIGHT);
        WuThemeManager.getManager().changeTheme(style);
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mActivity.setTheme(R.style.AppTheme);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view under root whose text is exactly text, or null. */
    protected static View findByText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findByText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
