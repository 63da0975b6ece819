package com.galmevo.mcblightenv;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.impl.LightEnv60SettingImpl;
import com.galmevo.mcblightenv.ui.MCbLightEnvControlFragment;
import com.galmevo.mcblightenv.ui.McbLightEnvChartsFragment;
import com.galmevo.mcblightenv.ui.McbLightEnvSettingFragment;
import com.galmevo.mcblightenv.ui3.McbLightEnvControl3SpectrumFragment;
import com.galmevo.mcblightenv.ui3.McbLightEnvControl3StrobeFragment;
import com.galmevo.mcblightenv.ui3.McbLightEnvTab3Fragment;
import com.galmevo.mcblightenv.view.CustomBarChart;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.clib.LightEnvStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated light detector under a simulated gateway reaches the device list
 * through McbLightEnvModule; its status page measures on refresh, its spectrum and flicker cards
 * open their chart pages, and its settings reach the detector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h1600dp-mdpi")
public class LightEnvPageTest {
    /**
     * GW is the gateway's sn and SN the detector's; DEVICES links them through the detector's
     * gateway field.
     */
    static final long GW = 100000001100L;
    static final long SN = 100000001101L;
    /**
     * The detector reports battery 85, working hours 8 to 18 and interval 90, and it has no stored
     * records. The light block holds what a measurement returns: the readings, a flicker capture
     * with four frequency and amplitude pairs, and two spectrum peaks, where the 450 nm peak's
     * third value, 1.0, is the largest.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":" + GW + ",\"name\":\"Study gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"info\":{}},"
            + "{\"sn\":" + SN + ",\"name\":\"Desk detector\",\"subtype\":30,\"exttype\":44,\"gateway\":" + GW
            + ",\"online\":true,\"info\":{\"mDevStat\":{\"mBattery\":85,\"mWorkStartHour\":8,\"mWorkEndHour\":18,"
            + "\"mWorkInv\":90},\"mItems\":[],"
            + "\"light\":{\"lux\":1520,\"cct\":4300,\"cri\":86,\"uv\":1,\"temp\":24.5,\"humi\":45,\"noise\":38,"
            + "\"flicker\":{\"grade\":1,\"depth\":12.5,\"rate\":100,\"index\":0.04,\"capMs\":20,"
            + "\"amps\":[[100,80],[200,40],[300,20],[400,10]]},"
            + "\"spectrum\":{\"peaks\":[[450,12,1.0],[590,60,0.75]]}}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    McbLightEnvSlave start() {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                McbLightEnvModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(SN);
        assertTrue("light detector in the device list: " + dev, dev instanceof McbLightEnvSlave);
        return (McbLightEnvSlave) dev;
    }

    /**
     * Matches a substring on any screen line, unlike screenLines().contains, which needs a whole
     * line to be equal.
     */
    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fails when no activity is on top, and the cast fails if the top activity is not a
     * SimpleActivity.
     */
    BaseFragment topPage() {
        Activity top = mPhone.topActivity();
        assertNotNull(top);
        return ((SimpleActivity) top).getFragment();
    }

