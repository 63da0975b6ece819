/*
 * Direction-pad remote panel: OK and four arrows in a circle, plus volume down, back and volume up
 * below it. Each click maps the button to a TV key ordinal in mKeyId. What happens next depends on
 * the mode. In link mode the clicked button is highlighted and the key goes to
 * BldIrtRemoterFragment. In edit mode the key's edit flow opens with its current name. Otherwise
 * the key is sent to the device as an IR command. doSomeTask resets the highlight and stores a key
 * chosen elsewhere.
 */
package com.galmevo.mcbbldirt.ui.fragment.remoterpanels;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.data.RemoterKey;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 方向圈
 *
 *
 */
public class RemoterDirectionFragment extends RemoterLongClickBaseFragment{
    private ImageButton mBtnOk;
    private ImageButton mBtnUp;
    private ImageButton mBtnDown;
    private ImageButton mBtnLeft;
    private ImageButton mBtnRight;

    private ImageButton mBtnVoiceMinus;
    private ImageButton mBtnBack;
    private ImageButton mBtnVoicePlus;

    private RelativeLayout mRelCircle;
    /**
     * The four arrow buttons, kept apart from mImgBtns because their colour reset uses a different
     * helper and their highlight adds a circle background.
     */
    private List<ImageButton> mImgCenterBtns = new ArrayList<>();

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_remoter_direction);
    }

    @Override
    public void doSomeTask(int key) {
        // Clears any earlier highlight: all buttons get their default filter back and OK gets its
        // blue circle again. The background must be reset because a link click can replace it with
        // the white circle.
        BldHelper.setViewsColorFiter(getContext(), mImgBtns);
        BldHelper.setViewsOnlyColorFiter(getContext(), mImgCenterBtns);
        mBtnOk.setBackgroundResource(R.drawable.selector_circle_blue_white);    // 需要重置一下背景
        mBtnOk.setColorFilter(ThemeManager.getColor(R.color.comm_white));
        mKeyId = (byte) key;
    }

    @Override
    protected void initView() {
        mBtnOk = (ImageButton) findViewById(R.id.bld_dir_ok);
        mBtnUp = (ImageButton) findViewById(R.id.bld_dir_up);
        mBtnDown = (ImageButton) findViewById(R.id.bld_dir_down);
        mBtnLeft = (ImageButton) findViewById(R.id.bld_dir_left);
        mBtnRight = (ImageButton) findViewById(R.id.bld_dir_right);
        mBtnVoiceMinus = (ImageButton) findViewById(R.id.btn_voice_minus);
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mBtnVoicePlus = (ImageButton) findViewById(R.id.btn_voice_plus);
        mRelCircle = (RelativeLayout) findViewById(R.id.rel_remoter_dir_circle);
        int widthScreen  = SysUtils.Screen.getScreenWidth();
        int heightScreen = SysUtils.Screen.getScreenHeight();
        // The circle is a square side of the smaller of 35% of screen height and 80% of screen
        // width. For example, 1080x1920 gives min(672, 864) = 672 px.
        int height = (int) Math.min(heightScreen * 0.35f, widthScreen * 0.80f);
        ViewGroup.LayoutParams params = mRelCircle.getLayoutParams();
        params.height = height;
        params.width = height;
        mRelCircle.setLayoutParams(params);
        setOnClickListener(mBtnUp, mBtnDown, mBtnLeft, mBtnRight, mBtnOk, mBtnVoiceMinus, mBtnBack, mBtnVoicePlus);
        // These lists replace the initial empty list and the inherited mImgBtns, and later colour
        // resets act on them.
        mImgCenterBtns = BldHelper.addImgButton(mBtnUp, mBtnDown, mBtnLeft, mBtnRight);
        mImgBtns = BldHelper.addImgButton(mBtnVoiceMinus, mBtnBack, mBtnVoicePlus);
        // In edit mode the circle gets a white background and the buttons get the edit styling.
        // Otherwise only the arrows are tinted white.
        if (mIsEditState) {
            mRelCircle.setBackgroundResource(R.drawable.shape_circle_full_white_100);
            BldHelper.setViewsColor(getContext(), mBtnUp, mBtnDown, mBtnLeft, mBtnRight);
            BldHelper.setViewsStyle(getContext(), mBtnVoiceMinus, mBtnBack, mBtnVoicePlus);
            BldHelper.setViewBlueStyle(mBtnOk);
        } else {
            BldHelper.setViewsWhiteColor(getContext(), mBtnUp, mBtnDown, mBtnLeft, mBtnRight);
        }
        // Long-press touch handling is attached only to the volume buttons, and only outside link
        // or edit mode.
        if (!mIsLink && !mIsEditState) {
            setOnTouchListener(mBtnVoiceMinus, mBtnVoicePlus);
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // A click sound plays before any mode check, so it sounds in every mode.
        CommSoundHelper.getInstance().playSound(6);
        int id = v.getId();
        // An ID not listed here leaves mKeyId at its previous value.
        if (id == R.id.bld_dir_ok) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_OK.ordinal();
        } else if (id == R.id.bld_dir_up) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_UP.ordinal();
        } else if (id == R.id.bld_dir_down) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_DOWN.ordinal();
        } else if (id == R.id.bld_dir_left) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_LEFT.ordinal();
        } else if (id == R.id.bld_dir_right) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_RIGHT.ordinal();
        } else if (id == R.id.btn_back) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_BACK.ordinal();
        } else if (id == R.id.btn_voice_minus) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_VOL_DOWN.ordinal();
        } else if (id == R.id.btn_voice_plus) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_VOL_UP.ordinal();
        }
        if (mIsLink) {
            // Link mode first resets every button, then styles only the clicked one. Arrows and OK
            // also get the white circle background. The chosen key is then passed on through the
            // static instance.
            if (v instanceof ImageButton) {
                BldHelper.setViewsColorFiter(getContext(), mImgBtns);
                BldHelper.setViewsOnlyColorFiter(getContext(), mImgCenterBtns);
                mBtnOk.setBackgroundResource(R.drawable.selector_circle_blue_white);    // 需要重置一下背景
                mBtnOk.setColorFilter(ThemeManager.getColor(R.color.comm_white));
                BldHelper.setViewsStyle(getContext(), (ImageButton) v);
                if (mImgCenterBtns.contains(v) || v == mBtnOk) {
                    v.setBackgroundResource(R.drawable.selector_circle_white);
                }
                BldIrtRemoterFragment._instance.doSomeTask(mKeyId);
            }
        } else {
            if (mIsEditState) {
                // A key with no entry for this category is edited with an empty name.
                RemoterKey remoterKey = BldHelper.getRemoterKey(getActivity(), mCategory, mKeyId);
                String tvKeyName = "";
                if (remoterKey != null) {
                    tvKeyName = remoterKey.name;
                }
                BldHelper.onClickEditRemoterKey(this, mHandle, mCategory, mDevId, mKeyId, tvKeyName);
            } else {
                // The key goes out for remote mDevId on the host handle. Any non-zero return shows
                // the generic failure alert.
                if (McbBldIrtInfo.jniCtrlIrtKey(mHandle, mDevId, mKeyId) != 0) {
                    AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
                }
            }
        }
    }
}
