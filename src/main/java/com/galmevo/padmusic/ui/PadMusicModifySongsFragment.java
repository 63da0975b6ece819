/*
 * Lets the user choose which songs belong to one music group on a pad music device. initDatas
 * copies the group's current song ids into mOrgExistIds, a snapshot, and mChoosedIds, the working
 * selection; the row check listener and the select all/none buttons edit only mChoosedIds.
 * refreshPageUi rebuilds one checkable row per device song from that selection, and
 * refreshTitleBar switches the right button between select all and select none. On complete, the
 * two set differences are sent to the device as removals and additions before the page closes.
 */
package com.galmevo.padmusic.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.padmusic.R;
import com.galmevo.padmusic.data.ClibPadGroupItem;
import com.galmevo.padmusic.data.ClibPadMusicItem;
import com.galmevo.padmusic.dev.PadMusicDev;
import com.galmevo.padmusic.ui.data.MusicItemData;
import com.galmevo.view.recyview.PaddingItemDecoration;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PadMusicModifySongsFragment extends BaseListFragment {
    /**
     * Bundle key for the id of the group being edited, written by showThisPage and read in
     * initField.
     */
    private static final String KEY_GROUP_ID = "k.group_id";

    private int mGroupId;
    private PadMusicDev mPadMusicDev;

    /**
     * Working selection of song ids; it starts equal to mOrgExistIds and is edited by the check
     * listener and the select all/none buttons.
     */
    private Set<Integer> mChoosedIds = new HashSet<>();
    /**
     * Ids the group held when the page opened; not changed after initDatas, so onClickComplete can
     * diff the selection against it.
     */
    private Set<Integer> mOrgExistIds = new HashSet<>();

    /**
     * Select-all state currently shown on the title bar; refreshTitleBar compares against it to
     * skip rebuilding an unchanged button.
     */
    private boolean mHasSelectAll = false;

    private View.OnClickListener mSelectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // selectAllMusic returns false when the device has no songs, and then the list is not
            // refreshed.
            if (selectAllMusic()) {
                refreshPageUi();
            }
        }
    };

    private View.OnClickListener mSelectNoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectNoneMusic()) {
                refreshPageUi();
            }
        }
    };

    private ICheckListener mCheckListener = new ICheckListener() {
        @Override
        public void onChecked(@NonNull ICheckStateSet data) {
            // Rows of any other type are ignored.
            if (!(data instanceof MusicItemData)) return;
            MusicItemData musicData = (MusicItemData) data;

            if (musicData.getChecked() == CheckState.ALL_CHECKED) {
                mChoosedIds.add(musicData.mId);
            } else {
                mChoosedIds.remove(musicData.mId);
            }

            // Only the title button and this row are updated, not the whole list; the button
            // changes only when the all-selected state flips.
            refreshTitleBar(false);
            musicData.notifyDataChanged();
        }
    };

    public static void showThisPage(Context context, int handle, int groupId) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt(KEY_GROUP_ID, groupId);
        SimpleActivity.startFragment(context, PadMusicModifySongsFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mGroupId = mExtra.getInt(KEY_GROUP_ID);
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.pdmc_chose_song_title));
    }

    @Override
    protected boolean initDatas() {
        // 查找平板设备
        final BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof PadMusicDev)) {
            return false;
        }
        mPadMusicDev = (PadMusicDev) dev;

        final ClibPadGroupItem groupItem = mPadMusicDev.findGroupItem(mGroupId);
        if (groupItem != null) {
            final int[] musicIds = groupItem.getMusicIds();
            if (!SysUtils.Arrays.isEmpty(musicIds)) {
                // Being sets, duplicate ids in the group's array collapse to one entry.
                mOrgExistIds.addAll(SysUtils.Arrays.asList(musicIds));
                mChoosedIds.addAll(mOrgExistIds);
            }
        }

        // force is needed because mHasSelectAll starts false, so an unforced call with no songs
        // selected would never add the first button.
        refreshTitleBar(true);
        // mPadMusicDev was just assigned after the instanceof check, so this reaches here only
        // with a non-null device.
        return mPadMusicDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.pdmc_fragment_modify_songs);
    }

    @Override
    protected void initView() {
        super.initView();
        setOnClickListener(findViewById(R.id.btn_modify_complete));
        setItemDecoration(new PaddingItemDecoration(getContext()));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() == R.id.btn_modify_complete) {
            onClickComplete();
        }


    }

    /**
     * All-selected means every device song id is in mChoosedIds; extra chosen ids are ignored, and
     * an empty song list counts as not all selected, so the bar then shows select all.
     */
    private boolean isSelectAllMusic() {
        final ClibPadMusicItem[] musics = mPadMusicDev.findAllMusicItems();
        if (SysUtils.Arrays.isEmpty(musics)) {
            return false;
        }

        for (ClibPadMusicItem item : musics) {
            if (!mChoosedIds.contains(item.getId())) {
                return false;
            }
        }
        return true;
    }

    private boolean selectAllMusic() {
        final ClibPadMusicItem[] musics = mPadMusicDev.findAllMusicItems();
        if (SysUtils.Arrays.isEmpty(musics)) {
            return false;
        }

        for (ClibPadMusicItem item : musics) {
            mChoosedIds.add(item.getId());
        }
        return true;
    }

    /**
     * Does nothing when the device has no songs; otherwise it empties the whole selection,
     * including ids not among the device's songs.
     */
    private boolean selectNoneMusic() {
        final ClibPadMusicItem[] musics = mPadMusicDev.findAllMusicItems();
        if (SysUtils.Arrays.isEmpty(musics)) {
            return false;
        }

        mChoosedIds.clear();
        return true;
    }

    private void refreshTitleBar(boolean force) {
        final boolean newIsSelectAll = isSelectAllMusic();

        if (!force && mHasSelectAll == newIsSelectAll) {
            return;
        }

        // 更新标志
        mHasSelectAll = newIsSelectAll;

        mCtrlBarHelper.clearRightAdded();
        if (mHasSelectAll) {
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_select_none, mSelectNoneListener);
        } else {
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_select_all, mSelectAllListener);
        }
    }

    private void onClickComplete() {
        List<Integer> tmpList;
        int retCode;

        // 找到在原来有的乐曲，去除新选中的id，就是需要从群组中移除的id
        tmpList = new ArrayList<>(mOrgExistIds);
        // Example: original {1,2,3} and chosen {2,3,4} give removals {1} here and additions {4}
        // below; ids 2 and 3 are left untouched.
        tmpList.removeAll(mChoosedIds);

        if (!SysUtils.Arrays.isEmpty(tmpList)) {
            retCode = mPadMusicDev.removeMusicFromGroup(mGroupId,
                    SysUtils.Arrays.toIntArray(tmpList));
            // A failed removal shows an alert but still goes on to the additions and closes the
            // page.
            if (retCode != 0) {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
            Log.Fragment.d("remove items from group, ids = %s, ret = %d.", tmpList, retCode);
        }

        // 找到新的选中乐曲，去除在原来有的id，就是需要从新添加到群组中的乐曲
        tmpList = new ArrayList<>(mChoosedIds);
        tmpList.removeAll(mOrgExistIds);

        if (!SysUtils.Arrays.isEmpty(tmpList)) {
            retCode = mPadMusicDev.addMusicToGroup(mGroupId,
                    SysUtils.Arrays.toIntArray(tmpList));
            if (retCode != 0) {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }

            Log.Fragment.d("add items from group, ids = %s, ret = %d.", tmpList, retCode);
        }

        ActivityManager.getInstance().findFragment(PadMusicModifyGroupFragment.class);
        ActivityManager.getInstance().findFragment(PadMusicGroupEditFragment.class);
        finish();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Rows are rebuilt from scratch on each refresh, so a row's check state comes only from
        // mChoosedIds.
        final List allDatas = new ArrayList<>();
        final ClibPadMusicItem[] musicItems = mPadMusicDev.findAllMusicItems();
        if (!SysUtils.Arrays.isEmpty(musicItems)) {
            for (ClibPadMusicItem item : musicItems) {
                MusicItemData data = new MusicItemData(item);
                data.type = 2;
                data.setCheckListener(mCheckListener);

                // Rows are checked or unchecked here before being handed to updateListDatas, so
                // the list shows the current selection.
                if (mChoosedIds.contains(item.getId())) {
                    data.setChecked(CheckState.ALL_CHECKED);
                } else {
                    data.setChecked(CheckState.ALL_UNCHECKED);
                }

                allDatas.add(data);
            }
        }
        // 更新标题栏按钮显示
        refreshTitleBar(false);
        updateListDatas(allDatas);
    }
}
