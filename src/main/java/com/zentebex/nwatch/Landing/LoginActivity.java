/*
 * Runs the sign-in screen in two steps. A manual login posts the credentials and a fresh session
 * id to a login endpoint; a success reply saves the returned token and calls loginAuthenticate.
 * loginAuthenticate posts the user id, session id and token to a streams endpoint, reads plan
 * flags and storage settings into UserSession, and appends camera entries to the static models and
 * modelsRecordings lists before opening landingActivity. onCreate also calls loginAuthenticate
 * directly when the user accepts a user id and token passed in the intent, or when the session
 * already reports a logged-in user. A loader view is shown while requests run and hidden when a
 * reply or error is handled.
 */
package com.zentebex.nwatch.Landing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zentebex.nwatch.RequestQueueHolder;
import com.zentebex.nwatch.Landing.Live.liveStreamingDTO;
import com.zentebex.nwatch.Landing.Recordings.latestRecordingModel;
import com.zentebex.nwatch.R;
import com.zentebex.nwatch.TokenExpiration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Assigned to the "Reg" preferences file just before each read, in both the auto-login path
     * and the button handler; being static it outlives this activity instance.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Static, so the same UserSession is reachable outside this instance; onCreate replaces it
     * each time the activity is created.
     */
    public static UserSession session;
    /**
     * One live-view entry per camera parsed from the streams reply; nothing in this class clears
     * it, so entries are only ever appended.
     */
    public static ArrayList<liveStreamingDTO> models = new ArrayList<>();
    /**
     * Filled in step with models, one recording entry per camera, using the same title and URL.
     */
    public static ArrayList<latestRecordingModel> modelsRecordings = new ArrayList<>();
    /**
     * Reset to false before each streams reply is parsed and set to true when a PlanName entry
     * matches; stored through session.planInformation.
     */
    public static boolean smartNwatchPlan = false;
    public static boolean nWatchPlan = false;
    public static String thispassword;
    /**
     * Base64 of a random UUID, regenerated on each authentication call and read later when the
     * login request builds its body.
     */
    String session_id;
    /**
     * Holds whatever the streams reply maps under key "1"; it is saved through
     * session.saveCameraCode.
     */
    public String cameracodeStorage;
    private static final String PREFER_NAME = "Reg";
    SharedPreferences.Editor editor;
    String myString;
    Button _loginButton;
    EditText _userIdField, _passwordField;
    /**
     * Token and user id handed over through the launching intent's extras; both are null when the
     * extras are absent.
     */
    String receivedToken;
    String receivedUserId;

    private String storageServer;
    /**
     * Starts at "0" and is saved as is when the STORAGEDAYS object holds neither expected key.
     */
    private String storageDays = "0";
    private boolean smartNwatchUser = false;


    /**
     * Fixed image address used as the thumbnail for every recording entry built in
     * loginAuthenticate.
     */
    public String AreaImage() {
        return "https://acme.example/wp-content/uploads/2020/04/NwatchRec.svg";
    }

    public LoginActivity() {
    }

    public String[] urls = new String[1];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Clears the app cache directory on every creation, before any request is made.
        deleteCache(this);
        // Hides the loader so the screen starts idle; only the auto-login path and the button show
        // it again.
        disableBallClipRotateMultipleAnimateLoader();

        Bundle extras = getIntent().getExtras();

        Log.i("received_data", "received_data:" + getIntent().getStringExtra("userId"));
        session = new UserSession(this.getApplicationContext());
        receivedUserId = getIntent().getStringExtra("userId");
        receivedToken = getIntent().getStringExtra("token");

        // The prompt appears only when the intent carried a user id and no session is logged in.
        // The positive choice saves the intent token first, because loginAuthenticate's getParams
        // reads the token from the session when the body is built. The negative choice just closes
        // the dialog, leaving manual login.
        if(receivedUserId != null && !session.isUserLoggedIn()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Continue as " + receivedUserId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    session.saveToken(receivedToken);
                    loginAuthenticate(receivedUserId);
                    dialog.cancel();
                }
            }).setNegativeButton("Continue as new user", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        //decor parameters to adjust screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status is set only on API 19 and 20; from API 21 the status bar colour
            // below is used instead.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 the content is laid out behind the status bar, keeping the layout stable
            // when system bars change.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version guard.
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        //login button to submit fields
        _loginButton = findViewById(R.id.btnGetStarted);

        // fields of username and password
        _userIdField = findViewById(R.id.userId);
        _passwordField = findViewById(R.id.password);

        final TextView moreAboutNwatch = findViewById(R.id.moreAboutNwatch);
        moreAboutNwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the product page in whatever app handles a view intent for a web address,
                // normally a browser.
                Uri uri = Uri.parse("https://acme.example/smart-nwatch/");
                Intent it  = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

        final TextView forgetPassword = findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the user to the web portal's password-reset page; the app has no reset
                // flow of its own.
                Uri uri = Uri.parse("https://portal.acme.example/CustomerPortalWeb/v2/#/forgotPassword");
                Intent it  = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

        try {
            // getSupportActionBar returns null when the theme has no action bar; the empty catch
            // absorbs the resulting exception.
            getSupportActionBar().hide();
        } catch (Exception e) {
        }


        // Same view as _loginButton, looked up again by the same id.
        Button go_button = findViewById(R.id.btnGetStarted);

        session = new UserSession(this.getApplicationContext());

        // Auto login is tried only when a network is connected; otherwise the user only sees a
        // connectivity toast.
        if (isNetworkAvailable()) {
            /**<<<<<<<< AUTO ENABLE LOGIN >>>>>>>>*/
            if (session.isUserLoggedIn()) {
                // The loader stays visible until loginAuthenticate's response or error handler
                // hides it.
                ballClipRotateMultipleAnimateLoader();
                EditText UserId = findViewById(R.id.userId);
                EditText password = findViewById(R.id.password);
                //getting shared preferences key Reg(Which contains all of our data that we saved while login)
                sharedPreferences = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
                Toast.makeText(this, "Auto Login, Please wait!", Toast.LENGTH_SHORT).show();
                if (session.isUserLoggedIn()) {
                    // Inputs are locked during auto login; loginAuthenticate unlocks them on the
                    // expired-session, no-camera and error paths.
                    UserId.setEnabled(false);
                    password.setEnabled(false);
                    go_button.setEnabled(false);
                } else {
                    UserId.setEnabled(true);
                    password.setEnabled(true);
                    go_button.setEnabled(true);
                }
                //user name saved during the last successful login
                String storedUserName = (sharedPreferences.contains("Name") ? sharedPreferences.getString("Name", "") : "");
                // The loader stays until the response or the error arrives.
                loginAuthenticate(storedUserName);
            }
        } else {
            checkInternetAvailability();
        }
        /** <<<<<<<<<<<< GO Button cliked Manually >>>>>>>>>>>>>>>>>>>> */
        //Go button after entering credentials
        go_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    //getting shared preferences key Reg(Which contains all of our data that we saved while login)
                    sharedPreferences = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);

                    EditText UserId = findViewById(R.id.userId);
                    EditText password = findViewById(R.id.password);
                    // matches("") is a regex that matches only the empty string, so a value of
                    // spaces passes this check and is sent.
                    if (UserId.getText().toString().matches("") || password.getText().toString().matches("")) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Please provide username and password", Toast.LENGTH_LONG);
                        toast.getView().getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); //fills Toast with color
                        toast.show();
                        disableBallClipRotateMultipleAnimateLoader();
                    } else {
                        if (isNetworkAvailable()) {
                            Object httpError[] = new Object[1];
                            String USERID = UserId.getText() + "";
                            String PASSWORD = password.getText() + "";
                            if (USERID.matches("") || PASSWORD.matches("")) {
                                return;
                            } else {
                                // authentication shows the loader again; calling it here makes the
                                // loader appear at once on tap.
                                ballClipRotateMultipleAnimateLoader();
                                authentication(USERID, PASSWORD);
                                if (httpError[0] != null) {
                                    disableBallClipRotateMultipleAnimateLoader();
                                }
                            }
                        } else {
                            checkInternetAvailability();
                        }
                    }
                } else {
                    checkInternetAvailability();
                }
            }
        });
    }

    /**
     * Any exception from clearing the cache, such as a failed listing, is swallowed so creation
     * continues.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, returning false and
     * leaving the rest. It returns false for null or for a path that is neither a file nor a
     * directory. On success the directory itself is removed too.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // File.list returns null on an I/O error; the loop then throws, and deleteCache
            // catches it.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * True only when there is an active network and it reports connected; a network that is still
     * connecting counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Posts the user id, session id and token to the streams endpoint and returns at once. All
     * parsing happens later in the response listener on the main thread. The reply can take one of
     * four shapes: a JSON error object, a three-character body, a JSON array of messages, or a
     * JSON object of plans, settings and numbered cameras.
     */
    public Object loginAuthenticate(final String authusername) {

        final Object[] my_Error_response = new Object[1];
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.acme.example/NWatchApi/getUserStreams_HW_Auth.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("GETTING RESPONSE", "" + response);
                Log.i("GETTING RESPONSE", "response_from_get_streams_API:" + response);
                // Hidden first, so every reply shape below ends with the loader gone.
                disableBallClipRotateMultipleAnimateLoader();
                // Only an "Invalid Credentials" error is handled here: it is treated as an expired
                // session, so the inputs are unlocked, notifications are cleared and parsing
                // stops. Other error values fall through to the checks below.
                if (response.trim().startsWith("{") && response.trim().endsWith("}")) {
                    try {
                        JSONObject ob = new JSONObject(response);
                        if (!ob.isNull("error")) {
                            if (ob.getString("error").trim().equals("Invalid Credentials")) {
                                Toast.makeText(LoginActivity.this, "Session Expired. Please login again", Toast.LENGTH_SHORT).show();
                                _userIdField.setEnabled(true);
                                _passwordField.setEnabled(true);
                                _loginButton.setEnabled(true);
                                TokenExpiration tk = new TokenExpiration(LoginActivity.this);
                                tk.clearNotificationsOnLogin();
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A body of exactly three characters is read as "not subscribed" and produces no
                // further parsing or navigation.
                if (response.length() == 3) {
                    Toast.makeText(getApplicationContext(), "You have not subscribed this service..", Toast.LENGTH_LONG).show();
                    disableBallClipRotateMultipleAnimateLoader();
                } else if (response.startsWith("[")) {
                    Log.d("GETTING RESPONSE 1", "" + response);
                    smartNwatchPlan = false;
                    nWatchPlan = false;

                    try {
                        JSONArray jsonarray = new JSONArray(response);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            if (jsonobject.getString("Responce") != null) {
                                String ErrorMessage = jsonobject.getString("Responce");
                                Toast.makeText(getApplicationContext(), ErrorMessage, Toast.LENGTH_LONG).show();
                                disableBallClipRotateMultipleAnimateLoader();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("GETTING RESPONSE 2", "" + response);
                    if (response != null) {
                        try {

                            smartNwatchPlan = false;
                            nWatchPlan = false;

                            JSONObject responseArray = new JSONObject(response);
                            // Each PlanName element is an object keyed "0". For example,
                            // [{"0":"NWATCH"},{"0":"SMART NWATCH"}] sets both flags, while an
                            // unmatched name sets neither.
                            if (!responseArray.isNull("PlanName")) {
                                JSONArray plansArr = responseArray.getJSONArray("PlanName");
                                for (int i = 0; i < plansArr.length(); i++) {
                                    JSONObject planObj = plansArr.getJSONObject(i);
                                    if (planObj.getString("0").equals("SMART NWATCH")) {
                                        smartNwatchPlan = true;
                                    } else if (planObj.getString("0").equals("NWATCH")) {
                                        nWatchPlan = true;
                                    }
                                }
                            }

                            //if responseArray legnth is 1, it means that user has no camera.
                            if (responseArray.length() == 1 || responseArray.length() == 0) {
                                Log.i("no_camera", "no_camera");
                                disableBallClipRotateMultipleAnimateLoader();
                                _userIdField.setEnabled(true);
                                _passwordField.setEnabled(true);
                                _loginButton.setEnabled(true);
                                session.foundCameras(false);
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                builder.setMessage(Html.fromHtml("It seems you don't have subscribed NWatch or the cameras are not added yet. <br> Please contact Acme Support")).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                                ((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                // Marks cameras found, stores the login under the requested user
                                // id, and saves the plan flags as the strings "true" or "false".
                                session.foundCameras(true);
                                session.createUserLoginSession(authusername);
                                session.planInformation(nWatchPlan + "", smartNwatchPlan + "");

                                try {
                                    // Prefers the longer-named key and falls back to STORAGEDAYS.
                                    // If the STORAGEDAYS object is missing, the catch skips saving
                                    // entirely.
                                    JSONObject storage = responseArray.getJSONObject("STORAGEDAYS");
                                    if (!storage.isNull("HUAWEISTORAGEDAYS")) {
                                        storageDays = storage.getString("HUAWEISTORAGEDAYS");
                                    } else if (!storage.isNull("STORAGEDAYS")) {
                                        storageDays = storage.getString("STORAGEDAYS");
                                    }
                                    session.saveStorageDays(storageDays);
                                } catch (Exception e) {

                                }

                                try {
                                    // A missing SERVER key throws before the save, so the stored
                                    // server value stays unchanged.
                                    storageServer = responseArray.getString("SERVER");
                                    session.saveStorageServer(storageServer);
                                    Log.d("", storageServer);
                                } catch (Exception e) {

                                }

                                if (!responseArray.isNull("1")) {
                                    try {
                                        // When "1" maps to an object, getString yields that
                                        // object's JSON text rather than throwing.
                                        cameracodeStorage = responseArray.getString("1");
                                        session.saveCameraCode(cameracodeStorage);
                                    } catch (Exception e) {
                                        Log.i("get_streams_err", "get_streams_err:" + e);
                                        Toast.makeText(LoginActivity.this, "No server" + e, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                //<<<<<<<<<<< extraction end >>>>>>>>>>>>>>
                                Log.i("ResponseArray", responseArray.toString() + responseArray.length());

                                // Numbered keys are read from 1 up to length minus 2. For example,
                                // with 5 top-level keys, i runs 1, 2 and 3. A key that is absent
                                // or not an object throws, and the catch skips that index only.
                                for (int i = 1; i < responseArray.length() - 1; i++) {
                                    try {
                                        Log.i("Camera object", responseArray.getJSONObject(String.valueOf(i)).toString());
                                        JSONObject obj = responseArray.getJSONObject(String.valueOf(i));
                                        // The live entry gets a fixed image, while the recording
                                        // entry below uses AreaImage.
                                        liveStreamingDTO model = new liveStreamingDTO();
                                        model.setCameraTitle(obj.getString("TITLE"));
                                        model.setStreamURL(obj.getString("URL"));
                                        model.setImg("https://acme.example/wp-content/uploads/2020/04/Liverecsvg.svg");
                                        models.add(model);

                                        latestRecordingModel recordingModel = new latestRecordingModel();
                                        recordingModel.setCameraTitle(obj.getString("TITLE"));
                                        recordingModel.setStreamURL(obj.getString("URL"));
                                        String UtiUrl = obj.getString("URL");
                                        Log.d("GETTING URL", obj.getString("URL") + UtiUrl);
                                        recordingModel.setImg(AreaImage());
                                        modelsRecordings.add(recordingModel);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //<<<<<<<<<<< Call to Live streaming>>>>>>>
                    if (session.camerasFound()) {
                        // finish is called first so the login screen is not left in the back
                        // stack; startActivity still works until the activity is destroyed.
                        finish();
                        Intent intent = new Intent(LoginActivity.this, landingActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures arrive here. The inputs are unlocked so the user can
                // retry by hand.
                my_Error_response[0] = error;
                Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
                disableBallClipRotateMultipleAnimateLoader();
                _userIdField.setEnabled(true);
                _passwordField.setEnabled(true);
                _loginButton.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", authusername);
                map.put("sessionid", session.getSessionId());
                map.put("token", session.getToken());
                map.put("platform", "nwatchapp");
                Log.i("get_streams_params", "get_streams_params: userid=" + authusername);
                return map;
            }
        };
        // Uses the app-wide queue from RequestQueueHolder, which is shared with the login request.
        RequestQueue requestQueue = RequestQueueHolder.get(this);
        requestQueue.add(stringRequest);
        return my_Error_response[0];
    }

    private void showLoginFailed(Integer errorString) {
        Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows the loader; it is hidden by disableBallClipRotateMultipleAnimateLoader, which looks up
     * the same view id.
     */
    void ballClipRotateMultipleAnimateLoader() {
        final View ballClipRotateMultipleAnimateLoader = findViewById(R.id.material_design_ball_scale_ripple_loader);
        ballClipRotateMultipleAnimateLoader.setVisibility(View.VISIBLE);
    }

    void disableBallClipRotateMultipleAnimateLoader() {
        View ballClipRotateMultipleAnimateLoader = findViewById(R.id.material_design_ball_scale_ripple_loader);
        ballClipRotateMultipleAnimateLoader.setVisibility(View.GONE);
    }

    /**
     * Both branches re-enable the text fields but leave the login button as it is. The toast is
     * tinted red when offline and light grey when connected.
     */
    void checkInternetAvailability() {
        if (isNetworkAvailable() == false) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please connect Internet and Restart Application", Toast.LENGTH_LONG);
            toast.getView().getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP); //fills Toast with color
            EditText UserId = findViewById(R.id.userId);
            EditText password = findViewById(R.id.password);
            UserId.setEnabled(true);
            password.setEnabled(true);
            toast.show();
            return;
        } else {
            Toast t = Toast.makeText(getApplicationContext(), "Internet Connected", Toast.LENGTH_LONG);
            t.getView().getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); //fills Toast with color
            t.show();
            EditText UserId = findViewById(R.id.userId);
            EditText password = findViewById(R.id.password);
            UserId.setEnabled(true);
            password.setEnabled(true);
            return;
        }
    }

    /**
     * Posts the credentials to the login endpoint. On a success reply with a token, it saves the
     * token and chains to loginAuthenticate for the same user id. Every failure path shows a toast
     * and hides the loader.
     */
    public void authentication(String USERID, String PASSWORD) {
        Log.i("within authentication", "within authentication method");

        ballClipRotateMultipleAnimateLoader();
        session_id = UUID.randomUUID().toString();
        // Base64.DEFAULT wraps lines and ends the output with a newline, so the stored and sent id
        // includes that trailing line break.
        session_id = Base64.encodeToString(session_id.getBytes(), Base64.DEFAULT);
        // Saved before the request is queued, because loginAuthenticate later sends
        // session.getSessionId() and it must match the id used here.
        session.saveSessionId(session_id);


        final String authusername = USERID;

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.acme.example/NWatchApi/nwatchLogin_Auth.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i("Response from Login API", "login response received");
                            final JSONObject obj = new JSONObject(response);

                            Log.i("login response message", "json obj received");
                            // "Responce" holds JSON text rather than an object, so it is parsed a
                            // second time. For example, {"Responce":"{\"DESC\":\"Invalid
                            // Credentials\"}"} yields an inner object with DESC.
                            String loguser = obj.getString("Responce");

                            final JSONObject responceJSONObject = new JSONObject(loguser);

                            // When Loguser is present, only the user-id message is handled; any
                            // other Loguser value ends the handler with no toast and the loader
                            // still shown.
                            if (!responceJSONObject.isNull("Loguser")) {
                                if (responceJSONObject.getString("Loguser").trim().equals("Please login with your User Id")) {
                                    disableBallClipRotateMultipleAnimateLoader();
                                    Toast.makeText(getBaseContext(), "Please login with your User ID", Toast.LENGTH_LONG).show();

                                    return;
                                }
                            } else {
                                // getString throws when DESC is missing; the outer catch then
                                // shows "Login failed".
                                if (responceJSONObject.getString("DESC").equals("Successfull Login")) {
                                    // With a success DESC but no Token, nothing further happens
                                    // and the loader stays visible.
                                    if (!responceJSONObject.isNull("Token")) {

                                        String token = responceJSONObject.getString("Token");

                                        session.saveToken(token);

                                        loginAuthenticate(authusername);
                                    }
                                } else if (responceJSONObject.getString("DESC").trim().equals("Invalid Credentials")) {
                                    Toast.makeText(getBaseContext(), "Invalid Credentials", Toast.LENGTH_LONG).show();
                                    disableBallClipRotateMultipleAnimateLoader();
                                } else if (responceJSONObject.getString("Loguser").equals("Please login with your User Id")) {
                                    Toast.makeText(getBaseContext(), "Please login with your User ID", Toast.LENGTH_LONG).show();
                                    disableBallClipRotateMultipleAnimateLoader();
                                } else {
                                    Toast.makeText(getBaseContext(), "Invalid Credentials", Toast.LENGTH_LONG).show();
                                    disableBallClipRotateMultipleAnimateLoader();
                                }
                            }

                        } catch (Exception e) {
                            // Catches JSON parse failures of either level, including a non-JSON
                            // body.
                            Log.i("Response from Login API", "login error response: " + e.toString());
                            Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
                            disableBallClipRotateMultipleAnimateLoader();
                        }
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on timeout, connection failure or an HTTP error status, after
                        // the retry below is used up.
                        Log.i("Volley Response", "error" + error);
                        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
                        disableBallClipRotateMultipleAnimateLoader();
                    }
                }) {
            //<<<<<<<a HashMap<<<<<<<<<<<
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", USERID);
                map.put("password", PASSWORD);
                map.put("sessionid", session_id);
                map.put("platform", "nwatchapp");
                Log.i("login_params", "login_params: username=" + USERID);
                return map;
            }
        };
        //<<<<<<<setRetryPolicy<<<<<<<<<<
        int socketTimeout = 100000;//100 seconds
        // The first attempt waits 100 seconds. With one retry and the default backoff multiplier
        // of 1, the retry's timeout becomes 200 seconds, so a dead server can hold the loader for
        // about five minutes.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = RequestQueueHolder.get(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Sets or clears only the given bits in the window's flags and applies the changed attributes;
     * other flags are kept.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the login screen is
        // kept and is shown again on return.
        moveTaskToBack(true);
    }
}
