/*
 * Plain stand-in for Domob's ad banner view (not served by any registry): the avatar screen
 * declares a field of this type; no ad is shown.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class DomobAdView extends RelativeLayout {
	public DomobAdView(Context context) {
		super(context);
	}
}
