package com.galmevo.belede;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * Settings -> Theme from the main page: the pages already open take the new theme (the pages read
 * the theme's colours when they are built).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ThemeChangeTest {
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @After
    public void lightAgain() {
        // the theme manager is a process singleton: the next test starts in the default theme
        WuThemeManager.getManager().changeTheme(WuThemeStyle.LIGHT);
    }

    private static int background(Activity activity) {
        Drawable bg = activity.getWindow().getDecorView().getBackground();
        return ((ColorDrawable) bg).getColor();
    }

    @Test
    public void darkThemeReachesTheOpenMainPage() throws Exception {
        mPhone.launch();
        mPhone.settle(4000);
        Activity main = mPhone.topActivity();
        BaseFragment page = ((SimpleActivity) main).getFragment();
        assertTrue(page instanceof CmpgMainTabFragment);
        assertEquals(ThemeManager.getColor(R.color.wuth_light_page_background), background(main));

        mPhone.command("tap Settings");
        mPhone.command("tap Theme");
        mPhone.settle(500);
        mPhone.command("tap Devices");

        Activity shown = mPhone.topActivity();
        BaseFragment again = ((SimpleActivity) shown).getFragment();
        assertTrue(again instanceof CmpgMainTabFragment);
        assertNotSame("the open page is built again", page, again);
        assertEquals(ThemeManager.getColor(R.color.wuth_dark_page_background), background(shown));
        // text without a colour of its own is light on the dark page
        TextView name = (TextView) again.findViewById(R.id.cmpg_txt_dev_name);
        assertEquals(0xFFFFFFFF, name.getCurrentTextColor() | 0xFF000000);
    }
}
