package com.galmevo.wukong;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukong.data.ClibWukongHisRecdItem;
import com.galmevo.wukong.dev.WukongENHDev;
import com.galmevo.wukong.impl.WukongHisRecdParser;
import com.galmevo.wukong.ui.match.WukongCodeMatchFragment;
import com.galmevo.wukong.ui.match.WukongEditInfoFragment;
import com.galmevo.wukong.ui.WukongTabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A simulated Wi-Fi Wukong reaches the device list through WukongModule (from
 * R.array.module_names); its control page sends AC keys and learns a key; a code the device did
 * not find opens the code list (event 1408), where another code is picked; the settings switch
 * smart sleep; the history text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WukongPageTest {
    static final long WK = 100000001431L;

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    void launch(int curPairId) {
        ClibStandIn.load("{\"devices\":[{\"sn\":" + WK + ",\"name\":\"Bedroom Wukong\",\"subtype\":206,\"exttype\":2,"
                + "\"online\":true,\"added\":true,\"info\":{"
                + "\"mStat\":{\"mOnoff\":false,\"mMode\":1,\"mTemp\":26,\"mRoomTemp\":28,\"mRoomHum\":60},"
                + "\"mIr\":{\"mCurPairId\":" + curPairId + ",\"mPairPanels\":[{\"mId\":1203,\"mDesc\":\"Gree 1\"},"
                + "{\"mId\":1207,\"mDesc\":\"Gree 2\"}]},\"mMatchIrId\":1207,"
                + "\"mIrKeys\":[{\"mId\":1,\"mName\":\"Sleep\",\"mLearnt\":true}],\"mMaxKeys\":8,"
                + "\"mLed\":{\"mMode\":1},\"mSmart\":{\"mSmartSleep\":false},\"mMsgConfig\":{\"mDefaultOnOff\":true},"
                + "\"mCmacInfo\":{},\"mShortcutPower\":{\"mSupport\":true},"
                + "\"mSupportControl\":true,\"mSupportSnapshotLearn\":true}}]}");
        mPhone.launch();
        mPhone.settle(4000);
    }

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        return top instanceof SimpleActivity ? ((SimpleActivity) top).getFragment() : null;
    }

    static JSONObject sim(String key) {
        return ClibStandIn.get().deviceBySn(WK).info.getJSONObject(key);
    }

    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < 6 && page() != null
                && !"CmpgMainTabFragment".equals(page().getClass().getSimpleName()); i++) {
            mPhone.command("back");
            mPhone.settle(300);
        }
    }

    /** Power from the control grid; a new key is named and learned */
    @Test
    public void controlAndLearnKey() throws Exception {
        launch(1203);
        assertTrue(UiShareData.sApiFactory.getDev(WK) instanceof WukongENHDev);
        mPhone.command("tap \"Bedroom Wukong\"");
        mPhone.settle(1000);
        assertTrue(page() instanceof WukongTabFragment);
        mPhone.command("tap #view_click_bg:1");
        mPhone.settle(500);
        assertTrue(sim("mStat").getBooleanValue("mOnoff"));

        mPhone.command("tap #view_click_bg:6");
        mPhone.settle(300);
        mPhone.command("tap \"Learn a key\"");
        mPhone.settle(500);
        mPhone.printScreen();
        mPhone.command("type \"Key name\" Fan");
        mPhone.command("tap #wukg_learn_ok");
        mPhone.settle(1500);
        JSONArray keys = ClibStandIn.get().deviceBySn(WK).info.getJSONArray("mIrKeys");
        assertEquals(2, keys.size());
        assertEquals("Fan", keys.getJSONObject(1).getString("mName"));
        assertTrue(keys.getJSONObject(1).getBooleanValue("mLearnt"));
        assertTrue(page() instanceof WukongTabFragment);
        // the page shows the new key, and a long press on it edits it
        mPhone.command("long Fan");
        mPhone.settle(500);
        assertTrue(mPhone.screenLines().toString(), mPhone.screenLines().contains("   Learn again"));
    }

    /** A code the device did not find: the AC key opens the code list; another code is picked */
    @Test
    public void rematchPicksAFoundCode() throws Exception {
        launch(1100);
        mPhone.command("tap \"Bedroom Wukong\"");
        mPhone.settle(1000);
        mPhone.command("tap #view_click_bg:1");
        mPhone.settle(500);
        assertFalse(sim("mStat").getBooleanValue("mOnoff"));
        assertTrue(page() instanceof WukongEditInfoFragment);
        mPhone.command("tap \"Gree 2\"");
        mPhone.command("tap OK");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertEquals(1207, sim("mIr").getIntValue("mCurPairId"));

        // the page's start button goes on to matching by the remote
        mPhone.command("tap Start");
        mPhone.settle(500);
        assertTrue(page() instanceof WukongCodeMatchFragment);
    }

    /** A device without a code yet: the picked code is matched and the wait ends */
    @Test
    public void rematchFromNoCodeEndsTheWait() throws Exception {
        launch(0);
        mPhone.command("tap \"Bedroom Wukong\"");
        mPhone.settle(1000);
        mPhone.command("tap #view_click_bg:1");
        mPhone.settle(500);
        assertTrue(page() instanceof WukongEditInfoFragment);
        mPhone.command("tap \"Gree 2\"");
        mPhone.command("tap OK");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertEquals("Code matched", ShadowToast.getTextOfLatestToast());
    }

    /** In the new UI, the info page after naming starts matching by the remote; the found code is used */
    @Test
    public void style60InfoPageMatchesTheCode() throws Exception {
        launch(1100);
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(),
                com.galmevo.wukong.ui.match.WukongStyle60EditInfoFragment.class,
                UiShareData.sApiFactory.getDev(WK).getHandle());
        mPhone.settle(1000);
        mPhone.printScreen();
        mPhone.command("tap \"Start code matching\"");
        mPhone.settle(500);
        assertTrue(page() instanceof WukongCodeMatchFragment);
        mPhone.command("tap #wukg_match_start");
        mPhone.settle(6000);
        assertEquals(1207, sim("mIr").getIntValue("mCurPairId"));
    }

    /** The settings switch smart sleep */
    @Test
    public void settingsSmartSleep() throws Exception {
        launch(1203);
        CmpgDeviceSettingFragment.showThisPage(RuntimeEnvironment.getApplication(),
                UiShareData.sApiFactory.getDev(WK).getHandle());
        mPhone.settle(1000);
        mPhone.printScreen();
        mPhone.command("tap \"Smart sleep\"");
        mPhone.settle(500);
        assertTrue(sim("mSmart").getBooleanValue("mSmartSleep"));
    }

    /** A power change from the page is a record of the page's History tab */
    @Test
    public void powerChangeShowsInHistory() throws Exception {
        launch(1203);
        mPhone.command("tap \"Bedroom Wukong\"");
        mPhone.settle(1000);
        mPhone.command("tap #view_click_bg:1");
        mPhone.settle(1500);
        mPhone.command("tap History");
        mPhone.settle(1500);
        assertTrue(mPhone.screenLines().toString(), mPhone.screenLines().toString().contains("On,Cool,26℃"));
    }

    /** A history item's text: state and what triggered it */
    @Test
    public void historyText() {
        ClibWukongHisRecdItem item = new ClibWukongHisRecdItem();
        item.mOnOff = true;
        item.mMode = 1;
        item.mTemp = 24;
        item.mType = 11;
        String text = new WukongHisRecdParser().parseHisItemDesc(item);
        System.out.println(text);
        assertTrue(text, text.contains("24"));
    }
}
