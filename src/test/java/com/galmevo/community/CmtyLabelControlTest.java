package com.galmevo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.api.CmntyImpl;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.ui.label.CmtyLabel60ControlFragment;
import com.galmevo.community.ui.label.CmtyLabelHelper;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.yslt.dev.YsLightDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.Collections;

import host.start.Phone;

/** C-7: the devices of a label are switched together from the label's control page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CmtyLabelControlTest {
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void openShortcutSwitchesTheLabelsLightOn() throws Exception {
        mPhone.launch();
        mPhone.settle(7000);
        CmntyImpl home = (CmntyImpl) LnkgShareData.sLnkgApiFactory.getCmntyInterface();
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
        for (ClibCmntyLabel l : home.getLabels()) {
            if ("Hall".equals(l.getName())) {
                hall = l;
            }
        }
        assertEquals(0, home.bindDevToLable(light.getSn(), Collections.singletonList(hall)));
        mPhone.settle(300);
        assertFalse(light.getPower());

        BaseFragment main = ((SimpleActivity) mPhone.topActivity()).getFragment();
        CmtyLabelHelper.showLabelDevControlPage(main, hall.getId(), 0);
        mPhone.settle(500);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof CmtyLabel60ControlFragment);
        mPhone.command("tap #txt_label_shortcut_open");
        mPhone.settle(1500);
        mPhone.printScreen();
        assertTrue(((YsLightDev) UiShareData.sApiFactory.getDev(light.getHandle())).getPower());
    }
}
