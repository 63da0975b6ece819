/*
 * Drives the whole app from its launch through text commands sent to mPhone, on the lock devices
 * of HtlLockPageTest. Targets are tapped by visible text, quoted label or #view id. Each tap is
 * followed by a 500 ms settle, so the screen is updated before it is read. One test goes to Device
 * info and back, and another sends an unlock from lock 1512, renames the user it names, and sends
 * the same unlock again.
 */
package com.galmevo.htllock;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * From the app's start, Settings -> History -> a lock opens its History tab,
 * and an unlock after a rename reads the new name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HtlLockHistoryTest {
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    void launch() throws Exception {
        ClibStandIn.load(HtlLockPageTest.DEVICES);
        // A community interface is set before launch; the arguments 1 and 1 are passed as they
        // stand.
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
    }

    void openLockHistory() throws Exception {
        launch();
        tap("Settings");
        tap("History");
        tap("\"Back door lock\"");
        // An extra second for the lock's page and its History tab to load.
        mPhone.settle(1000);
    }

    void tap(String target) throws Exception {
        mPhone.command("tap " + target);
        mPhone.settle(500);
    }

    String screen() {
        mPhone.printScreen();
        // The lines are joined into one string, so contains matches text on any line.
        return mPhone.screenLines().toString();
    }

    @Test
    public void historyListOpensTheLocksHistoryTab() throws Exception {
        openLockHistory();
        // the History tab's date header, not the Smart control tab
        assertTrue(screen().contains("#txt_history_record_day"));
    }

    /** Settings -> Other settings -> Device info opens the lock's info page; Back returns */
    @Test
    public void otherSettingsDeviceInfoOpensTheLocksInfo() throws Exception {
        launch();
        tap("\"Front door lock\"");
        tap("Settings");
        tap("\"Other settings\"");
        tap("\"Device info\"");
        assertTrue(screen().contains("Name: Front door lock"));
        mPhone.command("back");
        mPhone.settle(500);
        // Volume shows that back returned to the Other settings page.
        assertTrue(screen().contains("Volume"));
    }

    @Test
    public void unlockAfterRenameReadsTheNewName() throws Exception {
        openLockHistory();
        // 8193 is the mCreateId of the Mum entry of lock 1512 in the device data.
        mPhone.command("device 1512 unlock 8193");
        mPhone.settle(500);
        assertTrue(screen().contains("Mum opened the door"));
        tap("Users");
        tap("Mum");
        tap("#txt_user_name");
        mPhone.command("type #bsvw_edit_dialog_input Mother");
        tap("OK");
        // A longer settle so the rename reaches the lock data before the page is left.
        mPhone.settle(1500);
        mPhone.command("back");
        mPhone.settle(500);
        // History is tapped again so the tab is on screen when the second unlock arrives.
        tap("History");
        mPhone.command("device 1512 unlock 8193");
        mPhone.settle(1000);
        String s = screen();
        assertTrue(s.contains("Mother opened the door"));
        // Neither the new entry nor the earlier one may still read the old name.
        assertFalse(s.contains("Mum opened the door"));
    }
}
