/*
 * Opens the scan page under Robolectric with a simulated back camera and feeds it synthetic
 * preview frames that carry an encoded code. openScanPage opens the page for a result, gives it
 * its preview surface and reads the opened Camera out of CameraManager by reflection. frameOf
 * builds an NV21 frame that matches that camera's preview size. Each test delivers one frame
 * through the preview callback, waits for the scan activity to finish, and checks the text
 * returned under "RESULT".
 */
package com.galmevo.base.cmpg;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.zxing.camera.CameraManager;
import com.galmevo.zxing.decoding.ScanPageHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.EnumSet;

import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan page opens the camera on its preview surface; a preview frame that shows a QR
 * code is decoded (zxing) and the page returns its text as "RESULT".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ScanQrCodeTest {
    /**
     * Preview frame width and height in pixels. openScanPage sets the camera to this size and
     * frameOf builds frames of exactly these dimensions, so the two must change together.
     */
    private static final int W = 320;
    private static final int H = 240;

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull(top);
        return ((SimpleActivity) top).getFragment();
    }

    /** the camera's picture of a QR code: an NV21 preview frame (grey plane, neutral colour) */
    static byte[] frameOf(String text) throws Exception {
        return frameOf(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200));
    }

    static byte[] frameOf(BitMatrix m) {
        // NV21 is a full-size luma plane of W*H bytes followed by interleaved chroma at quarter
        // resolution (W*H/2 bytes), so 320x240 takes 115200 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Centres the 200x200 matrix: with W=320 and H=240 the offsets are 60 and 20, so
                // pixel (60, 20) reads cell (0, 0), and everything outside the square stays light
                // as a quiet border.
                int mx = x - (W - 200) / 2;
                int my = y - (H - 200) / 2;
                boolean dark = mx >= 0 && my >= 0 && mx < 200 && my < 200 && m.get(mx, my);
                nv21[y * W + x] = (byte) (dark ? 16 : 235);
            }
        }
        // Every chroma byte is 128, meaning zero colour difference, so the frame is pure grey.
        for (int i = W * H; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    /** the scan page opened from the main page, its camera previewing W x H frames */
    Camera openScanPage() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera as id 0 so the scan page finds a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);

        CmpgScanQrCodeFragment.showThisPageForResult(page(), "Scan", "Scan the code", false, 7);
        mPhone.settle(500);
        BaseFragment scan = page();
        assertTrue(scan instanceof CmpgScanQrCodeFragment);
        // the screen hands the page its preview surface
        SurfaceView preview = scan.findViewById(com.galmevo.base.R.id.zxing_preview_view);
        ((CmpgScanQrCodeFragment) scan).surfaceCreated(preview.getHolder());
        mPhone.settle(200);

        // CameraManager keeps its Camera in a private field, so it is read from the singleton by
        // reflection; renaming mCamera breaks this lookup.
        Field f = CameraManager.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        assertNotNull("camera opened", camera);
        Camera.Parameters p = camera.getParameters();
        // Makes the camera's reported preview size agree with the W x H frames that frameOf
        // builds.
        p.setPreviewSize(W, H);
        camera.setParameters(p);
        return camera;
    }

    @Test
    public void qrCodeInFrontOfTheCameraIsReturned() throws Exception {
        Camera camera = openScanPage();
        Activity scanActivity = page().getActivity();
        shadowOf(camera).invokePreviewCallback(frameOf("cmnty:1:4f2a9c"));
        // Waits at most 50 rounds, each a 50 ms real sleep plus a 50 ms settle, and leaves as soon
        // as the activity is finishing; if it never finishes, the assertion below fails.
        for (int i = 0; i < 50 && !scanActivity.isFinishing(); i++) {
            Thread.sleep(50);
            mPhone.settle(50);
        }
        assertTrue(scanActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanActivity).getResultCode());
        assertEquals("cmnty:1:4f2a9c", shadowOf(scanActivity).getResultIntent().getStringExtra("RESULT"));
    }

    /** a decoder asked for a bar code reads a bar code in front of the camera */
    @Test
    public void barCodeIsReadWhenItsFormatIsAsked() throws Exception {
        Camera camera = openScanPage();
        CmpgScanQrCodeFragment scan = (CmpgScanQrCodeFragment) page();
        Activity scanActivity = scan.getActivity();
        // A handler built for CODE_128 only and attached to the open scan page; it is quit
        // synchronously after the wait.
        ScanPageHandler handler = new ScanPageHandler(scan, EnumSet.of(BarcodeFormat.CODE_128), null);
        shadowOf(camera).invokePreviewCallback(frameOf(new Code128Writer().encode("4f2a9c", BarcodeFormat.CODE_128, 200, 200)));
        for (int i = 0; i < 50 && !scanActivity.isFinishing(); i++) {
            Thread.sleep(50);
            mPhone.settle(50);
        }
        handler.quitSynchronously();
        assertTrue(scanActivity.isFinishing());
        assertEquals("4f2a9c", shadowOf(scanActivity).getResultIntent().getStringExtra("RESULT"));
    }
}
