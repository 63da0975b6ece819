package host.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Stand-in (host side): the start command. It plays the phone's part — screen and finger —
 * around the app running under Robolectric. Runs {@link StartSession} (one Robolectric "test"
 * whose single method starts the app from its manifest and then reads commands from standard
 * input until end of input or "quit").
 */
public final class StartDriver {
    private StartDriver() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        System.exit(!result.wasSuccessful() ? 1 : Boolean.getBoolean(StartSession.RESTART_PROPERTY) ? 3 : 0);
    }
}
