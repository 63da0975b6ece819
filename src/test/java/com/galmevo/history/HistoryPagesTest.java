/*
 * Robolectric tests that load two simulated WiFi sensors into ClibStandIn, start the SDK with
 * HistoryRecordModule and TestHisDevModule, and exercise the history pages and their data layers.
 * setUp resets the shared device data, boots the modules and idles the main looper so startup
 * finishes. It then drops the agent's cached history UIs and empties the local database, so each
 * test starts with no records. Tests add records through ShadowHistoryRecordModule.record, call
 * startForceQuery and idle the looper before reading items, because fetching completes on looper
 * time. Pages are opened from the intent they start, and rows are found by their exact text.
 */
package com.galmevo.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.history.api.DefaultFilterHisRecdDataUI;
import com.galmevo.history.api.HomeHisRecdDataUI;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.IHisRecdTmGCurveUI;
import com.galmevo.history.data.ClibTmRMaxV2Param;
import com.galmevo.history.ui.data.HisRecdChildData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.storage.LocalDBManager;
import com.galmevo.history.ui.CommHistoryRecordFragment;
import com.galmevo.history.ui.CommHistorySetsFragment;
import com.galmevo.history.ui.CommHistorySettingFragment;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.clib.ClibStandIn;
import host.clib.ShadowHistoryRecordModule;

