/*
 * Checks LightEnvDataHelper's grading functions on hand-built measurements: per-reading deviation
 * levels, the mapping of a byte score to a level type, UV and flicker thresholds, number
 * formatting and the overall verdict text. goodItem gives a baseline with every reading in range.
 * Each verdict and flicker check changes single fields from it, so any change in level or text can
 * be tied to one reading.
 */
package com.galmevo.mcblightenv;

import android.app.Application;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.ui.data.TotalDesc;
import com.galmevo.mcblightenv.ui.data.ValueLevel;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.wukit.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The measurement levels and the grading rules of LightEnvDataHelper that the status page shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightEnvDataHelperTest {
    /**
     * ShareData and UiShareData are set up with the test application before each test, since
     * several checks compare the helper's output with display text.
     */
    @Before
    public void setUp() {
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
    }

    /** a measurement with every reading inside its reference range and no flicker */
    static ClibLightEnvItem goodItem() {
        // mIndex and mTime are non-zero here; an item left at its defaults grades to NOT_DISPLAY,
        // as the last verdict check shows.
        ClibLightEnvItem it = new ClibLightEnvItem();
        it.mIndex = 1;
        it.mTime = 1700000000;
        it.mIlluminance = 5000; // 500.0 lx
        it.mColorTemp = 4000;
        it.mCri = 900;          // 90
        it.mUv = 10;            // 1
        it.mTemp = 220;         // 22.0 °C
        it.mHumi = 500;         // 50 %
        it.mNoise = 300;        // 30 dB
        it.mFlickerGrade = 0;
        it.mFlickerRate = 100;
        return it;
    }

    @Test
    public void deviationIsAPercentOfTheViolatedBound() {
        // Below the range, the level is the shortfall as a percent of the lower bound: (200 − 150)
        // / 200 = 25, with mValueLowHi 2. Above the range, it is the excess over the upper bound:
        // (1500 − 1000) / 1000 = 50, with mValueLowHi 1.
        ValueLevel low = LightEnvDataHelper.getValueLevelFloatPercent(150, 200, 1000);
        assertEquals(25, low.mValueLevel);
        assertEquals(2, low.mValueLowHi);
        ValueLevel high = LightEnvDataHelper.getValueLevelFloatPercent(1500, 200, 1000);
        assertEquals(50, high.mValueLevel);
        assertEquals(1, high.mValueLowHi);
        // both bounds are inside the range
        assertEquals(0, LightEnvDataHelper.getValueLevelFloatPercent(1000, 200, 1000).mValueLevel);
        // getValueLevelFloat and getValueLevelInt give only the side: 0 inside, 2 below, 1 above.
        // Here 69 is one under 70 and 101 one over 100.
        assertEquals(0, LightEnvDataHelper.getValueLevelFloat(200, 200, 1000));
        assertEquals(2, LightEnvDataHelper.getValueLevelInt(69, 70, 100));
        assertEquals(1, LightEnvDataHelper.getValueLevelInt(101, 70, 100));
    }

    @Test
    public void levelTypesAndUvLevels() {
        // 0 maps to YOU, 30 to LIANG and 60 to ZHONG, while 61 is already CHA.
        assertEquals(LightEnvDataHelper.LEVEL_TYPE_YOU, LightEnvDataHelper.getLevelType((byte) 0));
        assertEquals(LightEnvDataHelper.LEVEL_TYPE_LIANG, LightEnvDataHelper.getLevelType((byte) 30));
        assertEquals(LightEnvDataHelper.LEVEL_TYPE_ZHONG, LightEnvDataHelper.getLevelType((byte) 60));
        assertEquals(LightEnvDataHelper.LEVEL_TYPE_CHA, LightEnvDataHelper.getLevelType((byte) 61));
        // A UV index of 2 gives level 1, 3 gives 2 and 10 gives 4, while a negative index gives 5.
        assertEquals(1, LightEnvDataHelper.getUvLevelByUvi(2));
        assertEquals(2, LightEnvDataHelper.getUvLevelByUvi(3));
        assertEquals(4, LightEnvDataHelper.getUvLevelByUvi(10));
        assertEquals(5, LightEnvDataHelper.getUvLevelByUvi(-1));
        // 3125 is the smallest rate for which isHuomianFlicker is true; 3124 is not.
        assertFalse(LightEnvDataHelper.isHuomianFlicker(3124));
        assertTrue(LightEnvDataHelper.isHuomianFlicker(3125));
        // getZdDesc keeps one decimal and drops a .0 ending, and 12345.6 shows as "12345".
        assertEquals("123.5", LightEnvDataHelper.getZdDesc(123.5f));
        assertEquals("200", LightEnvDataHelper.getZdDesc(200f));
        assertEquals("12345", LightEnvDataHelper.getZdDesc(12345.6f));
    }

    @Test
    public void verdictFollowsTheCountsOfEachLevel() {
        ClibLightEnvItem it = goodItem();
        TotalDesc all = LightEnvDataHelper.getTotalDesc(it);
        assertEquals(LightEnvDataHelper.LEVEL_TYPE_YOU, all.mLevel);
        assertTrue(all.mDesc, all.mDesc.startsWith("Excellent"));

        // one reading a little out of range (20 % under): good, and the reason is named
        it.mIlluminance = 1600;
        // 1600 is 160.0 lx; being 20 % under puts the illuminance lower bound at 200.0 lx, since
        // (200 − 160) / 200 = 20 %.
        TotalDesc one = LightEnvDataHelper.getTotalDesc(it);
        assertEquals(LightEnvDataHelper.LEVEL_TYPE_LIANG, one.mLevel);
        assertTrue(one.mDesc, one.mDesc.contains("Illuminance is a little low"));

        // a medium flicker grade makes it fair
        it.mIlluminance = 5000;
        it.mFlickerGrade = 1;
        // With every reading back in range, flicker grade 1 alone brings the verdict down to
        // ZHONG.
        assertEquals(LightEnvDataHelper.LEVEL_TYPE_ZHONG, LightEnvDataHelper.getTotalDesc(it).mLevel);

        // a reading far out of range (noise 100 dB) makes it poor
        it.mFlickerGrade = 0;
        it.mNoise = 1000;
        // 1000 is 100.0 dB against goodItem's 30 dB, and that one reading alone gives CHA and
        // names the noise.
        TotalDesc bad = LightEnvDataHelper.getTotalDesc(it);
        assertEquals(LightEnvDataHelper.LEVEL_TYPE_CHA, bad.mLevel);
        assertTrue(bad.mDesc, bad.mDesc.contains("Noise is high"));

        // no measurement yet: nothing to grade
        assertEquals(LightEnvDataHelper.NOT_DISPLAY, LightEnvDataHelper.getTotalDesc(new ClibLightEnvItem()).mDesc);
    }

    @Test
    public void flickerErrorsHideDepthAndIndex() {
        ClibLightEnvItem it = goodItem();
        // With mFlickErr set, mLightErr 1 makes the grade read "Too dark", hides the depth and
        // gives level 2.
        it.mFlickErr = true;
        it.mLightErr = 1;
        assertEquals("Too dark", LightEnvDataHelper.getStrobeGrade(it));
        assertEquals(LightEnvDataHelper.NOT_DISPLAY, LightEnvDataHelper.getStrobeDeep(it));
        assertEquals(2, LightEnvDataHelper.getValueLevelStrobeGrade(it));
        it.mFlickErr = false;
        // 4000 is at least 3125, so the grade reads "Flicker exempt", the rate shows as "4000" and
        // the index is hidden.
        it.mFlickerRate = 4000;
        assertEquals("Flicker exempt", LightEnvDataHelper.getStrobeGrade(it));
        assertEquals("4000", LightEnvDataHelper.getStrobeRate(it));
        assertEquals(LightEnvDataHelper.NOT_DISPLAY, LightEnvDataHelper.getStrobeIndex(it));
    }
}
