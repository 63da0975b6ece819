/*
 * Base class for the older AP-config stage screens. initView looks up an image, a title, a
 * description and three buttons by id into protected fields that subclasses fill and show, and
 * postFinish closes the page one second later. The ids must exist in the layout a subclass sets,
 * since findViewById runs for each of them.
 */
package com.galmevo.base.cmpg.config;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;

/**
 * 旧UI配网阶段页面的基类: 一张图片, 标题, 描述和最多三个按钮 (默认隐藏, 子类按需显示).
 * 子类在 setContent 中设置含这些控件的布局 (bsvw_layout_cmpg_ap_config_failed).
 */
public abstract class CmpgApBaseFragment extends BaseFragment {
    /** 页面关闭前的等待 (毫秒), 让下一页先打开 */
    private static final int SF_DELAY_FINISH = 1000;

    protected ImageView mIvImg;
    protected TextView mTvTitle;
    protected TextView mTvDesc;
    protected Button mBtnSc1;
    protected Button mBtnSc2;
    protected Button mBtnSc3;

    @Override
    protected void initField() {
    }

    @Override
    protected void initView() {
        mIvImg = (ImageView) findViewById(R.id.cmpg_iv_ap_img);
        mTvTitle = (TextView) findViewById(R.id.cmpg_tv_ap_title);
        mTvDesc = (TextView) findViewById(R.id.cmpg_tv_ap_desc);
        mBtnSc1 = (Button) findViewById(R.id.cmpg_btn_ap_sc1);
        mBtnSc2 = (Button) findViewById(R.id.cmpg_btn_ap_sc2);
        mBtnSc3 = (Button) findViewById(R.id.cmpg_btn_ap_sc3);
    }

    /**
     * 等待1秒后关闭页面
     */
    public void postFinish() {
        // Each call queues its own delayed finish, and nothing here cancels an earlier one.
        postDelay(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SF_DELAY_FINISH);
    }
}
