package com.zenvaro.bean;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ButtonLayout for a picked value (a region, a zodiac sign) that hands the value back.
 */
public class DiquButton extends ButtonLayout {
	public DiquButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getContent() {
		return content.getText().toString();
	}
}
