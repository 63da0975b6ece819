/*
 * Models a list row with a single measurement line (left label, center value, right text and
 * level) in layout v3_ctrl_txt_item. The row background depends on its position in the adapter. As
 * in the three-line row, the item counts as empty when its toString equals that of a default
 * ClibLightEnvItem. An empty item shows an em dash and default colors, whatever its level.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 显示日照 温湿度 噪声的 实体类
 */
public class LightEnvCtrlItemDetailData extends BaseHolderData {
    /**
     * 正常
     */
    public static final byte VALUE_NORAML = 0;
    /**
     * 过高
     */
    public static final byte VALUE_HI = 1;
    /**
     * 过低
     */
    public static final byte VALUE_LOW = 2;

    public String mLeft;
    public String mCenter;
    public String mRight;
    /**
     * VALUE_NORAML gives the default color with no arrow. Any other value gives red, with the
     * arrow image set only for VALUE_HI or VALUE_LOW.
     */
    public byte mValueLevel;
    public ClibLightEnvItem mLightEnvItem;

    /**
     * 构造函数
     * @param dataItem
     * @param left
     * @param center
     * @param right
     * @param valueLevel
     */
    public LightEnvCtrlItemDetailData(ClibLightEnvItem dataItem, String left, String center, String right, byte valueLevel) {
        mLeft = left;
        mCenter = center;
        mRight = right;
        mValueLevel = valueLevel;
        mLightEnvItem = dataItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_txt_item;
    }

    /**
     * 列表Holder
     */
    public static class LightEnvCtrlItemDetailHolder extends BaseHolder<LightEnvCtrlItemDetailData> {
        /**
         * Row container whose background is chosen by position in onBindView.
         */
        private View mViewItem;
        private TextView mTxtLeft;
        private TextView mTxtCenter;
        private TextView mTxtRight;
        private ImageView mImgLevel;

        private int mColorRed;
        private int mColorDefualt;

        public LightEnvCtrlItemDetailHolder(View itemView) {
            super(itemView);
            mViewItem = findViewById(R.id.lin_ctrl_item);
            mTxtLeft = (TextView) findViewById(R.id.txt_ctl_item_left);
            mTxtCenter = (TextView) findViewById(R.id.txt_ctl_item_center);
            mTxtRight = (TextView) findViewById(R.id.txt_ctl_item_right);
            mImgLevel = (ImageView) findViewById(R.id.img_ctl_item);
            mColorRed = ThemeManager.getColor(R.color.lightenv_result_err);
            mColorDefualt = ThemeManager.getColor(R.color.comm_white_40);
        }

        /**
         * 判断数据是否为0
         * @param dataItem 列表实体
         * @return false：为有数据 true：为无数据
         */
        private boolean isNoData(ClibLightEnvItem dataItem) {
            // Equal toString output to a new default item means no data; a null dataItem throws a
            // NullPointerException.
            ClibLightEnvItem item = new ClibLightEnvItem();
            if (dataItem.toString().equals(item.toString())) {
                return true;
            }
            return false;
        }

        /**
         * 设置用一种颜色
         * @param color
         * @param views
         */
        private void setViewsColor(int color, View... views) {
            // Null views are skipped; a TextView is recolored by its text, an ImageView by a color
            // filter.
            for (View view : views) {
                if (view == null) continue;
                if (view instanceof TextView) {
                    ((TextView)view).setTextColor(color);
                } else if (view instanceof ImageView) {
                    ((ImageView)view).setColorFilter(color);
                }
            }
        }

        @Override
        public void onBindView(LightEnvCtrlItemDetailData data, int position) {
            super.onBindView(data, position);
            mTxtLeft.setText(String.valueOf(data.mLeft));
            // String.valueOf turns a null center into the text "null" when there is data.
            mTxtCenter.setText(isNoData(data.mLightEnvItem) ? "\u2014" : String.valueOf(data.mCenter));
            mTxtRight.setText(String.valueOf(data.mRight));

            // The first row is black, the last is transparent, and rows in between alternate by
            // parity. With five rows: 0 black, 1 comm_black_10, 2 comm_black_20, 3 comm_black_10,
            // 4 transparent. A single row matches position 0 first and stays black. mAdapter comes
            // from BaseHolder.
            if (position == 0) {
                mViewItem.setBackgroundResource(R.color.comm_black);
            } else if (position == mAdapter.getItemCount() - 1) {
                mViewItem.setBackgroundResource(R.color.transparent);
            } else {
                if (position % 2 == 0) {
                    mViewItem.setBackgroundResource(R.color.comm_black_20);
                } else {
                    mViewItem.setBackgroundResource(R.color.comm_black_10);
                }
            }

            // The no-data check takes precedence, so mValueLevel is ignored for an empty item.
            if (isNoData(data.mLightEnvItem)) {
                mImgLevel.setVisibility(View.INVISIBLE);
                setViewsColor(mColorDefualt, mImgLevel, mTxtLeft, mTxtCenter, mTxtRight);

            } else {
                // Both branches set visibility and colors, so a rebound holder keeps nothing from
                // its previous row.
                if (data.mValueLevel == VALUE_NORAML) {
                    mImgLevel.setVisibility(View.INVISIBLE);
                    setViewsColor(mColorDefualt, mImgLevel, mTxtLeft, mTxtCenter, mTxtRight);

                } else {
                    mImgLevel.setVisibility(View.VISIBLE);
                    if (data.mValueLevel == VALUE_HI) {
                        mImgLevel.setImageResource(R.drawable.lightenv_hi);

                    } else if (data.mValueLevel == VALUE_LOW) {
                        mImgLevel.setImageResource(R.drawable.lightenv_low);

                    }
                    setViewsColor(mColorRed, mImgLevel, mTxtLeft, mTxtCenter, mTxtRight);
                }
            }
        }
    }
}
