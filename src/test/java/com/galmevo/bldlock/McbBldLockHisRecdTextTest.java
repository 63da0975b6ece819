/*
 * Checks the text McbBldLockHisRecdParser produces for hand-built history records. Before each
 * test, setUp builds fresh ShareData and UiShareData and gives the parser handle 0.
 */
package com.galmevo.bldlock;

import android.app.Application;

import com.galmevo.base.api.UiShareData;
import com.galmevo.bldlock.impl.McbBldLockHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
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
 * The BLD lock's history records read as who opened the door and how, or which alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class McbBldLockHisRecdTextTest {
    McbBldLockHisRecdParser mParser;

    @Before
    public void setUp() {
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        mParser = new McbBldLockHisRecdParser();
        mParser.setHandle(0);
    }

    /**
     * Each int is narrowed to a byte, so values above 0x7F wrap: 0xFF is stored as -1.
     */
    static ClibMcbHisRecdItem item(int... curve) {
        ClibMcbHisRecdItem item = new ClibMcbHisRecdItem();
        item.mCurve = new byte[curve.length];
        for (int i = 0; i < curve.length; i++) {
            item.mCurve[i] = (byte) curve[i];
        }
        return item;
    }

    @Test
    public void openedByFingerprintNamesTheFingerprint() {
        // The two middle bytes are read high byte first: 0x01 * 256 + 0x02 = 258, and 0x00, 0x01
        // gives 1.
        assertEquals("Opened by Fingerprint 258", mParser.parseHisItemDesc(item(0x0B, 0x01, 0x02, 0)));
        assertEquals("Opened by Card 1", mParser.parseHisItemDesc(item(0x0E, 0x00, 0x01, 0)));
    }

    @Test
    public void alarmsAndShortRecords() {
        assertEquals("Alarm: Lock forced", mParser.parseHisItemDesc(item(0x11, 0x05, 0, 0)));
        assertEquals("Alarm: 3 wrong tries", mParser.parseHisItemDesc(item(0x11, 0x0B, 3, 0)));
        // A record of only two bytes yields null rather than text.
        assertNull(mParser.parseHisItemDesc(item(0x0B, 0x01)));
    }
}