    /** open the status page and measure once with its refresh button */
    void openAndMeasure(McbLightEnvSlave slave) throws Exception {
        // The detector's control page must open as McbLightEnvTab3Fragment before its refresh
        // button is tapped.
        slave.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1500);
        assertTrue(topPage() instanceof McbLightEnvTab3Fragment);
        mPhone.command("tap #img_ctl_refresh");
        // the detector answers at once, measures for 3 s, the page polls every 2 s
        mPhone.settle(8000);
    }

    @Test
    public void refreshMeasuresAndShowsTheReadings() throws Exception {
        McbLightEnvSlave slave = start();
        assertEquals(85, slave.getBattery());
        openAndMeasure(slave);
        mPhone.printScreen();
        // mItems started empty, so exactly one entry shows that exactly one measurement was
        // stored.
        JSONArray items = ClibStandIn.get().deviceBySn(SN).info.getJSONArray("mItems");
        assertEquals(1, items.size());
        McbLightEnvSlave now = (McbLightEnvSlave) UiShareData.sApiFactory.getDev(SN);
        // The first history entry carries the measured cct of 4300.
        assertEquals(4300, now.getLightEnvStatHis()[0].getColorTemp());
        assertTrue(mPhone.screenLines().toString(), shows("4300"));
        assertTrue(shows("1520"));
        // 1520 lx is above 1000 and the flicker grade is 1: a fair verdict
        assertTrue(shows("Fair light environment"));
    }

    @Test
    public void spectrumCardOpensTheSpectrumChart() throws Exception {
        openAndMeasure(start());
        mPhone.command("tap #chart_spectrum");
        mPhone.settle(3000);
        BaseFragment page = topPage();
        assertTrue(String.valueOf(page), page instanceof McbLightEnvControl3SpectrumFragment);
        CustomLineChart chart = page.getView().findViewById(R.id.chart_line);
        // 450 wavelengths from 380 nm; the blue peak at 450 nm is the highest
        assertEquals(450, chart.getData().getEntryCount());
        // Index 70 is 380 + 70 = 450 nm, one entry per nanometre, and the maximum of 1 equals the
        // 450 nm peak's value of 1.0.
        assertEquals(450f, chart.getData().getDataSetByIndex(0).getEntryForIndex(70).getX(), 0f);
        assertEquals(1f, chart.getData().getYMax(), 0.01f);
        mPhone.printScreen();
    }

    @Test
    public void strobeCardOpensWaveAndFrequencyBars() throws Exception {
        openAndMeasure(start());
        mPhone.command("tap #txt_ctrl_new_strobe_deep");
        mPhone.settle(3000);
        BaseFragment page = topPage();
        assertTrue(String.valueOf(page), page instanceof McbLightEnvControl3StrobeFragment);
        CustomLineChart wave = page.getView().findViewById(R.id.chart_line);
        // The wave chart is expected to hold 21 points for the detector's flicker capture.
        assertEquals(21, wave.getData().getEntryCount());
        // This button switches the page to the frequency bars, which must then be visible.
        mPhone.command("tap #imgbtn_fft_data");
        mPhone.settle(3000);
        CustomBarChart bars = page.getView().findViewById(R.id.chart_bar);
        assertEquals(android.view.View.VISIBLE, bars.getVisibility());
        // one bar per flicker frequency, heights relative to the strongest
        assertEquals(4, bars.getData().getDataSetCount());
        // Set 1 comes from the pair [200, 40]: x is 200 Hz and y is 40 / 80 = 0.5, relative to the
        // strongest pair, 100 Hz at 80.
        assertEquals(200f, bars.getData().getDataSetByIndex(1).getEntryForIndex(0).getX(), 0f);
        assertEquals(0.5f, bars.getData().getDataSetByIndex(1).getEntryForIndex(0).getY(), 0.001f);
        mPhone.printScreen();
    }

    /** The old status page shows the time of the newest record, whatever order the records come in. */
    @Test
    public void oldStatusPageShowsTheNewestRecordsTime() throws Exception {
        McbLightEnvSlave slave = start();
        // The record with mIndex 3 carries the largest mTime and sits in the middle of the array,
        // so neither the first nor the last record is the newest.
        ClibStandIn.get().deviceBySn(SN).info.put("mItems", JSONArray.parseArray(
                "[{\"mIndex\":1,\"mTime\":1700000000},{\"mIndex\":3,\"mTime\":1700007200},"
                + "{\"mIndex\":2,\"mTime\":1700003600}]"));
        Bundle bundle = new Bundle();
        // The page finds its detector through the handle stored under "bf.k.handle".
        bundle.putInt("bf.k.handle", slave.getHandle());
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), MCbLightEnvControlFragment.class, bundle);
        mPhone.settle(1500);
        mPhone.printScreen();
        TextView time = topPage().getView().findViewById(R.id.txt_ctl_time);
        // The expected text is built with the same SysUtils call and pattern from the newest
        // mTime.
        assertEquals(SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", 1700007200), time.getText().toString());
    }

    /** Once the charts page is closed, its tabs no longer take the detector's events. */
    @Test
    public void closedChartsPageTakesNoMoreEvents() throws Exception {
        McbLightEnvSlave slave = start();
        // A capture is made before the charts page opens.
        LightEnvStandIn.captureNow(SN);
        mPhone.settle(1000);
        // The last argument, 2, is passed as it stands.
        McbLightEnvChartsFragment.showThisPage(RuntimeEnvironment.getApplication(), slave.getHandle(), 2);
        mPhone.settle(1500);
        assertTrue(String.valueOf(topPage()), topPage() instanceof McbLightEnvChartsFragment);
        mPhone.printScreen();
        mPhone.topActivity().finish();
        mPhone.settle(1000);
        // After finish, the dispatcher must hold no receiver for EV_HIS_ITEM on the detector's
        // handle.
        assertFalse(ShareData.sKitEventDispatcher.hasReceiver(LightEnvStandIn.EV_HIS_ITEM, slave.getHandle()));
    }

    @Test
    public void settingsShowAndSetWorkPeriodIntervalAndCalibration() throws Exception {
        McbLightEnvSlave slave = start();
        assertTrue(slave.getDevSettingInterface() instanceof LightEnv60SettingImpl);
        slave.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1500);
        mPhone.command("tap Settings");
        mPhone.settle(1500);
        mPhone.printScreen();
        // Hours 8 and 18 show as "8-18h", and the interval of 90 shows as "1.5hours", that is 90 /
        // 60.
        assertTrue(mPhone.screenLines().toString(), shows("8-18h"));
        assertTrue(shows("1.5hours"));
        assertTrue(shows("Not calibrated"));

        mPhone.command("tap Calibration");
        mPhone.settle(1500);
        BaseFragment page = topPage();
        assertTrue(String.valueOf(page), page instanceof McbLightEnvSettingFragment);
        // The desk and install values are typed into the clearable boxes before OK is tapped.
        edit(page, R.id.lightenv_edit_desk).setText("120");
        edit(page, R.id.lightenv_edit_install).setText("95");
        mPhone.command("tap #lightenv_btn_ok");
        mPhone.settle(1500);
        JSONObject stat = ClibStandIn.get().deviceBySn(SN).info.getJSONObject("mDevStat");
        // The desk value arrives as mKzAdjust, the install value as mAzAdjust, and mAdjustValid is
        // set.
        assertEquals(120, stat.getIntValue("mKzAdjust"));
        assertEquals(95, stat.getIntValue("mAzAdjust"));
        assertTrue(stat.getBooleanValue("mAdjustValid"));

        assertEquals(KitRs.RS_OK, slave.setGhjWorkTime((byte) 9, (byte) 17));
        assertEquals(KitRs.RS_OK, slave.setGhjWorkInv((short) 120));
        // the end must come after the start
        assertNotEquals(KitRs.RS_OK, slave.setGhjWorkTime((byte) 17, (byte) 9));
        // After settle, the fresh entry shows 9 to 17 and 120, so the refused 17-to-9 call changed
        // nothing.
        mPhone.settle(1000);
        McbLightEnvSlave now = (McbLightEnvSlave) UiShareData.sApiFactory.getDev(SN);
        assertEquals(9, now.getLightEnvStat().getWorkStartHour());
        assertEquals(17, now.getLightEnvStat().getWorkEndHour());
        assertEquals(120, now.getLightEnvStat().getWorkInv());
        // the settings tab shows the detector's new state after its update
        mPhone.printScreen();
        // The new values show as "9-17h" and, since 120 / 60 = 2, as "2hours".
        assertTrue(mPhone.screenLines().toString(), shows("9-17h"));
        assertTrue(shows("2hours"));
        assertTrue(shows("Calibrated"));
    }

    /**
     * Each calibration field is a clearable edit box from the base library, and its EditText is
     * found by the library's id inside that box.
     */
    static android.widget.EditText edit(BaseFragment page, int id) {
        android.view.View box = page.getView().findViewById(id);
        return box.findViewById(com.galmevo.base.R.id.bsvw_clearable_edittext_edt_input);
    }

    /** pages of this test do not stay open for the next one */
    @After
    public void closePages() {
        // Finishes the top activity and lets 200 ms pass so that the one below becomes top. The
        // loop ends when no activity is left or the top one is already finishing.
        for (Activity a = mPhone.topActivity(); a != null && !a.isFinishing(); a = mPhone.topActivity()) {
            a.finish();
            mPhone.settle(200);
        }
    }
}
