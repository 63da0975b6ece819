/*
 * Picks the image shown for a lock user. A custom PNG under the app files directory, named by lock
 * serial and create id, wins when it exists and decodes. Otherwise a built-in icon is chosen by
 * the user's picture id, which counts from 1.
 */
package com.galmevo.htllock.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.wukit.ShareData;

import java.io.File;

/**
 * 门锁用户头像: 用户从相册裁剪的头像保存为文件 (按锁序列号和 create id), 否则按头像 id 显示系统头像.
 */
public final class HtlLockIconManager {
    /** 系统头像 */
    private static final int[] DEF_ICONS = {
            R.drawable.hlck_user_icon_0, R.drawable.hlck_user_icon_1, R.drawable.hlck_user_icon_2,
            R.drawable.hlck_user_icon_3, R.drawable.hlck_user_icon_4, R.drawable.hlck_user_icon_5
    };

    private HtlLockIconManager() {
    }

    /** 系统头像个数 */
    public static int getDefUserIconCount() {
        return DEF_ICONS.length;
    }

    /** 头像 id 对应的系统头像; 头像 id 从 1 开始, 超出范围时用第一个 */
    public static int getDefUserIconRid(short picId) {
        // Pic id 0, negative ids and ids above the array size all fall back to the first icon;
        // e.g. id 3 gives DEF_ICONS[2].
        if (picId < 1 || picId > DEF_ICONS.length) {
            return DEF_ICONS[0];
        }
        return DEF_ICONS[picId - 1];
    }

    /** 自定义头像文件 */
    public static File getUserIconFile(long devSn, short createId) {
        File dir = new File(ShareData.sAppContext.getFilesDir(), "htl_lock_icon");
        // Masking with 0xFFFF turns a negative short into 0..65535, so (short) 0x8001 names the
        // file sn_32769.png. The directory is not created here.
        return new File(dir, devSn + "_" + (createId & 0xFFFF) + ".png");
    }

    /** 显示用户头像: 优先自定义头像文件, 否则系统头像 */
    public static void showUserIcon(long devSn, ClibUserManage userManage, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (userManage == null) {
            imageView.setImageResource(DEF_ICONS[0]);
            return;
        }
        File file = getUserIconFile(devSn, userManage.getCreateId());
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        imageView.setImageResource(getDefUserIconRid(userManage.getPicId()));
    }
}
