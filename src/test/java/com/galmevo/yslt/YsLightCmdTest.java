/*
 * Checks, without any UI, which control mode byte each YS light type hands to its sender and what
 * state it leaves in its light object. dev builds a device for a subtype through YsLightDevType
 * and gives its info a fresh light. The tests then ask the device for control interfaces with
 * getLightImpl, passing mSender. mSender records every command in order, so last gives the newest
 * mode and mLights the lights that were sent. A null from getLightImpl means that type lacks that
 * control.
 */
package com.galmevo.yslt;

import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.data.LightLayerInfo;
import com.galmevo.comm.light.data.LightRgbCInfo;
import com.galmevo.comm.light.data.LightRgbWcInfo;
import com.galmevo.comm.light.impl.LightBeltInterface;
import com.galmevo.comm.light.impl.LightCInterface;
import com.galmevo.comm.light.impl.LightLayerInterface;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.yslt.data.ClibYsBeltInfo;
import com.galmevo.yslt.data.ClibYsLayerInfo;
import com.galmevo.yslt.data.ClibYsLight;
import com.galmevo.yslt.data.ClibYsRgbCInfo;
import com.galmevo.yslt.data.ClibYsRgbWcInfo;
import com.galmevo.yslt.data.ClibYsSwitchInfo;
import com.galmevo.yslt.data.ClibYsWcOnlyInfo;
import com.galmevo.yslt.dev.YsLightDev;
import com.galmevo.yslt.dev.YsLightDevType;

