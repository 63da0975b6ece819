package host.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.view.custom.CustomWheelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.wakeup.core.WakeupUtil;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.clib.ClibStandIn;
import host.clib.LockStandIn;
import host.clib.SensorStandIn;
import host.clib.SimDevice;

import cn.jpush.android.api.JPushInterface;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in (host side): the phone around the app — the task's activity stack (Robolectric only
 * records started activities, so the phone creates them, applies the launch flags, closes finished
 * ones and hands results back), the finger (touch events at a view's centre), the keyboard and
 * the screen (visible texts, PNG).
 */
public final class Phone {
    /** One activity on the stack and the activity that started it for a result. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Entry resultTo;
        /** the request code it was started for (-1: not for a result) */
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry resultTo, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.resultTo = resultTo;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private static final long STEP_MS = 50L;

    private final PrintStream mOut;
    private final Application mApp;
    private final List<Entry> mStack = new ArrayList<>();
    private Toast mLastToast = null;
    /** the activity whose permission request the system's dialog shows, or null */
    private Activity mPermissionAsker = null;

    /** the activity waiting for a picture from the system's picker ("pick FILE" or "back"), or null */
    private Activity mPicker = null;
    private int mPickCode;

    public Phone(PrintStream out) {
        mOut = out;
        mApp = RuntimeEnvironment.getApplication();
    }

    // ============================================================================ activities

    /** Starts the launcher activity as the home screen's icon does. */
    public void launch() {
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest has no launcher activity");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, -1);
    }

    /**
     * A test's start on its own simulated devices: new device objects (an earlier test's stay in
     * the static data manager), the first home, the launcher, and the main page settled.
     */
    public void launch(String devices) {
        ClibStandIn.load(devices);
        ShareData.sKitEventDispatcher = new KitEventDispatcher();
        ShareData.sDataManager = new KitDataManager();
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        launch();
        settle(4000);
    }

    /** Lets time pass in small steps, running the activities' traffic after each. */
    public void settle(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            pumpActivities();
        } while (SystemClock.uptimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        pumpActivities();
    }

    private void pumpActivities() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next;
            while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
                startActivity(next, requestCodeOf(next));
                changed = true;
            }
            for (int i = mStack.size() - 1; i >= 0; i--) {
                Entry e = mStack.get(i);
                if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                    closeEntry(i);
                    changed = true;
                    break;
                }
            }
            if (changed) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * The request code the intent was started with: Robolectric logs every start twice in the
     * same order (the intent, and the intent with its request code), so the second log is read
     * along with the first.
     */
    private int requestCodeOf(Intent intent) {
        Activity any = topActivity();
        ShadowActivity.IntentForResult r;
        while (any != null && (r = shadowOf(any).getNextStartedActivityForResult()) != null) {
            if (r.intent == intent) {
                return r.requestCode;
            }
        }
        return -1;
    }

    private void startActivity(Intent intent, int requestCode) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            // the system's permission dialog: "allow" or "deny" answers it
            mPermissionAsker = topActivity();
            return;
        }
        if (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction())) {
            // the system's picture picker: "pick FILE" hands a picture back, "back" cancels
            mPicker = topActivity();
            mPickCode = requestCode;
            return;
        }
        boolean fromTop = requestCode >= 0;
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            cn = intent.resolveActivity(mApp.getPackageManager());
        }
        if (cn == null) {
            mOut.println("!! no activity for " + intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            mOut.println("!! activity class missing: " + cn.getClassName());
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!mStack.isEmpty()) {
                mStack.get(mStack.size() - 1).activity().finish();
                closeEntry(mStack.size() - 1);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int idx = topIndexOf(cls);
            if (idx >= 0) {
                while (mStack.size() - 1 > idx) {
                    mStack.get(mStack.size() - 1).activity().finish();
                    closeEntry(mStack.size() - 1);
                }
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    mStack.get(idx).controller.newIntent(intent);
                    return;
                }
                mStack.get(idx).activity().finish();
                closeEntry(idx);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !mStack.isEmpty()
                && mStack.get(mStack.size() - 1).activity().getClass() == cls) {
            mStack.get(mStack.size() - 1).controller.newIntent(intent);
            return;
        }
        Entry below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (below != null) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        mStack.add(new Entry(controller, intent, fromTop ? below : null, requestCode));
        markTaskRoot();
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
        }
    }

    private int topIndexOf(Class<? extends Activity> cls) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).activity().getClass() == cls) {
                return i;
            }
        }
        return -1;
    }

    /** Only the bottom activity of the task is its root (Robolectric says true for every one). */
    private void markTaskRoot() {
        for (int i = 0; i < mStack.size(); i++) {
            shadowOf(mStack.get(i).activity()).setIsTaskRoot(i == 0);
        }
    }

    /** Closes a finished activity; the one below comes back and gets its result. */
    private void closeEntry(int idx) {
        Entry e = mStack.remove(idx);
        markTaskRoot();
        boolean wasTop = idx == mStack.size();
        Activity a = e.activity();
        // As on a phone: the closing activity pauses, the one below comes back, then it stops.
        if (!a.isDestroyed()) {
            e.controller.pause();
        }
        if (e.resultTo != null && mStack.contains(e.resultTo) && !e.resultTo.activity().isFinishing()) {
            shadowOf(e.resultTo.activity()).callOnActivityResult(e.requestCode,
                    shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (wasTop && !mStack.isEmpty()) {
            Entry top = mStack.get(mStack.size() - 1);
            if (!top.activity().isFinishing()) {
                top.controller.restart().resume();
            }
        }
        if (!a.isDestroyed()) {
            e.controller.stop().destroy();
        }
    }

    public Activity topActivity() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).activity();
    }

    // ============================================================================ commands

    /**
     * Runs one command line.
     * @return true when time should pass after it
     */
    public boolean command(String line) throws Exception {
        List<String> words = split(line);
        String cmd = words.get(0);
        switch (cmd) {
            case "tap":
                touch(need(words, 1), false);
                return true;
            case "long":
                touch(need(words, 1), true);
                return true;
            case "push":
                push(need(words, 1), words.size() > 2 ? words.get(2) : "0");
                return true;
            case "wake":
                if (!WakeupUtil.getInstance().onWakeWordHeard(words.size() > 1 ? joinFrom(words, 1) : "wake")) {
                    mOut.println("!! voice wakeup is not listening");
                }
                return true;
            case "speech":
                speech(Long.parseLong(need(words, 1)), need(words, 2));
                return true;
            case "type":
                type(need(words, 1), joinFrom(words, 2));
                return true;
            case "swipe":
                swipe(need(words, 1));
                return true;
            case "back":
                back();
                return true;
            case "texts":
                return false;
            case "allow":
            case "deny":
                answerPermissions("allow".equals(cmd));
                return true;
            case "wait":
                long ms = Long.parseLong(need(words, 1));
                // the app's own threads (a download) need the same time on the real clock
                try {
                    Thread.sleep(Math.min(ms, 5000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                settle(ms);
                return false;
            case "shot":
                shot(need(words, 1));
                return false;
            case "device":
                device(Long.parseLong(need(words, 1)), need(words, 2), words);
                return true;
            case "pick":
                if (mPicker == null) {
                    throw new IllegalStateException("no picture picker on screen");
                }
                pickResult(Activity.RESULT_OK, new Intent().setData(
                        android.net.Uri.fromFile(new File(need(words, 1)).getAbsoluteFile())));
                return true;
            case "view":
                // another app on the phone opens a file with this app ("open with")
                Intent view = new Intent(Intent.ACTION_VIEW);
                view.setDataAndType(android.net.Uri.fromFile(new File(need(words, 1)).getAbsoluteFile()), "*/*");
                startActivity(view, -1);
                return true;
            case "help":
                mOut.println("commands: tap T | long T | swipe T | type T TEXT (field, wheel, slider) | back | allow | deny | pick FILE | texts | shot FILE.png | wait MS"
                        + " | device SN open|close|detect|sos|shock|unlock ID|alarm TYPE | device SN set FIELD JSON | speech SN on|off|N% | view FILE | quit");
                return false;
            default:
                mOut.println("!! unknown command: " + cmd + " (try help)");
                return false;
        }
    }

    /** the finger on the system's permission dialog: the permissions asked for are given or refused */
    private void answerPermissions(boolean allow) {
        if (mPermissionAsker == null || shadowOf(mPermissionAsker).getLastRequestedPermission() == null) {
            throw new IllegalStateException("no permission request on screen");
        }
        Activity asker = mPermissionAsker;
        mPermissionAsker = null;
        ShadowActivity.PermissionsRequest req = shadowOf(asker).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        if (allow) {
            shadowOf(mApp).grantPermissions(req.requestedPermissions);
        } else {
            shadowOf(mApp).denyPermissions(req.requestedPermissions);
            java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        }
        // delivered as the system does (the activity's result for its "@android:requestPermissions:"
        // request), which also clears its one-request-at-a-time flag
        Intent data = new Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, asker, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, req.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "permission answer"));
    }

    /** what happens at a simulated device: a sensor reading, or a field of its info data set */
    private void device(long sn, String event, List<String> words) {
        switch (event) {
            case "open":
            case "close":
                SensorStandIn.doorOpen(sn, "open".equals(event));
                break;
            case "detect":
                SensorStandIn.bodyDetected(sn);
                break;
            case "sos":
                SensorStandIn.sosPress(sn);
                break;
            case "unlock":
                LockStandIn.lockOpened(sn, (short) (int) Integer.decode(need(words, 3)));
                break;
            case "alarm":
                LockStandIn.lockAlarm(sn, Integer.parseInt(need(words, 3)));
                break;
            case "shock":
                SensorStandIn.shock(sn);
                break;
            case "set":
                SimDevice d = ClibStandIn.get().deviceBySn(sn);
                if (d == null) {
                    throw new IllegalArgumentException("no device " + sn);
                }
                ClibStandIn.get().setInfo(d.handle, need(words, 3), JSON.parse(joinFrom(words, 4)));
                break;
            default:
                throw new IllegalArgumentException("unknown device event " + event);
        }
    }

    /**
     * The push service (JPush stand-in) delivers a notification for the device to this install and
     * the user opens it: only while the install holds a JPush token.
     */
    /**
     * the speech engine's result (the engine, an outside SDK, is not in this build): the sentence it
     * understood as "device SN on|off|N%" goes to that device's own speech controller
     */
    private void speech(long sn, String what) {
        com.galmevo.base.api.BaseDev dev = com.galmevo.base.api.UiShareData.sApiFactory.getDev(sn);
        if (!(dev instanceof com.galmevo.wukit.protocol.speech.controller.WuSpeechController)) {
            mOut.println("!! no device " + sn + " takes speech commands");
            return;
        }
        com.galmevo.wukit.protocol.speech.controller.WuSpeechController ctrl =
                (com.galmevo.wukit.protocol.speech.controller.WuSpeechController) dev;
        com.galmevo.wukit.protocol.speech.controller.SpeechData data = new com.galmevo.wukit.protocol.speech.controller.SpeechData(
                com.galmevo.wukit.protocol.speech.data.word.ExecutorItem.buildItem(dev.getNickName(), ctrl.getSpeechExecutorType()))
                .addAction(com.galmevo.wukit.protocol.speech.impl.ActionType.ACTION_POWER);
        if (what.endsWith("%")) {
            data.setPower(true).setPercentValue(Integer.parseInt(what.substring(0, what.length() - 1)));
        } else {
            data.setPower("on".equals(what));
        }
        ctrl.speechControl(data);
        for (com.galmevo.wukit.protocol.speech.controller.SpeechData.Result r : data.getResults()) {
            mOut.println("-- speech result " + r.action + " " + r.code);
        }
    }

    private void push(String sn, String masterSn) {
        if (mApp.getSharedPreferences("jpush_standin", 0).getString("token", null) == null) {
            mOut.println("!! no push token: the push service has nothing to deliver to");
            return;
        }
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(mApp.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"dev_sn\":\"" + sn + "\",\"dev_master_sn\":\"" + masterSn + "\"}");
        mApp.sendBroadcast(intent);
    }

    private static String need(List<String> words, int idx) {
        if (words.size() <= idx) {
            throw new IllegalArgumentException("missing argument");
        }
        return words.get(idx);
    }

    private static String joinFrom(List<String> words, int idx) {
        StringBuilder sb = new StringBuilder();
        for (int i = idx; i < words.size(); i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(words.get(i));
        }
        return sb.toString();
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        boolean has = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                has = true;
            } else if (c == ' ' && !quoted) {
                if (has) {
                    words.add(cur.toString());
                    cur.setLength(0);
                    has = false;
                }
            } else {
                cur.append(c);
                has = true;
            }
        }
        if (has) {
            words.add(cur.toString());
        }
        return words;
    }

    /** the pop-up window on screen (a pop menu, a row's swipe menu), or null */
    private PopupWindow shownPopup() {
        PopupWindow pop = shadowOf(mApp).getLatestPopupWindow();
        return pop != null && pop.isShowing() && pop.getContentView() != null ? pop : null;
    }

    /** The windows on screen, bottom first: the top activity's, then showing dialogs, then a pop-up. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity top = topActivity();
        if (top != null) {
            roots.add(top.getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        if (top != null && shownPopup() != null) {
            roots.add(shownPopup().getContentView().getRootView());
        }
        return roots;
    }

    private View find(String target, boolean wantEdit) {
        return find(target, wantEdit, 2);
    }

    /** @param lastPass 0: the exact text only, 1: also ignoring case, 2: also a part of a text */
    private View find(String target, boolean wantEdit, int lastPass) {
        List<View> visible = new ArrayList<>();
        List<View> roots = windows();
        // the topmost window first
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), visible);
        }
        if (target.startsWith("#") && target.length() > 1) {
            String name = target.substring(1);
            // "#id:N": the N-th (from 0) visible view with that id, e.g. an item of a grid
            int nth = 0;
            int colon = name.lastIndexOf(':');
            if (colon > 0 && name.substring(colon + 1).matches("\\d+")) {
                nth = Integer.parseInt(name.substring(colon + 1));
                name = name.substring(0, colon);
            }
            for (View v : visible) {
                if (v.getId() != View.NO_ID && name.equals(idName(v)) && nth-- == 0) {
                    return v;
                }
            }
            throw new IllegalArgumentException("no visible view with id " + name);
        }
        for (int pass = 0; pass <= lastPass; pass++) {
            for (View v : visible) {
                if (wantEdit && !(v instanceof EditText) && !(v instanceof CustomWheelView)
                        && !(v instanceof ColorfulProgressView)) {
                    continue;
                }
                for (String label : labels(v)) {
                    // an image's "@drawable_name" is matched only by a target written that way
                    if (label.startsWith("@") == target.startsWith("@") && matches(label, target, pass)) {
                        return v;
                    }
                }
            }
            if (pass == 1 && !wantEdit) {
                // the label that is not shown (e.g. a tab's text in the new UI) of a control on
                // screen, before matching parts of texts
                for (int i = roots.size() - 1; i >= 0; i--) {
                    for (View v : hiddenLabels(roots.get(i))) {
                        for (String label : labels(v)) {
                            if (matches(label, target, 1)) {
                                return (View) v.getParent();
                            }
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("nothing visible matches \"" + target + "\"");
    }

    private static boolean matches(String label, String target, int pass) {
        if (label == null || label.isEmpty()) {
            return false;
        }
        switch (pass) {
            case 0:
                return label.equals(target);
            case 1:
                return label.equalsIgnoreCase(target);
            default:
                return label.toLowerCase().contains(target.toLowerCase());
        }
    }

    private static List<String> labels(View v) {
        List<String> labels = new ArrayList<>(3);
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null) {
                labels.add(t.toString());
            }
            CharSequence h = ((TextView) v).getHint();
            if (v instanceof EditText && h != null) {
                labels.add(h.toString());
            }
        }
        if (v instanceof CustomWheelView) {
            labels.add(((CustomWheelView) v).getContentValue());
        }
        if (v.getContentDescription() != null) {
            labels.add(v.getContentDescription().toString());
        }
        String art = artName(v);
        if (art != null) {
            labels.add(art);
        }
        return labels;
    }

    /** the view or a near parent (a list row, a pop-up menu entry) takes the tap */
    private static boolean tappable(View v) {
        for (int i = 0; i < 3 && v != null; i++, v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                return true;
            }
        }
        return false;
    }

    /** "@name" of the drawable resource an image without a description shows, else null */
    private static String artName(View v) {
        // an image that takes the finger itself (a picture to pick a colour from): "@picture"
        // when it shows a picture that is not a resource
        boolean touched = v instanceof ImageView && shadowOf(v).getOnTouchListener() != null;
        if (!(v instanceof ImageView) || v.getContentDescription() != null
                || ((ImageView) v).getDrawable() == null || !(touched || isControlFace(v) || tappable(v))) {
            return null;
        }
        int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
        if (res == 0 || res == -1) {
            return touched ? "@picture" : null;
        }
        try {
            return "@" + v.getResources().getResourceEntryName(res);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** the image is tapped as the face of a control: it is clickable, or a clickable view holds
     * it without any shown text (e.g. a pop menu entry that shows only an icon) */
    private static boolean isControlFace(View v) {
        if (v.isClickable()) {
            return true;
        }
        for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            List<View> inside = new ArrayList<>();
            collect((View) p, inside);
            for (View c : inside) {
                if (c instanceof TextView && ((TextView) c).getText() != null && ((TextView) c).getText().length() > 0) {
                    return false;
                }
            }
            if (((View) p).isClickable()) {
                return true;
            }
        }
        return false;
    }

    /** TextViews with a text that are not shown while their clickable parent is on screen. */
    private static List<View> hiddenLabels(View root) {
        List<View> shown = new ArrayList<>();
        collect(root, shown);
        List<View> hidden = new ArrayList<>();
        for (View v : shown) {
            if (!(v instanceof ViewGroup) || !v.isClickable()) {
                continue;
            }
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c instanceof TextView && c.getVisibility() != View.VISIBLE
                        && ((TextView) c).getText() != null && ((TextView) c).getText().length() > 0) {
                    hidden.add(c);
                }
            }
        }
        return hidden;
    }

    /** scrolls each list of the top window item by item until a view matching target shows */
    private boolean scrollToFind(String target, int lastPass) {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return false;
        }
        List<View> views = new ArrayList<>();
        collect(roots.get(roots.size() - 1), views);
        for (View v : views) {
            if (v instanceof ScrollView || v instanceof NestedScrollView) {
                int step = Math.max(v.getHeight() / 2, 1);
                v.scrollTo(0, 0);
                for (int i = 0; i < 200; i++) {
                    if (i > 0) {
                        if (!v.canScrollVertically(1)) {
                            break;
                        }
                        v.scrollBy(0, step);
                    }
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                    try {
                        find(target, false, lastPass);
                        return true;
                    } catch (IllegalArgumentException notYet) {
                        // further down
                    }
                }
                continue;
            }
            if (!(v instanceof RecyclerView) || ((RecyclerView) v).getAdapter() == null) {
                continue;
            }
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                try {
                    find(target, false, lastPass);
                    return true;
                } catch (IllegalArgumentException notYet) {
                    // further down
                }
            }
        }
        return false;
    }

    private static void collect(View v, List<View> into) {
        if (v.getVisibility() != View.VISIBLE || !v.isShown()) {
            return;
        }
        Rect r = new Rect();
        if (!(v instanceof ViewGroup) && !v.getGlobalVisibleRect(r)) {
            return;
        }
        into.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), into);
            }
        }
    }

    private String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A finger on the view's visible centre: down, (held for a long press), up. */
    private void touch(String target, boolean longPress) {
        View v = findScrolling(target);
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        View root = v.getRootView();
        float x = r.exactCenterX();
        float y = r.exactCenterY();
        long down = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(ev);
        ev.recycle();
        // held frame by frame: one long idle stops at a pending frame's sync barrier and jumps the
        // clock, so the press checks would run only at the finger's lift and it lands as a tap
        long lift = down + (longPress ? 800 : 60);
        while (SystemClock.uptimeMillis() < lift) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16L, lift - SystemClock.uptimeMillis())));
        }
        long up = SystemClock.uptimeMillis();
        ev = MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private void type(String target, String text) {
        View v = find(target, true);
        if (v instanceof CustomWheelView) {
            wheelTo((CustomWheelView) v, text);
            return;
        }
        if (v instanceof ColorfulProgressView) {
            slideTo((ColorfulProgressView) v, Integer.parseInt(text.trim()));
            return;
        }
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException("not an edit field: " + target);
        }
        EditText edit = (EditText) v;
        edit.requestFocus();
        edit.setText(text);
        edit.setSelection(edit.getText().length());
    }

    /** drags a wheel (a finger moving up or down on it) until it shows the item with text */
    private void wheelTo(CustomWheelView wheel, String text) {
        String[] values = wheel.getDisplayedValues();
        int index = -1;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(text)) {
                index = i;
            }
        }
        if (index < 0) {
            throw new IllegalArgumentException("the wheel has no item \"" + text + "\"");
        }
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 100000 && wheel.getValue() != index; i++) {
            y += wheel.getValue() < index ? -2 : 2;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * drags a slider (a finger moving along the bar) until it shows the value, or to the bar's
     * end where the slider stops; the finger lifts there
     */
    private void slideTo(ColorfulProgressView bar, int value) {
        Rect r = new Rect();
        bar.getGlobalVisibleRect(r);
        View root = bar.getRootView();
        // the finger goes down at the bar's far side, so a whole bar's length is there to drag
        float step = bar.getProgress() < value ? 1 : -1;
        float x = step > 0 ? r.left : r.right - 1;
        float y = r.exactCenterY();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        while (bar.getProgress() != value && x + step >= r.left && x + step < r.right) {
            x += step;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        if (bar.getProgress() != value) {
            mOut.println("!! the slider stops at " + bar.getProgress());
        }
    }

    private View findScrolling(String target) {
        try {
            return find(target, false, 1);
        } catch (IllegalArgumentException e) {
            // as a finger would: scroll the lists on screen until the target shows (its whole
            // text first, then a part of a text)
            if (!scrollToFind(target, 1)) {
                scrollToFind(target, 2);
            }
            return find(target, false);
        }
    }

    /** a finger drawn from the right part of the view to the left (a row's swipe menu) */
    private void swipe(String target) {
        View v = findScrolling(target);
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        View root = v.getRootView();
        float y = r.exactCenterY();
        float x = r.right - 10;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 10; i++) {
            x -= root.getWidth() / 20f;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private void pickResult(int resultCode, Intent data) {
        Activity picker = mPicker;
        mPicker = null;
        shadowOf(picker).callOnActivityResult(mPickCode, resultCode, data);
    }

    private void back() {
        if (mPicker != null) {
            pickResult(Activity.RESULT_CANCELED, null);
            return;
        }
        if (shownPopup() != null) {
            shownPopup().dismiss();
            return;
        }
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                shown.add(d);
            }
        }
        if (!shown.isEmpty()) {
            shown.get(shown.size() - 1).onBackPressed();
            return;
        }
        Activity top = topActivity();
        if (top != null) {
            top.onBackPressed();
        }
    }

    // ============================================================================ screen

    /** Prints what the screen shows. */
    public void printScreen() {
        drawScreen();
        for (String line : screenLines()) {
            mOut.println(line);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != mLastToast) {
            mLastToast = toast;
            mOut.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        mOut.println("==");
    }

    /**
     * What the screen shows: a header with the page and its activity, then one line a visible
     * text, edit field, switch or described image; dialogs after a "-- dialog" line.
     */
    public List<String> screenLines() {
        List<String> lines = new ArrayList<>();
        Activity top = topActivity();
        if (top == null) {
            lines.add("== (no activity: the app has closed)");
            return lines;
        }
        lines.add("== " + describe(top) + "  [" + mStack.size() + " on stack]");
        if (mPermissionAsker != null && shadowOf(mPermissionAsker).getLastRequestedPermission() != null) {
            lines.add("-- permission request: " + String.join(", ",
                    shadowOf(mPermissionAsker).getLastRequestedPermission().requestedPermissions) + " (allow | deny)");
        }
        if (mPicker != null) {
            lines.add("-- picture picker (pick FILE | back)");
        }
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) {
                lines.add(shownPopup() != null && i == roots.size() - 1 ? "-- pop-up" : "-- dialog");
            }
            List<View> views = new ArrayList<>();
            collect(roots.get(i), views);
            for (View v : views) {
                String line = describe(v);
                if (line != null) {
                    lines.add("   " + line);
                }
            }
            List<View> hidden = hiddenLabels(roots.get(i));
            if (!hidden.isEmpty()) {
                StringBuilder sb = new StringBuilder("   controls without shown text:");
                for (View v : hidden) {
                    sb.append(" [").append(((TextView) v).getText()).append(']');
                }
                lines.add(sb.toString());
            }
        }
        return lines;
    }

    private static String describe(Activity a) {
        String page = null;
        if (a instanceof android.support.v4.app.FragmentActivity) {
            for (android.support.v4.app.Fragment f
                    : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f != null && f.isAdded()) {
                    page = f.getClass().getSimpleName();
                    break;
                }
            }
        }
        return (page != null ? page : "-") + " in " + a.getClass().getSimpleName();
    }

    private String describe(View v) {
        String id = v.getId() != View.NO_ID ? idName(v) : null;
        String idPart = id != null ? "  #" + id : "";
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            String text = e.getText().toString();
            String hint = e.getHint() == null ? "" : e.getHint().toString();
            return "[edit: " + (text.isEmpty() ? "(" + hint + ")" : text) + "]" + idPart;
        }
        if (v instanceof CustomWheelView) {
            CustomWheelView w = (CustomWheelView) v;
            return "[wheel: " + w.getContentValue() + " of " + String.join(" | ", w.getDisplayedValues()) + "]" + idPart;
        }
        if (v instanceof CompoundButton) {
            CompoundButton c = (CompoundButton) v;
            return (c.isChecked() ? "[x] " : "[ ] ") + c.getText() + idPart;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) {
                return null;
            }
            return t.toString().replace('\n', ' ') + idPart;
        }
        if (v instanceof ImageView && v.getContentDescription() != null) {
            return "(image: " + v.getContentDescription() + ")" + idPart;
        }
        if (artName(v) != null) {
            return "(image: " + artName(v) + ")" + idPart;
        }
        return null;
    }

    /** The display draws the windows, as a phone does before the finger sees them (views that
     * place themselves in onDraw need it). */
    private void drawScreen() {
        render();
    }

    private void shot(String file) throws Exception {
        Bitmap bmp = render();
        if (bmp == null) {
            throw new IllegalStateException("nothing on screen");
        }
        File out = new File(file).getAbsoluteFile();
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        mOut.println("-- saved " + out + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    /** the windows drawn one over another, or null when nothing is on screen */
    private Bitmap render() {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return null;
        }
        View base = roots.get(0);
        int w = Math.max(1, base.getWidth());
        int h = Math.max(1, base.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        for (int i = 1; i < roots.size(); i++) {
            View d = roots.get(i);
            int[] loc = new int[2];
            d.getLocationOnScreen(loc);
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate(loc[0], loc[1]);
            d.draw(canvas);
            canvas.restore();
        }
        return bmp;
    }
}
