/*
 * Static helpers for the infrared remoter screens. They turn a category byte (2, 3, 4, 5 or -1)
 * and a key id into an icon, a label, a category picture and name, or a volume-key check, and they
 * restyle ImageButtons with background selectors, colour filters and touch feedback. isVoiceBtn
 * compares the key id to ClibIrtvConst enum ordinals, while getRemoterKey uses the same id as an
 * index into the per-category image tables and string arrays, so both rely on one key order per
 * category. The only shared state is the four public static image tables; they are not final, so a
 * write to one changes what every later getRemoterKey call returns. onClickEditRemoterKey ties a
 * key to the relearn page through a strip dialog.
 */
package com.galmevo.mcbbldirt.helper;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.ui.data.RemoterKey;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtLearnWaitFragment;
import com.galmevo.view.button.FreeTintImageButton;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class BldHelper {
    public final static int VOICE_KEY_DURATION_MS = 500;
    public final static int REQUEST_CODE_BLD_IRT = 247;

    // 红外遥控器请求码
    public final static String BUNDLE_KEY_REQUEST_CODE = "request_code";
    /**
     * Bundle keys are matched by exact string, so a value changed here only reaches readers that
     * take it from these constants rather than from a literal.
     */
    public final static String BUNDLE_KEY_DEV_ID = "dev_id";
    public final static String BUNDLE_KEY_DEV_NAME = "dev_name";
    public final static String BUNDLE_KEY_CHANNEL_ID = "channel_id";
    public final static String BUNDLE_KEY_CHANNEL_NAME = "channel_name";
    public final static String BUNDLE_KEY_CHANNEL_VAULE = "channel_value";
    public final static String BUNDLE_KEY_REMOTER_STATE = "is_edit";
    public final static String BUNDLE_KEY_TYPE = "type";
    public static final String BUNDLE_KEY_KEY_ID = "key_id";
    public static final String BUNDLE_KEY_ACTION = "action";

    public final static String BUNDLE_KEY_KEY_NAME = "key_name";

    public final static String BUNDLE_KEY_SN = "dev_sn";
    public final static String BUNDLE_KEY_IS_LNK = "is_lnk";
    public final static String BUNDLE_KEY_BRAND = "brand";

    public final static String BUNDLE_KEY_VIR_SN = "hotel_vir_dev_sn";
    public final static String BUNDLE_KEY_VIR_DURATION = "hotel_vir_dev_duration";


    public final static String KEY_UI_INDEX_CONFIG = "k.ui_index.config";
    public final static String KEY_UI_TYPE_CONFIG = "k.ui_type.config";
    public final static String KEY_UI_TYPE_LIST = "k.ui_type.list";

    /**
     * Reports whether a key id is the volume-up or volume-down key of its category by comparing it
     * to the ordinal of the matching enum constant; for example, type 2 with key equal to
     * TvKey.IV_KEY_VOL_DOWN.ordinal() gives true.
     */
    public static boolean isVoiceBtn(byte type, int key){
        boolean b = false;
        // Each category compares against its own enum, because the ordinals differ between them:
        // the box table has no mute entry, so its volume keys sit one slot earlier than in the TV
        // table.
        switch (type){
            case 2:
                b = (key == ClibIrtvConst.TvKey.IV_KEY_VOL_UP.ordinal() || key == ClibIrtvConst.TvKey.IV_KEY_VOL_DOWN.ordinal());
                break;
            case 3:
                b = (key == ClibIrtvConst.StbKey.STB_KEY_VOL_UP.ordinal() || key == ClibIrtvConst.StbKey.STB_KEY_VOL_DOWN.ordinal());
                break;
            case 4:
                b = (key == ClibIrtvConst.BoxKey.BOX_KEY_VOL_UP.ordinal() || key == ClibIrtvConst.BoxKey.BOX_KEY_VOL_DOWN.ordinal());
                break;
            case 5:
                b = (key == ClibIrtvConst.IptvKey.IPTV_KEY_VOL_UP.ordinal() || key == ClibIrtvConst.IptvKey.IPTV_KEY_VOL_DOWN.ordinal());
                break;
            // Category -1 and any unknown type fall here, so they never count as volume keys
            // whatever the key id.
            default:
                b = false;
        }
        return b;
    }


    /**
     * Gives each button the white selector background and the main theme tint, with a switch to
     * white while pressed.
     */
    public static void setViewsStyle(final Context context, final ImageButton ...imageViews){
        for (final ImageButton v : imageViews){
            v.setBackgroundResource(R.drawable.selector_bld_btn_white_white30);
            // FreeTintImageButton takes a colour state list that handles pressed states by itself,
            // so it needs no touch listener; plain ImageButtons get a fixed filter plus the
            // listener below.
            if (v instanceof FreeTintImageButton){
                ((FreeTintImageButton)v).setCustomTintColorList(ThemeManager.getColorStateList(R.color.selector_text_main_to_white));
            } else {
                v.setColorFilter(ThemeManager.getColor(R.color.comm_main));
                // setOnTouchListener replaces any touch listener set on the button before, so
                // calling this after another styling helper overrides that helper's press
                // feedback.
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // -1 as an ARGB colour int is opaque white, so the icon turns
                                // white while the finger is down or moving.
                                v.setColorFilter(-1);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                v.setColorFilter(-1);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                // UP and CANCEL both restore the main colour, so a press that
                                // slides off the button or is taken over by a parent does not
                                // leave the icon white.
                                v.setColorFilter(ThemeManager.getColor(R.color.comm_main));
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the button's own pressed
                        // state and click handling still run after the colour swap.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * The inverse of setViewsStyle on a blue circle background: the icon is white at rest and
     * takes the main theme colour while pressed.
     */
    public static void setViewBlueStyle(final ImageButton ...imageViews){
        for (final ImageButton v : imageViews){
            v.setBackgroundResource(R.drawable.selector_circle_blue_white);
            if (v instanceof FreeTintImageButton){
                ((FreeTintImageButton)v).setCustomTintColorList(ThemeManager.getColorStateList(R.color.selector_text_white_to_main));
            } else {
                v.setColorFilter(-1);
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setColorFilter(ThemeManager.getColor(R.color.comm_main));
                                break;
                            case MotionEvent.ACTION_MOVE:
                                v.setColorFilter(ThemeManager.getColor(R.color.comm_main));
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                v.setColorFilter(-1);
                                break;
                        }
                        return false;
                    }
                });
            }
        }
    }


    /**
     * Sets only the icon colour, main at rest and 60% white while pressed; the background is left
     * unchanged.
     */
    public static void setViewsColor(final Context context, final ImageButton ...imageViews){
        for (final ImageButton v : imageViews){
            if (v instanceof FreeTintImageButton){
                ((FreeTintImageButton)v).setCustomTintColorList(ThemeManager.getColorStateList(R.color.selector_text_main_to_white60));
            } else {
                // Colours on this path come from the passed Context's resources rather than from
                // ThemeManager, so they may not follow a theme switch the way the other helpers
                // do.
                v.setColorFilter(context.getResources().getColor(R.color.comm_main));
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setColorFilter(context.getResources().getColor(R.color.comm_white_60));
                                break;
                            case MotionEvent.ACTION_MOVE:
                                v.setColorFilter(context.getResources().getColor(R.color.comm_white_60));
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                v.setColorFilter(context.getResources().getColor(R.color.comm_main));
                                break;
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Same pattern as setViewsColor, but white at rest and 60% white while pressed, again read
     * from the Context's resources.
     */
    public static void setViewsWhiteColor(final Context context, final ImageButton ...imageViews){
        for (final ImageButton v : imageViews){
            if (v instanceof FreeTintImageButton){
                ((FreeTintImageButton)v).setCustomTintColorList(ThemeManager.getColorStateList(R.color.selector_text_white_to_white60));
            } else {
                v.setColorFilter(context.getResources().getColor(R.color.comm_white));
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setColorFilter(context.getResources().getColor(R.color.comm_white_60));
                                break;
                            case MotionEvent.ACTION_MOVE:
                                v.setColorFilter(context.getResources().getColor(R.color.comm_white_60));
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                v.setColorFilter(context.getResources().getColor(R.color.comm_white));
                                break;
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Applies a white filter and the white30 selector background to every button in the list,
     * adding no touch listener; an empty list does nothing.
     */
    public static void setViewsColorFiter(final Context context, List<ImageButton> vwList){
        for (ImageButton imgBtn : vwList) {
            imgBtn.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            imgBtn.setBackgroundResource(R.drawable.selector_bld_btn_white30);
        }
    }

    /**
     * Like setViewsColorFiter but without a background.
     */
    public static void setViewsOnlyColorFiter(final Context context, List<ImageButton> vwList){
        for (ImageButton imgBtn : vwList) {
            imgBtn.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            // Resource id 0 removes the background drawable.
            imgBtn.setBackgroundResource(0);
        }
    }

    /**
     * Gives every view the same width and height in pixels or as a layout-params constant. It
     * edits each view's current params object in place, so each view must already have layout
     * params.
     */
    public static void setLayoutParams(int width, int height, final View... args) {
        for (View v : args) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.height = height;
            lp.width = width;
            // Assigning the params back makes the view request a new layout; changing the fields
            // alone would not trigger one.
            v.setLayoutParams(lp);
        }
    }

    /**
     * Icons for category 2, indexed by key id in getRemoterKey. The 25 entries follow the key
     * order in the trailing comments, so inserting or removing an entry shifts the icon of every
     * later key.
     */
    public static int[] TvImgRid = new int[] {
        R.drawable.bld_btn_power,                //IV_KEY_ON
        R.drawable.bld_btn_power,                //IV_KEY_OFF
        R.drawable.bld_btn_mute,                 //IV_KEY_MUTE
        R.drawable.bld_btn_up,                   //IV_KEY_UP
        R.drawable.bld_btn_down,                 //IV_KEY_DOWN
        R.drawable.bld_btn_left,                 //IV_KEY_LEFT
        R.drawable.bld_btn_right,                //IV_KEY_RIGHT
        R.drawable.bld_key_broad_ok,                   //IV_KEY_ENTER
        R.drawable.bld_btn_voice_plus,           //IV_KEY_VOL_UP
        R.drawable.bld_btn_voice_minus,           //IV_KEY_VOL_DOWN
        R.drawable.bld_btn_back,                 //IV_KEY_BACK
        R.drawable.bld_btn_usb,                  //IV_KEY_USB
        R.drawable.bld_btn_menu,                 //IV_KEY_MENU
        R.drawable.bld_btn_home,                 //IV_KEY_HOME
        R.drawable.bld_btn_power,                //IV_KEY_POWER
        R.drawable.bld_btn_0,                    //IV_KEY_0
        R.drawable.bld_btn_1,                    //IV_KEY_1
        R.drawable.bld_btn_2,                    //IV_KEY_2
        R.drawable.bld_btn_3,                    //IV_KEY_3
        R.drawable.bld_btn_4,                    //IV_KEY_4
        R.drawable.bld_btn_5,                    //IV_KEY_5
        R.drawable.bld_btn_6,                    //IV_KEY_6
        R.drawable.bld_btn_7,                    //IV_KEY_7
        R.drawable.bld_btn_8,                    //IV_KEY_8
        R.drawable.bld_btn_9,                    //IV_KEY_9
    };

    /**
     * Icons for category 3, 25 entries. Slots 13 and 14 hold the page-up and page-down icons where
     * the TV table has home and power.
     */
    public static int[] StbImgRid = new int[] {
        R.drawable.bld_btn_power,                //STB_KEY_ON,       //开机
        R.drawable.bld_btn_power,                //STB_KEY_OFF,      //关机
        R.drawable.bld_btn_mute,                 //STB_KEY_MUTE,     //静音
        R.drawable.bld_btn_up,                   //STB_KEY_UP,       //上
        R.drawable.bld_btn_down,                 //STB_KEY_DOWN,     //下
        R.drawable.bld_btn_left,                 //STB_KEY_LEFT,     //左
        R.drawable.bld_btn_right,                //STB_KEY_RIGHT,    //右
        R.drawable.bld_key_broad_ok,                   //STB_KEY_ENTER,    //确定
        R.drawable.bld_btn_voice_plus,           //STB_KEY_VOL_UP,   //音量+
        R.drawable.bld_btn_voice_minus,           //STB_KEY_VOL_DOWN, //音量-
        R.drawable.bld_btn_back,                 //STB_KEY_BACK,     //返回
        R.drawable.bld_btn_usb,                  //STB_KEY_USB,      //USB
        R.drawable.bld_btn_menu,                 //STB_KEY_MENU,     //菜单
        R.drawable.bld_btn_page_last,                 //STB_KEY_P_UP,     //上一页
        R.drawable.bld_btn_page_next,                 //STB_KEY_P_DOWN,   //下一页
        R.drawable.bld_btn_0,                    //STB_KEY_0,
        R.drawable.bld_btn_1,                    //STB_KEY_1,
        R.drawable.bld_btn_2,                    //STB_KEY_2,
        R.drawable.bld_btn_3,                    //STB_KEY_3,
        R.drawable.bld_btn_4,                    //STB_KEY_4,
        R.drawable.bld_btn_5,                    //STB_KEY_5,
        R.drawable.bld_btn_6,                    //STB_KEY_6,
        R.drawable.bld_btn_7,                    //STB_KEY_7,
        R.drawable.bld_btn_8,                    //STB_KEY_8,
        R.drawable.bld_btn_9,                    //STB_KEY_9,
    };

    /**
     * Icons for category 4: 22 entries and no mute slot. For example, key id 7 maps to the
     * volume-plus icon here but to the volume-plus icon at 8 in the TV table.
     */
    public static int[] BoxImgRid = new int[] {
        R.drawable.bld_btn_power,               //BOX_KEY_POWER,    //开机
        R.drawable.bld_btn_power,               //BOX_KEY_OFF,      //关机
        R.drawable.bld_btn_up,                  //BOX_KEY_UP,       //上
        R.drawable.bld_btn_down,                //BOX_KEY_DOWN,     //下
        R.drawable.bld_btn_left,                //BOX_KEY_LEFT,     //左
        R.drawable.bld_btn_right,               //BOX_KEY_RIGHT,    //右
        R.drawable.bld_key_broad_ok,                  //BOX_KEY_OK,       //确定
        R.drawable.bld_btn_voice_plus,          //BOX_KEY_VOL_UP,   //音量+
        R.drawable.bld_btn_voice_minus,          //BOX_KEY_VOL_DOWN, //音量-
        R.drawable.bld_btn_back,                //BOX_KEY_BACK,     //返回
        R.drawable.bld_btn_menu,                //BOX_KEY_MENU,     //菜单
        R.drawable.bld_btn_home,                //BOX_KEY_HOME,     //HOME
        R.drawable.bld_btn_0,                   //BOX_KEY_0,
        R.drawable.bld_btn_1,                   //BOX_KEY_1,
        R.drawable.bld_btn_2,                   //BOX_KEY_2,
        R.drawable.bld_btn_3,                   //BOX_KEY_3,
        R.drawable.bld_btn_4,                   //BOX_KEY_4,
        R.drawable.bld_btn_5,                   //BOX_KEY_5,
        R.drawable.bld_btn_6,                   //BOX_KEY_6,
        R.drawable.bld_btn_7,                   //BOX_KEY_7,
        R.drawable.bld_btn_8,                   //BOX_KEY_8,
        R.drawable.bld_btn_9,                   //BOX_KEY_9,
    };
    /**
     * Icons for category 5, 25 entries in the same layout as the set-top box table, including the
     * page icons at 13 and 14.
     */
    public static int[] IptvImgRid = new int[] {
         R.drawable.bld_btn_power,                           //IPTV_KEY_POWER,     //开机
         R.drawable.bld_btn_power,                           //IPTV_KEY_OFF,       //关机
         R.drawable.bld_btn_mute,                            //IPTV_KEY_MUTE,      //静音
         R.drawable.bld_btn_up,                              //IPTV_KEY_UP,        //上
         R.drawable.bld_btn_down,                            //IPTV_KEY_DOWN,      //下
         R.drawable.bld_btn_left,                            //IPTV_KEY_LEFT,      //左
         R.drawable.bld_btn_right,                           //IPTV_KEY_RIGHT,     //右
         R.drawable.bld_key_broad_ok,                              //IPTV_KEY_OK,        //确定
         R.drawable.bld_btn_voice_plus,                      //IPTV_KEY_VOL_UP,    //音量+
         R.drawable.bld_btn_voice_minus,                       //IPTV_KEY_VOL_DOWN,  //音量-
         R.drawable.bld_btn_back,                            //IPTV_KEY_BACK,     //返回
         R.drawable.bld_btn_usb,                             //IPTV_KEY_USB,       //USB
         R.drawable.bld_btn_menu,                            //IPTV_KEY_MENU,      //菜单
         R.drawable.bld_btn_page_last,                       //IPTV_KEY_LAST_PAGE, //上一页
         R.drawable.bld_btn_page_next,                       //IPTV_KEY_NEXT_PAGE, //下一页
         R.drawable.bld_btn_0,                               //IPTV_KEY_0,
         R.drawable.bld_btn_1,                               //IPTV_KEY_1,
         R.drawable.bld_btn_2,                               //IPTV_KEY_2,
         R.drawable.bld_btn_3,                               //IPTV_KEY_3,
         R.drawable.bld_btn_4,                               //IPTV_KEY_4,
         R.drawable.bld_btn_5,                               //IPTV_KEY_5,
         R.drawable.bld_btn_6,                               //IPTV_KEY_6,
         R.drawable.bld_btn_7,                               //IPTV_KEY_7,
         R.drawable.bld_btn_8,                               //IPTV_KEY_8,
         R.drawable.bld_btn_9,                               //IPTV_KEY_9,
    };

    /**
     * Collects the given buttons into a new ArrayList in argument order, ready for the list-taking
     * colour helpers; no arguments give an empty list.
     */
    public static List<ImageButton> addImgButton(ImageButton ...imgBtns){
        List<ImageButton> list = new ArrayList<>();
        for (ImageButton b : imgBtns) {
            list.add(b);
        }
        return list;
    }


    /**
     * Opens a strip dialog for one learned key. Choosing the relearn item opens the learn-wait
     * page for that handle, user and key.
     */
    public static void onClickEditRemoterKey(final Fragment fragment, final int handle, final byte category, final byte user_id, final byte key_id, final String key_name){
        StripDialogFragment f = DialogFactory.buildStripDialog(null,
                new String[]{ThemeManager.getString(R.string.irrt_key_relearn)},
                new int[]{ThemeManager.getColor(R.color.bsvw_strip_text)});

        // The cancel button lets the dialog close without any action.
        f.setShowCancel(true);
        f.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // Items are told apart by comparing the clicked text to the localized string, so
                // the strings passed to buildStripDialog above must be the same ones compared
                // here.
                if (ThemeManager.getString(R.string.irrt_key_relearn).equals(item)) {
                    // key_id is a signed byte widened to short, so ids from 128 up arrive as
                    // negative values.
                    BldIrtLearnWaitFragment.showThisPage(fragment.getContext(), handle, user_id, (short)key_id, key_name);
                }
                else if (ThemeManager.getString(com.galmevo.mcbgw.R.string.bsvw_comm_delete).equals(item)) {
                    // Text equal to the shared delete string removes the key natively through
                    // McbBldIrtInfo.
                    McbBldIrtInfo.jniDeleteIrtKey(handle, user_id, key_id);

                }
            }
        });
        // Shows the dialog from the fragment that requested it; listener callbacks capture that
        // fragment to reach its Context later.
        f.show(fragment);
    }

    /**
     * Picks the category picture; for example, 4 gives bld_type_box and -1 gives bld_type_diy.
     */
    public static int getRemoterImgIdByCategory(byte category_id){
        int img_rid = R.drawable.bld_type_tv;
        switch (category_id){
            case 2:
                img_rid = R.drawable.bld_type_tv;
                break;
            case 3:
                img_rid = R.drawable.bld_type_stb;
                break;
            case 4:
                img_rid = R.drawable.bld_type_box;
                break;
            case 5:
                img_rid = R.drawable.bld_type_iptv;
                break;
            case -1:
                img_rid = R.drawable.bld_type_diy;
                break;
            // Unknown categories fall back to the TV picture, so this never returns an unset id;
            // for example, 7 gives bld_type_tv.
            default:
                img_rid = R.drawable.bld_type_tv;
                break;
        }

        return img_rid;
    }

    /**
     * Mirrors getRemoterImgIdByCategory for the category name, read from the Context's resources,
     * with the same fallback to the TV name for unknown ids.
     */
    public static String getRemoterCategoryDesc(Context context, byte category_id){
        Resources res = context.getResources();
        String s = res.getString(R.string.bldirt_type_tv);
        switch (category_id){
            case 2:
                s = res.getString(R.string.bldirt_type_tv);
                break;
            case 3:
                s = res.getString(R.string.bldirt_type_stb);
                break;
            case 4:
                s = res.getString(R.string.bldirt_type_box);
                break;
            case 5:
                s = res.getString(R.string.bldirt_type_iptv);
                break;
            case -1:
                s = res.getString(R.string.bldirt_type_diy);
                break;
            default:
                s = res.getString(R.string.bldirt_type_tv);
                break;
        }
        return s;
    }



    /**
     * Builds a RemoterKey that always carries the given category and key id. Image and name are
     * filled only when the category is known and the id falls inside the arrays; otherwise they
     * keep RemoterKey's defaults.
     */
    public static RemoterKey getRemoterKey(Context context, byte category_id, byte key_id){
        RemoterKey rk = new RemoterKey();
        rk.category_id = category_id;
        rk.key_id = key_id;

        switch (category_id){
            case 2: {
                // Bound check against the table length; for example, category 2 with key id 30
                // exceeds the 25 TV icons, so ImgRid stays unset, while key id 8 gives the
                // volume-plus icon.
                if (TvImgRid.length > key_id) {
                    rk.ImgRid = TvImgRid[key_id];
                }

                // Key names come from a localized string array checked separately from the icon
                // table, so a key can get a name without an icon, or an icon without a name, when
                // the two lengths differ.
                String[] keyArr = ThemeManager.getStringArray(R.array.bld_remoter_tv_keys);
                if (keyArr.length > key_id) {
                    rk.name = keyArr[key_id];
                }
            }
                break;

            case 3: {
                if (StbImgRid.length > key_id) {
                    rk.ImgRid = StbImgRid[key_id];
                }

                String[] keyArr = ThemeManager.getStringArray(R.array.bld_remoter_stb_keys);
                if (keyArr.length > key_id) {
                    rk.name = keyArr[key_id];
                }
            }
                break;

            case 4: {
                if (BoxImgRid.length > key_id) {
                    rk.ImgRid = BoxImgRid[key_id];
                }

                String[] keyArr = ThemeManager.getStringArray(R.array.bld_remoter_box_keys);
                if (keyArr.length > key_id) {
                    rk.name = keyArr[key_id];
                }
            }
                break;
            // The IPTV case declares keyArr without braces, so the name is scoped to the whole
            // switch; adding another case that declares keyArr would clash with it.
            case 5:
                if (IptvImgRid.length > key_id) {
                    rk.ImgRid = IptvImgRid[key_id];
                }

                String[] keyArr = ThemeManager.getStringArray(R.array.bld_remoter_iptv_keys);
                if (keyArr.length > key_id) {
                    rk.name = keyArr[key_id];
                }
                break;

            case -1:{
                // Category -1 has no table: the name is the category string followed by the key
                // id, for example key id 3 gives that string plus "3", and no image is set.
                rk.name = ThemeManager.getString(R.string.bldirt_type_diy) + key_id;
            }
                break;

            // Unknown categories return the RemoterKey with only category and key id filled.
            default:
                break;
        }

        return rk;
    }

    // Set-top box and IPTV remoters use the newer key layout
    public static boolean isNewIPTV(byte category) {
        // Returns true for categories 3 and 5 only, the two whose image tables carry page-up and
        // page-down icons in slots 13 and 14.
        if (category == 3 ||
                category == 5) {
            return true;
        }
        return false;
    }
}
