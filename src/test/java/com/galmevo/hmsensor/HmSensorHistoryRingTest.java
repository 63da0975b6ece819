/*
 * Loads a gateway and one detector into ClibStandIn, starts the SDK with the history, gateway and
 * SOS modules, and checks that serial SOS comes back as an HmSensorSlave. Two records pushed
 * through ShadowHistoryRecordModule are force-queried and turned into text by the detector's own
 * parser. Then an HmSensor60SettingImpl is bound to the same handle and initialised from the page
 * on top, and it is given a volume-up key. Each step settles mPhone before its assertions read the
 * result.
 */
package com.galmevo.hmsensor;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.hmsensor.dev.HmSensorSlave;
import com.galmevo.hmsensor.impl.HmSensor60SettingImpl;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.sos.SosModule;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import host.clib.ClibStandIn;
import host.clib.ShadowHistoryRecordModule;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A detector (the SOS button is the tree's HmSensorSlave) reports an alarm and a pause;
 * its history reads them with the detector texts; the detectors' ring setting lists the alarm
 * ring and the volume keys raise the alarm volume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class HmSensorHistoryRingTest {
    /**
     * Must match the detector's sn in DEVICES, or getDev returns something that fails the
     * HmSensorSlave check.
     */
    static final long SOS = 100000001527L;
    /**
     * A gateway entry and a detector entry whose gateway field points at it; the detector starts
     * with no alarm, battery 70 and an alarm time interval of 10.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000001526,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":100000001527,\"name\":\"Hall detector\",\"subtype\":30,\"exttype\":38,\"gateway\":100000001526,\"online\":true,"
            + "\"info\":{\"mState\":{\"mIsAlarm\":false,\"mBattery\":70},\"mAlarmTime\":{\"mTimeInterval\":10}}}]}";

    /**
     * Shared driver for settling time, opening pages and reading the top activity; the PrintStream
     * wraps System.out with autoflush, so output appears as the test runs.
     */
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void historyTextsAndRingSetting() throws Exception {
        // Loaded first so the share data, the modules and startSdk all see these two devices.
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // The agent is a singleton, so it is cleared before the modules start.
        HistoryRecordAgent.getInstance().releaseAll();
        // Only these three modules are started; the detector must reach the device list through
        // them.
        ModuleManager.getInstance().initModules(new String[]{HistoryRecordModule.class.getName(),
                McbGwModule.class.getName(), SosModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        // Four seconds let the SDK finish its startup before the detector is looked up.
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(SOS);
        assertTrue("detector: " + dev, dev instanceof HmSensorSlave);
        HmSensorSlave sensor = (HmSensorSlave) dev;

        // the device reports an alarm (type 0) and a pause (type 1)
        ShadowHistoryRecordModule.record(sensor.getHandle(), 0, 1, 0, 0);
        // Both records pass the same other arguments, so only the type tells the two texts apart.
        ShadowHistoryRecordModule.record(sensor.getHandle(), 1, 1, 0, 0);
        mPhone.settle(500);
        IHisRecdUI<ClibMcbHisRecdItem> ui = sensor.getHisRecdUiInterface();
        // The force query only starts the read; the items are taken after another settle.
        assertTrue(ui.startForceQuery());
        mPhone.settle(500);
        IHisRecdParser<ClibMcbHisRecdItem> parser = sensor.getHisRecdItemParser();
        List<String> texts = new ArrayList<>();
        for (ClibMcbHisRecdItem item : ui.getAllHisItems()) {
            texts.add(parser.parseHisItemDesc(item));
        }
        // Exactly two texts: a dropped or duplicated record changes the count, and the list itself
        // is the failure message.
        assertEquals(texts.toString(), 2, texts.size());
        assertTrue(texts.toString(), texts.contains("The detector raised an alarm"));
        assertTrue(texts.toString(), texts.contains("The alarm was paused"));

        // the ring setting of the detectors
        sensor.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        // Opened first because initData below takes the fragment of the activity on top.
        mPhone.settle(1000);
        BaseFragment page = ((SimpleActivity) mPhone.topActivity()).getFragment();
        HmSensor60SettingImpl setting = new HmSensor60SettingImpl();
        setting.setHandle(sensor.getHandle());
        assertTrue(setting.initData(page));
        // Item 1 of the provided list is the ring group; its first child is the seek-bar row.
        SimpleVerticalListData control = (SimpleVerticalListData) setting.provideItemData(null).get(1);
        assertEquals("Alarm ring", ((com.galmevo.view.recyview.data.SeekBarChoseData) control.mGroupList.get(0)).title);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // A known start of 2, so one step up must give exactly 3.
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
        // onKeyDown must report the key as handled before the stream volume is read back.
        assertTrue(setting.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }
}
