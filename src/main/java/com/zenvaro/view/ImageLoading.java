package com.zenvaro.view;

import android.app.Dialog;
import android.content.Context;

import com.zenvaro.quarovel.R;

/**
 * The small spinner dialog shown while a big avatar loads.
 */
public class ImageLoading extends Dialog {
	public ImageLoading(Context context) {
		super(context, R.style.ImageloadingDialogStyle);
		setContentView(R.layout.dialog_imageloading);
	}
}
