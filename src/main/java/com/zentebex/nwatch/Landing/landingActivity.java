/*
 * Runs the signed-in user's home screen: it registers the device for push notifications, fetches
 * the user's boxes and then each box's cameras into a shared static list, and switches between a
 * live-camera tab, a Smart Nwatch tab and a multi-stream launcher from the bottom navigation bar.
 * Most work is done by Volley POST requests whose listeners run later on the main thread and
 * update the fields, lists and adapters that onCreate has already built. Live playback either uses
 * a camera's stored URL directly or first trades the camera code for a playable link, depending on
 * the storage-server string kept in the session. Most responses are first checked for an
 * expired-session error object, which hands control to TokenExpiration.
 */
package com.zentebex.nwatch.Landing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zentebex.nwatch.RequestQueueHolder;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zentebex.nwatch.Landing.Live.liveStreamingAdapter;
import com.zentebex.nwatch.Landing.Live.liveStreamingDTO;
import com.zentebex.nwatch.Landing.Recordings.latestRecordingAdapter;
import com.zentebex.nwatch.Landing.smart.smartAdapter;
import com.zentebex.nwatch.Landing.smart.smartModel;
import com.zentebex.nwatch.Live.LiveStreamerActivity;
import com.zentebex.nwatch.Live.MultiStreamer;
import com.zentebex.nwatch.Loader;
import com.zentebex.nwatch.R;
import com.zentebex.nwatch.TokenExpiration;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields that the request listeners read and write after onCreate
 * returns. A few values are static, so they outlive this activity and are shared with other
 * classes: the session, the storage-server string, the Smart Nwatch camera list and the progress
 * bar.
 */
public class landingActivity extends AppCompatActivity {
    private static final String PREFER_NAME = "Reg";
    /**
     * Days of recordings kept for this user, read from the session. It stays 0 when the session
     * holds no value, and the recordings calendar then allows only the current day.
     */
    int storageDays = 0;
    private ImageView btnStartDate,btnEndDate;
    private Button getSmartNwatch;
    private ImageView imageViewLogout;
    private int Eyear,Emonth,Eday;
    /**
     * Static, so adapters and other screens can reach the same session; it is replaced on each
     * onCreate.
     */
    public static UserSession session;
    /**
     * Only set when the user is logged in. The live and multi-stream paths test it for a marker
     * substring to choose between direct URLs and link lookups.
     */
    public static String serverStorage;
    /**
     * Filled by getCameraInfoOfBox, one model per camera, and shown by the Smart Nwatch list. It
     * is static, so it is cleared both before a new fetch and at logout to keep it from growing
     * across activities.
     */
    public static ArrayList<smartModel> smartNwatchModels = new ArrayList<>();
    public static ProgressBar Pbar;
    private String isLiveVideo = "";
    RecyclerView mRecyclerView;
    /**
     * Formatted start of the Smart Nwatch range, empty until a start time is picked; passed to
     * each new smartAdapter.
     */
    String smartNwatchStartDateEvent = "";
    String smartNwatchEndDateEvent = "";
    RecyclerView smartRecycler, nwatchRecordingRecycler;
    ArrayList<liveStreamingDTO> models = new ArrayList<>();
    smartAdapter smartNwatchAdaptor;
    latestRecordingAdapter nWatchRecordingAdaptor;
    /**
     * Day offset of the picked recording date, where today counts as 1; it stays 0 until a date is
     * picked from the calendar.
     */
    int selectedDayOfRecording=0;
    String SelectedDate;
    TextView duration;
    liveStreamingAdapter myAdapter;
    BottomNavigationView bottomNavigationView1;
    ImageView calendarIcon;
    String url;
    /**
     * cameraTitlesWithNone has one more slot than cameraTitles, with "None" at index 0, so camera
     * i sits at index i + 1.
     */
    String[] cameraTitles, cameraTitlesWithNone;
    public String Recording;
    String Live;
    String cID = "3";
    /**
     * Passed unchanged to every smartAdapter built by smartRecyclerView.
     */
    String per = "low";
    /**
     * One playable URL per camera, indexed like LoginActivity.models; in the lookup path a slot
     * stays null until its response arrives.
     */
    String[] selectedUrl;
    /**
     * Loop index of the multi-stream lookup loop. Since it is a field, callbacks that run after
     * the loop see its final value, which is size.
     */
    int x = 0;
    /**
     * Number of cameras in LoginActivity.models, refreshed when the activity starts and when the
     * multi-stream item is picked.
     */
    int size = 0;
    /**
     * Count of selectedUrl slots still null, recomputed by each lookup callback.
     */
    int counter = 0;
    /**
     * Camera code for the single-camera link lookup; it must be set before getLandingData runs,
     * because that request's parameters read it.
     */
    public String cameracode;

    /**
     * Progress dialog shown while a stream link is fetched; every response, error and failure path
     * of those requests hides it again.
     */
    Loader loader;
    JSONObject result;

