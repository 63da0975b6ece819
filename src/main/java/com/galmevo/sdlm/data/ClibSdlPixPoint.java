package com.galmevo.sdlm.data;

/**
 * 灯阵中的一个像素点：坐标 (x, y, z) 和颜色（RGB、暖白 W、冷白 C），由 App 填好交给 SDK
 */
public class ClibSdlPixPoint implements Cloneable {
    public int mX;
    public int mY;
    public int mZ;
    public int mRgb;
    public int mW;
    public int mC;

    public static String[] memberSequence() {
        return new String[]{"mX", "mY", "mZ", "mRgb", "mW", "mC"};
    }

    @Override
    public ClibSdlPixPoint clone() throws CloneNotSupportedException {
        return (ClibSdlPixPoint) super.clone();
    }
}
