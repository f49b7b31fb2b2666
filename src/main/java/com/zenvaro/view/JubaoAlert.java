package com.zenvaro.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A menu dialog: a title, one row per item, and a closing button. The chosen row's index goes to
 * the listener.
 */
public class JubaoAlert {
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/** exit is the closing button's text; null gives "取消". */
	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		return new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDo.onClick(which);
					}
				}).setNegativeButton(exit == null ? "取消" : exit, null).show();
	}
}
