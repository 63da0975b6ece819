/*
 * Drives the UI to build a custom rule with a door magnet trigger and an IR remote action whose
 * key is picked on the remote's pages, then saves it as "TV off". It checks that saving sends
 * nothing and that running the rule records the picked key on the simulated remote.
 */
package com.galmevo.lnkg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.base.ui.activity.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

/**
 * A custom rule's action on the Bluetooth IR remote takes the key picked on the
 * remote's pages (request 247); running the rule sends that key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LnkgIrKeyActionTest {
    private static final long REMOTE = 100000001433L;
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Each command is followed by a 600 ms settle so the page has updated before the next command.
     */
    private void run(String... commands) throws Exception {
        for (String command : commands) {
            mPhone.command(command);
            mPhone.settle(600);
        }
    }

    @Test
    public void pickedKeyIsSentWhenTheRuleRuns() throws Exception {
        mPhone.launch();
        mPhone.settle(7000);
        run("tap Linkage", "tap \"Custom linkage\"", "tap \"Add a trigger\"", "type Light \"Door magnet\"",
                "tap Next", "tap Next", "tap Door", "type Closed Opened", "tap OK", "tap OK",
                "tap \"Add an action\"", "type Light \"IR remote\"", "tap Next", "tap Next",
                "tap \"Send a key\"", "tap \"Study TV\"", "tap #btn_power", "tap Save");
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof CmtyLnkgActionConfigFragment);
        // The "1/14" shown is the same pair later asserted as mDevId 1 and mKeyId 14.
        assertTrue(mPhone.screenLines().toString(), mPhone.screenLines().toString().contains("1/14"));
        run("tap OK", "tap Save", "type #bsvw_edit_dialog_input \"TV off\"", "tap OK");

        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        LnkgRuleBase rule = null;
        // If several rules share the name, the last one listed is kept.
        for (LnkgRuleBase saved : cmnty.getLnkgRules()) {
            if ("TV off".equals(saved.getModuleName())) {
                rule = saved;
            }
        }
        assertNotNull(rule);
        // picked, not sent until the rule runs
        assertNull(ClibStandIn.get().deviceBySn(REMOTE).info.get("mLastKey"));
        assertEquals(0, cmnty.execLnkgRule(rule.getRuleId()));
        mPhone.settle(600);
        JSONObject sent = ClibStandIn.get().deviceBySn(REMOTE).info.getJSONObject("mLastKey");
        assertNotNull(sent);
        assertEquals(1, sent.getIntValue("mDevId"));
        assertEquals(14, sent.getIntValue("mKeyId"));
    }
}
