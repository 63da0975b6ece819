/*
 * Runs the scan loop between the main thread and its own decode thread. The constructor starts the
 * preview and asks for one frame, which CameraManager sends to mDecodeHandler. The decode thread
 * posts either a result or a failure back to this main-thread handler, and a failure asks for the
 * next frame. The loop ends at the first decoded result or at quitSynchronously, after which
 * mRunning drops late messages. CameraManager.init must already have run, since get is used
 * without a null check.
 */
package com.galmevo.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.galmevo.zxing.camera.CameraManager;
import com.galmevo.zxing.ui.ScanPage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collection;

/**
 * 扫码页面的预览与解码: 创建时开始预览, 在解码线程中解每一帧, 识别到后交给页面, 否则取下一帧
 */
public final class ScanPageHandler extends Handler {
    private static final int MSG_FRAME = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    private final ScanPage mPage;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    /**
     * Cleared by the first decoded result or by quitSynchronously, and never set again.
     */
    private boolean mRunning = true;

    /**
     * @param page 扫码页面
     * @param decodeFormats 码制, 为空时为二维码
     * @param characterSet 字符集, 为空时为UTF-8
     */
    public ScanPageHandler(ScanPage page, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        mPage = page;
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only frame messages are decoded; each carries the data, width and height from
                // CameraManager.
                if (msg.what != MSG_FRAME) {
                    return;
                }
                // This runs on the decode thread, so the slow decode does not block the main
                // thread.
                Result result = DecodeHandler.decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2,
                        decodeFormats, characterSet);
                if (result != null) {
                    ScanPageHandler.this.obtainMessage(MSG_DECODED, result).sendToTarget();
                } else {
                    ScanPageHandler.this.sendEmptyMessage(MSG_DECODE_FAILED);
                }
            }
        };
        CameraManager.get().startPreview();
        requestFrame();
    }

    private void requestFrame() {
        CameraManager.get().requestPreviewFrame(mDecodeHandler, MSG_FRAME);
        // Redrawing the viewfinder on each request keeps the overlay refreshed while frames are
        // read.
        mPage.drawViewfinder();
    }

    @Override
    public void handleMessage(Message msg) {
        if (!mRunning) {
            return;
        }
        switch (msg.what) {
            case MSG_DECODED:
                // Cleared before the hand-off, so failures already queued do not ask for more
                // frames.
                mRunning = false;
                // No image of the frame is passed, so barcode is null.
                mPage.handleDecode((Result) msg.obj, null);
                break;
            case MSG_DECODE_FAILED:
                requestFrame();
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览和解码, 等解码线程结束
     */
    public void quitSynchronously() {
        mRunning = false;
        CameraManager.get().stopPreview();
        mDecodeThread.quit();
        try {
            // Waits at most 500 ms; a decode still running after that finishes on its own, and its
            // reply is ignored because mRunning is false.
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        // Drops replies already in the queue, so none reaches the page after quitting.
        removeMessages(MSG_DECODED);
        removeMessages(MSG_DECODE_FAILED);
    }
}
