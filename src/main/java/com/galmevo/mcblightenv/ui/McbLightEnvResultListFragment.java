/*
 * Shows one light-environment measurement as a timestamp plus a scrolling list of eleven result
 * rows. initView creates the views and binds a RecyclerView adapter to mStatesList once;
 * afterwards showDiffentView rebuilds that list from mCurStatHisItem, inherited from
 * McbLightEnvBaseFragment, and pushes it back through the same adapter. Each of the first four
 * rows has a click listener that opens a message dialog through showMsgDialog only when its
 * reading falls outside a fixed range; the remaining rows are display-only.
 */
package com.galmevo.mcblightenv.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.ui.data.LightEnvResultItemData;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 光环境测量结果列表界面类
 *
 */
public class McbLightEnvResultListFragment extends McbLightEnvBaseFragment {
    /**
     * 测量时间
     */
    private TextView mTxtTime;
    /**
     * 结果
     */
    private ImageView mImgResult;

    /**
     * Row meant for an empty list; initView fills in its text and color, so it is null before
     * initView runs.
     */
    private ListEmptyData mEmptyData = null;
    private RecyclerView mRecycleResult;
    private BaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Backing list shared with mRecyclerAdapter: showDetail clears and refills it, then hands it
     * to the adapter again.
     */
    private List<BaseHolderData> mStatesList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();

