/*
 * Lists the songs of one music-pad group and opens the song picker for that group. The page needs
 * a device handle and a group id in its bundle, which showThisPage supplies. initDatas resolves
 * the device and group first, and the page does not open if either is missing. refreshPageUi then
 * rebuilds the rows from the device's current group and music items. While the page is visible it
 * listens for device events, and on resume it refreshes so that changes are shown.
 */
package com.galmevo.padmusic.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.padmusic.R;
import com.galmevo.padmusic.data.ClibPadGroupItem;
import com.galmevo.padmusic.data.ClibPadMusicItem;
import com.galmevo.padmusic.dev.PadMusicDev;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个群组的乐曲列表；标题栏“选择乐曲”打开选曲页 {@link PadMusicModifySongsFragment}
 */
public class PadMusicGroupEditFragment extends BaseListFragment implements KitEventHandler {
    private static final String KEY_GROUP_ID = "k.group_id";

    private int mGroupId;
    private PadMusicDev mPadMusicDev;

    /**
     * The group id travels under KEY_GROUP_ID and is read back in initField; the handle goes under
     * the key that BaseListFragment uses for mHandle.
     */
    public static void showThisPage(Context context, int handle, int groupId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt(KEY_GROUP_ID, groupId);
        SimpleActivity.startFragment(context, PadMusicGroupEditFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // The right-hand button passes this page's handle and group id to the picker, so the
        // picker edits the same group this page shows.
        mGroupId = mExtra.getInt(KEY_GROUP_ID);
        mCtrlBarHelper.addRightTextButton(R.string.pdmc_chose_song_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PadMusicModifySongsFragment.showThisPage(getContext(), mHandle, mGroupId);
            }
        });
    }

    @Override
    protected boolean initDatas() {
        // Returns false, so no page is shown, when the handle does not resolve to a PadMusicDev or
        // the group id is not on the device; otherwise the group name becomes the title.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof PadMusicDev)) {
            return false;
        }
        mPadMusicDev = (PadMusicDev) dev;
        ClibPadGroupItem group = mPadMusicDev.findGroupItem(mGroupId);
        if (group != null) {
            setTitle(group.getName());
        }
        return group != null;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> list = new ArrayList<>();
        // The group is looked up again on every refresh rather than cached, so a group removed
        // since opening shows an empty list.
        ClibPadGroupItem group = mPadMusicDev != null ? mPadMusicDev.findGroupItem(mGroupId) : null;
        if (group != null && group.getMusicIds() != null) {
            // Rows follow the order of the group's id array; an id with no matching music item is
            // skipped, so the row count can be lower than the id count.
            for (int id : group.getMusicIds()) {
                ClibPadMusicItem music = mPadMusicDev.findMusicItem(id);
                if (music == null) {
                    continue;
                }
                SimpleNextData data = new SimpleNextData();
                data.title = music.getName();
                data.desc = music.getArtist();
                // No click listener is set on these rows, and hiding the arrow matches that.
                data.showArrow = false;
                list.add(data);
            }
        }
        updateListDatas(list);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registering on resume and unregistering on pause means events only refresh the list
        // while the page is in front.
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
        // Only events 1 to 4 for this page's own handle trigger a refresh; the error code is not
        // checked.
        if (event >= 1 && event <= 4 && handle == mHandle) {
            refreshPageUi(true);
        }
    }
}
