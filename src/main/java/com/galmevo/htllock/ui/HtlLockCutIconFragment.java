/*
 * Turns a gallery image into a user's custom icon, stored only on the phone. showThisPage passes
 * the lock handle, the user's create id and the image path. initView decodes, crops and previews
 * the image at once. The save button writes it as PNG to the file HtlLockIconManager reads for
 * that lock serial and create id. Nothing is sent to the lock.
 */
package com.galmevo.htllock.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.htllock.R;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.helper.HtlLockIconManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用相册图片做用户头像: 取图片中间的正方形, 缩放后保存为该用户的头像文件.
 */
public class HtlLockCutIconFragment extends BaseFragment {
    private static final String KEY_CREATE_ID = "key.user.create.id";
    private static final String KEY_PATH = "key.image.path";
    /** 头像边长, 像素 */
    private static final int ICON_SIZE = 200;

    private HtlLockSlave mHtlLockSlave;
    private short mCreateId;
    private String mPath;
    private Bitmap mIcon;
    private ImageView mImgIcon;

    public static void showThisPage(BaseFragment from, int handle, short createId, String path, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        bundle.putShort(KEY_CREATE_ID, createId);
        bundle.putString(KEY_PATH, path);
        SimpleActivity.startFragmentForResult(from, HtlLockCutIconFragment.class, bundle, requestCode);
    }

    @Override
    protected void initField() {
        // Bundle.getShort returns 0 when the key is absent, which would name the file sn_0.png.
        mCreateId = mExtra.getShort(KEY_CREATE_ID);
        mPath = mExtra.getString(KEY_PATH);
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.hlck_album_icon));
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof HtlLockSlave) {
            mHtlLockSlave = (HtlLockSlave) dev;
            return true;
        }
        return false;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hlck_fragment_cut_icon);
    }

    @Override
    protected void initView() {
        mImgIcon = (ImageView) findViewById(R.id.imgv_cut_icon);
        // Decoding and cropping happen here, when the view is built. A null result leaves the
        // preview empty and makes save fail with an alert.
        mIcon = cutCenter(mPath);
        if (mIcon != null) {
            mImgIcon.setImageBitmap(mIcon);
        }
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private static Bitmap cutCenter(String path) {
        // A null path or an undecodable file yields null.
        Bitmap src = path == null ? null : BitmapFactory.decodeFile(path);
        if (src == null) {
            return null;
        }
        // Crops the largest centred square and scales it to ICON_SIZE with filtering; e.g. 400x300
        // gives side 300 at x 50, y 0.
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2,
                (src.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, ICON_SIZE, ICON_SIZE, true);
    }

    private void save() {
        if (mIcon == null || mHtlLockSlave == null) {
            showAlert(ThemeManager.getString(R.string.hlck_icon_change_fail));
            return;
        }
        File file = HtlLockIconManager.getUserIconFile(mHtlLockSlave.getSn(), mCreateId);
        File dir = file.getParentFile();
        // The icon directory may not exist yet, since getUserIconFile only builds the path.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            showAlert(ThemeManager.getString(R.string.hlck_icon_change_fail));
            return;
        }
        // FileOutputStream replaces any earlier icon for this user, and try-with-resources closes
        // the stream on both paths.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            mIcon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            showAlert(ThemeManager.getString(R.string.hlck_icon_change_fail));
            return;
        }
        showAlert(ThemeManager.getString(R.string.hlck_icon_change_ok));
        // RESULT_OK tells the caller only that the file was written.
        setResult(Activity.RESULT_OK, null);
        finish();
    }
}
