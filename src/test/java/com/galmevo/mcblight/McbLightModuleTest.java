package com.galmevo.mcblight;

import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.mcblight.impl.helper.McbLightCtrlHelper;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.dev.McbGroupDev;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.ui.group.GroupCreateNameFragment;
import com.galmevo.mcblight.dev.McbLightGroup;
import com.galmevo.mcblight.dev.McbLightRmtDev;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.mcblight.impl.helper.McbLightGroupCtrlHelper;
import com.galmevo.mcblight.impl.helper.McbLightMultiCtrlHelper;
import com.galmevo.mcblight.impl.helper.McbLightRmtCtrlHelper;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Simulated RF lights under a simulated gateway reach the device list through
 * McbLightModule; single light, group and remote-key control reach the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class McbLightModuleTest {
    /**
     * Gateway 201 already holds group 1, Hall, with lamps 501 and 502. Lamp 501 is on key 1 of
     * remote 7 and has the power delay and mIsSupportFdJy flags; 502 is on key 2 with power only;
     * 503 is offline; 504 is on and has RGB and white-tone blocks. McbLightListTest launches the
     * app with this table too.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mGwInfo\":{\"mGroups\":[{\"mId\":1,\"mType\":1,\"mName\":\"Hall\",\"mSlaveSn\":[501,502]}]}}},"
            + "{\"sn\":501,\"name\":\"Hall lamp\",\"subtype\":30,\"exttype\":80,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mLight\":{\"mPower\":false,\"mIsSupportPowerDelay\":true},\"mIsSupportFdJy\":true,"
            + "\"mRemotes\":[{\"mRmtId\":7,\"mKeyId\":1}]}},"
            + "{\"sn\":502,\"name\":\"Desk lamp\",\"subtype\":30,\"exttype\":80,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mLight\":{\"mPower\":false},\"mRemotes\":[{\"mRmtId\":7,\"mKeyId\":2}]}},"
            + "{\"sn\":503,\"name\":\"Off lamp\",\"subtype\":30,\"exttype\":80,\"gateway\":201,\"online\":false,"
            + "\"info\":{\"mLight\":{\"mPower\":false}}},"
            + "{\"sn\":504,\"name\":\"Colour lamp\",\"subtype\":30,\"exttype\":80,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mLight\":{\"mPower\":true,\"mModeId\":9,\"mLightRgb\":{\"mRgb\":255,\"mLightValue\":80},"
            + "\"mLightWc\":{\"mCold\":50,\"mColdLight\":80}}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    void start() {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                McbLightModule.class.getName(), CommLightModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        assertTrue(UiShareData.sApiFactory.getDev(201L) instanceof McbGwDev);
    }

    /**
     * Looks the lamp up anew on each call, so a check after settle reads whatever entry the list
     * holds then, not an object taken before the change. Fails unless the entry is a
     * McbLightSlave.
     */
    static McbLightSlave light(long sn) {
        BaseDev dev = UiShareData.sApiFactory.getDev(sn);
        assertTrue("RF light in the device list: " + dev, dev instanceof McbLightSlave);
        return (McbLightSlave) dev;
    }

    static boolean simPower(long sn) {
        return ClibStandIn.get().deviceBySn(sn).info.getJSONObject("mLight").getBooleanValue("mPower");
    }

    @Test
    public void lightReachesListAndSwitchesOn() {
        start();
        McbLightSlave lamp = light(501);
        assertFalse(lamp.getPower());
        assertEquals(KitRs.RS_OK, lamp.setPower(true));
        mPhone.settle(500);
        assertTrue(simPower(501));
        assertTrue(light(501).getPower());
        // an offline light is refused
        assertNotEquals(KitRs.RS_OK, light(503).setPower(true));
        assertFalse(simPower(503));
    }

    @Test
    public void groupSwitchesItsLights() {
        start();
        McbGwDev gw = (McbGwDev) UiShareData.sApiFactory.getDev(201L);
        assertTrue(gw.getGroup(1) instanceof McbLightGroup);
        // The helper controls group 1 through the gateway's handle.
        McbLightGroupCtrlHelper helper = new McbLightGroupCtrlHelper(gw.getHandle(), 1);
        helper.createData();
        assertNotNull(helper.getGroupDev());
        LightPowerInterface power = helper.getLightImpl(LightPowerInterface.class);
        assertEquals(KitRs.RS_OK, power.setPower(true));
        mPhone.settle(500);
        assertTrue(simPower(501));
        assertTrue(simPower(502));
        // 503 is not in group 1, so it stays off.
        assertFalse(simPower(503));
    }

    /** The group's page keeps the photo add button on its picture tab */
    @Test
    public void groupPagePictureTabCanAddAPhoto() throws Exception {
        start();
        McbGwDev gw = (McbGwDev) UiShareData.sApiFactory.getDev(201L);
        // Opens the light page for group 1 through its helper. The Picture tab is then tapped by
        // its label, and the screen lines are searched for the add button's resource name.
        LightTab60Fragment.showThisPage(RuntimeEnvironment.getApplication(), gw.getHandle(),
                new McbLightGroupCtrlHelper(gw.getHandle(), 1));
        mPhone.settle(1000);
        mPhone.command("tap Picture");
        mPhone.settle(500);
        assertTrue(mPhone.screenLines().toString(), mPhone.screenLines().toString().contains("@bsvw_comm_add"));
    }

    @Test
    public void multiLightHelperSendsTheProvidedDelay() {
        start();
        // The anonymous helper's light list is lamps 501 and 502, each looked up at the moment the
        // list is asked for.
        McbLightMultiCtrlHelper helper = new McbLightMultiCtrlHelper() {
            @Override
            protected List<McbLightSlave> getLightList() {
                return Arrays.asList(light(501), light(502));
            }

            @Override
            public String getName() {
                return "Hall";
            }

            @Override
            public String getKeyName() {
                return "hall";
            }
        };
        // The provider ignores its argument and gives 3 for every light, so 502, which has no
        // mIsSupportPowerDelay in DEVICES, still ends with mPowerDelay 3.
        helper.setLightDelayValueImpl(h -> (byte) 3);
        helper.createData();
        assertEquals(KitRs.RS_OK, helper.getLightImpl(LightPowerInterface.class).setPower(true));
        mPhone.settle(500);
        assertTrue(simPower(502));
        assertEquals(3, ClibStandIn.get().deviceBySn(502).info.getJSONObject("mLight").getIntValue("mPowerDelay"));
    }

    @Test
    public void remoteKeySwitchesOnlyItsLight() {
        start();
        // Remote 7 is the one that lamps 501 and 502 name in mRemotes.
        McbLightRmtDev rmt = McbLightRmtDev.getRmtDev(7);
        assertNotNull(rmt);
        // Key 2 is bound to lamp 502 in DEVICES, so only that lamp turns on, and 501, on key 1,
        // stays off.
        McbLightRmtCtrlHelper helper = new McbLightRmtCtrlHelper(rmt, (byte) 2);
        helper.createData();
        LightPowerInterface power = helper.getLightImpl(LightPowerInterface.class);
        assertEquals(KitRs.RS_OK, power.setPower(true));
        mPhone.settle(500);
        assertTrue(simPower(502));
        assertFalse(simPower(501));
    }

    /** From the remote's page: a key row toggles its light, and the row follows the light */
    @Test
    public void remotePageKeyTogglesOnThenOff() throws Exception {
        start();
        com.galmevo.mcblight.ui.rmt.McbLightRemoteFragment.showThisPage(RuntimeEnvironment.getApplication(),
                McbLightRmtDev.getRmtDev(7));
        mPhone.settle(1000);
        // the first row is key 1 (Hall lamp)
        String row = "#view_recv_item_text";
        // The same row is tapped twice: after the first tap the lamp is on, after the second it is
        // off, and the row's right text must then no longer say On.
        mPhone.command("tap " + row);
        mPhone.settle(1500);
        assertTrue(simPower(501));
        mPhone.command("tap " + row);
        mPhone.settle(1500);
        assertFalse(simPower(501));
        mPhone.printScreen();
        assertFalse(mPhone.screenLines().toString().contains("On  #view_recv_item_right_text"));
    }

    @Test
    public void groupNamePageCreatesALightGroup() {
        start();
        McbGwDev gw = (McbGwDev) UiShareData.sApiFactory.getDev(201L);
        // Asks for a group of lamps 501 and 503; (byte) 0 is passed as it stands.
        GroupCreateNameFragment.showThisPage(RuntimeEnvironment.getApplication(), gw.getHandle(),
                (byte) 0, new long[]{501, 503});
        mPhone.settle(1000);
        BaseFragment page = ((SimpleActivity) mPhone.topActivity()).getFragment();
        // Once the page is a GroupCreateNameFragment, its OK handler is called directly with the
        // name instead of typing it.
        assertTrue(page instanceof GroupCreateNameFragment);
        ((GroupCreateNameFragment) page).onClickOk("Study");
        mPhone.settle(1000);
        // The gateway is fetched again after settle. Group 1 already exists, so the new group is
        // looked up under id 2, and it counts both lamps, including the offline 503.
        gw = (McbGwDev) UiShareData.sApiFactory.getDev(201L);
        McbGroupDev group = gw.getGroup(2);
        assertTrue(group instanceof McbLightGroup);
        assertEquals("Study", group.getNickName());
        assertEquals(2, group.getDevSize());
    }

    @Test
    public void colourLampGivesColourAndWhiteControls() {
        start();
        // the Control tab (LightCtrl60Fragment) asks the lamp's helper for these
        McbLightCtrlHelper helper = new McbLightCtrlHelper(light(504));
        LightRgbInterface rgb = helper.getLightImpl(LightRgbInterface.class);
        LightWcInterface wc = helper.getLightImpl(LightWcInterface.class);
        assertEquals(KitRs.RS_OK, rgb.setRgb(0x00FF00));
        mPhone.settle(500);
        JSONObject sim = ClibStandIn.get().deviceBySn(504).info.getJSONObject("mLight");
        assertEquals(0x00FF00, sim.getJSONObject("mLightRgb").getIntValue("mRgb"));
        assertEquals(KitRs.RS_OK, wc.setColdLight((byte) 40));
        mPhone.settle(500);
        sim = ClibStandIn.get().deviceBySn(504).info.getJSONObject("mLight");
        assertEquals(40, sim.getJSONObject("mLightWc").getIntValue("mColdLight"));
        // a power-only lamp has none
        assertNull(new McbLightCtrlHelper(light(502)).getLightImpl(LightRgbInterface.class));
    }

    @Test
    public void settingsSetJiyiAndFenduan() {
        start();
        McbLightSlave lamp = light(501);
        // the light's settings tab (CmpgDeviceSettingFragment) shows McbLigth60SettingImpl
        assertTrue(lamp.getDevSettingInterface() instanceof com.galmevo.mcblight.impl.McbLigth60SettingImpl);
        // 501 has mIsSupportFdJy true in DEVICES, while 502 lacks it.
        assertTrue(lamp.isSupportFdJy());
        assertEquals(KitRs.RS_OK, lamp.setOffJiyi(true));
        assertEquals(KitRs.RS_OK, lamp.setFenduan(true));
        mPhone.settle(500);
        // A fresh lookup shows both flags set once the update has arrived.
        assertTrue(light(501).isOpenJiyi());
        assertTrue(light(501).isOpenFenduan());
        // a light without step dimming refuses it
        assertNotEquals(KitRs.RS_OK, light(502).setFenduan(true));
    }
}
