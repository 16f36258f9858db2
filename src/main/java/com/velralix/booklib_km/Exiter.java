/*
 * Finishes itself in onCreate, so starting it closes it at once without setting any layout.
 */
package com.velralix.booklib_km;

import android.app.Activity;
import android.os.Bundle;

public class Exiter extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	finish();
    }
    
}
