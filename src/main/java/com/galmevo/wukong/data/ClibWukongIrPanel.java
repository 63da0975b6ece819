/*
 * A candidate infrared code with its id and description, copied one by one through this shallow
 * clone by ClibWukongIr.clone.
 */
package com.galmevo.wukong.data;

/**
 * 对码得到的一个候选编码（面板）：编码 id 和说明，由 SDK 填充
 */
public class ClibWukongIrPanel implements Cloneable {
    public int mId;
    public String mDesc;

    public static String[] memberSequence() {
        return new String[]{"mId", "mDesc"};
    }

    @Override
    public ClibWukongIrPanel clone() throws CloneNotSupportedException {
        return (ClibWukongIrPanel) super.clone();
    }
}
