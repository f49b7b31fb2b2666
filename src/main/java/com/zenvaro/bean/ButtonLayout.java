/*
 * A clickable row view that inflates the settingbutton layout into itself. It fills a title
 * TextView and a content TextView, and setters change their text.
 */
package com.zenvaro.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvaro.quarovel.R;

/**
 * A tappable row with a title on the left and its content on the right.
 */
public class ButtonLayout extends LinearLayout {
	private TextView title;
	/**
	 * This field is protected so that DiquButton can read the shown text back.
	 */
	protected TextView content;

	public ButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.settingbutton, this, true);
		title = (TextView) findViewById(R.id.buttontext1);
		content = (TextView) findViewById(R.id.buttontext2);
		setClickable(true);
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	public void setContentText(String text) {
		content.setText(text);
	}
}
