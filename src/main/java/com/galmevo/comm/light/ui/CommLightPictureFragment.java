/*
 * Shows a picture the user chose and lets them pick colors from it, sending each picked color to
 * the light's RGB interface. initField builds a per-key path for the stored picture, and the
 * existence of that file decides what setContent shows and which items the picker dialog offers. A
 * sibling fragment opens the dialog through showChosePhotoDialog, which reaches
 * handleLocalMessage. The gallery result returns to onActivityResult, which validates the image
 * and copies it into the stored file. Colors picked while dragging are throttled by mClickSpace,
 * but the color on release is always sent.
 */
package com.galmevo.comm.light.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.msg.Message;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.helper.LightConfigHelper;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.view.custom.CustomPictureScanView;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.wukit.storage.FileHelper;
import com.galmevo.wukit.storage.IFileStore;
import com.galmevo.wukit.storage.StoreDir;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.File;

/**
 * @description 灯光图片片段，用于取色器
 */

public class CommLightPictureFragment extends BaseFragment {

    /**
     * Matched in onActivityResult to recognise the gallery pick started from the dialog.
     */
    private static final int REQUEST_CODE_PHOTO_RESULT = 11;

    /**
     * Shared by the sender in showChosePhotoDialog and the check in handleLocalMessage; both sides
     * must use the same string.
     */
    private static final String ACTION_CHOSE_PHOTO = "comm.picture.action.photo";
    private static final String FILE_IMAGE_PATH_NAME = "light_image";
    private static final String FILE_IMAGE_NAME = "picture.jpeg";

    /**
     * Read from the fragment extras and possibly null; when null, initDatas fails and the picture
     * folder gets no per-key subfolder.
     */
    private LightControlHelper mCtrlHelper;

    private CustomPictureScanView mPictureScanView = null;
    private LightRgbInterface mRgbImpl = null;

    /**
     * Stored copy of the chosen picture. Whether it exists decides the initial image, the hint
     * text and whether the dialog offers a delete item.
     */
    private File mPicFile = null;

    /** 响应间隔 ms */
    private long mClickSpace = 1000;

    @Override
    protected void initField() {
        // Restores the helper passed under this key; the cast fails if a different Serializable
        // was stored there.
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");

        IFileStore fileStore = StoreManager.getInstance().getCustomFileInterface(StoreDir.INNER);
        // The directory changes stack in order: app package, then light_image, then the helper's
        // key name. Each key name therefore keeps its own picture.jpeg.
        fileStore.changeDir(BsLogicUtils.Apk.getAppPackageName(), FILE_IMAGE_PATH_NAME);
        if (null != mCtrlHelper) {
            fileStore.changeDir(mCtrlHelper.getKeyName());
        }

        // Only composes the path; the file is created later, when onActivityResult copies into it.
        mPicFile = new File(fileStore.getCurrentFile(), FILE_IMAGE_NAME);
    }

    /**
     * Builds a same-level message addressed by this class's name, so a sibling fragment can open
     * this page's picker without holding a reference to it.
     */
    public static void showChosePhotoDialog(@NonNull BaseFragment fragment) {
        Message message = fragment.buildSameLevelMessage();
        message.mTo = CommLightPictureFragment.class.getName();
        message.mAction = ACTION_CHOSE_PHOTO;
        fragment.sendLocalMessage(message);
    }

    @Override
    public boolean handleLocalMessage(@NonNull Message message) {
        // Returns true to mark the message consumed; any other action is left for other handlers.
        if (ACTION_CHOSE_PHOTO.equals(message.mAction)) {
            showPickerPictureDialog();
            return true;
        }
        return false;
    }

    @Override
    protected boolean initDatas() {
        // Returns false when there is no helper or the helper offers no RGB interface; mRgbImpl
        // then keeps its earlier value.
        if (null == mCtrlHelper) {
            return false;
        }

        // createData runs before getLightImpl so the interface lookup sees current data;
        // sendColorCmd repeats this whole method before each command.
        mCtrlHelper.createData();
        LightRgbInterface rgbInter = mCtrlHelper.getLightImpl(LightRgbInterface.class);
        if (null == rgbInter) {
            return false;
        }
        mRgbImpl = rgbInter;

        // LAN devices allow drag updates every 100 ms instead of the default 1000 ms.
        if (mCtrlHelper.isLanDev()) {
            mClickSpace = 100;
        }
        return true;
    }

