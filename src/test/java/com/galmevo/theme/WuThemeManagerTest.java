package com.galmevo.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The theme rules pages rest on: the supported styles (LIGHT/DARK here, as the app sets them),
 * new-UI and deep-colour flags, per-style colours and provider resources, and the choice kept
 * across a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WuThemeManagerTest {
    private WuThemeManager mManager;

    @Before
    public void setUp() {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        mManager = WuThemeManager.getManager();
        mManager.setSupportThemeStyle(WuThemeStyle.LIGHT, WuThemeStyle.DARK);
        mManager.changeTheme(WuThemeStyle.LIGHT);
    }

    @Test
    public void styleDecidesNewUiDeepColourAndThemeColours() {
        assertTrue(mManager.isShowNewUI());
        assertFalse(mManager.isDeepColorTheme());
        int lightText = mManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0);
        assertEquals(ThemeManager.getColor(R.color.wuth_light_ui_text_2), lightText);
        assertEquals(BsvwThemeProvider.getProvider().getCmpgTabIconColorRes(), R.color.bsvw_color_tab_item_main_light);

        assertTrue(mManager.changeTheme(WuThemeStyle.DARK));
        assertTrue(mManager.isShowNewUI());
        assertTrue(mManager.isDeepColorTheme());
        assertNotEquals(lightText, mManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0));
        // registered providers follow the change
        assertEquals(R.color.bsvw_color_tab_item_main_dark, BsvwThemeProvider.getProvider().getCmpgTabIconColorRes());
    }

    @Test
    public void unsupportedStyleIsRefused() {
        assertFalse(mManager.changeTheme(WuThemeStyle.BLACK));
        assertEquals(WuThemeStyle.LIGHT, mManager.getWuTheme());
    }

    @Test
    public void chosenStyleIsKeptAcrossRestart() throws Exception {
        mManager.changeTheme(WuThemeStyle.DARK);
        // a new process: a fresh manager reads the saved choice
        java.lang.reflect.Field f = WuThemeManager.class.getDeclaredField("sManager");
        f.setAccessible(true);
        f.set(null, null);
        WuThemeManager restarted = WuThemeManager.getManager();
        restarted.setSupportThemeStyle(WuThemeStyle.LIGHT, WuThemeStyle.DARK);
        assertEquals(WuThemeStyle.DARK, restarted.getWuTheme());
        // when the app no longer supports it, the first supported style is used
        f.set(null, null);
        WuThemeManager other = WuThemeManager.getManager();
        other.setSupportThemeStyle(WuThemeStyle.WHITE, WuThemeStyle.BLACK);
        assertEquals(WuThemeStyle.WHITE, other.getWuTheme());
    }
}
