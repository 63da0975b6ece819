package com.galmevo.scpn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.scpn.dev.t10.ScpnT10Slave;
import com.galmevo.scpn.ui.cp.ScpnCpDevShortFragment;
import com.galmevo.scpn.ui.cp.ScpnCpNameFragment;
import com.galmevo.scpn.ui.scpn60.Scpn60BaseCtrlFragment;
import com.galmevo.scpn.ui.scpn60.Scpn60T10CtrlFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechControllerManager;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import host.clib.ClibStandIn;
import host.start.Phone;

import static com.galmevo.switchpanel.PanelTestSupport.lightOn;
import static com.galmevo.switchpanel.PanelTestSupport.GW_SN;
import static com.galmevo.switchpanel.PanelTestSupport.LIGHT_SN;
import static com.galmevo.switchpanel.PanelTestSupport.launch;
import static com.galmevo.switchpanel.PanelTestSupport.page;
import static com.galmevo.switchpanel.PanelTestSupport.shows;
import static com.galmevo.switchpanel.PanelTestSupport.sim;
import static com.galmevo.switchpanel.PanelTestSupport.slave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Scene panels reach the device list through ScpnModule; a key bound to a rule runs
 * it from the control page (the light turns on), an unbound key opens the bind dialog and its
 * name page; the module's voice items and linkage key text; the T10 page; the bindings go with
 * the panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ScenePanelPageTest {
    static final long CP = 100000001305L;
    static final long T10 = 100000001306L;
    static final String CP_PANEL = slave(CP, "Entry scene panel", 30, 99,
            "{\"mState\":{\"mKeyCount\":4,\"mKeys\":[{\"mKeyId\":1,\"mIsValid\":true,\"mName\":\"Home\"},"
                    + "{\"mKeyId\":2,\"mIsValid\":true,\"mName\":\"Away\",\"mIconId\":2}]}}");
    static final String T10_PANEL = slave(T10, "Study T10 panel", 30, 179,
            "{\"mState\":{\"mKeyCount\":6,\"mKeys\":[{\"mKeyId\":1,\"mIsValid\":true,\"mName\":\"Read\"}]}}");

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /** a rule that turns the light on, bound to key 2 of the CP panel */
    int bindLightRule() {
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        assertNotNull("linkage home", cmnty);
        LnkgCustomRule rule = LnkgCustomRule.buildDefaultRule(false);
        rule.setModuleName("Light on");
        rule.addThenAction(lightOn());
        assertEquals(0, cmnty.addLnkgRule(rule.toJson()));
        int ruleId = cmnty.getLnkgRules().get(cmnty.getLnkgRules().size() - 1).getRuleId();
        assertEquals(0, LnkgRuleBindInfo.bindKeyRules(GW_SN, CP, 2, Arrays.asList(ruleId)));
        mPhone.settle(500);
        return ruleId;
    }

    /**
     * The keys size themselves from the grid's height when bound; the host's first layout pass
     * has no window size yet, so the page is refreshed once it has one (as a device event does).
     */
    void relayout(BaseFragment page) {
        page.refreshPageUi();
        mPhone.settle(500);
        mPhone.printScreen();
    }

    /** the key button of the page's grid for key id */
    View keyButton(BaseFragment page, int position) {
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.scpn_ctrl_recycler);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_scpn_key);
    }

    @After
    public void tearDown() throws Exception {
        com.galmevo.switchpanel.PanelTestSupport.closePages(mPhone);
    }

    @Test
    public void boundKeyRunsItsRuleAndUnboundKeyOpensBinding() throws Exception {
        launch(mPhone, CP_PANEL, T10_PANEL);
        assertTrue(UiShareData.sApiFactory.getDev(CP) instanceof ScpnCpSlave);
        bindLightRule();

        mPhone.command("tap \"Entry scene panel\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        BaseFragment page = page(mPhone);
        assertTrue("scene panel page: " + page, page instanceof Scpn60BaseCtrlFragment);
        relayout(page);
        assertTrue(shows(mPhone, "Away"));
        assertTrue(shows(mPhone, "Key 3"));

        // keys 1..4 in a two-column panel are laid out 1, 3, 2, 4
        keyButton(page, 2).performClick();
        mPhone.settle(1000);
        assertTrue(ClibStandIn.get().deviceBySn(LIGHT_SN).info.getJSONObject("mLight").getBooleanValue("mPower"));

        keyButton(page, 1).performClick();
        mPhone.settle(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("bind dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        mPhone.settle(1000);
        assertTrue(page(mPhone) instanceof ScpnCpNameFragment);
        mPhone.command("type #edt_scpn_key_name Night");
        mPhone.command("tap Save");
        mPhone.settle(1000);
        assertEquals("Night", ((ScpnCpSlave) UiShareData.sApiFactory.getDev(CP)).getKeyName((byte) 3));
        assertEquals(3, sim(CP, "mState").getJSONArray("mKeys").size());
    }

    /** Voice items per bound key, the linkage key text, cleanup of the bindings */
    @Test
    public void moduleGivesVoiceItemsKeyTextAndCleansBindings() {
        launch(mPhone, CP_PANEL, T10_PANEL);
        assertTrue(UiShareData.sApiFactory.getDev(T10) instanceof ScpnT10Slave);
        int ruleId = bindLightRule();
        BaseDev cp = UiShareData.sApiFactory.getDev(CP);
        // the last key counts too
        assertEquals(0, LnkgRuleBindInfo.bindKeyRules(GW_SN, CP, 4, Arrays.asList(ruleId)));
        List<SpeechItem> items = SpeechControllerManager.getInstance()
                .buildSpeechItems(Arrays.<DevInterface>asList(cp));
        assertEquals(2, items.size());
        assertEquals("Away", items.get(0).getName());

        assertEquals("Away", LnkgUiMediator.getInstance().uiValueRequest(Arrays.asList(CP), 31, 2));
        assertEquals("Key 4", LnkgUiMediator.getInstance().uiValueRequest(Arrays.asList(CP), 31, 4));

        assertTrue(ShareData.sExtDataManager.cleanUpDev(cp));
        assertFalse(LnkgRuleBindInfo.getKeyBindInfos(GW_SN, CP, 4, true).get(1).isBindRule());
        assertNotNull(LnkgShareData.sLnkgApiFactory.getCmntyInterface().getLnkgRule(ruleId));
    }

    /** Mini page: a long press on the panel shows its bound keys; a key runs its rule */
    @Test
    public void miniPageRunsBoundKey() throws Exception {
        launch(mPhone, CP_PANEL);
        bindLightRule();
        mPhone.command("long \"Entry scene panel\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(page(mPhone) instanceof ScpnCpDevShortFragment);
        assertFalse(shows(mPhone, "Home"));
        mPhone.command("tap Away");
        mPhone.settle(1000);
        assertTrue(ClibStandIn.get().deviceBySn(LIGHT_SN).info.getJSONObject("mLight").getBooleanValue("mPower"));
    }

    /** The T10 panel's page shows its named keys */
    @Test
    public void t10PageShowsItsKeys() throws Exception {
        launch(mPhone, CP_PANEL, T10_PANEL);
        mPhone.command("tap \"Study T10 panel\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        BaseFragment page = page(mPhone);
        assertTrue(page instanceof Scpn60T10CtrlFragment);
        relayout(page);
        assertTrue(shows(mPhone, "Read"));
        assertTrue(shows(mPhone, "Key 6"));
    }

    /** A T10 panel with no key set shows the hint in place of the rings */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void t10PageWithNoKeySetShowsTheHint() throws Exception {
        launch(mPhone, CP_PANEL, slave(T10, "Study T10 panel", 30, 179, "{\"mState\":{\"mKeyCount\":6}}"));
        mPhone.command("tap \"Study T10 panel\"");
        mPhone.settle(1000);
        BaseFragment page = page(mPhone);
        relayout(page);
        View ring = page.getView().findViewById(R.id.scpn_ctrl_cus_draw_ring);
        Bitmap bm = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bm));
        ring.draw(new Canvas(bm));
        int text = 0;
        int red = 0;
        for (int x = 0; x < bm.getWidth(); x++) {
            for (int y = 0; y < bm.getHeight(); y++) {
                int c = bm.getPixel(x, y);
                // the hint's theme colour has little red; the default rings are red
                if (Color.alpha(c) > 0x80 && Color.red(c) < 0x40) {
                    text++;
                } else if (Color.alpha(c) > 0 && Color.red(c) > 0x80 && Color.green(c) < 0x40) {
                    red++;
                }
            }
        }
        assertTrue("hint text drawn", text > 100);
        assertEquals("no ring drawn", 0, red);
    }

    /** The key name page takes what the panel keeps; the edit page keeps it whole */
    @Test
    public void t10KeyNameIsWhatThePanelKeeps() throws Exception {
        launch(mPhone, CP_PANEL, T10_PANEL);
        mPhone.command("tap \"Study T10 panel\"");
        mPhone.settle(1000);
        relayout(page(mPhone));
        for (String command : new String[] {"tap \"Key 2\"", "tap \"Rename key\"",
                "type #edt_scpn_key_name \"Sleep time in the study\"", "tap Save",
                "tap @bsvw_ic_pop_menu", "tap @bsvw_comm_edit", "type Read Reading", "tap Done"}) {
            mPhone.command(command);
            mPhone.settle(500);
        }
        ScpnT10Slave panel = (ScpnT10Slave) UiShareData.sApiFactory.getDev(T10);
        assertEquals("Reading", panel.getKeyName((byte) 1));
        assertEquals("Sleep time in the", panel.getKeyName((byte) 2));
    }
}
