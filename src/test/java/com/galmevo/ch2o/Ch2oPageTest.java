/*
 * Loads a gateway and a CH2O sensor below it, starts the SDK with the history, gateway and CH2O
 * modules, and drives the sensor's page by tapping tabs and rows. The European standard is chosen
 * on the Settings tab, and the resulting over-limit record is read on the History tab. A direct
 * setThreshold call with a bad value is checked against the stored threshold. After settling, each
 * check looks the sensor up again from UiShareData.sApiFactory.
 */
package com.galmevo.ch2o;

import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.ch2o.dev.McbCh2oSlave;
import com.galmevo.ch2o.ui.Ch2oTabFragment;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A simulated CH2O sensor under a gateway becomes a McbCh2oSlave through Ch2oModule; its
 * page opens from the device list; the stricter European standard puts the reading over the limit,
 * which is its history; a bad threshold is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class Ch2oPageTest {
    static final long SENSOR = 100000003101L;
    /**
     * The sensor starts with density 60 and threshold 80 under standard type 0. Read as
     * thousandths of mg/m³, 60 is the 0.06 mg/m³ expected later, above the 0.05 limit.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000000201,\"name\":\"Gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":100000003101,\"name\":\"Nursery CH2O sensor\",\"subtype\":30,\"exttype\":100,\"gateway\":100000000201,"
            + "\"online\":true,\"info\":{\"mStat\":{\"mDensity\":60,\"mStdType\":0,\"mThreshold\":80,\"mPeriod\":30}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Matches on the list's toString, so a text split over two lines joined by ", " could also
     * match.
     */
    boolean shows(String text) {
        return mPhone.screenLines().toString().contains(text);
    }

    @Test
    public void europeanStandardPutsTheReadingOverTheLimit() throws Exception {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        HistoryRecordAgent.getInstance().releaseAll();
        ModuleManager.getInstance().initModules(new String[]{HistoryRecordModule.class.getName(),
                McbGwModule.class.getName(), Ch2oModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(SENSOR);
        assertTrue("CH2O sensor: " + dev, dev instanceof McbCh2oSlave);
        assertTrue(dev.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof Ch2oTabFragment);

        mPhone.command("tap Settings");
        // Two taps with no settle between them; only the second one is followed by a wait.
        mPhone.command("tap \"Europe standard (0.05 mg/m³)\"");
        mPhone.settle(1000);
        assertTrue(((McbCh2oSlave) UiShareData.sApiFactory.getDev(SENSOR)).getCh2oStat().isEuStd());
        mPhone.command("tap History");
        mPhone.settle(1000);
        assertTrue(mPhone.screenLines().toString(), shows("Formaldehyde too high: 0.06 mg/m³"));

        // Threshold 0 is refused, and the call returns false.
        assertFalse(((McbCh2oSlave) dev).setThreshold((byte) 2, (short) 0));
        // The threshold is 50, not the starting 80: choosing the European standard set it, and the
        // refused call changed nothing.
        assertEquals(50, ((McbCh2oSlave) UiShareData.sApiFactory.getDev(SENSOR)).getCh2oStat().mThreshold);
    }
}
