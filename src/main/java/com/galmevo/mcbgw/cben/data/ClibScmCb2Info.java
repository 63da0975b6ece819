/*
 * Wraps the sub-controller array and clones it element by element.
 */
package com.galmevo.mcbgw.cben.data;

/**
 * Cben 网关的子控制器列表
 */
public class ClibScmCb2Info implements Cloneable {
    public ClibScmCb2Dev[] mDevs;

    public static String[] memberSequence() {
        final String[] sequence = {"mDevs"};
        return sequence;
    }

    @Override
    public ClibScmCb2Info clone() throws CloneNotSupportedException {
        // super.clone shares the array, so a new one is built. Null entries stay null at the same
        // index, and a null array stays null.
        ClibScmCb2Info info = (ClibScmCb2Info) super.clone();
        if (mDevs != null) {
            info.mDevs = new ClibScmCb2Dev[mDevs.length];
            for (int i = 0; i < mDevs.length; i++) {
                info.mDevs[i] = mDevs[i] == null ? null : mDevs[i].clone();
            }
        }
        return info;
    }
}
