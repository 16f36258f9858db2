package com.velralix.booklib_km;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A screen that slides a panel out beside the screen that opened it. The opener calls prepare()
 * just before it starts the subclass; the theme is translucent, so the opener stays in sight
 * beside the panel. getSlideoutHelper().close() takes the panel away.
 */
public class SlideoutActivity extends FragmentActivity {

	private static int panelWidth;
	private static int side = Gravity.LEFT;
	private SlideoutHelper helper;

	/**
	 * Remembers the panel's width (in dp) and its side: the side of the opener's screen where the
	 * view with this id sits.
	 */
	public static void prepare(Activity activity, int id, int width) {
		panelWidth = (int) (width * activity.getResources().getDisplayMetrics().density);
		int[] location = new int[2];
		View anchor = activity.findViewById(id);
		if (anchor != null) {
			anchor.getLocationOnScreen(location);
		}
		side = location[0] > activity.getResources().getDisplayMetrics().widthPixels / 2 ? Gravity.RIGHT : Gravity.LEFT;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slideout);
		View panel = findViewById(R.id.slideout_menu);
		panel.setLayoutParams(new FrameLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT, side));
		TranslateAnimation slide = new TranslateAnimation(side == Gravity.RIGHT ? panelWidth : -panelWidth, 0, 0, 0);
		slide.setDuration(250);
		panel.startAnimation(slide);
		helper = new SlideoutHelper(panel);
	}

	public SlideoutHelper getSlideoutHelper() {
		return helper;
	}
}
