package com.velralix.booklib_km;

import android.os.Bundle;

/**
 * The slide-out browse menu. It keeps the opener's extras in the static fields MenuFragment reads
 * and shows MenuFragment's choices in the panel.
 */
public class MenuActivity extends SlideoutActivity {

	public static String USER_ID = "", MOBILE = "", CURRENT_YEAR = "", STANDARD_ID = "", SECTION_ID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		USER_ID = extras.getString("USER_ID");
		MOBILE = extras.getString("MOBILE");
		CURRENT_YEAR = extras.getString("CURRENT_YEAR");
		STANDARD_ID = extras.getString("STANDARD_ID");
		SECTION_ID = extras.getString("SECTION_ID");
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.slideout_menu, new MenuFragment()).commit();
		}
	}
}
