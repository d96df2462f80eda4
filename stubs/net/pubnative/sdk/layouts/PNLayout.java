// Stand-in for the PubNative ad SDK: an ad layout that loads for a placement.
package net.pubnative.sdk.layouts;

import android.content.Context;

import net.pubnative.sdk.core.Pubnative;

public abstract class PNLayout {
	protected LoadListener loadListener;
	protected TrackListener trackListener;

	public interface LoadListener {
		void onPNLayoutLoadFinish(PNLayout layout);

		void onPNLayoutLoadFail(PNLayout layout, Exception exception);
	}

	public interface TrackListener {
		void onPNLayoutTrackImpression(PNLayout layout);

		void onPNLayoutTrackClick(PNLayout layout);
	}

	public void setLoadListener(LoadListener listener) {
		loadListener = listener;
	}

	public void setTrackListener(TrackListener listener) {
		trackListener = listener;
	}

	/**
	 * The load listener is called before this returns; the PubNative SDK fetches the ad over the
	 * network and answers later.
	 */
	public void load(Context context, String appToken, String placement) {
		String error = appToken == null || appToken.isEmpty() ? "no app token"
				: !appToken.equals(Pubnative.getAppToken()) ? "unknown app token"
				: placement == null || placement.isEmpty() ? "no placement" : null;
		if (error == null) {
			loadListener.onPNLayoutLoadFinish(this);
		} else {
			loadListener.onPNLayoutLoadFail(this, new Exception(error));
		}
	}
}
