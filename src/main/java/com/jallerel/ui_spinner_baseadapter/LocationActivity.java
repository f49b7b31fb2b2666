/*
 * Lets the user pick a province and then one of its cities, and saves the choice as a preference
 * before closing. Each change of province reloads the city spinner from the matching entry of
 * CITY_ARRAYS. The save button reads the launching intent's "fromActivity1" extra to choose the
 * key, writes the place through MyQuarovel.mySp and finishes. The back button only finishes.
 */
package com.jallerel.ui_spinner_baseadapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.quarovel.R;

/**
 * Picks a province and one of its cities. Started from ShaixuanActivity it saves the search's
 * place as "location2"; otherwise the user's own "location". 全部 saves "" (any place).
 */
public class LocationActivity extends Activity {
	/** The city list of each entry of province_item, in the same order. */
	private static final int[] CITY_ARRAYS = { R.array.moren_city_item,
			R.array.beijin_province_item, R.array.tianjin_province_item,
			R.array.heibei_province_item, R.array.shanxi1_province_item,
			R.array.neimenggu_province_item, R.array.liaoning_province_item,
			R.array.jilin_province_item, R.array.heilongjiang_province_item,
			R.array.shanghai_province_item, R.array.jiangsu_province_item,
			R.array.zhejiang_province_item, R.array.anhui_province_item,
			R.array.fujian_province_item, R.array.jiangxi_province_item,
			R.array.shandong_province_item, R.array.henan_province_item,
			R.array.hubei_province_item, R.array.hunan_province_item,
			R.array.guangdong_province_item, R.array.guangxi_province_item,
			R.array.hainan_province_item, R.array.chongqing_province_item,
			R.array.sichuan_province_item, R.array.guizhou_province_item,
			R.array.yunnan_province_item, R.array.xizang_province_item,
			R.array.shanxi2_province_item, R.array.gansu_province_item,
			R.array.qinghai_province_item, R.array.linxia_province_item,
			R.array.xinjiang_province_item, R.array.hongkong_province_item,
			R.array.aomen_province_item, R.array.taiwan_province_item };
	private Spinner provinceSpinner;
	private Spinner citySpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		provinceSpinner = (Spinner) findViewById(R.id.province_spinner);
		citySpinner = (Spinner) findViewById(R.id.city_spinner);
		// The province adapter is set before the listener. A Spinner reports its first selection
		// (position 0) once it is laid out, and that report fills the city spinner for the first
		// time.
		provinceSpinner.setAdapter(createAdapter(R.array.province_item));
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// CITY_ARRAYS is indexed by the province position, so it must have exactly one
				// entry per item of province_item. For example, position 1 loads
				// beijin_province_item. A shorter array throws ArrayIndexOutOfBoundsException on
				// the last provinces.
				citySpinner.setAdapter(createAdapter(CITY_ARRAYS[position]));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The literal is on the left, so a missing extra (null) simply selects "location".
				// SettingActivity passes "SettingActivity" and therefore also gets "location".
				String key = "ShaixuanActivity".equals(getIntent().getStringExtra("fromActivity1"))
						? "location2" : "location";
				String place = "";
				// Position 0 keeps the empty place. Any other province saves the province text,
				// one space, then the city text.
				if (provinceSpinner.getSelectedItemPosition() > 0) {
					place = provinceSpinner.getSelectedItem() + " " + citySpinner.getSelectedItem();
				}
				SharedPreferences.Editor myedit = MyQuarovel.mySp.edit();
				myedit.putString(key, place);
				// commit() writes before finish(), so the screen that resumes next reads the new
				// value at once.
				myedit.commit();
				finish();
			}
		});
	}

	/**
	 * Builds an adapter from a string-array resource. It uses the platform's simple_spinner_item
	 * for the closed spinner and R.drawable.myspinner for the drop-down rows.
	 */
	private ArrayAdapter<CharSequence> createAdapter(int array) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.drawable.myspinner);
		return adapter;
	}
}
