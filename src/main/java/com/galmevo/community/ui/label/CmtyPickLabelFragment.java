/*
 * Shows the community's labels as a horizontally centred flow of selectable items, lets the user
 * pick one and binds the current device to it. initDatas loads the device and the label list,
 * refreshPageUi rebuilds the item data from mLabelList and marks the item whose id matches
 * mCurCmntyLabel, and an item tap sets mCurCmntyLabel and rebuilds. The complete button calls
 * bindDevToLable; when that returns 0 a loading dialog opens and the page registers for kit
 * events, and onKitEventReceived then closes the page with RESULT_OK on 519 or keeps it open on
 * 520. The add button opens the label editor, and its result reloads the list and preselects the
 * returned label id.
 */
package com.galmevo.community.ui.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.ui.helper.FlowLayoutManager;
import com.galmevo.community.ui.label.data.CmtyLabelSelectItemData;
import com.galmevo.view.button.BaseButton;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签主界面
 *
 */

public class CmtyPickLabelFragment extends BaseListFragment implements KitEventHandler {
    private BaseDev mBaseDev;
    private CmntyInterface mCmntyInterface;
    private List<ClibCmntyLabel> mLabelList;
    /**
     * Current selection: null until the user taps an item or a newly created label comes back, and
     * the complete button refuses to bind while it is null.
     */
    private ClibCmntyLabel mCurCmntyLabel;

    private BaseButton mAddLabel = null;

    /**
     * Request code for the label editor, matched in onActivityResult.
     */
    private final static int REQUEST_CODE_CREATE_LABEL = 0xf8;
    /**
     * Loading dialog for a bind in flight; it is non-null only between showWaitDialog and
     * dismissDialog, which onCompatResume relies on.
     */
    private MsgDialogFragment mDialogFragment = null;

