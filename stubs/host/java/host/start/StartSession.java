package host.start;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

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
 *   push SN [MASTER]    a push notification for the device is opened (JPush stand-in)
 *   wake [WORD]         the voice wakeup engine hears its wake word
 *   shot FILE.png       save a PNG of the screen
 *   wait MS             let MS milliseconds pass
 *   restart             the app's process ends and starts again (start.sh runs the driver
 *                       again); what the app saved on the phone (its data directories) stays
 *   quit                end
 * </pre>
 * A TARGET with spaces is written in double quotes. Text matches exactly first, then ignoring
 * case, then as a part of the text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartSession {
    /** The phone's storage kept over a restart (-Dstart.phoneData=DIR, set by start.sh). */
    private static final String PHONE_DATA = System.getProperty("start.phoneData");
    /** System property set when the session ends with "restart" (the session runs in
     * Robolectric's class loader, the driver does not): the driver then exits with 3. */
    static final String RESTART_PROPERTY = "start.restart";

    /** Time the start gets before the first screen is printed (splash wait included). */
    private static final long START_SETTLE_MS = 7000L;
    /** Time after the launch at which the splash is printed. */
    private static final long SPLASH_SHOWN_MS = 300L;
    /** Time each command gets before the screen is printed. */
    private static final long COMMAND_SETTLE_MS = 600L;

    @Test
    public void session() throws Exception {
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        // the app's data as a restart left it, before the application is created
        Path saved = PHONE_DATA == null ? null : new File(PHONE_DATA).toPath();
        if (saved != null && Files.isDirectory(saved)) {
            try (Stream<Path> dirs = Files.list(saved)) {
                for (Path dir : (Iterable<Path>) dirs::iterator) {
                    copyTree(dir, RuntimeEnvironment.getTempDirectory().createIfNotExists(dir.getFileName().toString()));
                }
            }
        }
        // frames come at the display's pace as time passes (else an endless animation, e.g. a
        // loading spinner, runs its frames without the clock moving and the looper never idles)
        ShadowChoreographer.setPaused(true);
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
            // and Wi-Fi is its active network
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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

        // read unbuffered, so that after "restart" the next run reads the lines that follow
        InputStream in = new FileInputStream(FileDescriptor.in);
        String line;
        while ((line = readLine(in)) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#!")) {
                continue;
            }
            out.println("> " + line);
            if (line.equals("quit") || line.equals("exit")) {
                break;
            }
            if (line.equals("restart")) {
                if (saved == null) {
                    out.println("!! restart needs -Dstart.phoneData (start.sh sets it)");
                    continue;
                }
                phone.settle(COMMAND_SETTLE_MS);
                ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
                for (String dir : new String[] {info.dataDir, info.credentialProtectedDataDir, info.deviceProtectedDataDir}) {
                    if (dir != null) {
                        copyTree(new File(dir).toPath(), saved.resolve(new File(dir).getName()));
                    }
                }
                out.println("-- the app's process ends; it starts again from the launcher");
                System.setProperty(RESTART_PROPERTY, "true");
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

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            buf.write(b);
        }
        if (b < 0 && buf.size() == 0) {
            return null;
        }
        return buf.toString(StandardCharsets.UTF_8.name());
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.exists(from)) {
            return;
        }
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path dest = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(dest);
                } else {
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
