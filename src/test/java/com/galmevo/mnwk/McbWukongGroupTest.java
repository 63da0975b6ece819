/*
 * Starts the SDK with a simulated gateway and two Wukong devices that share one state and differ
 * only in exttype, then checks that only the one with exttype 162 becomes a McbGlWukongSlave. Its
 * control page is opened to reach the Address setting, and the device list is passed through
 * branchDevs to find the Wukong group. A single setPower call on that group is then checked
 * against both devices' reported power.
 */
package com.galmevo.mnwk;

import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.mnwk.dev.McbGlWukongSlave;
import com.galmevo.mnwk.dev.McbWukongBranch;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.List;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wired gateway Wukong (exttype 0xa2) is a McbGlWukongSlave, whose settings
 * offer the address; it and the other gateway Wukong form the Wukong group (McbWukongBranch), and
 * a command to the group reaches both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class McbWukongGroupTest {
    static final long WK = 100000001410L;
    static final long GL = 100000001411L;
    /**
     * Shared by both Wukong devices; the string also supplies the closing braces of the info
     * object and of the device object, which is why each device entry in DEVICES ends with STATE
     * and no brace of its own. Power starts false.
     */
    static final String STATE = "\"info\":{\"mMcbWkWorkStat\":{\"mOnoff\":false,\"mMode\":1,\"mTemp\":26},"
            + "\"mMcbWkNormalStat\":{\"mRoomTemp\":28,\"mIrId\":1203},\"mMcbWkAdjust\":{\"mAddr\":3,\"mNewFunctionVer\":true}}}";
    /**
     * Serial numbers here must match WK and GL; exttype 160 is the ordinary Wukong and 162 is the
     * 0xa2 named in the class comment.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000001409,\"name\":\"Living gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":100000001410,\"name\":\"Living Wukong\",\"subtype\":30,\"exttype\":160,\"gateway\":100000001409,\"online\":true," + STATE + ","
            + "{\"sn\":100000001411,\"name\":\"Office wired Wukong\",\"subtype\":30,\"exttype\":162,\"gateway\":100000001409,\"online\":true," + STATE + "]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void wiredWukongHasAddressAndGroupsWithTheOther() throws Exception {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        HistoryRecordAgent.getInstance().releaseAll();
        ModuleManager.getInstance().initModules(new String[]{HistoryRecordModule.class.getName(),
                McbGwModule.class.getName(), McbWukongModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        // The ordinary Wukong must not be the wired type, so the subclass is chosen by exttype
        // alone, as the two states are identical.
        assertFalse(UiShareData.sApiFactory.getDev(WK) instanceof McbGlWukongSlave);
        BaseDev gl = UiShareData.sApiFactory.getDev(GL);
        assertTrue("wired Wukong: " + gl, gl instanceof McbGlWukongSlave);

        assertTrue(gl.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        mPhone.command("tap Settings");
        mPhone.command("tap Address");
        // The expected line pairs the label with the view id txt_recv_item_title, so the check
        // also fixes which view shows the address.
        assertTrue(mPhone.screenLines().toString(), mPhone.screenLines().toString().contains("Address  #txt_recv_item_title"));

        McbWukongBranch group = null;
        // branchDevs turns the flat device list into display rows, where grouped devices appear as
        // a branch row; the loop keeps the last McbWukongBranch found.
        List<BaseDev> rows = UiShareData.sApiFactory.branchDevs(UiShareData.sApiFactory.getDevs(), null);
        for (BaseDev row : rows) {
            if (row instanceof McbWukongBranch) {
                group = (McbWukongBranch) row;
            }
        }
        // The null check comes first so a missing group fails with the row list as message instead
        // of a null pointer.
        assertTrue(rows.toString(), group != null && group.getDevSize() == 2);
        // A result of 0 is expected; both devices started with mOnoff false, so each getPower
        // check below shows the group command reached that device.
        assertEquals(0, group.setPower(true));
        mPhone.settle(1000);
        assertTrue(((McbWukongSlave) UiShareData.sApiFactory.getDev(WK)).getPower());
        assertTrue(((McbWukongSlave) UiShareData.sApiFactory.getDev(GL)).getPower());
    }
}
