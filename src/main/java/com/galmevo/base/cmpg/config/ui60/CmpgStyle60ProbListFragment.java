/*
 * Lists probed devices that can be added directly, one row each, and lets the user either open a
 * device or start a smart config search. Each refresh rebuilds the rows from the probe list in
 * ShareData.sDataManager and closes the config type activity. Tapping a row opens that device's
 * control page, and the search button opens the smart config page; both paths then finish this
 * fragment.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.ProbeDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.config.CmpgConfigTypeFragment;
import com.galmevo.base.cmpg.config.CmpgProbListFragment;
import com.galmevo.base.cmpg.config.CmpgSmartConfigFragment;
import com.galmevo.base.cmpg.data.ProbListStyle60Data;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ProbeDevInfo;

import java.util.ArrayList;
import java.util.List;

public class CmpgStyle60ProbListFragment extends BaseListFragment implements IItemClickListener{

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_prob_list);
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
        setTitle(R.string.bsvw_comm_new_dev);
        setOnClickListener(findViewById(R.id.mbtn_search));
    }

    @Override
    protected void refreshPageUi(boolean refresh) {
        super.refreshPageUi(refresh);
        if(refresh){
            // Runs on every refresh, so the config type page is closed whenever this list is
            // rebuilt.
            ActivityManager.getInstance().finishSingleFragmentActivity(CmpgConfigTypeFragment.class);
            List<ProbeDevInfo> probeList = ShareData.sDataManager.getProbeInfo();
            List<SimpleVerticalListData> datas = new ArrayList<>();
            for(ProbeDevInfo probeDevInfo : probeList) {
                // Probes that fail isProbAddDirectDev get no row.
                if (!CmpgProbListFragment.isProbAddDirectDev(probeDevInfo)) {
                    continue;
                }
                ProbListStyle60Data data = new ProbListStyle60Data();
                ProbeDev probeDev = new ProbeDev(probeDevInfo);
                data.mIconRes = probeDev.getSmallIconRid();
                //设置灰色
                String devName = UiUtils.Dev.getDevShowName(probeDev);
                SpannableStringBuilder text = new SpannableStringBuilder(devName);
                // Text from the first "[" to the end is drawn grey at 10dp; for example, "Lamp
                // [A1]" is styled from index 5. A name that starts with "[" (index 0) or has none
                // (-1) stays unstyled.
                int start = devName.indexOf("[");
                if(start>0) {
                    //设置颜色灰色
                    ForegroundColorSpan foreSpan = new ForegroundColorSpan(UiShareData.sThemeManager.getColor(
                            R.styleable.CustomTheme_color_theme_desc,
                            ThemeManager.getColor(R.color.comm_black_60)));
                    text.setSpan(foreSpan,start,
                            devName.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置字体
                    AbsoluteSizeSpan absSpan = new AbsoluteSizeSpan(10, true);
                    text.setSpan(absSpan,start,
                            devName.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // This fragment is set as the row's click handler; onItemClick reads the ProbeDev
                // back from mOriData.
                data.mRightDescClick = this;
                data.mTitle = text;
                data.mOriData = probeDev;
                SimpleVerticalListData item = new SimpleVerticalListData();
                item.mBackgroundColor
                        = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, 0xffffffff);
                item.addChildData(data);
                datas.add(item);
            }
            updateListDatas(datas);
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() == R.id.mbtn_search) {
            // The search button replaces this list with the smart config page instead of keeping
            // it underneath.
            CmpgSmartConfigFragment.showThisPageDirect(this);
            finish();
        }
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initField() {
    }

    @Override
    public void onItemClick(View v, BaseHolderData data) {
        // The cast holds because every row built in refreshPageUi stores a ProbeDev in mOriData.
        ProbeDev probeDev = (ProbeDev) data.mOriData;
        probeDev.gotoControlPage(this, true);
        finish();
    }
}
