/*
 * Supplies the list of built-in light scenes shown in the scene picker. Each scene takes its title
 * from a string-array resource and its icon tint and bottom-bar colours from two parallel tables
 * at the same index. The count is the shortest of the three sources. Mode ids start at 1, so 0
 * stays free for direct colour control.
 */
package com.galmevo.ledelight.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.impl.LightSceneInterface;
import com.galmevo.comm.light.ui.data.SceneData;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;
import com.galmevo.ledelight.R;

import java.util.ArrayList;
import java.util.List;

public class LedeLightSeneUiImpl implements SceneUiInterface {
    /**
     * Each row gives the colours for one scene's bottom bar. The first row has six stops and each
     * of the others has two.
     */
    private int[][] mBarColors = new int[][] {
            new int[]{ 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF },
            new int[]{ 0xFF000000, 0xFFFF00FF },
            new int[]{ 0xFF000000, 0xFF84C1FF },
            new int[]{ 0xFF331400, 0xFF331400 },
            new int[]{ 0xFFFE0000, 0xFFFE0000 },
            new int[]{ 0xFF90FF9F, 0xFF90FF9F },
            new int[]{ 0xFF0000FE, 0xFF0000FE },
            new int[]{ 0xFFB0CFC9, 0xFFB0CFC9 },
            new int[]{ 0xFFFF7F00, 0xFFFF7F00 }
    };
    private int[] mImgColors = new int[] {
        0xFFFF0000,
        0xFFFF00FF,
        0xFF84C1FF,
        0xFF331400,
        0xFFFE0000,
        0xFF90FF9F,
        0xFF0000FE,
        0xFFB0CFC9,
        0xFFFF7F00
    };
    private String[] mItemTitles = ThemeManager.getStringArray(R.array.wlgt_light_scene);

    @Override
    public List<SceneData> getSceneListData(@NonNull LightSceneInterface sceneInterface) {
        List<SceneData> sceneDatas = new ArrayList<>();

        // If the title resource holds only 7 entries, just 7 scenes are built, with mode ids 1 to
        // 7, and the remaining colour rows are ignored.
        int len = Math.min(mBarColors.length, Math.min(mItemTitles.length, mImgColors.length));
        for (int ix = 0; ix < len; ix++) {
            SceneData data = new SceneData();
            data.title = mItemTitles[ix];
            data.imgColorFilter = mImgColors[ix];
            data.bottomColors = mBarColors[ix];
            // Index 0 becomes mode 1, because mode 0 means no scene in the RGB controller.
            data.mModeId = (byte)(ix + 1);
            sceneDatas.add(data);
        }

        return sceneDatas;
    }
}
