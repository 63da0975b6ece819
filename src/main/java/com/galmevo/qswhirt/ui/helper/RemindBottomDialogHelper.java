/*
 * Drives a bottom panel that is already part of the fragment's layout and uses it as an in-page
 * prompt. The constructor looks up the panel and its child views once, and it points both buttons
 * at one shared click handler. That handler passes 0 for the left button and 1 otherwise to the
 * listener given to show. show picks the button set by style, showMsg turns the panel into a plain
 * message, and dismiss hides it and drops the listener, so later clicks are ignored until show
 * runs again.
 */
package com.galmevo.qswhirt.ui.helper;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;

/**
 * 提示对话框控件
 */
public class RemindBottomDialogHelper {
    /** 警告提示框风格 */
    public final static int STYLE_NEXT_ONE = 0;
    /** 运行单元测试样式对话框 */
    public final static int STYLE_UNIT_TEST = 1;
    /** 向导添加红外按钮测试 */
    public final static int STYLE_BTN_TEST = 2;

    /**
     * Host fragment whose view tree must already contain the panel when this helper is built,
     * because the constructor looks the views up at once.
     */
    private BaseFragment mFragment;

    /** 页面对话框 */
    private View mPageDialog;
    /** 页面对话框 - 标题 */
    private TextView mTvPdTitle;
    /** 页面对话框 - 左按钮 */
    private TextView mTvPdBlcLeft;
    /** 页面对话框 - 右按钮 */
    private TextView mTvPdBlcRight;
    /** 页面对话框 - 正常背景 */
    private View mViewNormalBg;
    /** 页面对话框 - 提示消息 */
    private TextView mTvMsg;

    /** 底部对话框回调 */
    private PageDialogListener mPageDialogListener;

    public RemindBottomDialogHelper(BaseFragment fragment) {
        mFragment = fragment;

        // 获取底部对话框布局及控件对象
        mPageDialog = mFragment.findViewById(R.id.wfir_page_dialog);
        // Children are searched inside the panel, not the whole fragment, so ids such as tv_title
        // only need to be unique within the panel.
        mTvPdTitle = (TextView) mPageDialog.findViewById(R.id.tv_title);
        mTvPdBlcLeft = (TextView) mPageDialog.findViewById(R.id.tv_btn_blc_left);
        mTvPdBlcRight = (TextView) mPageDialog.findViewById(R.id.tv_btn_blc_right);
        mViewNormalBg = mPageDialog.findViewById(R.id.view_normal_bg);
        mTvMsg = (TextView) mPageDialog.findViewById(R.id.tv_msg);

        // 设置底部对话框按钮事件监听
        mTvPdBlcLeft.setOnClickListener(mPgDialogLocalClick);
        // mPgDialogLocalClick is declared further down, but as a field initializer it runs before
        // the constructor body, so it is already non-null here.
        mTvPdBlcRight.setOnClickListener(mPgDialogLocalClick);
        // Bg设置空的点击事件，忽略页面下方点击事件
        View.OnClickListener invalidListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 什么都不做
            }
        };
        // The message view also gets the no-op listener, so taps on it are consumed instead of
        // reaching views behind the panel.
        mViewNormalBg.setOnClickListener(invalidListener);
        mTvMsg.setOnClickListener(invalidListener);
    }

    /**
     * 设置标题
     * @param strTitle 标题信息
     */
    public void setTitle(String strTitle){
        mTvPdTitle.setText(strTitle);
    }

    /** 页面对话框事件监听 */
    private View.OnClickListener mPgDialogLocalClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPageDialogClick(v);
        }
    };

    /**
     * 显示提示消息框
     * @param style       提示框样式
     * @param l           点击事件回调
     */
    public void show(int style, PageDialogListener l) {
        // The listener stays in effect until dismiss clears it or the next show replaces it.
        mPageDialogListener = l;

        mTvPdTitle.setVisibility(View.VISIBLE);
        mViewNormalBg.setVisibility(View.VISIBLE);
        mPageDialog.setVisibility(View.VISIBLE);
        // Buttons start INVISIBLE, which keeps their layout space, and the message is hidden, so
        // STYLE_UNIT_TEST shows only title and background.
        mTvPdBlcLeft.setVisibility(View.INVISIBLE);
        mTvPdBlcRight.setVisibility(View.INVISIBLE);

        mTvMsg.setVisibility(View.INVISIBLE);
        // A style value matching no case falls through the switch and gives the same title-only
        // panel as STYLE_UNIT_TEST.
        switch (style) {
            case STYLE_UNIT_TEST:// 单元测试
                break;
            case STYLE_NEXT_ONE:
            case STYLE_BTN_TEST:
                mTvPdBlcLeft.setVisibility(View.VISIBLE);
                mTvPdBlcRight.setVisibility(View.VISIBLE);
                // Both branches set left text, colour and background plus right text, so switching
                // between the two styles leaves nothing from the previous call.
                if (style == STYLE_BTN_TEST) {
                    mTvPdBlcLeft.setText(ThemeManager.getString(R.string.bsvw_comm_no));
                    mTvPdBlcLeft.setTextColor(ThemeManager.getColor(R.color.comm_main));
                    mTvPdBlcLeft.setBackgroundResource(R.drawable.wfir_selector_bt_click_mian);
                    mTvPdBlcRight.setText(ThemeManager.getString(R.string.bsvw_comm_yes));
                } else {
                    mTvPdBlcLeft.setText(ThemeManager.getString(R.string.wfir_page_dialog_left));
                    mTvPdBlcLeft.setTextColor(ThemeManager.getColor(R.color.comm_white));
                    mTvPdBlcLeft.setBackgroundResource(R.drawable.wfir_selector_bt_click_mian_solid);
                    mTvPdBlcRight.setText(ThemeManager.getString(R.string.wfir_page_dialog_blc_right));
                }
        }
    }

    /**
     * 显示提示信息
     * @param msg 消息信息
     */
    public void showMsg(@NonNull String msg) {
        // Message mode keeps mPageDialogListener as it was; the hidden buttons are INVISIBLE and
        // so receive no clicks.
        mPageDialog.setVisibility(View.VISIBLE);
        mTvMsg.setVisibility(View.VISIBLE);
        mTvMsg.setText(msg);

        mViewNormalBg.setVisibility(View.INVISIBLE);
        mTvPdBlcLeft.setVisibility(View.INVISIBLE);
        mTvPdBlcRight.setVisibility(View.INVISIBLE);
        mTvPdTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * 关闭提示消息框
     */
    public void dismiss(){
        // Clearing the listener makes doPageDialogClick return early for any click after
        // dismissal.
        mPageDialogListener = null;

        mPageDialog.setVisibility(View.INVISIBLE);
    }

    /**
     * 底部对话框点击事件
     * @param v View
     */
    private void doPageDialogClick(View v){
        // Before show or after dismiss there is no listener, so button taps are swallowed.
        if (null == mPageDialogListener){
            return;
        }

        // 左按钮
        if (v.getId() == R.id.tv_btn_blc_left){
            // Only the left button id maps to 0; the only other view using this handler is the
            // right button, which maps to 1.
            mPageDialogListener.onItemClick(v, 0);
        }
        else{ // 右按钮
            mPageDialogListener.onItemClick(v, 1);
        }
    }

    /**
     * Receives panel button taps: v is the clicked button, index 0 for left and 1 for right.
     */
    public interface PageDialogListener {
        void onItemClick(View v, int index);
    }
}
