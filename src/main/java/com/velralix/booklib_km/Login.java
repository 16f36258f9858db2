/*
 * Runs a two-step sign-in screen: a mobile number is sent to a login endpoint, and the code that
 * comes back is then typed in as an OTP before the main screen opens. Typing into the number field
 * starts chk_mobile once the field holds exactly ten characters, and its answer shows or tints a
 * tick icon. Sign In starts the login task, which parses the response's result array into the
 * profile list and CODE. When the answer is "Y", it switches the layout to OTP mode and saves the
 * code, the login fields and each profile entry to SharedPreferences. A later tap (or a relaunch
 * that restores that saved state) compares the typed OTP with CODE, rebuilds the profile from
 * preferences, opens a session for the first entry's mobile and starts MainActivity. The button's
 * label serves as the mode flag, and the activity fields are written by background tasks and read
 * back on the UI thread.
 */
package com.velralix.booklib_km;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both background tasks are inner classes, so they write straight into these activity fields;
 * login fills them in doInBackground, and onPostExecute reads them after the work ends.
 */
public class Login extends ActionBarActivity
{
    EditText editTextuserLogin,editTextPasswordToLogin;
    WebView call_otp_web;
    Button buttonSignIn;
    Bundle bundle;
    /**
     * CODE holds the OTP from the latest "Y" login response, or the value restored from
     * "otp_details" on launch, and is what the typed OTP is checked against.
     */
    String CODE,otp_code,staff_id,user_name,name,gender,bdate,email,
            phone_no, mobile, address, city_name,state_name,country_name,image_file;
    /**
     * imei starts empty and is replaced from the "gcmdetails" preferences in onCreate, then sent
     * as imei_no with every login request.
     */
    String message,school,imei="";
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;
    /**
     * One progress dialog is shared: it is shown before login runs and dismissed in
     * login.onPostExecute and in back_img.onPostExecute.
     */
    ProgressDialog pd;
    String ip="";
    ConnectionDetector cd;
    ImageView right;
    LinearLayout otp_layout,mobile_no,resend_lay;
    TextView forget_otp,resend,power_login;
    SessionManager session;
    Button otp;
    /**
     * Filled from the server answer in login.doInBackground, persisted under indexed keys in
     * login.onPostExecute, and rebuilt from those keys when the OTP is accepted.
     */
    ArrayList<ProfileDetails> profile=new ArrayList<ProfileDetails>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            try {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.chocolate));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        call_otp_web=(WebView)findViewById(R.id.call_otp_web);
        cd=new ConnectionDetector(getApplicationContext());
        right=(ImageView)findViewById(R.id.right);
         bundle = getIntent().getExtras();
            school="Sulabh Library";
        pd = new ProgressDialog(Login.this, ProgressDialog.THEME_HOLO_DARK);

        session=new SessionManager(getApplicationContext());
        preferences= PreferenceManager.getDefaultSharedPreferences(this);
        editor=preferences.edit();

        otp_layout=(LinearLayout)findViewById(R.id.otp_layout);
        mobile_no=(LinearLayout)findViewById(R.id.mobile_no);
        forget_otp=(TextView)findViewById(R.id.forget_otp);
        power_login=(TextView)findViewById(R.id.power_login);
        resend=(TextView)findViewById(R.id.resend);
        // Used to look up this package's own version name for the footer text.
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

        // A failed package lookup is only printed, and the footer then keeps its layout text.
        try {
            power_login.setText(getResources().getString(R.string.power)+" | v"+getPackageManager().getPackageInfo(appPackageName+"", 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        otp=(Button)findViewById(R.id.otp);
        buttonSignIn=(Button)findViewById(R.id.buttonSignIn);
        editTextuserLogin =(EditText)findViewById(R.id.editTextuserLogin);
        editTextuserLogin.setTypeface(Typeface.SANS_SERIF);
        editTextuserLogin.setHintTextColor(Color.parseColor("#807063"));
        editTextPasswordToLogin =(EditText)findViewById(R.id.editTextPasswordToLogin);
        editTextPasswordToLogin.setTypeface(Typeface.SANS_SERIF);
        editTextPasswordToLogin.setHintTextColor(Color.parseColor("#807063"));
        resend_lay=(LinearLayout)findViewById(R.id.resend_lay);

        // Reads whatever value another part of the app stored under "imei"; an absent key gives
        // the empty string.
        SharedPreferences pref1 = getSharedPreferences("gcmdetails",MODE_PRIVATE);
        imei=pref1.getString("imei", "");

        // Resume the OTP step if a code was already sent
        try {
            // The flag is kept as the strings "true" and "false", not a boolean; a value that is
            // neither leaves the layout and label as inflated.
            SharedPreferences pre = getSharedPreferences("otp_details", MODE_PRIVATE);
            String otp = pre.getString("otp", "false");
            // Restoring the code here lets an OTP typed after the app was closed and reopened
            // still be checked without a new login request.
            CODE = pre.getString("otp_val", "");
            if (otp.equals("true"))
            {
                otp_layout.setVisibility(LinearLayout.VISIBLE);
                resend_lay.setVisibility(LinearLayout.VISIBLE);
                mobile_no.setVisibility(LinearLayout.GONE);
                buttonSignIn.setText("Enter OTP");
            }else if (otp.equals("false"))
            {
                otp_layout.setVisibility(LinearLayout.GONE);
                resend_lay.setVisibility(LinearLayout.GONE);
                mobile_no.setVisibility(LinearLayout.VISIBLE);
                buttonSignIn.setText("Sign In");
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        editTextuserLogin.addTextChangedListener(new TextWatcher() {
            // Once the field is emptied again, the hint color is set back to the one applied in
            // onCreate.
            public void afterTextChanged(Editable s) {
                if (s.toString().length()<=0)
                {
                    editTextuserLogin.setHintTextColor(Color.parseColor("#807063"));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            // Each change that leaves exactly ten characters starts a new chk_mobile task; earlier
            // tasks are not cancelled, so whichever finishes last sets the icon. Any other length,
            // or a failed connection check, hides the icon.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editTextuserLogin.length()==10 && cd.isConnectingToInternet())
                {
                    new chk_mobile().execute();
                }else {
                    right.setVisibility(ImageView.GONE);
                }
            }

        });
        editTextPasswordToLogin.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.toString().length()<=0)
                {
                    editTextPasswordToLogin.setHintTextColor(Color.parseColor("#807063"));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // The label text picks the branch, so the strings compared here must match exactly those
        // set in onCreate and in login.onPostExecute.
        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (buttonSignIn.getText().toString().equals("Sign In"))
                {
                    // Only a value of exactly ten characters gets past these checks; for example
                    // "98765" (length 5) hits the "less than 10" branch and shows a toast.
                    if (editTextuserLogin.getText().toString().equals(""))
                    {
                        Toast.makeText(getApplicationContext(),"Enter Your Mobile Number.",Toast.LENGTH_LONG).show();
                    }
                    else if (editTextuserLogin.getText().toString().length() > 10)
                    {
                        Toast.makeText(getApplicationContext(), "Enter Vaild Mobile Number.", Toast.LENGTH_LONG).show();
                    }
                    else if (editTextuserLogin.getText().toString().length() < 10 )
                    {
                        Toast.makeText(getApplicationContext(), "Enter Vaild Mobile Number.", Toast.LENGTH_LONG).show();
                    }
                    else if (!cd.isConnectingToInternet())
                    {
                        Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The keyboard is hidden through the focused view's window token; with no
                        // focused view there is nothing to hide.
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        View v1 = Login.this.getCurrentFocus();
                        if(v1 != null)
                        {
                            inputManager.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                        }
                        // The dialog is not cancelable, so the screen stays blocked until
                        // login.onPostExecute dismisses it.
                        pd.setMessage("Loading...");
                        pd.setCancelable(false);
                        pd.show();
                        new login().execute();
                    }
                }
                else if (buttonSignIn.getText().toString().equals("Enter OTP"))
                {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    View v1 = Login.this.getCurrentFocus();
                    if(v1 != null){
                        inputManager.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                    }

                    // Checks run in order: empty, different from CODE, no connection, then equal.
                    // Reaching the last branch means the text already equals CODE, so that test
                    // always passes there.
                    if (editTextPasswordToLogin.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter OTP.", Toast.LENGTH_LONG).show();
                    }
                    else if (!editTextPasswordToLogin.getText().toString().equals(CODE))
                    {
                        Toast.makeText(getApplicationContext(),"Your OTP Code is Invalid.",Toast.LENGTH_LONG).show();
                    }
                    else if (!cd.isConnectingToInternet())
                    {
                        Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                    }
                    else if (editTextPasswordToLogin.getText().toString().equals(CODE))
                    {
                        try {
                            // Clearing the flag here makes the next launch start in Sign In mode
                            // instead of OTP mode.
                            SharedPreferences pref = getSharedPreferences("otp_details",MODE_PRIVATE);
                            SharedPreferences.Editor editor=pref.edit();
                            editor.putString("otp", "false");
                            editor.putString("otp_val", "");
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Statu_size is the entry count written by login.onPostExecute, and
                            // entries are read back from keys such as "message0" and "staff_id0";
                            // a missing key gives the empty string.
                            SharedPreferences prefs = getSharedPreferences("profile",MODE_PRIVATE);
                            int size=prefs.getInt("Statu_size", 0);
                            Log.d("size1", "msg" + size);
                            // The list is cleared first so the entries read here are not added on
                            // top of those parsed by login.
                            profile.clear();
                            for(int i=0;i<size;i++)
                            {
                                Log.d("multiple school", "msg" + school);
                                Log.d("multiple school1", "msg" + prefs.getString("SCHOOL" + i, ""));
                                profile.add(new ProfileDetails(
                                        prefs.getString("message"+i,""),
                                        prefs.getString("staff_id"+i,""),
                                        prefs.getString("user_name"+i,""),
                                        prefs.getString("name"+i,""),
                                        prefs.getString("gender"+i,""),
                                        prefs.getString("bdate"+i,""),
                                        prefs.getString("email"+i,""),
                                        prefs.getString("phone_no"+i,""),
                                        prefs.getString("mobile"+i,""),
                                        prefs.getString("address"+i,""),
                                        prefs.getString("city_name"+i,""),
                                        prefs.getString("state_name"+i,""),
                                        prefs.getString("country_name"+i,""),
                                        prefs.getString("otp_code"+i,""),
                                        prefs.getString("image_file"+i,"")
                                ));
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try {
                            // With no saved entries, get(0) throws an IndexOutOfBoundsException
                            // that is caught here, so no session is created but the flow still
                            // goes on to MainActivity.
                            session.createLoginSession(profile.get(0).mobile);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try {
                            // The first saved entry is copied into the activity fields; later
                            // entries stay only in the list.
                            message=profile.get(0).message;
                            staff_id=profile.get(0).staff_id;
                            user_name=profile.get(0).user_name;
                            name=profile.get(0).name;
                            gender=profile.get(0).gender;
                            bdate=profile.get(0).bdate;
                            email=profile.get(0).email;
                            phone_no=profile.get(0).phone_no;
                            mobile=profile.get(0).mobile;
                            address=profile.get(0).address;
                            city_name=profile.get(0).city_name;
                            state_name=profile.get(0).state_name;
                            country_name=profile.get(0).country_name;
                            otp_code=profile.get(0).otp_code;
                            image_file=profile.get(0).image_file;
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }


                        try {
                            Toast.makeText(getApplicationContext(),"Login Successful.",Toast.LENGTH_SHORT).show();
                            // finish() removes this screen from the back stack, so Back from
                            // MainActivity does not return to it.
                            finish();
                            Intent i=new Intent(getApplicationContext(),MainActivity.class);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Clears the saved OTP state and restarts this activity, which then opens in Sign In mode;
        // no request is sent until Sign In is pressed again.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences pref = getSharedPreferences("otp_details",MODE_PRIVATE);
                    SharedPreferences.Editor editor=pref.edit();
                    editor.putString("otp", "false");
                    editor.putString("otp_val", "");
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                startActivity(new Intent(getApplicationContext(), Login.class));
                overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });
        forget_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same reset as resend, in one chained call and without the custom
                // transition.
                getSharedPreferences("otp_details", MODE_PRIVATE).edit().putString("otp", "false").putString("otp_val", "").commit();
                finish();
                Intent i=new Intent(getApplicationContext(),Login.class);
                startActivity(i);
            }
        });
    }
    /**
     * Encodes the bitmap as PNG (quality 100 is ignored for PNG), then as Base64 with the DEFAULT
     * flag, which adds line breaks. Any exception, such as one from a null bitmap, is caught and
     * the empty string is returned.
     */
    public String BitMapToString(Bitmap bitmap){
        String temp="";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            temp = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Downloads an image from a URL and makes a scaled copy of it, then dismisses the shared
     * progress dialog once that is done.
     */
    public class back_img extends AsyncTask<Void,Object,Bitmap>
    {
        Bitmap myBitmap,scaled;
        java.net.URL url;
        String ur,USER_ID,schol;
        back_img(String _url,String user_id,String _school){
            this.ur = _url;
            this.USER_ID = user_id;
            this.schol = _school;
        }
        @Override
        protected Bitmap doInBackground(Void... params) {
            // If the URL cannot be parsed, url stays null, openConnection below throws, and the
            // task returns null.
            try {
                url = new java.net.URL(ur);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                InputStream in = url.openConnection().getInputStream();
                Bitmap mIcon_val = BitmapFactory.decodeStream(in);
                in.close();
                // The height follows a 50-pixel-width ratio while the width is fixed at 60; for
                // example, a 200×300 source gives scale 0.25 and nh 75, so the result is 60×75.
                double scale=50.0/mIcon_val.getWidth();
                int nh = (int) ( mIcon_val.getHeight() * scale );
                scaled= Bitmap.createScaledBitmap( mIcon_val,60, nh, true );

            } catch (Exception e) {
                e.printStackTrace();
            }

            return scaled;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            super.onPostExecute(result);
            Log.d("result", "msg" + result);
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks the server whether the typed mobile number is known and shows the answer as an icon
     * next to the field.
     */
    public class chk_mobile extends AsyncTask<Void,Object,Void>
    {
        String msg = "";
        Calendar calendar = Calendar.getInstance();
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();
                // The field text is read when the task runs, not when it was started, so the
                // number sent is whatever the field holds at that moment.
                keyValuePairs.add(new KeyValuePair("mobile", editTextuserLogin.getText().toString()));

                HttpRequest request = new HttpRequest();
                try {

                    String response = request.postData(URL.app_chk_mobile, keyValuePairs);
                    Log.d("response", "msg" + response);
                    JSONObject object = new JSONObject(response);
                    JSONArray Jarray = object.getJSONArray("result");
                    // When the result array has several entries, msg keeps the last entry's
                    // message.
                    for (int i = 0; i < Jarray.length(); i++)
                    {
                        try {
                            msg = Jarray.getJSONObject(i).getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only "Y" and "N" change the icon; any other answer, including the empty default left
            // by a failed request, leaves it as it was.
            if (msg.equals("Y"))
            {
                right.setVisibility(ImageView.VISIBLE);
                right.setImageResource(R.drawable.ic_cab_done_mtrl_alpha);
                right.setColorFilter(Color.parseColor("#15DC23"));
            }
            else if (msg.equals("N"))
            {
                right.setVisibility(ImageView.VISIBLE);
                right.setImageResource(R.drawable.ic_cab_done_holo);
                right.setColorFilter(Color.parseColor("#DD0234"));
            }
        }
    }
    /**
     * Sends the sign-in request, parses each result entry into the profile list and the activity
     * fields, and then picks the OTP, refusal or error outcome from the message.
     */
    public class login extends AsyncTask<Void, Object, Void>
    {
        String msg="";
        protected Void doInBackground(Void...params)
        {
            // Each attempt goes by its own answer, not by an earlier attempt's.
            message = null;
            try {
                ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();
                // The mobile field goes out as user_name and the OTP field's current text as
                // password, with the literal sellogin and action values shown.
                keyValuePairs.add(new KeyValuePair("user_name", editTextuserLogin.getText().toString()));
                keyValuePairs.add(new KeyValuePair("password", editTextPasswordToLogin.getText().toString()));
                keyValuePairs.add(new KeyValuePair("sellogin", "3"));
                keyValuePairs.add(new KeyValuePair("imei_no", imei));
                keyValuePairs.add(new KeyValuePair("action", "otp"));

                HttpRequest request = new HttpRequest();
                try {
                    String response = request.postData(URL.app_login, keyValuePairs);
                    // The list is cleared only once a response has arrived, so a request that
                    // throws leaves the previous entries in place.
                    profile.clear();
                    JSONObject object=new JSONObject(response);
                    JSONArray Jarray=object.getJSONArray("result");
                    for(int i =0;i<Jarray.length();i++)
                    {
                    try {
                     // The message is read in its own try, so an entry that has a message but
                     // lacks a profile key still sets message even though it adds no profile.
                     message = Jarray.getJSONObject(i).getString("message");
                    } catch (Exception e) {
                    e.printStackTrace();
                    }

                    try {
                    // getString throws on the first missing key, which skips the profile add for
                    // that entry; fields assigned before that key keep their new values.
                    staff_id = Jarray.getJSONObject(i).getString("staff_id");
                    user_name = Jarray.getJSONObject(i).getString("user_name");
                    name = Jarray.getJSONObject(i).getString("name");
                    gender = Jarray.getJSONObject(i).getString("gender");
                    bdate = Jarray.getJSONObject(i).getString("bdate");
                    email = Jarray.getJSONObject(i).getString("email");
                    phone_no = Jarray.getJSONObject(i).getString("phone_no");
                    mobile = Jarray.getJSONObject(i).getString("mobile");
                    address = Jarray.getJSONObject(i).getString("address");
                    city_name = Jarray.getJSONObject(i).getString("city_name");
                    state_name = Jarray.getJSONObject(i).getString("state_name");
                    country_name = Jarray.getJSONObject(i).getString("country_name");
                    otp_code = Jarray.getJSONObject(i).getString("otp_code");
                    // CODE takes the same otp_code value, so it is the one later saved and
                    // compared in the OTP step.
                    CODE = Jarray.getJSONObject(i).getString("otp_code");
                    image_file = Jarray.getJSONObject(i).getString("image_file");
                    
                    profile.add(new ProfileDetails(message,staff_id,user_name,name,gender,bdate,email,phone_no,mobile,address,city_name,state_name,country_name,otp_code,
                            image_file));
                    } catch (Exception e) {
                    e.printStackTrace();
                    }
                }
                } catch (Exception e)
                {
                e.printStackTrace();
                }
            }catch (Exception e)
            {
            e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The dialog is dismissed before the message is inspected, whatever the outcome.
            pd.dismiss();
            try {
                // Calling equals on the literal handles the null message left by a failed request
                // or an empty result array.
                if ("Y".equals(message))
                {
                    try {
                        buttonSignIn.setText("Enter OTP");
                        otp_layout.setVisibility(LinearLayout.VISIBLE);
                        mobile_no.setVisibility(LinearLayout.GONE);
                        resend_lay.setVisibility(LinearLayout.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        SharedPreferences pref = getSharedPreferences("otp_details", MODE_PRIVATE);
                        SharedPreferences.Editor editor=pref.edit();
                        // This is the state onCreate reads on launch to reopen the screen in OTP
                        // mode with the same code.
                        editor.putString("otp", "true");
                        editor.putString("otp_val", CODE);
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        SharedPreferences lsp = getSharedPreferences("login", MODE_PRIVATE);
                        SharedPreferences.Editor leditor = lsp.edit();
                        leditor.putString("user", editTextuserLogin.getText().toString());
                        leditor.putString("pass", editTextPasswordToLogin.getText().toString());
                        leditor.putString("cid", editTextuserLogin.getText().toString());
                        leditor.putString("school", school);
                        leditor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try
                    {
                        SharedPreferences sp = getSharedPreferences("profile", MODE_PRIVATE);
                        SharedPreferences.Editor mEdit1 = sp.edit();
                        // The count is rewritten each time; keys at indexes at or above the new
                        // count from an earlier, larger save are left behind, but readers stop at
                        // Statu_size.
                        mEdit1.putInt("Statu_size", profile.size());
                        for (int i = 0; i < profile.size(); i++) {
                            // On commit, SharedPreferences.Editor applies all removals before the
                            // puts, so each remove/put pair ends with the new value stored.
                            mEdit1.remove("message" + i);
                            mEdit1.putString("message" + i, profile.get(i).message);
                            mEdit1.remove("staff_id" + i);
                            mEdit1.putString("staff_id" + i, profile.get(i).staff_id);
                            mEdit1.remove("user_name" + i);
                            mEdit1.putString("user_name" + i, profile.get(i).user_name);
                            mEdit1.remove("name" + i);
                            mEdit1.putString("name" + i, profile.get(i).name);
                            mEdit1.remove("gender" + i);
                            mEdit1.putString("gender" + i, profile.get(i).gender);
                            mEdit1.remove("bdate" + i);
                            mEdit1.putString("bdate" + i, profile.get(i).bdate);
                            mEdit1.remove("email" + i);
                            mEdit1.putString("email" + i, profile.get(i).email);
                            mEdit1.remove("phone_no" + i);
                            mEdit1.putString("phone_no" + i, profile.get(i).phone_no);
                            mEdit1.remove("mobile" + i);
                            mEdit1.putString("mobile" + i, profile.get(i).mobile);
                            mEdit1.remove("address" + i);
                            mEdit1.putString("address" + i, profile.get(i).address);
                            mEdit1.remove("city_name" + i);
                            mEdit1.putString("city_name" + i, profile.get(i).city_name);
                            mEdit1.remove("state_name" + i);
                            mEdit1.putString("state_name" + i, profile.get(i).state_name);
                            mEdit1.remove("country_name" + i);
                            mEdit1.putString("country_name" + i, profile.get(i).country_name);
                            mEdit1.remove("otp_code" + i);
                            mEdit1.putString("otp_code" + i, profile.get(i).otp_code);
                            mEdit1.remove("image_file" + i);
                            mEdit1.putString("image_file" + i, profile.get(i).image_file);
                        }
                        mEdit1.commit();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if ("N".equals(message))
                {
                    // In this branch message is the literal "N", which is the text the dialog
                    // shows.
                    pd.dismiss();
                    final Dialog d = new Dialog(Login.this);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(getLayoutInflater().inflate(R.layout.layout_materialdialog, null));
                    d.setCancelable(false);
                    TextView alert_msg = (TextView)d.findViewById(R.id.alert_msg);
                    EditText edit_number = (EditText)d.findViewById(R.id.number);
                    Button Yes = (Button)d.findViewById(R.id.yes);
                    Button no = (Button)d.findViewById(R.id.no);
                    alert_msg.setText(""+message);
                    no.setText("OK");
                    Yes.setVisibility(Button.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d.dismiss();

                        }
                    });
                    d.show();
                }
                else
                {
                    pd.dismiss();
                    final Dialog d = new Dialog(Login.this);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(getLayoutInflater().inflate(R.layout.layout_materialdialog, null));
                    d.setCancelable(false);
                    TextView alert_msg = (TextView)d.findViewById(R.id.alert_msg);
                    EditText edit_number = (EditText)d.findViewById(R.id.number);
                    Button Yes = (Button)d.findViewById(R.id.yes);
                    Button no = (Button)d.findViewById(R.id.no);
                    // message is null when the request or parsing failed before any entry set it,
                    // and empty when the server sent an empty message; both show the fixed notice
                    // instead.
                    if (message == null || message.length()<1)
                    {
                        alert_msg.setText("Due to some Technical issue you can not Login right now.");
                    }
                    else
                    {
                        alert_msg.setText(""+message);
                    }
                    no.setText("OK");
                    Yes.setVisibility(Button.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d.dismiss();

                        }
                    });
                    d.show();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Back shows an exit dialog instead of leaving; the existing comment explains why true is
     * returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            final Dialog d = new Dialog(Login.this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(getLayoutInflater().inflate(R.layout.exit_dialog, null));
            d.setCancelable(false);

            TextView noView = (TextView)d.findViewById(R.id.exit_no);
            TextView yesView = (TextView)d.findViewById(R.id.exit_yes);
            TextView exitMsg = (TextView)d.findViewById(R.id.exit_msg);

            exitMsg.setText("Are You Sure You Want to Exit?");
            noView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });
            yesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                    // System.gc() is only a request; the runtime may ignore it.
                    System.gc();
                    // The app cache is deleted before exiting; failures are swallowed inside
                    // trimCache.
                    Login.trimCache(getApplicationContext());
                    finish();
                    Intent exitIntent = new Intent(getApplicationContext(),Exiter.class);
                    // NEW_TASK together with CLEAR_TASK clears this task's other activities before
                    // Exiter starts.
                    exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(exitIntent);
                }
            });
            d.show();
            // The dialog decides; back goes no further.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Deletes the app's cache directory and its contents; any exception is caught and ignored, so
     * a failure is silent.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: the children are removed before their parent, and the first child that
     * cannot be deleted stops the walk and returns false. A plain file skips the loop and is
     * deleted directly, and the top directory itself is deleted too, not just emptied.
     */
    public static boolean deleteDir(File dir)
    {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }
}
