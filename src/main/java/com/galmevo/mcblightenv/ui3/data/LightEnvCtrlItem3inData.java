/*
 * Models a list row with three measurement lines side by side, each with a left label, a center
 * value, right text and a level, plus an overall grade icon, in layout v3_ctrl_txt_item3. The
 * ClibLightEnvItem is used only to decide whether there is no data. The holder compares its
 * toString with that of a freshly built ClibLightEnvItem. When they match, every center value
 * becomes an em dash, the arrows are hidden, colors return to the default and the grade icon is
 * cleared. Otherwise each line on its own is either red with a high or low arrow, or in the
 * default color with its arrow hidden.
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
public class LightEnvCtrlItem3inData extends BaseHolderData {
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

    public String mLeft1;
    public String mCenter1;
    public String mRight1;
    /**
     * Any level other than VALUE_NORAML tints the line red, but only VALUE_HI and VALUE_LOW choose
     * an arrow image.
     */
    public byte mValueLevel1;

    public String mLeft2;
    public String mCenter2;
    public String mRight2;
    public byte mValueLevel2;

    public String mLeft3;
    public String mCenter3;
    public String mRight3;
    public byte mValueLevel3;

    /**
     * Values 0 to 3 select a grade drawable in onBindView; any other value clears the grade image.
     */
    public byte mTotalLevel;
    /**
     * Read only by isNoData, and must not be null because its toString is called.
     */
    public ClibLightEnvItem mLightEnvItem;

    /**
     * 构造函数
     */
    public LightEnvCtrlItem3inData(ClibLightEnvItem dataItem
            , String left1, String center1, String right1, byte valueLevel1
            , String left2, String center2, String right2, byte valueLevel2
            , String left3, String center3, String right3, byte valueLevel3
            , byte totalLevel) {

        mLeft1 = left1;
        mCenter1 = center1;
        mRight1 = right1;
        mValueLevel1 = valueLevel1;

        mLeft2 = left2;
        mCenter2 = center2;
        mRight2 = right2;
        mValueLevel2 = valueLevel2;

        mLeft3 = left3;
        mCenter3 = center3;
        mRight3 = right3;
        mValueLevel3 = valueLevel3;

        mTotalLevel = totalLevel;
        mLightEnvItem = dataItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_txt_item3;
    }

    /**
     * 列表Holder
     */
    public static class LightEnvCtrlItem3inHolder extends BaseHolder<LightEnvCtrlItem3inData> {
        private View mViewItem1;
        private TextView mTxtLeft1;
        private TextView mTxtCenter1;
        private TextView mTxtRight1;
        private ImageView mImgLevel1;

        private View mViewItem2;
        private TextView mTxtLeft2;
        private TextView mTxtCenter2;
        private TextView mTxtRight2;
        private ImageView mImgLevel2;

        private View mViewItem3;
        private TextView mTxtLeft3;
        private TextView mTxtCenter3;
        private TextView mTxtRight3;
        private ImageView mImgLevel3;

        /**
         * Overall grade icon, separate from the three per-line level arrows.
         */
        private ImageView mImgLevel;

        /**
         * Both colors are resolved from the theme once per holder: the error color for
         * out-of-range lines and the default for normal lines.
         */
        private int mColorRed;
        private int mColorDefualt;

        public LightEnvCtrlItem3inHolder(View itemView) {
            super(itemView);

            mViewItem1 = findViewById(R.id.lin_ctrl1_item);
            mTxtLeft1 = (TextView) findViewById(R.id.txt_ctrl1_item_left);
            mTxtCenter1 = (TextView) findViewById(R.id.txt_ctrl1_item_center);
            mTxtRight1 = (TextView) findViewById(R.id.txt_ctrl1_item_right);
            mImgLevel1 = (ImageView) findViewById(R.id.img_ctrl1_item);

            mViewItem2 = findViewById(R.id.lin_ctrl2_item);
            mTxtLeft2 = (TextView) findViewById(R.id.txt_ctrl2_item_left);
            mTxtCenter2 = (TextView) findViewById(R.id.txt_ctrl2_item_center);
            mTxtRight2 = (TextView) findViewById(R.id.txt_ctrl2_item_right);
            mImgLevel2 = (ImageView) findViewById(R.id.img_ctrl2_item);

            mViewItem3 = findViewById(R.id.lin_ctrl3_item);
            mTxtLeft3 = (TextView) findViewById(R.id.txt_ctrl3_item_left);
            mTxtCenter3 = (TextView) findViewById(R.id.txt_ctrl3_item_center);
            mTxtRight3 = (TextView) findViewById(R.id.txt_ctrl3_item_right);
            mImgLevel3 = (ImageView) findViewById(R.id.img_ctrl3_item);

            mImgLevel = (ImageView) findViewById(R.id.img_ctl_level);
            mColorRed = ThemeManager.getColor(R.color.lightenv_result_err);
            mColorDefualt = ThemeManager.getColor(R.color.comm_white_40);
        }

        /**
         * 判断数据是否为0
         * @param dataItem 列表实体
         * @return false：为有数据 true：为无数据
         */
        private boolean isNoData(ClibLightEnvItem dataItem) {
            // A new default ClibLightEnvItem serves as the reference, and equal toString output
            // counts as no data. A null dataItem throws a NullPointerException at the toString
            // call.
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
            // Null views are skipped; a TextView gets a text color, an ImageView gets a color
            // filter, and any other View type is left alone.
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
        public void onBindView(LightEnvCtrlItem3inData data, int position) {
            super.onBindView(data, position);
            // String.valueOf of a null label yields the text "null" rather than an empty string.
            mTxtLeft1.setText(String.valueOf(data.mLeft1));
            // isNoData is evaluated separately for each line and again at the end, and each call
            // builds a new reference item.
            mTxtCenter1.setText(isNoData(data.mLightEnvItem) ? "\u2014" : String.valueOf(data.mCenter1));
            mTxtRight1.setText(String.valueOf(data.mRight1));

            // Both branches set visibility and color, so nothing is carried over from an earlier
            // bind of this holder.
            if (data.mValueLevel1 == VALUE_NORAML) {
                mImgLevel1.setVisibility(View.INVISIBLE);
                setViewsColor(mColorDefualt, mImgLevel1, mTxtLeft1, mTxtCenter1, mTxtRight1);

            } else {
                mImgLevel1.setVisibility(View.VISIBLE);
                if (data.mValueLevel1 == VALUE_HI) {
                    mImgLevel1.setImageResource(R.drawable.lightenv_hi);

                } else if (data.mValueLevel1 == VALUE_LOW) {
                    mImgLevel1.setImageResource(R.drawable.lightenv_low);

                }
                setViewsColor(mColorRed, mImgLevel1, mTxtLeft1, mTxtCenter1, mTxtRight1);
            }

            // The second line follows the same rules as the first, using its own level and views.
            mTxtLeft2.setText(String.valueOf(data.mLeft2));
            mTxtCenter2.setText(isNoData(data.mLightEnvItem) ? "\u2014" : String.valueOf(data.mCenter2));
            mTxtRight2.setText(String.valueOf(data.mRight2));

            if (data.mValueLevel2 == VALUE_NORAML) {
                mImgLevel2.setVisibility(View.INVISIBLE);
                setViewsColor(mColorDefualt, mImgLevel2, mTxtLeft2, mTxtCenter2, mTxtRight2);

            } else {
                mImgLevel2.setVisibility(View.VISIBLE);
                if (data.mValueLevel2 == VALUE_HI) {
                    mImgLevel2.setImageResource(R.drawable.lightenv_hi);

                } else if (data.mValueLevel2 == VALUE_LOW) {
                    mImgLevel2.setImageResource(R.drawable.lightenv_low);

                }
                setViewsColor(mColorRed, mImgLevel2, mTxtLeft2, mTxtCenter2, mTxtRight2);
            }

            // The third line follows the same rules, using its own level and views.
            mTxtLeft3.setText(String.valueOf(data.mLeft3));
            mTxtCenter3.setText(isNoData(data.mLightEnvItem) ? "\u2014" : String.valueOf(data.mCenter3));
            mTxtRight3.setText(String.valueOf(data.mRight3));

            if (data.mValueLevel3 == VALUE_NORAML) {
                mImgLevel3.setVisibility(View.INVISIBLE);
                setViewsColor(mColorDefualt, mImgLevel3, mTxtLeft3, mTxtCenter3, mTxtRight3);

            } else {
                mImgLevel3.setVisibility(View.VISIBLE);
                if (data.mValueLevel3 == VALUE_HI) {
                    mImgLevel3.setImageResource(R.drawable.lightenv_hi);

                } else if (data.mValueLevel3 == VALUE_LOW) {
                    mImgLevel3.setImageResource(R.drawable.lightenv_low);

                }
                setViewsColor(mColorRed, mImgLevel3, mTxtLeft3, mTxtCenter3, mTxtRight3);
            }

            // 总体等级：0 优，1 良，2 中，3 差
            switch (data.mTotalLevel) {
                // Passing 0 to setImageResource in the default case clears the grade icon.
                case 0:
                    mImgLevel.setImageResource(R.drawable.lightenv_you);
                break;
                case 1:
                    mImgLevel.setImageResource(R.drawable.lightenv_liang);
                break;
                case 2:
                    mImgLevel.setImageResource(R.drawable.lightenv_zhong);
                break;
                case 3:
                    mImgLevel.setImageResource(R.drawable.lightenv_cha);
                break;

                default:
                    mImgLevel.setImageResource(0);
                break;
            }

            // This runs last, so no data overrides both the per-line settings and the grade. For
            // example, a default item with mTotalLevel 2 still ends with no grade icon and three
            // default-colored lines.
            if (isNoData(data.mLightEnvItem)) {
                mImgLevel1.setVisibility(View.INVISIBLE);
                mImgLevel2.setVisibility(View.INVISIBLE);
                mImgLevel3.setVisibility(View.INVISIBLE);
                mImgLevel.setImageResource(0);

                setViewsColor(mColorDefualt, mImgLevel1, mTxtLeft1, mTxtCenter1, mTxtRight1);
                setViewsColor(mColorDefualt, mImgLevel2, mTxtLeft2, mTxtCenter2, mTxtRight2);
                setViewsColor(mColorDefualt, mImgLevel3, mTxtLeft3, mTxtCenter3, mTxtRight3);
            }
        }
    }
}
