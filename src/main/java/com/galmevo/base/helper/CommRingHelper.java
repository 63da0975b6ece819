/*
 * Keeps per-device alarm ring choices, plays a ring for preview and adjusts system stream volume,
 * all through one lazily created singleton built on ShareData.sAppContext. Choices are stored in a
 * private SharedPreferences file under keys built from the device serial number. gotoRingChosePage
 * either clears a choice or lists the system notification rings in a dialog and saves the picked
 * one. Preview playback keeps at most one MediaPlayer, releasing the previous one before starting
 * another and again after playback completes.
 */
package com.galmevo.base.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.R;
import com.galmevo.base.entity.RingItem;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备告警铃声和音量: 每台设备 (按序列号) 选择的铃声保存在本地; 试听铃声; 调节系统音量.
 */
public final class CommRingHelper {
    private static final String SP_NAME = "base_dev_rings";
    /** 选择方式: 恢复系统默认铃声 */
    public static final int CHOSE_DEFAULT = 1;
    /** 选择方式: 从系统铃声中选择 */
    public static final int CHOSE_SYSTEM = 2;

    /**
     * volatile is needed for the double-checked creation in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile CommRingHelper sInstance;

    private MediaPlayer mMediaPlayer;

    private CommRingHelper() {
    }

    public static CommRingHelper getInstance() {
        if (sInstance == null) {
            synchronized (CommRingHelper.class) {
                if (sInstance == null) {
                    sInstance = new CommRingHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Preferences, ring queries, playback and volume all depend on ShareData.sAppContext being set
     * before their first use.
     */
    private static Context context() {
        return ShareData.sAppContext;
    }

