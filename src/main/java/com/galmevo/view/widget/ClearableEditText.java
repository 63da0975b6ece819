/*
 * Wraps an inflated EditText with a clear icon, a used/maximum length counter and an optional
 * extra view, and enforces a length limit measured in bytes of the text. Every edit passes through
 * the TextWatcher callbacks. beforeTextChanged saves the previous text, and afterTextChanged calls
 * refreshInputText, which updates the icon and counter. When the byte length exceeds mMaxLength,
 * refreshInputText restores the saved text and may show a toast. Showing or hiding the icon or
 * counter posts one runnable, which recomputes the input's right padding after the visibility
 * changes are applied.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.edit.ClearableLinedEditText;

import java.util.Locale;

/**
 * <li/>在EditText基础上新增了带控制功能的 自定义EditText
 * <li/>1.自带关闭键 {@link #setShowCrossDel(boolean)}
 * <li/>2.可设置最大输入长度，以及超出长度提示语 {@link #setMaxLength(int)}
 * <li/>3.默认显示输入已用长度的指示器 {@link #setShowLenLimit(boolean)}
 */
public class ClearableEditText extends FrameLayout implements View.OnClickListener, TextWatcher {

    /**
     * Default limit used when setMaxLength receives zero or a negative value.
     */
    private static final int DEF_MAX_LEN = 24;
    /**
     * Bytes counted per Chinese character: Android's default charset is UTF-8, where common
     * Chinese characters take three bytes, so byte lengths are divided by this for the counter.
     */
    private static final int ZH_CHAR_LEN = 3;

    // 布局层对象
    private ViewGroup mRootView = null;
    private EditText mEdtInput = null;
    private ImageView mImgVClear = null;
    private TextView mTxtTextLen = null;
    /**
     * Extra child view, shown only when setOutExtraViewClick receives a non-null listener.
     */
    private View mOutExtraView = null;

    // 输入限制
    private int mMaxLength = DEF_MAX_LEN;
    // 是否显示绑定长度提示器
    private boolean mIsShowLenLimit = true;
    // 是否显示清理输入框的按钮
    private boolean mIsShowCrossDel = true;
    // 是否一直显示清除输入按钮
    private boolean mIsAlwaysShowCrossDel = true;
    // 是否限制输入
    private boolean mIsLimitLength = true;
    // 是否是中文输入
    private boolean mIsChinese = false;

    // 超出限长的提示语
    private String mOverLenTips = null;

    private Context mContext = null;
    /**
     * Text as it was before the latest edit; it is restored when an edit goes over the limit, and
     * it is passed as the old value to the change listener.
     */
    private String mLastInput = "";
    /**
     * True only while a rollback setText is running, so the nested watcher calls neither overwrite
     * mLastInput nor notify the listener.
     */
    private boolean mIsRollingBack = false;

