package host.start;

import android.content.Context;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.galmevo.aprivate.PrivShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import host.clib.RetrievePwdService;

/**
 * Stand-in (host side): the start session. Starts the application named in the manifest, its
 * launcher activity (splash), lets the splash route on, prints the screen, then reads one command
 * a line from standard input and prints the screen after each:
 * <pre>
 *   tap TARGET          tap a view (TARGET: its text, "#id_name" or its content description)
 *   long TARGET         long-press a view
 *   type TARGET TEXT    type TEXT into an edit field (TARGET: "#id_name", its hint or its text),
 *                       or turn a wheel (TARGET: "#id_name" or the item it shows) to the item TEXT
 *   back                the back key
 *   texts               list the visible texts again
 *   shot FILE.png       save a PNG of the screen
 *   wait MS             let MS milliseconds pass
 *   quit                end
 * </pre>
 * A TARGET with spaces is written in double quotes. Text matches exactly first, then ignoring
 * case, then as a part of the text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSession {
    /** Time the start gets before the first screen is printed (splash wait included). */
    private static final long START_SETTLE_MS = 7000L;
    /** Time after the launch at which the splash is printed. */
    private static final long SPLASH_SHOWN_MS = 300L;
    /** Time each command gets before the screen is printed. */
    private static final long COMMAND_SETTLE_MS = 600L;

    @Test
    public void session() throws Exception {
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        Phone phone = new Phone(out);
        // the phone's clock shows today (Robolectric's starts at the epoch)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // the display draws frames at its pace: an endless animation (a loading dialog) would
        // otherwise keep the main looper busy at one instant
        ShadowChoreographer.setPaused(true);
        String ssid = System.getProperty("phone.wifi");
        if (ssid != null) {
            // the phone is on this 2.4 GHz router
            WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            wm.setWifiEnabled(true);
            // its name's bytes in this charset (default UTF-8), e.g. GBK for a router whose name
            // is not UTF-8
            WifiInfo info = new WifiInfo.Builder().setSsid(ssid.getBytes(
                    java.nio.charset.Charset.forName(System.getProperty("phone.wifi.charset", "UTF-8")))).build();
            Shadows.shadowOf(info).setFrequency(2437);
            Shadows.shadowOf(wm).setConnectionInfo(info);
        }
        String granted = System.getProperty("phone.granted");
        if (granted != null) {
            // permissions the user has allowed earlier (e.g. android.permission.CAMERA)
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted.split(","));
        }
        if (System.getProperty("phone.camera") != null) {
            // the phone has a back camera
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, back);
        }
        if (Boolean.getBoolean("pwd.service")) {
            // the password-retrieval web service on this machine, bound as the service domain
            PrivShareData.sDataManager.setDoName(new RetrievePwdService().start());
        }
        phone.launch();
        // the splash first, then where it routes to
        phone.settle(SPLASH_SHOWN_MS);
        phone.printScreen();
        phone.settle(START_SETTLE_MS - SPLASH_SHOWN_MS);
        phone.printScreen();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#!")) {
                continue;
            }
            out.println("> " + line);
            if (line.equals("quit") || line.equals("exit")) {
                break;
            }
            try {
                if (phone.command(line)) {
                    phone.settle(COMMAND_SETTLE_MS);
                }
            } catch (RuntimeException e) {
                out.println("!! " + e);
                for (StackTraceElement el : e.getStackTrace()) {
                    if (el.getClassName().startsWith("com.galmevo")) {
                        out.println("!!   at " + el);
                    }
                }
                phone.settle(COMMAND_SETTLE_MS);
            }
            phone.printScreen();
        }
    }
}
