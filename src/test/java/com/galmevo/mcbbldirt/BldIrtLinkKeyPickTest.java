/*
 * Checks the remote list's linkage mode, in which the picked key is returned as an activity result
 * and no key command reaches the remote. The test starts the SDK by hand with only the gateway and
 * remote modules, then opens the remote's control page so that a fragment exists to act as the
 * caller. It opens the list with showThisPage, picks the TV remote and its power key, and saves.
 * The result is read through Robolectric's shadow of the list activity, which was captured before
 * the later taps stacked pages on top of it.
 */
package com.galmevo.mcbbldirt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterFragment;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterListFragment;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.Arrays;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote list opened for a linkage (is_lnk, request 247) picks the TV remote's power
 * key without sending it, and hands back the remote's sn, the remote id and the key id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class BldIrtLinkKeyPickTest {
    /**
     * This is the remote's sn from DEVICES; the gateway entry listed before it is the one the
     * remote names as its gateway.
     */
    static final long BLD = 100000001525L;
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000001524,\"name\":\"Den gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":100000001525,\"name\":\"Den remote\",\"subtype\":30,\"exttype\":161,\"gateway\":100000001524,\"online\":true,"
            + "\"info\":{\"mMcbWkWorkStat\":{\"mOnoff\":false,\"mMode\":1,\"mTemp\":26},"
            + "\"mMcbWkNormalStat\":{\"mIrId\":1203},\"mMcbWkAdjust\":{},\"mAcName\":\"Den AC\","
            + "\"mDevs\":[{\"mValid\":true,\"mDevId\":1,\"mCategoryId\":2,\"mName\":\"Den TV\",\"mKeys\":[]}]}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void linkModeHandsBackTheChosenKey() throws Exception {
        // The devices are loaded before the SDK starts so that they are present when it first
        // reads the list.
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // Only these two modules are registered, so the remote's McbBldIrtSlave type must come
        // from McbBldIrtModule.
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                McbBldIrtModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(BLD);
        assertTrue("remote in the device list: " + dev, dev instanceof McbBldIrtSlave);
        dev.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        // The control page's fragment is the caller that the list page is opened from.
        BaseFragment caller = ((SimpleActivity) mPhone.topActivity()).getFragment();

        // The "scene" passed here comes back in the result as its k.ui_type.config extra.
        BldIrtRemoterListFragment.showThisPage(caller, "scene", 2, dev.getHandle(), 247, 0L);
        mPhone.settle(1000);
        // This activity is kept because the finishing state and the result are read from the list
        // activity, not from the remote page opened later.
        Activity list = mPhone.topActivity();
        assertTrue(((SimpleActivity) list).getFragment() instanceof BldIrtRemoterListFragment);
        mPhone.command("tap \"Den TV\"");
        mPhone.settle(1000);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof BldIrtRemoterFragment);
        mPhone.printScreen();
        mPhone.command("tap #btn_power");
        mPhone.command("tap Save");
        mPhone.settle(1000);

        // picked, not sent
        assertNull(ClibStandIn.get().deviceBySn(BLD).info.getJSONObject("mLastKey"));
        // Tapping power outside linkage mode writes mLastKey, as BldIrtRemoterTest shows, so a
        // null here means the key was only picked; the list activity finishing shows that it
        // handed back a result.
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertNotNull(result);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(BLD, result.getLongExtra("dev_sn", 0));
        assertEquals("scene", result.getStringExtra("k.ui_type.config"));
        // The list holds the remote id 1, which is Den TV's mDevId, followed by the power key's
        // id, 14.
        assertEquals(Arrays.asList(1, 14), result.getSerializableExtra("k.ui_type.list"));
    }
}
