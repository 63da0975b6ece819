/*
 * Tests the entity database that StoreManager opens by file name. It saves three HisItem rows,
 * finds them by terms given as column, operator and value, updates one row by its id, and deletes
 * by a WhereBuilder condition before clearing the table. One description holds quote and SQL text
 * and is read back unchanged.
 */
package com.galmevo.wukit.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galaxywind.xutils.sqlite.Selector;
import com.galaxywind.xutils.sqlite.WhereBuilder;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The entity database: rows found by parameterised terms, updated by id, deleted by condition.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBStoreTest {
    /**
     * The queries refer to the columns as c_sn, c_type and c_time. mId is filled in on rows that
     * are read back, so saveOrUpdate can find them again.
     */
    public static class HisItem {
        public long mId;
        public long mSn;
        public int mType;
        public int mTime;
        public String mDesc;
    }

    private static HisItem item(long sn, int type, int time) {
        HisItem h = new HisItem();
        h.mSn = sn;
        h.mType = type;
        h.mTime = time;
        // The quote and SQL text must be stored and read back as plain data, with the table still
        // intact for the later counts.
        h.mDesc = "x'; DROP TABLE HisItem; --";
        return h;
    }

    @Test
    public void findUpdateDelete() {
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        IDBStore db = StoreManager.getInstance().getCustomDataBaseInterface("test.db");
        // Rows: (sn 1, type 1, time 10), (sn 1, type 2, time 20) and (sn 2, type 1, time 30).
        assertTrue(db.saveOrUpdateAll(Arrays.asList(item(1, 1, 10), item(1, 2, 20), item(2, 1, 30))));

        // Serial number 1 matches two rows. The first row returned has time 20, so a true flag to
        // orderBy sorts c_time in descending order.
        List<HisItem> rows = db.findAll(Selector.from(HisItem.class).expr("c_sn", "=", 1L)
                .orderBy("c_time", true));
        assertEquals(2, rows.size());
        assertEquals(20, rows.get(0).mTime);
        assertEquals("x'; DROP TABLE HisItem; --", rows.get(0).mDesc);
        // The int array becomes the IN list. Types 2 or 1 with a time above 15 match the rows with
        // times 20 and 30, giving 2.
        assertEquals(2, db.count(Selector.from(HisItem.class).expr("c_type", "IN", new int[]{2, 1})
                .and("c_time", ">", 15)));

        // The row read back carries its id, so saving it after the change updates that row in
        // place. The count stays 3 and no row has time 10 any more.
        HisItem first = db.findFirst(Selector.from(HisItem.class).expr("c_time", "=", 10));
        first.mTime = 11;
        assertTrue(db.saveOrUpdate(first));
        assertEquals(3, db.count(Selector.from(HisItem.class)));
        assertNull(db.findFirst(Selector.from(HisItem.class).expr("c_time", "=", 10)));

        // Only the row with sn 1 and type 2 matches, which leaves 2 rows.
        assertTrue(db.deleteAll(HisItem.class, WhereBuilder.b("c_sn", "=", 1L).and("c_type", "=", 2)));
        assertEquals(2, db.count(Selector.from(HisItem.class)));
        assertTrue(db.clearAll());
        assertEquals(0, db.count(Selector.from(HisItem.class)));
    }
}