    /**
     * Setup order matters: the session is created first, because the push registration and the
     * camera fetch queue requests that read it. The layout and views are bound next, and the
     * listeners that use those views are wired last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the push registration below, whose request reads it on Volley's thread.
        session = new UserSession((getApplicationContext()));

        //calling onesignal Id and register the id
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        // A push registration is sent to the server only when OneSignal already has a user id for
        // this device at this point; otherwise nothing is sent from here.
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        if(status.getSubscriptionStatus().getUserId()!=null)
        {
            startNotifications(status.getSubscriptionStatus().getUserId());
        }

        // When logged in, the camera fetch starts before the layout is set; its results land in
        // smartNwatchModels and are shown by smartRecyclerView once responses arrive.
        if (session.isUserLoggedIn()) {
            getAllCameraNames();
            // StorageDays is kept in the session as a string, so it is parsed to an int; when it
            // is absent, storageDays keeps its default of 0.
            if (session.getUserDetails().get("StorageDays") != null) {
                storageDays = Integer.parseInt(session.getUserDetails().get("StorageDays"));
            }
            serverStorage = session.getUserDetails().get("storageServer");
        }

        setContentView(R.layout.activity_landing);
         btnStartDate=findViewById(R.id.btnStartDate);
        btnEndDate=findViewById(R.id.btnEndDate);
        duration = findViewById(R.id.duration);

        // On KitKat only, the status bar is made translucent through a window flag; from KitKat
        // on, the layout extends under the status bar; from Lollipop on, the bar gets the primary
        // dark color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&  Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Change StatusBar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // The static progress bar starts hidden and the loader dialog is built hidden, so later
        // code only calls show and hide.
        Pbar = findViewById(R.id.progressBar1);
        Pbar.setVisibility(View.GONE);
        loader = new Loader(this);
        loader.hideDialog();

        // Without cameras the screen still loads; the dialog only informs the user. The message is
        // parsed as HTML so the <br> breaks the line, and LinkMovementMethod makes any link in it
        // tappable.
        if(!session.camerasFound()){
            Log.i("no_camera","no_camera");
            AlertDialog alertDialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(Html.fromHtml("It seems you don't have subscribed NWatch or the cameras are not added yet. <br> Please contact Vistaline Support")).
                setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

           alertDialog = builder.create();
           alertDialog.show();
            ((TextView) alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());


        }

           // Single-element arrays let the anonymous listeners below store the picked dates,
           // because a local variable captured by an inner class cannot be reassigned. The start
           // picker writes index 0 of the first, the end picker reads it.
           final Date[] selectedStartDate = new Date[1];
           final Date[] selectedEndDate = new Date[1];
           // Picking a start is a date dialog followed by a time dialog; nothing is checked here,
           // as all range checks run when the end time is set.
           btnStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar date = Calendar.getInstance();
                final Calendar now = Calendar.getInstance();

                DatePickerDialog datePickerDialog = new DatePickerDialog(landingActivity.this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        date.set(Calendar.YEAR, year);
                        date.set(Calendar.MONTH, monthOfYear);
                        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                        TimePickerDialog timePickerDialog = new TimePickerDialog(landingActivity.this,AlertDialog.THEME_HOLO_LIGHT ,new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                date.set(Calendar.MINUTE, minute);
                                selectedStartDate[0] = date.getTime();

                                // "hh" and "aaa" give a 12-hour clock with an AM/PM marker, so
                                // 14:05 is written as 02:05 PM.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa");

                                smartNwatchStartDateEvent=format.format(selectedStartDate[0]);

                            }
                        },now.get(Calendar.HOUR_OF_DAY),now.get(Calendar.MINUTE),false);
                        timePickerDialog.show();

                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
           }
        });

           //bottom navigation view
        bottomNavigationView1 = findViewById(R.id.bottom_navigation);
        // With zero or one camera the multi-camera menu item is hidden, so the multi-stream flow
        // below is not reachable from it with fewer than two cameras.
        size = LoginActivity.models.size();
        if(size == 1 || size == 0){
            bottomNavigationView1.getMenu().findItem(R.id.multiCameraByVLC).setVisible(false);
        }

        getSmartNwatch = findViewById(R.id.btnGetStartedSmart);
        getSmartNwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader is shown and hidden around starting the browser intent, so it is on
                // screen only while startActivity runs.
                loader.showDialog("Please Wait");

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.provider.example/smart-nwatch/"));
                startActivity(browserIntent);
                loader.hideDialog();
            }
        });

        // Setting the end time runs the range checks in order, and only the last branch, start
        // strictly before end with both not after now, refreshes the Smart Nwatch list. If start
        // and end are the same minute, no branch matches and nothing is shown.
        btnEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Calendar date = Calendar.getInstance();
                final Calendar now = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(landingActivity.this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        date.set(Calendar.YEAR, year);
                        date.set(Calendar.MONTH, monthOfYear);
                        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        TimePickerDialog timePickerDialog = new TimePickerDialog(landingActivity.this, AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                date.set(Calendar.MINUTE, minute);
                                selectedEndDate[0] = date.getTime();

                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa");

                                smartNwatchEndDateEvent = format.format(selectedEndDate[0]);


                                // This local TextView hides the duration field of the class; it
                                // points at the Smart Nwatch duration label, not the recordings
                                // one.
                                TextView duration = findViewById(R.id.durationSmartNWatch);


                                Date todayDate = new Date();

                                //a start date has to be picked before the end date can be checked
                                if (selectedStartDate[0] == null) {
                                    Toast.makeText(landingActivity.this, "Please select Start Date first!", Toast.LENGTH_SHORT).show();
                                }

                                //start time should be less then of equally to end date
                                else if (selectedStartDate[0].after(selectedEndDate[0])) {
                                    Toast.makeText(landingActivity.this, "Start Date should be less then End Date!", Toast.LENGTH_SHORT).show();
                                }

                                // start time should be less then present time (date/hr/min/)
                                else if (selectedStartDate[0].after(todayDate)) {
                                    Toast.makeText(landingActivity.this, "Start Date should be less then Today!", Toast.LENGTH_SHORT).show();
                                }

                                //end date should be less or equal to present
                                else if (selectedEndDate[0].after(todayDate)) {
                                    Toast.makeText(landingActivity.this, "End Date should be less then Today!", Toast.LENGTH_SHORT).show();
                                } else if(selectedEndDate[0].before(selectedStartDate[0])) {
                                    Toast.makeText(landingActivity.this, "Start Date should be less then End Date!", Toast.LENGTH_SHORT).show();

                                }
                                else if(selectedStartDate[0].before(selectedEndDate[0])){
                                    Toast.makeText(landingActivity.this, "Processing, Please wait....", Toast.LENGTH_SHORT).show();
                                    duration.setText("" + smartNwatchStartDateEvent + " - " + smartNwatchEndDateEvent);
                                    // The range text was written into the duration label just
                                    // above; smartRecyclerView builds a new adapter that receives
                                    // the two formatted strings.
                                    smartRecyclerView();

                            }
                        }
                        },now.get(Calendar.HOUR_OF_DAY),now.get(Calendar.MINUTE),false);
                        timePickerDialog.show();
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();

            }

        });

        //Logic for logout
        imageViewLogout =  findViewById(R.id.imageViewLogout);
        // Logout is handed entirely to TokenExpiration.
        imageViewLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TokenExpiration tokenExpiration = new TokenExpiration(landingActivity.this);
                tokenExpiration.clearNotificationsOnLogin();
            }
        });

        //Recycler view for cameras
        mRecyclerView = findViewById( R.id.recycleView);
        // The old adapter is detached before the layout manager and the new adapter are set, so
        // each onCreate starts with a fresh horizontal camera list.
        mRecyclerView.setAdapter(null);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(landingActivity.this, LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(layoutManager);

        //here we pass model object to adaptor to generate items in the list
        myAdapter = new liveStreamingAdapter(landingActivity.this, LoginActivity.models);
        mRecyclerView.setAdapter(myAdapter);

        //Smart Nwatch layout show nwatch layout hide until smart nwatch button/option is clicked and view is changed.
        findViewById(R.id.linearLayoutNwatch).setVisibility(View.VISIBLE);
        findViewById(R.id.linearLayoutSmartNwatch).setVisibility(View.GONE);


        //logic to move from these layouts through bottom navigation bar
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Items are matched by their title text, compared without regard to case, so a change to a
        // menu title in the resources also changes which branch runs. Every branch returns true,
        // so the picked item is always shown as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                if(menuItem.getTitle().toString().equalsIgnoreCase("Smart Nwatch"))
                {
                    loader.hideDialog();
                    TextView nwatch_title = findViewById(R.id.dashbord_title);
                    nwatch_title.setText("Smart Nwatch");
                    // users with a Smart Nwatch plan see the plan page, others the page for starting a plan
                    if((session.getUserDetails().get("SNWATCH_PLAN")).equals("true"))
                    {
                        findViewById(R.id.smartPlanAssignedNot).setVisibility(View.GONE);
                        findViewById(R.id.smartPlanAssigned).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.smartPlanAssigned).setVisibility(View.GONE);
                        findViewById(R.id.smartPlanAssignedNot).setVisibility(View.VISIBLE);
                    }

                    findViewById(R.id.linearLayoutNwatch).setVisibility(View.GONE);
                    findViewById(R.id.linearLayoutSmartNwatch).setVisibility(View.VISIBLE);

                }else if(menuItem.getTitle().toString().equalsIgnoreCase("Dashboard"))
                {
                    loader.hideDialog();
                    TextView nwatch_title = findViewById(R.id.dashbord_title);
                    nwatch_title.setText("Nwatch");
                    findViewById(R.id.linearLayoutNwatch).setVisibility(View.VISIBLE);
                    findViewById(R.id.linearLayoutSmartNwatch).setVisibility(View.GONE);

                }else if(menuItem.getTitle().toString().equalsIgnoreCase("Multiple Streams")){
                    loader.hideDialog();
                    TextView nwatch_title = findViewById(R.id.dashbord_title);
                    nwatch_title.setText("Multiple Streams");
                    // The arrays are rebuilt on every selection, sized from the current camera
                    // count, so a change in the model list since the last selection is picked up.
                    size = LoginActivity.models.size();
                    selectedUrl = new String[size];
                    cameraTitles = new String[size];
                    cameraTitlesWithNone = new String[size+1];

                    // With the marker in the storage-server string, stream URLs are taken straight
                    // from the models and the player opens at once; otherwise each camera code is
                    // first traded for a playable link through one request per camera.
                    if (serverStorage.contains("wowza")){

                        cameraTitlesWithNone[0] = "None";
                        for(int i = 0 ; i<size ; i++){
                            selectedUrl[i] = LoginActivity.models.get(i).getStreamURL();
                            cameraTitles[i] = LoginActivity.models.get(i).getCameraTitle();
                            cameraTitlesWithNone[i+1] = cameraTitles[i];
                            Log.d("Camera Links",selectedUrl[i]);
                            Log.d("Camera Titles",cameraTitles[i]);
                            Log.d("Camera Titles with none",cameraTitlesWithNone[i+1]);
                        }
                        Log.d("msg","KORVINA");
                        Log.d("No of cameras",String.valueOf(size));

                        Intent i = new Intent(landingActivity.this,MultiStreamer.class);
                        i.putExtra("URLs",selectedUrl);
                        i.putExtra("cameraTitles", cameraTitles);
                        i.putExtra("cameraTitlesWithNone", cameraTitlesWithNone);
                        i.putExtra("size", String.valueOf(size));
                        // Index1 to Index4 are positions 0 to 3 in the title and URL arrays, while
                        // DropIndex3 and DropIndex4 are 3 and 4, the positions of the third and
                        // fourth cameras in cameraTitlesWithNone once the leading "None" shifts
                        // each camera up by one.
                        i.putExtra("Index1","0");
                        i.putExtra("Index2","1");
                        i.putExtra("Index3","2");
                        i.putExtra("Index4","3");
                        i.putExtra("DropIndex3","3");
                        i.putExtra("DropIndex4","4");
                        // NoOfCameras is 2 or 3 for that many cameras and is capped at 4 above
                        // that; with zero or one camera it is not set at all.
                        if(size == 2){
                            i.putExtra("NoOfCameras","2");
                        }else if(size == 3){
                            i.putExtra("NoOfCameras","3");
                        }else if(size > 3){
                            i.putExtra("NoOfCameras","4");
                        }
                        startActivity(i);
                    }else{
                        // The loader stays up until moveToPlayer hides it, or until a request
                        // fails and its listener hides it.
                        loader.showDialog("Please wait ...");
                        cameraTitlesWithNone[0] = "None";
                        for(x = 0; x < size; x++){
                            cameraTitles[x] = LoginActivity.models.get(x).getCameraTitle();
                            cameraTitlesWithNone[x+1] = cameraTitles[x];
                            // All requests are queued before any response arrives, and each
                            // response writes its own slot, chosen by the index passed in, so
                            // responses may arrive in any order.
                            getLiveLinks(LoginActivity.models.get(x).getStreamURL(),selectedUrl,x, new VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    Log.i("received_urls","received_urls:"+result);
                                    Log.i("loop_counter","loop_counter:"+x);
                                    // Volley delivers responses on the main thread after this loop
                                    // has finished, so x already equals size in every callback and
                                    // this test passes each time. What decides the launch is the
                                    // null count below: only the response that fills the last
                                    // empty slot opens the player, for example the third reply
                                    // when there are three cameras.
                                    if(x == size) {
                                        Log.i("selected_url_array","selected_url_array:"+selectedUrl);
                                        counter = 0;
                                        for (int k = 0; k < selectedUrl.length; k++) {
                                            Log.i("selected_url","selected_url_index:"+selectedUrl[k]);
                                            if(selectedUrl[k] == null){
                                                counter = counter + 1;
                                            }
                                        }
                                        // A failed request never calls onSuccess, so its slot
                                        // stays null, counter stays above zero and the player is
                                        // not opened; the error listener has already hidden the
                                        // loader and shown a message.
                                        if(counter == 0){
                                            Log.i("move_to+player","move_to_player");
                                            moveToPlayer(cameraTitles,selectedUrl,cameraTitlesWithNone);
                                        }
                                    }
                                }
                            });
                        }
                    }

                }

                return true;
            }
        });

        // Open the Smart Nwatch tab when the user has the plan.
        if((session.getUserDetails().get("SNWATCH_PLAN")).equals("true")){
            // Selecting an item from code calls the navigation listener above with that item, just
            // as a tap would, so the layout and title switch here.
            bottomNavigationView.setSelectedItemId(R.id.action_settings);
        }

        //Logic for onClicks to be performed in nwatch section
        calendarIcon = findViewById(R.id.recDate);
        // Each camera tap shows the loader. The direct path hides it right after starting the
        // player; the lookup path leaves it to getLandingData's listeners.
        myAdapter.setOnItemClickListener(new liveStreamingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int Position) {
                loader.showDialog("Please wait ...");
                String cameraURL = LoginActivity.models.get(Position).getStreamURL();
                if(cameraURL != null && !cameraURL.equalsIgnoreCase("")) {
                    if (serverStorage.contains("wowza")) {
                        Intent intent = new Intent(landingActivity.this, LiveStreamerActivity.class);
                        intent.putExtra("URL", LoginActivity.models.get(Position).getStreamURL());
                        intent.putExtra("IsLive", "true");
                        startActivity(intent);
                        loader.hideDialog();
                    }else{
                        // The field is set before getLandingData, whose request parameters read it
                        // when the request is sent.
                        cameracode = LoginActivity.models.get(Position).getStreamURL();
                        Log.d("Cameracode","Cameracode"+cameracode);
                        getLandingData();
                    }
                }
                else{
                    Toast.makeText(landingActivity.this, "No stream exist against this camera", Toast.LENGTH_SHORT).show();
                    loader.hideDialog();
                }

            }
        });

        // Both lists are built once here with the values known at start; the Smart Nwatch list is
        // rebuilt as camera responses arrive and when a valid range is picked.
        smartRecyclerView();


        recordingsRecyclerView();

        // recordingsRecyclerView replaces the adapter on each call, so a click listener must be
        // set again on the new adapter after every such call.
        nWatchRecordingAdaptor.setOnItemClickListener(new latestRecordingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Toast.makeText(landingActivity.this,"Select time slot to see recordings.", Toast.LENGTH_SHORT).show();
            }
        });

        //showing calendarIconClick
                calendarIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView title = findViewById(R.id.dashbord_title);
                        // The calendar icon acts on whichever tab the title names. On the Smart
                        // Nwatch tab the pickers only show prompts, and the picked date and time
                        // are not stored.
                        if(title.getText().toString().equalsIgnoreCase("Smart Nwatch")) {
                            final Calendar c = Calendar.getInstance();
                            final Calendar date = Calendar.getInstance();

                            Toast.makeText(landingActivity.this, "Choose Starting Date", Toast.LENGTH_SHORT).show();
                            DatePickerDialog datePickerDialog = new DatePickerDialog(landingActivity.this, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    date.set(Calendar.YEAR, year);
                                    date.set(Calendar.MONTH,month);
                                    date.set(Calendar.DAY_OF_MONTH,dayOfMonth);

                                    TimePickerDialog timePickerDialog = new TimePickerDialog(landingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                            date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            date.set(Calendar.MINUTE, minute);
                                            if (date.getTime() != null) {
                                                Toast.makeText(landingActivity.this, "Choose Ending Date", Toast.LENGTH_SHORT).show();

                                            }
                                        }
                                    }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                                    timePickerDialog.show();
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                            datePickerDialog.show();


                        }
                        else if (title.getText().toString().equalsIgnoreCase("Nwatch"))
                        {
                            final Calendar c = Calendar.getInstance();
                            DatePickerDialog datePickerDialog = new DatePickerDialog(landingActivity.this, new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // Counts the picked day as an offset from today in which today
                                    // is 1, across month ends too; for example today the 2nd and
                                    // picked the 30th of a 30-day month gives 2 + 1 = 3. The picked
                                    // day keeps the time of day of now, so the span is whole days.
                                    selectedDayOfRecording = (int) Math.round((Calendar.getInstance().getTimeInMillis() - c.getTimeInMillis()) / 86400000.0) + 1;
                                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                    duration.setText(""+df.format(c.getTime()));
                                    Log.d("selectDtae",df.format(c.getTime()));
                                    recordingsRecyclerView();
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                            // The picker range ends at the current moment and starts storageDays
                            // before it. For example, with 7 days the minimum is now minus
                            // 604,800,000 ms; with 0 days minimum and maximum are both now, so
                            // only today can be picked.
                            long milliseconds = toMilliSeconds(storageDays);
                            Log.i("storage_days","storage_days_on_calendar_icon_click:"+storageDays);
                            Log.i("max_date","max_date_on_calendar_icon_click:"+c.getTimeInMillis());
                            Log.i("min_date","min_date_on_calendar_icon_click:"+milliseconds);
                            if(storageDays > 0){
                                datePickerDialog.getDatePicker().setMinDate((c.getTimeInMillis()-(milliseconds)));
                                c.add(Calendar.YEAR,0);
                                datePickerDialog.getDatePicker().setMaxDate((c.getTimeInMillis()));
                            }else{
                                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                                c.add(Calendar.YEAR,0);
                                datePickerDialog.getDatePicker().setMaxDate((c.getTimeInMillis()));
                            }
                            datePickerDialog.show();
                        }
                    }

                });
             if((session.getUserDetails().get("SNWATCH_PLAN")).equals("true"))
            {

            }

    }

    /**
     * Converts days to milliseconds; a fractional day works too, so 1.5 days gives 1.5 ×
     * 86,400,000 = 129,600,000 ms. The result is cast to long, so any fraction of a millisecond is
     * dropped.
     */
    public static long toMilliSeconds(double days) {
        return (long) (days * 24 * 60 * 60 * 1000);
    }

