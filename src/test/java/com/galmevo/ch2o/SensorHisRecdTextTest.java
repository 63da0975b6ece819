package com.galmevo.ch2o;

import android.app.Application;

import com.galmevo.base.api.UiShareData;
import com.galmevo.ch2o.impl.Ch2oHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.multisensor3.impl.MulSensor3HisRecdParser;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The CH2O sensor's and the 3-in-1 detector's history records read as texts (no
 * module of the project registers either device, so their parsers are read directly).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorHisRecdTextTest {
    @Before
    public void setUp() {
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
    }

    /** "back to normal" is kept and read; an unknown type is dropped */
    @Test
    public void ch2oHistory() {
        Ch2oHisRecdParser parser = new Ch2oHisRecdParser();
        ClibMcbHisRecdItem item = new ClibMcbHisRecdItem();
        item.mType = 8;
        item.mTimeStamp = (int) (System.currentTimeMillis() / 1000L);
        assertEquals("Back to normal", parser.parseHisItemDesc(item));
        item.mType = 40;
        assertNull(parser.checkHisItem(item));
    }

    /** A gas alarm and a sensor fault of the 3-in-1 detector */
    @Test
    public void mul3History() {
        MulSensor3HisRecdParser parser = new MulSensor3HisRecdParser(0);
        ClibTmGHisRecdItem item = new ClibTmGHisRecdItem();
        item.mType = MulSensor3HisRecdParser.TYPE_JD_3IN1_ALARM_GAS;
        assertEquals("Gas alarm", parser.parseHisItemDesc(item));
        item.mType = MulSensor3HisRecdParser.TYPE_JD_3IN1_FAULT_CO;
        assertEquals("Sensor fault", parser.parseHisItemDesc(item));
    }
}
