/*
 * Opens each lamp's control page and checks the simulated lamp's stored state after each action.
 * The IR lamp and the Jp lamp each go through start with their own serial and must land on their
 * own tab fragment. The Jp lamp stores on/off, level and night light in separate fields. The last
 * test instead launches the application from the device list, draws the tab bar into a bitmap and
 * counts how many of the Remote tab's pixels differ from the bar's colour.
 */
package com.galmevo.qswhirt;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.belede.BeledeApplication;
import com.galmevo.qswhirt.dev.QswIrtLightDev;
import com.galmevo.qswhirt.dev.QswIrtLightJpDev;
import com.galmevo.qswhirt.ui.ctrl.jplight.QswJpLightTabFragment;
import com.galmevo.qswhirt.ui.ctrl.light.QswTabFragment;
import com.galmevo.view.widget.TabItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The IR lamp and the Jp lamp pages change the lamp through the hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class QswLampTest extends QswTestBase {

    @Test
    public void irLampPageOpens() throws Exception {
        QswIrtLightDev lamp = (QswIrtLightDev) start(LAMP);
        lamp.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1500);
        assertTrue(page() instanceof QswTabFragment);
        mPhone.command("tap Light");
        mPhone.settle(1000);
        mPhone.printScreen();
        // DEVICES starts the lamp with mPower false, so the true read after setRgb shows the
        // colour change turned the power on.
        assertFalse(info(LAMP).getJSONObject("mIrtLight").getBooleanValue("mPower"));

        // the page's RGB control (QswRgbLightCtrlImpl): the colour goes out with power on
        QswIrtLightDev now = (QswIrtLightDev) com.galmevo.base.api.UiShareData.sApiFactory.getDev(LAMP);
        now.getLightImpl(com.galmevo.comm.light.impl.LightRgbInterface.class).setRgb(0xFF0000);
        mPhone.settle(500);
        JSONObject light = info(LAMP).getJSONObject("mIrtLight");
        assertTrue(light.getBooleanValue("mPower"));
        assertEquals(1, light.getIntValue("mModeId"));
        assertEquals(0xFF0000, light.getJSONObject("mLightRgb").getIntValue("mRgb"));
    }

    @Test
    public void jpLampLevelAndNightLight() throws Exception {
        QswIrtLightJpDev lamp = (QswIrtLightJpDev) start(JP_LAMP);
        lamp.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1500);
        assertTrue(page() instanceof QswJpLightTabFragment);
        mPhone.command("tap Light");
        mPhone.settle(1000);
        mPhone.printScreen();

        mPhone.command("tap #qsw_iv_power");
        mPhone.settle(500);
        JSONObject light = info(JP_LAMP).getJSONObject("mIrtLight");
        assertTrue(light.getBooleanValue("mOnOff"));
        // The level is tapped by its on-screen label; 80% is stored as mLight 80, down from 100 in
        // DEVICES.
        mPhone.command("tap 80%");
        mPhone.settle(500);
        assertEquals(80, info(JP_LAMP).getJSONObject("mIrtLight").getIntValue("mLight"));
        mPhone.command("tap \"Night light\"");
        mPhone.settle(500);
        light = info(JP_LAMP).getJSONObject("mIrtLight");
        // The power tap set mOnOff true; after night light is chosen it reads false, with
        // mNightOnOff true.
        assertFalse(light.getBooleanValue("mOnOff"));
        assertTrue(light.getBooleanValue("mNightOnOff"));
        mPhone.printScreen();
    }

    /** the Jp lamp page from the list, Light tab shown: the Remote tab stands out from its bar */
    @Test
    @Config(application = BeledeApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void jpLampRemoteTabShowsOnItsBar() throws Exception {
        // This test does not call start; it begins from the full application's device list built
        // from DEVICES and reaches the page by tapping the lamp's name.
        mPhone.launch(DEVICES);
        mPhone.command("tap \"Study Jp lamp\"");
        mPhone.settle(1000);
        mPhone.command("tap Light");
        mPhone.settle(1000);
        ViewGroup bar = (ViewGroup) page().findViewById(R.id.fmwk_base_tab);
        // Child 0 of the tab bar is the Remote tab. With Light chosen it must be unselected, which
        // is the look being measured.
        TabItemLayout remote = (TabItemLayout) bar.getChildAt(0);
        assertEquals("Remote", remote.getText());
        assertFalse(remote.isSelected());
        Bitmap bmp = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bmp));
        // The pixel at 0,0 stands for the bar's own colour, and every pixel inside the tab's
        // bounds is compared against it.
        int bg = bmp.getPixel(0, 0);
        int seen = 0;
        for (int x = remote.getLeft(); x < remote.getRight(); x++) {
            for (int y = remote.getTop(); y < remote.getBottom(); y++) {
                int c = bmp.getPixel(x, y);
                // The distance is the sum of the red, green and blue differences, from 0 to 765,
                // and anything above 150 counts as standing out. For example, a white bar at
                // 255,255,255 against grey text at 128,128,128 differs by 381.
                if (Math.abs(Color.red(c) - Color.red(bg)) + Math.abs(Color.green(c) - Color.green(bg))
                        + Math.abs(Color.blue(c) - Color.blue(bg)) > 150) {
                    seen++;
                }
            }
        }
        // More than 100 such pixels means the tab draws something visibly apart from its bar
        // rather than blending into it.
        assertTrue("pixels of the Remote tab apart from its bar: " + seen, seen > 100);
    }
}
