/*
 * Helpers for air-conditioner page tests on a Phone. start clears the static SDK state, loads the
 * devices JSON into ClibStandIn, registers the named modules, starts the SDK and runs the looper
 * for 4000 ms. page, shows and tapCtrl then inspect or drive whatever activity is on top, so start
 * must be called first. tapCtrl relies on findCtrl, which walks the view tree depth-first and
 * matches RecyclerView rows by their bound data rather than by their text.
 */
package com.galmevo.commonaircon;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventDispatcher;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the air-conditioner pages: starts the SDK stand-in with a devices JSON and the
 * given modules, and touches the 6.0 control grid's items (they show no text, only the control
 * type in their data).
 */
public final class AcPages {
    private AcPages() {
    }

    /**
     * The dispatcher and data manager are replaced before share data is initialised, so nothing
     * from an earlier test carries over. Modules are registered before startSdk, and the final
     * settle runs the start-up work posted to the looper before the caller looks at pages.
     */
    public static void start(Phone phone, String devices, String... modules) {
        ClibStandIn.load(devices);
        // pages of an earlier test stay registered in the static dispatcher; start with a new one
        ShareData.sKitEventDispatcher = new KitEventDispatcher();
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(modules);
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        phone.settle(4000);
    }

    /**
     * Returns the fragment hosted by the top activity. The result is null when the top is not a
     * SimpleActivity, which includes no activity at all, because instanceof is false for null.
     */
    public static BaseFragment page(Phone phone) {
        Activity top = phone.topActivity();
        return top instanceof SimpleActivity ? ((SimpleActivity) top).getFragment() : null;
    }

    /**
     * True when any rendered screen line contains the text as a substring, so "Step 1" also
     * matches a line reading "Step 1 of 3".
     */
    public static boolean shows(Phone phone, String text) {
        for (String line : phone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** touches the grid item whose data carries the control type */
    public static void tapCtrl(Phone phone, int ctrlType) {
        View item = findCtrl(phone.topActivity().getWindow().getDecorView(), ctrlType);
        assertNotNull("control item " + ctrlType, item);
        // The touch is aimed at the centre of the item's visible rectangle in window coordinates.
        // It is dispatched from the root view, so it goes through normal hit testing as a real
        // finger would.
        Rect r = new Rect();
        item.getGlobalVisibleRect(r);
        long down = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0);
        item.getRootView().dispatchTouchEvent(ev);
        // Idling the main looper for 60 ms between down and up lets the posted press handling run,
        // while keeping the gesture well short of a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // The up event reuses the down time, so both events belong to one gesture.
        ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0);
        item.getRootView().dispatchTouchEvent(ev);
    }

    /**
     * A RecyclerView's attached rows are checked first for a visible BaseHolder whose bound data's
     * mOriData equals the control type boxed as an Integer. Otherwise every child is searched in
     * order and the first match wins, and null means no match. Rows scrolled off screen are not
     * children, so they are never found.
     */
    static View findCtrl(View v, int ctrlType) {
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            for (int i = 0; i < rv.getChildCount(); i++) {
                RecyclerView.ViewHolder h = rv.getChildViewHolder(rv.getChildAt(i));
                if (h instanceof BaseHolder && ((BaseHolder<?>) h).getBindData() != null
                        && Integer.valueOf(ctrlType).equals(((BaseHolder<?>) h).getBindData().mOriData)
                        && rv.getChildAt(i).isShown()) {
                    return h.itemView;
                }
            }
        }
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
}
