package com.galmevo.lnkg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgRuleDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.Collections;

import host.clib.ClibStandIn;
import host.start.Phone;

/**
 * A custom rule's scene panel trigger offers the chosen panel's own keys (its
 * key count and names, from the scene panel module's generator of UI type SCENE_PANEL), not the
 * manifest's fixed list; the picked key is the rule's trigger value. A switch
 * panel action's value and text are the switch panel module's (UI type DHX) for the chosen lines;
 * devices ticked in their check boxes are chosen (also a template's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LnkgScenePanelKeyTest {
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    private void run(String... commands) throws Exception {
        for (String command : commands) {
            mPhone.command(command);
            mPhone.settle(600);
        }
    }

    @Test
    public void keysAreThePanelsOwn() throws Exception {
        mPhone.launch();
        mPhone.settle(7000);
        // "Entry scene panel": 4 keys, 1 "Home" and 2 "Away"
        run("tap Linkage", "tap \"Custom linkage\"", "tap \"Add a trigger\"", "type Light \"Scene panel\"",
                "tap Next", "tap #imgv_recv_item_select:0", "tap Next", "tap \"Key pressed\"");
        String screen = mPhone.screenLines().toString();
        assertTrue(screen, screen.contains("[wheel: Home of Home | Away | Key 3 | Key 4]"));
        run("type Home Away", "tap OK", "tap OK", "tap \"Add an action\"", "tap Next", "tap Next",
                "tap \"Turn on/off\"", "type Off On", "tap OK", "tap OK", "tap Save",
                "type #bsvw_edit_dialog_input Leaving", "tap OK");

        LnkgCustomRule rule = null;
        for (LnkgRuleBase saved : LnkgShareData.sLnkgApiFactory.getCmntyInterface().getLnkgRules()) {
            if ("Leaving".equals(saved.getModuleName())) {
                rule = (LnkgCustomRule) saved;
            }
        }
        assertNotNull(rule);
        LnkgRuleDev trigger = rule.getIfConditions().getTriggers().get(0);
        assertEquals(Collections.singletonList(2), trigger.findDevConfig("key").getArrValue());
    }

    /** the lines ticked in their check boxes are named in the summary and switched alone (line 2 stays on) */
    @Test
    public void switchPanelLinesSwitchWhenTheDoorOpens() throws Exception {
        mPhone.launch();
        mPhone.settle(7000);
        run("device 100000001301 set mSwitchPanel {\"mLineNum\": 3, \"mOnOff\": 2}", "tap Linkage",
                "tap \"Custom linkage\"", "tap \"Add a trigger\"", "type Light \"Door magnet\"", "tap Next",
                "tap Next", "tap Door", "type Closed Opened", "tap OK", "tap OK", "tap \"Add an action\"",
                "type Light \"Switch panel\"", "tap Next", "tap \"Hall switch\"", "tap Next",
                "tap #chb_recv_item_check:0", "tap #chb_recv_item_check:2", "tap Next",
                "tap \"Turn lines on/off\"", "type Off On", "tap OK", "tap OK");
        String screen = mPhone.screenLines().toString();
        assertTrue(screen, screen.contains("Hall switch Turn lines on/off: 1\u30013 On"));
        run("tap Save", "type #bsvw_edit_dialog_input \"Away lights\"", "tap OK", "device 100000000212 open");
        assertEquals(7, ClibStandIn.get().deviceBySn(100000001301L).info.getJSONObject("mSwitchPanel")
                .getIntValue("mOnOff"));
    }

    /** a template's devices ticked in their check boxes are the saved rule's */
    @Test
    public void templateDevicesAreTickedInTheirBoxes() throws Exception {
        mPhone.launch();
        mPhone.settle(7000);
        run("tap Linkage", "tap \"When the door opens\"", "tap #chb_recv_item_check:0",
                "tap #chb_recv_item_check:1", "tap Save");
        LnkgRuleBase rule = null;
        for (LnkgRuleBase saved : LnkgShareData.sLnkgApiFactory.getCmntyInterface().getLnkgRules()) {
            if ("Door opens, light on".equals(saved.getModuleName())) {
                rule = saved;
            }
        }
        assertNotNull(rule);
        assertTrue(rule.toJson(), rule.toJson().contains("100000000101"));
    }
}
