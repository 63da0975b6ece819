/*
 * Checks that config helpers persist their values. Each value is written through one helper
 * instance and read back through a new instance, so a pass means the value reached storage rather
 * than staying in a field. It covers UserConfigHelper, AppConfigHelper, and a named ISharedPrf
 * whose take returns the stored value typed like the default it is given.
 */
package com.galmevo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.storage.helper.AppConfigHelper;
import com.galmevo.wukit.storage.helper.UserConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Config helpers keep their values (a new helper over the same file reads them back).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigHelperTest {
    @Before
    public void setUp() {
        // ShareData must be initialised before any helper or StoreManager is created.
        ShareData.initShareData(RuntimeEnvironment.getApplication());
    }

    @Test
    public void userAndAppConfigKeepValues() {
        UserConfigHelper user = new UserConfigHelper();
        // Before any write, the unit reads as TEMP_UNIT_CEN.
        assertEquals(UserConfigHelper.TempUnit.TEMP_UNIT_CEN, user.getTempUnit());
        user.setTempUnit(UserConfigHelper.TempUnit.TEMP_UNIT_FAH);
        user.setOrgNameEnable(true);
        user.setDetectEnable(true);
        // A second instance over the same storage proves the three writes were stored.
        UserConfigHelper again = new UserConfigHelper();
        assertEquals(UserConfigHelper.TempUnit.TEMP_UNIT_FAH, again.getTempUnit());
        assertTrue(again.getOrgNameEnable());
        assertTrue(again.getDetectEnable());

        AppConfigHelper app = new AppConfigHelper();
        app.setHistoryRecordTerm(6);
        // The password is stored under its SSID, so a lookup by an SSID that was never saved gives
        // an empty string rather than null.
        app.setSmartConfigPwdSSID("home", "secret");
        app.setSmartConfigPwdRemember(false);
        AppConfigHelper app2 = new AppConfigHelper();
        assertEquals(6, app2.getHistoryRecordTerm());
        assertEquals("secret", app2.getSmartConfigPwdSSID("home"));
        assertEquals("", app2.getSmartConfigPwdSSID("other"));
        assertFalse(app2.getSmartConfigPwdRemember());
    }

    /** a stored value read with the default's type; objects go through JSON */
    public static class Point {
        /**
         * Both fields are public, so they round-trip through the JSON form of the object.
         */
        public int x;
        public String name;
    }

    @Test
    public void sharedPrfTypesAndObjects() {
        ISharedPrf prf = StoreManager.getInstance().getCustomSharedPrfInterface("test_prf");
        // clearAll runs first so that leftover keys from an earlier run cannot hide the default
        // value.
        prf.clearAll();
        // A missing key returns the default, boxed as a Byte.
        assertEquals(Byte.valueOf((byte) 8), prf.take("b", (byte) 8));
        prf.save("b", (byte) 3);
        prf.save("l", 12L);
        Point p = new Point();
        p.x = 4;
        p.name = "n";
        prf.save("p", p);
        // Once 3 is saved it wins over the default of 8.
        assertEquals(3, prf.take("b", (byte) 8).byteValue());
        assertEquals(Long.valueOf(12L), prf.take("l", 0L));
        // The default instance gives the type the stored JSON is read back into.
        Point back = prf.take("p", new Point());
        assertEquals(4, back.x);
        assertEquals("n", back.name);
        assertTrue(prf.takeAllKeys().contains("p"));
        // After remove, the key no longer appears in takeAllKeys.
        prf.remove("p");
        assertFalse(prf.takeAllKeys().contains("p"));
    }
}
