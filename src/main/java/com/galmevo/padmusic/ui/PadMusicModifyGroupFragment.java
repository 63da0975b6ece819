/*
 * Shows every group on the music pad as one row with its song count and opens the group editor
 * when a row is tapped. initDatas only checks that the handle is a PadMusicDev. refreshPageUi
 * reads the groups fresh from the device each time it runs. Device events and each resume trigger
 * that refresh, so song counts changed in the editor or the picker appear on return.
 */
package com.galmevo.padmusic.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.padmusic.R;
import com.galmevo.padmusic.data.ClibPadGroupItem;
import com.galmevo.padmusic.dev.PadMusicDev;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐平板的群组列表：每个群组一行（乐曲数），点一行打开群组编辑页
 */
public class PadMusicModifyGroupFragment extends BaseListFragment implements KitEventHandler {
    private PadMusicDev mPadMusicDev;

    /**
     * Only the handle is passed; the list covers all groups, so no group id is needed.
     */
    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, PadMusicModifyGroupFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.pdmc_group_title);
    }

    @Override
    protected boolean initDatas() {
        // Fails the page when the handle is not a PadMusicDev; unlike the group editor, it does
        // not require any group to exist.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof PadMusicDev)) {
            return false;
        }
        mPadMusicDev = (PadMusicDev) dev;
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> list = new ArrayList<>();
        // A null group array yields an empty list rather than an error.
        ClibPadGroupItem[] groups = mPadMusicDev != null ? mPadMusicDev.findAllGroupItems() : null;
        if (groups != null) {
            for (final ClibPadGroupItem group : groups) {
                SimpleNextData data = new SimpleNextData();
                data.title = group.getName();
                // The count is the length of the id array, so ids with no matching music item are
                // counted here even though the editor skips them; for ids {3, 7} the row shows 2.
                int count = group.getMusicIds() == null ? 0 : group.getMusicIds().length;
                data.rightDesc = ThemeManager.getString(R.string.pdmc_song_count, count);
                // The listener captures the loop's group, so each row opens the editor for its own
                // group id.
                data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                    @Override
                    public void onItemClick(View view, BaseHolderData d) {
                        PadMusicGroupEditFragment.showThisPage(getContext(), mHandle, group.getId());
                    }
                };
                list.add(data);
            }
        }
        updateListDatas(list);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered only while resumed and removed in onCompatPause, so a paused page gets no
        // refreshes.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
        // 从选曲页返回时群组已改变
        refreshPageUi(true);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Refreshes only for events 1 to 4 on this device's handle; the error argument is ignored.
        if (event >= 1 && event <= 4 && handle == mHandle) {
            refreshPageUi(true);
        }
    }
}
