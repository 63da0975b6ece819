/*
 * Runs smart config against a single device, 701, loaded into ClibStandIn. That device accepts
 * only the router password pw123456. setUp starts the SDK with TestLightModule and lets it settle
 * before a recorder starts collecting events 300..399 for any handle. The recorder skips
 * EV_SC_TIME. With the right password and DeviceLoginImpl, the device is logged in and added to
 * DataManager. With a wrong password and shortened times, the only event is the timeout.
 */
package com.galmevo.wukit.smartconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.TestLightModule;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.smartconfig.login.DeviceLoginImpl;
import com.galmevo.wukit.smartconfig.way.MultiConfigImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.clib.ClibStandIn;

/**
 * Smart config: the device that hears the router data joins, is logged in and reaches the
 * account (301); with a password the device refuses nothing is found and the time runs out (305).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartConfigTest {
    private final List<Integer> mEvents = new ArrayList<>();
    /**
     * EV_SC_TIME is left out, so the tests see only the outcome events.
     */
    private final KitEventHandler mRecorder = new KitEventHandler() {
        @Override
        public void onKitEventReceived(int event, int handle, int err) {
            if (event != SmartConfigHelper.EV_SC_TIME) {
                mEvents.add(event);
            }
        }
    };

    @Before
    public void setUp() {
        // The device is offline and not added, uses the "multi" mode, and stores the password it
        // will accept.
        ClibStandIn.load("{\"devices\":[{\"sn\":701,\"name\":\"Lamp\",\"subtype\":201,\"exttype\":7,"
                + "\"online\":false,\"added\":false,\"configMode\":\"multi\",\"routerPwd\":\"pw123456\"}]}");
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{TestLightModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        // Startup events are over before the recorder is registered, so they do not land in
        // mEvents.
        idle(4000);
        ShareData.sKitEventDispatcher.registerEvent(mRecorder, 0, 300, 399);
    }

    @After
    public void tearDown() {
        // The dispatcher is a ShareData static, so the recorder must be removed between tests.
        ShareData.sKitEventDispatcher.unRegisterEvent(mRecorder);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void foundDeviceIsLoggedInAndAdded() {
        SmartConfigHelper helper = new SmartConfigHelper();
        // Without a login implementation the found device is not logged in, and the second test
        // sets none.
        helper.setConfigLoginImpl(new DeviceLoginImpl());
        MultiConfigImpl multi = new MultiConfigImpl("mult");
        // The SSID is passed as UTF-8 bytes. The password matches routerPwd, so the device can
        // join.
        multi.setWifiSsidAndPwd("home".getBytes(StandardCharsets.UTF_8), "pw123456");
        helper.startConfig(multi);
        idle(6000);

        assertTrue(mEvents.toString(), mEvents.contains(SmartConfigHelper.EV_SC_LOGIN));
        assertTrue(mEvents.toString(), mEvents.contains(SmartConfigHelper.EV_SC_OK));
        assertFalse(mEvents.contains(SmartConfigHelper.EV_SC_TIMEOUT));
        // The configured device is 701 and already has a device interface, meaning it came back
        // through the SDK.
        assertNotNull(helper.getConfigDevice().getDevInterface());
        assertEquals(701L, helper.getConfigDevice().getSn());
        assertTrue(ShareData.sDataManager.isContainWifiInfo(701L));
    }

    @Test
    public void wrongRouterPasswordTimesOut() {
        SmartConfigHelper helper = new SmartConfigHelper();
        MultiConfigImpl multi = new MultiConfigImpl("mult");
        // Shorter config times let the run end within the 8 s idled below.
        multi.setConfigTime(5, 2);
        multi.setWifiSsidAndPwd("home".getBytes(StandardCharsets.UTF_8), "wrong");
        helper.startConfig(multi);
        idle(8000);

        // Exactly one event arrives: the device never joins, so neither login nor OK is sent.
        assertEquals(1, mEvents.size());
        assertEquals(SmartConfigHelper.EV_SC_TIMEOUT, (int) mEvents.get(0));
        assertFalse(ShareData.sDataManager.isContainWifiInfo(701L));
    }
}
