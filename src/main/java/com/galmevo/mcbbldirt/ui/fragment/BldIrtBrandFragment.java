/*
 * Brand step of adding a remoter. initView registers for kit event 1735 and asks the SDK for the
 * brand list of mCategory, showing a wait dialog if the request was sent. When 1735 arrives, the
 * brands are read into a ClibBldIrtBrands, sorted, and listed under a description row. Clicking a
 * brand opens the match page with the handle, category and brand, then closes this page. onDestroy
 * removes the event registration.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibBldIrtBrands;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.holder.BrandDescHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 添加遥控器第二步：选择品牌。向 SDK 查询该类遥控器的品牌（事件 1735 后读取），点击品牌进入对码
 */
public class BldIrtBrandFragment extends BaseListFragment implements KitEventHandler,
        IItemClickListener<BaseHolderData> {
    private byte mCategory;

    public static void showThisPage(Context context, int handle, byte type) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(BldHelper.BUNDLE_KEY_TYPE, type);
        SimpleActivity.startFragment(context, BldIrtBrandFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // Falls back to category 2 when the bundle carries no type.
        mCategory = mExtra.getByte(BldHelper.BUNDLE_KEY_TYPE, (byte) 2);
        setTitle(BldHelper.getRemoterCategoryDesc(getContext(), mCategory));
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyListText(getStringSafely(R.string.bldirt_brand_empty));
        // Registers before sending the query so that a quick 1735 reply is not missed.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 1735);
        if (KitRs.clibRsMap(McbBldIrtInfo.jniQueryBrandList(mCategory)) != 0) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
        } else {
            // The wait dialog receives 10 * 1000 as its time argument and is dismissed when event
            // 1735 arrives.
            showWaitDialog(getStringSafely(R.string.bsvw_please_wait), 10 * 1000);
        }
    }

    @Override
    public void onDestroy() {
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        super.onDestroy();
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int param) {
        UiUtils.Dev.logKitEvent(this, eventId, handle, param);
        // Other events are only logged, and a finishing page ignores 1735 as well, so no list
        // update reaches a closing page.
        if (eventId != 1735 || isFinishing()) {
            return;
        }
        dismissWaitDialog();
        ClibBldIrtBrands brands = new ClibBldIrtBrands();
        McbBldIrtInfo.jniGetBrandList(JniUtil.toJniClassName(ClibBldIrtBrands.class), brands);
        List<BaseHolderData> list = new ArrayList<>();
        String[] names = brands.getBrands();
        // A null or empty brand array yields an empty list, which shows the empty text and no
        // description row.
        if (names != null && names.length > 0) {
            list.add(new BrandDescHolderData());
            // Sorts a copy, leaving the array held by brands unchanged. String natural order puts
            // upper case first, so "Sony" sorts before "sharp".
            String[] sorted = names.clone();
            Arrays.sort(sorted);
            for (String name : sorted) {
                SimpleTextData data = new SimpleTextData();
                data.title = name;
                data.mOriData = name;
                data.mItemClickListener = this;
                list.add(data);
            }
        }
        updateListDatas(list);
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        // Only brand rows carry a String in mOriData, so clicking the description row does
        // nothing.
        if (data.mOriData instanceof String) {
            BldIrtMatchCodeFragment.showThisPage(getContext(), mHandle, mCategory, (String) data.mOriData);
            finish();
        }
    }
}
