/*
 * Models the expand or collapse bar row in layout v3_ctrl_more. It holds whether the section is
 * expanded, a description and a click listener. The holder swaps the arrow drawable according to
 * mIsExpend and attaches the listener to the bar. setRefreshListener replaces the listener on the
 * model, and the change reaches the view at the next bind.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 查看更多数据的 实体类
 */
public class LightEnvCtrlMoreData extends BaseHolderData {
    /**
     * true shows the lightenv_zhankai drawable and false shows lightenv_shouqi.
     */
    public boolean mIsExpend;
    public String mDesc;
    public View.OnClickListener mListener;

    /**
     * 构造函数
     * @param isExpend
     * @param desc
     * @param listener
     */
    public LightEnvCtrlMoreData(boolean isExpend, String desc, View.OnClickListener listener) {
        mIsExpend = isExpend;
        mDesc = desc;
        mListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_more;
    }

    /**
     * 设置刷新监听
     * @param listener
     */
    public void setRefreshListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * 列表Holder
     */
    public static class LightEnvCtrlMoreHolder extends BaseHolder<LightEnvCtrlMoreData> {
        private View mViewBar;
        private TextView mTxtDesc;
        private ImageView mImg;

        public LightEnvCtrlMoreHolder(View itemView) {
            super(itemView);
            mViewBar = findViewById(R.id.rel_ctl_more);
            mTxtDesc = (TextView) findViewById(R.id.txt_ctl_more_desc);
            mImg = (ImageView) findViewById(R.id.img_ctl_more);
        }

        @Override
        public void onBindView(LightEnvCtrlMoreData data, int position) {
            super.onBindView(data, position);
            // String.valueOf on a null description shows the text "null".
            mImg.setImageResource(data.mIsExpend ? R.drawable.lightenv_zhankai : R.drawable.lightenv_shouqi);
            mTxtDesc.setText(String.valueOf(data.mDesc));
            // A null listener leaves the bar's listener unchanged, so any listener from an earlier
            // bind of this holder stays attached.
            if (data.mListener != null) {
                mViewBar.setOnClickListener(data.mListener);
            }
        }
    }
}
