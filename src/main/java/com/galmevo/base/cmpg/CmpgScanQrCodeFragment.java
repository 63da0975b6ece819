/*
 * Runs a QR scan page that gets its result either from the live camera or from a photo chosen in
 * the album. The camera opens only once the preview surface exists, either in surfaceCreated or
 * directly on resume. initCamera then builds a ScanPageHandler, which reports results through
 * handleDecode. An album image is first decoded at reduced size on a worker thread. If that fails,
 * the user is sent to crop the image, and the cropped bitmap is decoded on another thread. Worker
 * threads post their results to mDecImgHandler, which either finishes the page with the text under
 * "RESULT" or shows a failure toast. Pausing stops the handler and closes the camera, and resuming
 * opens them again.
 */
package com.galmevo.base.cmpg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.galmevo.base.R;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.storage.FileHelper;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.zxing.camera.CameraManager;
import com.galmevo.zxing.decoding.DecodeHandler;
import com.galmevo.zxing.decoding.InactivityTimer;
import com.galmevo.zxing.decoding.ScanPageHandler;
import com.galmevo.zxing.ui.ScanPage;
import com.galmevo.zxing.view.ViewfinderView;

import java.io.File;
import java.io.IOException;

public class CmpgScanQrCodeFragment extends ScanPage implements SurfaceHolder.Callback {

    /**
     * These extra keys are written by showThisPageForResult and read back in initField.
     */
    private static final String KEY_SCAN_DESC = "sf.k.desc";
    private static final String KEY_SHOW_ALBUM = "sf.k.album";


    /**
     * True while the preview surface exists. It is set in surfaceCreated and cleared in
     * surfaceDestroyed, and resume uses it to choose between opening the camera now and waiting
     * for the callback.
     */
    private boolean hasSurface;

    public static void showThisPageForResult(BaseFragment fragment, String title, String desc, boolean showAlbum, int requestId) {
        Bundle bundle = new Bundle();
        bundle.putString("bf.k.title", title);
        bundle.putString(KEY_SCAN_DESC, desc);
        bundle.putBoolean(KEY_SHOW_ALBUM, showAlbum);
        // The caller gets the decoded text under the "RESULT" extra with RESULT_OK.
        SimpleActivity.startFragmentForResult(fragment, CmpgScanQrCodeFragment.class, bundle, requestId);
    }

    @Override
    protected void initField() {
        mTitle = mExtra.getString("bf.k.title");
        mDesc = mExtra.getString(KEY_SCAN_DESC);
        showAlbum = mExtra.getBoolean(KEY_SHOW_ALBUM, false);
    }

