/*
 * A frame that holds a full-size ImageView with a hint line aligned to the top. Touches on the
 * image go to pickColor, which maps the touch point back into bitmap pixel coordinates and reports
 * that pixel's ARGB color along with whether the finger was lifted. Images come from a file path
 * or a resource. Colors can be read only when the ImageView holds a BitmapDrawable.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.Colors;

import java.util.Locale;

/**
 * 图片取色控件：显示一张图片，手指在图片上按下/移动/抬起时回调手指处像素的颜色。
 * 顶部可显示一行提示文字。
 */
public class CustomPictureScanView extends FrameLayout {
    /** 支持的图片格式(扩展名) */
    private static final String[] SUPPORTED_FORMATS = {"jpg", "jpeg", "png", "bmp", "webp", "gif"};

    /**
     * 取色监听
     */
    public interface ColorPickedListener {
        /**
         * @param color 取到的颜色(0xAARRGGBB)
         * @param isUp  是否为手指抬起
         */
        void onColorPickedListener(int color, boolean isUp);
    }

    private final ImageView mImageView;
    private final TextView mTxtDesc;
    private ColorPickedListener mListener;
    private boolean mZoomable = true;

    public CustomPictureScanView(Context context) {
        super(context);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTxtDesc = new TextView(context);
        mTxtDesc.setTextColor(Colors.getSchemeColor(Colors.UiColorScheme.UiColor2));
        mTxtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTxtDesc.setGravity(Gravity.CENTER);
        addView(mTxtDesc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // pickColor returns true for a down event, which keeps the following move and up events
        // coming to this listener.
        mImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return pickColor(event);
            }
        });
    }

    /**
     * @param extension 文件扩展名(不含点)
     * @return 是否为支持的图片格式
     */
    public static boolean supportedFormat(String extension) {
        if (extension == null) {
            return false;
        }
        // Lowercasing with a fixed locale keeps matching independent of the device language.
        // Matching is exact, so "JPG" passes but ".jpg" does not.
        String ext = extension.toLowerCase(Locale.US);
        for (String f : SUPPORTED_FORMATS) {
            if (f.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** 图片区距离顶部的间隙 */
    public void setPickerTopPadding(int paddingPx) {
        mImageView.setPadding(0, paddingPx, 0, 0);
    }

    /** 是否允许双指缩放(本控件按给定缩放方式显示, 关闭时固定不变) */
    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
    }

    public void setImagePath(String path) {
        // A null path, or a file that cannot be decoded, leaves a null bitmap, which clears the
        // image.
        Bitmap bmp = path == null ? null : BitmapFactory.decodeFile(path);
        mImageView.setImageBitmap(bmp);
    }

    public void setImageResource(@DrawableRes int rid) {
        mImageView.setImageResource(rid);
    }

    public void setScaleType(ImageView.ScaleType type) {
        mImageView.setScaleType(type);
    }

    public void setDescText(String text) {
        mTxtDesc.setText(text);
        // A null or empty hint is hidden with GONE, so it takes no space above the image.
        mTxtDesc.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setOnColorPickedListener(ColorPickedListener listener) {
        mListener = listener;
    }

    private boolean pickColor(MotionEvent event) {
        int action = event.getActionMasked();
        // Returning false for other actions, such as cancel or a second pointer, leaves them
        // unhandled.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return false;
        }
        Drawable d = mImageView.getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
            // With no bitmap to sample, the touch is still consumed so the gesture stays with this
            // view.
            return true;
        }
        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
        // 触摸点换算到图片坐标 (FIT_XY 时矩阵为单位阵, 图片按 drawable 的边界拉伸)
        Matrix inverse = new Matrix();
        // The inverse of the image matrix undoes the scale-type scaling and offset. Padding is
        // subtracted first because that matrix works inside the padded content area.
        mImageView.getImageMatrix().invert(inverse);
        float[] pt = {event.getX() - mImageView.getPaddingLeft(), event.getY() - mImageView.getPaddingTop()};
        inverse.mapPoints(pt);
        // The drawable bounds can differ from the bitmap's pixel size, so sx and sy rescale the
        // point, with a floor of 1 to avoid dividing by zero. For example, a 200px-wide bitmap
        // with 100px bounds gives sx = 2, so a point at 30 becomes x = 60.
        float sx = (float) bmp.getWidth() / Math.max(1, d.getBounds().width());
        float sy = (float) bmp.getHeight() / Math.max(1, d.getBounds().height());
        int x = (int) (pt[0] * sx);
        int y = (int) (pt[1] * sy);
        // Points in the padding or in empty letterbox areas fall outside the bitmap. They are
        // consumed without a callback.
        if (x < 0 || y < 0 || x >= bmp.getWidth() || y >= bmp.getHeight()) {
            return true;
        }
        if (mListener != null) {
            mListener.onColorPickedListener(bmp.getPixel(x, y), action == MotionEvent.ACTION_UP);
        }
        return true;
    }
}
