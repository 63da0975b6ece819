/*
 * Robolectric test that loads a simulated gateway and an HLS lock into ClibStandIn, starts the SDK
 * with McbGwModule and HlsLockModule, and drives the lock's page through a Phone helper. The test
 * checks that getDev returns an HlsLockSlave and that its control page opens HlsLockTabFragment,
 * showing the lock state, battery and a history line taken from the JSON. It then taps the first
 * user's check box and verifies the freeze in both ClibStandIn's JSON and the device's user list.
 */
package com.galmevo.hlslock;

import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.hlslock.dev.HlsLockSlave;
import com.galmevo.hlslock.ui.HlsLockTabFragment;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertTrue;

/**
 * A simulated HLS lock under a simulated gateway reaches the device list through
 * HlsLockModule; its page shows the state, users and history, and a user is frozen from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class HlsLockPageTest {
    /**
     * The lock (sn 1513) names the gateway sn 201 and carries state, one unfrozen user and one
     * history item. The page assertions check these values: locked, 75 % battery and user 1's
     * record.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1513,\"name\":\"Garage HLS lock\",\"subtype\":30,\"exttype\":78,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"hls\":true,\"mStat\":{\"mValid\":true,\"mLocked\":true,\"mBattery\":75,\"mUnlockCount\":3},"
            + "\"mUsers\":[{\"mId\":1,\"mType\":1,\"mFreeze\":false}],"
            + "\"mHisItems\":[{\"mIndex\":1,\"mTime\":1765800000,\"mType\":1,\"mUserId\":1,\"mUserType\":1}]}}]}";

    /**
     * Output is echoed to System.out with autoflush, so printScreen appears in the test log at
     * once.
     */
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * True when any current screen line contains the text as a substring.
     */
    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lockPageFreezesAUser() throws Exception {
        ClibStandIn.load(DEVICES);
        // Each test gets a fresh KitDataManager so device infos from earlier tests are not reused.
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                HlsLockModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        // Let startup and device reporting settle before the lock is looked up.
        mPhone.settle(4000);
        // Looked up by the lock's sn, 1513, as a long.
        BaseDev dev = UiShareData.sApiFactory.getDev(1513L);
        assertTrue("HLS lock in the device list: " + dev, dev instanceof HlsLockSlave);

        dev.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof HlsLockTabFragment);
        mPhone.printScreen();
        assertTrue(mPhone.screenLines().toString(), shows("Locked"));
        assertTrue(shows("75%"));
        assertTrue(shows("User 1 opened the door"));

        // Tapping the check box freezes user 1. The check reads both the JSON in ClibStandIn and a
        // freshly fetched HlsLockSlave, so the SDK call and the device's copy must agree.
        mPhone.command("tap #chb_recv_item_check");
        mPhone.settle(500);
        JSONObject user = ClibStandIn.get().deviceBySn(1513).info.getJSONArray("mUsers").getJSONObject(0);
        assertTrue(user.getBooleanValue("mFreeze"));
        assertTrue(((HlsLockSlave) UiShareData.sApiFactory.getDev(1513L)).getLockUsers()[0].isFreeze());
    }
}
