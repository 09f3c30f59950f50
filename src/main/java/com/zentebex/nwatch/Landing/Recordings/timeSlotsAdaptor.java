/*
 * Binds a list of hourly recording slots into a RecyclerView and, when a slot's label is tapped,
 * opens a recording in LiveStreamerActivity. Each tap shows the loader, waits one second, then
 * takes one of two paths. If the stored storage-server value passes the substring test, it starts
 * the player at once with the slot's own stream URL. Otherwise it turns the slot label into a
 * one-hour start/end window, looks up the camera code, and posts a download request whose reply
 * supplies the playback URL. The window and camera code live in shared fields that request
 * parameters and reply handlers read later, so each click overwrites what the previous one left.
 */
package com.zentebex.nwatch.Landing.Recordings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zentebex.nwatch.RequestQueueHolder;
import com.zentebex.nwatch.Landing.LoginActivity;
import com.zentebex.nwatch.Landing.UserSession;
import com.zentebex.nwatch.Live.LiveStreamerActivity;
import com.zentebex.nwatch.Loader;
import com.zentebex.nwatch.R;
import com.zentebex.nwatch.TokenExpiration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class timeSlotsAdaptor extends RecyclerView.Adapter<timeSlotsHolder> {

    /**
     * c is the context that every toast, the Loader and each reply-started activity use; model is
     * the slot list, indexed by adapter position, whose size is the item count.
     */
    Context c;
    ArrayList<timeSlotModel> model;
    /**
     * Written on each non-direct click in yyyy-MM-dd HH:mm:ss form, one hour apart, and read only
     * later, when a request's parameters are built and when its reply starts the player.
     */
    String Enddate,Startdate;
    JSONObject result;
    public String URLS;
    public String cameracode;
    /**
     * Either the literal "Last 24 Hours", which makes a click use today's date, or a day that the
     * click prefixes to the slot hour and must parse as dd/MM/yyyy.
     */
    String SelectDate;
    ArrayList<latestRecordingModel> model2=new ArrayList<>();
    /**
     * Holds the position most recently bound, not the one tapped, because every bind overwrites
     * it.
     */
    public int currentTimeIndex=0;
    /**
     * Set just before the download request is queued so its reply can log the round trip; a second
     * request before that reply resets it.
     */
    private long mRequestStartTime;
    private OnItemClickListener nlistener;
    /**
     * Reply link from getLandingData; its loop leaves the last array element's value here.
     */
    String url;
    /**
     * serverStorage is read once in the constructor; the click handler's substring test on it
     * picks the direct-play path.
     */
    public String serverStorage,Recording;
    Loader loader;
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    /**
     * Each holder captures the listener when it is created, so setting a new one later does not
     * reach holders that already exist.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        nlistener=listener;
    }



    /**
     * Static, so each new adapter's constructor replaces the session that every instance and its
     * request parameters read.
     */
    public static UserSession session;




    /**
     * The slot list is kept by reference, so later changes to it appear after a notify call; the
     * storage server and urls values are read from the session only here.
     */
    public timeSlotsAdaptor(Context c, ArrayList<timeSlotModel> model, String SelectDate){
        this.c=c;
        this.model=model;
        this.SelectDate=SelectDate;
        session=new UserSession(c);
        serverStorage = session.getUserDetails().get("storageServer");

        URLS = session.getUserDetails().get("urls");

    }

    @Override
    public timeSlotsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptor_timeslots_recordings,null);
        timeSlotsHolder holder = new timeSlotsHolder(view,nlistener);

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never hands a
        // holder built for one position to another.
        return position;
    }

    @Override
    public void onBindViewHolder(final timeSlotsHolder holder, int position) {

        currentTimeIndex = position;
        holder.timeSlot.setText(model.get(position).getCameraTitle());
        Log.i("urls", "url:"+model.get(holder.getAdapterPosition()).getStreamURL());

        // Taps on the label run this handler; taps elsewhere on the row reach the holder's own
        // listener, which forwards to nlistener only if one was set.
        holder.timeSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // One Loader serves every click, so the response handlers hide the dialog that
                // is showing; a second tap while it shows keeps that one dialog.
                if (loader == null) loader = new Loader(c);
                loader.showDialog("Please wait ...");
                // The work is delayed one second on the main thread while the dialog shows;
                // holder.getAdapterPosition() is read when the delay ends, so it reflects any
                // change made during the wait.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {

                                // Direct-play path: the slot's own stream URL goes to the player
                                // unchanged, with no date window and no request.
                                if(serverStorage.contains("wowza")) {

                                    Intent intent = new Intent(view.getContext(), LiveStreamerActivity.class);
                                    Log.i("url_position:", "url_position:"+holder.getAdapterPosition());
                                    Log.i("selected_url:", "selected_url:"+model.get(holder.getAdapterPosition()).getStreamURL());
                                    intent.putExtra("URL", model.get(holder.getAdapterPosition()).getStreamURL());
                                    intent.putExtra("IsLive","false");
                                    view.getContext().startActivity(intent);
                                    loader.hideDialog();

                                }
                                else {

                                    // "Last 24 Hours" uses today's date in dd/MM/yyyy form; any
                                    // other SelectDate is used as given in the branch below.
                                    if(SelectDate.equals("Last 24 Hours")){

                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                        String strDate = sdf.format(new Date());

                                        String timestore=model.get(holder.getAdapterPosition()).getCameraTitle();

                                        // convert the 12-hour slot title to a 24-hour value
                                        if(timestore.contains("PM")){
                                            timestore=timestore.replaceAll("PM","");
                                            // Example: "3PM" becomes "3" and then 15; "12PM" stays
                                            // 12, since noon is already hour 12 on a 24-hour
                                            // clock.
                                            int time=Integer.parseInt(timestore);
                                            if(time!=12) {
                                                time=time+12;
                                            }
                                            Log.d("PM","PM"+time);
                                            timestore=Integer.toString(time);
                                        }

                                        else if(timestore.contains("AM")){
                                            timestore=timestore.replaceAll("AM","");
                                            // Example: "9AM" becomes "9"; "12AM" becomes "12" and
                                            // then "00", which is midnight.
                                            if(timestore.contains("12")){
                                                timestore=timestore.replaceAll("12","00");
                                            }
                                            Log.d("AM","AM"+timestore);
                                        }

                                        // Example: hour 15 gives today's date followed by " 15",
                                        // which the HH pattern below parses as 15:00.
                                        Startdate = strDate+ " "+timestore;

                                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH");
                                        try {
                                            Date d = df.parse(Startdate);
                                            Calendar cal = Calendar.getInstance();
                                            cal.setTime(d);
                                            // Adding to HOUR_OF_DAY carries into the date, so a
                                            // slot at hour 23 ends at 00:00:00 on the next day.
                                            cal.add(Calendar.HOUR_OF_DAY, 1);
                                            // convert calendar to date
                                            Date currentDatePlusOne = cal.getTime();

                                            SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            // Both ends are reformatted to the yyyy-MM-dd HH:mm:ss
                                            // form sent as startdate and enddate; hour 15 gives
                                            // 15:00:00 to 16:00:00.
                                            Startdate=dateformat.format(d);
                                            Enddate=dateformat.format(currentDatePlusOne);


                                            Log.d("SelectDateinADA","selecteddate"+Startdate+Enddate);

                                        } catch (ParseException e) {
                                            // On a parse failure Startdate keeps the unparsed
                                            // dd/MM/yyyy HH text, Enddate keeps whatever an
                                            // earlier click set, and the download below still
                                            // runs.
                                            e.printStackTrace();
                                            Log.d("catch","selecteddate1"+SelectDate+e);
                                        }



                                    }
                                    else {
                                        Log.d("SelectDate","SelectDate"+SelectDate);

                                        String timestore=model.get(holder.getAdapterPosition()).getCameraTitle();
                                        Log.d("timestore","timestore"+timestore);
                                        if(timestore.contains("PM")){
                                            timestore=timestore.replaceAll("PM","");
                                            int time=Integer.parseInt(timestore);
                                            if(time!=12) {
                                                time=time+12;
                                            }
                                            Log.d("PM","PM"+time);
                                            timestore=Integer.toString(time);
                                        }

                                        else if(timestore.contains("AM")){
                                            timestore=timestore.replaceAll("AM","");
                                            if(timestore.contains("12")){
                                                timestore=timestore.replaceAll("12","00");
                                            }
                                            Log.d("AM","AM"+timestore);
                                        }

                                        // Same hour conversion as the branch above, but the hour
                                        // is appended to SelectDate, which must be in dd/MM/yyyy
                                        // form for the parse below to succeed.
                                        Startdate = SelectDate+ " "+timestore;

                                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH");
                                        try {
                                            Date d = df.parse(Startdate);
                                            Calendar cal = Calendar.getInstance();
                                            cal.setTime(d);
                                            cal.add(Calendar.HOUR_OF_DAY, 1);
                                            // convert calendar to date
                                            Date currentDatePlusOne = cal.getTime();

                                            SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Startdate=dateformat.format(d);
                                            Enddate=dateformat.format(currentDatePlusOne);


                                            Log.d("SelectDateinADA","selecteddate"+Startdate+Enddate);

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            Log.d("catch","selecteddate1"+SelectDate+e);
                                        }


                                    }
                                    Log.d("camera_holder_position:", "camera_holder_position:"+holder.getAdapterPosition());
                                    // The slot's stored position indexes the static
                                    // LoginActivity.modelsRecordings list, and that entry's stream
                                    // URL is sent to the server as the camera code.
                                    int selected_camera_position = model.get(holder.getAdapterPosition()).getPosition();
                                    cameracode = LoginActivity.modelsRecordings.get(selected_camera_position).getStreamURL();
                                    Log.d("camera_position:", "camera_position:"+selected_camera_position);
                                    Log.d("Cameracode", "Cameracode"+cameracode);
                                    // Runs only after Startdate, Enddate and cameracode are set,
                                    // because its parameters are read from those fields.
                                    downloadRecording();
                                }

                            }
                        }, 1000  );
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.size();
    }
    /**
     * Posts the user, camera code and window with action "recording" and, on an array reply,
     * starts the player with the returned link. It expects cameracode, Startdate, Enddate and
     * loader to have been set by a click, since it logs and sends those fields and hides the
     * loader.
     */
    public void getLandingData(){
        Log.d("LoginCameraR", cameracode);
        Log.d("StartdateR", Startdate);
        Log.d("EnddateR", Enddate);
        Log.d("userid", session.getUserDetails().get("Name"));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://video-portal.example/api/getHuaweiPlayableLink_Auth.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("LoginAndroidR", response);
                        // An object reply is checked only for the expired-session error; any other
                        // object falls through to the array parse, which throws and is logged by
                        // the outer catch.
                        if (response.trim().startsWith("{") && response.trim().endsWith("}")) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                if (!jsonObject.isNull("error")) {
                                    if (jsonObject.getString("error").trim().equals("Invalid Credentials")) {
                                        Toast.makeText(c, "Session Expired. Please login again", Toast.LENGTH_SHORT).show();
                                        // The loader is hidden before TokenExpiration handles
                                        // logout, and the return skips the player launch.
                                        loader.hideDialog();
                                        new TokenExpiration(c).clearNotificationsOnLogin();
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        try {
                            JSONArray jsonArray = new JSONArray(response);


                            // Each element overwrites url, so only the last element's "response"
                            // value counts.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject anotherJsonObject = jsonArray.getJSONObject(i);
                                Log.d("LoginAndroidR", anotherJsonObject.getString("response"));
                                url = anotherJsonObject.getString("response");


                            }
                            Log.d("URLR", url);

                            // The server's "no stream found" text, in any letter case, shows a
                            // toast instead of opening the player.
                            if(url.equalsIgnoreCase("no stream found")){
                                Toast.makeText(c, "Unable to play stream.", Toast.LENGTH_SHORT).show();
                            }else {
                                Intent intent = new Intent(c, LiveStreamerActivity.class);
                                intent.putExtra("URL", url);
                                intent.putExtra("username",session.getUserDetails().get("Name"));
                                intent.putExtra("cameracode", cameracode);
                                intent.putExtra("startdate", Startdate);
                                intent.putExtra("enddate", Enddate);
                                intent.putExtra("IsLive","false");
                                c.startActivity(intent);
                                loader.hideDialog();

                            }



                        } catch (Exception e) {
                            Log.i("landing_data_API",e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Volley_Response", "error" +  error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the fields are read
                // at send time, not when the request is created; a click in between changes what
                // is sent.
                Map<String, String> params = new HashMap<>();

                params.put("userid", session.getUserDetails().get("Name"));
                params.put("cameracode", cameracode);
                params.put("action","recording");
                params.put("startdate", Startdate);
                params.put("enddate", Enddate);
                params.put("sessionid",session.getSessionId());
                params.put("token", session.getToken());
                params.put("platform","nwatchapp");
                Log.i("playable_link_params", "playable_link_params:"+ params.keySet());
                return params;
            }
        };


        // 240000 ms timeout with one retry; with the default backoff multiplier of 1 the retry's
        // timeout doubles to 480000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(240000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every call goes through the app's one request queue.
        RequestQueue queue = RequestQueueHolder.get(c);
        queue.add(stringRequest);
    }
    /**
     * Posts the window with action "download". The reply array's first element carries "response"
     * and "message": on "success" the message is the URL handed to the player, otherwise it is
     * shown as a toast. Each reply path and the error listener hide the loader that the click
     * showed.
     */
    public void downloadRecording(){
        Log.i("download_recording", "within_download_recording");
        mRequestStartTime = System.currentTimeMillis();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://video-portal.example/api/downloadRecording_Auth.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        final long totalTime = System.currentTimeMillis() - mRequestStartTime;

                        try {

                            Log.i("downloading_response", "response_from_download_API: " + response);
                            Log.i("request_time", "request_time: " + totalTime);

                            // A top-level JSON object means an error reply. "Invalid Credentials"
                            // hides the loader and logs out. Other objects make the array parse
                            // below throw, which the outer catch turns into an error toast.
                            if (response.trim().startsWith("{") && response.trim().endsWith("}")) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(response);
                                    if (!jsonObject.isNull("error")) {
                                        if (jsonObject.getString("error").trim().equals("Invalid Credentials")) {
                                            Toast.makeText(c, "Session Expired. Please login again", Toast.LENGTH_SHORT).show();
                                            loader.hideDialog();
                                            new TokenExpiration(c).clearNotificationsOnLogin();
                                            return;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // Reply shape read here: [{"response":"success","message":"<url>"}].
                            // An empty array makes getJSONObject(0) throw, which ends in the error
                            // toast below.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject anotherJsonObject = jsonArray.getJSONObject(0);
                            String statusResponse = anotherJsonObject.getString("response");
                            String message = anotherJsonObject.getString("message");
                            if (statusResponse.equals("success")) {
                                Intent intent = new Intent(c, LiveStreamerActivity.class);
                                intent.putExtra("URL", message);
                                intent.putExtra("username",session.getUserDetails().get("Name"));
                                intent.putExtra("cameracode", cameracode);
                                intent.putExtra("startdate", Startdate);
                                intent.putExtra("enddate", Enddate);
                                intent.putExtra("IsLive","false");
                                c.startActivity(intent);
                            } else
                                Toast.makeText(c, message, Toast.LENGTH_LONG).show();

                            loader.hideDialog();

                        } catch (Exception e) {
                            Log.i("downloading_error", e.toString());
                            Toast.makeText(c, "Error fetching recording", Toast.LENGTH_LONG).show();
                            loader.hideDialog();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Volley_Response", "error_in_downloading_recording" +  error);
                        Toast.makeText(c, "Error fetching recording", Toast.LENGTH_LONG).show();
                        loader.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Read at send time, like getLandingData's parameters, so it uses the window and
                // camera code from the most recent click.
                Map<String, String> params = new HashMap<>();
                params.put("userid", session.getUserDetails().get("Name"));
                params.put("action","download");
                params.put("cameracode", cameracode);
                params.put("startdate", Startdate);
                params.put("enddate", Enddate);
                params.put("sessionid",session.getSessionId());
                params.put("token",session.getToken());
                params.put("platform","nwatchapp");
                Log.i("download_params", "download_recording_params:" + params.keySet());
                return params;
            }
        };



        // 500000 ms first timeout with one retry; the default multiplier of 1 doubles it to
        // 1000000 ms for the retry, so a stalled request can keep the loader open for about 25
        // minutes in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = RequestQueueHolder.get(c);
        queue.add(stringRequest);
    }

}