import com.galmevo.wukit.data.DevInfoInterface;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The command each YS light type sends (mode byte and state), from the device the subtype makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YsLightCmdTest {
    /**
     * mSender appends to both lists together, so the same index in each belongs to the same
     * command.
     */
    final List<Byte> mModes = new ArrayList<>();
    final List<BaseLight> mLights = new ArrayList<>();
    /**
     * Returns 0 for every command, so each interface under test sees its send succeed.
     */
    final LightSendCmdInterface mSender = new LightSendCmdInterface() {
        @Override
        public int sendLightCtrlCmd(byte mode, String data, BaseLight light) {
            mModes.add(mode);
            mLights.add(light);
            return 0;
        }
    };

    /** the device of a subtype, its info holding a light state as the SDK fills it */
    YsLightDev dev(int subtype) throws Exception {
        // Uses the same constructor arguments as subtypesMakeTheirInfo, so both tests map subtypes
        // to info classes alike.
        YsLightDevType type = new YsLightDevType(new int[]{113}, new int[][]{{2}});
        DevInfoInterface info = type.createDevInfo(subtype);
        // getField finds public fields only, so the info class must declare mLight as public.
        // newInstance also needs a no-argument constructor on the field's type.
        Field f = info.getClass().getField("mLight");
        f.set(info, f.getType().newInstance());
        // The device is made from this info, so changes the device makes show up in the light set
        // above, which the tests read through getDevInfo.
        return (YsLightDev) info.createDevInterface();
    }

    byte last() {
        // Throws IndexOutOfBoundsException if nothing has been sent yet, so call it only after a
        // command.
        return mModes.get(mModes.size() - 1);
    }

    @Test
    public void subtypesMakeTheirInfo() throws Exception {
        YsLightDevType type = new YsLightDevType(new int[]{113}, new int[][]{{2}});
        assertTrue(type.createDevInfo(1) instanceof ClibYsRgbWcInfo);
        assertTrue(type.createDevInfo(2) instanceof ClibYsWcOnlyInfo);
        assertTrue(type.createDevInfo(4) instanceof ClibYsLayerInfo);
        assertTrue(type.createDevInfo(5) instanceof ClibYsSwitchInfo);
        assertTrue(type.createDevInfo(7) instanceof ClibYsRgbCInfo);
        assertTrue(type.createDevInfo(9) instanceof ClibYsBeltInfo);
        // Subtype 10 has no info class, so createDevInfo returns null.
        assertNull(type.createDevInfo(10));
    }

    @Test
    public void rgbWcLightSendsRgbAndWcModes() throws Exception {
        YsLightDev d = dev(1);
        LightRgbWcInfo info = (LightRgbWcInfo) ((ClibYsLight) d.getDevInfo()).getBaseLight();
        // Sending an RGB colour also stores the colour and sets the light's mode id to 7.
        d.getLightImpl(LightRgbInterface.class, mSender).setRgb(0x123456);
        assertEquals(CommLightModule.LIGHT_CTRL_MODE_RGB, last());
        assertEquals(0x123456, info.mLightRgb.getRgb());
        assertEquals(7, info.getModeId());

        LightWcInterface wc = d.getLightImpl(LightWcInterface.class, mSender);
        // Mode 11 goes out as the double white command and leaves cold 0 at brightness 100. Night
        // mode afterwards turns the power on at brightness 1.
        wc.setModeId((byte) 11);
        assertEquals(CommLightModule.LIGHT_CTRL_MODE_WC_DOUBLE, last());
        assertEquals(0, info.mLightWc.getCold());
        assertEquals(100, info.mLightWc.getColdLight());
        wc.setNightMode();
        assertTrue(info.getPower());
        assertEquals(1, info.mLightWc.getColdLight());
        assertTrue(wc.isNightMode());

        d.getLightImpl(LightPowerInterface.class, mSender).setPower(false);
        assertEquals(CommLightModule.LIGHT_CTRL_MODE_POWER_SWITCH, last());
        assertFalse(info.getPower());
    }

    @Test
    public void wcOnlyLightHasNoRgb() throws Exception {
        YsLightDev d = dev(2);
        assertNull(d.getLightImpl(LightRgbInterface.class, mSender));
        // This subtype offers no RGB interface, but its white control still sends the double white
        // mode. mLights.get(0) is the light of this first and only command.
        d.getLightImpl(LightWcInterface.class, mSender).setColdAndLight((byte) 30, (byte) 0);
        assertEquals(CommLightModule.LIGHT_CTRL_MODE_WC_DOUBLE, last());
        // brightness 0 is sent as 1, the mode falls back to natural white
        assertEquals(9, mLights.get(0).getModeId());
    }

    @Test
    public void layerLightSendsTheLayerMode() throws Exception {
        YsLightDev d = dev(4);
        LightLayerInfo info = (LightLayerInfo) ((ClibYsLight) d.getDevInfo()).getBaseLight();
        LightLayerInterface layer = d.getLightImpl(LightLayerInterface.class, mSender);
        // Layer 2 sends the lower white mode and layer 7 the upper one. A setColdAndLight while
        // layer 2 is current lands in mLightWc2.
        layer.setCurrentLayer((byte) 2);
        assertEquals(CommLightModule.LIGHT_CTRL_MODE_WC_LOWER, last());
        layer.setColdAndLight((byte) 20, (byte) 60);
        assertEquals(20, info.mLightWc2.getCold());
        layer.setCurrentLayer((byte) 7);
        assertEquals(CommLightModule.LIGHT_CTRL_MODE_WC_UPPER, last());
    }

    @Test
    public void cLightsSendCOnly() throws Exception {
        YsLightDev d = dev(7);
        LightRgbCInfo info = (LightRgbCInfo) ((ClibYsLight) d.getDevInfo()).getBaseLight();
        LightCInterface c = d.getLightImpl(LightCInterface.class, mSender);
        // The C value goes straight into mLightC. Subtype 7 still offers an RGB interface, while
        // subtype 6 gives none.
        c.setLightValue((byte) 35);
        assertEquals(CommLightModule.LIGHT_CTRL_MODE_C_ONLY, last());
        assertEquals(35, info.mLightC.getLightValue());
        assertNotNull(d.getLightImpl(LightRgbInterface.class, mSender));
        assertNull(dev(6).getLightImpl(LightRgbInterface.class, mSender));
    }

    @Test
    public void beltSendsBeltModeAndSwitchOnlyPower() throws Exception {
        // The belt subtype sends the belt mode for its colour.
        dev(9).getLightImpl(LightBeltInterface.class, mSender).setRgb(0xFF00);
        assertEquals(CommLightModule.LIGHT_CTRL_MODE_BELT, last());

        YsLightDev sw = dev(5);
        // The switch subtype has neither colour nor white control, only power, and power sends the
        // power switch mode.
        assertNull(sw.getLightImpl(LightRgbInterface.class, mSender));
        assertNull(sw.getLightImpl(LightWcInterface.class, mSender));
        sw.getLightImpl(LightPowerInterface.class, mSender).setPower(true);
        assertEquals(CommLightModule.LIGHT_CTRL_MODE_POWER_SWITCH, last());
    }
}