        // Data is reloaded on every resume, and the page is redrawn only when initDatas reports
        // success.
        if (initDatas()) {
            refreshPageUi();
        }
    }

    @Override
    protected void initField() {
    }

    @Override
    protected void initView() {
        // The empty-state row is built here, before initStateList, so it already has its text and
        // color whenever showDetail may add it.
        mEmptyData = new ListEmptyData();
        mEmptyData.desc = ThemeManager.getString(R.string.lightenv_stat_no_data);
        mEmptyData.color = ThemeManager.getColor(R.color.comm_white);
        mTxtTime = (TextView) findViewById(R.id.txt_result_time);
        mImgResult = (ImageView) findViewById(R.id.img_result);
        mRecycleResult = (RecyclerView) findViewById(R.id.rv_lightenv_result);

        initStateList();
    }

    private void initStateList() {
        // The still-empty mStatesList is bound before the RecyclerView gets the adapter, so the
        // list starts with no rows until showDetail fills it.
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerAdapter.updateAndNotifyData(mStatesList);
        mRecycleResult.setLayoutManager(new LinearLayoutManager(getContext()));
        // A null item animator turns off RecyclerView change animations, so refreshing the whole
        // list does not animate each row.
        mRecycleResult.setItemAnimator(null);
        mRecycleResult.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void showDiffentView() {
        super.showDiffentView();

        // Without a current history item there is nothing to show, so time and detail rows keep
        // their previous contents.
        if (null == mCurStatHisItem) {
            return;
        }
        // 显示时间
        showTime();
        // 显示测量结果
        showResult();
        // 显示测量结果明细
        showDetail();
    }

    /**
     * 显示时间
     */
    private void showTime() {
        // The record's time is formatted by SysUtils in a fixed year-month-day hour:minute:second
        // pattern.
        mTxtTime.setText(SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", mCurStatHisItem.getTime()));
    }
    
    /**
     * 显示信息对话框
     * @param title
     * @param msg
     */
    public void showMsgDialog(String title, String msg){
    	// The dialog gets msg as its body; the positive button only dismisses it, and show
    	// attaches it to this fragment.
    	final MsgDialogFragment dialog = DialogFactory.buildMsgDialog(msg,0);
    	dialog.setTitle(title);
    	dialog.setPositiveMsg(R.string.bsvw_comm_got_it, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    	
    	dialog.show(this);
    }

    /**
     * 显示测量详情
     */
    private void showDetail() {
        // Clearing first keeps rows from piling up when showDetail runs again for the same or
        // another record.
        mStatesList.clear();
        LightEnvResultItemData item = new LightEnvResultItemData();
        item.mStatIndex = 0;
        item.mResult = mCurStatHisItem.getIlluminance();
        // Listeners read mCurStatHisItem when tapped, not when built, so they test whatever record
        // is current at click time. Illuminance is flagged outside 300 to 500: a reading of 250 or
        // 520 opens the dialog, 400 does nothing.
        item.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View v, BaseHolderData data) {
                if(mCurStatHisItem.getIlluminance() < 300.0F
                || mCurStatHisItem.getIlluminance() > 500.0F)
                    showMsgDialog(LightEnvDataHelper.getStatTitle(0),
                            ThemeManager.getString(R.string.lightenv_stat_illu_desc_over));
            }
        };
        // Row 0 also sets the row-specific OnClickItemListener with the same range test, so either
        // click path gives the same dialog.
        item.mItemListener = new LightEnvResultItemData.OnClickItemListener() {
            @Override
            public void onClick(View v, Object data, int statIndex) {
                if(mCurStatHisItem.getIlluminance() < 300.0F
                        || mCurStatHisItem.getIlluminance() > 500.0F)
                    showMsgDialog(LightEnvDataHelper.getStatTitle(0),
                            ThemeManager.getString(R.string.lightenv_stat_illu_desc_over));
            }
        };
        mStatesList.add(item);

        LightEnvResultItemData item1 = new LightEnvResultItemData();
        item1.mStatIndex = 1;
        item1.mResult = mCurStatHisItem.getColorTemp();
        item1.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View v, BaseHolderData data) {
                // Color temperature is flagged outside 3300 to 5500; for example 6000 opens the
                // dialog and 4000 does not.
                if(mCurStatHisItem.getColorTemp() < 3300
                        || mCurStatHisItem.getColorTemp() > 5500)
                    showMsgDialog(LightEnvDataHelper.getStatTitle(1),
                            ThemeManager.getString(R.string.lightenv_stat_colortemp_desc_over));
            }
        };
        mStatesList.add(item1);

        LightEnvResultItemData item3 = new LightEnvResultItemData();
        item3.mStatIndex = 2;
        item3.mResult = mCurStatHisItem.getCri();
        item3.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View v, BaseHolderData data) {
                // Only the lower side is checked here: a value of 75 opens the dialog, while any
                // value of 80 or more is silent.
                if(mCurStatHisItem.getCri() < 80)
                    showMsgDialog(LightEnvDataHelper.getStatTitle(2),
                            ThemeManager.getString(R.string.lightenv_stat_renderindex_desc_over));
            }
        };
        mStatesList.add(item3);

        LightEnvResultItemData item4 = new LightEnvResultItemData();
        item4.mStatIndex = 3;
        item4.mResult = mCurStatHisItem.getUv();
        item4.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View v, BaseHolderData data) {
                // Only values above 2 open the dialog; 2 itself is silent.
                if(mCurStatHisItem.getUv() > 2)
                    showMsgDialog(LightEnvDataHelper.getStatTitle(3),
                            ThemeManager.getString(R.string.lightenv_stat_renderindex_desc_over));
            }
        };
        mStatesList.add(item4);

        LightEnvResultItemData item5 = new LightEnvResultItemData();
        item5.mStatIndex = 4;
        // Flicker grade is shown as text from LightEnvDataHelper rather than as a number; this row
        // and every row after it has no click listener.
        item5.mResult = LightEnvDataHelper.getFlickerGradeDesc(mCurStatHisItem.getFlickerGrade());
        mStatesList.add(item5);

        LightEnvResultItemData item6 = new LightEnvResultItemData();
        item6.mStatIndex = 5;
        item6.mResult = mCurStatHisItem.getFlickerDeep();
        mStatesList.add(item6);

        LightEnvResultItemData item7 = new LightEnvResultItemData();
        item7.mStatIndex = 6;
        item7.mResult = mCurStatHisItem.getFlickerRate();
        mStatesList.add(item7);

        LightEnvResultItemData item8 = new LightEnvResultItemData();
        item8.mStatIndex = 7;
        item8.mResult = mCurStatHisItem.getFlickerIndex();
        mStatesList.add(item8);

        LightEnvResultItemData item9 = new LightEnvResultItemData();
        item9.mStatIndex = 8;
        item9.mResult = mCurStatHisItem.getTemp();
        mStatesList.add(item9);

        LightEnvResultItemData item10 = new LightEnvResultItemData();
        item10.mStatIndex = 9;
        item10.mResult = mCurStatHisItem.getHumi();
        mStatesList.add(item10);

        LightEnvResultItemData item11 = new LightEnvResultItemData();
        item11.mStatIndex = 10;
        item11.mResult = mCurStatHisItem.getNoise();
        mStatesList.add(item11);

        if (mStatesList.size() <= 0) {
            mStatesList.add(mEmptyData);
        }

        // Pushes the rebuilt list to the adapter so the RecyclerView redraws all rows.
        mRecyclerAdapter.updateAndNotifyData(mStatesList);
    }

    /**
     * 显示测量结果
     */
    private void showResult() {
    }
}
