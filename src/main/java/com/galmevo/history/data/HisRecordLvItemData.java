/*
 * Holds the display fields of one history list row: description, type icon, type text and a
 * formatted clock time. A color chosen through setColorType picks two drawables from the same enum
 * value. One is a hollow circle written straight into itemTypeDrawable. The other is a filled
 * round shape that getColorTypeRid looks up on demand from the stored choice.
 */
package com.galmevo.history.data;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;

import com.galmevo.history.R;
import com.galmevo.wukit.tools.system.SysUtils;

public final class HisRecordLvItemData {
    /**
     * Key string exposed for entries in itemExtras; nothing in this class reads or writes it.
     */
    public static final String KEY_ITEM_EXTRA = "k.his.extra";
    public SpannableString itemDesc = null;
    @DrawableRes
    public int itemTypeDrawable = 0;
    @Deprecated
    @ColorInt
    public int itemTypeColor = 0;
    public String itemTypeDesc = null;
    public SpannableString itemTimeStamp = null;
    public boolean itemTimeUnSync = false;
    @DrawableRes
    public int iconRid = 0;
    @ColorInt
    public int iconTint = -1;
    public Bundle itemExtras = null;
    /**
     * Last color passed to setColorType; while it is null, getColorTypeRid returns the gray round
     * shape.
     */
    private DrawableColor mColorType;
    /**
     * Formats the timestamp with the HH:mm:ss pattern through SysUtils and flags the row as
     * unsynced when the value is below zero. The text is still built from the negative value.
     */
    public HisRecordLvItemData(int timestamp) {
        itemTimeUnSync = timestamp < 0;
        itemTimeStamp = new SpannableString(SysUtils.Time.getFormatTime("HH:mm:ss", timestamp));
    }

    /**
     * type must not be null: getDrawableId switches on it, and a switch on a null enum throws
     * NullPointerException.
     */
    public void setColorType(DrawableColor type) {
        mColorType = type;
        itemTypeDrawable = getDrawableId(type);
    }

    /**
     * Falls back to the gray round shape when no color was set or the mapping gives 0; with no
     * call to setColorType the result is hsry_shape_round_gray.
     */
    public int getColorTypeRid() {
        int rid = mColorType != null ? getHomeDrawableRid(mColorType) : 0;
        return rid == 0 ? R.drawable.hsry_shape_round_gray : rid;
    }

    /**
     * Several colors share one round shape: RED and LIGHT_RED use red, BLUE and DEEP_BLUE use
     * blue, GREEN pairs with LIGHT_GREEN and YELLOW with LIGHT_YELLOW, and BLACK uses the gray
     * shape. A value with no case returns 0, which getColorTypeRid turns into gray.
     */
    @DrawableRes
    private int getHomeDrawableRid(DrawableColor type) {
        int rid = 0;
        switch (type) {
            case RED:
            case LIGHT_RED:
                rid = R.drawable.hsry_shape_round_red;
                break;
            case BLUE:
            case DEEP_BLUE:
                rid = R.drawable.hsry_shape_round_blue;
                break;
            case ORANGE:
                rid = R.drawable.hsry_shape_round_orange;
                break;
            case BROWN:
                rid = R.drawable.hsry_shape_round_brown;
                break;
            case BLACK:
                rid = R.drawable.hsry_shape_round_gray;
                break;
            case WHITE:
                rid = R.drawable.hsry_shape_round_white;
                break;
            case GREEN:
            case LIGHT_GREEN:
                rid = R.drawable.hsry_shape_round_green;
                break;
            case VIOLET:
                rid = R.drawable.hsry_shape_round_violet;
                break;
            case YELLOW:
            case LIGHT_YELLOW:
                rid = R.drawable.hsry_shape_round_yellow;
                break;
            default:
                break;
        }

        return rid;
    }

    /**
     * Unlike the round mapping, each color has its own hollow circle, and a value with no case
     * falls back to violet rather than 0.
     */
    @DrawableRes

    private static int getDrawableId(DrawableColor type) {
        int drawableId;

        switch (type) {
            case RED:
                drawableId = R.drawable.hsry_shape_circle_hollow_red_color;
                break;
            case BLUE:
                drawableId = R.drawable.hsry_shape_circle_hollow_blue_color;
                break;
            case DEEP_BLUE:
                drawableId = R.drawable.hsry_shape_circle_hollow_deep_blue_color;
                break;
            case VIOLET:
                drawableId = R.drawable.hsry_shape_circle_hollow_violet_color;
                break;
            case LIGHT_RED:
                drawableId = R.drawable.hsry_shape_circle_hollow_light_red_color;
                break;
            case YELLOW:
                drawableId = R.drawable.hsry_shape_circle_hollow_yellow_color;
                break;
            case LIGHT_YELLOW:
                drawableId = R.drawable.hsry_shape_circle_hollow_light_yellow_color;
                break;
            case BROWN:
                drawableId = R.drawable.hsry_shape_circle_hollow_brown_color;
                break;
            case GREEN:
                drawableId = R.drawable.hsry_shape_circle_hollow_green_color;
                break;
            case LIGHT_GREEN:
                drawableId = R.drawable.hsry_shape_circle_hollow_light_green_color;
                break;
            case BLACK:
                drawableId = R.drawable.hsry_shape_circle_hollow_black_color;
                break;
            case WHITE:
                drawableId = R.drawable.hsry_shape_circle_hollow_white_color;
                break;
            case ORANGE:
                drawableId = R.drawable.hsry_shape_circle_hollow_orange_color;
                break;
            default:
                drawableId = R.drawable.hsry_shape_circle_hollow_violet_color;
                break;
        }
        return drawableId;
    }

    /**
     * Both drawable mappings switch on these values; a new value needs a case in each switch, or
     * it gets violet from getDrawableId and gray from getColorTypeRid.
     */
    public enum DrawableColor {
        VIOLET,
        RED,
        BLUE,
        DEEP_BLUE,
        LIGHT_RED,
        YELLOW,
        LIGHT_YELLOW,
        BROWN,
        GREEN,
        LIGHT_GREEN,
        BLACK,
        WHITE,
        ORANGE;

        private DrawableColor() {
        }
    }
}
