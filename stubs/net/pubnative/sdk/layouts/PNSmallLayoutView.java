// Stand-in for the PubNative ad SDK: a plain view that stands for the banner.
package net.pubnative.sdk.layouts;

import android.content.Context;
import android.view.View;

public class PNSmallLayoutView extends View {
	public PNSmallLayoutView(Context context) {
		super(context);
		setBackgroundColor(0xFF3366CC);
		setMinimumHeight(100);
	}
}
