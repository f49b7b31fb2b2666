/*
 * Lets the user pick one entry from a string-array resource in a spinner and, on save, writes it
 * into the shared preferences held by MyQuarovel.mySp under the key "xingzuo", then closes. The
 * spinner's selection listener keeps the current choice in a field, and the save button reads that
 * field. The back button closes the screen without writing anything.
 */
package com.jallerel.ui_spinner_baseadapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.quarovel.R;

public class XingzuoActivity extends Activity {
	private Integer xingzuoId;
	private String xingzuo;
	private Spinner xingzuo_spinner;
	private ArrayAdapter<CharSequence> xingzuo_adapter;
	private ImageButton backbtn;
	private ImageButton savebtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xingzuo);
		// loadSpinner looks views up by id, so it must run after setContentView has inflated the
		// layout.
		loadSpinner();
		backbtn=(ImageButton)findViewById(R.id.btn_back);
		savebtn=(ImageButton)findViewById(R.id.btn_save);
		backbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				XingzuoActivity.this.finish();
			}	
		});
		// Only swaps the pressed and normal backgrounds; returning false leaves the event
		// unconsumed, so the click listener above still closes the screen.
		backbtn.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.btn_back_click);
					
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.btn_back);
				}
				return false;
			}
		});
		savebtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SharedPreferences.Editor myedit=MyQuarovel.mySp.edit();
				myedit.putString("xingzuo", xingzuo);
				// commit writes synchronously, so the value is stored before finish returns to the
				// previous screen.
				myedit.commit();
				myedit.clear();
				XingzuoActivity.this.finish();
			}
			
		});
		}

	@Override
	protected void onResume() {
		super.onResume();
	}


	
	// Spinner
	private void loadSpinner() {
		xingzuo_spinner=(Spinner)findViewById(R.id.province_spinner);
		xingzuo_adapter = ArrayAdapter.createFromResource(this,
				R.array.xingzuo_item, android.R.layout.simple_spinner_item);
		xingzuo_adapter.setDropDownViewResource(R.drawable.myspinner);
		xingzuo_spinner.setAdapter(xingzuo_adapter);
		xingzuo_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						xingzuoId = xingzuo_spinner
								.getSelectedItemPosition();
						
						// The catch-all entry, compared ignoring case, is saved as an empty string
						// rather than as its label.
						if(xingzuo_spinner.getSelectedItem().toString().equalsIgnoreCase("全部"))
						{
							xingzuo="";
						}
						else
						{
							xingzuo=xingzuo_spinner.getSelectedItem().toString();
						}
						// Restyles the view showing the current selection: blue text, 25 sp,
						// centred horizontally.
						TextView tv = (TextView) arg1;
						tv.setTextColor(getResources().getColor(R.color.holo_blue));
						tv.setTextSize(25.0f);
						tv.setGravity(Gravity.CENTER_HORIZONTAL);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	

}