    /**
     * Starts this page for result in a SimpleActivity, so the caller's reqCode later gets
     * RESULT_OK after a successful bind or RESULT_CANCELED on back.
     */
    public static void showThisPage(BaseFragment fragment, Bundle args, int reqCode) {
        SimpleActivity.startFragmentForResult(fragment, CmtyPickLabelFragment.class, args,
                reqCode);
    }


    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Pause always unregisters, so this re-registers, with the same arguments as
        // showWaitDialog, only while a bind is still waiting, letting its outcome reach the page
        // after it returns to the foreground.
        if (mDialogFragment != null) {
            ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void initField() {
        // 设置标题栏标题
        mCtrlBarHelper.setTitle(getString(R.string.cmty_state_select_labal));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_complete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurCmntyLabel != null) {
                    // The bind call takes a list, so the single selected label is wrapped in a
                    // one-element list.
                    List<ClibCmntyLabel> cmntyLabels = new ArrayList<ClibCmntyLabel>();
                    cmntyLabels.add(mCurCmntyLabel);

                    int ret = mCmntyInterface.bindDevToLable(mBaseDev.getSn(), cmntyLabels);
                    // A return of 0 means the request was accepted and the outcome arrives later
                    // through onKitEventReceived; any other value fails at once with a toast and
                    // no dialog.
                    if (ret == 0) {
                        showWaitDialog();
                    } else {
                        AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                } else {
                    AlertToast.showAlert(getString(R.string.cmty_label_select_one));
                }
            }
        });
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (mAddLabel == v) {
            CmtyLabelModifyFragment.showThisPage(this, REQUEST_CODE_CREATE_LABEL);
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_pick_labal_layout);
    }

    @Override
    protected boolean initDatas() {
        mBaseDev = UiShareData.sApiFactory.getDev(getHandle());
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory)UiShareData.sApiFactory).getCmntyInterface();
        }
        // A null result is replaced by an empty list so refreshPageUi and the lookup loop in
        // onActivityResult can iterate it.
        mLabelList = mCmntyInterface.getLabels();
        if (mLabelList == null) {
            mLabelList = new ArrayList<>(0);
        }
        // Only the device decides the result; in onActivityResult a false skips the reselection
        // and the refresh.
        return mBaseDev != null; // 判断设备是否为null
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        List<CmtyLabelSelectItemData> dataList = new ArrayList<>();
        if (!SysUtils.Arrays.isEmpty(mLabelList)) {
            for (ClibCmntyLabel label : mLabelList) {
                CmtyLabelSelectItemData tempData = new CmtyLabelSelectItemData();
                tempData.mLabelName = label.getName();
                tempData.mLabelId = label.getId();

                // Matching by id rather than by reference keeps the highlight after initDatas
                // replaces the label objects with freshly loaded ones.
                if (mCurCmntyLabel != null && mCurCmntyLabel.getId() == label.getId()) {
                    tempData.isSelected = true;
                } else {
                    tempData.isSelected = false;
                }
                // extraObj carries the label itself back to mItemClickListener on tap.
                tempData.extraObj = label;
                tempData.mItemClickListener = mItemClickListener;
                dataList.add(tempData);
            }
        }
        updateListDatas(dataList);
    }

    @Override
    protected void initView() {
        super.initView();
        mAddLabel = (BaseButton) findViewById(R.id.btn_cmty_config_pick_label);
        // 设置添加标签样式
        if (mAddLabel != null) {
            mAddLabel.setStyle(2);
            mAddLabel.setShape(3);
            mAddLabel.setImageRid(R.drawable.bsvw_comm_add);
            mAddLabel.setColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_7, 0x66000000));
            mAddLabel.setImgFiltColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_title, 0xffffffff));
            setOnClickListener(mAddLabel);
        }

        // Items wrap into rows, each row centred horizontally.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(getContext());
        flowLayoutManager.setGrivity(Gravity.CENTER_HORIZONTAL);
        setLayoutManager(flowLayoutManager);
        setAdapter(SimpleAdapterHelper.recyclerAdapter());
    }

    private void showWaitDialog() {
        // Closing any earlier dialog first also unregisters, so only one dialog and one
        // registration exist at a time.
        if (mDialogFragment != null) {
            dismissDialog();
        }
        mDialogFragment = DialogFactory.buildLoadingDialog(ThemeManager.getString(R.string.cmty_label_edit_loading_tip), new OnDefaultDialogListener() {
            @Override
            public void onDismiss(BaseDialogFragment fragment, boolean byUser) {
                super.onDismiss(fragment, byUser);
                // However the dialog closes, the event registration is dropped with it.
                ShareData.sKitEventDispatcher.unRegisterEvent(CmtyPickLabelFragment.this);
            }
        });

        mDialogFragment.setViewHzMode(false);
        // Touching outside cannot close the dialog, so the user waits for the bind outcome.
        mDialogFragment.setTouchCancelEnable(false);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);
        mDialogFragment.show(this);
    }

    public void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            ShareData.sKitEventDispatcher.unRegisterEvent(CmtyPickLabelFragment.this);
            mDialogFragment = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Leaving with back reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED,null);
        return super.onBackPressed();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREATE_LABEL && resultCode == Activity.RESULT_OK) {
            // Reloads the labels so the newly created one is in mLabelList, then selects the label
            // whose getId() equals the label_id extra; for example label_id 7 selects the label
            // with id 7, and if the extra is absent or no id matches the selection stays as it
            // was.
            if (initDatas()) {
                if (data != null && data.hasExtra("label_id")) {
                    int id = data.getIntExtra("label_id", 0);
                    for (ClibCmntyLabel temp : mLabelList) {
                        if (temp.getId() == id) {
                            mCurCmntyLabel = temp;
                            break;
                        }
                    }
                }
                refreshPageUi();
            }
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int errCode, int src) {
        UiUtils.Dev.logKitEvent(this, eventId, errCode, src);
        switch (eventId) {
            // The dialog is dismissed before finish, and the caller gets RESULT_OK.
            case 519:
                showAlert(ThemeManager.getString(R.string.cmty_label_edit_success));
                dismissDialog();
                setResult(Activity.RESULT_OK, null);
                finish();
                break;
            // The page stays open with its selection so the user can press complete again.
            case 520:
                showAlert(ThemeManager.getString(R.string.cmty_label_edit_fail));
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * One listener shared by every item built in refreshPageUi.
     */
    private IItemClickListener<CmtyLabelSelectItemData> mItemClickListener = new IItemClickListener<CmtyLabelSelectItemData>() {
        @Override
        public void onItemClick(View view, CmtyLabelSelectItemData itemData) {
            if (itemData.extraObj instanceof ClibCmntyLabel) {
                mCurCmntyLabel = (ClibCmntyLabel) itemData.extraObj;
                refreshPageUi();
            }
        }
    };
}
