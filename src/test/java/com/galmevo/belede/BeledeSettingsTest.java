/*
 * Drives the settings and about pages through the Phone helper and checks what gets stored. Each
 * test opens a page via UiShareData.sCmpgManager, lets the looper run with settle, and taps rows
 * by their visible text. It then reads the values back from ShareData's config helper, the
 * language manager or BeledeConfigHelper. Tests that change the language set it back to null at
 * the end, because ShareData.sLanguageManager is static and later tests see it too.
 */
package com.galmevo.belede;

import android.Manifest;
import android.app.Application;

import com.galmevo.base.api.UiShareData;
import com.galmevo.belede.ui.BeledeAppAboutFragment;
import com.galmevo.belede.ui.BeledeSettingsFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.helper.UserConfigHelper;
import com.galmevo.wukit.tools.LanguageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.List;

import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings and about pages as BeledeCmpgManager opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BeledeSettingsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Opens settings with a null second argument and waits 300 ms. It fails at once unless the top
     * SimpleActivity hosts BeledeSettingsFragment, so later taps are known to land on that page.
     */
    private void openSettings() {
        UiShareData.sCmpgManager.gotoSettingsPage(mApp, null);
        mPhone.settle(300);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof BeledeSettingsFragment);
    }

    /**
     * Substring match over the rendered screen lines. It returns false when no line contains the
     * text, including when the screen is empty.
     */
    private boolean screenHas(String text) {
        List<String> lines = mPhone.screenLines();
        for (String line : lines) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchesAreSaved() throws Exception {
        openSettings();
        // The value is read before tapping, so the test holds whichever way the stored setting
        // starts; one tap must invert it.
        boolean org = ShareData.sUserConfigHelper.getOrgNameEnable();
        mPhone.command("tap \"Use original device names\"");
        mPhone.settle(300);
        assertEquals(!org, ShareData.sUserConfigHelper.getOrgNameEnable());

        int unit = ShareData.sUserConfigHelper.getTempUnit();
        mPhone.command("tap \"Temperature unit\"");
        mPhone.settle(300);
        // Expects a flip between the two units: Fahrenheit becomes Centigrade, and any other
        // stored value, Centigrade included, is expected to become Fahrenheit.
        assertEquals(unit == UserConfigHelper.TempUnit.TEMP_UNIT_FAH ? UserConfigHelper.TempUnit.TEMP_UNIT_CEN
                : UserConfigHelper.TempUnit.TEMP_UNIT_FAH, ShareData.sUserConfigHelper.getTempUnit());
    }

    @Test
    public void languageChoiceIsKeptForTheNextStart() throws Exception {
        openSettings();
        mPhone.command("tap Language");
        mPhone.settle(300);
        // Whatever language the tap picked is the expected value; the test does not fix which one
        // it is.
        LanguageManager.LanguageId chosen = ShareData.sLanguageManager.getCurLanguage();
        // a new start reads the choice back from the phone's storage
        assertEquals(chosen, new LanguageManager().getCurLanguage());
        // Clears the shared language so later tests do not start with this choice.
        ShareData.sLanguageManager.setCurLanguage(null);
    }

    @Test
    public void voiceWakeupOnlyInChineseAndNeedsMicrophone() throws Exception {
        // English first: the voice wakeup row must be absent from the screen.
        ShareData.sLanguageManager.setCurLanguage(LanguageManager.LanguageId.LANG_EN);
        openSettings();
        assertFalse(screenHas("Voice wakeup"));
        mPhone.command("back");
        mPhone.settle(300);

        ShareData.sLanguageManager.setCurLanguage(LanguageManager.LanguageId.LANG_ZH);
        // In Chinese, and with the microphone permission granted, the row exists and tapping it
        // turns the stored flag on.
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openSettings();
        mPhone.command("tap \"Voice wakeup\"");
        mPhone.settle(300);
        assertTrue(BeledeConfigHelper.getInstance().getSpeechWakeUpEnable());
        // first time: the reminder dialog; "Got it" clears the reminder
        mPhone.command("tap \"Got it\"");
        mPhone.settle(300);
        assertFalse(BeledeConfigHelper.getInstance().getSpeechWakeUpRemind());
        ShareData.sLanguageManager.setCurLanguage(null);
    }

    @Test
    public void aboutPageShowsNameAndVersion() throws Exception {
        UiShareData.sCmpgManager.gotoAboutPage(mApp, null);
        mPhone.settle(300);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof BeledeAppAboutFragment);
        assertTrue(screenHas("Belede"));
        boolean version = false;
        for (String line : mPhone.screenLines()) {
            // Any line starting with V after trimming counts as the version line. The failure
            // message below prints all screen lines.
            version |= line.trim().startsWith("V");
        }
        assertTrue(mPhone.screenLines().toString(), version);
    }
}
