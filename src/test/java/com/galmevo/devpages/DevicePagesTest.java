package com.galmevo.devpages;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventDispatcher;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.lnkg.api.LnkgCmntyImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Device pages reached from the device list (settings entries, control pages, settings
 * tabs that the device fills or the default settings fill).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DevicePagesTest {
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    void launch(String devices) {
        ClibStandIn.load("{\"devices\":[" + devices + "]}");
        // the device objects of an earlier test stay in the static data manager: start with a new one
        ShareData.sKitEventDispatcher = new KitEventDispatcher();
        ShareData.sDataManager = new KitDataManager();
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
    }

    void run(String... commands) throws Exception {
        for (String c : commands) {
            mPhone.command(c);
            mPhone.settle(800);
        }
    }

    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static final String GW = "{\"sn\":201,\"name\":\"Gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,"
            + "\"added\":true,\"info\":{}}";

    /** a slave of the gateway */
    static String slave(long sn, String name, int exttype, String info) {
        return "{\"sn\":" + sn + ",\"name\":\"" + name + "\",\"subtype\":30,\"exttype\":" + exttype
                + ",\"gateway\":201,\"online\":true,\"info\":" + info + "}";
    }

    /** the HLS lock's unlock hold time is chosen on its settings tab and kept by the lock */
    @Test
    public void hlsLockHoldTimeFromItsSettings() throws Exception {
        launch(GW + "," + slave(1513, "Garage lock", 78, "{\"hls\":true,\"mStat\":{\"mValid\":true,"
                + "\"mLanguage\":1,\"mVolume\":2,\"mUnlockHoldTime\":5},\"mUsers\":[],\"mHisItems\":[]}"));
        run("tap \"Garage lock\"", "tap Settings", "tap \"Unlock hold time\"", "type #bsvw_wheel_2 \"12 s\"", "tap OK");
        mPhone.printScreen();
        assertEquals(12, ClibStandIn.get().deviceBySn(1513).info.getJSONObject("mStat").getIntValue("mUnlockHoldTime"));
        assertTrue(shows("12 s"));
    }

    /** the smart box's panel switches its lines; its button leads to the box's settings */
    @Test
    public void smartBoxLinesAndSettingsFromItsPanel() throws Exception {
        launch(GW + "," + slave(1701, "Hall box", 81, "{\"mSmartBox\":{\"mLineNum\":3,\"mLineStat\":1,"
                + "\"mLineNames\":[\"Lamp\",\"\",\"\"],\"mPairCount\":[0,0,0]}}"));
        run("tap \"Hall box\"", "tap 2");
        assertEquals(3, ClibStandIn.get().deviceBySn(1701).info.getJSONObject("mSmartBox").getIntValue("mLineStat"));
        run("tap Settings");
        mPhone.printScreen();
        assertTrue(shows("CmpgDeviceSettingFragment"));
        assertTrue(shows("Device info"));
    }

    /**
     * the central AC controller's page lists its indoor units; a tap opens the unit's page, which
     * sets it to 24 °C cool (its slider stops at the brand's 30 °C) and the list shows it
     */
    @Test
    public void acControllerPageOpensAnIndoorUnit() throws Exception {
        launch("{\"sn\":1221,\"name\":\"Office AC\",\"subtype\":204,\"exttype\":1,\"online\":true,\"added\":true,"
                + "\"info\":{\"mStat\":{\"mBrandCode\":2,\"mModeCode\":0,\"mPolicyMode\":1,\"mPolicyTemp\":26,\"mSubDevs\":["
                + "{\"mId\":1,\"mOnoff\":true,\"mMode\":1,\"mTemp\":24,\"mWind\":0,\"mRoomTemp\":27},"
                + "{\"mId\":2,\"mOnoff\":false,\"mMode\":4,\"mTemp\":22,\"mWind\":1,\"mRoomTemp\":20}]}}}");
        run("tap \"Office AC\"", "tap \"Indoor unit 2\"", "tap @cmac_ic_ctrl_power");
        mPhone.printScreen();
        assertTrue(shows("SubCtrlTabFragment"));
        com.alibaba.fastjson.JSONObject unit = ClibStandIn.get().deviceBySn(1221).info.getJSONObject("mStat")
                .getJSONArray("mSubDevs").getJSONObject(1);
        assertTrue(unit.getBooleanValue("mOnoff"));
        run("tap @cmac_ic_ctrl_mode", "tap @cmac_ic_ctrl_mode", "type #cpv_progress 35");
        assertEquals(30, subTemp());
        run("type #cpv_progress 24", "back");
        mPhone.printScreen();
        assertEquals(24, subTemp());
        java.util.List<String> lines = mPhone.screenLines();
        assertTrue(lines.get(lines.indexOf("   Indoor unit 2  #txt_recv_item_title") + 1).contains("Cool 24.0"));
    }

    int subTemp() {
        return ClibStandIn.get().deviceBySn(1221).info.getJSONObject("mStat").getJSONArray("mSubDevs")
                .getJSONObject(1).getIntValue("mTemp");
    }

    /** a curtain's page shows its position and moves it to the position picked */
    @Test
    public void curtainMovedFromItsPage() throws Exception {
        launch(GW + "," + slave(1722, "Study curtain", 84, "{\"mCurtain\":{\"mValid\":true,\"mType\":0,"
                + "\"mPercent\":0,\"mMaxRmt\":-1}}"));
        run("tap \"Study curtain\"", "tap Position", "type #bsvw_wheel_2 40%", "tap OK");
        mPhone.printScreen();
        assertEquals(40, ClibStandIn.get().deviceBySn(1722).info.getJSONObject("mCurtain").getIntValue("mPercent"));
        assertTrue(shows("40%"));
    }

    /** the iFuns controller's AP rows rename an AP (tap) and relate it to a template (long press) */
    @Test
    public void iFunsApRowsRenameAndRelateTemplate() throws Exception {
        launch("{\"sn\":1231,\"name\":\"AP controller\",\"subtype\":205,\"exttype\":1,\"online\":true,\"added\":true,"
                + "\"info\":{\"mRouterStat\":{\"mSupportApList\":true,\"mApItems\":["
                + "{\"mApId\":1,\"mName\":\"Hall AP\",\"mOnline\":true,\"mTemplateId\":0},"
                + "{\"mApId\":2,\"mName\":\"Garden AP\",\"mOnline\":false,\"mTemplateId\":0}],\"mTemplates\":["
                + "{\"mTemplateId\":1,\"mName\":\"Home Wi-Fi\"},{\"mTemplateId\":2,\"mName\":\"Guest Wi-Fi\"}]}}}");
        run("tap \"AP controller\"", "tap \"Hall AP\"", "type #bsvw_edit_dialog_input \"Lobby AP\"", "tap OK",
                "long \"Garden AP\"", "type #bsvw_wheel_2 \"Guest Wi-Fi\"", "tap OK");
        mPhone.printScreen();
        com.alibaba.fastjson.JSONArray aps = ClibStandIn.get().deviceBySn(1231).info.getJSONObject("mRouterStat")
                .getJSONArray("mApItems");
        assertEquals("Lobby AP", aps.getJSONObject(0).getString("mName"));
        assertEquals(2, aps.getJSONObject(1).getIntValue("mTemplateId"));
        assertTrue(shows("Lobby AP"));
    }

    /** the iFuns controller's page sets the AP mode and a static WAN address (a mistyped one is asked again) */
    @Test
    public void iFunsApModeAndWan() throws Exception {
        launch("{\"sn\":1231,\"name\":\"AP controller\",\"subtype\":205,\"exttype\":1,\"online\":true,\"added\":true,"
                + "\"info\":{\"mRouterStat\":{\"mSupportApList\":true,\"mApMode\":1,\"mApItems\":["
                + "{\"mApId\":1,\"mName\":\"Hall AP\",\"mOnline\":true}]},\"mWanConfig\":{\"mItems\":[{\"mIndex\":0}]}}}");
        run("tap \"AP controller\"", "tap \"AP mode\"", "type #bsvw_wheel_2 Bypass", "tap OK",
                "tap WAN", "type #bsvw_wheel_2 \"Static IP\"", "tap OK", "type #bsvw_edit_dialog_input 192.168.1", "tap OK",
                "type #bsvw_edit_dialog_input 192.168.1.20", "tap OK", "type #bsvw_edit_dialog_input 255.255.255.0", "tap OK",
                "type #bsvw_edit_dialog_input 192.168.1.1", "tap OK", "type #bsvw_edit_dialog_input 192.168.1.1", "tap OK");
        mPhone.printScreen();
        com.alibaba.fastjson.JSONObject info = ClibStandIn.get().deviceBySn(1231).info;
        assertEquals(2, info.getJSONObject("mRouterStat").getIntValue("mApMode"));
        com.alibaba.fastjson.JSONObject wan = info.getJSONObject("mWanConfig").getJSONArray("mItems").getJSONObject(0);
        assertEquals(1, wan.getIntValue("mWanType"));
        assertEquals(0xC0A80114, wan.getIntValue("mIp"));
        assertEquals(0xC0A80101, wan.getIntValue("mDns"));
        assertTrue(shows("Static IP"));
        assertTrue(shows("Bypass  #txt_recv_item_right_desc"));
    }

    /** the Wi-Fi Wukong's page has its settings tab beside the control panel; smart sleep switches there */
    @Test
    public void wifiWukongSettingsTab() throws Exception {
        launch("{\"sn\":1431,\"name\":\"Bedroom Wukong\",\"subtype\":206,\"exttype\":2,\"online\":true,\"added\":true,"
                + "\"info\":{\"mStat\":{\"mOnoff\":false,\"mMode\":1,\"mTemp\":26,\"mRoomTemp\":28},"
                + "\"mIr\":{\"mCurPairId\":1203,\"mPairPanels\":[{\"mId\":1203,\"mDesc\":\"Gree 1\"}]},"
                + "\"mSmart\":{\"mSmartSleep\":false},\"mMsgConfig\":{\"mDefaultOnOff\":true}}}");
        run("tap \"Bedroom Wukong\"", "tap Settings");
        mPhone.printScreen();
        assertTrue(shows("Smart sleep"));
        run("tap #chb_recv_item_check:0");
        assertTrue(ClibStandIn.get().deviceBySn(1431).info.getJSONObject("mSmart").getBooleanValue("mSmartSleep"));
    }


    /** The wired Wukong has no humidity reading and shows none; the other shows its own */
    @Test
    public void wukongPageShowsOnlyAHumidityItHas() throws Exception {
        String state = "{\"mMcbWkWorkStat\":{\"mOnoff\":false,\"mMode\":1,\"mTemp\":25},"
                + "\"mMcbWkNormalStat\":{\"mRoomTemp\":27,\"mRoomHum\":%d,\"mIrId\":1203},\"mMcbWkAdjust\":{\"mAddr\":%d}}";
        launch(GW + "," + slave(1432, "Hall Wukong", 160, String.format(state, 55, 1)) + ","
                + slave(3107, "Office wired Wukong", 162, String.format(state, 50, 3)));
        run("tap \"Office wired Wukong\"");
        mPhone.printScreen();
        assertFalse(shows("#tv_hum"));
        run("back", "tap \"Hall Wukong\"");
        assertTrue(shows("55%  #tv_hum"));
    }

    /** a YS light gives no settings of its own: its Settings tab shows the default settings */
    @Test
    public void lightSettingsTabShowsDefaultSettings() throws Exception {
        launch("{\"sn\":901,\"name\":\"Desk lamp\",\"subtype\":113,\"exttype\":2,\"extratype\":1,"
                + "\"online\":true,\"added\":true,\"upgradeVersion\":\"1.3.0\",\"info\":{}}");
        run("tap \"Desk lamp\"", "tap Settings");
        mPhone.printScreen();
        assertTrue(shows("Device info"));
        assertTrue(shows("Check for updates"));
    }
}
