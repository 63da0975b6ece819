/*
 * Robolectric tests of home labels on a Phone. Each test launches the app with its default data,
 * waits 7000 ms, takes the current CmntyImpl from LnkgShareData and adds labels through it. It
 * then drives the label control page by tapping screen text and ids, and checks the label and
 * device state through the same API. The first test binds an online YsLightDev to a label and
 * switches it on from the page's shortcut; the second renames a label, with a duplicate name
 * refused, and picks its devices in the chooser.
 */
package com.galmevo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.api.CmntyImpl;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.ui.label.CmtyLabel60ControlFragment;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.yslt.dev.YsLightDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.start.Phone;

/**
 * The devices of a label are switched together from the label's control page, opened from
 * the label on the main page; the page renames the label and chooses its devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CmtyLabelControlTest {
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void openShortcutSwitchesTheLabelsLightOn() throws Exception {
        mPhone.launch();
        mPhone.settle(7000);
        CmntyImpl home = (CmntyImpl) LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // If several online YsLightDev instances exist, the last one in the list is used.
        YsLightDev light = null;
        for (BaseDev dev : UiShareData.sApiFactory.getDevs()) {
            if (dev instanceof YsLightDev && dev.isOnline()) {
                light = (YsLightDev) dev;
            }
        }
        ClibCmntyLabel hall = new ClibCmntyLabel();
        hall.setName("Hall");
        assertEquals(0, home.addLabel(hall));
        mPhone.settle(300);
        // The stored label is looked up again by name after settling, and that instance, not the
        // local object, is passed to bindDevToLable.
        for (ClibCmntyLabel l : home.getLabels()) {
            if ("Hall".equals(l.getName())) {
                hall = l;
            }
        }
        assertEquals(0, home.bindDevToLable(light.getSn(), Collections.singletonList(hall)));
        mPhone.settle(300);
        // The light starts off, so power being on after the tap shows that the shortcut switched
        // it.
        assertFalse(light.getPower());

        // the main page lists the home's label; a tap opens its control page
        mPhone.command("tap Hall");
        mPhone.settle(500);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof CmtyLabel60ControlFragment);
        mPhone.command("tap #txt_label_shortcut_open");
        mPhone.settle(1500);
        mPhone.printScreen();
        // The device is fetched again by its handle to read its state after the command.
        assertTrue(((YsLightDev) UiShareData.sApiFactory.getDev(light.getHandle())).getPower());
    }

    @Test
    public void controlPageRenamesTheLabelAndChoosesItsDevices() throws Exception {
        // frames at the display's pace: the wait dialogs' endless animation would otherwise keep
        // the looper busy at one instant
        ShadowChoreographer.setPaused(true);
        mPhone.launch();
        mPhone.settle(7000);
        CmntyImpl home = (CmntyImpl) LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // Two labels are added so that renaming one to the other's name hits the duplicate check.
        for (String name : new String[]{"Bedroom", "Kitchen"}) {
            ClibCmntyLabel label = new ClibCmntyLabel();
            label.setName(name);
            assertEquals(0, home.addLabel(label));
        }
        mPhone.settle(300);
        mPhone.command("tap Bedroom");
        mPhone.settle(500);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof CmtyLabel60ControlFragment);

        mPhone.command("tap Rename");
        mPhone.settle(500);
        mPhone.command("type #bsvw_clearable_edittext_edt_input Kitchen");
        mPhone.command("tap OK");
        mPhone.settle(500);
        mPhone.printScreen();
        assertEquals("a duplicate name is refused", "Bedroom", label(home, "Bedroom").getName());
        // The refused rename leaves the same input field on screen, so the new name is typed into
        // it without tapping Rename again.
        mPhone.command("type #bsvw_clearable_edittext_edt_input Master bedroom");
        mPhone.command("tap OK");
        mPhone.settle(1000);
        ClibCmntyLabel renamed = label(home, "Master bedroom");
        assertTrue("renamed", renamed != null);

        // back on the control page: "+" chooses the label's devices
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof CmtyLabel60ControlFragment);
        mPhone.command("tap @bsvw_comm_add");
        mPhone.settle(500);
        // a gateway branch's card opens on its devices, two of them are ticked
        mPhone.printScreen();
        mPhone.command("tap #imgv_lable_item_expand:1");
        mPhone.settle(500);
        // The taps tick the two gateways and the light. The expected list below follows the name
        // order in the array, with the light board gateway before the panel gateway, not the order
        // of the taps.
        mPhone.command("tap \"Panel gateway\"");
        mPhone.command("tap \"Light board gateway\"");
        mPhone.command("tap \"Dining LEDE light\"");
        mPhone.command("tap Done");
        mPhone.settle(1000);
        mPhone.printScreen();
        // The expected sns are collected by nickname in that order; a nickname shared by several
        // devices adds each of them.
        List<Long> sns = new ArrayList<>();
        for (String name : new String[]{"Light board gateway", "Panel gateway", "Dining LEDE light"}) {
            for (BaseDev dev : UiShareData.sApiFactory.getDevs()) {
                if (name.equals(dev.getNickName())) {
                    sns.add(dev.getSn());
                }
            }
        }
        assertEquals(sns, label(home, "Master bedroom").getDevsSn());
        assertTrue(mPhone.screenLines().toString(), mPhone.screenLines().toString().contains("Dining LEDE light"));
    }

    /**
     * Returns the first label with exactly this name, or null if there is none. It is used both to
     * check that a refused rename kept the old name and that the new name exists.
     */
    private static ClibCmntyLabel label(CmntyImpl home, String name) {
        for (ClibCmntyLabel l : home.getLabels()) {
            if (name.equals(l.getName())) {
                return l;
            }
        }
        return null;
    }
}
