/*
 * Lets the user choose which community labels a device belongs to, then binds that choice to the
 * device. initDatas loads the labels and, on the first load only, preselects those that already
 * contain the device serial. refreshPageUi turns them into toggle chips whose clicks edit
 * mCurCmntyLabels. The OK button sends the bind request and shows a loading dialog. The kit-event
 * registration lives only as long as that dialog, and the page closes when event 519 arrives.
 */
package com.galmevo.community.ui.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
import com.galmevo.community.ui.label.data.CmtyLabelStyle60SelectItemDataData;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.PageIndicatorView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class CmtyLabel60PickFragment extends BaseListFragment implements KitEventHandler {
    /**
     * 创建标签返回码
     */
    private static final int REQUEST_CODE_CREATE_LABEL = 0xf8;

    private BaseDev mBaseDev;
    private CmntyInterface mCmntyInterface;
    /**
     * Stays null until the first initDatas call, which is how firstLoad is detected; a null result
     * from getLabels becomes an empty list.
     */
    private List<ClibCmntyLabel> mLabelList;
    private MsgDialogFragment mDialogFragment = null;
    // 选中的标签
    private List<ClibCmntyLabel> mCurCmntyLabels = new ArrayList<>();

    private ImageView mIvLabelAdd;

    /**
     * The result is RESULT_OK after a successful bind, or when no labels exist at all; it is
     * RESULT_CANCELED on back.
     */
    public static void showThisPage(BaseFragment fragment, Bundle saveState, int requestcode) {
        SimpleActivity.startFragmentForResult(fragment, CmtyLabel60PickFragment.class,
                saveState, requestcode);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers again only while a bind is pending (dialog present), because onCompatPause
        // always unregisters.
        if (mDialogFragment != null) {
            ShareData.sKitEventDispatcher.registerEvent(
                    this,
                    0,
                    500,
                    699);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(getString(R.string.cmty_state_select_labal));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();
        if (id == R.id.iv_add) {
            CmtyLabelModifyFragment.showThisPage(this, REQUEST_CODE_CREATE_LABEL);
        } else if (id == R.id.bsvw_btn_ok) {
            // 将选中的标签绑定到设备
            if (mCurCmntyLabels == null || mCurCmntyLabels.size() <= 0) {
                // 如果不存在任何标签，则直接返回
                if (mLabelList.size() == 0) {
                    this.setResult(Activity.RESULT_OK, null);
                    finish();
                    return;
                }
                AlertToast.showAlert(getString(R.string.cmty_label_select_one));
                return;
            }
            // A return of 0 only means the request went out; the actual outcome arrives later as
            // kit event 519 or 520 in onKitEventReceived.
            if (mCmntyInterface.bindDevToLable(mBaseDev.getSn(), mCurCmntyLabels) == 0) {
                showWaitDialog();
            } else {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        }
    }

    @Override
    protected boolean initDatas() {
        mBaseDev = UiShareData.sApiFactory.getDev(getHandle());
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            CmntyApiFactory cmntyApiFactory = (CmntyApiFactory)UiShareData.sApiFactory;
            mCmntyInterface = cmntyApiFactory.getCmntyInterface();
        }

        // Must be computed before mLabelList is reassigned, otherwise every call would look like a
        // reload.
        boolean firstLoad = mLabelList == null;
        mLabelList = mCmntyInterface.getLabels();
        if (mLabelList == null) {
            mLabelList = new ArrayList<>(0);
        }

        // 设置自己的标签
        if (mBaseDev != null && firstLoad) {
            // Preselects every label that already holds this device's serial, on the first load
            // only, so a reload after a label is created keeps the user's choices.
            for (ClibCmntyLabel clibCmntyLabel : mLabelList) {
                if (clibCmntyLabel.containSn(mBaseDev.getSn()) && !isSelected(clibCmntyLabel.getId())) {
                    mCurCmntyLabels.add(clibCmntyLabel);
                }
            }
        }

        // When this returns false (no device for the handle), onActivityResult skips the selection
        // update and the refresh.
        return mBaseDev != null;
    }


    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Each label is wrapped in a style-60 item whose extraObj keeps the label itself, so the
        // click listener can map the item back to it.
        List dataList = new ArrayList<>();
        if (!SysUtils.Arrays.isEmpty(mLabelList)) {
            for (ClibCmntyLabel label : mLabelList) {
                CmtyLabelSelectItemData itemData = new CmtyLabelStyle60SelectItemDataData();
                itemData.mLabelName = label.getName();
                itemData.mLabelId = label.getId();
                itemData.isSelected = isSelected(label.getId());
                itemData.extraObj = label;
                itemData.mItemClickListener = mItemClickListener;

                dataList.add(itemData);
            }
        }

        updateListDatas(dataList);
        setEmptyViewVisible(false);
    }

    /**
     * Linear scan by id, so refreshPageUi costs labels × selected comparisons.
     */
    private boolean isSelected(int id) {
        for (ClibCmntyLabel selectedItem : mCurCmntyLabels) {
            if (selectedItem.getId() == id) {
                return true;
            }
        }

        return false;
    }


    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();

        mIvLabelAdd = (ImageView) findViewById(R.id.iv_add);
        if (WuThemeManager.getManager().isDeepColorTheme()) {
            mIvLabelAdd.setBackgroundResource(R.drawable.cmty_shape_label_pic_dark);
        } else {
            mIvLabelAdd.setBackgroundResource(R.drawable.cmty_shape_label_pic_light);
        }

        // 设置列表的布局
        FlowLayoutManager manager = new FlowLayoutManager(getContext());
        manager.setGrivity(Gravity.CENTER_HORIZONTAL);
        setLayoutManager(manager);
        setAdapter(SimpleAdapterHelper.recyclerAdapter());

        // 设置page导航条的样式
        int totalStep = mExtra.getInt("total.step");
        int currentStep = mExtra.getInt("current.step");
        PageIndicatorView indicTor = (PageIndicatorView) findViewById(R.id.bsvw_page_indict);
        indicTor.setTotalIndic(totalStep);
        indicTor.setCurrentIndic(currentStep);
        // 设置初始的按钮文本
        Button btnOk = (Button) findViewById(R.id.bsvw_btn_ok);
        // The steps count from zero. For example, totalStep 3 and currentStep 2 give 2+1==3, so
        // the button reads "complete"; otherwise it keeps the layout's text.
        boolean isLastStep = currentStep + 1 == totalStep;
        if (isLastStep) {
            btnOk.setText(getStringSafely(R.string.common_complete));
        }

        // 点击监听
        setOnClickListener(mIvLabelAdd, btnOk);

        setEmptyViewVisible(false);
    }

    private void showWaitDialog() {
        // Dismissing any earlier dialog first keeps one dialog and one event registration at a
        // time.
        if (mDialogFragment != null) {
            dismissDialog();
        }

        mDialogFragment = DialogFactory.buildLoadingDialog(ThemeManager.getString(R.string.cmty_label_edit_loading_tip), new OnDefaultDialogListener() {
            // Unregistering on dismiss stops event delivery however the dialog goes away, not only
            // through dismissDialog.
            @Override
            public void onDismiss(BaseDialogFragment fragment, boolean isCancelPressed) {
                super.onDismiss(fragment, isCancelPressed);
                ShareData.sKitEventDispatcher.unRegisterEvent(CmtyLabel60PickFragment.this);
            }
        });
        mDialogFragment.setViewHzMode(false);
        // Outside touches cannot cancel the dialog, so the user cannot leave the wait before 519
        // or 520 arrives.
        mDialogFragment.setTouchCancelEnable(false);
        // Registration happens before the dialog is shown, so the events are being listened for
        // from the moment the wait begins.
        ShareData.sKitEventDispatcher.registerEvent(
                this,
                0,
                500,
                699);
        mDialogFragment.show(this);
    }


    /**
     * Clearing mDialogFragment also stops onCompatResume from registering for events again.
     */
    public void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            ShareData.sKitEventDispatcher.unRegisterEvent(this);
            mDialogFragment = null;
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_layout60_pick_labal);
    }

    @Override
    public boolean onBackPressed() {
        // Back always reports cancel, even when labels were toggled, because nothing was bound.
        this.setResult(Activity.RESULT_CANCELED, null);
        return super.onBackPressed();
    }

    private IItemClickListener<CmtyLabelSelectItemData> mItemClickListener = new IItemClickListener<CmtyLabelSelectItemData>() {
        @Override
        public void onItemClick(View v, CmtyLabelSelectItemData data) {
            // Items without a ClibCmntyLabel in extraObj are ignored entirely.
            if (data.extraObj instanceof ClibCmntyLabel) {
                // The item's flag is flipped and redrawn first; mCurCmntyLabels is then brought in
                // line with it.
                data.isSelected = !data.isSelected;
                data.notifyDataChanged();

                ClibCmntyLabel clickedLabel = (ClibCmntyLabel) data.extraObj;
                if (!data.isSelected) {
                    for (ClibCmntyLabel clibCmntyLabel : mCurCmntyLabels) {
                        if (clibCmntyLabel.getId() == clickedLabel.getId()) {
                            // The break is required: removing from an ArrayList inside its
                            // for-each and then continuing would throw
                            // ConcurrentModificationException.
                            mCurCmntyLabels.remove(clibCmntyLabel);
                            break;
                        }
                    }
                } else {
                    // This guard keeps duplicates out of mCurCmntyLabels if the flag and the list
                    // disagree.
                    if (!isSelected(clickedLabel.getId())) {
                        mCurCmntyLabels.add(clickedLabel);
                    }
                }
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREATE_LABEL && resultCode == Activity.RESULT_OK) {
            // 找到对应的id 判断是否需要添加进去
            if (initDatas()) {
                if (data != null && data.hasExtra("label_id")) {
                    int labelId = data.getIntExtra("label_id", 0);
                    for (ClibCmntyLabel label : mLabelList) {
                        if (label.getId() == labelId) {
                            // 是否需要添加进去
                            if (!isSelected(label.getId())) {
                                mCurCmntyLabels.add(label);
                            }
                            break;
                        }
                    }
                }
                // The refresh runs even without a label_id extra, so the new label still appears
                // unselected.
                refreshPageUi();
            }
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int ext1, int ext2) {
        // Every received event is logged, including those handled by neither case.
        UiUtils.Dev.logKitEvent(this, eventId, ext1, ext2);
        switch (eventId) {
            // Bind succeeded: the page finishes with RESULT_OK so the caller can move on to its
            // next step.
            case 519:
                // 显示标签修改成功
                showAlert(ThemeManager.getString(R.string.cmty_label_edit_success));
                dismissDialog();
                setResult(Activity.RESULT_OK, null);
                finish();
                break;
            // Bind failed: only the dialog closes, so the page stays open with the selection
            // intact for another try.
            case 520:
                // 标签修改失败
                showAlert(ThemeManager.getString(R.string.cmty_label_edit_fail));
                dismissDialog();
                break;
            default:
                break;
        }

    }
}
