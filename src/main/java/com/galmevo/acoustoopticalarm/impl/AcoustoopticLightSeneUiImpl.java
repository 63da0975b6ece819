/*
 * Builds the scene list for the alarm's light from the theme's scene title array. Each title is
 * paired by index with a fixed colour, which serves as both the icon tint and the two bottom
 * colours.
 */
package com.galmevo.acoustoopticalarm.impl;

import android.support.annotation.NonNull;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.impl.LightSceneInterface;
import com.galmevo.comm.light.ui.data.SceneData;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 声光报警器灯光的情景列表：情景 id 从 1 起（0 为直接控制颜色），每个情景一种颜色
 */
public class AcoustoopticLightSeneUiImpl implements SceneUiInterface {
    private final int[] mColors = new int[] {
            0xFFFF0000, 0xFFFF00FF, 0xFF84C1FF, 0xFF331400, 0xFFFE0000,
            0xFF90FF9F, 0xFF0000FE, 0xFFB0CFC9, 0xFFFF7F00
    };

    @Override
    public List<SceneData> getSceneListData(@NonNull LightSceneInterface sceneInterface) {
        String[] titles = ThemeManager.getStringArray(R.array.wlgt_light_scene);
        List<SceneData> list = new ArrayList<>();
        // Extra titles or colours are dropped: with nine colours and twelve titles, only nine
        // scenes appear.
        int len = Math.min(titles.length, mColors.length);
        for (int i = 0; i < len; i++) {
            SceneData data = new SceneData();
            data.title = titles[i];
            data.imgColorFilter = mColors[i];
            data.bottomColors = new int[] {mColors[i], mColors[i]};
            // Ids start at 1 because mode 0 is direct colour control, so entry 0 becomes mode 1
            // and entry 8 mode 9.
            data.mModeId = (byte) (i + 1);
            list.add(data);
        }
        return list;
    }
}
