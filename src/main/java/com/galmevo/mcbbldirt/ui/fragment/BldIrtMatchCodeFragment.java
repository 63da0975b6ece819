/*
 * Code-matching step of adding a remoter, which walks a two-level cursor over the SDK's match
 * groups. initDatas starts matching for the category and brand, loads the groups, and points the
 * cursor at the first code of the first group; hasCode guards every use of the cursor. Try sends
 * the current code with the group's key. OK opens the naming page. Next advances to the next code,
 * then to the next group, and closes the page when both run out.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibBldIrtMatchItem;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.KitRs;

/**
 * 添加遥控器第三步：对码。依次试发该品牌的红外编码（jniTryIrtKey），
 * 设备有反应则去命名并创建（BldIrtRemoterNameFragment），没反应试下一个
 */
public class BldIrtMatchCodeFragment extends BaseFragment {
    private byte mCategory;
    private String mBrand;
    /**
     * Match groups from the SDK: mItemIdx selects a group and mCodeIdx selects a code within that
     * group's mIrIds.
     */
    private ClibBldIrtMatchItem[] mItems;
    private int mItemIdx;
    private int mCodeIdx;
    private TextView mTvStep;

    public static void showThisPage(Context context, int handle, byte type, String brand) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(BldHelper.BUNDLE_KEY_TYPE, type);
        bundle.putString(BldHelper.BUNDLE_KEY_BRAND, brand);
        SimpleActivity.startFragment(context, BldIrtMatchCodeFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // Uses the same category 2 default as the brand page; the brand defaults to an empty
        // string.
        mCategory = mExtra.getByte(BldHelper.BUNDLE_KEY_TYPE, (byte) 2);
        mBrand = mExtra.getString(BldHelper.BUNDLE_KEY_BRAND, "");
        setTitle(mBrand);
    }

    @Override
    protected void setContent() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16 dp to pixels; for example, density 2.0 gives 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mTvStep = new TextView(getContext());
        root.addView(mTvStep);
        Button tryBtn = new Button(getContext());
        tryBtn.setId(R.id.bldirt_match_try);
        tryBtn.setText(R.string.bldirt_match_try);
        root.addView(tryBtn);
        Button okBtn = new Button(getContext());
        okBtn.setId(R.id.bldirt_match_ok);
        okBtn.setText(R.string.bldirt_match_ok);
        root.addView(okBtn);
        Button nextBtn = new Button(getContext());
        nextBtn.setId(R.id.bldirt_match_next);
        nextBtn.setText(R.string.bldirt_match_next);
        root.addView(nextBtn);
        setContentView(root);
        // All three buttons go to baseViewOnClickListerCallBack, which tells them apart by the ids
        // set above.
        setOnClickListener(tryBtn, okBtn, nextBtn);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean initDatas() {
        // A failed start returns false before any groups are loaded.
        if (KitRs.clibRsMap(McbBldIrtInfo.jniStartIrtMatch(mCategory, mBrand)) != 0) {
            return false;
        }
        mItems = McbBldIrtInfo.jniGetMatchStep(mBrand);
        mItemIdx = 0;
        mCodeIdx = 0;
        // Returns false when the SDK returned no groups or the first group has no codes, the same
        // result as a failed start.
        return hasCode();
    }

    @Override
    protected void onInitDataFailed() {
        AlertToast.showAlert(getStringSafely(R.string.irrt_no_match));
        finish();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (hasCode()) {
            // Shows progress within the current group, counted from 1; the second of five codes
            // shows 2 and 5.
            mTvStep.setText(getStringSafely(R.string.bldirt_match_step, mCodeIdx + 1,
                    mItems[mItemIdx].mIrIds.length));
        }
    }

    /**
     * True only when the cursor points at a real code: groups exist, the group index is in range,
     * that group's code array is non-null, and the code index is in range.
     */
    private boolean hasCode() {
        return mItems != null && mItemIdx < mItems.length && mItems[mItemIdx].mIrIds != null
                && mCodeIdx < mItems[mItemIdx].mIrIds.length;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // With no current code, every button is ignored.
        if (!hasCode()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bldirt_match_try) {
            int irId = mItems[mItemIdx].mIrIds[mCodeIdx];
            // A failed send only shows a toast; the cursor does not move, so the same code can be
            // tried again.
            if (KitRs.clibRsMap(McbBldIrtInfo.jniTryIrtKey(mHandle, mCategory, irId, mItems[mItemIdx].mKeyId)) != 0) {
                AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            }
        } else if (id == R.id.bldirt_match_ok) {
            // 设备有反应：命名后创建，创建成功（1734）时命名页关闭本页
            BldIrtRemoterNameFragment.showThisPage(getContext(), mHandle,
                    BldIrtRemoterNameFragment.ACTION_ADD, mCategory, (byte) 0, (short) 0, "");
        } else if (id == R.id.bldirt_match_next) {
            // With groups of 3 and 2 codes, Next from group 0 code 2 moves to group 1 code 0, and
            // Next from group 1 code 1 runs out and closes the page. Only one group step is taken
            // per click, so a following group with no codes also ends the search.
            mCodeIdx++;
            if (!hasCode()) {
                mItemIdx++;
                mCodeIdx = 0;
            }
            if (!hasCode()) {
                AlertToast.showAlert(getStringSafely(R.string.irrt_no_match));
                finish();
                return;
            }
            // Refreshes only the progress text; the buttons stay as they are.
            refreshPageUi();
        }
    }
}
