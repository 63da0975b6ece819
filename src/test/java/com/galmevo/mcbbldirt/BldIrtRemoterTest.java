/*
 * Exercises the IR remote's pages against a device record that holds an AC and two remotes: a TV
 * remote with category 2 and a Fan remote with category -1. start brings the SDK up by hand with
 * just the gateway and remote modules and returns the remote. remotes reads the mDevs array back
 * from ClibStandIn, so each test can check what the pages wrote. The tests cover sending keys,
 * switching the AC on, adding a remote by name and learning a key.
 */
package com.galmevo.mcbbldirt;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtLearnWaitFragment;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterFragment;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterListFragment;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterNameFragment;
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

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated Bluetooth IR remote under a gateway (type from McbBldIrtModule)
 * with a TV remote and a DIY remote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class BldIrtRemoterTest {
    static final long BLD = 100000001420L;
    /**
     * Both remotes start with no keys: learnDiyKey writes into the Fan entry at index 1, and
     * addRemoteByName expects its new remote as a third entry after these two.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000001419,\"name\":\"Study gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":100000001420,\"name\":\"Study remote\",\"subtype\":30,\"exttype\":161,\"gateway\":100000001419,\"online\":true,"
            + "\"info\":{\"mMcbWkWorkStat\":{\"mOnoff\":false,\"mMode\":1,\"mTemp\":26},"
            + "\"mMcbWkNormalStat\":{\"mIrId\":1203},\"mMcbWkAdjust\":{},\"mAcName\":\"Study AC\","
            + "\"mDevs\":[{\"mValid\":true,\"mDevId\":1,\"mCategoryId\":2,\"mName\":\"Study TV\",\"mKeys\":[]},"
            + "{\"mValid\":true,\"mDevId\":2,\"mCategoryId\":-1,\"mName\":\"Fan\",\"mKeys\":[]}]}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    McbBldIrtSlave start() {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                com.galmevo.mcbbldirt.McbBldIrtModule.class.getName()});
        // The SDK starts only after the data managers are set and the modules are registered, in
        // that order.
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(BLD);
        assertTrue("remote in the device list: " + dev, dev instanceof McbBldIrtSlave);
        return (McbBldIrtSlave) dev;
    }

    /**
     * The array is fetched fresh on each call, so its size and entries reflect any writes made
     * after start.
     */
    static JSONArray remotes() {
        return ClibStandIn.get().deviceBySn(BLD).info.getJSONArray("mDevs");
    }

    /**
     * This matches a substring of any rendered line, so a longer label that contains the text also
     * counts.
     */
    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The list shows the AC and the remotes; the TV remote's power key is sent. */
    @Test
    public void remoteListAndTvKey() throws Exception {
        McbBldIrtSlave bld = start();
        bld.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(shows("Study AC"));
        assertTrue(shows("Study TV"));
        mPhone.command("tap \"Study TV\"");
        mPhone.settle(1000);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof BldIrtRemoterFragment);
        mPhone.printScreen();
        mPhone.command("tap #btn_power");
        mPhone.settle(500);
        // mLastKey holds the last key the remote was asked to send; mDevId 1 is the Study TV
        // entry.
        JSONObject last = ClibStandIn.get().deviceBySn(BLD).info.getJSONObject("mLastKey");
        assertNotNull(last);
        assertEquals(1, last.getIntValue("mDevId"));
        // the Direction tab's OK key (now with its word) still sends OK
        mPhone.command("tap Direction");
        mPhone.settle(500);
        mPhone.printScreen();
        mPhone.command("tap #bld_dir_ok");
        mPhone.settle(500);
        last = ClibStandIn.get().deviceBySn(BLD).info.getJSONObject("mLastKey");
        // The expected key id is the ordinal of TvKey.IV_KEY_OK, so this check depends on that
        // constant's position in the enum.
        assertEquals(ClibIrtvConst.TvKey.IV_KEY_OK.ordinal(), last.getIntValue("mKeyId"));
    }

    /** The list's AC row opens the AC control; its on key reaches the remote's AC part */
    @Test
    public void acRowSwitchesTheAirConditionerOn() throws Exception {
        McbBldIrtSlave bld = start();
        bld.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        mPhone.command("tap \"Study AC\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment()
                instanceof com.galmevo.mcbbldirt.ui.fragment.ui60.BldIrtCtrl60Fragment);
        // the grid: wind | off, mode | on
        mPhone.command("tap #view_click_bg:3");
        mPhone.settle(1000);
        assertTrue(ClibStandIn.get().deviceBySn(BLD).info.getJSONObject("mMcbWkWorkStat").getBooleanValue("mOnoff"));
    }

    /** Naming a new remote creates it; the name page closes when the SDK reports it. */
    @Test
    public void addRemoteByName() throws Exception {
        McbBldIrtSlave bld = start();
        // ACTION_ADD is passed with category byte 3, which the new entry's mCategoryId is checked
        // against below.
        BldIrtRemoterNameFragment.showThisPage(RuntimeEnvironment.getApplication(), bld.getHandle(),
                BldIrtRemoterNameFragment.ACTION_ADD, (byte) 3, (byte) 0, (short) 0, "");
        mPhone.settle(1000);
        mPhone.command("type #bsvw_clearable_edittext_edt_input \"Box\"");
        mPhone.command("tap #btn_edit_ok");
        mPhone.settle(1000);
        // The two remotes from DEVICES plus the new one make three, so "Box" is at index 2.
        assertEquals(3, remotes().size());
        assertEquals("Box", remotes().getJSONObject(2).getString("mName"));
        assertEquals(3, remotes().getJSONObject(2).getIntValue("mCategoryId"));
    }

    /** Learning a DIY key waits for the remote, then the key is learned. */
    @Test
    public void learnDiyKey() throws Exception {
        McbBldIrtSlave bld = start();
        // Byte 2 is the Fan remote's mDevId, and "Speed" is the key name that the learned key
        // should carry.
        BldIrtLearnWaitFragment.showThisPage(RuntimeEnvironment.getApplication(), bld.getHandle(),
                (byte) 2, (short) 0, "Speed");
        // The longer settle covers the page's wait for the remote before the key is stored.
        mPhone.settle(2000);
        mPhone.printScreen();
        // Index 1 of mDevs is Fan, and its key list started empty, so exactly one entry means one
        // key was learned.
        JSONArray keys = remotes().getJSONObject(1).getJSONArray("mKeys");
        assertEquals(1, keys.size());
        assertTrue(keys.getJSONObject(0).getBooleanValue("mValid"));
        assertEquals("Speed", keys.getJSONObject(0).getString("mKeyName"));
    }
}
