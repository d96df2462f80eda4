// Stand-in for the PubNative ad SDK: a small banner that tracks its view.
package net.pubnative.sdk.layouts;

import android.content.Context;

public class PNSmallLayout extends PNLayout {
	private PNSmallLayoutView view;

	public PNSmallLayoutView getView(Context context) {
		if (view == null) {
			view = new PNSmallLayoutView(context);
		}
		return view;
	}

	/**
	 * The impression is reported at once, not when the view shows.
	 */
	public void startTrackingView() {
		trackListener.onPNLayoutTrackImpression(this);
		view.setOnClickListener(v -> trackListener.onPNLayoutTrackClick(this));
	}

	public void stopTrackingView() {
		if (view != null) {
			view.setOnClickListener(null);
		}
	}
}
