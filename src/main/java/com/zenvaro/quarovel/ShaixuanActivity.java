/*
 * Filter screen for a person search. Each time it resumes, it restores the last sex, age range,
 * zodiac and location from the shared preferences in MyQuarovel.mySp. The zodiac and location
 * buttons open their own picker screens, and the search button passes the current choices as
 * string extras to shaixuanResultActivity. Only sex and the two ages are written back, in onPause;
 * the "location2" and "xingzuo" keys are read here but never written. The sex choice lives in the
 * sex field, which the radio group listener updates, so that listener must be attached before
 * onResume restores a saved choice.
 */
package com.zenvaro.quarovel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvaro.bean.DiquButton;
import com.zenvaro.configs.MyQuarovel;
import com.jallerel.ui_spinner_baseadapter.LocationActivity;
import com.jallerel.ui_spinner_baseadapter.XingzuoActivity;
import com.umeng.analytics.MobclickAgent;

public class ShaixuanActivity extends Activity {
	private SharedPreferences mysp;
	private SharedPreferences.Editor myeditor;

	private ImageButton returnButton, zhaorenButton;
	private RadioGroup sexgroup;
	private RadioButton malebutton, femalebutton;
	private EditText minageedit, maxageedit;
	private DiquButton xingzuo_button, location_button;

	private String place, zodiac;
	private int sex = 0, min_age, max_age;

	private Intent myIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or the
		// window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaixuan);
		// initView runs before the first onResume, so the radio group listener is already in place
		// when the saved sex is restored.
		initView();
		mysp = MyQuarovel.mySp;
		myeditor = mysp.edit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Missing keys come back as empty strings, so a first visit shows empty age fields and no
		// checked sex.
		String location = mysp.getString("location2", "");
		String xingzuo = mysp.getString("xingzuo", "");
		String xingbie = mysp.getString("xingbie", "");
		String minage = mysp.getString("minage", "");
		String maxage = mysp.getString("maxage", "");
		place = location;
		zodiac = xingzuo;
		
		
		location_button.setContentText(location);
		xingzuo_button.setContentText(xingzuo);
		minageedit.setText(minage);
		maxageedit.setText(maxage);
		// A saved "1" checks male and "2" checks female, and checking a button makes the group
		// listener set sex to match. Any other value, such as "0" from a search with no sex
		// chosen, leaves both buttons unchecked and sex unchanged.
		if (xingbie.equalsIgnoreCase("1")) {
			malebutton.setChecked(true);
		} else if (xingbie.equalsIgnoreCase("2")) {
			femalebutton.setChecked(true);
		}
		
	}

	private void initView() {
		returnButton = (ImageButton) findViewById(R.id.return_btn);
		location_button = (DiquButton) findViewById(R.id.location_button);
		xingzuo_button = (DiquButton) findViewById(R.id.xingzuo_button);

		zhaorenButton = (ImageButton) findViewById(R.id.btn_save);
		sexgroup = (RadioGroup) findViewById(R.id.sexradio);

		minageedit = (EditText) findViewById(R.id.minageedit);
		maxageedit = (EditText) findViewById(R.id.maxageedit);
		malebutton = (RadioButton) findViewById(R.id.radioButton1);
		femalebutton = (RadioButton) findViewById(R.id.radioButton2);
		// Swaps the back button's background on press and release. Returning false leaves the
		// event unconsumed, so the click listener below still gets the click and finishes the
		// screen.
		returnButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 手指压下屏幕
					v.setBackgroundResource(R.drawable.btn_back_click);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 手指离开屏幕
					v.setBackgroundResource(R.drawable.btn_back);
				}
				return false;
			}
		});
		location_button.setTitleText(getString(R.string.diqu));
		xingzuo_button.setTitleText(getString(R.string.xingzuo));

		location_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(ShaixuanActivity.this,
						LocationActivity.class);
				// Tags the request with this screen's name under "fromActivity1".
				myIntent.putExtra("fromActivity1", "ShaixuanActivity");
				startActivity(myIntent);
			}
		});

		xingzuo_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(ShaixuanActivity.this,
						XingzuoActivity.class);
				startActivity(myIntent);
			}
		});

		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShaixuanActivity.this.finish();
			}
		});

		zhaorenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 开始找人
				myIntent = new Intent(ShaixuanActivity.this,
						shaixuanResultActivity.class);
				// sex goes as "0", "1" or "2", and the two ages go as the raw field text, which
				// may be empty.
				myIntent.putExtra("sex", sex + "");
				myIntent.putExtra("minage", minageedit.getText().toString());
				myIntent.putExtra("maxage", maxageedit.getText().toString());
				myIntent.putExtra("xingzuo", xingzuo_button.getContent());
				myIntent.putExtra("diqu", location_button.getContent());
				startActivity(myIntent);
				// Finishing removes the filter screen from the back stack, so going back from the
				// results skips it; onPause still runs and saves the choices.
				ShaixuanActivity.this.finish();
			}
		});

		sexgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkid) {
				// Any checked id other than the male button, including -1 when the group is
				// cleared, counts as female (2).
				if (checkid == R.id.radioButton1) {
					sex = 1;
				} else {
					sex = 2;
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// commit writes synchronously, so the saved values are in place before the next onResume
		// or the next screen reads them.
		SharedPreferences.Editor myedit = MyQuarovel.mySp.edit();
		myedit.putString("xingbie", "" + sex);
		myedit.putString("minage", minageedit.getText().toString());
		myedit.putString("maxage", maxageedit.getText().toString());
		myedit.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_shaixuan, menu);
		return true;
	}

}
