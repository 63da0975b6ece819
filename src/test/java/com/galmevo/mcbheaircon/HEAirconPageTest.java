package com.galmevo.mcbheaircon;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.mcbheaircon.ui.HEAirconTabFragment;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventDispatcher;
import com.galmevo.wukit.data.KitRs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.time.Duration;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A simulated HE air conditioner under a simulated gateway reaches the device list through
 * McbHEAirconModule, its page opens from the device, and its power key turns it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class HEAirconPageTest {
    /**
     * Gateway 201 is marked added, and both air conditioners hang under it and start switched off:
     * 1212 is online and 1213 is offline, which is what the two tests rely on. HEAirconPowerTest
     * launches the app with this same table.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1212,\"name\":\"Kitchen AC\",\"subtype\":30,\"exttype\":149,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mOnoff\":false}},"
            + "{\"sn\":1213,\"name\":\"Attic AC\",\"subtype\":30,\"exttype\":149,\"gateway\":201,\"online\":false,"
            + "\"info\":{\"mOnoff\":false}}]}";

    /**
     * Prints to standard output with autoflush on.
     */
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    HEAirconSlave start(long sn) {
        ClibStandIn.load(DEVICES);
        // pages of an earlier test stay registered in the static dispatcher; start with a new one
        ShareData.sKitEventDispatcher = new KitEventDispatcher();
        // A fresh data manager keeps device state from a previous test out of this one.
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                CommAirconModule.class.getName(), McbHEAirconModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(sn);
        assertTrue("HE air conditioner in the device list: " + dev, dev instanceof HEAirconSlave);
        return (HEAirconSlave) dev;
    }

    /** touches the control item whose data carries the given control type */
    static void tapCtrl(View root, int ctrlType) {
        // Finds the item, then presses the centre of its visible on-screen rectangle. Both down
        // and up go to the root view so the touch passes through normal dispatch, and the 60 ms
        // idle between them keeps the press short enough to count as a tap rather than a long
        // press.
        View item = findCtrl(root, ctrlType);
        assertNotNull("control item " + ctrlType, item);
        Rect r = new Rect();
        item.getGlobalVisibleRect(r);
        long down = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0);
        item.getRootView().dispatchTouchEvent(ev);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // The up event keeps the down's time as its down time, so the pair forms one gesture.
        ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0);
        item.getRootView().dispatchTouchEvent(ev);
    }

    /**
     * Searches depth-first. It returns the item view of the first RecyclerView holder whose bound
     * data matches, or null when no view in the tree matches, which tapCtrl turns into a failure.
     */
    static View findCtrl(View v, int ctrlType) {
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            for (int i = 0; i < rv.getChildCount(); i++) {
                RecyclerView.ViewHolder h = rv.getChildViewHolder(rv.getChildAt(i));
                // ctrlType is boxed, so equals matches only an Integer mOriData of the same value.
                // Holders without bind data are skipped.
                if (h instanceof BaseHolder && ((BaseHolder<?>) h).getBindData() != null
                        && Integer.valueOf(ctrlType).equals(((BaseHolder<?>) h).getBindData().mOriData)) {
                    return h.itemView;
                }
            }
        }
        // A RecyclerView is also a ViewGroup, so when none of its holders match, its children are
        // searched too, in child order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findCtrl(((ViewGroup) v).getChildAt(i), ctrlType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void powerKeyTurnsTheAirConditionerOn() throws Exception {
        // 1212 is the online unit, and it starts off in DEVICES.
        HEAirconSlave slave = start(1212L);
        assertFalse(slave.getPower());

        slave.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        Activity top = mPhone.topActivity();
        assertNotNull(top);
        // The page is hosted by SimpleActivity; the cast fails if another activity is on top.
        BaseFragment page = ((SimpleActivity) top).getFragment();
        assertTrue(page instanceof HEAirconTabFragment);
        mPhone.printScreen();

        // Control type 2 is the item this test expects to switch power.
        tapCtrl(top.getWindow().getDecorView(), 2);
        // the page refreshes from the device 2 s after its update event
        mPhone.settle(3000);
        assertTrue(ClibStandIn.get().deviceBySn(1212L).info.getBooleanValue("mOnoff"));
        assertTrue(((HEAirconSlave) UiShareData.sApiFactory.getDev(1212L)).getPower());
        mPhone.printScreen();
        // After the refresh, the status text must no longer read Off.
        assertFalse(mPhone.screenLines().toString(), mPhone.screenLines().toString().contains("Off  #ast_status_txt"));
    }

    @Test
    public void offlineUnitRefusesPower() throws Exception {
        HEAirconSlave slave = start(1213L);
        assertEquals(KitRs.clibRsMap(ClibStandIn.RS_OFFLINE), slave.setPower(true));
        mPhone.settle(500);
        assertFalse(ClibStandIn.get().deviceBySn(1213L).info.getBooleanValue("mOnoff"));
    }
}
