/*
 * Checks three base-page behaviours inside SimpleActivity instances built by Robolectric. MsgPage
 * records the local messages it receives, and OtherMsgPage is a second class that messages can
 * target. A same-level message reaches the pages in the sender's activity, including the sender,
 * but not a page in another activity, and mTo narrows delivery to one class. Other tests check the
 * permission request's granted and denied callbacks, the list page's empty hint, and the run
 * counts of postLoopTimes and postLoop against the main looper's clock.
 */
package com.galmevo.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.msg.Message;
import com.galmevo.base.permission.Permission;
import com.galmevo.base.permission.WuPermission;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Rules of the page base the jobs rest on: same-level local messages, the permission request
 * (settings page's microphone switch) and the repeating posts of config pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentRulesTest {

    /** A page that records the local messages it receives. */
    public static class MsgPage extends BaseTabFragmentPageTest.NamePage {
        final List<String> mGot = new ArrayList<>();

        @Override
        public boolean handleLocalMessage(@NonNull Message msg) {
            // Records "action<sender" using the sender's simple name. mFrom holds a class name,
            // and the text after the last '$' drops the outer class, so
            // "BaseFragmentRulesTest$MsgPage" gives "MsgPage"; with no '$', the index is -1 and
            // the whole name is kept.
            mGot.add(msg.mAction + "<" + msg.mFrom.substring(msg.mFrom.lastIndexOf('$') + 1));
            // Returning true marks the message as handled.
            return true;
        }
    }

    /** Same page class under another name, to address it with mTo. */
    public static class OtherMsgPage extends MsgPage {
    }

    /** A list page with no data of its own. */
    public static class ListPage extends BaseListFragment {
        @Override
        protected void initField() {
        }

        @Override
        protected boolean initDatas() {
            return true;
        }
    }

    @Before
    public void setUp() {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
    }

    private SimpleActivity open(Class<? extends BaseFragment> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // startFragment only starts an activity; building SimpleActivity from the recorded intent
        // creates and sets up the page.
        SimpleActivity.startFragment(app, cls, new Bundle());
        return Robolectric.buildActivity(SimpleActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void sameLevelMessageStaysInItsActivityAndHonoursTo() {
        SimpleActivity a1 = open(MsgPage.class);
        MsgPage p1 = (MsgPage) a1.getFragment();
        // a second page in the same activity (as a tab sibling would be)
        OtherMsgPage sibling = new OtherMsgPage();
        sibling.setArguments(new Bundle());
        // commitNow attaches the sibling synchronously, before any message is sent.
        a1.getSupportFragmentManager().beginTransaction().add(R.id.fmwk_activity_container, sibling).commitNow();
        MsgPage p2 = (MsgPage) open(MsgPage.class).getFragment();

        Message msg = p1.buildSameLevelMessage();
        msg.mAction = "stop";
        p1.sendLocalMessage(msg);
        // The sender counts as a receiver: p1 gets its own message once.
        assertEquals(1, p1.mGot.size());
        assertEquals("[stop<MsgPage]", sibling.mGot.toString());
        assertTrue(p2.mGot.isEmpty());

        Message to = p1.buildSameLevelMessage();
        to.mAction = "only";
        to.mTo = OtherMsgPage.class.getName();
        // With mTo set to OtherMsgPage only the sibling receives it, so p1 stays at 1 and the
        // sibling rises to 2.
        p1.sendLocalMessage(to);
        assertEquals(1, p1.mGot.size());
        assertEquals(2, sibling.mGot.size());
    }

    @Test
    public void permissionGrantedDeniedAndAlreadyGranted() {
        Fragment page = open(MsgPage.class).getFragment();
        final List<String> calls = new ArrayList<>();
        View.OnClickListener ok = v -> calls.add("granted");
        View.OnClickListener no = v -> calls.add("denied");

        WuPermission.requestDynamicPermissions(page, R.string.fmwk_permission_msg, ok, no, null, Permission.MICROPHONE);
        // Runs the posted work that adds the request fragment as a child of the page.
        ShadowLooper.idleMainLooper();
        Fragment request = page.getChildFragmentManager().getFragments().get(0);
        // Delivers a RECORD_AUDIO denial straight to the request fragment under its request code,
        // in place of the system dialog.
        request.onRequestPermissionsResult(0x3F1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[denied]", calls.toString());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission is already granted, so the ok listener runs at once, without the looper
        // being idled.
        WuPermission.requestDynamicPermissions(page, R.string.fmwk_permission_msg, ok, no, null, Permission.MICROPHONE);
        assertEquals("[denied, granted]", calls.toString());
    }

    @Test
    public void listPageShowsEmptyHintOnlyWithoutData() {
        SimpleActivity activity = open(ListPage.class);
        ListPage page = (ListPage) activity.getFragment();
        View empty = activity.findViewById(R.id.fmwk_list_fragment_empty_container);

        page.updateListDatas(new ArrayList<com.galmevo.view.recyview.BaseHolderData>());
        assertEquals(View.VISIBLE, empty.getVisibility());

        List<com.galmevo.view.recyview.BaseHolderData> items = new ArrayList<>();
        com.galmevo.view.dialog.popmenu.PopMenuData item = new com.galmevo.view.dialog.popmenu.PopMenuData();
        item.mItem = new com.galmevo.view.dialog.popmenu.PopMenuItem("row");
        items.add(item);
        page.updateListDatas(items);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, page.getListAdapter().getItemCount());
    }

    @Test
    public void postLoopTimesRunsTheGivenNumberOfTimes() {
        BaseFragment page = open(MsgPage.class).getFragment();
        final int[] runs = {0};
        // 10 s is far longer than three 1000 ms periods, so exactly three runs shows that the
        // count ends the loop.
        page.postLoopTimes(() -> runs[0]++, 1000, 1000, 3);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(3, runs[0]);

        final int[] loops = {0};
        Runnable r = () -> loops[0]++;
        page.postLoop(r, 0, 500);
        // With no first delay and a 500 ms period, 1100 ms covers runs at 0, 500 and 1000 ms;
        // after removePost, the further 5 s adds none.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        page.removePost(r);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(3, loops[0]);
    }
}