    @Override
    protected boolean initDatas() {
        // Must run before any CameraManager.get() call in initCamera or onCompatPause.
        CameraManager.init(getContext(), true);
        hasSurface = false;
        mInactivityTimer = new InactivityTimer(getActivity());
        return true;
    }


    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_scan_qr_code);
    }

    @Override
    protected void initView() {
        mImgScan = (ImageView) findViewById(R.id.img_scan_ing);
        mImgBack = (ImageView) findViewById(R.id.imgv_scan_back);
        mCtrlBarHelper.setTitleBarVisibility(false);
        mFinderView = (ViewfinderView) findViewById(R.id.zxing_viewfinder);
        // The finder view's description is set only when a non-empty mDesc was passed.
        if (!SysUtils.Text.isEmpty(mDesc)) {
            mFinderView.setScanDesc(mDesc);
        }
        mImgAlbum = (ImageView) findViewById(R.id.img_zxing_album);
        mImgAlbum.setVisibility(showAlbum ? View.VISIBLE : View.GONE);
        setOnClickListener(mImgBack, mImgAlbum);

        int deviceHeight = SysUtils.Screen.getScreenHeight();
        // Moves the scan line from 10% to 50% of screen height. On a 2000 px screen that is 200 px
        // to 1000 px over 4 s, restarting from the top forever.
        mScanAnimal = new TranslateAnimation(0, 0, deviceHeight * ANIMAL_TRANS_START, deviceHeight * ANIMAL_TRANS_END);
        mScanAnimal.setDuration(ANIML_TIME_TRANS);
        mScanAnimal.setRepeatCount(Animation.INFINITE);
        mScanAnimal.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mImgAlbum) {
            openPhotoAlbum();
        } else if (v == mImgBack) {
            // Back finishes the page without setting a result.
            finish();
        }
    }

    private void stopAnimal() {
        // The animation is cancelled and also cleared from the view so the scan line stops moving.
        mScanAnimal.cancel();
        mImgScan.clearAnimation();
    }

    private void startAnimal() {
        mImgScan.startAnimation(mScanAnimal);
    }

    /**
     * Passed to playSound as the only entry of the long array.
     */
    private static final long VIBRATE_DURATION = 200L;
    private static final int ANIML_TIME_TRANS = 4000;
    private static final float ANIMAL_TRANS_START = 0.1f;
    private static final float ANIMAL_TRANS_END = 0.5f;

    /**
     * Holds the path of the last image picked from the album, which the crop step later reads
     * again.
     */
    private String mPhotoFilePath;

    private InactivityTimer mInactivityTimer;
    /**
     * Gates the beep and vibration; it is set on every resume.
     */
    private boolean playBeepAndVibrate;
    private Animation mScanAnimal;
    private ImageView mImgBack;
    private ImageView mImgAlbum;
    private ImageView mImgScan;
    private String mDesc;
    private boolean showAlbum;
    private String mTitle;
    private ViewfinderView mFinderView;
    /**
     * Null while paused. It is created in initCamera and returned by getHandler to the scanning
     * code.
     */
    private ScanPageHandler mHandler;

    @Override
    public void handleDecode(Result obj, Bitmap barcode) {
        // Called with a decoded frame. It resets the inactivity timer, plays feedback and returns
        // the text right away.
        mInactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        Intent intent = new Intent();
        intent.putExtra("RESULT", obj.getText());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return mFinderView;
    }

    @Override
    public void drawViewfinder() {
        mFinderView.drawViewfinder();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.zxing_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // Using hasSurface prevents both opening the camera twice and opening it with no surface.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeepAndVibrate = true;
        ActivityManager.getInstance().recover();
        startAnimal();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();

        // The decode handler is stopped before the camera closes. Nulling it lets the next
        // initCamera build a new one.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onDestroy() {
        mInactivityTimer.shutdown();

        super.onDestroy();
    }

    /**
     * 指定摄像头处理camer的显示
     *
     * @param surfaceHolder SurfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            CameraManager.get().setCameraDisplayOrientation(getActivity());
            // Creating the mHandler starts the preview, which can also throw a RuntimeException.
            if (mHandler == null) {
                // Created only if absent, so opening the camera again on resume does not leave two
                // handlers.
                mHandler = new ScanPageHandler(this, null, null);
            }
        } catch (IOException | RuntimeException ioe) {
            // Any failure to open the camera or start the preview shows a toast and finishes with
            // RESULT_CANCELED.
            initCameraFail();
        }
    }

    private void initCameraFail() {
        AlertToast.showAlert(this, getStringSafely(R.string.zxing_camera_open_failed));
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second initCamera if surfaceCreated arrives while a surface is already
        // recorded.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Plays beep sound and vibration
     */
    private void playBeepSoundAndVibrate() {
        if (playBeepAndVibrate) {
            CommSoundHelper.getInstance().playSound(12, true, true, new long[]{VIBRATE_DURATION});
        }
    }

    private void openPhotoAlbum() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        // The chosen image comes back in the REQUEST_CODE_PICK_QR_PHOTO branch of
        // onActivityResult.
        startActivityForResult(i, REQUEST_CODE_PICK_QR_PHOTO);
        ActivityManager.getInstance().ignoreThisJump();
    }

    /**
     * Request codes and message codes must stay distinct so that onActivityResult and
     * mDecImgHandler can route on them.
     */
    private static final int REQUEST_CODE_PICK_QR_PHOTO = 18000;
    private static final int REQUEST_CODE_CROP_PHOTO = 10081;
    private static final int MSG_CROP_IMG = 18003;
    private static final int MSG_DECODE_QR_FINISH = 18002;

    /**
     * Target height used to choose the downsampling factor in tryDecodeSmallImg.
     */
    private static final int SCALE_SIZE = 400;
    private static final int OUTPUT_SIZE = 200;

    private static final int HW_ASPECT_X = 100;
    private static final int HW_ASPECT_Y = 99;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles an album pick: the URI is resolved to a file path, and that path is decoded.
        // Results that are not RESULT_OK are ignored, and a path that cannot be resolved shows the
        // failure alert.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_QR_PHOTO) {
            if (data == null) {
                System.out.println("data == null");
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                String realPath = SysUtils.Album.getImageFilePath(getContext(), uri);

                mPhotoFilePath = realPath;

                if (!TextUtils.isEmpty(mPhotoFilePath)) {
                    Log.Activity.d("filePath:" + mPhotoFilePath);
                    decodeFile(mPhotoFilePath);
                } else {
                    showAlert(getStringSafely(R.string.zxing_qr_recognise_fail));
                }
            } else {
                System.out.println("mImageCaptureUri == null");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CROP_PHOTO) {
            // The crop returns its bitmap inline in the "data" extra because return-data is true.
            Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
            if (bitmap != null) {
                decodeBitmap(bitmap);
            } else {
                showAlert(getStringSafely(R.string.zxing_qr_recognise_fail));
            }
        }
    }


    private void cropImg(String filePath) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(UiUtils.View.getCompatUri(new File(filePath)), "image/*");
        intent.putExtra("crop", "true");

        String manu = Build.MANUFACTURER;
        // On HUAWEI devices the crop aspect is 100:99; all other devices get 1:1.
        if (!TextUtils.isEmpty(manu) && manu.contains("HUAWEI")) {

            intent.putExtra("aspectX", HW_ASPECT_X);
            intent.putExtra("aspectY", HW_ASPECT_Y);

        } else {

            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

        }

        // The crop output is 200 by 200 px.
        intent.putExtra("outputX", OUTPUT_SIZE);
        intent.putExtra("outputY", OUTPUT_SIZE);
        intent.putExtra("return-data", true);

        // 传递一个临时输出路径
        compatCropTempPath(intent);
        startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
    }

    private void compatCropTempPath(Intent intent) {
        File cropOutFile = new File(FileHelper.getAutoDir(getContext()), "qr_temp_img.jpg");
        // The old temp file is deleted first so the crop writes to a fresh file.
        FileHelper.deleteFile(cropOutFile);
        Uri outUri = Uri.parse("file://" + cropOutFile.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
    }

    private void decodeFile(final String filePath) {

        // Decoding runs off the handler's thread; the result comes back as a message to
        // mDecImgHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {

                String result = tryDecodeSmallImg(filePath);
                if (!TextUtils.isEmpty(result)) {
                    Log.Activity.d("Found barcode:\n" + result);

                    Message m = mDecImgHandler.obtainMessage(MSG_DECODE_QR_FINISH);
                    Bundle b = new Bundle();
                    b.putString("result", result);
                    m.setData(b);
                    mDecImgHandler.sendMessage(m);

                } else {
                    Log.Activity.d("tryDecodeSmallImg");
                    // When the reduced-size decode fails, the user is offered a crop and the
                    // cropped bitmap is decoded next.
                    mDecImgHandler.sendEmptyMessage(MSG_CROP_IMG);
                }

            }
        }).start();
    }

    private String tryDecodeSmallImg(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inJustDecodeBounds = false;
        // Integer division gives the sample size. A 3000 px tall image gives 3000/400 = 7. An
        // image under 400 px, or a failed bounds read with outHeight -1, gives 0, which becomes 1.
        int ratio = options.outHeight / SCALE_SIZE;
        if (ratio <= 0) {
            ratio = 1;
        }
        options.inSampleSize = ratio;
        Bitmap img = BitmapFactory.decodeFile(filePath, options);
        String result = DecodeHandler.decode(img);
        // The bitmap is recycled once decoded; it is null when the file cannot be decoded.
        if (img != null) {
            img.recycle();
        }
        return result;
    }

    private void decodeBitmap(final Bitmap img) {

        AlertToast.showShortAlert(getContext(), getStringSafely(R.string.zxing_qr_recognising));
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = DecodeHandler.decode(img);
                if (img != null) {
                    img.recycle();
                }
                Log.Activity.d("Found barcode:\n" + result);

                // Unlike decodeFile, the result is posted even when empty, so the handler shows
                // the failure alert.
                Message m = mDecImgHandler.obtainMessage(MSG_DECODE_QR_FINISH);
                Bundle b = new Bundle();
                b.putString("result", result);
                m.setData(b);
                mDecImgHandler.sendMessage(m);
            }
        }).start();
    }

    private Handler mDecImgHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (MSG_CROP_IMG == msg.what) {
                // Opens the crop screen on the path saved when the image was picked.
                cropImg(mPhotoFilePath);
            } else if (MSG_DECODE_QR_FINISH == msg.what) {
                if (msg.getData() != null) {
                    String result = msg.getData().getString("result");
                    // On success it returns the text under the same "RESULT" key as handleDecode.
                    // An empty result only shows a toast and keeps the page open.
                    if (!TextUtils.isEmpty(result)) {
                        Intent intent = new Intent();
                        intent.putExtra("RESULT", result);
                        setResult(Activity.RESULT_OK, intent);
                        stopAnimal();
                        finish();
                    } else {
                        showShortAlert(getStringSafely(R.string.zxing_qr_recognise_fail));
                    }
                }
            }
            // Reports every message as handled.
            return true;
        }
    });


}
