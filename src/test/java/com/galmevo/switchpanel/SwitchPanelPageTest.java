package com.galmevo.switchpanel;

import com.galmevo.base.api.UiShareData;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.CircuitCount;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.switchpanel.dev.hk.SwitchPanelHkSlave;
import com.galmevo.switchpanel.dev.union.SwitchPanelUnionSlave;
import com.galmevo.switchpanel.ui.SwitchPanel60ControlFragment;
import com.galmevo.switchpanel.ui.SwitchPanelDDSettingsFragment;
import com.galmevo.switchpanel.ui.hk.SwitchPanelHkUnionShowFragment;
import com.galmevo.wukit.data.KitRs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.Arrays;

import host.clib.ClibStandIn;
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
 * Switch panels under a gateway reach the device list through SwitchPanelModule;
 * the control page switches lines and all on/off; the interlock query opens its page; the
 * memory setting; the linkage circuit count text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SwitchPanelPageTest {
    static final long PANEL = 100000001301L;
    static final long HK = 100000001302L;
    static final long SOCKET = 100000001304L;
    /**
     * The first panel names only two of its three lines and is marked mIsLhx; the second panel's
     * hkUnion maps key 1 to the first panel with bind key 4.
     */
    static final String PANELS[] = {
            slave(PANEL, "Hall switch", 30, SwitchPanelModule.EXT_TYPE_PANEL,
                    "{\"mSwitchPanel\":{\"mLineNum\":3,\"mOnOff\":1,\"mIsLhx\":true,\"mSupportOnMode\":true,"
                            + "\"mOnMode\":1,\"mNames\":[\"Ceiling\",\"Wall\",\"\"]}}"),
            slave(HK, "Stair switch", 30, SwitchPanelModule.EXT_TYPE_HK,
                    "{\"mSwitchPanel\":{\"mLineNum\":2,\"mOnOff\":0},"
                            + "\"hkUnion\":{\"1\":[{\"mDevSn\":" + PANEL + ",\"mBindKey\":4}]}}"),
            slave(SOCKET, "Desk socket", 30, SwitchPanelModule.EXT_TYPE_SMART_SOCKET,
                    "{\"mSwitchPanel\":{\"mLineNum\":1,\"mOnOff\":0}}")};

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    int onOff(long sn) {
        return sim(sn, "mSwitchPanel").getIntValue("mOnOff");
    }

    @After
    public void tearDown() throws Exception {
        com.galmevo.switchpanel.PanelTestSupport.closePages(mPhone);
    }

    @Test
    public void linesAndAllOnOffFromTheControlPage() throws Exception {
        launch(mPhone, PANELS);
        assertTrue(UiShareData.sApiFactory.getDev(PANEL) instanceof SwitchPanelUnionSlave);
        mPhone.command("tap \"Hall switch\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(page(mPhone) instanceof SwitchPanel60ControlFragment);
        // A name from mNames appears on screen, so the stored line names reach the page.
        assertTrue(shows(mPhone, "Ceiling"));

        mPhone.command("tap \"All on\"");
        mPhone.settle(1000);
        // All on with three lines sets bits 0 to 2: 0b111 = 7.
        assertEquals(7, onOff(PANEL));
        mPhone.command("tap \"All off\"");
        mPhone.settle(1000);
        assertEquals(0, onOff(PANEL));
        // the second line's key: on, then off again
        mPhone.command("tap 2");
        mPhone.settle(1000);
        // The second key is bit 1, so the value is 2.
        assertEquals(2, onOff(PANEL));
        mPhone.command("tap 2");
        mPhone.settle(1000);
        assertEquals(0, onOff(PANEL));
        assertTrue(ClibStandIn.get().deviceBySn(PANEL).history.size() >= 4);
        mPhone.printScreen();
    }

    @Test
    public void interlockQueryOpensItsPageAndMemoryIsSet() throws Exception {
        launch(mPhone, PANELS);
        SwitchPanelHkSlave hk = (SwitchPanelHkSlave) UiShareData.sApiFactory.getDev(HK);
        // RS_OK only means the query was accepted; the binding is read after the settle from a
        // freshly fetched slave.
        assertEquals(KitRs.RS_OK, hk.queryDhxHukong((byte) 1));
        mPhone.settle(1000);
        hk = (SwitchPanelHkSlave) UiShareData.sApiFactory.getDev(HK);
        // Key bind 1, and the first bound key points to the first panel.
        assertEquals(1, hk.getHkKeyBind());
        assertEquals(PANEL, hk.getHkKeys()[0].mDevSn);
        // a key the panel does not have is refused
        assertNotEquals(KitRs.RS_OK, hk.queryDhxHukong((byte) 3));

        // Opened straight by handle and key 1, without going through the list.
        SwitchPanelHkUnionShowFragment.showThisPage(RuntimeEnvironment.getApplication(), hk.getHandle(), (byte) 1);
        mPhone.settle(1000);
        mPhone.printScreen();
        // The page names the bound panel and its key.
        assertTrue(shows(mPhone, "Hall switch"));
        assertTrue(shows(mPhone, "Key 2"));
        mPhone.command("back");
        mPhone.settle(500);

        // The memory page is opened by the panel's handle, read from the factory.
        int handle = UiShareData.sApiFactory.getDev(PANEL).getHandle();
        SwitchPanelDDSettingsFragment.showThisPage(RuntimeEnvironment.getApplication(), handle);
        mPhone.settle(1000);
        mPhone.command("tap \"Each line\"");
        mPhone.settle(1000);
        // Each line changes mOnMode from 1 in the set-up data to 0.
        assertEquals(0, sim(PANEL, "mSwitchPanel").getIntValue("mOnMode"));
    }

    /** The linkage asks the switch panel module for the circuit count of the chosen panels */
    @Test
    public void circuitCountForLinkage() {
        launch(mPhone, PANELS);
        // The UI type is passed as its ordinal, and the same value selects both the counting and
        // the text below.
        int dhx = LnkgManifestCfgItemV2.UiType.DHX.ordinal();
        CircuitCount count = (CircuitCount) LnkgUiMediator.getInstance()
                .uiDataRequest(Arrays.asList(PANEL, SOCKET), dhx);
        // The maximum is the largest line count, 3 from the panel; the two devices count as two
        // switches, and one of them is marked mIsLhx.
        assertEquals(3, count.getMaxLine());
        assertEquals(2, count.getSwitchCount());
        assertEquals(1, count.getLHXCount());
        assertEquals("1\u30013 On 2 Off", LnkgUiMediator.getInstance()
                .uiValueRequest(Arrays.asList(PANEL, SOCKET), dhx, 0b101));
        // one socket alone: its own words; bit 16 marks it not controlled
        assertEquals("Socket on", LnkgUiMediator.getInstance().uiValueRequest(Arrays.asList(SOCKET), dhx, 1));
        assertEquals("Not controlled", LnkgUiMediator.getInstance()
                .uiValueRequest(Arrays.asList(SOCKET), dhx, 0x10000));
    }
}
