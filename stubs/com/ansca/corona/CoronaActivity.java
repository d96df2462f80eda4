// Stand-in for the Corona runtime: the activity whose content is the overlay view.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CoronaActivity extends Activity {
	private FrameLayout overlayView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlayView = new FrameLayout(this);
		setContentView(overlayView);
		CoronaEnvironment.activity = this;
	}

	@Override
	protected void onDestroy() {
		CoronaEnvironment.activity = null;
		super.onDestroy();
	}

	public FrameLayout getOverlayView() {
		return overlayView;
	}
}
