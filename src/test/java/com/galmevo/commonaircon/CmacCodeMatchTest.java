/*
 * Robolectric tests of the air-conditioner code match page. Each test starts the app with two AC
 * devices and the common and Kxm aircon modules through AcPages.start, opens CmacCodeMatchFragment
 * for one device's handle, and advances looper time with settle to follow the match. The only
 * difference between the two devices' data is that sn 1201 carries mMatchIrId 1402 and sn 1204 has
 * none. That difference decides whether the page ends on a matched code or on failure.
 */
package com.galmevo.commonaircon;

import android.app.Application;

import com.galmevo.base.api.UiShareData;
import com.galmevo.commonaircon.ui.match.CmacCodeMatchFragment;
import com.galmevo.kxmaircon.KxmAirconModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The remote code match of CommAirconModule: the match page starts the match, follows its
 * steps and shows the code set the unit answers to; a unit that answers none fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class CmacCodeMatchTest {
    /**
     * Both devices share subtype 201, exttype 1 and the same status: off, work mode 1, set
     * temperature 26. The first device's mMatchIrId is the code the first test expects the match
     * to find.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":1201,\"name\":\"Living room AC\",\"subtype\":201,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mStat\":{\"mOnoff\":false,\"mWorkMode\":1,\"mSetTemp\":26},\"mMatchIrId\":1402}},"
            + "{\"sn\":1204,\"name\":\"Old AC\",\"subtype\":201,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mStat\":{\"mOnoff\":false,\"mWorkMode\":1,\"mSetTemp\":26}}}]}";

    /**
     * printScreen output goes to System.out with autoflush on, so it appears in order with the
     * test log.
     */
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void matchFindsTheCodeSet() throws Exception {
        AcPages.start(mPhone, DEVICES, CommAirconModule.class.getName(), KxmAirconModule.class.getName());
        // The page is opened with the device's SDK handle, looked up by sn through the API factory
        // once start has finished.
        int handle = UiShareData.sApiFactory.getDev(1201L).getHandle();
        CmacCodeMatchFragment.showThisPage(RuntimeEnvironment.getApplication(), handle);
        // 1500 ms reaches the first of the three steps, and a further 3000 ms lets the match
        // finish. The two waits therefore check the page while the match is running and after it
        // ends.
        mPhone.settle(1500);
        assertTrue(AcPages.page(mPhone) instanceof CmacCodeMatchFragment);
        mPhone.printScreen();
        assertTrue(AcPages.shows(mPhone, "Step 1 of 3"));
        mPhone.settle(3000);
        mPhone.printScreen();
        assertTrue(AcPages.shows(mPhone, "Matched code 1402"));
        // The matched code is also written back as mIrId into the device record held by
        // ClibStandIn.
        assertEquals(1402, ClibStandIn.get().deviceBySn(1201L).info.getIntValue("mIrId"));
    }

    @Test
    public void matchWithoutAnAnswerFails() throws Exception {
        AcPages.start(mPhone, DEVICES, CommAirconModule.class.getName(), KxmAirconModule.class.getName());
        int handle = UiShareData.sApiFactory.getDev(1204L).getHandle();
        CmacCodeMatchFragment.showThisPage(RuntimeEnvironment.getApplication(), handle);
        // A single 5000 ms wait covers the whole match without an answer; this is longer than the
        // 4500 ms the successful case needs.
        mPhone.settle(5000);
        assertTrue(AcPages.shows(mPhone, "Matching failed"));
    }
}
