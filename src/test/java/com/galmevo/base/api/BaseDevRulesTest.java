package com.galmevo.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.clib.ClibStandIn;

/**
 * Rules of BaseDev / WifiDev / BranchDev / ApiFactory that the device list, the settings page and
 * the quick-control popup rest on, over devices the stand-in SDK reports to DataManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDevRulesTest {
    private static final String DEVICES = "{\"devices\":["
            + "{\"sn\":601,\"name\":\"Desk\",\"subtype\":250,\"exttype\":9,\"online\":true,\"added\":true,"
            + "\"softVersion\":\"1.0.0\",\"upgradeVersion\":\"1.1.0\",\"info\":{\"mPower\":false}},"
            + "{\"sn\":602,\"name\":\"Hall\",\"subtype\":250,\"exttype\":9,\"online\":true,\"added\":true,\"info\":{\"mPower\":true}},"
            + "{\"sn\":603,\"name\":\"Porch\",\"subtype\":250,\"exttype\":9,\"online\":false,\"added\":true,\"info\":{\"mPower\":false}},"
            + "{\"sn\":604,\"name\":\"Shed\",\"subtype\":250,\"exttype\":9,\"online\":true,\"added\":true,\"authFailed\":true,\"info\":{}}]}";

    @Before
    public void setUp() {
        ClibStandIn.load(DEVICES);
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{TestDevModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        idle(4000);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int handleOf(long sn) {
        return ClibStandIn.get().deviceBySn(sn).handle;
    }

    @Test
    public void devicesComeFromDataManagerAsSnapshots() {
        BaseDev desk = UiShareData.sApiFactory.getDev(handleOf(601));
        assertTrue(desk instanceof TestDevModule.LightDev);
        assertEquals(601L, desk.getSn());
        assertSame(desk.getClass(), UiShareData.sApiFactory.getDev(601L).getClass());
        assertEquals("Desk", desk.getNickName());
        assertEquals(4, UiShareData.sApiFactory.getDevs().size());
        assertEquals(4, UiShareData.sApiFactory.getWifiDevs().size());

        // a control changes the SDK's device; the old object keeps its state, a new one sees it
        assertEquals(0, desk.ctrlDevAttr(null, 1, 0));
        idle(500);
        assertEquals(2, desk.getDevAttr());
        assertEquals(1, UiShareData.sApiFactory.getDev(handleOf(601)).getDevAttr());

        // an unknown handle has no device
        assertEquals(null, UiShareData.sApiFactory.getDev(0x7777));
    }

    @Test
    public void statusTextFollowsOnlineState() {
        BaseDev porch = UiShareData.sApiFactory.getDev(handleOf(603));
        assertFalse(porch.isOnline());
        assertFalse(porch.checkDataValid());
        assertEquals("Offline", porch.getMajorDesc(RuntimeEnvironment.getApplication()).toString());
        assertEquals("Offline", porch.getShortDesc().toString());

        BaseDev hall = UiShareData.sApiFactory.getDev(handleOf(602));
        assertTrue(hall.checkDataValid());
        assertEquals("Online", hall.getMajorDesc(RuntimeEnvironment.getApplication()).toString());
        // a device whose authorization the SDK reports failed is shown as not authorized
        BaseDev shed = UiShareData.sApiFactory.getDev(handleOf(604));
        assertTrue(shed.isOnline());
        assertFalse(shed.isAuthorized());
        assertTrue(hall.isAuthorized());
        assertEquals("Not authorized", shed.getMajorDesc(RuntimeEnvironment.getApplication()).toString());
    }

    @Test
    public void upgradeOnlyWithNewVersionAndOnlyOnce() {
        WifiDev desk = (WifiDev) UiShareData.sApiFactory.getDev(handleOf(601));
        WifiDev hall = (WifiDev) UiShareData.sApiFactory.getDev(handleOf(602));
        assertTrue(desk.canUpgrade());
        assertFalse(hall.canUpgrade());
        // no new version: "already newest"
        assertEquals(-22, hall.upgrade());

        assertEquals(0, desk.upgrade());
        idle(100);
        assertTrue(ClibStandIn.get().deviceBySn(601).upgrading);
        // a second request while it upgrades reports "upgrading"
        assertEquals(-10, UiShareData.sApiFactory.getDev(handleOf(601)).upgrade());
    }

    @Test
    public void devicesOfARegisteredBranchAreGrouped() {
        List<BaseDev> devs = UiShareData.sApiFactory.getDevs();
        List<BaseDev> branched = UiShareData.sApiFactory.branchDevs(devs, null);
        assertEquals(1, branched.size());
        BranchDev branch = (BranchDev) branched.get(0);
        assertTrue(branch instanceof TestDevModule.LightBranch);
        assertEquals(4, branch.getDevSize());
        assertEquals(TestDevModule.BRANCH_ID, branch.branchId());
        // any member online makes the group online; its record type counts powered devices
        assertTrue(branch.isOnline());
        assertEquals(6, branch.getDescType());

        // a strategy that keeps the Hall alone; a group left with one device shows as that device
        List<BaseDev> two = new ArrayList<>();
        two.add(UiShareData.sApiFactory.getDev(601L));
        two.add(UiShareData.sApiFactory.getDev(602L));
        List<BaseDev> split = UiShareData.sApiFactory.branchDevs(two, new BranchStrategy() {
            @Override
            public boolean isBranch(BaseDev dev) {
                return dev.getSn() != 602L;
            }
        });
        assertEquals(2, split.size());
        assertTrue(split.get(0) instanceof TestDevModule.LightDev);
        assertEquals(601L, split.get(0).getSn());
        assertEquals(602L, split.get(1).getSn());

        // the group returned by id holds the current devices
        assertNotNull(UiShareData.sApiFactory.getBranchDevs(TestDevModule.BRANCH_ID));
        assertEquals(null, UiShareData.sApiFactory.getBranchDevs("branch.none"));
    }

    @Test
    public void groupControlReachesEveryMemberAndSucceedsIfOneDoes() {
        BranchDev branch = UiShareData.sApiFactory.getBranchDevs(TestDevModule.BRANCH_ID);
        // the Porch is offline and refuses; the others switch on
        assertEquals(0, branch.ctrlDevAttr(null, 1, 0));
        idle(500);
        assertEquals(1, UiShareData.sApiFactory.getDev(601L).getDevAttr());
        assertEquals(1, UiShareData.sApiFactory.getDev(602L).getDevAttr());
        assertEquals(2, UiShareData.sApiFactory.getDev(603L).getDevAttr());

        // when no member can do it, the group reports the error
        List<BaseDev> offline = new ArrayList<>();
        offline.add(UiShareData.sApiFactory.getDev(603L));
        offline.add(UiShareData.sApiFactory.getDev(603L));
        BranchDev offlineGroup = (BranchDev) UiShareData.sApiFactory.branchDevs(offline, null).get(0);
        assertEquals(-4, offlineGroup.ctrlDevAttr(null, 1, 0));
    }
}