    private void showPickerPictureDialog() {
        String[] titles;
        int[] colors;
        // titles and colors are parallel arrays, one color per item. The red delete item appears
        // only when a stored picture exists.
        if (mPicFile.exists()) {
            titles = new String[]{
                    ThemeManager.getString(R.string.cmlt_pick_picture),
                    ThemeManager.getString(R.string.bsvw_comm_delete)
            };
            colors = new int[]{
                    ThemeManager.getColor(R.color.bsvw_strip_text),
                    ThemeManager.getColor(R.color.comm_red)
            };
        } else {
            titles = new String[]{
                    ThemeManager.getString(R.string.cmlt_pick_picture)
            };
            colors = new int[]{
                    ThemeManager.getColor(R.color.bsvw_strip_text)
            };
        }

        StripDialogFragment dialog = DialogFactory.buildStripDialog(null, titles, colors);
        dialog.setShowCancel(false);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                // Items are matched by their localized title, so these strings must equal the ones
                // used to build the dialog above.
                if (ThemeManager.getString(R.string.cmlt_pick_picture).equals(title)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // Opens the system content picker for any image type; the result comes back in
                    // onActivityResult under REQUEST_CODE_PHOTO_RESULT.
                    startActivityForResult(intent, REQUEST_CODE_PHOTO_RESULT);

                } else if (ThemeManager.getString(R.string.bsvw_comm_delete).equals(title)) {
                    if (mPicFile.exists()) {
                        mPicFile.delete();
                    }
                    // Restores the same placeholder and FIT_XY scaling that setContent uses when
                    // no picture is stored.
                    mPictureScanView.setScaleType(ImageView.ScaleType.FIT_XY);
                    mPictureScanView.setImageResource(R.drawable.cmlt_img_pic_def);
                }
            }
        });
        dialog.show(this);
    }

    @Override
    protected void setContent() {
        // The view is built in code and used as the whole content view, so initView can attach its
        // listener right after.
        mPictureScanView = new CustomPictureScanView(getContext());
        // 设置画布距离标题栏的间隙
        mPictureScanView.setPickerTopPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_48));
        // 设置背景色
        mPictureScanView.setBackgroundColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_bg_page,
                ThemeManager.getColor(R.color.comm_black_10)));

        mPictureScanView.setZoomable(false);
        // A stored picture is shown whole with CENTER_INSIDE; without one, the placeholder is
        // stretched with FIT_XY.
        if (mPicFile.exists()) {
            mPictureScanView.setImagePath(mPicFile.getAbsolutePath());
            mPictureScanView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        } else {
            // The hint appears only until the first pick, because the pick listener saves the tip
            // flag as true.
            if (!LightConfigHelper.getInstance().isShowPhotoPickerTip()) {
                mPictureScanView.setDescText(ThemeManager.getString(R.string.cmlt_title_pick_color));
            }
            mPictureScanView.setScaleType(ImageView.ScaleType.FIT_XY);
            mPictureScanView.setImageResource(R.drawable.cmlt_img_pic_def);
        }

        setContentView(mPictureScanView);
    }

    @Override
    protected void initView() {
        mPictureScanView.setOnColorPickedListener(new CustomPictureScanView.ColorPickedListener() {
            @Override
            public void onColorPickedListener(int color, boolean isUp) {
                // Every pick clears the hint and saves the flag, so the hint stays hidden on later
                // visits.
                mPictureScanView.setDescText("");
                LightConfigHelper.getInstance().savePhotoPickerTip(true);

                // The color on release is always sent, so throttling never drops the final choice.
                if (isUp) {
                    sendColorCmd(color);
                    return;
                }

                // While dragging, a color is sent only when clickInTime returns false for
                // mClickSpace; other move events are dropped.
                if (!BsLogicUtils.IntervalTime.clickInTime(mClickSpace)) {
                    sendColorCmd(color);
                }
            }
        });
    }

    /**
     * 发送设置颜色命令
     * @param color 设置的颜色
     */
    private void sendColorCmd(int color) {
        // the light's state now (the page does not follow its reports): the command carries its power
        initDatas();
        // setRgb goes to the interface that the initDatas call just fetched.
        mRgbImpl.setRgb(color);
    }

    /**
     * 判断 图片格式 是否支持
     */
    private boolean isSupportPicFormat(String filePath) {
        // Example: "/DCIM/IMG.JPG" is lowercased to "/dcim/img.jpg", the text after the last dot,
        // "jpg", is checked with supportedFormat. Empty paths and paths without a dot return
        // false.
        boolean isSupport = false;
        if (TextUtils.isEmpty(filePath)) {
            return isSupport;
        }
        filePath = filePath.toLowerCase();
        int length = filePath.length();
        int index = filePath.lastIndexOf('.');
        if (index < 0) {
            return isSupport;
        }
        filePath = filePath.substring(index + 1, length);
        isSupport = CustomPictureScanView.supportedFormat(filePath);
        return isSupport;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent ends here, leaving the current picture in place.
        if (resultCode != Activity.RESULT_OK || null == data) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_RESULT:
                Uri uri = data.getData();
                if (null == uri) {
                    System.out.println("mImageCaptureUri == null");
                    return;
                }
                // The returned URI is turned into a file path. If no path is found, the user sees
                // a failure alert, and an unsupported extension gets a format alert.
                String filePath = SysUtils.Album.getImageFilePath(getContext(), uri);
                if (SysUtils.Text.isEmpty(filePath)) {
                    showAlert(getStringSafely(R.string.cmlt_picture_fail));
                    break;
                }
                if (!isSupportPicFormat(filePath)) {
                    showAlert(getStringSafely(R.string.cmlt_picture_err));
                    break;
                }
                File tempFile = new File(filePath);
                // A path that does not exist on disk stops processing without an alert.
                if (!tempFile.exists()) {
                    break;
                }

                // The old copy is removed first so the new image fully replaces it.
                if (mPicFile.exists()) {
                    // 删除旧图片
                    mPicFile.delete();
                }

                // The copy in mPicFile is what setContent shows next time; the view shows the
                // source path now.
                FileHelper.copyFile(tempFile, mPicFile);
                mPictureScanView.setImagePath(filePath);
                mPictureScanView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;

            default:
                break;
        }
    }
}
