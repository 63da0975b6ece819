package host.start;

import android.os.SystemClock;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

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
        // frames come at the display's pace, as the clock moves: a page with an endless loading
        // animation (speech panel, login) would otherwise never let the looper get idle
        ShadowChoreographer.setPaused(true);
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
