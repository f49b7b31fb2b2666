/*
 * Hosts five screens as tabs of a TabHost and switches them from a RadioGroup bar. onCreate
 * registers the bar listener, builds one intent per screen and adds the tabs in a fixed order.
 * onCheckedChanged maps each radio button id to a tab tag, shows that tab and repaints the bar so
 * only the matching button uses its "_on" drawable. onResume lets the starting intent pick a tab
 * through its "fromActivity" extra.
 */
package com.zenvaro.quarovel;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

public class MainTabActivity extends TabActivity implements OnCheckedChangeListener  {
	/**
	 * The tags link each radio button to its tab in onCheckedChanged.
	 */
	private static final String TAB_TAG_HOME = "tab_tag_home";
	private static final String TAB_TAG_NEWS = "tab_tag_news";
	private static final String TAB_TAG_INFO = "tab_tag_info";
	private static final String TAB_TAG_SEARCH = "tab_tag_search";
	private static final String TAB_TAG_MORE = "tab_tag_more";
	private Intent mHomeIntent;
	private Intent mNewsIntent;
	private Intent mInfoIntent;
	private Intent mSearchIntent;
	private Intent mMoreIntent;
	private TabHost mTabHost;
	private RadioGroup mainTab;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        mainTab = (RadioGroup) findViewById(R.id.main_tab);
        mainTab.setOnCheckedChangeListener(this);
        
