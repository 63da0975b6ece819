package com.galmevo.community.tm.event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The TM dictionary cache takes a value set on the LAN side through the summary query
 * and the data query; a newer value replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTmDictManagerTest {
    /** summary, then the data of the keys the summary shows as new */
    private static void sync(UserTmDictManager m) {
        assertTrue(m.startQuerySummary());
        m.doTmDictSummary(0);
        m.doTmDictData(0);
    }

    @Test
    public void valueArrivesThroughSummaryAndData() {
        UserTmDictManager m = UserTmDictManager.geManager();
        m.cleanAll();
        assertTrue(m.setTmDictData("dev_1600", "Lamp"));
        assertNull(m.getValueText("dev_1600"));
        sync(m);
        assertEquals("Lamp", m.getValueText("dev_1600"));
        assertEquals(1, m.getSummaryKeys().size());

        assertTrue(m.setTmDictData("dev_1600", "Desk lamp"));
        sync(m);
        assertEquals("Desk lamp", m.getValueText("dev_1600"));
        assertFalse(m.setTmDictData("", "x"));
    }
}
