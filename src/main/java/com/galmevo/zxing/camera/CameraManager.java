/*
 * Holds the one back camera used for scanning. Call init once, then get. openDriver opens the
 * camera and binds the preview surface, and startPreview and stopPreview keep the previewing flag
 * in step. requestPreviewFrame delivers one frame to a Handler, and closeDriver stops the preview
 * and releases the camera. Every instance method is synchronized, so only one thread at a time
 * changes the camera or the flag.
 */
package com.galmevo.zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机: 打开后置相机, 预览到页面的SurfaceView, 按需取一帧预览数据
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
    /**
     * Null until init runs, so get returns null before then.
     */
    private static CameraManager sInstance = null;

    private final Context mContext;
    private Camera mCamera = null;
    /**
     * Chosen by findBackCamera in openDriver and reused by setCameraDisplayOrientation to read
     * that camera's orientation.
     */
    private int mCameraId = 0;
    /**
     * Stops repeated start or stop calls from reaching the camera, and makes requestPreviewFrame
     * do nothing while no preview runs.
     */
    private boolean mPreviewing = false;

    private CameraManager(Context context) {
        mContext = context;
    }

    /**
     * 在使用 {@link #get()} 之前调用
     * @param context 上下文
     * @param portrait 页面是否为竖屏(预览按竖屏旋转)
     */
    public static void init(Context context, boolean portrait) {
        // Only the first call creates the instance, and it keeps the application context rather
        // than the caller's, so no Activity is held by the singleton.
        if (sInstance == null) {
            sInstance = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return sInstance;
    }

    /**
     * 打开相机并把预览画面输出到holder
     * @throws IOException 没有相机或无法预览
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // The camera is opened only once; a later openDriver only rebinds the preview to the new
        // holder.
        if (mCamera == null) {
            mCameraId = findBackCamera();
            mCamera = Camera.open(mCameraId);
            // A null from Camera.open is reported as the IOException the method declares.
            if (mCamera == null) {
                throw new IOException("no camera");
            }
        }
        mCamera.setPreviewDisplay(holder);
    }

    /**
     * Returns the first back-facing camera's index, or 0 when no camera faces back or there are no
     * cameras.
     */
    private static int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 按屏幕方向旋转预览画面
     */
    public synchronized void setCameraDisplayOrientation(Activity activity) {
        if (mCamera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = 0;
        // Maps the display rotation to degrees; ROTATION_0 and any other value give 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera, mirrored: the sum is negated. Example: orientation 270 and display 90
            // give (360 - 0) % 360 = 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera example: orientation 90 and display 0 give 90; display 270 gives (90 -
            // 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(result);
    }

    /**
     * 开始预览
     */
    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    /**
     * 停止预览
     */
    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            // Clearing the one-shot callback first keeps a pending frame request from firing after
            // the preview stops.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /**
     * 取下一帧预览数据, 以消息 what(arg1 宽, arg2 高, obj 数据)发给handler
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (mCamera == null || !mPreviewing) {
            return;
        }
        // Only the next frame is delivered, so each further frame needs another call.
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // The preview size is read when the frame arrives, so the width and height match
                // the data passed on.
                Camera.Size size = camera.getParameters().getPreviewSize();
                // The buffer goes to the handler's thread as obj, with the width in arg1 and the
                // height in arg2.
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /**
     * 关闭相机
     */
    public synchronized void closeDriver() {
        if (mCamera != null) {
            // Stopping first also clears any pending frame callback; mCamera is set to null so
            // openDriver can open the camera again.
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