    /**
     * Posts the logout request for the given user id with the session credentials. Any successful
     * response, whether or not it parses as an array, wipes the stored preferences and the shared
     * static lists and returns to the login screen. The request is only queued here, so the
     * returned element is read before either listener runs.
     */
    public Object clearNotificationsOnLogin(String userName){
        String url = "https://nwatch.provider.example/NWatchApi/delToken_Auth.php";
        final Object[] apiResult = new Object[1];
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("del_token_res", "del_token_res:"+response);
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(response);
                            apiResult[0] = jsonArray;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clearing the preference file drops everything saved under it, not only
                        // the login fields.
                        SharedPreferences searchedPreference = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
                        searchedPreference.edit().clear().apply();
                        // finish() only marks the activity to close, so the lines after it still
                        // run; the static lists are cleared so the next login starts with empty
                        // camera and recording lists.
                        landingActivity.this.finish();
                        LoginActivity.models.clear();
                        LoginActivity.modelsRecordings.clear();
                        smartNwatchModels.clear();
                        Intent intent = new Intent(landingActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TOP makes the login screen come up in place of
                        // activities above an existing login screen in the stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResult[0] = error;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("USERID",userName);
                params.put("sessionid", session.getSessionId());
                params.put("token", session.getToken());
                params.put("platform", "nwatchapp");

                return params;
            }
        };
           RequestQueueHolder.get(this).add(postRequest);
        return apiResult[0];
    }

    /**
     * Back sends the whole task to the background instead of closing this screen, so the user is
     * not taken back to the login screen.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sends the OneSignal player id together with the user's name, session id and token. Only a
     * JSON object carrying the expired-credentials error is acted on; any other reply is just
     * logged.
     */
    private void startNotifications(final String userId){
        Log.i("start_notifications","within_start_notifications");
        final Object[] apiResult = new Object[1];
        String url = "https://nwatch.provider.example/NWatchApi/addToken_Auth.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("add_token_res", "add_token_res:"+response);
                        // Only a body that starts with "{" and ends with "}" after trimming is
                        // parsed as an object; arrays and plain text skip the session check.
                        if(response.trim().startsWith("{") && response.trim().endsWith("}")) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                if ((!jsonObject.isNull("error") && jsonObject.getString("error").trim().equals("Invalid Credentials"))) {
                                    Toast.makeText(landingActivity.this,"Session Expired. Please login again",Toast.LENGTH_SHORT).show();
                                    TokenExpiration tokenExpiration = new TokenExpiration(landingActivity.this);
                                    tokenExpiration.clearNotificationsOnLogin();
                                    return;
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResult[0] = error;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                String name = session.getUserDetails().get("Name");
                params.put("USERID", name);
                params.put("PLAYERID",userId);
                params.put("sessionid", session.getSessionId());
                params.put("token", session.getToken());
                params.put("platform", "nwatchapp");
                Log.i("add_token_params","add_token_params:"+params.keySet());
                return params;
            }
        };
        RequestQueueHolder.get(this).add(postRequest);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into an Nwatch folder on external storage, named
     * with a timestamp, and points the first entry of this class's models list at that file. The
     * path it returns is the private imageDir folder, not the JPEG it wrote.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        Log.i("internal_storage","save_to_internal_storage");
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        String filePath = Environment.getExternalStorageDirectory()
                + "/Nwatch";

        File dir = new File(filePath);
        // mkdirs creates any missing parent folders; the mkdir that follows only logs whether it
        // created the folder itself, and is false when the folder already exists.
        dir.mkdirs();
        File dir1 = new File(Environment.getExternalStorageDirectory()+"/Nwatch"+"/");
        try{
            if(dir1.mkdir()) {
                System.out.println("Directory created");
            } else {
                System.out.println("Directory is not created");
            }
        }catch(Exception e){}
        // The timestamp uses a 24-hour clock with underscores, so two saves within the same second
        // get the same file name and the later one overwrites the earlier.
        String timeStamp =  new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());

        File mypath=new File(Environment.getExternalStorageDirectory()+"/Nwatch"+"/","profile2" + timeStamp + ".jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            models.get(0).setCameraTitle("New Image");
            models.get(0).setImg(mypath.toString());
            myAdapter.setListOnUpdate(models);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Rebuilds the recordings list from the shared recordings models, passing the day offset and
     * the date text now shown in the duration label. On the first call from onCreate the offset is
     * still 0 and the label holds its layout text.
     */
    private void recordingsRecyclerView() {
        Log.i("recordings_recycler","recordings_recycler");
        nwatchRecordingRecycler = findViewById(R.id.latestRecordingRecyclerView);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(landingActivity.this, LinearLayoutManager.VERTICAL, false);

        nwatchRecordingRecycler.setLayoutManager(layoutManager);

         SelectedDate = duration.getText().toString();
        Log.d("selectDtae","test123"+SelectedDate);

        nWatchRecordingAdaptor = new latestRecordingAdapter(landingActivity.this, LoginActivity.modelsRecordings,selectedDayOfRecording,SelectedDate);
        nwatchRecordingRecycler.setAdapter(nWatchRecordingAdaptor);
    }

    /**
     * Builds a new adapter over the shared Smart Nwatch list each time it is called, so the list
     * reflects models added so far and the current start and end strings. getCameraInfoOfBox calls
     * it after each model it adds.
     */
    private void smartRecyclerView() {
        Log.i("smart_recycler","smart_recycler");
        smartRecycler = findViewById(R.id.smartNwatchView);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(landingActivity.this, LinearLayoutManager.VERTICAL, false);

        smartRecycler.setLayoutManager(linearLayoutManager);

        Log.i("smart_model_size","smart_model_size:"+smartNwatchModels.size());

        smartNwatchAdaptor = new smartAdapter(landingActivity.this, smartNwatchModels, smartNwatchStartDateEvent,smartNwatchEndDateEvent,per);
         smartRecycler.setAdapter(smartNwatchAdaptor);

        smartRecycler.setLayoutManager(linearLayoutManager);

    }


    /**
     * Sets or clears the given flag bits while keeping the others. For example, flags 0b0110 with
     * bits 0b0100 stay 0b0110 when on is true and become 0b0010 when it is false.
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

    /**
     * Looks up a playable link for the single camera in cameracode and starts the live player with
     * it. An expired-session object ends the flow through TokenExpiration; an empty array, a parse
     * failure or a network error hides the loader and shows a message.
     */
    public void getLandingData(){
        Log.d("within landing data ","within get landing data");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://nwatch.provider.example/NWatchApi/getHuaweiPlayableLink_Auth.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("LoginAndroid", response);
                        if(response.trim().startsWith("{") && response.trim().endsWith("}")) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                if ((!jsonObject.isNull("error") && jsonObject.getString("error").trim().equals("Invalid Credentials"))) {
                                    Toast.makeText(landingActivity.this,"Session Expired. Please login again",Toast.LENGTH_SHORT).show();
                                    loader.hideDialog();
                                    TokenExpiration tokenExpiration = new TokenExpiration(landingActivity.this);
                                    tokenExpiration.clearNotificationsOnLogin();
                                    return;
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Reset per response, so an empty array is told apart from an earlier
                            // camera's link.
                            url = "";
                            // When the array holds several entries, each one overwrites url, so
                            // the last entry's link is the one played.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Log.d("LoginAndroid", jsonObject.getString("response"));
                                url = jsonObject.getString("response");
                            }
                            // The link is kept in a class field; it stays empty when no entry came
                            // back.
                            if(url !=null && !url.equalsIgnoreCase("")) {
                                Intent intent = new Intent(landingActivity.this, LiveStreamerActivity.class);
                                intent.putExtra("URL", url);
                                intent.putExtra("IsLive", "true");
                                startActivity(intent);
                                loader.hideDialog();
                            }
                            else{
                                Toast.makeText(landingActivity.this, "No stream found against this camera", Toast.LENGTH_SHORT).show();
                                loader.hideDialog();
                            }

                        } catch (Exception e) {
                            Log.i("landing_data_API",e.toString());
                            loader.hideDialog();
                            Toast.makeText(getApplicationContext(), "Error Loading stream" +e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d("Volley_Response", "error" + error);
                        loader.hideDialog();
                        Toast.makeText(getApplicationContext(), "Error Loading stream", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", session.getUserDetails().get("Name"));
                params.put("cameracode", cameracode);
                params.put("action", "livestream");
                params.put("token", session.getToken());
                params.put("sessionid", session.getSessionId());
                params.put("platform", "nwatchapp");
                Log.i("huawei_links_params","huawei_link_params:"+params.keySet());
                return params;
            }
        };
        // Each attempt waits up to 240,000 ms and one retry is allowed. With the default backoff
        // multiplier of 1, the retry's timeout is 240,000 + 240,000 × 1 = 480,000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = RequestQueueHolder.get(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Same lookup as getLandingData, but for one camera of the multi-stream list. The link is
     * stored in slot x of the selectedUrl field and passed to the callback. Here x is the
     * parameter, fixed when the call was made, not the loop field of the same name.
     */
    public void getLiveLinks(final String camCode, final String[] selectedUrl, final int x, final VolleyCallback callback) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://nwatch.provider.example/NWatchApi/getHuaweiPlayableLink_Auth.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("LiveLinks", response);
                        if(response.trim().startsWith("{") && response.trim().endsWith("}")) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                if ((!jsonObject.isNull("error") && jsonObject.getString("error").trim().equals("Invalid Credentials"))) {
                                    Toast.makeText(landingActivity.this,"Session Expired. Please login again",Toast.LENGTH_SHORT).show();
                                    loader.hideDialog();
                                    TokenExpiration tokenExpiration = new TokenExpiration(landingActivity.this);
                                    tokenExpiration.clearNotificationsOnLogin();
                                    return;
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        // A response shaped as an object that is not the expired-session error
                        // reaches this point too; parsing it as an array throws, and the catch
                        // below hides the loader and says the stream did not load.
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            url = " ";
                            // An empty array writes the text "no stream found" into the slot, so
                            // the slot is no longer null and the player can still open with the
                            // other cameras' links.
                            if(jsonArray.length() == 0){
                                url = "no stream found";
                                landingActivity.this.selectedUrl[x] = url;
                            }else {
                                // With several entries the last one wins, the same as in
                                // getLandingData.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    url = jsonObject.getString("response");
                                    landingActivity.this.selectedUrl[x] = url;
                                }
                            }
                            // The callback runs only on a parsed array. Expired sessions, parse
                            // failures and network errors end without calling it, which leaves
                            // this camera's slot null.
                            callback.onSuccess(url);
                        } catch (Exception e) {
                            Log.i("live_urls_API",e.toString());
                            loader.hideDialog();
                            Toast.makeText(getApplicationContext(), "Error loading stream", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley_Response", "error" + error);
                        loader.hideDialog();
                        Toast.makeText(getApplicationContext(), "Error loading stream", Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", session.getUserDetails().get("Name"));
                params.put("cameracode", camCode);
                params.put("action", "livestream");
                params.put("sessionid", session.getSessionId());
                params.put("token", session.getToken());
                params.put("platform", "nwatchapp");
                Log.i("huawei_links_params","huawei_live_link_params:"+params.keySet());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = RequestQueueHolder.get(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Only success is reported through this interface; failures are handled by the request's own
     * error listener.
     */
    public interface VolleyCallback {
        void onSuccess(String result);
    }

    /**
     * Starts the multi-stream player with the looked-up URLs. The extras are the same as on the
     * direct path in onCreate, so that path and this one open the player with matching keys and
     * index values.
     */
    public void moveToPlayer(final String[] cameraTitles, final String[] selectedUrl,final String[] cameraTitlesWithNone){
        Intent i = new Intent(landingActivity.this,MultiStreamer.class);
        i.putExtra("URLs",selectedUrl);
        i.putExtra("cameraTitles", cameraTitles);
        i.putExtra("cameraTitlesWithNone", cameraTitlesWithNone);
        i.putExtra("size", String.valueOf(size));
        i.putExtra("Index1","0");
        i.putExtra("Index2","1");
        i.putExtra("Index3","2");
        i.putExtra("Index4","3");
        i.putExtra("DropIndex3","3");
        i.putExtra("DropIndex4","4");
        if(size == 2){
            i.putExtra("NoOfCameras","2");
        }else if(size == 3){
            i.putExtra("NoOfCameras","3");
        }else if(size > 3){
            i.putExtra("NoOfCameras","4");
        }
        loader.hideDialog();
        startActivity(i);
    }

   /**
    * Clearing first keeps a new fetch from adding copies of cameras already in the static list.
    */
   public void getAllCameraNames() {
       smartNwatchModels.clear();
       getBoxInfo("");
   }

    /**
     * Fetches the user's boxes and queues one camera request per box IP found. An entry without
     * BOX_IP is logged and skipped, so the other boxes still load.
     */
    private Object getBoxInfo(final String BoxIP){
        final Object[] apiResult = new Object[1];
        String url = "https://nwatch.provider.example/NWatchApi/userBoxesInfo_Auth.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.i("user_boxes_response", "user_boxes_response:"+response);
                            if(response.trim().startsWith("{") && response.trim().endsWith("}")) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response);
                                    if ((!jsonObject.isNull("error") && jsonObject.getString("error").trim().equals("Invalid Credentials"))) {
                                        Toast.makeText(landingActivity.this,"Session Expired. Please login again",Toast.LENGTH_SHORT).show();
                                        TokenExpiration tokenExpiration = new TokenExpiration(landingActivity.this);
                                        tokenExpiration.clearNotificationsOnLogin();
                                        return;
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }

                            // Parsing as an array also runs for an object that is not the
                            // expired-session error; it throws, and the outer catch only logs it.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    String boxIp = jsonArray.getJSONObject(i).getString("BOX_IP");
                                    getCameraInfoOfBox(boxIp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResult[0] = error;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                String name = session.getUserDetails().get("Name");
                params.put("USERID", name);
                params.put("sessionid", session.getSessionId());
                params.put("token", session.getToken());
                params.put("platform", "nwatchapp");
                Log.i("user_boxes_params","get_user_boxes_params:"+params.keySet());
                return params;
            }
        };
        RequestQueueHolder.get(this).add(postRequest);
        return apiResult[0];
    }

    /**
     * Fetches the cameras of one box and adds a Smart Nwatch model for each. A field missing from
     * an entry is logged and left unset on that model, and the model is still added.
     */
    private Object getCameraInfoOfBox(final String BoxIP){
        final Object[] apiResult = new Object[1];
        String url = "https://nwatch.provider.example/NWatchApi/cameraInfoOnBoxIp_Auth.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.i("get_camera_names_res", "get_camera_names_response:"+response);
                            if(response.trim().startsWith("{") && response.trim().endsWith("}")) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response);
                                    if ((!jsonObject.isNull("error") && jsonObject.getString("error").trim().equals("Invalid Credentials"))) {
                                        Toast.makeText(landingActivity.this,"Session Expired. Please login again",Toast.LENGTH_SHORT).show();
                                        TokenExpiration tokenExpiration = new TokenExpiration(landingActivity.this);
                                        tokenExpiration.clearNotificationsOnLogin();
                                        return;
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                            // Unlike the object check above, this test does not trim, so an array
                            // body with surrounding whitespace adds no models.
                            if(response.startsWith("[") && response.endsWith("]")){
                                JSONArray jsonArray = new JSONArray(response);
                                Log.d("BOXES",""+jsonArray);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        smartModel model = new smartModel();
                                        try{
                                            model.setBoxIP(jsonObject.getString("BOX_IP"));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        try{
                                            model.setCameraName(jsonObject.getString("CAMERA_NAME"));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        try{
                                            model.setCameraIP(jsonObject.getString("CAMERA_IP"));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        try{
                                            model.setEmailAlert(jsonObject.getString("EMAIL_ALERT"));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        try{
                                            model.setSmsAlert(jsonObject.getString("SMS_ALERT"));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // The order is the camera's place in this box's response,
                                        // starting at 1, so cameras of different boxes can share
                                        // the same order value.
                                        model.setCameraOrder(""+(i+1));
                                        model.setImg("https://www.provider.example/wp-content/uploads/2020/04/NwatchRec.svg");

                                        // Models are appended to a static list that outlives this
                                        // activity; it is emptied when the cameras are fetched
                                        // again and at logout.
                                        landingActivity.smartNwatchModels.add(model);
                                        smartRecyclerView();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResult[0] = error;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BOX_IP", BoxIP);
                String name = session.getUserDetails().get("Name");
                params.put("USERID", name);
                params.put("sessionid", session.getSessionId());
                params.put("token", session.getToken());
                params.put("platform", "nwatchapp");
                Log.i("camera_name_params","get_camera_name_params:"+params.keySet());
                return params;
            }
        };
        RequestQueueHolder.get(this).add(postRequest);
        return apiResult[0];
    }


}
