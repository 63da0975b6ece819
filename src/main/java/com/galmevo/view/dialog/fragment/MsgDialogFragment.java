/*
 * Builds a message dialog body: an optional icon (optionally tinted and animated) beside or above
 * optional text. Values set through setters before the dialog is built take precedence over those
 * in the arguments. initSelfStyle picks the background and text colours for the chosen style, and
 * getContentView applies them along with the icon, orientation and text alignment. dismiss stops
 * the icon animation before closing.
 */
package com.galmevo.view.dialog.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 提示对话框：可选图标(可带动画) + 提示文字，外加标题和 1~3 个按钮。
 */
public class MsgDialogFragment extends BaseDialogFragment {
    /**
     * Bundle keys for the message text and the icon resource.
     */
    protected static final String KEY_CONTENT = "key.mdf.content";
    protected static final String KEY_IMAGE = "key.mdf.image";

    /** 样式: 1 浅色对话框, 2 深色半透明提示框 */
    public static final byte STYLE_LIGHT = 1;
    public static final byte STYLE_DARK = 2;

    /** 图标, 0 不显示 */
    @DrawableRes
    protected int mDrawableRid = 0;
    /** 提示内容 */
    protected String mMsgContent;
    /** 图标动画 */
    protected Animation mAnimation;
    /** 图标与文字横向排列 */
    protected boolean mHorizontalMode = false;
    /**
     * Kept so that dismiss can clear the animation started on it.
     */
    protected ImageView mImgVIcon;
    @ColorInt
    protected int mMsgTxtColor = 0;
    /** 文字对齐, Integer.MAX_VALUE 表示按图标位置自动对齐 */
    protected int mMsgTxtGravity = Integer.MAX_VALUE;
    /** 文字大小(sp) */
    protected float mMsgTxtSize = 15;
    /** 图标着色, 0 不着色 */
    @ColorInt
    protected int mDrawableColor = 0;
    /**
     * Read in both initSelfStyle and getContentView; any value other than STYLE_DARK behaves as
     * light.
     */
    protected byte mStyle = STYLE_LIGHT;

    /**
     * @param msg 提示信息
     * @param img 图标, 0 不显示
     */
    static MsgDialogFragment newInstance(String msg, @DrawableRes int img) {
        // An empty message or a zero icon is not stored, so initArguments falls back to null or 0.
        MsgDialogFragment mdf = new MsgDialogFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(msg)) {
            bundle.putString(KEY_CONTENT, msg);
        }
        if (img != 0) {
            bundle.putInt(KEY_IMAGE, img);
        }
        mdf.setArguments(bundle);
        return mdf;
    }

    public MsgDialogFragment() {
        super();
    }

    /**
     * @param style {@link #STYLE_LIGHT} 或 {@link #STYLE_DARK}
     */
    public void setStyle(byte style) {
        mStyle = style;
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    public void setDrawableColor(@ColorInt int color) {
        mDrawableColor = color;
    }

    /**
     * @param hzMode true: 图标在文字左边
     */
    public void setViewHzMode(boolean hzMode) {
        mHorizontalMode = hzMode;
    }

    public void setMsgContent(String msg) {
        mMsgContent = msg;
    }

    /** 正文取自字符串资源 */
    public void setMsgContent(@android.support.annotation.StringRes int msgRid) {
        mMsgContent = ThemeManager.getString(msgRid);
    }

    public void setMsgGravity(int gravity) {
        mMsgTxtGravity = gravity;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arg) {
        // Only fills the fields that the setters left empty.
        if (TextUtils.isEmpty(mMsgContent)) {
            mMsgContent = arg.getString(KEY_CONTENT);
        }
        if (mDrawableRid == 0) {
            mDrawableRid = arg.getInt(KEY_IMAGE, 0);
        }
        // Always succeeds, so a dialog with neither text nor icon still builds.
        return true;
    }

    @Override
    protected void initSelfStyle() {
        // The dark style swaps the background colour resource. A text colour that is already
        // non-zero is kept in either style; a colour value of exactly 0 is treated as unset.
        if (mStyle == STYLE_DARK) {
            mColorBgRid = R.color.bsvw_dialog_bg_dark;
            if (mMsgTxtColor == 0) {
                mMsgTxtColor = ThemeManager.getColor(R.color.bsvw_dialog_text_on_dark);
            }
        } else if (mMsgTxtColor == 0) {
            mMsgTxtColor = ThemeManager.getColor(R.color.bsvw_dialog_msg);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.bsvw_dialog_fragment_msg, container, false);
        content.setOrientation(mHorizontalMode ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Only the dark style paints the content's own background.
        if (mStyle == STYLE_DARK) {
            content.setBackgroundColor(ThemeManager.getColor(mColorBgRid));
        }
        mImgVIcon = (ImageView) content.findViewById(R.id.bsvw_imgv_dialog_icon);
        TextView tvMsg = (TextView) content.findViewById(R.id.bsvw_txt_dialog_msg);

        if (mDrawableRid != 0) {
            mImgVIcon.setVisibility(View.VISIBLE);
            mImgVIcon.setImageDrawable(ThemeManager.getDrawable(mDrawableRid));
            if (mDrawableColor != 0) {
                mImgVIcon.setColorFilter(mDrawableColor, PorterDuff.Mode.SRC_IN);
            }
            if (mAnimation != null) {
                // The animation starts as soon as the view is built.
                mImgVIcon.startAnimation(mAnimation);
            }
        } else {
            mImgVIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mMsgContent)) {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(mMsgContent);
            // Size in sp, 15 by default.
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMsgTxtSize);
            tvMsg.setTextColor(mMsgTxtColor);
            int gravity;
            // An explicit gravity wins. Otherwise an icon in horizontal mode aligns the text to
            // the start and centres it vertically; for example, with an icon, setViewHzMode(true)
            // and no setMsgGravity, the gravity is START|CENTER_VERTICAL. Every other case centres
            // the text.
            if (mMsgTxtGravity != Integer.MAX_VALUE) {
                gravity = mMsgTxtGravity;
            } else if (mDrawableRid != 0 && mHorizontalMode) {
                gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            } else {
                gravity = Gravity.CENTER;
            }
            tvMsg.setGravity(gravity);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        return content;
    }

    @Override
    public void dismiss() {
        // Null when no view was ever built; clearing the animation first stops it before the
        // dialog goes away.
        if (mImgVIcon != null) {
            mImgVIcon.clearAnimation();
        }
        super.dismiss();
    }
}
