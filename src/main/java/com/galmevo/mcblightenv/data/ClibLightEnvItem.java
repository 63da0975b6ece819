/*
 * Holds one environment sample as raw fixed-point fields and turns them into display values
 * through its getters. Most readings are stored ten times larger and scaled back with
 * TRANS_UNIT_VALUE, several are read as unsigned, and out-of-range illuminance and colour
 * temperature become 99999. clone copies the group array entry by entry, and memberSequence lists
 * every field name in declaration order.
 */
package com.galmevo.mcblightenv.data;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClibLightEnvItem implements Cloneable {

    /**
     * Undoes the tenfold storage: raw 235 times 0.1 gives 23.5.
     */
    private static final float TRANS_UNIT_VALUE = 0.1f;

    public int mIndex; // 采样序号
    public int mTime; // 时间戳

    public short mTemp; // 温度 扩大10位
    public short mHumi; // 湿度 扩大10位
    public short mNoise; // 噪声 扩大10位
    public byte mUv; // 紫外线 扩大10位

    public byte mFlickerGrade; // 频闪等级
    public short mFlickerDeep; // 频闪深度 扩大10位
    public short mFlickerRate; // 频闪频率

    public int mIlluminance; // 照度
    public int mColorTemp; // 色温
    public int mCri; // 显色指数 扩大10位
    public int mNmt; // 近似K值 扩大10位
    public boolean mFlickErr; // 频闪是否有波动 0正常 1异常
    public short mFlickerIndex; // 频闪比率 1.0f * mFlickerIndex / 1000 (0~1.0f)
    public short mFlickerPercent; // 频闪占百分比
    public byte mBase; // 基准光管理

    // 频闪分量相关
    public short mRate1; // 频闪分量1
    public short mRateAmp1;	// 频闪幅度系数1
    public short mRate2; // 频闪分量2
    public short mRateAmp2;	// 频闪幅度系数2
    public short mRate3; // 频闪分量3
    public short mRateAmp3; // 频闪幅度系数3
    public short mRate4; // 频闪分量4
    public short mRateAmp4; // 频闪幅度系数4

    public byte mLightErr; // 光谱传感器是否正常 0正常 其它传感器错误代码

    public int mFlickerWaveCapTime; // 缩小100倍
    /**
     * Not deep-copied by clone, so a clone shares this array with the original.
     */
    public int[] mFlickerWaves;
    public ClibLightEnvGp[] mGpDatas;

    public UILightEnvFiAmp getFiAmp1() {
        return new UILightEnvFiAmp(mRate1, mRateAmp1);
    }

    public UILightEnvFiAmp getFiAmp2() {
        return new UILightEnvFiAmp(mRate2, mRateAmp2);
    }

    public UILightEnvFiAmp getFiAmp3() {
        return new UILightEnvFiAmp(mRate3, mRateAmp3);
    }

    public UILightEnvFiAmp getFiAmp4() {
        return new UILightEnvFiAmp(mRate4, mRateAmp4);
    }

    /**
     * Builds a new list on each call holding four pairs in order 1 to 4, the same values the four
     * getFiAmp getters give.
     */
    public List<UILightEnvFiAmp> getAllFiAmps() {
        List<UILightEnvFiAmp> ampList = new ArrayList<>();
        ampList.add(new UILightEnvFiAmp(mRate1, mRateAmp1));
        ampList.add(new UILightEnvFiAmp(mRate2, mRateAmp2));
        ampList.add(new UILightEnvFiAmp(mRate3, mRateAmp3));
        ampList.add(new UILightEnvFiAmp(mRate4, mRateAmp4));
        return ampList;
    }

    /**
     * Keep this list in step with the field declarations when a field is added, removed or
     * renamed.
     */
    public static String[] memberSequence() {
        return new String[] {
            "mIndex", "mTime", "mTemp", "mHumi", "mNoise", "mUv", "mFlickerGrade", "mFlickerDeep", "mFlickerRate",
            "mIlluminance", "mColorTemp", "mCri", "mNmt", "mFlickErr", "mFlickerIndex", "mFlickerPercent", "mBase",
            "mRate1", "mRateAmp1", "mRate2", "mRateAmp2", "mRate3", "mRateAmp3", "mRate4", "mRateAmp4", "mLightErr",
            "mFlickerWaveCapTime", "mFlickerWaves", "mGpDatas"
        };
    }

    public int getIndex() {
        return mIndex;
    }

    public int getTime() {
        return mTime;
    }

    public float getTemp() {
        // The sign is kept, so a raw -50 reads as -5.0 before getDisplayTemp converts
        // it and it is rounded to one decimal.
        return SysUtils.Format.formatFloat(UiUtils.TempHum.getDisplayTemp(mTemp * TRANS_UNIT_VALUE), 1);
    }

    public float getHumi() {
        // Math.abs drops the sign, so raw -523 reads as 52.3, rounded to one decimal.
        return SysUtils.Format.formatFloat(Math.abs(mHumi * TRANS_UNIT_VALUE), 1);
    }

    public float getNoise() {
        return SysUtils.Format.formatFloat(Math.abs(mNoise * TRANS_UNIT_VALUE), 1);
    }

    public int getUv() {
        // mUv is a signed byte read as unsigned. Raw 200 arrives as -56 and becomes 20.0 before rounding.
        return (int)SysUtils.Format.formatFloat(Math.abs((mUv & 0xff) * TRANS_UNIT_VALUE), 0);
    }

    public byte getFlickerGrade() {
        return mFlickerGrade;
    }

    public float getFlickerDeep() {
        return SysUtils.Format.formatFloat(Math.abs(mFlickerDeep * TRANS_UNIT_VALUE), 1);
    }

    public int getFlickerRate() {
        // Masks to unsigned 16 bits: raw -1 reads as 65535.
        return (int)(mFlickerRate & 0xFFFF);
    }

    public float getIlluminance() {
        // Negative or above 99999 shows the cap 99999. The 1000 test is on the raw value, so raw
        // 1000 gives 100.0 at one decimal, while raw 12345 gives 1234.5 rounded to no decimals.
        if(mIlluminance > 99999 || mIlluminance < 0) {
            return 99999;
        } else if(mIlluminance > 1000) {
            return SysUtils.Format.formatFloat(Math.abs(mIlluminance * TRANS_UNIT_VALUE), 0);
        } else {
            return SysUtils.Format.formatFloat(Math.abs(mIlluminance * TRANS_UNIT_VALUE), 1);
        }
    }

    public int getColorTemp() {
        // Same cap as illuminance but with no scaling: raw 5600 returns 5600.
        if(mColorTemp > 99999 || mColorTemp < 0) {
            return 99999;
        } else {
            return Math.abs(mColorTemp);
        }
    }

    public int getCri() {
        // Scaled, then rounded to whole units: raw 856 becomes 85.6 before rounding to zero
        // decimals.
        return (int)SysUtils.Format.formatFloat(Math.abs(mCri * TRANS_UNIT_VALUE), 0);
    }

    public float getNmt() {
        return SysUtils.Format.formatFloat(Math.abs(mNmt * TRANS_UNIT_VALUE), 1);
    }

    public boolean isFlickErr() {
        return mFlickErr;
    }

    public float getFlickerIndex() {
        // Read as unsigned and divided by 1000, then capped at 1.0: raw 250 gives 0.25 and raw
        // 1500 gives 1.0.
        float index = (mFlickerIndex & 0xffff) * 1.0f / 1000f;
        if (index > 1.0f) {
            return 1.0f;
        }
        return index;
    }

    public short getFlickerPercent() {
        return mFlickerPercent;
    }

    public int getBase() {
        // Read as unsigned: raw -1 gives 255.
        return mBase & 0xff;
    }

    public byte getLightErr() {
        return mLightErr;
    }

    public ClibLightEnvGp[] getGpDatas() {
        return mGpDatas;
    }

    public int[] getFlickerWaves() {
        return mFlickerWaves;
    }

    /** 波形采集时间 */
    public float getFlickerWaveCapTime() {
        // Stored in hundredths: raw 1234 gives 12.34.
        return SysUtils.Format.formatFloat(1.0f * mFlickerWaveCapTime * 0.01f, 2);
    }

    @Override
    protected ClibLightEnvItem clone() throws CloneNotSupportedException {
        // super.clone copies every field and leaves the arrays shared; the block below replaces
        // mGpDatas with a fresh array of cloned entries.
        ClibLightEnvItem clib = (ClibLightEnvItem) super.clone();

        try {
            if (mGpDatas != null) {
                // Cloning the array alone would still point at the same entries, hence the
                // per-element clone in the loop.
                clib.mGpDatas = mGpDatas.clone();
                for (int i = 0; i < mGpDatas.length; i++) {
                    clib.mGpDatas[i] = mGpDatas[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clib;
    }

    @Override
    public String toString() {
        return "ClibLightEnvItem{" +
                "mIndex=" + mIndex +
                ", mTime=" + mTime +
                ", mTemp=" + mTemp +
                ", mHumi=" + mHumi +
                ", mNoise=" + mNoise +
                ", mUv=" + mUv +
                ", mFlickerGrade=" + mFlickerGrade +
                ", mFlickerDeep=" + mFlickerDeep +
                ", mFlickerRate=" + mFlickerRate +
                ", mIlluminance=" + mIlluminance +
                ", mColorTemp=" + mColorTemp +
                ", mCri=" + mCri +
                ", mNmt=" + mNmt +
                ", mFlickErr=" + mFlickErr +
                ", mFlickerIndex=" + mFlickerIndex +
                ", mFlickerPercent=" + mFlickerPercent +
                ", mBase=" + mBase +
                ", mRate1=" + mRate1 +
                ", mRateAmp1=" + mRateAmp1 +
                ", mRate2=" + mRate2 +
                ", mRateAmp2=" + mRateAmp2 +
                ", mRate3=" + mRate3 +
                ", mRateAmp3=" + mRateAmp3 +
                ", mRate4=" + mRate4 +
                ", mRateAmp4=" + mRateAmp4 +
                ", mLightErr=" + mLightErr +
                ", mFlickerWaveCapTime=" + mFlickerWaveCapTime +
                ", mFlickerWaves=" + Arrays.toString(mFlickerWaves) +
                ", mGpDatas=" + Arrays.toString(mGpDatas) +
                '}';
    }
}
