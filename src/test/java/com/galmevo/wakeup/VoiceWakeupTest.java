/*
 * Drives the app through a Phone harness, which takes text commands such as "wake" or a tap on a
 * label and advances time with settle. page() reads the fragment of the top SimpleActivity. The
 * test opens the settings page and checks that a wake word leaves the same fragment in place. It
 * then switches voice wakeup on, confirms the dialog, wakes again and expects a PadSpeechFragment.
 * The static language is set to Chinese at the start and reset to null at the end.
 */
package com.galmevo.wakeup;

import android.Manifest;
import android.app.Application;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.speech.ui.PadSpeechFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.start.Phone;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A wake word is heard only after the settings switch starts listening (Chinese only); the
 * wakeup that BeledeApplication joined to WakeupModule's engine then opens the speech page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class VoiceWakeupTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The harness writes to standard output, with auto-flush on.
     */
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    private BaseFragment page() {
        // The cast assumes the top activity is a SimpleActivity. The result is the fragment that
        // activity currently shows.
        return ((SimpleActivity) mPhone.topActivity()).getFragment();
    }

    @Test
    public void wakeWordOpensSpeechPageOnceSwitchedOn() throws Exception {
        ShareData.sLanguageManager.setCurLanguage(LanguageManager.LanguageId.LANG_ZH);
        // RECORD_AUDIO is granted up front, so the wakeup switch is not stopped by a permission
        // prompt.
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UiShareData.sCmpgManager.gotoSettingsPage(mApp, null);
        mPhone.settle(300);
        BaseFragment settings = page();
        mPhone.command("wake");
        mPhone.settle(300);
        // assertSame demands the very same fragment instance, so the wake word must not have
        // opened or recreated any page.
        assertSame(settings, page());

        mPhone.command("tap \"Voice wakeup\"");
        mPhone.command("tap \"Got it\"");
        // settle lets the switch and the dialog act before the second wake word is sent.
        mPhone.settle(300);
        mPhone.command("wake");
        mPhone.settle(500);
        mPhone.printScreen();
        assertTrue(page() instanceof PadSpeechFragment);
        // Clears the static language so later tests do not inherit Chinese.
        ShareData.sLanguageManager.setCurLanguage(null);
    }
}
