/*
 * Starts the SDK with the history, gateway and McbHtlLockModule modules on DEVICES, then drives
 * the lock pages through mPhone and through direct calls on HtlLockSlave. Results are read both
 * from the screen (shows, topPage) and from the lock data inside ClibStandIn (simUser), so a check
 * passes only when a change reaches the lock data as well as the app. Pages opened with
 * showThisPage sit on top of the lock's control page, which must be opened and settled first.
 * closePages runs after each test so pages do not carry over into the next one.
 */
package com.galmevo.htllock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.htllock.data.ClibBindParam;
import com.galmevo.htllock.data.ClibSetNameParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.dev.L12LockSlave;
import com.galmevo.htllock.impl.HtlLockHisRecdParser;
import com.galmevo.htllock.ui.HtlLockAddUserFragment;
import com.galmevo.htllock.ui.HtlLockChoseIconFragment;
import com.galmevo.htllock.ui.HtlLockOtherSettingFragment;
import com.galmevo.htllock.ui.HtlLockTabFragment;
import com.galmevo.htllock.ui.HtlLockTempPwdResultFragment;
import com.galmevo.htllock.ui.HtlLockUserDetailFragment;
import com.galmevo.htllock.ui.HtlLockUserRelationFragment;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import host.clib.ClibStandIn;
import host.clib.LockStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A simulated Htl lock and an L12 lock under a simulated gateway reach the device list
 * through McbHtlLockModule; the lock page, adding a credential, the user list and detail, binding,
 * the temporary password, the volume setting and the history text run against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class HtlLockPageTest {
    /**
     * Lock 1511 has three user entries: entry 2 has parent 1 and so is bound under entry 1, while
     * entries 1 and 3 are their own parents. Lock 1512 has a different subtype and two entries;
     * HtlLockHistoryTest reuses this data.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1511,\"name\":\"Front door lock\",\"subtype\":30,\"exttype\":49,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mStat\":{\"mBattery\":80},\"mUserManage\":["
            + "{\"mValid\":true,\"mIndex\":1,\"mParentIndex\":1,\"mCreateId\":8193,\"mIdType\":1,\"mName\":\"Dad\"},"
            + "{\"mValid\":true,\"mIndex\":2,\"mParentIndex\":1,\"mCreateId\":4097,\"mIdType\":1,\"mName\":\"\"},"
            + "{\"mValid\":true,\"mIndex\":3,\"mParentIndex\":3,\"mCreateId\":12289,\"mIdType\":2,\"mName\":\"\"}]}},"
            + "{\"sn\":1512,\"name\":\"Back door lock\",\"subtype\":158,\"exttype\":17,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mStat\":{\"mBattery\":60},\"mUserManage\":["
            + "{\"mValid\":true,\"mIndex\":1,\"mParentIndex\":1,\"mCreateId\":8193,\"mIdType\":1,\"mName\":\"Mum\"},"
            + "{\"mValid\":true,\"mIndex\":2,\"mParentIndex\":2,\"mCreateId\":8194,\"mIdType\":2,\"mName\":\"\"}]}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /** the pages are closed, so the next test does not find this one's pages still open */
    @After
    public void closePages() {
        // At most ten activities are finished, with a 100 ms settle after each, so a stack that
        // keeps reopening still ends.
        for (int i = 0; i < 10 && mPhone.topActivity() != null; i++) {
            mPhone.topActivity().finish();
            mPhone.settle(100);
        }
    }

    void start() {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // The history agent is a singleton, so it is cleared before the modules start.
        HistoryRecordAgent.getInstance().releaseAll();
        ModuleManager.getInstance().initModules(new String[]{HistoryRecordModule.class.getName(),
                McbGwModule.class.getName(), McbHtlLockModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        // Four seconds let both locks reach the device list before a test looks them up.
        mPhone.settle(4000);
    }

    HtlLockSlave lock(long sn) {
        BaseDev dev = UiShareData.sApiFactory.getDev(sn);
        // The failure message shows what getDev returned, including null.
        assertTrue("lock in the device list: " + dev, dev instanceof HtlLockSlave);
        return (HtlLockSlave) dev;
    }

    /**
     * A substring match on any line, so a label also matches inside a longer line.
     */
    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    BaseFragment topPage() {
        Activity top = mPhone.topActivity();
        assertNotNull(top);
        // The top activity must be a SimpleActivity; any other type throws ClassCastException
        // here.
        return ((SimpleActivity) top).getFragment();
    }

    /** a button in a control bar's right container that is shown */
    static View rightButton(View v) {
        // Depth-first search: a shown right container with children yields its first child;
        // otherwise children are searched in order, the first match wins, and null means none was
        // found.
        if (v.getId() == com.galmevo.base.R.id.fmwk_cb_right_container && v.isShown()
                && ((android.view.ViewGroup) v).getChildCount() > 0) {
            return ((android.view.ViewGroup) v).getChildAt(0);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = rightButton(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the user entry straight from ClibStandIn's data for that serial, matching on mIndex;
     * returns null when no entry has that index.
     */
    JSONObject simUser(long sn, int index) {
        JSONArray users = ClibStandIn.get().deviceBySn(sn).info.getJSONArray("mUserManage");
        for (Object o : users) {
            if (((JSONObject) o).getIntValue("mIndex") == index) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The module brings both locks; the lock page shows its users */
    @Test
    public void lockPageShowsUsers() throws Exception {
        start();
        HtlLockSlave lock = lock(1511L);
        // 1512 passes lock's HtlLockSlave check and must also be an L12LockSlave.
        assertTrue(lock(1512L) instanceof L12LockSlave);
        // 80 comes from mStat.mBattery of 1511.
        assertEquals(80, lock.getBattery());

        lock.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        assertTrue(topPage() instanceof HtlLockTabFragment);
        assertTrue(mPhone.screenLines().toString(), shows("Battery 80%"));
        mPhone.command("tap Users");
        mPhone.settle(1000);
        mPhone.printScreen();
        // user objects only: Dad (with his fingerprint bound) and the unnamed card
        assertTrue(shows("Dad"));
        // Entry 3 has no name and is its own parent, so it is listed by a label.
        assertTrue(shows("Card 001"));
        // Entry 2 has parent 1, so its own row must not be listed.
        assertTrue(!shows("Fingerprint 001"));
    }

    /** A password is added; the lock answers after its countdown */
    @Test
    public void addPasswordUser() throws Exception {
        start();
        lock(1511L).gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        // Opened over the control page with index 0 and the password action.
        HtlLockAddUserFragment.showThisPage(topPage(), lock(1511L).getHandle(), (short) 0,
                HtlLockAddUserFragment.ACTION_TYPE_PWD);
        mPhone.settle(1000);
        // The button is tapped once through the command; the performClick below comes after both
        // inputs hold the same six digits.
        mPhone.command("tap #hlck_btn_add_user");
        mPhone.settle(300);
        mPhone.command("type #hlck_add_user_pwd_input 123456");
        mPhone.command("type #hlck_add_user_pwd_input_again 123456");
        // the finger's tap, run at once: the page waits for the lock with its countdown
        mPhone.topActivity().findViewById(R.id.hlck_btn_add_user).performClick();
        Activity page = mPhone.topActivity();
        // Read with no settle, while the page is still waiting on the lock.
        assertEquals("Confirm the password on the lock",
                ((TextView) page.findViewById(R.id.hlck_tv_add_user_tips)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hlck_iv_add_user_count_down).getVisibility());
        // Waits past LockStandIn.ADD_USER_MS so the lock's answer has arrived.
        mPhone.settle(LockStandIn.ADD_USER_MS + 500);
        mPhone.printScreen();
        assertTrue(mPhone.screenLines().toString(), shows("User added"));
        // Index 4 follows the three existing entries.
        JSONObject added = simUser(1511, 4);
        assertNotNull(added);
        assertEquals(0x2002, added.getIntValue("mCreateId"));
        // Three entries plus the new one give four.
        assertEquals(4, lock(1511L).getUserManages().length);
        // the page closes after showing the result; the Users tab shown again lists the new user
        mPhone.settle(4000);
        // Taps Users again, as the test expects the Users tab to be shown once more after the page
        // closes.
        mPhone.command("tap Users");
        mPhone.settle(500);
        assertTrue(mPhone.screenLines().toString(), shows("Password 002"));
    }

    /** The card is picked on the relation page and saved: the detail page shows it bound */
    @Test
    public void bindCardSavedFromDetail() throws Exception {
        start();
        HtlLockSlave lock = lock(1511L);
        lock.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        // Entry 0 of getUserManages is the entry with mIndex 1, as the rename test below shows.
        HtlLockUserDetailFragment.showThisPage(topPage(), lock.getHandle(), lock.getUserManages()[0]);
        mPhone.settle(1000);
        mPhone.command("tap Add");
        mPhone.settle(500);
        mPhone.command("tap \"Card 001\"");
        mPhone.command("tap Save");
        mPhone.settle(500);
        mPhone.printScreen();
        // The card, entry 3, changes its parent from 3 to 1, so it is now bound to entry 1.
        assertEquals(1, simUser(1511, 3).getIntValue("mParentIndex"));
        assertTrue(topPage() instanceof HtlLockUserDetailFragment);
        assertTrue(mPhone.screenLines().toString(), shows("Card 001"));
        // The latest toast confirms the bind as the app shows it.
        assertEquals("Bound", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Add on Dad's card edit page opens the add page for Dad: the card saved there binds to him */
    @Test
    public void relationEditAddBindsToTheSameUser() throws Exception {
        start();
        HtlLockSlave lock = lock(1511L);
        lock.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        // 8193 is the mCreateId of entry 1; 3 is passed as the byte argument in edit mode.
        HtlLockUserRelationFragment.showThisPage(topPage(), lock.getHandle(), (short) 8193, (byte) 3,
                HtlLockUserRelationFragment.ACTION_TYPE_EDIT);
        mPhone.settle(1000);
        mPhone.command("tap Add");
        mPhone.settle(500);
        // Add must stay on a relation page rather than return to a detail page.
        assertTrue(topPage() instanceof HtlLockUserRelationFragment);
        mPhone.command("tap \"Card 001\"");
        mPhone.command("tap Save");
        mPhone.settle(500);
        mPhone.printScreen();
        // The card saved here is bound to entry 1, the user whose edit page was opened.
        assertEquals(1, simUser(1511, 3).getIntValue("mParentIndex"));
        assertEquals("Bound", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Rename, bind the card to Dad and unbind it; L12 deletes a user */
    @Test
    public void userDetailRenameBindDelete() throws Exception {
        start();
        HtlLockSlave lock = lock(1511L);
        ClibSetNameParam name = new ClibSetNameParam();
        // Index 1 is the entry first named Dad.
        name.setIndex((short) 1);
        name.setUserName("Father");
        assertEquals(KitRs.RS_OK, lock.ctrlUserName(name));
        ClibBindParam bind = new ClibBindParam();
        bind.setIndex((short) 1);
        // The card, entry 3, is made a child of entry 1.
        bind.setChildIndex((short) 3);
        assertEquals(KitRs.RS_OK, lock.ctrlSetBind(bind));
        mPhone.settle(500);
        // Checked in the lock data after settling, not just by the call's result code.
        assertEquals(1, simUser(1511, 3).getIntValue("mParentIndex"));

        ClibUserManage dad = lock(1511L).getUserManages()[0];
        assertEquals("Father", dad.getName());
        lock.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        HtlLockUserDetailFragment.showThisPage(topPage(), lock.getHandle(), dad);
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(shows("Father"));
        assertTrue(shows("Card 001"));
        // Both children of entry 1 are listed: entry 2 from the data and entry 3 from the bind.
        assertTrue(shows("Fingerprint 001"));

        assertEquals(KitRs.RS_OK, lock(1511L).ctrlSetUnbind(bind));
        mPhone.settle(500);
        // Unbinding makes the card its own parent again.
        assertEquals(3, simUser(1511, 3).getIntValue("mParentIndex"));

        // L12: the user 8194 is deleted
        assertEquals(KitRs.RS_OK, lock(1512L).ctrlDeleteUser((short) 8194));
        mPhone.settle(500);
        // 1512 had two entries, so one remains after 8194 is deleted.
        assertEquals(1, lock(1512L).getUserManages().length);
    }

    /** A system icon is picked for Dad and sent to the lock */
    @Test
    public void choseSystemIcon() throws Exception {
        start();
        HtlLockSlave lock = lock(1511L);
        lock.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        // Opened for user index 1 with the detail page's request code.
        HtlLockChoseIconFragment.showThisPage(topPage(), lock.getHandle(), 1,
                HtlLockUserDetailFragment.REQUEST_CODE_CHOOSE_ICON);
        mPhone.settle(1000);
        mPhone.command("tap \"Icon 3\"");
        mPhone.settle(1000);
        // The picked icon's number must reach both the lock data and the app's entry.
        assertEquals(3, simUser(1511, 1).getIntValue("mPicId"));
        assertEquals(3, lock(1511L).getUserManages()[0].getPicId());
    }

    /** The Users tab's "+" offers the credential kinds and opens the add page */
    @Test
    public void usersTabAddOpensAddPage() throws Exception {
        start();
        lock(1511L).gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        mPhone.command("tap Users");
        mPhone.settle(500);
        // the bar's "+" (an icon without text or id)
        View add = rightButton(mPhone.topActivity().getWindow().getDecorView());
        assertNotNull(add);
        add.performClick();
        mPhone.settle(500);
        mPhone.printScreen();
        mPhone.command("tap Card");
        mPhone.settle(1000);
        assertTrue(topPage() instanceof HtlLockAddUserFragment);
        // Card on the offered menu must open the add page in card mode.
        assertTrue(mPhone.screenLines().toString(), shows("Add card"));
    }

    /** The control tab makes a temporary password; its page sends it by SMS */
    @Test
    public void temporaryPasswordBySms() throws Exception {
        start();
        lock(1511L).gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        mPhone.command("tap #btn_lock_temp_pwd");
        mPhone.settle(1500);
        assertTrue(topPage() instanceof HtlLockTempPwdResultFragment);
        String pwd = lock(1511L).getLastPin().getShowPwd();
        // The password has six characters, and the page shows it followed by #.
        assertEquals(6, pwd.length());
        mPhone.printScreen();
        assertTrue(shows(pwd + "#"));
        // the finger taps the send button; the SMS app is not on the phone, so the intent is read
        // before the phone would try to open it
        mPhone.topActivity().findViewById(R.id.btn_htl_temp_pwd_send).performClick();
        // Robolectric's getNextStartedActivity also removes the intent from the recorded list, so
        // the intent is read once.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The message text travels in the sms_body extra.
        assertTrue(sms.getStringExtra("sms_body").contains("Valid for"));
    }

    /** The volume is set from the other settings page */
    @Test
    public void volumeSetting() throws Exception {
        start();
        lock(1511L).gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        HtlLockOtherSettingFragment.showThisPage(topPage(), lock(1511L).getHandle());
        mPhone.settle(1000);
        mPhone.command("tap Volume");
        mPhone.settle(500);
        mPhone.command("tap Low");
        mPhone.settle(500);
        mPhone.printScreen();
        // Picking Low must write volume 3 into the lock data, and the app must read the same value
        // back.
        assertEquals(3, ClibStandIn.get().deviceBySn(1511).info.getIntValue("volume"));
        assertEquals(3, lock(1511L).getVolume());
    }

    /** The lock reports an opening and a wrong password; its history reads them */
    @Test
    public void lockEventsReadAsHistory() throws Exception {
        start();
        // 0x1001 is 4097, the create id of entry 2, which is bound under entry 1, so the text
        // names Dad.
        LockStandIn.lockOpened(1511, (short) 0x1001);
        LockStandIn.lockAlarm(1511, HtlLockHisRecdParser.TYPE_PWD_ERROR);
        mPhone.settle(500);
        HtlLockSlave lock = lock(1511L);
        IHisRecdUI<ClibMcbHisRecdItem> ui = lock.getHisRecdUiInterface();
        assertTrue(ui.startForceQuery());
        mPhone.settle(500);
        List<ClibMcbHisRecdItem> items = ui.getAllHisItems();
        // Exactly the two reported events, read only after the force query has settled.
        assertEquals(2, items.size());
        IHisRecdParser<ClibMcbHisRecdItem> parser = lock.getHisRecdItemParser();
        List<String> texts = new ArrayList<>();
        for (ClibMcbHisRecdItem item : items) {
            texts.add(parser.parseHisItemDesc(item));
        }
        assertTrue(texts.toString(), texts.contains("Dad opened the door"));
        assertTrue(texts.toString(), texts.contains("Wrong password tried"));
    }

    /** An opening by Dad's fingerprint reads with his name; an unknown type is dropped */
    @Test
    public void historyText() throws Exception {
        start();
        // Built directly and given 1511's handle, so names come from that lock's users.
        HtlLockHisRecdParser parser = new HtlLockHisRecdParser();
        parser.setHandle(lock(1511L).getHandle());
        ClibMcbHisRecdItem item = new ClibMcbHisRecdItem();
        item.mType = HtlLockHisRecdParser.TYPE_LOCK_ONOFF;
        item.mValue = 0x10;
        // With these values the expected text names Dad as the opener.
        item.mExValue = 0x01;
        // The current time in whole seconds, narrowed to int.
        item.mTimeStamp = (int) (System.currentTimeMillis() / 1000L);
        assertEquals("Dad opened the door", parser.parseHisItemDesc(item));
        item.mType = HtlLockHisRecdParser.TYPE_PWD_ERROR;
        assertEquals("Wrong password tried", parser.parseHisItemDesc(item));
        item.mType = 40;
        // Type 40 is not one of the parser's types, and checkHisItem returns null for it.
        assertEquals(null, parser.checkHisItem(item));
    }
}
