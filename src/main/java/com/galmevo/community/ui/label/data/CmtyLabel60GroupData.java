/*
 * Describes one label group header row and binds it into a recycler row. The data object carries a
 * name, an icon, counts, optional child control button texts and a check state, and its nested
 * holder shows or hides the record, online, all and group-control sections from those fields. A
 * non-child press on the animated group-control button starts its animation, and a later child
 * press stores the pressed text in clickBtn before passing the data to childBtnClickListener. A
 * tap on the row goes to the group click listener, while the expand icon is routed only to the
 * item click listener, and only when the data supports expanding.
 */
package com.galmevo.community.ui.label.data;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.view.button.AnimationButton;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * <P>
 *   社区标签组标题数据。
 * </p>
 *
 */

public class CmtyLabel60GroupData extends BaseGroupHolderData implements ICheckStateSet {

    /** 名称 */
    public String groupName;
    /** 图标 */
    public int iconRid;
    /** 在线数量 */
    public int onlineNum;
    /** 记录描述 */
    public String recordDesc;
    /** 记录数量 */
    public int recordNum;
    /** 全部数量 */
    public int totalNum;
    /** 子控制按钮列表 */
    public String[] childCtrlBtns;
    /** 子按钮监听器 */
    public IItemClickListener<CmtyLabel60GroupData> childBtnClickListener;
    /** 点击的按钮*/
    public String clickBtn;
    /** 勾选状态 */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;
    /** 勾选状态监听器 */
    private ICheckListener mCheckListener;

    /**
     * Only stores the state and does not call the check listener, so the row shows the new state
     * on the next bind.
     */
    @Override
    public void setChecked(@NonNull CheckState state) {
        this.mCheckState = state;
    }

    @NonNull
    @Override
    public CheckState getChecked() {
        return mCheckState;
    }

    /**
     * Within this class only the presence of the listener matters: onBindView shows the select
     * icon when it is non-null.
     */
    @Override
    public void setCheckListener(@NonNull ICheckListener listener) {
        this.mCheckListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_label_60_group;
    }

