package com.galmevo.bolt;

import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.bolt.dev.McbBoltSlave;
import com.galmevo.bolt.impl.McbBoltDev60SettingImpl;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.bolt.ui.McbBoltRemoterMgrFragment;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A simulated bolt under a gateway becomes a McbBoltSlave through BoltModule; its page (the
 * settings) opens from the device list and sends wireless unlock, guard push and the unlock-timeout
 * push to the gateway; the device keeps them, so a later lookup of the bolt still has them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class BoltSettingTest {
    static final long BOLT = 100000001521L;
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000001520,\"name\":\"Door gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":100000001521,\"name\":\"Front bolt\",\"subtype\":30,\"exttype\":102,\"gateway\":100000001520,\"online\":true,\"info\":{\"mBoltWiFi\":{}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void settingsSendUnlockGuardAndTimeout() throws Exception {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                BoltModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(BOLT);
        assertTrue("bolt: " + dev, dev instanceof McbBoltSlave);
        McbBoltSlave bolt = (McbBoltSlave) dev;

        // the settings page: its Remotes row opens the remotes page
        assertTrue(bolt.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        mPhone.printScreen();
        BaseFragment page = ((SimpleActivity) mPhone.topActivity()).getFragment();
        mPhone.command("tap Remotes");
        mPhone.settle(1000);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof McbBoltRemoterMgrFragment);

        // wireless unlock, guard push and a 15 minute unlock-timeout push reach the gateway
        McbBoltDev60SettingImpl setting = (McbBoltDev60SettingImpl) bolt.getDevSettingInterface();
        assertTrue(setting.initData(page));
        assertTrue(setting.doCmdAction(1, true));
        assertTrue(setting.doCmdAction(3, true));
        assertTrue(setting.doCmdAction(5, (short) 15));
        mPhone.settle(500);
        McbBoltSlave again = (McbBoltSlave) UiShareData.sApiFactory.getDev(BOLT);
        assertTrue(again.getBoltWiFi().isWiFiOnEnable());
        assertTrue(again.isGuard());
        assertTrue(again.isUnlockTimeoutEnable());
        assertEquals(15, again.getUnlockTimeout());
        // offline: refused
        ClibStandIn.get().deviceBySn(BOLT).online = false;
        assertTrue(!setting.doCmdAction(3, false));
    }
}
