package com.galmevo.comm.light.impl;

/**
 * 双层色温灯控制: 色温控制作用在当前层上(1 上层, 2 下层, 3 同步)
 */
public interface LightLayerInterface extends LightWcInterface {
    int setCurrentLayer(byte layer);

    byte getCurrentLayer();
}