        // The intents must exist before setupIntent hands them to the tab specs.
        prepareIntent();
		setupIntent();
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
         // "fromActivity" picks its tab on the first resume after the start only: the extras are
         // then dropped, so a later return keeps the tab the user was on.
         Bundle bundle = getIntent().getExtras();
         if(bundle!=null){
        	 getIntent().replaceExtras((Bundle) null);
        	 // An absent key yields "", which matches none of the names below.
        	 String from = bundle.getString("fromActivity", "");
                 // Three sources are matched, ignoring case. "FabuActivity" leads to the
                 // TAB_TAG_MORE tab and "FabuActivity1" to TAB_TAG_HOME. Any other value, or none,
                 // leaves the current tab. Checking the bar's button selects the tab and repaints
                 // the bar (onCheckedChanged).
                 if(from.equalsIgnoreCase("SettingActivity")){
                	 System.out.println("from settingactivity");
                     // "SettingActivity" leads to radio_button2, the TAB_TAG_INFO tab that hosts
                     // FabuActivity. RadioGroup.check fires no change callback when that button is
                     // already checked, so the tab then stays as it is.
                     mainTab.check(R.id.radio_button2);
                 }
                 if(from.equalsIgnoreCase("FabuActivity")){
                	 System.out.println("from locationactivity");
                     mainTab.check(R.id.radio_button4);
                 }
                 if(from.equalsIgnoreCase("FabuActivity1")){
                	 System.out.println("from locationactivity");
                     mainTab.check(R.id.radio_button0);
                 }
         }
    
     }
    /**
     * Tab screens in order: HomeActivity, HotActivity, FabuActivity, Chengjiu, SettingActivity.
     * Each intent carries FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void prepareIntent() {
		mHomeIntent = new Intent(this, HomeActivity.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mNewsIntent = new Intent(this, HotActivity.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mInfoIntent = new Intent(this, FabuActivity.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mSearchIntent = new Intent(this, Chengjiu.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mMoreIntent = new Intent(this, SettingActivity.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);		
	}
    /**
     * The order of addTab calls gives the tabs indexes 0 to 4, matching the TAB_ constants and the
     * child order that changeBackgroundofRadio repaints.
     */
    private void setupIntent() {
    	mTabHost = getTabHost();
		TabHost localTabHost = mTabHost;
		localTabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.drawable.menu_1_on,
				mHomeIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_NEWS, R.drawable.menu_2_on,
				mNewsIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_INFO, R.drawable.menu_3_on,
				mInfoIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_SEARCH, R.drawable.menu_4_on,
				mSearchIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_MORE, R.drawable.menu_5_on,
				mMoreIntent));
	}
    /**
     * The indicator has a null label and shows only the icon drawable.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resIcon,
			final Intent content) {
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(null,
						this.getResources().getDrawable(resIcon))
				.setContent(content);
	}
	/**
	 * These indexes only choose which bar child changeBackgroundofRadio highlights.
	 */
	private static final int TAB_HOME = 0;
	private static final int TAB_NEWS = 1;
	private static final int TAB_INFO = 2;
	private static final int TAB_SEARCH = 3;
	private static final int TAB_MORE = 4;
	/**
	 * Example: checking radio_button3 shows TAB_TAG_SEARCH (Chengjiu) and highlights child 3. Ids
	 * with no case change neither the tab nor the bar.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.radio_button0:
			mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
			changeBackgroundofRadio(TAB_HOME);
			break;
		case R.id.radio_button1:
			mTabHost.setCurrentTabByTag(TAB_TAG_NEWS);
			changeBackgroundofRadio(TAB_NEWS);
			break;
		case R.id.radio_button2:
			mTabHost.setCurrentTabByTag(TAB_TAG_INFO);
			changeBackgroundofRadio(TAB_INFO);
			break;
		case R.id.radio_button3:
			mTabHost.setCurrentTabByTag(TAB_TAG_SEARCH);
			changeBackgroundofRadio(TAB_SEARCH);
			break;
		case R.id.radio_button4:
			mTabHost.setCurrentTabByTag(TAB_TAG_MORE);
			changeBackgroundofRadio(TAB_MORE);
			break;
		default:
			break;
		}
		
		
	}
	/**
	 * Takes the group's first five children to be the bar buttons in tab order; exactly one gets
	 * its "_on" drawable, and an unknown index leaves every background unchanged.
	 */
	private void changeBackgroundofRadio(int tab_position){
		switch(tab_position){
		case TAB_HOME:
			mainTab.getChildAt(0).setBackgroundResource(R.drawable.menu_1_on);
			mainTab.getChildAt(1).setBackgroundResource(R.drawable.menu_2);
			mainTab.getChildAt(2).setBackgroundResource(R.drawable.menu_3);
			mainTab.getChildAt(3).setBackgroundResource(R.drawable.menu_4);
			mainTab.getChildAt(4).setBackgroundResource(R.drawable.menu_5);
			break;
		case TAB_NEWS:
			mainTab.getChildAt(0).setBackgroundResource(R.drawable.menu_1);
			mainTab.getChildAt(1).setBackgroundResource(R.drawable.menu_2_on);
			mainTab.getChildAt(2).setBackgroundResource(R.drawable.menu_3);
			mainTab.getChildAt(3).setBackgroundResource(R.drawable.menu_4);
			mainTab.getChildAt(4).setBackgroundResource(R.drawable.menu_5);
			break;
		case TAB_INFO:
			mainTab.getChildAt(0).setBackgroundResource(R.drawable.menu_1);
			mainTab.getChildAt(1).setBackgroundResource(R.drawable.menu_2);
			mainTab.getChildAt(2).setBackgroundResource(R.drawable.menu_3_on);
			mainTab.getChildAt(3).setBackgroundResource(R.drawable.menu_4);
			mainTab.getChildAt(4).setBackgroundResource(R.drawable.menu_5);
			break;
		case TAB_SEARCH:
			mainTab.getChildAt(0).setBackgroundResource(R.drawable.menu_1);
			mainTab.getChildAt(1).setBackgroundResource(R.drawable.menu_2);
			mainTab.getChildAt(2).setBackgroundResource(R.drawable.menu_3);
			mainTab.getChildAt(3).setBackgroundResource(R.drawable.menu_4_on);
			mainTab.getChildAt(4).setBackgroundResource(R.drawable.menu_5);
			break;
		case TAB_MORE:
			mainTab.getChildAt(0).setBackgroundResource(R.drawable.menu_1);
			mainTab.getChildAt(1).setBackgroundResource(R.drawable.menu_2);
			mainTab.getChildAt(2).setBackgroundResource(R.drawable.menu_3);
			mainTab.getChildAt(3).setBackgroundResource(R.drawable.menu_4);
			mainTab.getChildAt(4).setBackgroundResource(R.drawable.menu_5_on);
			break;
		default:
			break;
		}
	}
}
