package com.galmevo.switchpanel;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;

import java.util.ArrayList;
import java.util.Arrays;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertNotNull;

/**
 * Shared set-up of the panel tests: a simulated gateway with the test's panels under it, the
 * app started from its launcher (modules from R.array.module_names), the page on screen.
 */
public final class PanelTestSupport {
    public static final long GW_SN = 100000001300L;
    /** the light the linkage stand-in switches when a rule runs */
    public static final long LIGHT_SN = 100000000101L;
    static final String GW = "{\"sn\":" + GW_SN + ",\"name\":\"Panel gateway\",\"subtype\":30,\"exttype\":1,"
            + "\"online\":true,\"added\":true,\"info\":{}}";
    static final String LIGHT = "{\"sn\":" + LIGHT_SN + ",\"name\":\"Living room light\",\"subtype\":113,"
            + "\"exttype\":2,\"extratype\":1,\"online\":true,\"added\":true,\"info\":{}}";

    private PanelTestSupport() {
    }

    /** a rule's action: the light turns on */
    public static LnkgRuleExecDev lightOn() {
        LnkgRuleExecDev exec = new LnkgRuleExecDev();
        exec.setDevId("rflamp");
        exec.addSn(LIGHT_SN, 0);
        LnkgCfgItemBase onoff = new LnkgCfgItemBase();
        onoff.setName("onoff");
        onoff.setIntValue(1);
        exec.setDevConfigs(new ArrayList<>(Arrays.asList(onoff)));
        return exec;
    }

    /** a slave of the panel gateway */
    public static String slave(long sn, String name, int subtype, int exttype, String info) {
        return "{\"sn\":" + sn + ",\"name\":\"" + name + "\",\"subtype\":" + subtype + ",\"exttype\":" + exttype
                + ",\"gateway\":" + GW_SN + ",\"online\":true,\"info\":" + info + "}";
    }

    /** the gateway, a light and the given slaves, started from the launcher */
    public static void launch(Phone phone, String... slaves) {
        StringBuilder json = new StringBuilder("{\"devices\":[").append(GW).append(',').append(LIGHT);
        for (String s : slaves) {
            json.append(',').append(s);
        }
        ClibStandIn.load(json.append("]}").toString());
        phone.launch();
        phone.settle(4000);
    }

    /** the program keeps its pages across tests: back to the main page */
    public static void closePages(Phone phone) throws Exception {
        for (int i = 0; i < 6; i++) {
            Activity top = phone.topActivity();
            if (!(top instanceof SimpleActivity) || ((SimpleActivity) top).getFragment() == null
                    || "CmpgMainTabFragment".equals(((SimpleActivity) top).getFragment().getClass().getSimpleName())) {
                return;
            }
            phone.command("back");
            phone.settle(300);
        }
    }

    public static BaseFragment page(Phone phone) {
        Activity top = phone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    public static JSONObject sim(long sn, String key) {
        return ClibStandIn.get().deviceBySn(sn).info.getJSONObject(key);
    }

    public static boolean shows(Phone phone, String text) {
        for (String line : phone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
