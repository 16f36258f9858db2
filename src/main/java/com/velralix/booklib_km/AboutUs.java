package com.velralix.booklib_km;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * About Us: the library's name and its web site, which opens in a browser when tapped.
 */
public class AboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		((TextView) findViewById(R.id.about_name)).setText(URL.college_name);
		link(this, R.id.about_website, URL.website);
	}

	/**
	 * Shows url in the TextView with this id and opens it in a browser when tapped.
	 */
	static void link(final Activity activity, int id, final String url) {
		TextView view = (TextView) activity.findViewById(id);
		view.setText(url);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
