/*
 * Opens a key-learning page for one stored remote of an infrared device. initField reads the
 * remote id, initDatas looks up the device and the remote by that id and fails if either is
 * missing, and a forced refreshPageUi builds a single panel container for the remote's category.
 * The container is set to report key taps to this fragment instead of sending them, and each tap
 * opens KeyLearnIrtFragment for the remote and key. If no container exists for the category, or it
 * cannot learn keys, the page shows an alert and closes.
 */
package com.galmevo.qswhirt.ui.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.KeyLearnIrtFragment;
import com.galmevo.qswhirt.ui.ctrl.pager.BasePagerViewContainer;
import com.galmevo.qswhirt.ui.ctrl.pager.PagerViewContainerFactory;
import com.galmevo.qswhirt.ui.ctrl.pager.PanelPagerAdapter;
import com.galmevo.qswhirt.ui.helper.SlidingDrawerHelper;
import com.galmevo.view.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class QswIrLearnFragment extends BaseFragment implements BasePagerViewContainer.KeyClickListener {

    /** 设备ID */
    private byte mDid;

    private SlidingDrawerHelper mSlidHelper;
    private ScrollViewPager mSvpView;
    private PanelPagerAdapter mSvpAdapter;

    private ClibQswIrt mTagIrt;
    /** 设备实例 */
    private QswIrtDev mIrtDev;

    /**
     * 当前设备类型下，滚动的页面集合
     */
    private List<BasePagerViewContainer> mContainerList = new ArrayList<>(0);

    public static void showThisPage(@NonNull Context context, int devHandle, byte did) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putByte("qsw.did", did);
        SimpleActivity.startFragment(context, QswIrLearnFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // getByte with no default returns 0 when the key is missing.
        mDid = mExtra.getByte("qsw.did");
    }

    @Override
    protected boolean initDatas() {
        // The lookup needs a QswIrtDev; any other device type leaves mTagIrt null, so initDatas
        // fails.
        BaseDev baseDev = getBaseDev();
        if (baseDev instanceof QswIrtDev) {
            mIrtDev = (QswIrtDev) baseDev;
            mTagIrt = mIrtDev.findIrtById(mDid);
        }

        return mTagIrt != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_layout_fragment_control_relearn);
    }

    @Override
    protected void initView() {
        setTitle(R.string.wfir_strip_relearn_key);

        mSlidHelper = new SlidingDrawerHelper(this);
        mSvpView = (ScrollViewPager) findViewById(R.id.wfir_svp);
        mSvpAdapter = new PanelPagerAdapter(mSvpView);
        mSvpView.setAdapter(mSvpAdapter);
    }

    @Override
    protected void refreshPageUi(boolean force) {
        super.refreshPageUi(force);
        // The panel is only built on a forced refresh, so ordinary refreshes do not rebuild it.
        if (force) {
            initPagerAdapter();
        }
    }

    private void initPagerAdapter() {

        BasePagerViewContainer containerView = PagerViewContainerFactory.buildInstance(mIrtDev, mTagIrt.getCategoryId());
        if (containerView != null) {
            // The container is put into learn mode for this remote before its learn support is
            // checked.
            containerView.setActionLearnKey(this, mDid);
        }

        // A missing container or one without learn support ends the page here, before anything is
        // added to the pager.
        if (containerView == null || !containerView.isSupportLearnKey()) {
            showAlert(getStringSafely(R.string.bsvw_comm_invalid_param));
            finish();
            return;
        }

        mContainerList.add(containerView);
        mSvpAdapter.updateAndNotify(mContainerList);

        // The sliding drawer is tied to the same container and shown only when slidingDrawerValid
        // accepts the device.
        mSlidHelper.setAction(2);
        mSlidHelper.setTypeContainer(containerView);
        mSlidHelper.setVisible(mSlidHelper.slidingDrawerValid(mIrtDev) ?
                View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onKeyClick(BasePagerViewContainer viewContainer, byte keyId) {
        // Returning true marks the tap as handled, after opening the learn page for this remote
        // and key.
        KeyLearnIrtFragment.showThisPage(getContext(), mHandle, mDid, keyId, false);
        return true;
    }
}
