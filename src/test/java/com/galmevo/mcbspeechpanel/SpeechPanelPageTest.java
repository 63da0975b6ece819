package com.galmevo.mcbspeechpanel;

import com.alibaba.fastjson.JSON;
import com.galmevo.base.api.UiShareData;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;
import com.galmevo.mcbspeechpanel.ui.MbspBindRuleFragment;
import com.galmevo.mcbspeechpanel.ui.MbspControlPageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import host.clib.ClibStandIn;
import host.clib.PanelStandIn;
import host.clib.ShadowLnkgInfo;
import host.start.Phone;

import static com.galmevo.switchpanel.PanelTestSupport.lightOn;
import static com.galmevo.switchpanel.PanelTestSupport.GW_SN;
import static com.galmevo.switchpanel.PanelTestSupport.LIGHT_SN;
import static com.galmevo.switchpanel.PanelTestSupport.launch;
import static com.galmevo.switchpanel.PanelTestSupport.page;
import static com.galmevo.switchpanel.PanelTestSupport.shows;
import static com.galmevo.switchpanel.PanelTestSupport.slave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The speech panel's template reaches the app through the SDK's template event
 * (2238, MbspTemplateHook) and the download from the template service (a stand-in on this
 * machine); the panel's page lists the template's commands, an unbound command opens the bind
 * page, a bound one runs its rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SpeechPanelPageTest {
    static final long PANEL = 100000001309L;
    static final String SPEECH_PANEL = slave(PANEL, "Kitchen speech panel", 158, 15,
            "{\"mState\":{\"vendor_id\":7,\"device_id\":3,\"major_version\":2,\"minor_version\":1,\"mLanguage\":1}}");
    static final String TEMPLATE = "{\"vendor_id\":7,\"device_id\":3,\"major_version\":2,\"minor_version\":1,"
            + "\"map_list\":{\"en\":{\"Good morning\":1,\"Movie time\":2},\"cn\":{\"zao\":1,\"dianying\":2}}}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @After
    public void tearDown() throws Exception {
        com.galmevo.switchpanel.PanelTestSupport.closePages(mPhone);
        PanelStandIn.resetTemplates();
    }

    void openPage() throws Exception {
        mPhone.command("tap \"Kitchen speech panel\"");
        mPhone.settle(3000);
        mPhone.printScreen();
        assertTrue(page(mPhone) instanceof MbspControlPageFragment);
    }

    /**
     * From the list: the first opening asks for the template and, told of it (566), downloads it
     */
    @Test
    public void firstOpeningShowsTemplate() throws Exception {
        PanelStandIn.putTemplate(7, 3, 2, 1, TEMPLATE);
        // the page's loading animation: frames at the display's pace, as in the start command
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        launch(mPhone, SPEECH_PANEL);
        openPage();
        // the download runs on a thread of its own
        Thread.sleep(1500);
        mPhone.settle(500);
        mPhone.printScreen();
        assertTrue(shows(mPhone, "Good morning"));
        assertTrue(shows(mPhone, "Movie time"));
    }

    @Test
    public void templateIsDownloadedAndCommandsRunOrBind() throws Exception {
        PanelStandIn.putTemplate(7, 3, 2, 1, TEMPLATE);
        launch(mPhone, SPEECH_PANEL);
        McbSpeechPanelSlave panel = (McbSpeechPanelSlave) UiShareData.sApiFactory.getDev(PANEL);
        MbspTemplateParam param = MbspTemplateParam.buildParam(panel);

        // the panel asks the SDK; its event (2238) gives the hook the template's address
        assertEquals(0, panel.queryVoiceTemplate(param));
        mPhone.settle(500);
        assertNull(MbspTemplateManager.getManager().hasTemplateJson(param));
        // the page downloads the template from that address
        openPage();
        MbspTemplateJson json = MbspTemplateManager.getManager().hasTemplateJson(param);
        assertNotNull("template downloaded", json);
        assertTrue(shows(mPhone, "Good morning"));
        assertTrue(shows(mPhone, "Movie time"));

        // a rule bound to "Movie time" through a speech panel rule: the command runs it
        LnkgCmntyImpl cmnty = (LnkgCmntyImpl) LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        LnkgCustomRule rule = LnkgCustomRule.buildDefaultRule(false);
        rule.setModuleName("Light on");
        rule.addThenAction(lightOn());
        assertEquals(0, cmnty.addLnkgRule(rule.toJson()));
        int ruleId = cmnty.getLnkgRules().get(cmnty.getLnkgRules().size() - 1).getRuleId();
        LnkgSpeechPanelRule bind = LnkgSpeechPanelRule.bindLnkgRuleIds(cmnty, GW_SN, PANEL, 2,
                new ArrayList<>(Arrays.asList(ruleId)));
        assertEquals(0, cmnty.addLnkgRule(JSON.toJSONString(bind)));
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(shows(mPhone, "Set commands"));

        mPhone.command("tap \"Movie time\"");
        mPhone.settle(1000);
        assertTrue(ClibStandIn.get().deviceBySn(LIGHT_SN).info.getJSONObject("mLight").getBooleanValue("mPower"));

        mPhone.command("tap \"Good morning\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(page(mPhone) instanceof MbspBindRuleFragment);
    }


    /** In a home whose only linkage is a scene, a command is bound to the scene and runs it */
    @Test
    public void commandRunsTheHomesOnlyScene() throws Exception {
        PanelStandIn.putTemplate(7, 3, 2, 1, TEMPLATE);
        for (ShadowLnkgInfo.Cmnty c : ShadowLnkgInfo.store().cmntys.values()) {
            c.rules.clear();
        }
        launch(mPhone, SPEECH_PANEL);
        LnkgSceneRule scene = LnkgSceneRule.buildDefaultRule();
        scene.setSceneName("Evening");
        scene.addThenAction(lightOn());
        assertEquals(0, LnkgShareData.sLnkgApiFactory.getCmntyInterface().addOrSetSceneRule(scene));
        McbSpeechPanelSlave panel = (McbSpeechPanelSlave) UiShareData.sApiFactory.getDev(PANEL);
        assertEquals(0, panel.queryVoiceTemplate(MbspTemplateParam.buildParam(panel)));
        mPhone.settle(500);
        openPage();

        mPhone.command("tap \"Good morning\"");
        mPhone.settle(1000);
        assertTrue(page(mPhone) instanceof MbspBindRuleFragment);
        mPhone.command("tap #imgv_rule_hook");
        mPhone.command("tap Done");
        mPhone.settle(1000);
        mPhone.command("tap \"Good morning\"");
        mPhone.settle(1000);
        assertTrue(ClibStandIn.get().deviceBySn(LIGHT_SN).info.getJSONObject("mLight").getBooleanValue("mPower"));
    }

    /** a template the service does not have: no address, nothing cached, nothing shown */
    @Test
    public void unknownTemplateIsNotCached() throws Exception {
        launch(mPhone, SPEECH_PANEL);
        McbSpeechPanelSlave panel = (McbSpeechPanelSlave) UiShareData.sApiFactory.getDev(PANEL);
        MbspTemplateParam param = new MbspTemplateParam(8, 3, (byte) 2, (byte) 1);
        assertTrue(panel.queryVoiceTemplate(param) != 0);
        mPhone.settle(500);
        assertNull(MbspTemplateManager.getManager().hasTemplateJson(param));
    }
}
