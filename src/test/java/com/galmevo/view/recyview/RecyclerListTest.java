/*
 * Puts a RecyclerView with a vertical LinearLayoutManager into a themed activity and fills it
 * through the adapters from SimpleAdapterHelper. Each test hands the adapter its row data, then
 * measures and lays out the list by hand so the rows are bound and become children. Row views are
 * then clicked or checked directly. The tests cover binding of text, next and check rows, click
 * and check callbacks, collapsing and expanding a group's children, and rebinding a row after its
 * data changes.
 */
package com.galmevo.view.recyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The list framework binds setting rows from their data and hands row clicks to the
 * data's listener; a check row writes its new state back; the expandable adapter shows a group's
 * children only while it is expanded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerListTest {
    /**
     * Rebuilt in setUp before each test, so no rows carry over between tests.
     */
    private RecyclerView mList;

    @Before
    public void setUp() {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        WuThemeManager.getManager().setSupportThemeStyle(WuThemeStyle.WHITE, WuThemeStyle.LIGHT);
        WuThemeManager.getManager().changeTheme(WuThemeStyle.WHITE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        mList = new RecyclerView(activity);
        mList.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(mList);
    }

    /**
     * The list only creates and binds children during measure and layout; 720x1280 leaves room for
     * every row used here.
     */
    private void layout() {
        mList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 720, 1280);
    }

    @Test
    public void rowsBindAndClickReachesListener() {
        final List<Object> clicked = new ArrayList<>();
        IItemClickListener<BaseHolderData> listener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData data) {
                clicked.add(data);
            }
        };
        SimpleTextData text = new SimpleTextData();
        text.title = "Device info";
        text.rightDesc = "v1.2";
        SimpleNextData next = new SimpleNextData();
        next.title = "Check upgrade";
        next.rightDesc = "latest";
        // Only this row gets the click listener, so the single recorded click must be this exact
        // object.
        next.mItemClickListener = listener;
        final SimpleCheckData check = new SimpleCheckData();
        check.title = "Child lock";
        check.checked = false;
        final List<Boolean> checkStates = new ArrayList<>();
        // The listener receives the CheckBox itself, so it can read the state after the toggle.
        check.checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStates.add(((CheckBox) v).isChecked());
            }
        };
        List<BaseHolderData> rows = new ArrayList<>();
        rows.add(text);
        rows.add(next);
        rows.add(check);

        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerAdapter();
        mList.setAdapter(adapter);
        // Hands the rows to the adapter; they become views only once layout runs.
        adapter.updateAndNotifyData(rows);
        layout();

        // All three rows fit in 1280px, so each one is a child at its list position.
        assertEquals(3, mList.getChildCount());
        TextView title = mList.getChildAt(0).findViewById(R.id.view_recv_item_text);
        assertEquals("Device info", title.getText().toString());
        TextView right = mList.getChildAt(1).findViewById(R.id.txt_recv_item_right_desc);
        assertEquals("latest", right.getText().toString());

        mList.getChildAt(1).performClick();
        assertEquals(1, clicked.size());
        assertSame(next, clicked.get(0));

        // a tap on the check row toggles the box and writes the state into the data
        mList.getChildAt(2).performClick();
        // Both the data and the listener see the new state (true), so the toggle happens before
        // the listener runs.
        assertTrue(check.checked);
        assertEquals(1, checkStates.size());
        assertTrue(checkStates.get(0));
    }

    /** Group row of the test: a plain header with the base expand behaviour. */
    public static class TestGroupData extends BaseGroupHolderData {
        /**
         * Reuses the simple text row layout as the group header.
         */
        @Override
        public int getLayoutId() {
            return R.layout.bsvw_recv_item_simple_text;
        }

        /**
         * Both callbacks are empty, so any change in the item count comes from the base group
         * behaviour alone.
         */
        public static class TestGroupHolder extends BaseGroupHolder<TestGroupData> {
            public TestGroupHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void onGroupExpanded(TestGroupData data) {
            }

            @Override
            public void onGroupCollapsed(TestGroupData data) {
            }
        }
    }

    @Test
    public void groupClickCollapsesAndExpandsChildren() {
        TestGroupData group = new TestGroupData();
        group.setSupportExpand(true);
        // Starting expanded, the adapter lists the group plus its 2 children: 3 items.
        group.setExpanded(true);
        for (int i = 0; i < 2; i++) {
            SimpleTextData child = new SimpleTextData();
            child.title = "child " + i;
            group.addChildList(child);
        }
        List<BaseHolderData> rows = new ArrayList<>();
        rows.add(group);
        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerExpandableAdapter();
        mList.setAdapter(adapter);
        adapter.updateAndNotifyData(rows);
        layout();
        assertEquals(3, adapter.getItemCount());

        // Clicking the header collapses the group, leaving only the header (1 item).
        mList.getChildAt(0).performClick();
        layout();
        assertEquals(1, adapter.getItemCount());
        assertTrue(!group.isExpanded());

        mList.getChildAt(0).performClick();
        layout();
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void notifyDataChangedRebindsTheRow() {
        SimpleTextData text = new SimpleTextData();
        text.title = "old";
        List<BaseHolderData> rows = new ArrayList<>();
        rows.add(text);
        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerAdapter();
        mList.setAdapter(adapter);
        adapter.updateAndNotifyData(rows);
        layout();

        // Changing the field alone leaves the bound view as it was; notifyDataChanged asks for a
        // rebind, which the next layout carries out.
        text.title = "new";
        text.notifyDataChanged();
        layout();
        TextView title = mList.getChildAt(0).findViewById(R.id.view_recv_item_text);
        assertEquals("new", title.getText().toString());
    }
}
