/*
 * Robolectric tests of the device settings page for TestDevModule's light. setUp loads two devices
 * into ClibStandIn, initializes the shared data, registers the test module and starts the SDK,
 * then runs the main looper before reading the handle of sn 701. Each test opens the page through
 * openSettings and gathers the visible texts with collect. It clicks rows by their text with find
 * and click, then checks the simulated device's state and the latest toast. The static view
 * helpers at the end use no instance state.
 */
package com.galmevo.base.cmpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galmevo.base.R;
import com.galmevo.base.api.TestDevModule;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.clib.ClibStandIn;
import host.clib.SimDevice;

/**
 * The device settings page shows the items of the device's settings interface (device info,
 * check for updates with the new version, remote reboot) and their actions reach the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmpgDeviceSettingFragmentTest {
    /**
     * Device 701 is online with softVersion 1.0.0 and upgradeVersion 1.1.0, which yields the "New
     * version 1.1.0" row. Device 702 is offline with empty info, for the offline reboot case. Both
     * use subtype 250 with exttype 9, so LightType claims them.
     */
    private static final String DEVICES = "{\"devices\":["
            + "{\"sn\":701,\"name\":\"Desk\",\"subtype\":250,\"exttype\":9,\"online\":true,\"added\":true,"
            + "\"softVersion\":\"1.0.0\",\"upgradeVersion\":\"1.1.0\",\"info\":{\"mPower\":false}},"
            + "{\"sn\":702,\"name\":\"Porch\",\"subtype\":250,\"exttype\":9,\"online\":false,\"added\":true,\"info\":{}}]}";

    private int mHandle;

    @Before
    public void setUp() {
        ClibStandIn.load(DEVICES);
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{TestDevModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        // Advances the paused main looper by 4 s so that work posted while the SDK starts has run
        // before any page is opened.
        idle(4000);
        mHandle = ClibStandIn.get().deviceBySn(701).handle;
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within the interval, moving the test clock forward by
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private SimpleActivity openSettings(int handle) {
        Application app = RuntimeEnvironment.getApplication();
        // showThisPage only starts an activity. Robolectric records the intent, and the next lines
        // build that activity and take it through setup.
        CmpgDeviceSettingFragment.showThisPage(app, handle);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle(100);
        // Fails early if the intent led to another page, rather than failing later on a missing
        // text.
        assertTrue(activity.getFragment() instanceof CmpgDeviceSettingFragment);
        return activity;
    }

    @Test
    public void settingsShowTheDeviceItemsAndUpgradeStarts() {
        SimpleActivity activity = openSettings(mHandle);
        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        String shown = names(texts);
        assertTrue(shown, shown.contains("Device info"));
        assertTrue(shown, shown.contains("Check for updates"));
        assertTrue(shown, shown.contains("New version 1.1.0"));
        assertTrue(shown, shown.contains("Remote reboot"));

        // the upgrade row starts the upgrade in the SDK
        click(find(texts, "Check for updates"));
        idle(100);
        // The simulated device records the upgrade request as its upgrading flag.
        assertTrue(ClibStandIn.get().deviceBySn(701).upgrading);
        assertEquals("Updating the device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebootRowAsksThenRebootsTheDevice() {
        SimpleActivity activity = openSettings(mHandle);
        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);

        click(find(texts, "Remote reboot"));
        idle(100);
        // The latest dialog is the confirmation that the reboot row opens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        List<TextView> dialogTexts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), dialogTexts);
        // The confirm button is found by the string resource, not by a fixed text, so it follows
        // the theme's wording.
        click(find(dialogTexts, ThemeManager.getString(R.string.bsvw_comm_reboot)));
        idle(100);

        SimDevice desk = ClibStandIn.get().deviceBySn(701);
        // A reboot leaves the device offline and adds a "reboot" entry as the last entry of its
        // history.
        assertFalse(desk.online);
        assertEquals("reboot", desk.history.get(desk.history.size() - 1).type);
        assertEquals("The device is rebooting", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineDeviceIsNotRebooted() {
        // Device 702 is loaded offline, so the confirmation should stop at the offline toast.
        SimpleActivity activity = openSettings(ClibStandIn.get().deviceBySn(702).handle);
        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        click(find(texts, "Remote reboot"));
        idle(100);
        List<TextView> dialogTexts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialogTexts);
        click(find(dialogTexts, ThemeManager.getString(R.string.bsvw_comm_reboot)));
        idle(100);

        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
        // An empty history shows that no command reached the device.
        assertTrue(ClibStandIn.get().deviceBySn(702).history.isEmpty());
    }

    @Test
    public void unknownDeviceHasNoSettingsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // An arbitrary handle that is not taken from the loaded devices; the page must still open
        // but without the device info rows.
        CmpgDeviceSettingFragment.showThisPage(app, 0x7777);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle(100);
        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        assertFalse(names(texts).contains("Device info"));
    }

    public static void collect(View v, List<TextView> out) {
        // Skipping a view that is not visible also skips its whole subtree, so texts of hidden
        // rows are never collected; empty texts are skipped as well.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static String names(List<TextView> texts) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : texts) {
            // Each text is followed by '|', for example "Device info|Remote reboot|", which keeps
            // assertion messages readable and separates the entries.
            sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * Needs an exact match on the full text and returns the first match in tree order; no match
     * fails the test with every collected text listed.
     */
    public static View find(List<TextView> texts, String text) {
        for (TextView t : texts) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        throw new AssertionError("no view with text " + text + " in " + names(texts));
    }

    /** clicks the nearest view (the text or a parent) that handles clicks */
    public static void click(View v) {
        View target = v;
        // Climbs parents until one has a click listener; the top view's parent is not a View, so
        // the walk then ends with null and the assertion fails.
        while (target != null && !target.hasOnClickListeners()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        assertNotNull("no clickable parent", target);
        target.performClick();
    }
}