    public static class CmtyLabel60GroupHolder extends BaseGroupHolder<CmtyLabel60GroupData>
            implements View.OnClickListener {

        /**
         * Delay passed to setAutoBackTime, so that with setAutoBack(true) the button goes back by
         * itself after it, in AnimationButton's own unit.
         */
        private static final  int DEF_ANIMATION_TIME = 5;

        /** 图标 */
        private ImageView mImgVIcon;
        /** 选中状态图标 */
        private ImageView mImgVSelect;
        /** 展开状态图标 */
        private ImageView mImgVExpand;

        /** 组标题 */
        private TextView mTxtName;
        /** 记录数量 */
        private TextView mTxtRecordNum;
        /** 记录描述 */
        private TextView mTxtRecordDesc;
        /** 在线数量 */
        private TextView mTxtOnline;
        /** 全部数量 */
        private TextView mTxtAll;

        /** 左横线 */
        private View mViewLeft;
        /** 右横线 */
        private View mViewRight;

        /** 记录的布局 */
        private LinearLayout mLlStateRecord;
        /** 在线的布局 */
        private LinearLayout mLlStateOnline;
        /** 全部的布局 */
        private LinearLayout mLlStateAll;

        /** 一键控制 */
        private ShadowLayout mShadowLayout;
        private AnimationButton mBtnAnimGroup;

        public CmtyLabel60GroupHolder(View itemView) {
            super(itemView);

            mImgVIcon = (ImageView) findViewById(R.id.imgv_label_icon);
            mImgVSelect = (ImageView) findViewById(R.id.imgv_label_select);
            mImgVExpand = (ImageView) findViewById(R.id.imgv_lable_item_expand);

            mTxtName = (TextView) findViewById(R.id.txt_label_group_name);
            mTxtRecordNum = (TextView) findViewById(R.id.txt_label_record_num);
            mTxtRecordDesc = (TextView) findViewById(R.id.txt_label_record_desc);
            mTxtOnline = (TextView) findViewById(R.id.txt_label_online);
            mTxtAll = (TextView) findViewById(R.id.txt_label_all);

            mViewLeft = findViewById(R.id.view_line_left);
            mViewRight = findViewById(R.id.view_line_right);

            mLlStateRecord = (LinearLayout) findViewById(R.id.ll_label_state_record);
            mLlStateOnline = (LinearLayout) findViewById(R.id.ll_label_state_online);
            mLlStateAll = (LinearLayout) findViewById(R.id.ll_label_state_all);

            mShadowLayout = (ShadowLayout) findViewById(R.id.shadow_group_control);
            mBtnAnimGroup = (AnimationButton) findViewById(R.id.btn_animation_group);

            // Colours are read from the theme once, at construction, so a theme change after this
            // holder exists is not reflected until a new holder is built.
            mShadowLayout.setShadowColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
            mBtnAnimGroup.setBeforText(ThemeManager.getString(R.string.cmty_label_group_ctrl));
            mBtnAnimGroup.setAutoBack(true);
            mBtnAnimGroup.setAutoBackTime(DEF_ANIMATION_TIME);
            mBtnAnimGroup.setSplitedBgColor(Color.TRANSPARENT);
            mBtnAnimGroup.setTextSize(ThemeManager.getDimens(R.dimen.sp_12));
            mBtnAnimGroup.setPressedColor(ThemeManager.getColor(R.color.color_light_ui_other_1));
            mBtnAnimGroup.setBgColor(ThemeManager.getColor(R.color.color_light_ui_other_1));

            // A press outside the split children starts the split animation and drops the shadow,
            // and onRecovered puts the shadow back. A child press writes its text into clickBtn
            // first, so the listener reads clickBtn to learn which button was hit. With no bound
            // data or no listener, the child press does nothing.
            mBtnAnimGroup.setAnimationButtonListener(new AnimationButton.AnimationButtonListener() {
                @Override
                public void onClickListener(boolean isChild, String text) {
                    if (!isChild) {
                        mBtnAnimGroup.start();
                        mShadowLayout.setIsShadowed(false);
                    } else {
                        CmtyLabel60GroupData data = getBindData();
                        if (data == null || data.childBtnClickListener == null) {
                            return;
                        }
                        data.clickBtn = text;
                        data.childBtnClickListener.onItemClick(mBtnAnimGroup, data);
                    }
                }

                @Override
                public void onRecovered() {
                    mShadowLayout.setIsShadowed(true);
                }

                @Override
                public void animationFinish() {
                }
            });
            // The expand icon is wired straight to onClick, which is why onItemClick skips it.
            UiUtils.View.setViewOnClickListeners(this, mImgVExpand);
        }

        @Override
        public void onBindView(CmtyLabel60GroupData item, int position) {
            super.onBindView(item, position);

            // Set again on every bind so that a recycled row still routes row taps to onClick.
            itemView.setOnClickListener(this);

            mTxtName.setText(SysUtils.Text.stringNotNull(item.groupName));

            // A zero resource id leaves whatever icon the recycled view last showed instead of
            // clearing it.
            if (item.iconRid != 0) {
                mImgVIcon.setImageResource(item.iconRid);
            }

            mLlStateOnline.setVisibility(View.VISIBLE);
            mTxtOnline.setText(String.valueOf(item.onlineNum));

            // The record section and its left divider depend only on recordDesc. For example,
            // recordDesc empty with recordNum 3 hides both, so recordNum is never shown alone.
            if (!SysUtils.Text.isEmpty(item.recordDesc)) {
                mLlStateRecord.setVisibility(View.VISIBLE);
                mViewLeft.setVisibility(View.VISIBLE);
                mTxtRecordNum.setText(String.valueOf(item.recordNum));
                mTxtRecordDesc.setText(item.recordDesc);
            } else {
                mLlStateRecord.setVisibility(View.GONE);
                mViewLeft.setVisibility(View.GONE);
            }

            mViewRight.setVisibility(View.VISIBLE);
            mLlStateAll.setVisibility(View.VISIBLE);
            mTxtAll.setText(String.valueOf(item.totalNum));

            // The group control appears only when child button texts exist, and those texts become
            // the button's split labels.
            if (!SysUtils.Arrays.isEmpty(item.childCtrlBtns)) {
                mShadowLayout.setVisibility(View.VISIBLE);
                mBtnAnimGroup.setSplitText(item.childCtrlBtns);
            } else {
                mShadowLayout.setVisibility(View.GONE);
            }

            if (item.isExpanded()) {
                // The up arrow is tinted with the theme text colour, with 0x33 << 24, that is
                // 0x33000000, passed as the second argument. The collapsed arrow uses a fixed
                // colour instead.
                mImgVExpand.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_6, 0x33 << 24));
                mImgVExpand.setImageResource(R.drawable.bsvw_comm_expand_up_center);
            } else {
                mImgVExpand.setImageResource(R.drawable.bsvw_comm_expand_center);
                mImgVExpand.setColorFilter(ThemeManager.getColor(R.color.color_light_ui_other_1));
            }

            // Only ALL_CHECKED shows as selected. Any other CheckState shows the icon unselected.
            if (item.mCheckListener != null) {
                mImgVSelect.setVisibility(View.VISIBLE);
                mImgVSelect.setSelected(item.getChecked() == CheckState.ALL_CHECKED);
            } else {
                mImgVSelect.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(@NonNull View view, @NonNull CmtyLabel60GroupData data) {
            if (view == mImgVExpand) { // 图标按钮由OnClick单独处理
                return;
            }

            // Every other view falls through to the base item-click handling.
            super.onItemClick(view, data);
        }

        @Override
        public void onClick(View view) {
            CmtyLabel60GroupData data = getBindData();

            if (data == null) {
                return;
            }

            // If the data does not support expanding, an icon tap is ignored. It also does not
            // reach the group listener, because the view is not itemView.
            if (view == mImgVExpand
                    && data.isSupportExpand()) {
                if (data.mItemClickListener != null) {
                    data.mItemClickListener.onItemClick(view, data);
                }
            } else if (view == itemView) {
                if (data.mGroupClickListener != null) {
                    data.mGroupClickListener.onGroupItemClick(view, data);
                }
            }
        }

        /**
         * No extra work happens here. The arrow changes only when onBindView runs again and reads
         * isExpanded.
         */
        @Override
        public void onGroupExpanded(CmtyLabel60GroupData data) {

        }

        @Override
        public void onGroupCollapsed(CmtyLabel60GroupData data) {

        }
    }
}
