package com.galmevo.lnkg.data;

/**
 * 联动清单信息 (native 填充): 清单内容 JSON 与时间戳
 */
public class ClibLnkgManifest implements Cloneable {
    /** 清单地址 */
    public String mUrl;
    /** 清单内容 (JSON) */
    public String mContent;
    /** 清单时间戳, 内容变化时增加 */
    public int mTimestamp;

    public static String[] memberSequence() {
        return new String[]{"mUrl", "mContent", "mTimestamp"};
    }

    @Override
    public ClibLnkgManifest clone() {
        try {
            return (ClibLnkgManifest) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
