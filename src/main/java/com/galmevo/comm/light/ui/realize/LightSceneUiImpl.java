/*
 * Produces the color light scene list: one entry per title from the cmlt_light_scene array,
 * colored from a fixed table of six colors, with mode ids counting from 1.
 */
package com.galmevo.comm.light.ui.realize;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightSceneInterface;
import com.galmevo.comm.light.ui.data.SceneData;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩光灯的场景列表: 模式 1..6, 颜色与 LightRgbLightCmdCtrlImpl 的场景预设颜色一致
 */
public class LightSceneUiImpl implements SceneUiInterface {
    private static final int[] SCENE_COLORS = new int[]{
            0xFFFFFFFF, 0xFF3949AB, 0xFFFFCD40, 0xFF1DE9B6, 0xFFF29311, 0xFFF06292
    };

    @Override
    public List<SceneData> getSceneListData(@NonNull LightSceneInterface sceneInterface) {
        String[] titles = ThemeManager.getStringArray(R.array.cmlt_light_scene);
        List<SceneData> list = new ArrayList<>();
        // Extra titles or colors are dropped: eight titles would still give six scenes.
        int len = Math.min(titles.length, SCENE_COLORS.length);
        for (int i = 0; i < len; i++) {
            SceneData data = new SceneData();
            data.title = titles[i];
            data.imgColorFilter = SCENE_COLORS[i];
            data.bottomColors = new int[]{SCENE_COLORS[i], SCENE_COLORS[i]};
            // Index 0 becomes mode 1, so the six entries carry modes 1 to 6.
            data.mModeId = (byte) (i + 1);
            list.add(data);
        }
        return list;
    }
}