/**
 * The curve (TmG V2) history of a device, fetched by type and filtered; history settings (keep days,
 * clearing the database).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryPagesTest {
    /**
     * Sn 901 (subtype 113, exttype 2) matches TestHisDevModule.SensorType and becomes a SensorDev.
     * Sn 902 (subtype 114) matches CurveSensorType and becomes a CurveSensorDev, which is why the
     * curve test casts to the TmG types. Both are online and added.
     */
    private static final String DEVICES = "{\"devices\":["
            + "{\"sn\":901,\"name\":\"Door sensor\",\"subtype\":113,\"exttype\":2,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":902,\"name\":\"Window sensor\",\"subtype\":114,\"exttype\":2,\"online\":true,\"added\":true,\"info\":{}}]}";

    @Before
    public void setUp() {
        // The clock is fixed before any record is made, so record times in each test start from
        // the same point.
        SystemClock.setCurrentTimeMillis(1765800000000L);
        // Devices are loaded before startSdk so the SDK finds them when it starts.
        ClibStandIn.load(DEVICES);
        // device infos of other tests' simulated devices (same handles, other types) are dropped
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // HistoryRecordModule provides history storage and queries; TestHisDevModule maps subtypes
        // 113 and 114 to the sensor classes that getDev returns below.
        ModuleManager.getInstance().initModules(new String[]{HistoryRecordModule.class.getName(),
                TestHisDevModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        // Four seconds of looper time let startup work queued on the main looper run before
        // devices are looked up.
        idle(4000);
        // Agent UIs and database rows are both cleared; clearing only one would let records from
        // an earlier test reappear.
        HistoryRecordAgent.getInstance().releaseAll();
        LocalDBManager.getManager().getDbInterface().clearAll();
    }

    @After
    public void tearDown() {
        // A fresh KitDataManager keeps this test's device infos from reaching the next test class.
        ShareData.sDataManager = new KitDataManager();
    }

    private static void idle(long ms) {
        // idleFor advances the paused main looper's clock and runs every task that falls due; a
        // real sleep would not run them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Takes the next activity intent the application recorded and builds SimpleActivity from it
     * through setup (create, start, resume), then idles two seconds so the fragment loads. A page
     * must have been started first, or the assertNotNull fails.
     */
    private static SimpleActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle(2000);
        return activity;
    }

    @Test
    public void curveHistoryIsFetchedByTypeAndFiltered() {
        int handle = ClibStandIn.get().deviceBySn(902).handle;
        // Three records for sn 902 in the order type 1, type 3, type 1.
        ShadowHistoryRecordModule.record(handle, 1, 0, 0, 0);
        ShadowHistoryRecordModule.record(handle, 3, 0, 0, 0);
        ShadowHistoryRecordModule.record(handle, 1, 0, 0, 0);
        idle(100);

        // the page's history service (TmGMcbHisRecdUIV2Impl) fetches each type's records
        TmGHistoryRecordDev dev = (TmGHistoryRecordDev) UiShareData.sApiFactory.getDev(handle);
        // The cast holds because CurveSensorDev.getHisRecdUiInterface stores and returns a
        // TmGMcbHisRecdUIV2Impl for this handle.
        IHisRecdTmGCurveUI ui = (IHisRecdTmGCurveUI) dev.getHisRecdUiInterface();
        assertTrue(ui.startForceQuery());
        idle(2000);
        // Three records in all; type 1 has two, the first and third. The last type-1 record is the
        // third one made, so its global index is 3.
        assertEquals(3, ui.getAllHisItems().size());
        assertEquals(2, ui.getAllHisItems(1).size());
        assertEquals(3, ui.getLastHisItem(1).mGlobalIndex);

        // the page's data UI with the battery filter keeps only the battery record
        TestHisDevModule.CurveParser parser = (TestHisDevModule.CurveParser) dev.getHisRecdItemParser();
        // With filter type 3, CurveParser.isFilterType keeps only items whose mType is 3 (type 0
        // would keep everything). From types 1, 3, 1 only the battery record survives, giving one
        // group with one child.
        List<BaseGroupHolderData> groups = new DefaultFilterHisRecdDataUI().parseFilterData2UI(parser, parser,
                ui.getAllHisItems(), 3);
        assertEquals(1, groups.size());
        assertEquals(1, groups.get(0).getChildList().size());
        HisRecdChildData row = (HisRecdChildData) groups.get(0).getChildList().get(0);
        assertEquals("Low battery", row.itemData.itemDesc.toString());
        // lastItem is true because the battery row is the only child in its group.
        assertTrue(row.lastItem);

        // an offline device is not asked
        ClibStandIn.get().device(handle).online = false;
        // Marking the device offline in ClibStandIn makes the raw query return RS_OFFLINE; the
        // module is called directly, without the UI layer.
        assertEquals(ClibStandIn.RS_OFFLINE, HistoryRecordModule.jniQueryTmGMaxV2(handle, "", new ClibTmRMaxV2Param()));
    }

    @Test
    public void sameDayOfTwoMonthsGivesTwoDateGroups() {
        int handle = ClibStandIn.get().deviceBySn(901).handle;
        // A 60-day keep term keeps both records, which lie about a month apart, so neither is
        // dropped by age.
        ShareData.sAppConfigHelper.setHistoryRecordTerm(60);
        // 12 January and 12 February 2026, at noon
        SystemClock.setCurrentTimeMillis(1768219200000L);
        ShadowHistoryRecordModule.record(handle, 1, 0, 0, 0);
        SystemClock.setCurrentTimeMillis(1770897600000L);
        ShadowHistoryRecordModule.record(handle, 3, 0, 0, 0);
        idle(100);
        TestHisDevModule.SensorDev dev = (TestHisDevModule.SensorDev) UiShareData.sApiFactory.getDev(handle);
        IHisRecdUI<ClibMcbHisRecdItem> ui = dev.getHisRecdUiInterface();
        assertTrue(ui.startForceQuery());
        idle(500);
        assertEquals(2, ui.getAllHisItems().size());

        // the home-style page's data UI gives each date its own group
        List<BaseGroupHolderData> groups = new HomeHisRecdDataUI().parseFilterData2UI(null,
                (IHisRecdParser) dev.getHisRecdItemParser(), (List) ui.getAllHisItems(), 0);
        assertEquals(2, groups.size());
        assertEquals(1, groups.get(0).getChildList().size());
        assertEquals(1, groups.get(1).getChildList().size());
    }

    @Test
    public void historyMenuPageListsTheHistoryDevices() {
        // startFragment only records an activity intent; open builds the activity from it.
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CommHistorySetsFragment.class, new Bundle());
        SimpleActivity activity = open();
        // texts joins the text of every visible TextView with '|', so contains checks work across
        // the whole screen.
        String shown = HistoryRecordTest.texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Door sensor"));
        assertTrue(shown, shown.contains("Window sensor"));

        // a row opens that device's history page
        View row = find(activity.getWindow().getDecorView(), "Door sensor");
        assertNotNull(row);
        ((View) row.getParent()).performClick();
        idle(100);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        SimpleActivity page = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle(500);
        // The door sensor is a SensorDev, whose gotoHisRecdPage shows CommHistoryRecordFragment.
        assertTrue(page.getFragment() instanceof CommHistoryRecordFragment);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null. Unlike collect it does not skip hidden views.
     */
    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsShowKeepDaysAndClearTheHistory() {
        int handle = ClibStandIn.get().deviceBySn(901).handle;
        ShadowHistoryRecordModule.record(handle, 1, 0, 0, 0);
        idle(100);
        // With a null data type the factory still builds and stores the handle's UI in the agent;
        // the agent's copy is read back to confirm the single record was saved.
        assertTrue(HistoryRecordModule.createNormalHisRecdUIImpl(handle, false, false, null).startForceQuery());
        idle(500);
        List<ClibMcbHisRecdItem> stored = HistoryRecordAgent.getInstance().<ClibMcbHisRecdItem>getHisRecdUI(handle).getAllHisItems();
        assertEquals(1, stored.size());

        ShareData.sAppConfigHelper.setHistoryRecordTerm(60);
        Bundle args = new Bundle();
        args.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CommHistorySettingFragment.class, args);
        SimpleActivity activity = open();
        String shown = HistoryRecordTest.texts(activity.getWindow().getDecorView());
        // The settings page shows the 60-day keep term set just above.
        assertTrue(shown, shown.contains("60 days"));

        // Clearing finishes off the main looper, so the loop alternates 200 ms of looper time with
        // 50 ms of real time. It stops once the agent no longer holds the handle's UI, for at most
        // 50 rounds, and a final idle lets the page redraw.
        activity.findViewById(R.id.ll_history_record_clear).performClick();
        for (int i = 0; i < 50 && HistoryRecordAgent.getInstance().containHisRecdUI(handle); i++) {
            idle(200);
            SystemClock.sleep(50);
        }
        idle(5000);
        assertFalse(HistoryRecordAgent.getInstance().containHisRecdUI(handle));
        // Besides dropping the UI, the clear must leave no ClibMcbHisRecdItem rows in the
        // database.
        assertTrue(LocalDBManager.getManager().getDbInterface()
                .findAll(com.galaxywind.xutils.sqlite.Selector.from(ClibMcbHisRecdItem.class)).isEmpty());
        // The screen text is read again after clearing, so the "0K" check sees the redrawn page.
        shown = HistoryRecordTest.texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("0K"));
    }
}
