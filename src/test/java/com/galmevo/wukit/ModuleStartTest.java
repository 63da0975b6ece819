/*
 * Tests startup and device registration. setUp loads a device list into ClibStandIn, initialises
 * ShareData, starts TestLightModule and only then starts the SDK. Main-looper time is advanced
 * with idle so that posted work and delayed events run. The tests then check what DataManager
 * holds: supported types, account devices, probe devices, online state and nicknames. They also
 * check the return codes and events of add, rename, delete, reboot and SSID calls.
 */
package com.galmevo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.ProbeDevInfo;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.event.KitEventHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.clib.ClibStandIn;

/**
 * Module start and device registration: ModuleManager over a module list, the SDK started after
 * it, and the simulated devices of the stand-in reaching DataManager through the events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleStartTest {
    /**
     * Three devices. 501 is a light (subtype 201, exttype 7) in the account, online, with
     * brightness 70. 502 has subtype 77 and is in the account. 503 has the light's types but is
     * not added.
     */
    private static final String DEVICES = "{\"devices\":["
            + "{\"sn\":501,\"name\":\"Desk\",\"subtype\":201,\"exttype\":7,\"extratype\":1,\"online\":true,\"added\":true,\"info\":{\"mBrightness\":70}},"
            + "{\"sn\":502,\"name\":\"Fan\",\"subtype\":77,\"exttype\":1,\"online\":true,\"added\":true},"
            + "{\"sn\":503,\"name\":\"New\",\"subtype\":201,\"exttype\":7,\"online\":true,\"added\":false}]}";

    /** a module that only records the order of the calls */
    public static class OrderModule extends TestLightModule {
        /**
         * The name differs from TestLightModule's, so findModule can tell the two apart. The calls
         * still go into the same static sCalls list.
         */
        @Override
        public String moduleName() {
            return "module_test_order";
        }
    }

    @Before
    public void setUp() {
        // The device list is loaded before the SDK starts, so the SDK finds it on startup.
        ClibStandIn.load(DEVICES);
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        // Modules are initialised before startSdk, so LightType is already supported when the SDK
        // reports devices.
        ModuleManager.getInstance().initModules(new String[]{TestLightModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
    }

    private static void idle(long ms) {
        // Advances the main looper's clock, which runs work posted with delays up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void modulesStartThenSdkReportsDevices() {
        final List<Integer> events = new ArrayList<>();
        // Handle 0 with the range 0..299, so every event in that range is recorded.
        ShareData.sKitEventDispatcher.registerEvent(new KitEventHandler() {
            @Override
            public void onKitEventReceived(int event, int handle, int err) {
                events.add(event);
            }
        }, 0, 0, 299);

        // setUp already added calls to sCalls, so the list is cleared before the new init.
        TestLightModule.sCalls.clear();
        // The unknown class is skipped. OrderModule inherits init and run, so "init" is the first
        // entry and "run" the last.
        ModuleManager.getInstance().initModules(new String[]{
                "com.galmevo.NoSuchModule", OrderModule.class.getName()});
        // init before run; a class that can't be loaded is skipped
        assertEquals("init", TestLightModule.sCalls.get(0));
        assertEquals("run", TestLightModule.sCalls.get(TestLightModule.sCalls.size() - 1));
        assertNotNull(ModuleManager.getInstance().findModule("module_test_order"));
        // This becomes true once run has added LightType. That type lists exttype 7 for subtype
        // 201, and an extratype of 1 is accepted too.
        assertTrue(ShareData.sDataManager.isSupportType(201, 7, 1));

        // Four seconds lets the SDK start and report its devices.
        idle(4000);

        assertTrue(ClibStandIn.get().isInitialized());
        assertNotNull(ShareData.sClibInfo);
        assertTrue(events.containsAll(Arrays.asList(1, 201)));

        // the light of the account is in DataManager, filled by the SDK; the unsupported fan is not
        int handle = ClibStandIn.get().deviceBySn(501).handle;
        DevInfoInterface info = ShareData.sDataManager.cloneInfoInterface(handle);
        assertTrue(info instanceof TestLightModule.LightInfo);
        assertEquals(70, ((TestLightModule.LightInfo) info).mBrightness);
        assertEquals("Desk", ((WifiDevInfo) info).mCommonInfo.mNickname);
        assertTrue(ShareData.sDataManager.isOnline(handle));
        // Subtype 77 matches no registered type, so DataManager holds no info for 502.
        assertNull(ShareData.sDataManager.cloneInfoInterface(502L));

        // the device not in the account is in the probe list
        List<ProbeDevInfo> probe = ShareData.sDataManager.getProbeInfo();
        assertEquals(1, probe.size());
        assertEquals(503L, probe.get(0).getSn());
        assertTrue(probe.get(0).isSupport());
    }

    @Test
    public void addedDeviceJoinsListAndNicknameRules() {
        idle(4000);

        // Adding with an empty password returns 0. After 100 ms the device is in the WiFi list and
        // has left the probe list.
        assertEquals(0, ShareData.sDataManager.addWifiDev(503L, ""));
        idle(100);
        assertTrue(ShareData.sDataManager.isContainWifiInfo(503L));
        assertTrue(ShareData.sDataManager.getProbeInfo().isEmpty());

        final List<int[]> events = new ArrayList<>();
        int handle = ClibStandIn.get().deviceBySn(503L).handle;
        // The recorder listens only to this device's handle and to events 5..6.
        ShareData.sKitEventDispatcher.registerEvent(new KitEventHandler() {
            @Override
            public void onKitEventReceived(int event, int h, int err) {
                events.add(new int[]{event, err});
            }
        }, handle, 5, 6);
        // an empty name is refused with the fail event; a good one changes the device
        assertEquals(-22, com.galmevo.wukit.data.Clib.jniModifyNickname(handle, ""));
        assertEquals(0, com.galmevo.wukit.data.Clib.jniModifyNickname(handle, "Hall"));
        idle(100);
        assertEquals(6, events.get(0)[0]);
        assertEquals(5, events.get(1)[0]);
        WifiDevInfo info = (WifiDevInfo) ShareData.sDataManager.cloneInfoInterface(handle);
        assertEquals("Hall", info.mCommonInfo.mNickname);

        // The device is deleted by handle; its serial number is gone from the list once 100 ms
        // have passed.
        assertEquals(0, ShareData.sDataManager.delWifiDev(handle));
        idle(100);
        assertFalse(ShareData.sDataManager.isContainWifiInfo(503L));
    }

    @Test
    public void rebootAndApSsidRules() {
        idle(4000);
        final List<Integer> events = new ArrayList<>();
        KitEventHandler rec = new KitEventHandler() {
            @Override
            public void onKitEventReceived(int event, int h, int err) {
                events.add(event);
            }
        };
        int desk = ClibStandIn.get().deviceBySn(501).handle;
        int fresh = ClibStandIn.get().deviceBySn(503).handle;
        // The desk device is watched for events 2..3, and the new device for 1409..1410.
        ShareData.sKitEventDispatcher.registerEvent(rec, desk, 2, 3);
        ShareData.sKitEventDispatcher.registerEvent(rec, fresh, 1409, 1410);

        // a reboot takes the device offline, then it comes back
        assertEquals(0, com.galmevo.wukit.data.Clib.jniRebootWiFiDevice(desk));
        idle(100);
        assertFalse(ShareData.sDataManager.isOnline(desk));
        // A second reboot while the device is offline returns -4. After 6 s it is online again,
        // and the events arrived as 3 and then 2.
        assertEquals(-4, com.galmevo.wukit.data.Clib.jniRebootWiFiDevice(desk));
        idle(6000);
        assertTrue(ShareData.sDataManager.isOnline(desk));
        assertEquals(Arrays.asList(3, 2), events.subList(0, 2));

        // a device that can't take an SSID answers with the fail event
        assertEquals(0, com.galmevo.wukit.data.Clib.jniLanDevSetApSsid(fresh, "pw", null,
                new com.galmevo.wukit.data.ClibSmartConfigSsidInfo()));
        idle(100);
        assertEquals(1410, (int) events.get(events.size() - 1));
        // An unknown handle returns -2.
        assertEquals(-2, com.galmevo.wukit.data.Clib.jniRebootWiFiDevice(0x7777));
        ShareData.sKitEventDispatcher.unRegisterEvent(rec);
    }
}
