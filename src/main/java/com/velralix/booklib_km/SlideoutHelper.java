package com.velralix.booklib_km;

import android.view.View;

/**
 * Handle on the panel of a SlideoutActivity.
 */
public class SlideoutHelper {

	private final View panel;

	SlideoutHelper(View panel) {
		this.panel = panel;
	}

	public void close() {
		panel.setVisibility(View.GONE);
	}
}
