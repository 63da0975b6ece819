/*
 * Plain data holder whose memberSequence returns its two field names in declared order.
 */
package com.galmevo.lnkg.data;

/**
 * 桌面小部件信息 (native 填充): 用户的场景数
 */
public class ClibWidgetInfo {
    public int mSceneNum;
    public ClibLnkgScene[] mScenes;

    public static String[] memberSequence() {
        return new String[]{"mSceneNum", "mScenes"};
    }
}
