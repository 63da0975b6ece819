/*
 * Implements both OnDialogListener callbacks as empty methods, so a subclass overrides only the
 * one it needs.
 */
package com.galmevo.view.dialog.fragment;

/**
 * {@link OnDialogListener} 的空实现，按需复写
 */
public class OnDefaultDialogListener implements OnDialogListener {
    @Override
    public void onShow(BaseDialogFragment dialog) {
    }

    @Override
    public void onDismiss(BaseDialogFragment dialog, boolean isPositive) {
    }
}
