/*
 * Robolectric tests of the history module for a simulated WiFi sensor (sn 801) and an offline one
 * (sn 802), both built by TestHisDevModule. setUp boots the SDK with both modules, stores the
 * online sensor's handle, and empties the agent and local database. Records are added through
 * ShadowHistoryRecordModule and reach a history UI either by startForceQuery or by the device's
 * notice while a query runs; in both cases the main looper must be idled first. The remaining
 * tests check the module's entry points and return codes, CommMcbHisRecdParser texts, and how the
 * keep-days setting filters stored rows. texts and collect read a page's visible text and are
 * shared with HistoryPagesTest.
 */
package com.galmevo.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.api.impl.McbHisRecdAgentUIImpl;
import com.galmevo.history.api.impl.TimestampHisRecdUIImpl;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.history.event.HisRecdEventMapper;
import com.galmevo.history.storage.LocalDBManager;
import com.galmevo.history.ui.CommHistoryRecordFragment;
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
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.clib.ClibStandIn;
import host.clib.ShadowHistoryRecordModule;

/**
 * The history module, a device's history page over the records the stand-in SDK
 * keeps for the simulated device, the parsers' texts and the rules of the local history database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryRecordTest {
    /**
     * Both devices are subtype 113 exttype 2, so both become SensorDev. Sn 802 is offline and
     * exists only for the offline checks.
     */
    private static final String DEVICES = "{\"devices\":["
            + "{\"sn\":801,\"name\":\"Door sensor\",\"subtype\":113,\"exttype\":2,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":802,\"name\":\"Window sensor\",\"subtype\":113,\"exttype\":2,\"online\":false,\"added\":true,\"info\":{}}]}";

    /**
     * Handle of sn 801, read in setUp after the SDK has started and the looper has idled.
     */
    private int mHandle;

    @Before
    public void setUp() {
        // the phone's clock on a real date (history times before 2000 count as unsynced)
        SystemClock.setCurrentTimeMillis(1765800000000L);
        ClibStandIn.load(DEVICES);
        // device infos of other tests' simulated devices (same handles, other types) are dropped
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{HistoryRecordModule.class.getName(),
                TestHisDevModule.class.getName()});
        // startSdk comes after module init, and the 4-second idle lets startup tasks run before
        // the handle is read.
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        idle(4000);
        mHandle = ClibStandIn.get().deviceBySn(801).handle;
        // each test starts without history
        HistoryRecordAgent.getInstance().releaseAll();
        LocalDBManager.getManager().getDbInterface().clearAll();
    }

    @After
    public void tearDown() {
        // Replacing the data manager keeps this class's device infos from leaking into later
        // tests.
        ShareData.sDataManager = new KitDataManager();
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within the given span of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void historyPageShowsTheRecordsTheDeviceReported() {
        // Both records exist before the page opens, so its first query must return them.
        ShadowHistoryRecordModule.record(mHandle, 1, 0, 0, 0);
        ShadowHistoryRecordModule.record(mHandle, 3, 0, 0, 0);

        Application app = RuntimeEnvironment.getApplication();
        // SensorDev.gotoControlPage ignores exec and opens CommHistoryRecordFragment for this
        // handle, which records an intent instead of starting an activity.
        UiShareData.sApiFactory.getDev(mHandle).gotoControlPage(app, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle(500);
        assertTrue(activity.getFragment() instanceof CommHistoryRecordFragment);

        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Vibration detected"));
        assertTrue(shown, shown.contains("Low battery"));

        // a new record while the page is open reaches the list
        ShadowHistoryRecordModule.record(mHandle, 1, 0, 0, 0);
        idle(4000);
        IHisRecdUI<ClibMcbHisRecdItem> ui = HistoryRecordAgent.getInstance().getHisRecdUI(mHandle);
        assertEquals(3, ui.getAllHisItems().size());
        assertEquals(3, ui.getAllHisItems().get(0).mIndex);
    }

    @Test
    public void moduleRegistersTheEventMapperAndCleansRemovedDevices() {
        ShadowHistoryRecordModule.record(mHandle, 1, 0, 0, 0);
        // With the third argument false the factory returns the time-based TimestampHisRecdUIImpl;
        // with it true (see the batch test) it returns McbHisRecdAgentUIImpl.
        IHisRecdUI<ClibMcbHisRecdItem> ui = HistoryRecordModule.createNormalHisRecdUIImpl(mHandle, false, false,
                HisRecdDataType.MCB_DETECT);
        assertTrue(ui instanceof TimestampHisRecdUIImpl);
        assertTrue(ui.startForceQuery());
        idle(500);
        assertEquals(1, ui.getAllHisItems().size());
        // The one fetched record counts as unread until clearUnReadCount resets the count to 0.
        assertEquals(1, ui.getUnReadCount());
        assertTrue(ui.clearUnReadCount());
        assertEquals(0, ui.getUnReadCount());

        // the same mode reuses the agent's impl
        assertTrue(ui == HistoryRecordModule.createNormalHisRecdUIImpl(mHandle, false, false, HisRecdDataType.MCB_DETECT));

        // clearing the device (as when it is removed) deletes its history
        assertTrue(HistoryRecordAgent.getInstance().clearHisItems(UiShareData.sApiFactory.getDev(mHandle)));
        // clearHisItems drops the agent's UI for the handle. The next factory call builds a new
        // impl, and that impl finds no stored items.
        assertFalse(HistoryRecordAgent.getInstance().containHisRecdUI(mHandle));
        IHisRecdUI<ClibMcbHisRecdItem> again = HistoryRecordModule.createNormalHisRecdUIImpl(mHandle, false, false,
                HisRecdDataType.MCB_DETECT);
        assertTrue(again.getAllHisItems().isEmpty());

        HisRecdEventMapper mapper = new HisRecdEventMapper();
        // The mapper turns event 1286 into HE_HIS_ITEMS_UPDATED for this handle and returns
        // EVENT_DROP for 1290.
        assertEquals(HisRecdEventMapper.HE_HIS_ITEMS_UPDATED, mapper.doMapEvent(1286, mHandle));
        assertEquals(HisRecdEventMapper.EVENT_DROP, mapper.doMapEvent(1290, mHandle));
    }

    @Test
    public void indexedDeviceFetchesItsRecordsInBatches() {
        for (int i = 0; i < 5; i++) {
            // i = 0 to 4 gives types 1, 3, 1, 3, 1, so the newest record (index 5) has type 1.
            ShadowHistoryRecordModule.record(mHandle, i % 2 == 0 ? 1 : 3, 0, 0, 0);
        }
        idle(100);
        // a device with record indexes: CommMcbHisRecdUIImpl asks 3 records at a time from index 1
        IHisRecdUI<ClibMcbHisRecdItem> ui = HistoryRecordModule.createNormalHisRecdUIImpl(mHandle, false, true,
                HisRecdDataType.MCB_DETECT);
        assertTrue(ui instanceof McbHisRecdAgentUIImpl);
        assertTrue(ui.startForceQuery());
        // At 3 records per request from index 1, five records take two requests (1–3, then 4–5),
        // both done within this idle.
        idle(1000);
        List<ClibMcbHisRecdItem> items = ui.getAllHisItems();
        assertEquals(5, items.size());
        assertEquals(5, items.get(0).mIndex);
        assertEquals(1, items.get(0).mType);

        // a later record is fetched on the device's notice
        ShadowHistoryRecordModule.record(mHandle, 1, 0, 0, 0);
        idle(1000);
        // Without another startForceQuery the sixth record arrives through the running query;
        // stopQuery then ends it so it does not outlive the test.
        assertEquals(6, ui.getAllHisItems().size());
        ui.stopQuery();
    }

    @Test
    public void offlineOrUnknownDeviceIsNotQueried() {
        int offline = ClibStandIn.get().deviceBySn(802).handle;
        // Raw query return codes: RS_OFFLINE for an offline handle and RS_INVALID_HANDLE for
        // 0x7777, which no loaded device has.
        assertEquals(ClibStandIn.RS_OFFLINE, HistoryRecordModule.jniCommQueryHistory(offline, 0, 10, 0));
        assertEquals(ClibStandIn.RS_INVALID_HANDLE, HistoryRecordModule.jniCommQueryHistory(0x7777, 0, 10, 0));
        // a time range that ends before it starts
        assertEquals(ClibStandIn.RS_INVALID_PARAM, HistoryRecordModule.jniCommQueryHistory(mHandle, 10, 0, 0));
        // For an offline device the factory still returns an impl, but startForceQuery refuses to
        // start and returns false.
        assertFalse(HistoryRecordModule.createNormalHisRecdUIImpl(offline, false, false, HisRecdDataType.MCB_DETECT)
                .startForceQuery());
    }

    @Test
    public void commonParserTextsPerRecordKind() {
        CommMcbHisRecdParser parser = new CommMcbHisRecdParser();
        ClibMcbHisRecdItem item = new ClibMcbHisRecdItem();
        // The time is set to now so that checkHisItem, tested last, has a synced time to compare
        // against.
        item.mTimeStamp = (int) (System.currentTimeMillis() / 1000L);
        item.mType = 1;
        assertEquals("Vibration detected", parser.parseHisItemDesc(item));
        HisRecordLvItemData row = parser.parseHisItemLv(item);
        assertEquals("Alarm", row.itemTypeDesc);
        item.mType = 3;
        assertEquals("Low battery", parser.parseHisItemDesc(item));
        assertEquals("Battery", parser.parseHisItemLv(item).itemTypeDesc);
        item.mType = 7;
        // Type 7 has no text, so both the description and the list row are null.
        assertNull(parser.parseHisItemDesc(item));
        assertNull(parser.parseHisItemLv(item));
        // a time before 2000 is marked unsynced
        item.mTimeStamp = 1000;
        // 1000 seconds after the epoch is before 2000, so checkHisItem marks the time as -1.
        assertEquals(-1, parser.checkHisItem(item).mTimeStamp);
    }

    @Test
    public void databaseDropsRecordsOlderThanTheKeepDays() {
        // Rows are saved straight into the database; the UI applies the keep term each time
        // getAllHisItems is called.
        ShareData.sAppConfigHelper.setHistoryRecordTerm(30);
        TimestampHisRecdUIImpl ui = (TimestampHisRecdUIImpl) HistoryRecordModule.createNormalHisRecdUIImpl(mHandle,
                false, false, HisRecdDataType.MCB_DETECT);
        // the phone's clock, the one the app reads
        int now = (int) (ShadowSystem.currentTimeMillis() / 1000L);
        List<ClibMcbHisRecdItem> items = new ArrayList<>();
        items.add(item(1, now - 40 * 86400));
        items.add(item(2, now - 10 * 86400));
        // With a 30-day term the rows 40, 10 and 0 days old leave two (indexes 2 and 3), newest
        // first, so index 3 comes first. With 7 days only the row made now remains.
        items.add(item(3, now));
        assertTrue(LocalDBManager.getManager().getDbInterface().saveOrUpdateAll(items));
        assertEquals(2, ui.getAllHisItems().size());
        assertEquals(3, ui.getAllHisItems().get(0).mIndex);

        ShareData.sAppConfigHelper.setHistoryRecordTerm(7);
        assertEquals(1, ui.getAllHisItems().size());
    }

    /**
     * Rows use sn 801, the device behind mHandle, and are marked valid, so the UI for mHandle
     * reads them.
     */
    private static ClibMcbHisRecdItem item(int index, int time) {
        ClibMcbHisRecdItem item = new ClibMcbHisRecdItem();
        item.mSn = 801;
        item.mIndex = index;
        item.mTimeStamp = time;
        item.mType = 1;
        item.mValid = true;
        return item;
    }

    /**
     * Package-private so HistoryPagesTest can reuse it; returns every visible TextView text
     * followed by '|'.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden view (INVISIBLE or GONE) is skipped along with all its children, so text on
        // hidden parts of the page is never collected.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
