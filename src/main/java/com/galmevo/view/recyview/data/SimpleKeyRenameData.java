/*
 * Models a rename row with a center icon or text label and an input field with a live length
 * counter. The holder's permanent text watcher enforces mMaxInputLength by byte count and rolls
 * back any edit that goes over. It stores accepted text in mOutputText, while mInputText keeps the
 * starting value. The text color switches once the two differ. An outside TextWatcher and a
 * center-click listener travel on the data and are attached at each bind.
 */
package com.galmevo.view.recyview.data;

import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Locale;

/**
 *  编辑按钮名称的 item 数据对象
 */
public class SimpleKeyRenameData extends BaseHolderData {
    public byte mId;
    public String mInputText;
    /**
     * Starts equal to mInputText and is updated by the holder on every edit that stays within the
     * limit.
     */
    public String mOutputText;
    /**
     * Compared against the byte count in the watcher and used as a character cap in the bind-time
     * LengthFilter; both constructors set 18.
     */
    public int mMaxInputLength;
    public String mHintText;
    @DrawableRes
    public int mCenterIconRid;
    public String mCenterText;
    /**
     * When true the counter shows byte counts divided by CN_CHAR_LEN, rounded up, instead of raw
     * bytes; both constructors set true.
     */
    public boolean mIsLanCn;
    public IItemClickListener<SimpleKeyRenameData> mCenterClickListener;
    public TextWatcher mTextWatcher;

    public SimpleKeyRenameData(byte id, @DrawableRes int rid, String inputText) {
        this.mId = id;
        this.mCenterIconRid = rid;
        this.mInputText = inputText;
        this.mOutputText = inputText;
        this.mMaxInputLength = 18;
        this.mIsLanCn = true;
    }

    /**
     * Text-label variant; mCenterIconRid stays 0, so the icon is hidden on bind.
     */
    public SimpleKeyRenameData(byte id, String text, String inputText) {
        this.mId = id;
        this.mCenterText = text;
        this.mInputText = inputText;
        this.mOutputText = inputText;
        this.mMaxInputLength = 18;
        this.mIsLanCn = true;
    }

    /**
     * Takes effect at the next bind, when the holder attaches it after loading the text.
     */
    public void setTextWatcher(TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_key_rename;
    }

    public static class SimpleKeyRenameDataHolder extends BaseHolder<SimpleKeyRenameData> {

        private static final int CN_CHAR_LEN = 3;

        private ImageView mIvCenterIcon;
        private TextView mTvCenterText;
        private EditText mEtInput;
        private TextView mTvLength;
        /**
         * Captured in beforeTextChanged so an over-long edit can be rolled back to it.
         */
        private String mLastInputText;
        /**
         * Kept so the external watcher can be removed before the holder is bound to another item.
         */
        private TextWatcher mBoundTextWatcher;
        private int mItemEdtEnableColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_title, 0xD9000000);
        private int mItemEdtDisColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_desc, 0x99000000);

        public SimpleKeyRenameDataHolder(View itemView) {
            super(itemView);
            mIvCenterIcon = (ImageView) findViewById(R.id.bsvw_recv_item_simple_key_rename_iv);
            mTvCenterText = (TextView) findViewById(R.id.bsvw_recv_item_simple_key_rename_tv);
            mEtInput = (EditText) findViewById(R.id.bsvw_recv_item_simple_key_rename_et);
            mTvLength = (TextView) findViewById(R.id.bsvw_recv_item_simple_key_rename_btn_name_len);
            mIvCenterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleKeyRenameData data = getBindData();
                    if (data != null && data.mCenterClickListener != null) {
                        data.mCenterClickListener.onItemClick(v, data);
                    }
                }
            });

            mTvCenterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleKeyRenameData data = getBindData();
                    if (data != null && data.mCenterClickListener != null) {
                        data.mCenterClickListener.onItemClick(v, data);
                    }
                }
            });

            // Registered once for the holder's lifetime; it looks up the currently bound data on
            // every change.
            mEtInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    mLastInputText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    SimpleKeyRenameData data = getBindData();
                    if (data == null) {
                        return;
                    }
                    String newText = s.toString();
                    // getBytes() uses the platform default charset, so the limit counts bytes, not
                    // characters.
                    int newLength = newText.getBytes().length;
                    if (data.mIsLanCn) {
                        // With a limit of 18, 7 bytes shows (7+2)/3 = 3 and the total shows 18/3 =
                        // 6, giving "3/6".
                        mTvLength.setText(String.format(Locale.US,"%d/%d", (newLength + CN_CHAR_LEN - 1) / CN_CHAR_LEN, data.mMaxInputLength / CN_CHAR_LEN));
                    } else {
                        mTvLength.setText(String.format(Locale.US,"%d/%d", newLength, data.mMaxInputLength));
                    }
                    // setText re-enters this watcher with the earlier text, which goes through the
                    // same check; the cursor is moved to the end because setText resets it.
                    if (newLength > data.mMaxInputLength) {
                        data.mOutputText = mLastInputText;
                        mEtInput.setText(mLastInputText);
                        mEtInput.setSelection(mEtInput.getText().length());
                    } else {
                        data.mOutputText = newText;
                    }
                    // Title color when the text differs from the starting value, description color
                    // when it matches.
                    if (SysUtils.Text.compareTo(data.mInputText, data.mOutputText) != 0) {
                        mEtInput.setTextColor(mItemEdtEnableColor);
                    } else {
                        mEtInput.setTextColor(mItemEdtDisColor);
                    }
                }
            });
        }

        @Override
        public void onBindView(SimpleKeyRenameData data, int position) {
            super.onBindView(data, position);
            // Removed before setText so the previous item's watcher never sees this item's text.
            if (mBoundTextWatcher != null) {
                mEtInput.removeTextChangedListener(mBoundTextWatcher);
                mBoundTextWatcher = null;
            }
            // The filter caps characters while the watcher caps bytes, so for multi-byte text the
            // byte check can trip first.
            mEtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(data.mMaxInputLength)});
            mEtInput.setHint(data.mHintText);
            // The permanent watcher also runs on this setText, refreshing the counter and color.
            mEtInput.setText(data.mOutputText);
            mEtInput.setSelection(mEtInput.getText().length());
            // Both center views are hidden first and shown only when set, so a reused holder drops
            // the previous item's icon or label.
            mIvCenterIcon.setVisibility(View.GONE);
            if (data.mCenterIconRid != 0) {
                mIvCenterIcon.setVisibility(View.VISIBLE);
                mIvCenterIcon.setImageResource(data.mCenterIconRid);
            }
            mTvCenterText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.mCenterText)) {
                mTvCenterText.setVisibility(View.VISIBLE);
                mTvCenterText.setText(data.mCenterText);
            }
            // Added after setText so loading the bound text does not fire the external watcher.
            if (data != null && data.mTextWatcher != null) {
                mEtInput.addTextChangedListener(data.mTextWatcher);
                mBoundTextWatcher = data.mTextWatcher;
            }
        }
    }

}
