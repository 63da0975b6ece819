package com.galmevo.lnkg;

import static com.galmevo.switchpanel.PanelTestSupport.lightOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.exception.LnkgTemplateException;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgManifestV1;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.clib.ClibStandIn;
import host.clib.ShadowLnkgInfo;

/**
 * Linkage: cloud sync into the cache, templates turned into custom rules, scenes saved and run
 * through the stand-in, speech panel bindings, and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LnkgRuleTest {
    private static final int CMNTY_HANDLE = 50331649;
    private static final long LIGHT_SN = 100000000101L;

    private LnkgCmntyImpl mCmnty;

    @Before
    public void setUp() {
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        // without the data file's saved rules
        for (ShadowLnkgInfo.Cmnty c : ShadowLnkgInfo.store().cmntys.values()) {
            c.rules.clear();
        }
        LnkgShareData.sLnkgMemCache = new LnkgMemCache();
        // the module syncs the linkage data and takes the stand-in's online community
        ModuleManager.getInstance().initModules(new String[]{LnkgModule.class.getName()});
        // the manager keeps its modules across tests: run it again over the fresh stand-in
        ModuleManager.getInstance().findModule("module_lnkg").run();
        mCmnty = (LnkgCmntyImpl) LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        assertEquals(CMNTY_HANDLE, mCmnty.getHandle());
    }

    @After
    public void tearDown() {
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(null);
        ClibStandIn.reset();
        ShadowLnkgInfo.reset();
    }

    /** The sync fills the cache with both manifests and the module's templates */
    @Test
    public void cloudSyncFillsCache() {
        assertNotNull(LnkgShareData.sLnkgMemCache.getManifestV1());
        assertNotNull(LnkgShareData.sLnkgMemCache.getManifestV2());
        List<LnkgTemplateRule> modules = mCmnty.getLnkgModules();
        assertEquals(2, modules.size());
        assertEquals("Every morning at 7:00", modules.get(0).getIfDesc());
        assertEquals("Turn the lights on", modules.get(0).getThenDesc());
        assertEquals("Light", mCmnty.getCustomLnkgDevType("rflamp").getName());
        assertFalse(mCmnty.hasLnkgRule());
    }

    /** A template merged with the manifest becomes a custom rule with plugin ids */
    @Test
    public void templateBecomesCustomRule() {
        LnkgTemplateRule template = mCmnty.getLnkgModules().get(0);
        LnkgCustomRule rule = template.convert2CustomRule();
        assertEquals("Lights on in the morning", rule.getModuleName());
        assertEquals("link_server", rule.getIfConditions().getTriggers().get(0).getDevId());
        LnkgRuleExecDev exec = rule.getExecDevs().get(0);
        assertEquals("rflamp", exec.getDevId());
        // rflamp's "power" is "onoff" in the plugin; the manifest's common "delay" became the delay
        assertEquals("onoff", exec.getDevConfigs().get(0).getName());
        assertEquals(5, exec.getDelay());

        // saved and read back from the stand-in
        rule.getExecDevs().get(0).addSn(LIGHT_SN, 0);
        assertEquals(0, mCmnty.addLnkgRule(rule.toJson()));
        assertTrue(mCmnty.hasLnkgRule());
        LnkgRuleBase saved = mCmnty.getLnkgRules().get(0);
        assertTrue(saved instanceof LnkgCustomRule);
        assertTrue(((LnkgCustomRule) saved).getExecDevs().get(0).containDevSn(LIGHT_SN));
    }

    /** a config the template leaves unset takes the manifest's value; rflamp colour temp becomes wc_l */
    @Test
    public void templateConfigTakesManifestDefault() throws LnkgTemplateException {
        String json = "{\"format\":\"template\",\"module_name\":\"warm\",\"rule_type\":3,"
                + "\"then\":[{\"device\":\"rflamp\",\"then_result\":[{\"config_name\":\"color temp\"}]}]}";
        LnkgTemplateRule template = LnkgTemplateRule.parse(json, LnkgShareData.sLnkgMemCache.getManifestV1());
        LnkgCfgItemBase item = template.convert2CustomRule().getExecDevs().get(0).getDevConfigs().get(0);
        assertEquals("wc_l", item.getName());
        // the manifest's [50, 0] with the default colour temperature filled in
        assertEquals(Arrays.asList(50, 100), item.getArrValue());
    }

    /** a template with an unknown key or a device the manifest lacks is refused */
    @Test
    public void badTemplatesAreRefused() {
        LnkgManifestV1 manifest = LnkgShareData.sLnkgMemCache.getManifestV1();
        String unknownKey = "{\"format\":\"template\",\"module_name\":\"x\",\"colour\":1}";
        String unknownDev = "{\"format\":\"template\",\"module_name\":\"x\","
                + "\"then\":[{\"device\":\"toaster\",\"then_result\":[{\"config_name\":\"power\",\"set_value\":1}]}]}";
        String unknownCfg = "{\"format\":\"template\",\"module_name\":\"x\","
                + "\"then\":[{\"device\":\"rflamp\",\"then_result\":[{\"config_name\":\"volume\",\"set_value\":1}]}]}";
        for (String json : Arrays.asList(unknownKey, unknownDev, unknownCfg, "not json")) {
            try {
                LnkgTemplateRule.parse(json, manifest);
                fail("accepted " + json);
            } catch (LnkgTemplateException expected) {
                // refused
            }
        }
    }

    /** A scene saved through the stand-in and run: the light turns on, history records it */
    @Test
    public void sceneSavedAndRun() {
        LnkgSceneRule scene = LnkgSceneRule.buildDefaultRule();
        scene.setSceneName("Evening");
        scene.addThenAction(lightOn());

        assertEquals(0, mCmnty.addOrSetSceneRule(scene));
        ClibLnkgScene[] scenes = mCmnty.getScenes();
        assertEquals(1, scenes.length);
        assertEquals("Evening", scenes[0].getName());
        LnkgRuleBase rule = mCmnty.getLnkgRule(scenes[0].getRuleId());
        assertTrue(rule instanceof LnkgSceneRule);
        assertTrue(mCmnty.hasLnkgRule());

        assertEquals(0, mCmnty.execLnkgRule(rule.getRuleId()));
        assertTrue(ClibStandIn.get().deviceBySn(LIGHT_SN).info.getJSONObject("mLight").getBooleanValue("mPower"));
        assertEquals(1, ShadowLnkgInfo.history(CMNTY_HANDLE).size());

        // renamed in place, no second scene
        ((LnkgSceneRule) rule).setSceneName("Night");
        assertEquals(0, mCmnty.addOrSetSceneRule((LnkgSceneRule) rule));
        assertEquals("Night", mCmnty.getScenes()[0].getName());
        assertEquals(1, mCmnty.getScenes().length);
    }

    /** a scene panel key bound to a rule: pressing the key runs it on the simulated light */
    @Test
    public void panelKeyRunsBoundRule() {
        LnkgCustomRule rule = LnkgCustomRule.buildDefaultRule(false);
        rule.setModuleName("Light on");
        rule.addThenAction(lightOn());
        assertEquals(0, mCmnty.addLnkgRule(rule.toJson()));
        int ruleId = mCmnty.getLnkgRules().get(0).getRuleId();

        assertEquals(0, LnkgRuleBindInfo.bindKeyRules(0, 900L, 2, Arrays.asList(ruleId)));
        List<LnkgRuleBindInfo> infos = LnkgRuleBindInfo.getKeyBindInfos(0, 900L, 3, true);
        assertEquals(3, infos.size());
        assertFalse(infos.get(0).isBindRule());
        assertEquals(Arrays.asList(ruleId), infos.get(1).getBindRuleIds());

        assertEquals(0, LnkgRuleBindInfo.exeRule(infos.get(1).getBindRuleIds()));
        assertTrue(ClibStandIn.get().deviceBySn(LIGHT_SN).info.getJSONObject("mLight").getBooleanValue("mPower"));
        // the panel's bindings go with the panel
        assertEquals(0, LnkgRuleBindInfo.clearBindPanelRules(900L));
        assertFalse(LnkgRuleBindInfo.getKeyBindInfos(0, 900L, 3, true).get(1).isBindRule());
        assertNotNull(mCmnty.getLnkgRule(ruleId));
    }

    /** a speech panel template bound to rules; running and the error codes of bad commands */
    @Test
    public void speechPanelBindingAndErrors() {
        LnkgCustomRule target = LnkgCustomRule.buildDefaultRule(false);
        target.setModuleName("target");
        assertEquals(0, mCmnty.addLnkgRule(target.toJson()));
        int targetId = mCmnty.getLnkgRules().get(0).getRuleId();

        LnkgSpeechPanelRule panel = LnkgSpeechPanelRule.bindLnkgRuleIds(mCmnty, 7L, 8L, 3,
                new ArrayList<>(Arrays.asList(targetId)));
        assertEquals(0, panel.getRuleId());
        assertEquals(0, mCmnty.addLnkgRule(JSON.toJSONString(panel)));
        LnkgSpeechPanelRule saved = mCmnty.getSpeechPanelRule(7L, 8L, 3);
        assertNotNull(saved);
        assertEquals(Arrays.asList(targetId), saved.getBindTempRuleIds());
        assertTrue(mCmnty.hasSpeechPanelBindValidRules(saved.getRuleId()));
        assertNull(mCmnty.getSpeechPanelRule(7L, 8L, 4));
        // binding again edits the same rule
        assertEquals(saved.getRuleId(), LnkgSpeechPanelRule.bindLnkgRuleIds(mCmnty, 7L, 8L, 3,
                new ArrayList<Integer>()).getRuleId());

        assertEquals(0, mCmnty.delLnkgRule(targetId));
        assertFalse(mCmnty.hasSpeechPanelBindValidRules(saved.getRuleId()));
        assertEquals(-22, mCmnty.execLnkgRule(targetId));
        assertEquals(-22, mCmnty.addLnkgRule("{broken"));
        assertEquals(-2, new LnkgCmntyImpl(99, 9).execLnkgRule(1));
    }
}
