/*
 * Shows a message dialog in home styling, with two layouts chosen by whether an image resource is
 * set once the arguments are read. With an image it builds a compact icon-and-text card wrapped in
 * a shadow and animates the icon. Without one it inflates a full layout with a title, a
 * description and one or two buttons. The setters only store values, which getContentView reads
 * when it builds the view. initArguments swaps the common loading image for the home one, and
 * onStart adjusts the window width and dim.
 */
package com.galmevo.view.dialog.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

public class HomeMsgDialogFragment extends MsgDialogFragment {

    /** 标题内容 */
    private String mTitle;
    /** 提示内容 */
    private String mContentDesc;
    /** 左边按钮名称 */
    private String mNegativeString;
    /** 右边按钮名称 */
    private String mPositiveString;
    /** 左边按钮监听 */
    private View.OnClickListener mNegativeListener;
    /** 右边按钮监听 */
    private View.OnClickListener mPositiveListener;


    /**
     * Theme provider fetched once in the constructor. It supplies the colour and drawable
     * resources for both layouts.
     */
    private BsvwHomeThemeProvider mProvider;

    private LinearLayout mWholeView;
    private TextView mTvTitle, mTvContent, mLeftBtn, mRightBtn;
    private View mBtnMidLine;
    /**
     * Drawable resource id taken from the provider in initSelfStyle. It becomes the icon card's
     * background.
     */
    @DrawableRes
    private int mHomeMsgBg;