    private static SharedPreferences sp() {
        return context().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /*------------------------------------------ 铃声 ------------------------------------------*/

    /** 设备选择的铃声, 没有选择时为 null (使用系统默认) */
    @Nullable
    public RingItem getRingItemBySn(long sn) {
        // Keys are the serial number followed by a suffix, e.g. serial 1024 gives 1024.uri and
        // 1024.name. A missing uri means no choice, and a missing name reads as an empty string.
        String uri = sp().getString(sn + ".uri", null);
        if (uri == null) {
            return null;
        }
        return new RingItem(sp().getString(sn + ".name", ""), uri);
    }

    /** 保存设备的铃声, null 恢复系统默认 */
    public void setRingItemBySn(long sn, @Nullable RingItem item) {
        SharedPreferences.Editor editor = sp().edit();
        // A null item, a null uri or an empty uri each remove both keys, so a later read returns
        // null and the device falls back to the default ring.
        if (item == null || item.uri == null || item.uri.isEmpty()) {
            editor.remove(sn + ".uri").remove(sn + ".name");
        } else {
            editor.putString(sn + ".uri", item.uri).putString(sn + ".name", item.name);
        }
        // apply writes asynchronously, but the in-memory preferences already hold the change for
        // the next read.
        editor.apply();
    }

    /** 系统的通知铃声列表 */
    @NonNull
    public List<RingItem> getSystemRings() {
        List<RingItem> rings = new ArrayList<>();
        try {
            RingtoneManager manager = new RingtoneManager(context());
            // Only notification rings are listed, in the order the cursor returns them.
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = manager.getCursor();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    // The uri is looked up by the cursor's current position, and rows without one
                    // are skipped.
                    Uri uri = manager.getRingtoneUri(cursor.getPosition());
                    if (uri != null) {
                        rings.add(new RingItem(title, uri.toString()));
                    }
                }
                // the manager is dropped here, so its cursor is closed with it
                cursor.close();
            }
        } catch (RuntimeException e) {
            // A RuntimeException from the query is logged, and the list built so far, possibly
            // empty, is still returned.
            Log.Tools.e("query system rings failed: %s", e);
        }
        return rings;
    }

    /**
     * 选择设备的铃声
     * @param type {@link #CHOSE_DEFAULT} 恢复系统默认; {@link #CHOSE_SYSTEM} 从系统铃声中选择
     */
    public void gotoRingChosePage(@NonNull final BaseFragment fragment, int type, final long sn) {
        // Any type other than CHOSE_DEFAULT falls through to the system ring list.
        if (type == CHOSE_DEFAULT) {
            setRingItemBySn(sn, null);
            fragment.refreshPageUi();
            return;
        }
        final List<RingItem> rings = getSystemRings();
        // With no system rings, a toast is shown and no dialog opens.
        if (rings.isEmpty()) {
            AlertToast.showAlert(ThemeManager.getString(R.string.fmwk_ring_none));
            return;
        }
        // The dialog labels are the ring titles in list order.
        String[] names = new String[rings.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = rings.get(i).name;
        }
        StripDialogFragment dialog = DialogFactory.buildStripDialog(
                ThemeManager.getString(R.string.fmwk_ring_chose), names, null);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // The picked text is matched back by title, so when two rings share a title the
                // first one in the list is saved; text that matches none saves nothing.
                for (RingItem ring : rings) {
                    if (ring.name.equals(text)) {
                        setRingItemBySn(sn, ring);
                        fragment.refreshPageUi();
                        return;
                    }
                }
            }
        });
        // Saving and the page refresh happen only in the click callback, not when the dialog is
        // shown.
        dialog.show(fragment);
    }

    /** 试听铃声 */
    public void playNormalRings(String uri, @Nullable MediaPlayer.OnCompletionListener listener) {
        // The stored uri string is parsed back into a Uri; any failure to play it is caught and
        // logged inside play.
        play(Uri.parse(uri), listener);
    }

    /** 试听系统默认的通知铃声 */
    public void playDefaultRings(@Nullable MediaPlayer.OnCompletionListener listener) {
        // Uses the user's actual default notification sound, falling back to the generic default
        // notification Uri when that lookup returns null.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context(), RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        play(uri, listener);
    }

    private synchronized void play(Uri uri, @Nullable final MediaPlayer.OnCompletionListener listener) {
        // Releasing first means a new preview stops any earlier one, so at most one player is
        // kept.
        releaseMediaPlay();
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            // USAGE_MEDIA makes the preview follow media volume rather than notification volume.
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
            player.setDataSource(context(), uri);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                    // After completion the caller's listener runs first, and then the player is
                    // released and mMediaPlayer cleared.
                    releaseMediaPlay();
                }
            });
            // prepare is synchronous, so this call blocks until the source is ready.
            player.prepare();
            player.start();
            // The field is set only after start succeeds. On any failure the new player is
            // released below, and mMediaPlayer stays null from the earlier release.
            mMediaPlayer = player;
        } catch (Exception e) {
            Log.Tools.e("play ring %s failed: %s", uri, e);
            if (player != null) {
                player.release();
            }
        }
    }

    /** 停止试听并释放播放器 */
    public synchronized void releaseMediaPlay() {
        if (mMediaPlayer != null) {
            try {
                // stop can throw IllegalStateException in some player states; the exception is
                // swallowed so that release still runs.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 未开始播放
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /*------------------------------------------ 音量 ------------------------------------------*/

    private static AudioManager audio() {
        return (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume(int streamType) {
        return audio().getStreamVolume(streamType);
    }

    public int getMaxVolume(int streamType) {
        return audio().getStreamMaxVolume(streamType);
    }

    /** 设置音量 (限制在 0~最大值) */
    public void setVolume(int streamType, int volume) {
        // Clamps to the range 0 to max, e.g. with a max of 15 a request of 18 sets 15 and a
        // request of -2 sets 0.
        int v = Math.max(0, Math.min(volume, getMaxVolume(streamType)));
        // Flags 0 change the volume without showing the system volume UI or playing a sound.
        audio().setStreamVolume(streamType, v, 0);
    }

    public void addVolume(int streamType, int step) {
        // Steps past either end are clamped by setVolume, e.g. volume 14 plus a step of 3 with a
        // max of 15 gives 15.
        setVolume(streamType, getVolume(streamType) + step);
    }

    public void subVolume(int streamType, int step) {
        setVolume(streamType, getVolume(streamType) - step);
    }
}
