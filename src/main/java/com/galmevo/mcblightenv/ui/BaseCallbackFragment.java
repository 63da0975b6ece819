/*
 * Provides an abstract fragment base that inflates a layout chosen by the subclass, then runs the
 * subclass's view setup and data setup hooks in that order, and tracks whether the page can be
 * used. Attachment is tracked in onAttach and onDetach, while view validity is set after inflation
 * and cleared in onDestroyView. isAttached combines both with the resumed, hidden and view checks,
 * and clicks on views registered through setSubViewOnClickListener are forwarded to the
 * overridable onSubViewClick hook.
 */
package com.galmevo.mcblightenv.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCallbackFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; on its own it says nothing about whether the view
     * exists.
     */
    private boolean isAttached = false; // 标记当前页面是否已附加到Activity
    private int mLayoutResId;
    /** xml文件根布局 */
    protected View mRootView;
    /** 页面handle参数值 */
    protected int mHandle;

    /**
     * Starts true and stays true until onCreateView has a non-null root; onDestroyView sets it
     * back, so isPageActive fails between view destruction and recreation.
     */
    private boolean mPageInvalid = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    /**
     * Fragment 是否已经被Add到 Activity 中且页面处于激活状态
     */
    public boolean isAttached() {
        return isAttached && isPageActive();
    }

    /**
     * 页面根布局是否已成功创建
     */
    protected boolean isPageInitSuccess() {
        return !mPageInvalid;
    }

    /**
     * 获取当前页面是否处于激活状态，处于激活状态页面所有数据均有效
     */
    protected final boolean isPageActive() {
        // Every condition must hold, so a resumed but hidden fragment, or one whose view was
        // destroyed, counts as inactive.
        return getActivity() != null
                && isPageInitSuccess()
                && !isHidden()
                && isResumed()
                && getView() != null;
    }

    /**
     * 设置布局文件
     *
     * @return R.layout的资源ID
     */
    protected abstract int setContentView();

    /**
     * 初始化页面控件
     */
    protected abstract void initSubView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // This is the abstract hook returning a layout id, not the Activity method; the root is
        // inflated before initSubView and initData so both can look up children.
        mLayoutResId = setContentView();
        mRootView = inflater.inflate(mLayoutResId, container, false);
        initSubView();
        initData();
        // Cleared only after both init hooks return, so isPageActive stays false while they run.
        if (mRootView != null) {
            mPageInvalid = false;
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPageInvalid = true;
    }

    /**
     * Searches only inside mRootView, so it returns null before the layout is inflated or when the
     * id is not under the root.
     */
    protected <T extends View> T findViewById(int id) {
        if (mRootView != null) {
            return mRootView.findViewById(id);
        }
        return null;
    }

    /**
     * Clicks on v then reach onClick, which forwards them to onSubViewClick.
     */
    protected void setSubViewOnClickListener(View v) {
        v.setOnClickListener(this);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    protected void onSubViewClick(View view) {
    }

    /**
     * 返回键回调
     */
    protected void onBackPressed() {
    }

    /**
     * Fragment 界面刷新回调接口
     */
    public abstract void onCallback();

    @Override
    public void onClick(View v) {
        onSubViewClick(v);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    public void setHandle(int handle) {
        this.mHandle = handle;
    }
}
