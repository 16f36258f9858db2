package com.velralix.booklib_km;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

/**
 * Class which shows the splash screen for a fixed time
 */

public class splash extends Activity {

    int pos = 0;
    ImageView image;
    public static int time = 3500;   //intro screen will be shown for 3500ms = 3.5s

    TextView splash_triz;

    ArrayList<String> TITLE = new ArrayList<String>();
    ArrayList<String> Total_Cnt = new ArrayList<String>();
    ArrayList<String> Absent_Cnt = new ArrayList<String>();
    ArrayList<String> CIRCULAR_DATE = new ArrayList<String>();

    SessionManager session;
    ProgressWheel progressWheel;

    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.splash);

        //session manager class instance
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());

        progressWheel = (ProgressWheel) findViewById(R.id.prog);
        progressWheel.setBarColor(getResources().getColor(R.color.chocolate));
        progressWheel.setVisibility(View.VISIBLE);

        image = (ImageView) findViewById(R.id.hills_splash);

        splash_triz = (TextView) findViewById(R.id.splash_triz);

        // Get current version name
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity
        try {
            // If the package lookup fails, the exception is only logged and the label keeps its
            // layout text, so the splash still continues.
            splash_triz.setText(getResources().getString(R.string.power) + " | " + "v" + getPackageManager().getPackageInfo("" + appPackageName, 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * we need to close the activity here from the Main Activity page
         * when exit button is pressed
         * */
        if (getIntent().getBooleanExtra("EXIT", false)) {
            // Returning here skips posting the delayed Runnable, so no Login or MainActivity
            // screen is opened when closing the app.
            finish();
            return;
        }

        // in session check if login details are no more empty
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // After the delay, a true result from checkLogin() leads to Login and a false one
                // to MainActivity.
                if (session.checkLogin()) {

                    // Finishing removes the splash from the back stack, so Back on the next screen
                    // does not return here.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Login.class));

                } else {

                    // setting it as default page after the splash screen is shown.

                    finish();

                    Intent i = new Intent(splash.this, MainActivity.class);
                    startActivity(i);
                }

            }
        }, time);
    }

    /**
     * Back is swallowed, so the splash stays until the delay runs out.
     */
    @Override
    public void onBackPressed() {
        //tells Android not to do anything when Back is pressed on splash screen.
    }

}
