package com.galmevo.lnkg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.lnkg.LnkgSceneManager;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.ui.helper.LnkgActionParser;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.lnkg.ui.scene.CmtySceneEditFragment;
import com.galmevo.lnkg.ui.scene.CmtySceneEditNameFragment;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;
import com.galmevo.mcbwatervalve.dev.McbWaterValveSlave;
import com.galmevo.view.recyview.impl.CheckState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import host.clib.ClibStandIn;
import host.clib.ShadowLnkgInfo;
import host.start.Phone;

/**
 * A custom rule made from the linkage tab (trigger and action devices chosen and
 * configured); a manual scene saved from the scene page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LnkgPagesTest {
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Before
    public void setUp() {
        mPhone.launch();
        mPhone.settle(7000);
    }

    private void run(String... commands) throws Exception {
        for (String command : commands) {
            mPhone.command(command);
            mPhone.settle(600);

        }
    }

    private BaseFragment page() {
        return ((SimpleActivity) mPhone.topActivity()).getFragment();
    }

    private String screen() {
        return mPhone.screenLines().toString();
    }

    /** The data file's saved rule is listed on the linkage tab and switched there */
    @Test
    public void savedRuleIsSwitchedFromTheLinkageTab() throws Exception {
        run("tap Linkage");
        // the tab's list is laid out as the screen is drawn
        mPhone.printScreen();
        run("tap Mine");
        mPhone.printScreen();
        assertTrue(screen(), screen().contains("Night walk"));
        run("tap #chb_rule_state");
        LnkgRuleBase rule = LnkgShareData.sLnkgApiFactory.getCmntyInterface().getLnkgRules().get(0);
        assertFalse(rule.isEnable());
        assertFalse(ShadowLnkgInfo.store().cmntys.get(50331649)
                .rules.get(rule.getRuleId()).getBooleanValue("enable"));
        run("tap #chb_rule_state");
        assertTrue(LnkgShareData.sLnkgApiFactory.getCmntyInterface().getLnkgRules().get(0).isEnable());
    }

    /** A scene made from the linkage tab moves its water valve when run */
    @Test
    public void sceneFromTheLinkageTabMovesItsValve() throws Exception {
        run("tap Linkage");
        mPhone.printScreen();
        // the valve is closed: the scene takes its state as it is
        run("tap Scene", "tap \"Garden valve\"", "tap OK", "tap Next",
                "type #bsvw_clearable_edittext_edt_input Garden", "tap OK");
        // saved: the scene's pages close
        assertFalse(page() instanceof CmtySceneEditFragment);
        ClibLnkgScene scene = null;
        for (ClibLnkgScene saved : LnkgShareData.sLnkgApiFactory.getCmntyInterface().getScenes()) {
            if ("Garden".equals(saved.getName())) {
                scene = saved;
            }
        }
        assertNotNull(scene);

        run("device 100000001501 set mStat {\"mOnOff\":1,\"mBattery\":90}");
        // another test's scene may have run before: one history item more
        int history = ShadowLnkgInfo.history(50331649).size();
        assertEquals(0, LnkgShareData.sLnkgApiFactory.getCmntyInterface().execLnkgRule(scene.getRuleId()));
        mPhone.settle(600);
        assertEquals(2, ClibStandIn.get().deviceBySn(100000001501L).info.getJSONObject("mStat").getIntValue("mOnOff"));
        assertEquals(history + 1, ShadowLnkgInfo.history(50331649).size());
    }

    /**
     * A scene sets its two valves and its door magnet from the manifest's actions,
     * and the floor heating to the temperature it had; run from a scene
     * panel key, the heating's row reads its temperature
     */
    @Test
    public void sceneOpensTwoValvesAndArmsTheMagnet() throws Exception {
        String devices = new String(Files.readAllBytes(Paths.get(ClibStandIn.DEFAULT_FILE)), StandardCharsets.UTF_8);
        JSONObject data = JSON.parseObject(devices);
        data.getJSONArray("devices").add(JSON.parseObject("{\"sn\": 100000001502, \"name\": \"Pond valve\","
                + " \"subtype\": 30, \"exttype\": 247, \"gateway\": 100000000201, \"online\": true,"
                + " \"info\": {\"mStat\": {\"mOnOff\": 2}}}"));
        ClibStandIn.load(data.toJSONString());
        mPhone.settle(3000);
        try {
            String heating = "device 100000001211 set mStat {\"mOnoff\":true,\"mSettingTemp\":%d,\"mRoomTemp\":18}";
            run(String.format(heating, 22));
            // the row of both valves opens their action page; the floor heating is taken as it is
            run("tap Linkage", "tap Scene", "tap \"Water valve\"", "tap Open/close", "type Close Open", "tap OK",
                    "tap OK", "tap \"Front door magnet\"", "tap Arm/disarm", "type Disarm Arm", "tap OK", "tap OK",
                    "tap \"Study floor heating\"", "tap OK");
            assertTrue(screen(), screen().contains("Arm/disarm: Arm"));
            assertTrue(screen(), screen().contains("Temperature: 22 °C"));
            run("tap Next", "type #bsvw_clearable_edittext_edt_input Morning", "tap OK", String.format(heating, 18));
            ClibLnkgScene[] scenes = LnkgShareData.sLnkgApiFactory.getCmntyInterface().getScenes();
            assertEquals("Morning", scenes[scenes.length - 1].getName());

            // the scene panel's unbound key offers the scene; the bound key runs it
            run("tap Devices", "tap \"Entry scene panel\"", "tap \"Key 3\"", "tap Morning", "tap OK");
            mPhone.settle(3000);
            run("tap \"Key 3\"", "back");
            for (long sn : new long[]{100000001501L, 100000001502L}) {
                assertTrue(((McbWaterValveSlave) UiShareData.sApiFactory.getDev(sn)).getWaterValveStat().isStateOn());
            }
            assertTrue(((DoorMagnetSlave) UiShareData.sApiFactory.getDev(100000000212L)).isGuardState());
            assertEquals(22, ((McbLHAirconSlave) UiShareData.sApiFactory.getDev(100000001211L)).getTemp());
            run("tap \"Front door magnet\"");
            assertTrue(screen(), screen().contains("Arm  #txt_drmg_guard"));
            // the key's binding is no row of its own in Mine: each switch there has its name;
            // a rule the user makes on a panel key is listed with its switch
            run("back", "tap Linkage", "tap \"Custom linkage\"", "tap \"Add a trigger\"", "type Light \"Scene panel\"",
                    "tap Next", "tap #imgv_recv_item_select:0", "tap Next", "tap \"Key pressed\"", "type Home Away",
                    "tap OK", "tap OK", "tap \"Add an action\"", "tap Next", "tap Next", "tap \"Turn on/off\"",
                    "type Off On", "tap OK", "tap OK", "tap Save", "type #bsvw_edit_dialog_input \"Away lights\"",
                    "tap OK", "tap Mine");
            mPhone.printScreen();
            assertTrue(screen(), screen().contains("Away lights"));
            assertEquals(screen(), screen().split("#chb_rule_state").length, screen().split("#txt_rule_name").length);
            // the speech panel's bind page names the key's binding rule
            run("tap Devices", "tap \"Kitchen speech panel\"", "tap \"Good morning\"");
            mPhone.printScreen();
            assertTrue(screen(), screen().contains("Entry scene panel key 3"));
            assertEquals(screen(), screen().split("#imgv_rule_hook").length, screen().split("#txt_rule_name").length);
        } finally {
            // the other tests of this class run on the default devices
            ClibStandIn.load(devices);
        }
    }

    @Test
    public void customRuleIsMadeFromTheLinkageTab() throws Exception {
        assertTrue(UiShareData.sApiFactory instanceof CmntyApiFactory);
        run("tap Linkage", "tap \"Custom linkage\"");
        assertTrue(page() instanceof CmtyLnkgNormalModifyFragment);
        // saving without a trigger is refused
        run("tap Save");
        assertEquals("Add a trigger first", ShadowToast.getTextOfLatestToast());

        run("tap \"Add a trigger\"", "type Light \"Door magnet\"", "tap Next");
        assertTrue(page() instanceof CmtyLnkgChoseDevFragment);
        // the only door magnet is chosen already
        run("tap Next");
        assertTrue(page() instanceof CmtyLnkgActionConfigFragment);
        run("tap Door", "type Closed Opened", "tap OK", "tap OK");
        assertTrue(page() instanceof CmtyLnkgNormalModifyFragment);
        assertTrue(screen(), screen().contains("Door: Opened"));

        run("tap \"Add an action\"", "tap Next", "tap Next",
                "tap \"Turn on/off\"", "type Off On", "tap OK", "tap OK");
        assertTrue(screen(), screen().contains("Turn on/off: On"));
        run("tap Save", "type #bsvw_edit_dialog_input \"Door opens\"", "tap OK");

        LnkgCustomRule rule = null;
        for (LnkgRuleBase saved : LnkgShareData.sLnkgApiFactory.getCmntyInterface().getLnkgRules()) {
            if ("Door opens".equals(saved.getModuleName())) {
                rule = (LnkgCustomRule) saved;
            }
        }
        assertNotNull(rule);
        assertEquals("Door: Opened", LnkgActionParser.getParser().parseRuleDev(
                rule.getIfConditions().getTriggers().get(0), true));
        assertTrue(rule.getExecDevs().get(0).containDevSn(100000000101L));
    }

    /** A rule without an IF part takes its first trigger */
    @Test
    public void firstTriggerIsAddedToARuleWithoutConditions() throws Exception {
        LnkgCustomRule rule = LnkgCustomRule.buildDefaultRule(false);
        rule.setIfConditions(null);
        CmtyLnkgNormalModifyFragment.showThisPage(page(), (byte) 1, LnkgCacheManager.getManager().cacheLnkgRule(rule));
        mPhone.settle(600);
        run("tap \"Add a trigger\"", "type Light \"Door magnet\"", "tap Next", "tap Next",
                "tap Door", "type Closed Opened", "tap OK", "tap OK");
        assertTrue(page() instanceof CmtyLnkgNormalModifyFragment);
        assertTrue(screen(), screen().contains("Door: Opened"));
    }

    @Test
    public void manualSceneIsSavedWithItsDevices() throws Exception {
        // a scene after the default ones: a name is asked for
        CmtySceneEditFragment.showThisPage(RuntimeEnvironment.getApplication(), 0, LnkgSceneManager.DEFAULT_SCENE_NUM);
        mPhone.settle(600);
        assertTrue(page() instanceof CmtySceneEditFragment);
        // the door magnet's scene action (its guard state) is taken as it is
        run("tap \"Front door magnet\"", "tap OK", "tap Next");
        assertTrue(page() instanceof CmtySceneEditNameFragment);
        run("tap OK");
        assertEquals("Enter a scene name", ShadowToast.getTextOfLatestToast());
        run("type #bsvw_clearable_edittext_edt_input Evening", "tap OK");

        ClibLnkgScene[] scenes = LnkgShareData.sLnkgApiFactory.getCmntyInterface().getScenes();
        assertEquals(1, scenes.length);
        LnkgSceneRule rule = (LnkgSceneRule) LnkgShareData.sLnkgApiFactory.getCmntyInterface()
                .getLnkgRule(scenes[0].mRuleId);
        assertEquals("Evening", rule.getSceneName());
        assertEquals(LnkgSceneManager.DEFAULT_SCENE_NUM + 1, rule.getIndex());
        assertTrue(rule.getExecDevs().get(0).containDevSn(100000000212L));
    }

    /** the tick disc of the scene editor's row with that name, its list scrolled to show it */
    private ImageView disc(String name) {
        RecyclerView list = mPhone.topActivity().findViewById(R.id.fmwk_list_fragment_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            mPhone.settle(100);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                TextView title = row.findViewById(R.id.cmty_scene_tv_child_name);
                if (title != null && name.contentEquals(title.getText())) {
                    return row.findViewById(R.id.cmty_scene_iv_child_check);
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void tapDisc(String name) {
        disc(name).performClick();
        mPhone.settle(600);
    }

    private static boolean lightOn(long sn) {
        return ClibStandIn.get().deviceBySn(sn).info.getJSONObject("mLight").getBooleanValue("mPower");
    }

    /** The RF light branch's disc chooses both its lights, again none; the saved scene sets them */
    @Test
    public void branchDiscChoosesItsLights() throws Exception {
        run("tap Linkage");
        mPhone.printScreen();
        run("tap Scene");
        tapDisc("RF light");
        assertEquals(CheckState.ALL_CHECKED.getLevel(), disc("RF light").getDrawable().getLevel());
        tapDisc("RF light");
        assertEquals(CheckState.ALL_UNCHECKED.getLevel(), disc("RF light").getDrawable().getLevel());
        tapDisc("RF light");
        // the lights are off: the scene turns them off
        run("tap Next", "type #bsvw_clearable_edittext_edt_input Attic", "tap OK",
                "device 100000001401 set mLight {\"mPower\":true}", "device 100000001402 set mLight {\"mPower\":true}");
        ClibLnkgScene[] scenes = LnkgShareData.sLnkgApiFactory.getCmntyInterface().getScenes();
        assertEquals(0, LnkgShareData.sLnkgApiFactory.getCmntyInterface().execLnkgRule(scenes[scenes.length - 1].getRuleId()));
        mPhone.settle(600);
        assertFalse(lightOn(100000001401L));
        assertFalse(lightOn(100000001402L));
    }

    /** a plug unticked after going back from the name page is left out of the saved scene */
    @Test
    public void plugUntickedAfterNamePageIsLeftOut() throws Exception {
        run("tap Linkage");
        mPhone.printScreen();
        run("tap Scene");
        // both plugs are off: their actions are alike and merge into one
        tapDisc("Heater plug S8");
        tapDisc("Lamp plug S10");
        run("tap Next", "back");
        tapDisc("Lamp plug S10");
        run("tap Next", "type #bsvw_clearable_edittext_edt_input Heater", "tap OK");
        ClibLnkgScene[] scenes = LnkgShareData.sLnkgApiFactory.getCmntyInterface().getScenes();
        String rule = ShadowLnkgInfo.store().cmntys.get(50331649).rules.get(scenes[scenes.length - 1].getRuleId()).toJSONString();
        assertTrue(rule, rule.contains("100000001882") && rule.contains("\"Heater\""));
        assertFalse(rule, rule.contains("100000001883"));
    }

    /**
     * A saved scene whose plug is offline (rebooting) lists it under "Invalid
     * device"; that group's disc unticked drops the plug's action when the scene is saved again
     * under the name it had
     */
    @Test
    public void invalidDeviceDiscDropsItsAction() throws Exception {
        run("tap Linkage");
        mPhone.printScreen();
        run("tap Scene");
        tapDisc("Desk plug");
        tapDisc("Garden valve");
        run("tap Next", "type #bsvw_clearable_edittext_edt_input Study", "tap OK", "tap Devices", "tap \"Desk plug\"",
                "tap Settings", "tap \"Remote reboot\"", "tap Reboot", "back", "tap Linkage", "tap Mine");
        mPhone.printScreen();
        run("tap Study");
        tapDisc("Invalid device");
        run("tap Next", "tap OK");
        ClibLnkgScene[] scenes = LnkgShareData.sLnkgApiFactory.getCmntyInterface().getScenes();
        String rule = ShadowLnkgInfo.store().cmntys.get(50331649).rules.get(scenes[scenes.length - 1].getRuleId()).toJSONString();
        assertTrue(rule, rule.contains("100000001501") && rule.contains("\"Study\""));
        assertFalse(rule, rule.contains("100000001881"));
    }
}
