package com.galmevo.view.dialog.fragment;

/**
 * 对话框显示/关闭监听
 */
public interface OnDialogListener {
    /**
     * 对话框已显示
     */
    void onShow(BaseDialogFragment dialog);

    /**
     * 对话框已关闭
     *
     * @param dialog     对话框
     * @param isPositive 是否由确定按钮关闭
     */
    void onDismiss(BaseDialogFragment dialog, boolean isPositive);
}
