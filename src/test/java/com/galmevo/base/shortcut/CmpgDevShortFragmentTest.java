/*
 * Loads two devices into ClibStandIn, starts the SDK with only TestDevModule registered, and opens
 * the Desk light's settings page as the page the popup comes from. Robolectric only records
 * started activities, so each page is built as a SimpleActivity from the captured intent. One test
 * turns the light on from the popup and then opens its full control page. The other takes the
 * light offline first and checks that the popup keeps its state and shows the failure tip.
 */
package com.galmevo.base.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.TestDevModule;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.clib.ClibStandIn;

/**
 * BaseDev.showControlPage opens the device's quick-control popup (a CmpgDevShortFragment);
 * it shows the device, its switch controls the device through the SDK, and its button opens the
 * full control page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmpgDevShortFragmentTest {
    /**
     * Desk (801) is online and off; Porch (802) is offline and has no info.
     */
    private static final String DEVICES = "{\"devices\":["
            + "{\"sn\":801,\"name\":\"Desk\",\"subtype\":250,\"exttype\":9,\"online\":true,\"added\":true,\"info\":{\"mPower\":false}},"
            + "{\"sn\":802,\"name\":\"Porch\",\"subtype\":250,\"exttype\":9,\"online\":false,\"added\":true,\"info\":{}}]}";

    private BaseFragment mFrom;

    @Before
    public void setUp() {
        ClibStandIn.load(DEVICES);
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // Only TestDevModule is registered. That is why the popup is its LightShortFragment and
        // why the control page button records into LightDev.sOpened.
        ModuleManager.getInstance().initModules(new String[]{TestDevModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        // Advances the main looper by 4 s so the queued SDK start-up work runs before any device
        // is looked up.
        idle(4000);
        // sOpened is static and survives between tests; clearing it makes the size check count
        // only this test's opens.
        TestDevModule.LightDev.sOpened.clear();

        // the page the popup is opened from
        Application app = RuntimeEnvironment.getApplication();
        CmpgDeviceSettingFragment.showThisPage(app, handleOf(801));
        // showThisPage only starts an activity. Building SimpleActivity from the recorded intent
        // gives the real settings page, whose fragment becomes mFrom.
        Intent intent = shadowOf(app).getNextStartedActivity();
        mFrom = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get().getFragment();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The API factory keys devices by handle, while the data file names them by sn; this maps one
     * to the other.
     */
    private static int handleOf(long sn) {
        return ClibStandIn.get().deviceBySn(sn).handle;
    }

    @Test
    public void popupShowsTheDeviceAndItsSwitchControlsIt() {
        BaseDev desk = UiShareData.sApiFactory.getDev(handleOf(801));
        assertTrue(desk.showControlPage(mFrom, true));
        // The popup's start is recorded on the activity it was opened from, so the intent is read
        // there.
        Intent intent = shadowOf(mFrom.getActivity()).getNextStartedActivity();
        assertNotNull(intent);
        SimpleActivity popup = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle(100);
        assertTrue(popup.getFragment() instanceof TestDevModule.LightShortFragment);

        List<TextView> texts = new ArrayList<>();
        com.galmevo.base.cmpg.CmpgDeviceSettingFragmentTest.collect(popup.getWindow().getDecorView(), texts);
        String shown = com.galmevo.base.cmpg.CmpgDeviceSettingFragmentTest.names(texts);
        assertTrue(shown, shown.contains("Desk|"));
        assertTrue(shown, shown.contains("Off|"));

        // the switch turns the light on in the SDK and the popup follows
        popup.findViewById(R.id.btn_ctrl_switch).performClick();
        idle(500);
        // An attribute of 1 shows the SDK now holds the light on, not just the popup's labels.
        assertEquals(1, UiShareData.sApiFactory.getDev(handleOf(801)).getDevAttr());
        TextView tip = popup.findViewById(R.id.txt_msg_tips);
        assertEquals("Turned on", tip.getText().toString());
        assertEquals("On", ((TextView) popup.findViewById(R.id.txt_state_left)).getText().toString());

        // the button opens the full control page and closes the popup
        popup.findViewById(R.id.btn_control_page).performClick();
        // The button records exactly one control page open and finishes the popup.
        assertEquals(1, TestDevModule.LightDev.sOpened.size());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void failedControlKeepsTheStateAndTells() {
        BaseDev desk = UiShareData.sApiFactory.getDev(handleOf(801));
        assertTrue(desk.showControlPage(mFrom, true));
        Intent intent = shadowOf(mFrom.getActivity()).getNextStartedActivity();
        SimpleActivity popup = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle(100);

        // the light drops off the network while the popup is open
        ClibStandIn.get().deviceBySn(801).online = false;
        popup.findViewById(R.id.btn_ctrl_switch).performClick();
        idle(100);
        TextView tip = popup.findViewById(R.id.txt_msg_tips);
        assertEquals("Control failed, please try again", tip.getText().toString());
        assertEquals("Off", ((TextView) popup.findViewById(R.id.txt_state_left)).getText().toString());
        // The device's own mPower also stays false, so the failed control changed nothing.
        assertFalse(ClibStandIn.get().deviceBySn(801).info.getBooleanValue("mPower"));
    }
}
