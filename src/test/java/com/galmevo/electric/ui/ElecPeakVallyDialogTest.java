/*
 * Opens the peak-valley time dialog over the app's first page with a start of 8:00 and an end of
 * 22:30, turns the start hour wheel to 9 and taps OK. The OK listener copies the dialog's start
 * and end times into fields, and the test checks them as minutes since midnight.
 */
package com.galmevo.electric.ui;

import android.app.Activity;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The peak-valley time dialog (the new UI's HomeElecPeakVallyDialog) shows the given start
 * and end, takes the wheels' values and hands them to OK as minutes of the day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ElecPeakVallyDialogTest {
    final Phone mPhone = new Phone(new PrintStream(System.out, true));
    /**
     * -1 means OK never ran; no real minute of the day is negative, so a missed callback fails the
     * assertions.
     */
    int mOkStart = -1;
    int mOkEnd = -1;

    @Test
    public void wheelsGiveStartAndEndMinutes() throws Exception {
        ClibStandIn.load("{\"devices\":[]}");
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        Activity top = mPhone.topActivity();
        assertNotNull(top);
        BaseFragment page = ((SimpleActivity) top).getFragment();

        // A one-element array lets the anonymous listener, which needs an effectively final
        // variable, reach the dialog that is only assigned once the builder returns.
        final ElecPeakVallyDialog[] dialog = new ElecPeakVallyDialog[1];
        dialog[0] = ElecPeakVallyDialog.buildElecPeakValleyDialog(page, "Valley price",
                8, 0, 22, 30, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOkStart = dialog[0].getStartTime();
                        mOkEnd = dialog[0].getEndTime();
                    }
                });
        assertTrue(dialog[0] instanceof HomeElecPeakVallyDialog);
        dialog[0].show(page);
        mPhone.settle(500);
        mPhone.printScreen();
        // the start hour wheel turned to 9
        dialog[0].onValueChange(dialog[0].mCwvStartHour, 9);
        mPhone.command("tap OK");
        mPhone.settle(500);
        // The start is 9 × 60 = 540; the end wheels were not touched, so the end is 22 × 60 + 30 =
        // 1350.
        assertEquals(9 * 60, mOkStart);
        assertEquals(22 * 60 + 30, mOkEnd);
    }
}
