/*
 * Edits the user's profile, keeps every field as a string preference in MyQuarovel.mySp and
 * uploads them with "register". Each row edits one preference, through a text dialog, a list, a
 * date picker, LocationActivity or the image picker. Each local change calls showProfile to redraw
 * the rows from the preferences. The save button sends everything. Only a "200" reply sets the
 * registration status to 1, which FabuActivity checks before publishing.
 */
package com.zenvaro.quarovel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvaro.bean.ButtonLayout;
import com.zenvaro.bean.DiquButton;
import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.network.HttpUtil;
import com.zenvaro.view.BitmapUtil;
import com.jallerel.ui_spinner_baseadapter.LocationActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * The user's own profile: avatar, nick, sex, birthday, location and chat ids, kept in
 * MyQuarovel.mySp and sent to the server with "register". An accepted registration makes the
 * app count as registered.
 */
public class SettingActivity extends Activity {
	/**
	 * The request code that onActivityResult uses to recognise the image picker's answer.
	 */
	private static final int PICK_AVATAR = 1;
	private SharedPreferences mysp;
	private ImageView userAvatar;
	private ButtonLayout nickButton, sexButton, birthdayButton, weixinButton, momoButton, lineButton;
	private DiquButton locationButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shezhi);
		// This is the same preferences object that LocationActivity writes and that register()
		// reads.
		mysp = MyQuarovel.mySp;
		userAvatar = (ImageView) findViewById(R.id.userAvatar);
		// A non-null key turns the row into a text editor for that preference. Sex and birthday
		// pass null and get their own listeners below.
		nickButton = initButton(R.id.nick_button, R.string.nichen, "nick");
		sexButton = initButton(R.id.sex_button, R.string.xingbie, null);
		birthdayButton = initButton(R.id.birthday_button, R.string.shengri, null);
		weixinButton = initButton(R.id.weixin_button, R.string.weixinhao, "weixin");
		momoButton = initButton(R.id.momo_button, R.string.momohao, "momo");
		lineButton = initButton(R.id.line_button, R.string.LINE, "line");
		// The location row has no key. Its value is written by LocationActivity under "location"
		// and shows up when onResume redraws the profile.
		locationButton = (DiquButton) findViewById(R.id.location_button);
		locationButton.setTitleText(getString(R.string.diqu));
		locationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(SettingActivity.this, LocationActivity.class);
				// The only thing that matters about this value is that it is not
				// "ShaixuanActivity", so LocationActivity saves to "location".
				myIntent.putExtra("fromActivity1", "SettingActivity");
				startActivity(myIntent);
			}
		});
		userAvatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setType("image/*");
				// When no app can pick an image, startActivityForResult throws
				// ActivityNotFoundException, which is turned into a toast.
				try {
					startActivityForResult(pick, PICK_AVATAR);
				} catch (ActivityNotFoundException e) {
					showToast(getString(R.string.photoPickerNotFoundText));
				}
			}
		});
		sexButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(SettingActivity.this).setTitle(R.string.xingbie)
						.setItems(new String[] { "男", "女" }, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The list index is stored plus one: 男 (0) is saved as "1" and 女
								// (1) as "2". showProfile maps them back and shows any other value
								// as blank.
								save("sex", String.valueOf(which + 1));
							}
						}).show();
			}
		});
		birthdayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerDialog(SettingActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months start at 0, hence month + 1. The initial 1990, 0, 1
						// would save as "1990-01-01". The dialog always opens on that date, not on
						// the saved one.
						save("birthday", String.format("%04d-%02d-%02d", year, month + 1, day));
					}
				}, 1990, 0, 1).show();
			}
		});
		findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, ShareActivity.class));
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				register();
			}
		});
	}

	/** A row with its title; a row with a key edits that preference in a text dialog. */
	private ButtonLayout initButton(int id, final int title, final String key) {
		// The view with this id must be a ButtonLayout, or the cast throws.
		final ButtonLayout button = (ButtonLayout) findViewById(id);
		button.setTitleText(getString(title));
		if (key != null) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final EditText edit = new EditText(SettingActivity.this);
					// The dialog starts with the current value. OK saves the trimmed text, and 取消
					// writes nothing.
					edit.setText(mysp.getString(key, ""));
					new AlertDialog.Builder(SettingActivity.this).setTitle(title)
							.setView(edit)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									save(key, edit.getText().toString().trim());
								}
							}).setNegativeButton("取消", null).show();
				}
			});
		}
		return button;
	}

	private void save(String key, String value) {
		mysp.edit().putString(key, value).commit();
		// Every row is redrawn after each save, not just the one that changed.
		showProfile();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The profile is redrawn on every resume, so a place picked in LocationActivity is shown
		// when the user returns.
		showProfile();
	}

	private void showProfile() {
		String sex = mysp.getString("sex", "");
		nickButton.setContentText(mysp.getString("nick", ""));
		sexButton.setContentText(sex.equals("1") ? "男" : sex.equals("2") ? "女" : "");
		birthdayButton.setContentText(mysp.getString("birthday", ""));
		locationButton.setContentText(mysp.getString("location", ""));
		weixinButton.setContentText(mysp.getString("weixin", ""));
		momoButton.setContentText(mysp.getString("momo", ""));
		lineButton.setContentText(mysp.getString("line", ""));
		File avatar = avatarFile();
		if (avatar.exists()) {
			// The stored avatar file is decoded and passed to drawRoundBitmap with 5. The default
			// drawable is shown only when the file does not exist.
			userAvatar.setImageBitmap(BitmapUtil.drawRoundBitmap(
					BitmapFactory.decodeFile(avatar.getPath()), 5));
		} else {
			userAvatar.setImageResource(R.drawable.user_avatar_default);
		}
	}

	private File avatarFile() {
		return new File(getFilesDir(), "avatar.jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that carries a content Uri is copied. A cancel leaves the current
		// avatar unchanged.
		if (requestCode == PICK_AVATAR && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// Each pick overwrites the same avatar.jpg in the app's files directory.
				OutputStream out = new FileOutputStream(avatarFile());
				byte[] buffer = new byte[8192];
				// The image is copied in 8 KB chunks until read returns -1 at the end of the
				// stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				showToast("读取图片失败");
			}
			// The rows are redrawn whether or not the copy succeeded.
			showProfile();
		}
	}

	/**
	 * Sends every profile field as stored, with "" for any field never set, together with the
	 * device id. The avatar goes as a file part only when it exists.
	 */
	private void register() {
		RequestParams params = new RequestParams();
		params.put("cmd", "register");
		params.put("fid", MyQuarovel.getIMEI());
		params.put("nick", mysp.getString("nick", ""));
		params.put("sex", mysp.getString("sex", ""));
		params.put("birthday", mysp.getString("birthday", ""));
		params.put("location", mysp.getString("location", ""));
		params.put("weixin", mysp.getString("weixin", ""));
		params.put("momo", mysp.getString("momo", ""));
		params.put("line", mysp.getString("line", ""));
		try {
			if (avatarFile().exists()) {
				// Putting a File can throw FileNotFoundException. The catch lets the registration
				// go ahead without the avatar.
				params.put("avatar", avatarFile());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.post(params, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject jsonobject) {
				super.onSuccess(jsonobject);
				// Only an accepted reply marks the app as registered. Any other code leaves the
				// status as it was and shows a toast asking for nick, sex and birthday.
				if ("200".equals(jsonobject.optString("code"))) {
					MyQuarovel.setregisterstatus(1);
					showToast("保存成功");
					Intent myIntent = new Intent(SettingActivity.this, MainTabActivity.class);
					// The extra tells MainTabActivity that it was opened after a successful save
					// from this screen.
					myIntent.putExtra("fromActivity", "SettingActivity");
					startActivity(myIntent);
				} else {
					showToast("请填好昵称、性别和生日");
				}
			}

			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				showToast("失败了，等会再试试，或者检查一下网络");
			}
		});
	}

	private void showToast(String text) {
		Toast mytoast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		mytoast.setGravity(Gravity.CENTER, 0, 0);
		mytoast.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
