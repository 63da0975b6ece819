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

import host.start.Phone;

/**
 * Issue 31 item 7: a custom rule's scene panel trigger offers the chosen panel's own keys (its
 * key count and names, from the scene panel module's generator of UI type SCENE_PANEL), not the
 * manifest's fixed list; the picked key is the rule's trigger value.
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
}
