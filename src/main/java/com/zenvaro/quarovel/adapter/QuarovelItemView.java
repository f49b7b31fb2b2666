/*
 * Builds one list row from the list_items layout and keeps direct references to its image, text
 * fields and four buttons, so the row works as its own view holder. The constructor inflates the
 * layout, looks up each child once in initview, and stores itself as the root view's tag. Code
 * that holds only the row View can then get this object back with getTag instead of searching
 * again. The String setters write into the looked-up views, while the View-typed setters only swap
 * the stored reference and leave the inflated layout untouched.
 */
package com.zenvaro.quarovel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaro.quarovel.R;

public class QuarovelItemView {
	public ImageView image;
	public TextView name;
	public TextView age;
	public TextView message;
	public TextView address;
	public TextView xingzuo;
	public TextView kiss_number;
	public Button weixin;
	public Button momo;
	public Button qq;
	public Button jubao;
	
	private Context mContext;
	private View mView;
	public QuarovelItemView(Context context) {
		mContext = context;
		// Inflating with a null parent and attachToRoot false returns the layout root itself,
		// unattached, so a list can attach it later.
		mView = LayoutInflater.from(mContext).inflate(R.layout.list_items, null,false);
		initview();
		// Tagging after initview means whoever reads the tag gets a holder whose fields are
		// already filled.
		mView.setTag(this);
	}
	public View getView(){
		return mView;
	}
	private void initview(){
		this.image=(ImageView) mView.findViewById(R.id.f_head);
		this.name=(TextView) mView.findViewById(R.id.f_name);
		this.age=(TextView) mView.findViewById(R.id.weibo_time);
		this.message=(TextView) mView.findViewById(R.id.weibo);
		this.address=(TextView) mView.findViewById(R.id.sendtime);
		this.xingzuo=(TextView) mView.findViewById(R.id.f_xingzuo);
		this.kiss_number=(TextView) mView.findViewById(R.id.f_zan_number);
		this.weixin=(Button) mView.findViewById(R.id.weixin);
		this.momo=(Button) mView.findViewById(R.id.momo);
		this.qq=(Button) mView.findViewById(R.id.qq);
		this.jubao=(Button) mView.findViewById(R.id.f_jubao);
	}
	

	public ImageView getImage() {
		return image;
	}
	public void setImage(ImageView image) {
		this.image = image;
	}
	public TextView getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age.setText(age);
	}
	/**
	 * Picks the age badge background from the sex code: "1" gives the male drawable, "2" the
	 * female one, and any other value leaves the view's current background, which on a reused row
	 * is the previous row's. A null sex throws NullPointerException.
	 */
	public void setSex(String sex) {
		if(sex.equalsIgnoreCase("1"))
		this.age.setBackgroundResource(R.drawable.usr_male);
		if(sex.equalsIgnoreCase("2"))
			this.age.setBackgroundResource(R.drawable.usr_female);
	}

	public TextView getName() {
		return name;
	}
	public void setName(String name) {
		this.name.setText(name);
	}
	public TextView getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message.setText(message);
	}
	public TextView getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address.setText(address);
	}
	public TextView getXingzuo() {
		return xingzuo;
	}
	public void setXingzuo(String xingzuo) {
		this.xingzuo.setText(xingzuo);
	}
	public TextView getKiss_number() {
		return kiss_number;
	}
	public void setKiss_number(String kiss_number) {
		this.kiss_number.setText(kiss_number);
	}
	public Button getWeixin() {
		return weixin;
	}
	public void setWeixin(Button weixin) {
		this.weixin = weixin;
	}
	public Button getMomo() {
		return momo;
	}
	public void setMomo(Button momo) {
		this.momo = momo;
	}
	public Button getQq() {
		return qq;
	}
	public void setQq(Button qq) {
		this.qq = qq;
	}
	public Button getJubao() {
		return jubao;
	}
	public void setJubao(Button jubao) {
		this.jubao = jubao;
	}
	public Context getmContext() {
		return mContext;
	}
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	public View getmView() {
		return mView;
	}
	/**
	 * Only the reference returned by getView changes; the tag set in the constructor stays on the
	 * first view.
	 */
	public void setmView(View mView) {
		this.mView = mView;
	}
	
}
