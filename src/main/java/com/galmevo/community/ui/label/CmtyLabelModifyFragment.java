/*
 * A page that takes a label name, checks it against the labels loaded from the community
 * interface, and then sends an add or edit request or passes the name on to the device selection
 * page. The two showThisPage overloads set the mode through Bundle flags, which initField reads
 * back to pick the title and the button text. Add and edit calls only report whether the request
 * was accepted: the wait dialog registers for kit events 515 and 516, and onKitEventReceived
 * closes it, shows the outcome and, on success, sets the result and finishes. labelExist runs both
 * while typing, to show the tip, and on confirm, to block the submit.
 */
package com.galmevo.community.ui.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 新建/修改标签的页面
 *
 * <ul>
 *     <li>编辑标签流程: 输入标签名称(本页面)->选择标签设备</li>
 * </ul>
 *
 */
public class CmtyLabelModifyFragment extends BaseFragment implements KitEventHandler {
    /** 标签的id */
    private int mLabelId = 0;
    /** 标签的名称 */
    private String mLabelName;
    /** 标签的id */
    private static final String KEY_LABEL_ID = "lmf.k.label_id";
    /** 标签的名称 */
    private static final String KEY_LABEL_NAME = "lmf.k.label_name";
    /** 只是创建名称的页面 */
    private boolean mJustCreateName = false;
    /** 只是创建名称的页面 */
    private static final String KEY_LABEL_JUST_NAME = "lmf.k.label_just_name";
    /** 标签修改界面 */
    private static final String KEY_LABEL_JUST_MODIFY = "lmf.k.label_just_modify";
    /**
     * Set only by the labelId overload of showThisPage; it routes confirm to prepareModifyLabel
     * and picks the edit texts for the wait dialog and the outcome alerts.
     */
    private boolean mJustModifyName = false;
    // views
    /** 标签名称编辑框 */
    private ClearableLinedEditText mEdtLabelName;
    /** 下一步按钮 */
    private Button mBtnNext;
    /** 标签已经存在时候的提示文字 */
    private TextView mTxtLabelTips;
    /** 社区模块接口 */
    private CmntyInterface mCmtyInterface;
    /** 所有标签的列表 */
    private List<ClibCmntyLabel> mLabelList;
    /** 等待加载的对话框 */
    private MsgDialogFragment mDialogFragment;
    /**
     * 跳转到修改标签页面
     * @param fragment 发起跳转的fragment
     * @param labelId 标签的id
     * @param labelName 标签的名称
     * @param justModify 是否只是修改名称
     */
    public static void showThisPage(@NonNull BaseFragment fragment,
                                    int labelId,
                                    String labelName,
                                    boolean justModify) {
        // KEY_LABEL_JUST_NAME is not put here, so initField reads it as false; with justModify
        // false the confirm button leads on to device selection.
        Bundle arg = new Bundle();
        arg.putBoolean("bf.k.st", true);
        arg.putString(KEY_LABEL_NAME, labelName);
        arg.putInt(KEY_LABEL_ID, labelId);
        arg.putBoolean(KEY_LABEL_JUST_MODIFY, justModify);
        arg.putInt("bf.k.soft.input", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        SimpleActivity.startFragment(fragment.getContext(), CmtyLabelModifyFragment.class, arg);
    }

    /**
     * 页面显示的逻辑为进行创建标签的, 创建成功以后自动关闭, 创建失败会显示失败提示
     * @param fragment 必要的fragment
     * @param requestCode 请求code
     */
    public static void showThisPage(@NonNull BaseFragment fragment, int requestCode) {
        // Name-only creation passes no id or name, so initField reads id 0 and a null name, and
        // the outcome goes back to the caller under requestCode.
        Bundle arg = new Bundle();
        arg.putBoolean("bf.k.st", true);
        arg.putBoolean(KEY_LABEL_JUST_NAME, true);
        arg.putInt("bf.k.soft.input", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        SimpleActivity.startFragmentForResult(fragment, CmtyLabelModifyFragment.class, arg, requestCode);
    }

    @Override
    protected void initField() {
        // Keys missing from the Bundle read as 0, null or false, which is how each showThisPage
        // overload selects its mode.
        mLabelId = mExtra.getInt(KEY_LABEL_ID);
        mLabelName = mExtra.getString(KEY_LABEL_NAME);
        mJustCreateName = mExtra.getBoolean(KEY_LABEL_JUST_NAME);
        mJustModifyName = mExtra.getBoolean(KEY_LABEL_JUST_MODIFY);

        // 配置标题栏
        if (mJustCreateName) {
            // 创建标签
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_label_add_title));
        } else if (mJustModifyName) {
            // 编辑标签名称
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.bsvw_modify_name));
        } else {
            // With neither flag set, id 0 means a new label and any other id an existing one.
            if (mLabelId == 0) {
                // 新建标签
                mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_label_add_title));
            } else {
                mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_label_edit_title));
            }
        }
    }

    @Override
    protected boolean initDatas() {
        // 获取本地标签
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            // The interface is only obtained when the shared API factory is the community one;
            // otherwise initDatas returns false and mLabelList stays null.
            mCmtyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
        }

        if (mCmtyInterface != null) {
            mLabelList = mCmtyInterface.getLabels();
        }

        return mCmtyInterface != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_fragment_modify_label);
    }

    @Override
    protected void initView() {
        // 标签名称编辑框
        mEdtLabelName = (ClearableLinedEditText) findViewById(R.id.clearable_edittext_edt_input);
        // 下一步按钮
        mBtnNext = (Button) findViewById(R.id.btn_label_next);
        // 标签已经存在时候的提示文字
        mTxtLabelTips = (TextView) findViewById(R.id.txt_label_tips);

        // 设置为可点击
        mBtnNext.setEnabled(true);

        // 设置参数
        mEdtLabelName.setMaxLength(24, ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH));
        mEdtLabelName.setShowLenLimit(true);
        mEdtLabelName.setLimitInputLength(true);
        mEdtLabelName.setHint(R.string.cmty_label_name_hint);
        mEdtLabelName.setOnTextChangeListener(new ClearableLinedEditText.OnTextChangeListener() {
            @Override
            public void onChanged(String oldStr, String newStr) {
                String str = newStr;
                // An empty field is checked as the hint text, because confirming an empty field
                // submits the hint text as the name, so the tip warns before that name would
                // clash.
                if (SysUtils.Text.isEmpty(newStr)) {
                    str = ThemeManager.getString(R.string.cmty_label_name_hint);
                }

                if (labelExist(str)) {
                    mTxtLabelTips.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the tip's space, so the layout does not
                    // shift while typing.
                    mTxtLabelTips.setVisibility(View.INVISIBLE);
                }
            }
        });

        // A null name from the requestCode overload becomes a non-null string before it is shown.
        mEdtLabelName.setInputText(SysUtils.Text.stringNotNull(mLabelName));

        setOnClickListener(mBtnNext);

        // Modes that end on this page show OK; the selection mode shows Next because another page
        // follows.
        if (mJustCreateName || mJustModifyName) {
            mBtnNext.setText(ThemeManager.getString(R.string.bsvw_comm_ok));
        } else {
            mBtnNext.setText(ThemeManager.getString(R.string.bsvw_comm_next));
        }
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        // Focuses the name field and asks for the soft keyboard once the page is first shown, so
        // typing can start at once.
        EditText editText = mEdtLabelName.getInputEditView();
        editText.requestFocus();
        UiUtils.View.tryShowSoftInput(getContext(), editText, 300);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnNext) {
            String label = mEdtLabelName.getInputText();
            // Same empty-to-hint rule as the change listener, so the name checked here is the one
            // the tip warned about.
            if (SysUtils.Text.isEmpty(label)) {
                label = ThemeManager.getString(R.string.cmty_label_name_hint);
            }

            // A duplicate name stops here with an alert; no request is sent and the page stays
            // open.
            if (labelExist(label)) {
                showAlert(ThemeManager.getString(R.string.cmty_label_exist));
                return;
            }
            // 进入下一步先把软键盘收起
            UiUtils.View.tryHideSoftInput(getContext(), mEdtLabelName.getInputEditView());

            // Create and modify wait for a kit event, while the selection mode hands the id and
            // name on and leaves this page open.
            if (mJustCreateName) {
                prepareCreateLabel(label);
            } else if (mJustModifyName) {
                prepareModifyLabel(label);
            } else {
                // 跳转到选择标签设备的页面
                CmtyLabelHelper.showLabelDevSelectPage(this, mLabelId, label);
            }
        }
    }

    /**
     * 准备修改标签
     * @param name 标签的名称
     */
    private void prepareModifyLabel(String name) {
        // Finds the edited label in the list loaded by initDatas; if no entry has mLabelId,
        // nothing is sent and no message is shown.
        ClibCmntyLabel startLabel = null;
        for (ClibCmntyLabel label : mLabelList) {
            if (label.getId() == mLabelId) {
                startLabel = label;
                break;
            }
        }

        if (startLabel != null) {
            // Renames the loaded object itself before editLabel, so the in-memory list already
            // carries the new name while the request runs.
            startLabel.setName(name);
            int ret = mCmtyInterface.editLabel(startLabel);
            // A return of 0 means the request was accepted and the outcome arrives later as event
            // 515 or 516; any other value is shown as a failure at once.
            if (ret == 0) {
                showWaitDialog();
            } else {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        }
    }

    /**
     * 准备创建标签
     * @param name 标签名称
     */
    private void prepareCreateLabel(String name) {
        ClibCmntyLabel label = new ClibCmntyLabel();
        label.setName(name);
        // A new label object with only its name set is sent, under the same 0-means-accepted rule
        // as prepareModifyLabel.
        int ret = mCmtyInterface.addLabel(label);
        if (ret == 0) {
            showWaitDialog();
        } else {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    /**
     * 显示正在创建/编辑标签的dialog
     */
    private void showWaitDialog() {
        // An earlier dialog is dismissed first; dismissDialog also unregisters every event for
        // this page, so it must run before the registrations below or it would remove them.
        if (mDialogFragment != null) {
            dismissDialog();
        }

        OnDefaultDialogListener listener = new OnDefaultDialogListener() {
            @Override
            public void onDismiss(BaseDialogFragment dialog, boolean isPositive) {
                super.onDismiss(dialog, isPositive);
            }
        };

        String title;
        if (mJustModifyName) {
            title = ThemeManager.getString(R.string.cmty_label_edit_loading_tip);
        } else {
            title = ThemeManager.getString(R.string.cmty_label_create_loading_tip);
        }

        mDialogFragment = DialogFactory.buildLoadingDialog(title, listener);
        mDialogFragment.setViewHzMode(false);

        // 515: 标签操作成功, 516: 标签操作失败
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 515);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 516);

        mDialogFragment.show(this);
    }


    private void dismissDialog() {
        // Does nothing when no dialog is held, so events are only unregistered together with a
        // live dialog.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            ShareData.sKitEventDispatcher.unRegisterEvent(this);
            mDialogFragment = null;
        }
    }

    /**
     * 标签名称是否存在
     * @param label 标签名称
     * @return 是否已存在同名标签
     */
    private boolean labelExist(String label) {
        // When editing, keeping the current name is not a clash; the id test comes first, so in
        // create mode mLabelName, which may be null, is never read.
        if (mLabelId != 0 && mLabelName.equals(label)) {
            return false;
        }

        for (ClibCmntyLabel clibCmntyLabel : mLabelList) {
            // Exact, case-sensitive match against every loaded label name except the edited label.
            if ((mLabelId == 0 || clibCmntyLabel.getId() != mLabelId)
                    && label.equals(clibCmntyLabel.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from a page started for result closes this page as well; other results keep
        // it open.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Reports a cancel so a caller that used the requestCode overload can tell the user backed
        // out.
        setResult(Activity.RESULT_CANCELED, null);
        return super.onBackPressed();
    }

    @Override
    public void onKitEventReceived(int contxt, int objId, int what) {
        UiUtils.Dev.logKitEvent(this, contxt, objId, what);

        switch (contxt) {
            case 515 :
                // 编辑创建标签结束, 不管成功失败都需要消除对话框
                dismissDialog();
                // 结果显示
                if (mJustModifyName) {
                    showAlert(ThemeManager.getString(R.string.cmty_label_edit_success));
                } else {
                    showAlert(ThemeManager.getString(R.string.cmty_label_create_success));
                }

                // Returns RESULT_OK with the event's what value under the "label_id" extra, which
                // the caller that passed a requestCode can read.
                Intent intent = new Intent();
                intent.putExtra("label_id", what);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
            case 516 :
                // 编辑创建标签结束, 不管成功失败都需要消除对话框
                dismissDialog();
                // On failure the page stays open with the name still in the field, so the user can
                // try again.
                if (mJustModifyName) {
                    showAlert(ThemeManager.getString(R.string.cmty_label_edit_fail));
                } else {
                    showAlert(ThemeManager.getString(R.string.cmty_label_create_fail));
                }
                break;
            default:
                break;
        }
    }
}
