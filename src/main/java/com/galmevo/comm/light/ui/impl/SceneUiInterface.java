/*
 * Builds the scene list for a scene page from a scene control, one entry with title, colors and
 * mode id per scene.
 */
package com.galmevo.comm.light.ui.impl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.impl.LightSceneInterface;
import com.galmevo.comm.light.ui.data.SceneData;

import java.util.List;

/**
 * 场景页面的场景列表(每个场景: 名称, 颜色, 模式)
 */
public interface SceneUiInterface {
    List<SceneData> getSceneListData(@NonNull LightSceneInterface sceneInterface);
}
