/*
 * Checks that running a linkage rule through the community interface leaves a record on the
 * linkage history page reached from Settings. setUp empties every stored community's rules,
 * launches the app, adds one rule built in code and keeps its id. The test runs that rule, opens
 * the page through openHistory and counts matching screen lines with count. It then goes back,
 * runs the rule again and reopens the page to check that there are two records and that the first
 * was not listed twice.
 */
package com.galmevo.lnkg.ui.history;

import static com.galmevo.switchpanel.PanelTestSupport.lightOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCustomRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.List;

import host.clib.ShadowLnkgInfo;
import host.start.Phone;

/**
 * A rule run by hand shows up on the linkage history page opened from the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LinkageHistoryTest {

    private final Phone mPhone = new Phone(new PrintStream(System.out, true));
    private LnkgCmntyInterface mCmnty;
    private int mRuleId;

    /** from the app's start: a rule that turns the living room light on */
    @Before
    public void setUp() {
        // without the data file's saved rules
        for (ShadowLnkgInfo.Cmnty c : ShadowLnkgInfo.store().cmntys.values()) {
            // Emptying the rules before launch leaves the rule added below as the only one, which
            // lets get(0) at the end of setUp pick it.
            c.rules.clear();
        }
        mPhone.launch();
        mPhone.settle(7000);
        mCmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        LnkgCustomRule rule = LnkgCustomRule.buildDefaultRule(false);
        rule.setModuleName("Light on");
        rule.addThenAction(lightOn());
        // addLnkgRule takes the rule's JSON form and returns 0 on success.
        assertEquals(0, mCmnty.addLnkgRule(rule.toJson()));
        mPhone.settle(600);
        // The id comes from the stored list rather than from the built rule, because the stored
        // list is what the history page reports against.
        mRuleId = mCmnty.getLnkgRules().get(0).getRuleId();
    }

    private List<String> openHistory() throws Exception {
        mPhone.command("tap Settings");
        mPhone.settle(600);
        mPhone.command("tap \"Linkage history\"");
        mPhone.settle(1000);
        // The page type is asserted here, so a tap that lands elsewhere fails now rather than
        // later as missing text.
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof LinkageHistoryFragment);
        return mPhone.screenLines();
    }

    /**
     * Counts lines that contain the text, not occurrences of it, so a line naming it twice still
     * adds one.
     */
    private static int count(List<String> lines, String text) {
        int n = 0;
        for (String line : lines) {
            n += line.contains(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void ruleRunByHandIsInTheHistory() throws Exception {
        assertEquals(0, mCmnty.execLnkgRule(mRuleId));
        mPhone.settle(600);
        List<String> screen = openHistory();
        assertEquals(screen.toString(), 1, count(screen, "Run by hand"));
        assertEquals(screen.toString(), 1, count(screen, "Executed by Living room light"));

        // the page queries on from the records it has: a second run adds one record, none twice
        mPhone.command("back");
        mPhone.settle(600);
        assertEquals(0, mCmnty.execLnkgRule(mRuleId));
        mPhone.settle(600);
        mPhone.command("tap \"Linkage history\"");
        mPhone.settle(1000);
        screen = mPhone.screenLines();
        // Two runs give exactly two records; three would mean the first was shown again when the
        // page reopened.
        assertEquals(screen.toString(), 2, count(screen, "Run by hand"));
    }
}
