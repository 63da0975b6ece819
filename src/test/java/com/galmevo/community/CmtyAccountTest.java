/*
 * Robolectric end-to-end tests of the community account flow on a Phone. Each test loads homes
 * into ShadowLnkgInfo and an account into CmntyStandIn, clears the current community, launches the
 * app and waits past the splash. It then drives pages with typed commands and checks both the
 * screen lines and the API state in UiShareData and LnkgShareData. The two homes in HOMES and
 * ACCOUNT are paired by handle; the account's member values, 1 in the first home and 3 in the
 * second, are what the switcher test reads back as roles.
 */
package com.galmevo.community;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galmevo.aprivate.PrivShareData;
import com.galmevo.aprivate.ui.ui60.PrivRetrievePwd60Fragment;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.CmpgSplashFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.community.event.CmntyDataManager;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.login60.CmtyModifyPwd60Fragment;
import com.galmevo.community.ui.menu.CmtyAccountManageFragment;
import com.galmevo.community.ui.menu.CmtyLoginFragment;
import com.galmevo.community.ui.share.TopShareDialogFragment;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.mcbgw.cben.ui.helper.CbenHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.protocol.dict.DictUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import host.clib.ClibStandIn;
import host.clib.CmntyStandIn;
import host.clib.RetrievePwdService;
import host.clib.ShadowLnkgInfo;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app starts with nobody logged in, the
 * splash routes to the login page, a good login reaches the main page, a wrong password shows the
 * page's error; the password is changed on its page; the family switcher changes the current
 * home; the share dialog shows the home's share code as a QR; logout returns to the login page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CmtyAccountTest {
    /**
     * Two communities keyed by handle. Only the first carries a rule, an enabled custom one named
     * "Night walk", which the linkage tab should show only while that home is current.
     */
    static final String HOMES = "{\"communities\":["
            + "{\"handle\":50331649,\"id\":1,\"online\":false,\"rules\":[{\"format\":\"custom\","
            + "\"module_name\":\"Night walk\",\"rule_type\":4,\"enable\":true}]},"
            + "{\"handle\":50331650,\"id\":2,\"online\":false}]}";
    /**
     * One user with a nick and an email, nobody logged in at start, and two homes whose handles
     * match HOMES. In the first home the user's member value is 1; the second has approval on and
     * member value 3.
     */
    static final String ACCOUNT = "{\"users\":[{\"name\":\"ann\",\"password\":\"secret1\",\"nick\":\"Ann\","
            + "\"email\":\"ann@example.com\"}],"
            + "\"loggedIn\":null,\"homes\":["
            + "{\"handle\":50331649,\"name\":\"Flat\",\"members\":{\"ann\":1}},"
            + "{\"handle\":50331650,\"name\":\"Cottage\",\"approval\":true,\"members\":{\"ann\":3}}]}";

    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Fails the test when no activity is on screen. The cast assumes every page is hosted by a
     * SimpleActivity and throws ClassCastException otherwise.
     */
    private BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    private boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** the app's start with nobody logged in ends on the login page */
    private void startLoggedOut() {
        startLoggedOut(ACCOUNT);
    }

    /**
     * Homes and account are loaded and the current community cleared before launch, so the splash
     * finds nobody logged in. Waiting SPLASH_WAIT_MAX_MS plus 500 ms makes sure the splash has
     * routed before the page is checked.
     */
    private void startLoggedOut(String account) {
        // frames at the display's pace: the login page's endless loading animation would
        // otherwise keep the looper busy at one instant
        ShadowChoreographer.setPaused(true);
        ShadowLnkgInfo.load(HOMES);
        CmntyStandIn.load(account);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(null);
        mPhone.launch();
        mPhone.settle(CmpgSplashFragment.SPLASH_WAIT_MAX_MS + 500);
        assertTrue(page() instanceof CmtyLoginFragment);
    }

    /**
     * Fills both fields by view id and taps the login button. The 3000 ms settle gives the login
     * answer and any page change time to arrive, so callers can check the result right after.
     */
    private void login(String name, String pwd) throws Exception {
        mPhone.command("type #cmty_edit_login_account " + name);
        mPhone.command("type #cmty_edit_login_pwd " + pwd);
        mPhone.command("tap #cmty_btn_login");
        mPhone.settle(3000);
    }

    @Test
    public void loginFromSplashReachesMainPage() throws Exception {
        startLoggedOut();
        // The community API factory is already in place before anyone logs in.
        assertTrue(UiShareData.sApiFactory instanceof CmntyApiFactory);
        login("ann", "secret1");
        mPhone.printScreen();
        assertTrue(page() instanceof CmpgMainTabFragment);
        // After login, the current community is the account's first home.
        CmntyInterface home = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
        assertNotNull(home);
        assertEquals("Flat", home.getName());
    }

    @Test
    public void wrongPasswordShowsErrorAndStaysOnLogin() throws Exception {
        startLoggedOut();
        login("ann", "nope");
        assertTrue(page() instanceof CmtyLoginFragment);
        // The screen lines are passed as the assertion message, so a failure shows what was on
        // screen.
        assertTrue(mPhone.screenLines().toString(), shows("Wrong account or password"));
        login("bob", "secret1");
        assertTrue(shows("The account does not exist"));
        // A failed login leaves no current community set.
        assertNull(LnkgShareData.sLnkgApiFactory.getCmntyInterface());
    }

    @Test
    public void changePasswordThenLogoutReturnsToLogin() throws Exception {
        startLoggedOut();
        login("ann", "secret1");
        mPhone.command("tap Settings");
        mPhone.command("tap Account");
        mPhone.settle(500);
        assertTrue(page() instanceof CmtyAccountManageFragment);
        assertTrue(shows("Ann"));

        mPhone.command("tap #cmty_btn_account_modify_pwd");
        mPhone.settle(500);
        assertTrue(page() instanceof CmtyModifyPwd60Fragment);
        // On this page the new password and its confirmation reuse the login page's ids
        // cmty_edit_login_account and cmty_edit_login_pwd, and the submit button is
        // cmty_btn_login.
        mPhone.command("type #cmty_edit_old_pwd wrong");
        mPhone.command("type #cmty_edit_login_account secret2");
        mPhone.command("type #cmty_edit_login_pwd secret2");
        mPhone.command("tap #cmty_btn_login");
        mPhone.settle(500);
        assertTrue(shows("The current password is wrong"));
        // Only the old password is retyped; the two new-password fields keep their values from the
        // first attempt.
        mPhone.command("type #cmty_edit_old_pwd secret1");
        mPhone.command("tap #cmty_btn_login");
        mPhone.settle(1000);
        // The change is checked in the account store itself, not only on screen.
        assertEquals("secret2", CmntyStandIn.get().users.get("ann").password);
        assertTrue(page() instanceof CmtyAccountManageFragment);

        mPhone.command("tap #cmty_btn_account_logout");
        mPhone.settle(1000);
        assertTrue(page() instanceof CmtyLoginFragment);
        assertNull(LnkgShareData.sLnkgApiFactory.getCmntyInterface());
        // After logout the old password is refused and the new one logs in, which shows the change
        // outlasted the session.
        login("ann", "secret1");
        assertTrue(shows("Wrong account or password"));
        login("ann", "secret2");
        assertTrue(page() instanceof CmpgMainTabFragment);
    }

    @Test
    public void familySwitcherChangesCurrentHome() throws Exception {
        startLoggedOut();
        login("ann", "secret1");
        // getLnkgInterface gives the user side: the home list, the current handle and the role.
        CmntyUserInterface user = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        // Both homes of ACCOUNT are listed; after login the first is current, and its member value
        // 1 is read back as the role.
        List<CmntyUiInfo> homes = user.getCmntyList();
        assertEquals(2, homes.size());
        assertEquals(50331649, user.getCurCmntyHandle());
        assertEquals(1, user.getRoldId());

        // the main page's title is the current home and opens the home switcher
        assertTrue(mPhone.screenLines().toString(), shows("Flat  #fmwk_cb_title"));
        mPhone.command("tap #fmwk_cb_title");
        mPhone.settle(500);
        assertTrue(shows("Cottage"));
        mPhone.command("tap Cottage");
        mPhone.settle(500);
        assertEquals(50331650, user.getCurCmntyHandle());
        assertTrue(shows("Cottage  #fmwk_cb_title"));
        assertEquals(3, user.getRoldId());
        assertTrue(user.getApprovalEnable(user.getCurCmntyHandle()));
        // A handle that is not in the account's list is refused with -22.
        assertEquals(-22, user.setCurCmnty(99));
    }

    /** The device list is the current home's (a device without a home id is in the first) */
    @Test
    public void familySwitcherListsTheHomesDevices() throws Exception {
        ClibStandIn.get().deviceBySn(100000000102L).homeId = 2; // "Bedroom light" is in the Cottage
        ClibStandIn.get().postEvent(1, 0, 0);
        startLoggedOut();
        login("ann", "secret1");
        assertTrue(shows("Flat  #fmwk_cb_title"));
        assertFalse(listed(100000000102L));
        assertTrue(listed(100000000101L));
        // the linkage tab follows too: the Flat's saved rule is not the Cottage's
        mPhone.command("tap Linkage");
        mPhone.settle(600);
        mPhone.command("tap Mine");
        mPhone.settle(600);
        mPhone.printScreen(); // the pager scrolls to the tab as the screen is drawn
        assertTrue(mPhone.screenLines().toString(), shows("Night walk  #txt_rule_name"));
        mPhone.command("tap #fmwk_cb_title");
        mPhone.command("tap Cottage");
        mPhone.settle(500);
        // After switching to the second home, the first home's rule is gone from the linkage tab.
        assertFalse(shows("Night walk  #txt_rule_name"));
        mPhone.command("tap Devices");
        mPhone.settle(600);
        mPhone.printScreen();
        assertTrue(mPhone.screenLines().toString(), shows("Bedroom light  #cmpg_txt_dev_name"));
        // Only the moved device belongs to the second home, so the whole device list has one
        // entry.
        assertEquals(1, UiShareData.sApiFactory.getDevs().size());
        mPhone.command("tap #fmwk_cb_title");
        mPhone.command("tap Flat");
        mPhone.settle(500);
        // Switching back restores the first home's device list.
        assertFalse(listed(100000000102L));
        assertTrue(listed(100000000101L));
    }

    /** A login makes the account's first home the SDK's current home (its devices listed) */
    @Test
    public void loginListsTheAccountsHomeDevices() throws Exception {
        // This test's account gives each of its two users a different single home with member
        // value 1. Each login therefore makes that user's own home current.
        ClibStandIn.get().deviceBySn(100000000102L).homeId = 2; // "Bedroom light" is in the Cottage
        startLoggedOut("{\"users\":[{\"name\":\"ann\",\"password\":\"secret1\"},"
                + "{\"name\":\"bob\",\"password\":\"bobpass\"}],\"loggedIn\":null,\"homes\":["
                + "{\"handle\":50331649,\"name\":\"Flat\",\"members\":{\"ann\":1}},"
                + "{\"handle\":50331650,\"name\":\"Cottage\",\"members\":{\"bob\":1}}]}");
        login("ann", "secret1");
        assertTrue(listed(100000000101L));
        logout();
        login("bob", "bobpass");
        // The second user's login makes the second home current, and its device list holds only
        // the moved device.
        assertTrue(shows("Cottage  #fmwk_cb_title"));
        assertEquals(1, UiShareData.sApiFactory.getDevs().size());
        assertTrue(listed(100000000102L));
        logout();
        login("ann", "secret1");
        assertTrue(shows("Flat  #fmwk_cb_title"));
        assertTrue(listed(100000000101L));
        assertFalse(listed(100000000102L));
    }

    /**
     * Follows the same path as the account page's logout and ends by asserting the login page is
     * back, so callers can log in again directly.
     */
    private void logout() throws Exception {
        mPhone.command("tap Settings");
        mPhone.command("tap Account");
        mPhone.settle(500);
        mPhone.command("tap #cmty_btn_account_logout");
        mPhone.settle(1000);
        assertTrue(page() instanceof CmtyLoginFragment);
    }

    /** A home without a name is listed in the switcher (and titled) by the default name */
    @Test
    public void homeWithoutNameIsPickedByDefaultName() throws Exception {
        // Replacing the second home's quoted name with an empty string leaves that home nameless
        // in the account JSON.
        startLoggedOut(ACCOUNT.replace("\"Cottage\"", "\"\""));
        login("ann", "secret1");
        mPhone.command("tap #fmwk_cb_title");
        // The text is quoted so the two-word label is tapped as one string.
        mPhone.command("tap \"My home\"");
        mPhone.settle(500);
        assertEquals(50331650, ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface().getCurCmntyHandle());
        assertTrue(mPhone.screenLines().toString(), shows("My home  #fmwk_cb_title"));
    }

    /**
     * Linear search by sn of the API factory's device list, which always reflects whichever home
     * is current.
     */
    private static boolean listed(long sn) {
        for (com.galmevo.base.api.BaseDev dev : UiShareData.sApiFactory.getDevs()) {
            if (dev.getSn() == sn) {
                return true;
            }
        }
        return false;
    }

    /**
     * Native graphics mode makes the dialog's QR bitmap hold real pixels that ZXing can decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareDialogShowsQrOfCurrentHome() throws Exception {
        startLoggedOut();
        login("ann", "secret1");
        CmntyInterface home = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
        // the main page's title bar opens the share dialog of the current home
        mPhone.command("tap Share");
        // The share text depends on a service answering in real time, so waitFor polls instead of
        // settling once.
        assertTrue(mPhone.screenLines().toString(), waitFor("Ann invites you to join Flat"));
        TopShareDialogFragment dialog = null;
        // If several TopShareDialogFragment instances are present, the last one in the fragment
        // manager's list is kept.
        for (Fragment f : page().getFragmentManager().getFragments()) {
            if (f instanceof TopShareDialogFragment) {
                dialog = (TopShareDialogFragment) f;
            }
        }
        assertTrue(home.getShareCode(), home.getShareCode().startsWith("cmnty:1:"));
        // the QR shown holds the share code (read as the whole image, since the code is random and
        // a few codes escape the reader's search for the symbol)
        ImageView qr = (ImageView) dialog.getDialog().findViewById(R.id.cmty_iv_share_qr);
        Bitmap bm = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The pixels are copied row by row into an ARGB int array for RGBLuminanceSource. The
        // PURE_BARCODE hint tells the reader that the image is the symbol alone.
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
        assertEquals(home.getShareCode(), r.getText());
    }

    /** settles until the page shows the text; the web service answers in real time */
    private boolean waitFor(String text) throws Exception {
        for (int i = 0; i < 50 && !shows(text); i++) {
            Thread.sleep(100);
            mPhone.settle(100);
        }
        return shows(text);
    }

    @Test
    public void retrievePasswordFromLoginPage() throws Exception {
        // The service's start result is passed to setDoName before the app launches. The finally
        // block stops the service even when an assertion fails.
        RetrievePwdService service = new RetrievePwdService();
        PrivShareData.sDataManager.setDoName(service.start());
        try {
            startLoggedOut();
            mPhone.command("tap #cmty_txt_find_pwd");
            mPhone.settle(500);
            assertTrue(page() instanceof PrivRetrievePwd60Fragment);
            mPhone.command("type #priv_edit_retrieve_pwd_account ann");
            mPhone.command("type #priv_edit_retrieve_pwd_mail bob@example.com");
            mPhone.command("tap #priv_btn_retrieve_pwd_reset");
            // A mismatched email keeps the page open with the error. The matching email then
            // returns to the login page, and the service records which email it sent to for that
            // account.
            assertTrue(mPhone.screenLines().toString(), waitFor("The account and the email do not match"));

            mPhone.command("type #priv_edit_retrieve_pwd_mail ann@example.com");
            mPhone.command("tap #priv_btn_retrieve_pwd_reset");
            assertTrue(waitFor("A link to reset the password was sent to your email"));
            assertTrue(page() instanceof CmtyLoginFragment);
            assertEquals("ann@example.com", service.sent.get("ann"));
        } finally {
            service.stop();
        }
    }

    @Test
    public void splashOpensLoginWhenTheDataFileLogsNobodyIn() throws Exception {
        // The app data comes from a temp JSON file whose path is passed in the lnkg.data system
        // property. The file holds one online community and the ACCOUNT object nested under
        // "account", in which nobody is logged in.
        File data = File.createTempFile("lnkg", ".json");
        Files.write(data.toPath(), ("{\"communities\":[{\"handle\":50331649,\"id\":1,\"online\":true}],"
                + "\"account\":" + ACCOUNT + "}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("lnkg.data", data.getPath());
        try {
            ShadowChoreographer.setPaused(true);
            // Both data holders are reset rather than loaded, and the current community is
            // cleared, before launch. The finally block clears the property and deletes the file.
            ShadowLnkgInfo.reset();
            CmntyStandIn.reset();
            LnkgShareData.sLnkgApiFactory.setCmntyInterface(null);
            mPhone.launch();
            mPhone.settle(CmpgSplashFragment.SPLASH_WAIT_MAX_MS + 500);
            assertTrue(page() instanceof CmtyLoginFragment);
        } finally {
            System.clearProperty("lnkg.data");
            data.delete();
        }
    }

    @Test
    public void cbenControllerNameIsKeptInTheHomeDictionary() throws Exception {
        // After login the controller name is written through CbenHelper, read back after settling,
        // and found inside the first home's dictionary entry under the default key for 221.
        startLoggedOut();
        login("ann", "secret1");
        // as the controller's rename page saves it
        assertEquals(0, CbenHelper.setZkName(221, 1, "Porch keypad"));
        mPhone.settle(500);
        assertEquals("Porch keypad", CbenHelper.getZkName(221, 1));
        assertTrue(CmntyStandIn.get().homes.get(50331649).dict.get(DictUtils.getDefaultKey(221))
                .contains("Porch keypad"));
    }

    @Test
    public void dictionaryValueReachesTheHomeAndComesBack() throws Exception {
        startLoggedOut();
        login("ann", "secret1");
        // After login the shared data manager is the community one, so dictionary writes reach the
        // current home.
        assertTrue(ShareData.sDataManager instanceof CmntyDataManager);
        // type 0, item 1 of the device's name dictionary
        assertEquals(0, CmntyDevExtDataManager.getInstance().setDictValue("dev_1600", 1, "Lamp"));
        mPhone.settle(500);
        // Setting item 1 of an empty value gives ",Lamp": the value is a comma-separated list, and
        // item 0 is left empty.
        assertEquals(",Lamp", CmntyStandIn.get().homes.get(50331649).dict.get("dev_1600"));
        assertEquals(",Lamp", CmntyDevExtDataManager.getInstance().getDictValue("dev_1600"));
        // a change made elsewhere (another phone) arrives with the dictionary event
        CmntyStandIn.get().homes.get(50331649).dict.put("dev_1600", "Desk,Lamp");
        // jniDictQuery(1, key) returns 0; after settling, the edited value made in the home's
        // store is read back through the app's manager.
        assertEquals(0, CmntyUserInfo.jniDictQuery(1, "dev_1600".getBytes()));
        mPhone.settle(500);
        assertEquals("Desk,Lamp", CmntyDevExtDataManager.getInstance().getDictValue("dev_1600"));
    }
}
