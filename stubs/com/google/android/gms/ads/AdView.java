// Stand-in for the AdMob SDK's banner view (com.google.android.gms.ads.AdView), which no registry
// here serves. It is a plain view that shows no ad: it fetches nothing and draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	/** With no ad it takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/**
	 * Ignores the size, which the SDK's view requires before loadAd.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** Requests no ad. */
	public void loadAd(AdRequest request) {
	}
}
