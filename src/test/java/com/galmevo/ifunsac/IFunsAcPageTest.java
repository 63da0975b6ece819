/*
 * Starts the SDK with IFunsAcModule through AcPages.start on one AP controller that has two APs
 * and no templates. Results are read from the controller's JSON in ClibStandIn through info. One
 * test taps Bypass and Repeater on the control page and checks mAcMode and mRepeatOn. The other
 * calls the template and AP-name methods, where 0 is the success result, and checks the stored
 * values after settling.
 */
package com.galmevo.ifunsac;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.commonaircon.AcPages;
import com.galmevo.ifunsac.data.ClibApTemplateItem;
import com.galmevo.ifunsac.dev.IFunsAcDev;
import com.galmevo.ifunsac.ui.IFunsAcTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The iFuns AP controller's page opens from the device, shows its APs, and switches it to
 * bypass mode and the repeater on; templates and AP names reach the controller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class IFunsAcPageTest {
    /**
     * Mode 1 with two APs, id 1 Hall AP online and id 2 Garden AP offline; the template list is
     * empty and the repeater is off.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":1231,\"name\":\"iFuns AP controller\",\"subtype\":205,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mRouterStat\":{\"mApAcStat\":{\"mSupportAcMode\":true,\"mAcMode\":1,\"mApCount\":2},"
            + "\"mSupportApList\":true,\"mApItems\":[{\"mApId\":1,\"mName\":\"Hall AP\",\"mOnline\":true},"
            + "{\"mApId\":2,\"mName\":\"Garden AP\",\"mOnline\":false}],\"mTemplates\":[]},\"mRepeatOn\":false}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    JSONObject info() {
        // Read again on each call, after settling, to see what the app's commands wrote.
        return ClibStandIn.get().deviceBySn(1231L).info;
    }

    IFunsAcDev start() {
        AcPages.start(mPhone, DEVICES, IFunsAcModule.class.getName());
        assertTrue(UiShareData.sApiFactory.getDev(1231L) instanceof IFunsAcDev);
        return (IFunsAcDev) UiShareData.sApiFactory.getDev(1231L);
    }

    @Test
    public void pageSwitchesModeAndRepeater() throws Exception {
        IFunsAcDev dev = start();
        dev.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        assertTrue(AcPages.page(mPhone) instanceof IFunsAcTabFragment);
        mPhone.printScreen();
        // Garden AP is offline, so the list also shows APs that are not online.
        assertTrue(AcPages.shows(mPhone, "Garden AP"));
        mPhone.command("tap Bypass");
        mPhone.settle(1000);
        // Bypass moves mAcMode from 1 to 2.
        assertEquals(2, info().getJSONObject("mRouterStat").getJSONObject("mApAcStat").getIntValue("mAcMode"));
        mPhone.command("tap Repeater");
        mPhone.settle(1000);
        assertTrue(info().getBooleanValue("mRepeatOn"));
        mPhone.printScreen();
    }

    @Test
    public void templatesAndApNames() throws Exception {
        IFunsAcDev dev = start();
        ClibApTemplateItem t = new ClibApTemplateItem();
        t.mName = "Guests";
        t.mSsid = "guest";
        assertEquals(0, dev.ctrlApTemplateItem(t));
        // Relates template 1 to the AP with id 2.
        assertEquals(0, dev.relateApTemplate((byte) 1, new byte[]{2}));
        assertEquals(0, dev.setApName((byte) 1, "Lobby AP"));
        // No AP has id 9, so the call must return a nonzero result.
        assertNotEquals(0, dev.setApName((byte) 9, "Nowhere"));
        mPhone.settle(500);
        JSONObject stat = info().getJSONObject("mRouterStat");
        assertEquals("Guests", stat.getJSONArray("mTemplates").getJSONObject(0).getString("mName"));
        // mApItems index 1 is AP id 2, which now carries template id 1.
        assertEquals(1, stat.getJSONArray("mApItems").getJSONObject(1).getIntValue("mTemplateId"));
        // Index 0 is AP id 1, now renamed.
        assertEquals("Lobby AP", stat.getJSONArray("mApItems").getJSONObject(0).getString("mName"));
        // Only checks that the app's router state still holds at least one AP item.
        assertEquals(1, ((IFunsAcDev) UiShareData.sApiFactory.getDev(1231L)).getRouterStat().getApItems().length > 0 ? 1 : 0);
    }
}
