package com.galmevo.zxing.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.zxing.view.ViewfinderView;
import com.google.zxing.Result;

/**
 * 扫码页面: 相机预览帧交给 {@link com.galmevo.zxing.decoding.ScanPageHandler} 解码, 结果回到 {@link #handleDecode}
 */
public abstract class ScanPage extends BaseFragment {

    /**
     * 解码成功
     * @param obj 解码结果
     * @param barcode 解码所用的图像, 可为空
     */
    public abstract void handleDecode(Result obj, Bitmap barcode);

    /**
     * @return 预览与解码的消息处理器, 预览未开始时为空
     */
    public abstract Handler getHandler();

    /**
     * @return 取景框视图
     */
    public abstract ViewfinderView getViewfinderView();

    /**
     * 重画取景框
     */
    public abstract void drawViewfinder();
}
