package com.galmevo.mcbgw;

import android.app.Activity;
import android.app.Application;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.ui.McbGwTabFragment;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The gateway's union rules stop at the gateway's limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class McbGwUnionTest {
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    /**
     * Same start-up as McbGwPageTest, minus the test slave module; there is no type check before
     * the cast.
     */
    McbGwDev start() {
        ClibStandIn.load(McbGwPageTest.DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        return (McbGwDev) UiShareData.sApiFactory.getDev(201L);
    }

    /** At the limit the union tab's "+" says so instead of opening the add page. */
    @Test
    public void unionAddStopsAtTheLimit() throws Exception {
        McbGwDev gw = start();
        assertTrue(gw.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        // The Union tab holds the add button that the loop below uses.
        mPhone.command("tap Union");
        mPhone.settle(500);
        for (String name : new String[]{"Stairs", "Hall"}) {
            mPhone.command("tap @bsvw_comm_add");
            mPhone.settle(500);
            mPhone.command("type #bsvw_clearable_edittext_edt_input " + name);
            mPhone.command("tap OK");
            mPhone.settle(1000);
        }
        // Two rules fill the limit of two set in the page test's DEVICES.
        assertEquals(2, ClibStandIn.get().deviceBySn(201).info.getJSONObject("mUnionCtrl").getJSONArray("mRules").size());
        mPhone.command("tap @bsvw_comm_add");
        mPhone.settle(500);
        // At the limit, the page stays on McbGwTabFragment and the latest toast carries the full
        // message.
        assertTrue(page() instanceof McbGwTabFragment);
        assertEquals("The union rules are full", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
