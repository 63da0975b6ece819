/*
 * Shows a searchable list of the communities returned by mUserInterface.getCmntyList(), leaving
 * out the entry whose handle equals mCmntyInterface's handle, and makes the tapped one current
 * through setCurCmnty before closing. initDatas fetches both interfaces and initView builds the
 * views and the adapter. getAllFamily needs both of these done first, since it uses mUserInterface
 * and mFamilyAdapter. The list is rebuilt from scratch in onStart, on every text edit through
 * mSearchWatcher and when the delete button is pressed, each time filtered by substring and sorted
 * with CmtyFamilyHelper's search comparator.
 */
package com.galmevo.community.ui.menu.famliy;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.menu.famliy.helper.CmtyFamilyHelper;
import com.galmevo.community.ui.menu.famliy.holder.CmtyFamilySearchHolderData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Describe：家的成员搜索tab
 */
public class CmtyFamilyMemberSearchFragment extends BaseFragment implements IItemClickListener{
    private EditText mEditSearch;
    private ImageView mBtnDel;
    private TextView mTxtCancel;
    private RecyclerView mRecycleFamily;
    /**
     * Rows currently shown; getAllFamily clears and refills this same list instance and hands it
     * to the adapter each time.
     */
    private List<CmtyFamilySearchHolderData> mFamilyDataList = new ArrayList<>();
    private BaseRecyclerAdapter mFamilyAdapter;
    private CmntyInterface mCmntyInterface;
    private CmntyUserInterface mUserInterface;


    /**
     * Only afterTextChanged acts: every edit, including a programmatic setText, re-filters the
     * whole list with the full current text.
     */
    private TextWatcher mSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String search = s.toString();
            getAllFamily(search);

        }
    };

    /**
     * Opens this page as a fragment hosted by SimpleActivity; the pop menu's search button calls
     * it.
     */
    public static void showThisPage(Context context) {
        SimpleActivity.startFragment(context, CmtyFamilyMemberSearchFragment.class);
    }

    @Override
    protected void initField() {
        // The page shows no title bar; the cancel text view is what closes it.
        mCtrlBarHelper.setTitleBarVisibility(false);
    }

    @Override
    protected boolean initDatas() {
        // Both interfaces stay null unless the shared API factory is a CmntyApiFactory.
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
            mUserInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        }
        // Succeeds only when both interfaces were obtained, since getAllFamily relies on them.
        return mCmntyInterface != null && mUserInterface != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_home_title_family_search);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the list for the current query each time the page becomes visible.
        getAllFamily(mEditSearch.getText().toString());
    }

    private void getAllFamily(String searchInput) {
        // Starts from empty so rows from an earlier query never linger.
        mFamilyDataList.clear();
        //头部列表
        List<CmntyUiInfo> allFamilys = mUserInterface.getCmntyList();
        // With no communities the cleared list is still pushed, so the screen shows nothing rather
        // than stale rows.
        if (SysUtils.Arrays.isEmpty(allFamilys)) {
            mFamilyAdapter.updateData(mFamilyDataList);
            mFamilyAdapter.notifyDataSetChanged();
            return;
        }
        for (CmntyUiInfo temp : allFamilys) {
            if (temp == null) {
                continue;
            }
            // Leaves out the entry whose handle matches mCmntyInterface.getHandle().
            if (mCmntyInterface.getHandle() == temp.getHandle()) {
                continue;
            }
            // Unnamed entries fall back to the default name, and filtering runs against that shown
            // name, so typing part of the default string finds them.
            String name = TextUtils.isEmpty(temp.getName()) ? getStringSafely(R.string.cmty_default_name) : temp.getName();
            // Case-sensitive substring match: with input "me", the name "Home" passes but "HOME"
            // does not. An empty input keeps every entry.
            if (name.contains(searchInput) || SysUtils.Text.isEmpty(searchInput)){
                CmtyFamilySearchHolderData data = new CmtyFamilySearchHolderData();
                data.mName = name;
                // The source object travels in extraObj so onItemClick can read its handle.
                data.extraObj = temp;
                data.mItemClickListener = this;
                mFamilyDataList.add(data);
            }
        }
        // The direction follows the stored sort preference: the order of SysUtils.Text.compareTo
        // on names when familyIsPosSequence() is true, reversed otherwise.
        Collections.sort(mFamilyDataList, CmtyFamilyHelper.getHelper().getSearchFamilyComparator());
        mFamilyAdapter.updateData(mFamilyDataList);
        mFamilyAdapter.notifyDataSetChanged();
    }


    @Override
    protected void initView() {
        mEditSearch = findViewById(R.id.edit_home_family_search);
        mBtnDel = findViewById(R.id.img_family_search_del);
        mTxtCancel = findViewById(R.id.txt_family_search_cancel);
        mRecycleFamily = findViewById(R.id.rc_family_all);
        mEditSearch.setBackgroundResource(CmntyThemeProvider.getProvider().getEditBgRid());
        setOnClickListener(mBtnDel, mTxtCancel);
        mEditSearch.clearFocus();
        mFamilyAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecycleFamily.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleFamily.setAdapter(mFamilyAdapter);
        // Attached last, after the adapter exists, because the watcher calls getAllFamily, which
        // updates mFamilyAdapter.
        mEditSearch.addTextChangedListener(mSearchWatcher);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mTxtCancel) {
            finish();
        } else if (v ==  mBtnDel) {
            // Clearing the box brings the list back to every entry.
            mEditSearch.setText("");
            getAllFamily("");
        }
    }

    @Override
    public void onItemClick(View view, BaseHolderData holderData) {
        if (holderData.extraObj instanceof CmntyUiInfo && mUserInterface != null) {
            CmntyUiInfo uiInfo = (CmntyUiInfo) holderData.extraObj;
            // A non-zero return counts as failure: a toast is shown and the page stays open, while
            // zero closes it.
            int ret = mUserInterface.setCurCmnty(uiInfo.getHandle());
            if (ret != 0) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                return;
            }
            finish();
        }
    }
}