    private ClearableLinedEditText.OnTextChangeListener mTextChangeListener = null;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearableEditText(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout, reads attributes, attaches the watcher and applies defaults; the
     * watcher is attached before setMaxLength so that the setText inside it fills in the counter.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // 创建UI
        mRootView = (ViewGroup) (LayoutInflater.from(mContext).inflate(R.layout.bsvw_layout_edittext_clear, this));
        mEdtInput = mRootView.findViewById(R.id.bsvw_clearable_edittext_edt_input);
        mImgVClear = mRootView.findViewById(R.id.bsvw_clearable_edittext_imgV_cross);
        mTxtTextLen = mRootView.findViewById(R.id.bsvw_clearable_edittext_txt_text_len);
        mOutExtraView = mRootView.findViewById(R.id.imgv_name_org);

        // 初始化/获取xml中的自定义属性
        TypedArray array = mContext.obtainStyledAttributes(attrs,
                R.styleable.ClearableEditText, defStyleAttr, 0);
        String hint = array.getString(R.styleable.ClearableEditText_cetHint);
        if (hint != null) {
            setHint(hint);
        }
        // Integer.MAX_VALUE is the not-set sentinel for these three attributes, so only values
        // given in XML override the EditText's own.
        int inputType = array.getInt(R.styleable.ClearableEditText_android_inputType, Integer.MAX_VALUE);
        if (inputType != Integer.MAX_VALUE) {
            mEdtInput.setInputType(inputType);
        }
        int imeOp = array.getInt(R.styleable.ClearableEditText_android_imeOptions, Integer.MAX_VALUE);
        if (imeOp != Integer.MAX_VALUE) {
            mEdtInput.setImeOptions(imeOp);
        }
        int textSize = array.getDimensionPixelSize(R.styleable.ClearableEditText_android_textSize, Integer.MAX_VALUE);
        if (textSize != Integer.MAX_VALUE) {
            // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            mEdtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        array.recycle();

        // 监听输入变化
        mEdtInput.addTextChangedListener(this);

        // 设置默认参数
        setMaxLength(mMaxLength, false);
        setShowCrossDel(true);
        setShowLenLimit(true);
        setLimitInputLength(true);
    }

    /**
     * 设置最大的输入长度,注意设置的是英文的长度，如果为中文，则需要结合{@link ClearableEditText#setMaxLength(int, boolean)} 使用
     * @param maxLen 最大输入长度
     */
    public void setMaxLength(int maxLen) {
        setMaxLength(maxLen, false);
    }

    /**
     * 设置最大的输入长度,注意设置的是英文的长度，如果为中文，则需要结合{@link ClearableEditText#setMaxLength(int, boolean)} 使用
     * @param maxLen 最大输入长度
     * @param isChinese 是否是中文，仅在 setShowLenLimit 为true的时候执行，如果为true的话，
     *                         则长度显示字符长度，例如 6/2
     *                         如果为false的话，则数字显示英文的长度
     */
    public void setMaxLength(int maxLen, boolean isChinese) {
        // Non-positive limits fall back to DEF_MAX_LEN, so setMaxLength(0) gives 24.
        mMaxLength = maxLen > 0 ? maxLen : DEF_MAX_LEN;
        mIsChinese = isChinese;
        mEdtInput.setEms(mMaxLength);
        // The filter counts characters while the limit counts bytes; allowing one character past
        // mMaxLength lets an overflowing edit reach afterTextChanged, where it is rolled back and
        // the tip shown.
        mEdtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength + 1) });

        String text = mEdtInput.getText().toString();
        // Re-setting text that fits runs the watcher, which refreshes the icon and counter for the
        // new limit; text already over the new limit is left as it is, not truncated.
        if (text.getBytes().length <= mMaxLength) {
            mEdtInput.setText(text);
            mEdtInput.setSelection(mEdtInput.getText().length());
        }
    }

    /**
     * 设置是否一直显示 x 图标，为false时在输入为空的时候隐藏
     */
    public void setAlwaysShowCrossDel(boolean alwaysShow) {
        mIsAlwaysShowCrossDel = alwaysShow;
    }

    /**
     * 设置是否显示删除图标
     *
     * @param isShow 是否显示删除图标，默认显示
     */
    public void setShowCrossDel(boolean isShow) {
        mIsShowCrossDel = isShow;
        if (mIsShowCrossDel) {
            mImgVClear.setVisibility(VISIBLE);
            mImgVClear.setOnClickListener(this);
        } else {
            // 需要隐藏x图标
            mIsAlwaysShowCrossDel = false;
            mImgVClear.setVisibility(GONE);
        }
        // The input's right padding depends on whether the icon is visible, so it is recomputed.
        postSettingEdit();
    }

    /**
     * 设置 x 图标是否显示，隐藏时使用 INVISIBLE，x 图标依然占据位置
     *
     * @param isVisible 是否 visible
     */
    public void setCrossDelVisible(boolean isVisible) {
        // Has no effect while the icon is turned off, so it cannot reveal an icon hidden by
        // setShowCrossDel(false).
        if (mIsShowCrossDel) {
            mImgVClear.setVisibility(isVisible ? View.VISIBLE : INVISIBLE);
        }
    }

    /**
     * 设置是否显示长度提示器
     *
     * @param isShow 是否显示
     */
    public void setShowLenLimit(boolean isShow) {
        mIsShowLenLimit = isShow;
        if (mIsShowLenLimit) {
            mTxtTextLen.setVisibility(VISIBLE);
        } else {
            mTxtTextLen.setVisibility(GONE);
        }
        postSettingEdit();
    }

    /**
     * 申请输入框控件的焦点
     */
    public void requestEditTextFocus() {
        if(mEdtInput != null) {
            mEdtInput.requestFocus();
        }
    }

    /**
     * 设置超出输入框限制的提示语，注意，无论提示语是否设置，限制长度一直有效
     *
     * @param tip 提示语
     */
    public void setOverLenTip(String tip) {
        mOverLenTips = tip;
    }

    /**
     * Resource ids that are zero or negative are ignored, leaving any previous tip in place.
     */
    public void setOverLenTip(int tipResId) {
        if (tipResId > 0) {
            mOverLenTips = mContext.getString(tipResId);
        }
    }

    /**
     * 设置是否限制输入长度，默认为true，如果为false，则不在该控件中限制输入长度，当然，控件本身还是会设置最大长度的
     * 如果需要全部交给外部限制，请使用 {@link ClearableEditText#setMaxLength(int)} 设置最大长度
     * @param isLimit true 在控件中限制长度，false 不在控件中限制长度
     */
    public void setLimitInputLength(boolean isLimit) {
        mIsLimitLength = isLimit;
        // Turning limiting off raises the limit to Integer.MAX_VALUE / 2 instead of removing it,
        // which keeps mMaxLength + 1 in the filter within int range; it also resets Chinese
        // counting to false, and turning limiting back on does not restore the earlier limit.
        if (!mIsLimitLength) {
            setMaxLength(Integer.MAX_VALUE / 2);
        }
    }

    /**
     * 设置输入框的文本
     *
     * @param text 输入框文本
     * @return true 可以设置，false 超出最大长度，设置不成功
     */
    public boolean setInputText(String text) {
        // 检查是否在最大输入范围内
        if (text == null || text.getBytes().length > mMaxLength) {
            // The check is in bytes, as in refreshInputText: with a limit of 6, two Chinese
            // characters (6 bytes) fit, but three (9 bytes) are rejected and the field is left
            // unchanged.
            return false;
        }

        // setText runs the watcher, which refreshes the icon and counter and calls the change
        // listener.
        mEdtInput.setText(text);
        mEdtInput.setSelection(mEdtInput.getText().length());
        mEdtInput.requestFocus();
        return true;
    }

    /**
     * 设置输入框文本
     *
     * @param strResId 输入资源id
     */
    public void setInputText(int strResId) {
        setInputText(mContext.getString(strResId));
    }

    /**
     * 设置提示文本
     *
     * @param hint 提示文本
     */
    public void setHint(String hint) {
        mEdtInput.setHint(hint);
    }

    /**
     * 设置提示文本
     *
     * @param strResId 提示文本资源id
     */
    public void setHint(int strResId) {
        setHint(mContext.getString(strResId));
    }

    /**
     * 设置输入框的文本大小
     *
     * @param textSizeScaleSp
     */
    public void setInputTextSize(float textSizeScaleSp) {
        mEdtInput.setTextSize(textSizeScaleSp);
    }

    /**
     * 设置进度指示框文本大小
     *
     * @param textSizeScaleSp
     */
    public void setLenTextSize(float textSizeScaleSp) {
        mTxtTextLen.setTextSize(textSizeScaleSp);
    }

    /**
     * 获取当前输入
     *
     * @return 输入文本
     */
    public String getInputText() {
        // Leading and trailing whitespace is trimmed, so the result can be shorter than the
        // counter shows.
        return mEdtInput.getText().toString().trim();
    }

    /**
     * 获取当前输入框对象
     *
     * @return editext对象
     */
    public EditText getInputEditView() {
        return mEdtInput;
    }

    /**
     * 强制设置清理图标的风格
     * @param color color.
     */
    public void setClearImgTint(int color) {
        mImgVClear.setColorFilter(color);
    }

    /**
     * 主动刷新输入框文本状态，用于外部主动更新输入框某些状态，而不需要输入变化的时候
     */
    public boolean refreshInputText() {
        // Returns false when the current text exceeds the limit, after rolling it back just as an
        // edit would.
        return refreshInputText(mEdtInput.getText().toString());
    }

    /**
     * When length limiting is off, none of this runs: the icon and counter are not updated, and
     * the result is always true.
     */
    private boolean refreshInputText(String newText) {
        if (mIsLimitLength) {
            int len = newText.getBytes().length;
            // 处理 x 图标 可见逻辑
            if (mIsShowCrossDel) {
                // An empty field hides the icon with INVISIBLE, which keeps its layout space.
                if (len == 0 && !mIsAlwaysShowCrossDel) {
                    mImgVClear.setVisibility(INVISIBLE);
                } else {
                    mImgVClear.setVisibility(VISIBLE);
                }
            }
            if (mIsShowLenLimit) {
                String txt;

                // 长度是中文的话，显示的长度为中文的长度，英文的话，显示英文
                if (mIsChinese) {
                    // 中文长度/最大中文长度
                    int currentLen = (len + ZH_CHAR_LEN - 1) / ZH_CHAR_LEN;
                    // Rounds bytes up to whole characters: 7 bytes gives (7 + 2) / 3 = 3, and the
                    // default limit of 24 gives 8, so the counter shows 3/8.
                    int maxLen = (mMaxLength + ZH_CHAR_LEN - 1) / ZH_CHAR_LEN;
                    txt = String.format(Locale.US, "%d/%d", currentLen, maxLen);
                } else {
                    // Otherwise raw byte counts are shown, so five ASCII letters under the default
                    // limit read 5/24.
                    txt = String.format(Locale.US, "%d/%d", len, mMaxLength);
                }

                mTxtTextLen.setText(txt);
            }
            // Rollback trace: mLastInput is set back, and the nested afterTextChanged refreshes
            // the counter for it but stops at the mIsRollingBack check. The cursor then moves to
            // the end, and false is returned, so the outer call also skips the listener.
            if (len > mMaxLength) {
                // 超出输入范围，只能会退到上一次的输入
                mIsRollingBack = true;
                mEdtInput.setText(mLastInput);
                mIsRollingBack = false;
                mEdtInput.setSelection(mEdtInput.getText().length());
                // 显示超出提示信息, 如果mOverLenTips不为空则显示
                if (!TextUtils.isEmpty(mOverLenTips)) {
                    Toast.makeText(mContext, mOverLenTips, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 监听输入文本变化的接口类
     */
    public interface OnTextChangeListener {
        /**
         * Receives the text before and after an accepted edit.
         */
        void onChanged(String oiText, String niText);
    }

    /**
     * 设置文本变化的监听器
     *
     * @param onTextChangeListener 文本变化的监听器
     */
    public void setOnTextChangeListener(ClearableLinedEditText.OnTextChangeListener onTextChangeListener) {
        mTextChangeListener = onTextChangeListener;
    }

    /**
     * 点击删除按钮的响应函数
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // 点"x"图标清除文本
        mEdtInput.setText("");
        // Clearing runs the watcher with empty text; hiding the icon here also covers the case
        // where limiting is off, because refreshInputText then leaves the icon alone.
        if (!mIsAlwaysShowCrossDel) {
            mImgVClear.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // During a rollback the saved text is kept, so it still holds the last accepted text.
        if (!mIsRollingBack) {
            mLastInput = charSequence.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The listener runs only for edits within the limit, and never for the text restored by a
        // rollback.
        if (!refreshInputText(editable.toString()) || mIsRollingBack) {
            return;
        }

        // 回调变化通知
        if (mTextChangeListener != null) {
            mTextChangeListener.onChanged(mLastInput, editable.toString());
        }
    }

    /**
     * 设置额外的附加操作按钮
     */
    public void setOutExtraViewClick(View.OnClickListener listener) {
        // A null listener hides the view and removes its click handler.
        mOutExtraView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        mOutExtraView.setOnClickListener(listener);
    }

    /** 投递更新输入框的padding值 */
    private void postSettingEdit() {
        // Removing before posting merges several setting changes in one frame into a single
        // padding update that sees their final visibilities.
        removeCallbacks(mPosterResetEditPaddingRunner);
        post(mPosterResetEditPaddingRunner);
    }

    // 重置输入框的padding值,防止输入的文字被图标挡住
    private Runnable mPosterResetEditPaddingRunner = new Runnable() {
        @Override
        public void run() {
            // Holds the right padding in pixels: room for the counter, which takes precedence,
            // otherwise room for the clear icon, otherwise zero.
            int gravity = 0;
            // 先检测是否有编辑文本进度显示
            if (mTxtTextLen.getVisibility() == View.VISIBLE) {
                gravity = ThemeManager.getDimens(R.dimen.dp_70);
                // 再检查是否有删除图标
            } else if (mImgVClear.getVisibility() == View.VISIBLE) {
                gravity = ThemeManager.getDimens(R.dimen.dp_38);
            }
            mEdtInput.setPadding(mEdtInput.getPaddingLeft(),
                    mEdtInput.getPaddingTop(),
                    gravity,
                    mEdtInput.getPaddingBottom());
        }
    };
}
