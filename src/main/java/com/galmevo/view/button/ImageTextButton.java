/*
 * A compound button that inflates a layout holding one ImageView and one TextView into this
 * RelativeLayout, then hands each setter straight to one of those two children. Setting an image
 * or text also makes that child visible, and the visibility setters let callers hide either part
 * on its own.
 */
package com.galmevo.view.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.R;

public class ImageTextButton extends RelativeLayout{
	private ImageView imgView;
	private TextView textView;

	public ImageTextButton(Context context) {
		this(context, (AttributeSet)null);
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing attachToRoot true places the inflated children under this view, which is what
		// lets the findViewById lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.bsvw_custom_text_img_button, this, true);
		imgView = (ImageView)findViewById(R.id.bsvw_txtimgbtn_imgview);
		textView = (TextView)findViewById(R.id.bsvw_txtimgbtn_textview);
		// Clickable and focusable so the layout takes touch and focus like a real button rather
		// than only passing them to its children.
		setClickable(true);
		setFocusable(true);
	}

	public void setImgResource(int rid) {
		imgView.setImageResource(rid);
		// Making the view visible here means an image hidden earlier through setImgVisible is
		// shown again once new content is set.
		imgView.setVisibility(View.VISIBLE);
	}

	public void setImgDrawable(Drawable drawable) {
		imgView.setImageDrawable(drawable);
		imgView.setVisibility(View.VISIBLE);
	}

	public void setImgPadding(int left, int top, int right, int bottom) {
		imgView.setPadding(left, top, right, bottom);
	}

	/**
	 * Expects one of View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setImgVisible(int visiblity) {
		imgView.setVisibility(visiblity);
	}

	public void setText(String text) {
		textView.setText(text);
		// Text that was hidden earlier through setTextVisible is shown again once new text is set.
		textView.setVisibility(View.VISIBLE);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTextSize(float size) {
		// TextView.setTextSize(float) reads the value as scaled pixels (sp), not raw pixels.
		textView.setTextSize(size);
	}

	public void setTextVisible(int visiblity) {
		textView.setVisibility(visiblity);
	}
}
