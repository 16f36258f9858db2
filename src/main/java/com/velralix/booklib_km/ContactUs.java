package com.velralix.booklib_km;

import android.app.Activity;
import android.os.Bundle;

/**
 * Contact Us: the library's web site and Facebook page, each opening in a browser when tapped.
 */
public class ContactUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		AboutUs.link(this, R.id.contact_website, URL.website);
		AboutUs.link(this, R.id.contact_facebook, URL.facebook);
	}
}
