/*
 * Drives the control-box pages on a simulated phone. Each test launches the two boxes in BOXES and
 * taps through a page with Phone commands. It then checks the result in the simulated device state
 * that stat reads, or in an activity's result intent. The relay test reads mOnOff as a bit mask,
 * the motor test reads mDjDir, mPulse and mLimit, and the picker test reads two byte extras. Every
 * test starts from launch, and tearDown closes the pages so the next test does not find an earlier
 * page on top.
 */
package com.galmevo.mcbctrlbox;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.mcbctrlbox.impl.McbCtrlBoxDev60SettingImpl;
import com.galmevo.mcbctrlbox.ui.McbCtrlBoxChoseLineFragment;
import com.galmevo.mcbctrlbox.ui.McbCtrlBoxDevShortMotorFragment;
import com.galmevo.mcbctrlbox.ui.McbCtrlBoxDevShortRelayFragment;
import com.galmevo.wukit.data.KitRs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.start.Phone;

import static com.galmevo.switchpanel.PanelTestSupport.launch;
import static com.galmevo.switchpanel.PanelTestSupport.page;
import static com.galmevo.switchpanel.PanelTestSupport.shows;
import static com.galmevo.switchpanel.PanelTestSupport.sim;
import static com.galmevo.switchpanel.PanelTestSupport.slave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Control boxes reach the device list through McbCtrlBoxModule; the relay box's quick page
 * switches its three relays and all of them, the motor box's opens, stops and closes; the
 * settings set pulse and limit time; the line picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CtrlBoxPageTest {
    /**
     * Serial numbers of the two boxes; the tests look devices up by these both in
     * UiShareData.sApiFactory and in the simulated state.
     */
    static final long RELAY = 100000001307L;
    static final long MOTOR = 100000001308L;
    static final String[] BOXES = {
            slave(RELAY, "Garden relay box", 30, McbCtrlBoxModule.EXT_TYPE,
                    "{\"mStat\":{\"mSwitchInit\":0,\"mOnOff\":1}}"),
            slave(MOTOR, "Awning motor box", 30, McbCtrlBoxModule.EXT_TYPE,
                    "{\"mStat\":{\"mSwitchInit\":2,\"mDjDir\":4,\"mPulse\":3,\"mLimit\":30,\"mMaxSupportRmt\":2}}")};

    /**
     * The simulated phone every test drives; its output goes to System.out with autoflush on, so
     * printScreen dumps appear as they happen.
     */
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Reads the simulated device's current mStat object, so asserts see the state after a command
     * rather than the starting JSON in BOXES.
     */
    JSONObject stat(long sn) {
        return sim(sn, "mStat");
    }

    @After
    public void tearDown() throws Exception {
        com.galmevo.switchpanel.PanelTestSupport.closePages(mPhone);
    }

    @Test
    public void relayQuickPageSwitchesRelays() throws Exception {
        launch(mPhone, BOXES);
        assertTrue(UiShareData.sApiFactory.getDev(RELAY) instanceof McbCtrlBoxSlave);
        // Tapping the device name opens its quick page; settle lets the page finish opening before
        // the fragment type is checked.
        mPhone.command("tap \"Garden relay box\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(page(mPhone) instanceof McbCtrlBoxDevShortRelayFragment);
        mPhone.command("tap \"Line 2\"");
        mPhone.settle(1000);
        assertEquals(0b011, stat(RELAY).getIntValue("mOnOff"));
        mPhone.command("tap \"Line 1\"");
        mPhone.settle(1000);
        assertEquals(0b010, stat(RELAY).getIntValue("mOnOff"));
        // All on sets the three relay bits at once, 0b111; All off then clears them to 0 whatever
        // was set before.
        mPhone.command("tap \"All on\"");
        mPhone.settle(1000);
        assertEquals(0b111, stat(RELAY).getIntValue("mOnOff"));
        mPhone.command("tap \"All off\"");
        mPhone.settle(1000);
        assertEquals(0, stat(RELAY).getIntValue("mOnOff"));
        // a relay box has no motor
        assertNotEquals(KitRs.RS_OK, ((McbCtrlBoxSlave) UiShareData.sApiFactory.getDev(RELAY))
                .controlCtrlDjDir(McbCtrlBoxSlave.DJ_DIR_OPEN));
    }

    @Test
    public void motorQuickPageAndSettings() throws Exception {
        launch(mPhone, BOXES);
        mPhone.command("tap \"Awning motor box\"");
        mPhone.settle(1000);
        BaseFragment page = page(mPhone);
        assertTrue(page instanceof McbCtrlBoxDevShortMotorFragment);
        // Each of the three bottom buttons writes mDjDir. The box starts at 4, so the left tap has
        // to come first for the centre tap's 4 to show a change rather than the starting value.
        mPhone.command("tap #shadow_bottom_left");
        mPhone.settle(1000);
        assertEquals(1, stat(MOTOR).getIntValue("mDjDir"));
        mPhone.command("tap #shadow_bottom_center");
        mPhone.settle(1000);
        assertEquals(4, stat(MOTOR).getIntValue("mDjDir"));
        // The right button leaves mDjDir at 2, which differs from both earlier values, so each of
        // the three buttons is seen to send its own direction.
        mPhone.command("tap #shadow_bottom_right");
        mPhone.settle(1000);
        assertEquals(2, stat(MOTOR).getIntValue("mDjDir"));

        // the settings rows: remotes, limit time and pulse (pulse mode)
        McbCtrlBoxSlave box = (McbCtrlBoxSlave) UiShareData.sApiFactory.getDev(MOTOR);
        // initData is given the open quick page as its fragment, and it must succeed before
        // provideItemData is read.
        McbCtrlBoxDev60SettingImpl setting = (McbCtrlBoxDev60SettingImpl) box.getDevSettingInterface();
        assertTrue(setting.initData(page));
        StringBuilder titles = new StringBuilder();
        // provideItemData returns mixed row data. Only SimpleNextData rows carry a title, and
        // their titles joined with '|' must hold the three rows in this order.
        for (Object d : setting.provideItemData(null)) {
            if (d instanceof com.galmevo.view.recyview.data.SimpleNextData) {
                titles.append(((com.galmevo.view.recyview.data.SimpleNextData) d).title).append('|');
            }
        }
        assertTrue(titles.toString(), titles.toString().contains("Remotes|Limit time|Pulse width|"));
        assertEquals(KitRs.RS_OK, box.controlCtrlDjParam((short) 5, (short) 60));
        mPhone.settle(500);
        assertEquals(5, stat(MOTOR).getIntValue("mPulse"));
        assertEquals(60, stat(MOTOR).getIntValue("mLimit"));
        // out of range: refused
        assertNotEquals(KitRs.RS_OK, box.controlCtrlDjParam((short) 11, (short) 60));
    }

    /** the line picker hands back the chosen lines and their on/off */
    @Test
    public void linePickerReturnsTheChoice() throws Exception {
        launch(mPhone, BOXES);
        mPhone.command("tap \"Garden relay box\"");
        mPhone.settle(1000);
        // Opens the picker over the relay page. The two byte arguments, 0b110 and 0, are the
        // starting masks that the result extras are compared against after one tap.
        McbCtrlBoxChoseLineFragment.showThisPage(page(mPhone), 7, (byte) 0b110, (byte) 0);
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(shows(mPhone, "Controlled lines"));
        // The picker activity is kept here so that its result intent can still be read after Save.
        Activity picker = mPhone.topActivity();
        // line 2: on (the grid's second row, first cell)
        BaseFragment page = page(mPhone);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) page.getView()
                .findViewById(com.galmevo.base.R.id.fmwk_list_fragment_list);
        int onCellOfLine2 = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Object d = ((com.galmevo.view.recyview.BaseRecyclerAdapter) list.getAdapter()).getItem(i);
            if (d instanceof com.galmevo.mcbctrlbox.ui.data.CircleDoubleSelectHolderData
                    && ((com.galmevo.mcbctrlbox.ui.data.CircleDoubleSelectHolderData) d).mIndex == 1
                    && "On".equals(((com.galmevo.mcbctrlbox.ui.data.CircleDoubleSelectHolderData) d).mCenterText)) {
                onCellOfLine2 = i;
                break;
            }
        }
        // The cell must be found, and at a position past 0.
        assertTrue(onCellOfLine2 > 0);
        // findViewHolderForAdapterPosition only finds a holder for a cell that is laid out, which
        // the settle above allows for. The click goes to the centre text view, the one that shows
        // the cell's On text.
        list.findViewHolderForAdapterPosition(onCellOfLine2).itemView
                .findViewById(R.id.txt_cbox_center).performClick();
        mPhone.settle(500);
        mPhone.command("tap Save");
        mPhone.settle(1000);
        // Robolectric's shadow keeps the intent the activity set as its result, so it can be read
        // after Save.
        Intent result = org.robolectric.Shadows.shadowOf(picker).getResultIntent();
        // After one tap, the first extra holds 0b100 and the second 0b010, against starting masks
        // 0b110 and 0. The default -1 makes the assert fail if an extra is missing.
        assertEquals(0b100, result.getByteExtra("mcf.k.g.m", (byte) -1));
        assertEquals(0b010, result.getByteExtra("mcf.k.g.s", (byte) -1));
    }
}