    /**
     * Only non-empty text and a non-zero image are stored, so absent values leave their keys out
     * of the bundle entirely.
     */
    static HomeMsgDialogFragment newInstance(String msg, @DrawableRes int img) {
        HomeMsgDialogFragment mdf = new HomeMsgDialogFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(msg)) {
            bundle.putString("key.mdf.content", msg);
        }
        if (img != 0) {
            bundle.putInt("key.mdf.image", img);
        }
        mdf.setArguments(bundle);
        return mdf;
    }

    public HomeMsgDialogFragment() {
        super();
        // Assigned here so that it is ready for initSelfStyle and getContentView, which both read
        // it.
        mProvider = BsvwHomeThemeProvider.getProvider();
        setContentGravity(Gravity.CENTER);
        setAutoHandleLayout(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 重新设置背景透明度
        Window window = getDialog().getWindow();
        // If there is no window, the default attributes stay as they are.
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Only the icon card shrinks the window to its content width; the full layout keeps
            // the base width. Both layouts get the light 0.1 dim below.
            if (mDrawableRid != 0) {
                windowParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            windowParams.dimAmount = 0.1f;
            window.setAttributes(windowParams);
        }
    }

    /**
     * Shadow for the icon card: 4 dp offset in x and y, a 12 dp blur radius and a 4 dp distance,
     * in the light shadow colour. getContentView then replaces that colour with the provider's.
     */
    protected ShadowLayout createShadowLayout() {
        ShadowLayout shadowLayout = new ShadowLayout(ShareData.sAppContext);
        shadowLayout.setShadowColor(ThemeManager.getColor(R.color.shadow_main_light));
        shadowLayout.setShadowDy(SysUtils.Dimen.dp2px(4f));
        shadowLayout.setShadowDx(SysUtils.Dimen.dp2px(4f));
        shadowLayout.setShadowRadius(SysUtils.Dimen.dp2px(12f));
        shadowLayout.setShadowDistance(SysUtils.Dimen.dp2px(4f));
        shadowLayout.setIsShadowed(true);
        return shadowLayout;
    }

    @Override
    protected void initSelfStyle() {
        // mHomeMsgBg holds a drawable id that is resolved later. The message colour, by contrast,
        // is resolved to an actual colour value here.
        mHomeMsgBg = mProvider.getMsgBgColor();
        mColorLineRid = R.color.bsvw_dialog_seperator_black;
        mMsgTxtColor = ThemeManager.getColor(mProvider.getMsgDescColor());
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        // 加载图，采用标准对话框，占满屏幕
        if (mDrawableRid != 0) {
            // The dialog's own background is made transparent so that only the rounded card and
            // its shadow show.
            mColorBgRid = R.color.transparent;
            LinearLayout llContainer = (LinearLayout) inflater.inflate(R.layout.bsvw_dialog_home_fragment_msg, container, false);
            llContainer.setBackground(ThemeManager.getDrawable(mHomeMsgBg));
            TextView tvMsg = (TextView) llContainer.findViewById(R.id.bsvw_txt_dialog_msg);
            mImgVIcon = (ImageView) llContainer.findViewById(R.id.bsvw_imgv_dialog_icon);
            if (mHorizontalMode) {
                llContainer.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                llContainer.setOrientation(LinearLayout.VERTICAL);
            }
            llContainer.setClickable(true);
            // 设置icon图像
            if (mDrawableRid != 0) {
                mImgVIcon.setVisibility(View.VISIBLE);
                Drawable drawable = ThemeManager.getDrawable(mDrawableRid);
                mImgVIcon.setImageDrawable(drawable);
                mImgVIcon.startAnimation(mAnimation);
            } else {
                mImgVIcon.setVisibility(View.GONE);
            }
            // 设置提示文字
            if (!TextUtils.isEmpty(mMsgContent)) {
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(mMsgContent);
                tvMsg.setTextSize(mMsgTxtSize);
                tvMsg.setTextColor(mMsgTxtColor);
                // An explicit mMsgTxtGravity wins unless it still holds the Integer.MAX_VALUE
                // unset marker. Otherwise, with an icon, horizontal mode puts the text at the
                // start and centres it vertically, while vertical mode centres it horizontally at
                // the top.
                int gravity = Gravity.CENTER;
                if (mMsgTxtGravity != Integer.MAX_VALUE) {
                    gravity = mMsgTxtGravity;
                } else {
                    if (mDrawableRid != 0) {
                        gravity = mHorizontalMode ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    }
                }
                tvMsg.setGravity(gravity);
            } else {
                tvMsg.setVisibility(View.GONE);
            }

            // The card goes into the shadow layout at wrap-content size, which matches the
            // wrap-content window width set in onStart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ShadowLayout sdl = createShadowLayout();
            sdl.addView(llContainer, params);
            sdl.setLayoutParams(params);
            sdl.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
            return sdl;
        } else {
            // Without an image, the dialog background comes from the provider's full colour and
            // the full layout is inflated without a parent.
            mColorBgRid = mProvider.getMsgBgFullColor();
            mWholeView = (LinearLayout) inflater.inflate(R.layout.bsvw_dialog_home_full, null);
            mTvTitle = (TextView) mWholeView.findViewById(R.id.bsvw_txt_dialog_home_msg_title);
            mTvContent = (TextView) mWholeView.findViewById(R.id.bsvw_txt_dialog_home_msg_desc);
            mLeftBtn = (TextView) mWholeView.findViewById(R.id.bsvw_dialog_home_left_btn);
            mBtnMidLine = mWholeView.findViewById(R.id.bsvw_dialog_home_middle_line);
            mRightBtn = (TextView) mWholeView.findViewById(R.id.bsvw_dialog_home_right_btn);
            // 设置主题颜色
            mTvTitle.setTextColor(ThemeManager.getColor(mProvider.getMsgTitleColor()));
            mTvContent.setTextColor(ThemeManager.getColor(mProvider.getMsgDescColor()));

            mTvTitle.setText(mTitle);
            // A non-empty mMsgContent from the base class overrides any text stored through
            // setMsgContent.
            if (!SysUtils.Text.isEmpty(mMsgContent)) {
                mContentDesc = mMsgContent;
            }
            mTvContent.setText(mContentDesc);
            mRightBtn.setText(mPositiveString);
            // Both buttons dismiss the dialog first and then call their listener if there is one,
            // so a null listener just closes the dialog.
            mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(v);
                    }
                }
            });
            // With no negative text, the left button and the divider are hidden, leaving only the
            // right button.
            if (SysUtils.Text.isEmpty(mNegativeString)) {
                mLeftBtn.setVisibility(View.GONE);
                mBtnMidLine.setVisibility(View.GONE);
            } else {
                mLeftBtn.setVisibility(View.VISIBLE);
                mBtnMidLine.setVisibility(View.VISIBLE);
                mLeftBtn.setText(mNegativeString);
            }
            // 如果是删除，则改变右边按钮样式
            if (getString(R.string.common_delete).equals(mPositiveString)) {
                // When the positive text equals the common delete string, the right button gets
                // the delete selector and the divider is hidden even when a left button is shown.
                mRightBtn.setBackgroundResource(R.drawable.bsvw_del_60_selector);
                mBtnMidLine.setVisibility(View.GONE);
            } else if (!SysUtils.Text.isEmpty(mNegativeString)) {
                mBtnMidLine.setVisibility(View.VISIBLE);
            }

            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(v);
                    }
                }
            });
            return mWholeView;
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void setMsgContent(String msg) {
        // Stored apart from mMsgContent; getContentView prefers a non-empty mMsgContent over this
        // value.
        mContentDesc = msg;
    }

    @Override
    public void setPositiveMsg(String txt, View.OnClickListener listener) {
        mPositiveString = txt;
        mPositiveListener = listener;
    }

    @Override
    public void setNegativeMsg(String txt) {
        // Also clears any earlier negative listener, so the left button only dismisses.
        mNegativeString = txt;
        mNegativeListener = null;
    }

    @Override
    public void setNegativeMsg(String txt, View.OnClickListener listener) {
        mNegativeString = txt;
        mNegativeListener = listener;
    }

    @Override
    public void setViewHzMode(boolean hzMode) {
        mHorizontalMode = hzMode;
        // Picks the auto padding: the 56 dimen for horizontal layout and the 86 dimen for
        // vertical.
        if (mHorizontalMode) {
            setAutoPaddingPx(ThemeManager.getDimens(R.dimen.fmwk_dimen_56));
        } else {
            setAutoPaddingPx(ThemeManager.getDimens(R.dimen.fmwk_dimen_86));
        }
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arg) {
        super.initArguments(arg);
        // The common loading drawable is replaced by the home loading drawable; any other id
        // passes through unchanged. Auto padding then ends up disabled whether or not an icon is
        // set.
        mDrawableRid = HomeReplaceHelper.getLoadingImg(mDrawableRid);
        if (mDrawableRid == 0) {
            //icon为空时
            setAutoPadding(false);
        } else {
            setAutoPadding(false);
        }
        // Reports the arguments as accepted whatever super returned.
        return true;
    }

}
