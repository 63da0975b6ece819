/*
 * Requests Android runtime permissions through a headless child fragment, and opens the system
 * screens for app details and the write-settings permission. requestDynamicPermissions collects
 * the permissions not yet granted and calls granted at once when none are missing. Otherwise it
 * adds a RequestFragment carrying the list and the callbacks. That fragment asks the system in
 * onCreate, picks one callback from the result, removes itself and then invokes the callback.
 * SettingDialog wraps an AlertDialog.Builder whose positive button opens the app details page with
 * startActivityForResult.
 */
package com.galmevo.base.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: 申请权限、引导到系统设置、系统设置修改权限 (WRITE_SETTINGS).
 */
public final class WuPermission {
    /** 申请权限时使用的请求码 */
    private static final int REQ_CODE_PERMISSION = 0x3F1;
    /**
     * Every request fragment uses this same tag, so the tag does not tell concurrent requests
     * apart.
     */
    private static final String TAG_REQUEST = "wu.permission.request";

    private WuPermission() {
    }

    /**
     * 申请运行时权限.
     * <p>已全部授权时直接回调 granted; 否则向系统申请, 用户同意后回调 granted, 拒绝时提示 failMsg
     * 并回调 denied; 申请被取消 (没有结果) 时回调 cancel.</p>
     *
     * @param fragment 发起申请的页面
     * @param failMsg 拒绝时的提示, 0 不提示
     * @param granted 授权回调
     * @param denied 拒绝回调
     * @param cancel 取消回调
     * @param groups 权限组, 见 {@link Permission}
     */
    public static void requestDynamicPermissions(@NonNull Fragment fragment, @StringRes int failMsg,
                                                 @Nullable View.OnClickListener granted,
                                                 @Nullable View.OnClickListener denied,
                                                 @Nullable View.OnClickListener cancel,
                                                 String[]... groups) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        if (groups != null) {
            for (String[] group : groups) {
                for (String perm : group) {
                    // Already granted permissions are skipped, and duplicates across groups are
                    // asked for once, e.g. CAMERA, then CAMERA + RECORD_AUDIO requests two
                    // permissions.
                    if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED
                            && !missing.contains(perm)) {
                        missing.add(perm);
                    }
                }
            }
        }
        if (missing.isEmpty()) {
            if (granted != null) {
                // Called synchronously with the page's root view, which is null before that view
                // exists.
                granted.onClick(fragment.getView());
            }
            return;
        }
        FragmentManager fm = fragment.getChildFragmentManager();
        RequestFragment request = new RequestFragment();
        request.mPermissions = missing.toArray(new String[0]);
        request.mFailMsg = failMsg;
        request.mGranted = granted;
        request.mDenied = denied;
        request.mCancel = cancel;
        // Allowing state loss lets the request be added even after the host has saved its state.
        // The callbacks live only in fields, not in arguments.
        fm.beginTransaction().add(request, TAG_REQUEST).commitAllowingStateLoss();
    }

    /**
     * 是否有修改系统设置的权限
     */
    public static boolean checkWriteSettings(@NonNull Context context) {
        // Below API 23 this permission is granted at install time, so the check always passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.System.canWrite(context);
    }

    /**
     * 打开系统中本应用的“修改系统设置”权限页面
     */
    public static void openWriteSettings(@NonNull Fragment fragment) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // Started without a request code, so returning from this screen triggers no
        // onActivityResult.
        fragment.startActivity(intent);
    }

    /**
     * 引导用户到系统的应用详情页修改权限的对话框
     *
     * @param requestCode 从设置页返回时 onActivityResult 的请求码
     */
    public static SettingDialog defaultSettingDialog(@NonNull Fragment fragment, int requestCode) {
        return new SettingDialog(fragment, requestCode);
    }

    /**
     * 去设置页面的对话框
     */
    public static final class SettingDialog {
        private final Fragment mFragment;
        private final int mRequestCode;
        private final AlertDialog.Builder mBuilder;

        SettingDialog(@NonNull final Fragment fragment, final int requestCode) {
            mFragment = fragment;
            mRequestCode = requestCode;
            // requireContext throws when the fragment is not attached, so build this dialog only
            // from an attached page.
            mBuilder = new AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.fmwk_permission_title)
                    .setMessage(R.string.fmwk_permission_msg)
                    .setPositiveButton(R.string.fmwk_permission_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppDetails();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null);
        }

        private void openAppDetails() {
            Context context = mFragment.getContext();
            if (context == null) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            // Launched through the fragment, so that fragment's onActivityResult receives
            // mRequestCode when the user comes back.
            mFragment.startActivityForResult(intent, mRequestCode);
        }

        public SettingDialog setMessage(@StringRes int msgId) {
            mBuilder.setMessage(msgId);
            return this;
        }

        public SettingDialog setNegativeButton(@StringRes int textId, @Nullable DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(textId, listener);
            return this;
        }

        public AlertDialog show() {
            return mBuilder.show();
        }
    }

    /**
     * 无界面的申请页面: 加入后申请权限, 收到结果后回调并移除自身.
     */
    public static final class RequestFragment extends Fragment {
        String[] mPermissions;
        int mFailMsg;
        View.OnClickListener mGranted, mDenied, mCancel;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // When the system re-creates this fragment it is rebuilt from its class with empty
            // fields. There is then no list or callback to use, so it removes itself.
            if (mPermissions == null) {
                // 重建后没有回调, 直接移除
                remove();
                return;
            }
            requestPermissions(mPermissions, REQ_CODE_PERMISSION);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQ_CODE_PERMISSION) {
                return;
            }
            View.OnClickListener callback;
            // An empty result means the request was interrupted, so cancel runs rather than
            // denied.
            if (grantResults.length == 0) {
                callback = mCancel;
            } else {
                boolean all = true;
                // A single refusal counts as denied, e.g. CAMERA granted and RECORD_AUDIO refused
                // shows the fail message and runs denied.
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    callback = mGranted;
                } else {
                    if (mFailMsg != 0) {
                        AlertToast.showAlert(ThemeManager.getString(mFailMsg));
                    }
                    callback = mDenied;
                }
            }
            // The parent page's view is read before remove() and handed to the callback, the same
            // view the immediate granted path passes.
            View anchor = getParentFragment() != null ? getParentFragment().getView() : null;
            remove();
            if (callback != null) {
                callback.onClick(anchor);
            }
        }

        private void remove() {
            // getFragmentManager is null once the fragment is detached, and then nothing is
            // removed.
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
