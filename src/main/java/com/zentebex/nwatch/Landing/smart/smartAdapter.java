/*
 * Shows a list of cameras, one row per smartModel, each with a nested horizontal list of that
 * camera's recorded events. Binding a row stores its box IP and camera order in static fields and
 * posts an events request for the adapter's start and end dates. The JSON reply becomes
 * eventSlotModel items whose playlist URLs back a new eventSlotAdaptor in that row. The row's
 * settings button opens a dialog of email and SMS alert checkboxes, and Save posts the flags with
 * session credentials through updateSettings, which copies them into the model once the reply is
 * accepted. Both requests go through the queue from RequestQueueHolder.
 */
package com.zentebex.nwatch.Landing.smart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zentebex.nwatch.RequestQueueHolder;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.zentebex.nwatch.Landing.UserSession;
import com.zentebex.nwatch.Loader;
import com.zentebex.nwatch.R;
import com.zentebex.nwatch.TokenExpiration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class smartAdapter extends RecyclerView.Adapter<smartHolder> {

    Context c;
    private OnItemClickListener nlistener;
    public interface OnItemClickListener{ void onItemClick(int position); }
    ArrayList<smartModel> smartNwatchModels;
    smartAdapter timeSlotAdapter;
    /**
     * Static, so all smartAdapter instances share them; boxIPAddress and cameraOrder are
     * overwritten by every bind and so hold the last bound row's values.
     */
    public static String boxIPAddress;
    public static String cameraID = "3";
    public static String pID = "low";
    public static String cameraOrder;
    /**
     * Holds the adapter of the most recent row whose events reply arrived with at least one event.
     */
    eventSlotAdaptor eventSlotAdaptor;
    ArrayList<eventSlotModel> eventSlotModel;
    Loader loader;
    private String storageDays = "0";
    public int index1;

    /**
     * Date range sent as start_date and end_date with every events request, fixed when the adapter
     * is built.
     */
    String startEventDate, endEventDate;

    public void setOnItemClickListener(OnItemClickListener listener){
        nlistener = listener;
    }

    /**
     * Each bound comes from its argument or, in the else branches, is computed: the start as today
     * at midnight and the end as now, both in the 12-hour pattern yyyy-MM-dd hh:mm aaa, so
     * midnight prints as 12:00 AM.
     */
    public smartAdapter(Context c, final ArrayList<smartModel> smartNwatchModels, String startEvent, String endEvent ,String PID){
        this.c = c;
        this.smartNwatchModels = smartNwatchModels;
        Log.i("smartNwatchModelSize", "smartNwatchModelSize:" + smartNwatchModels.size());
        if(startEvent != "0" && startEvent !=""){
            this.startEventDate = startEvent;
        }else{
            SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa");
            Calendar cal = Calendar.getInstance();
            // Calendar.HOUR is the 12-hour field, so setting it alone keeps the AM/PM half: at 3
            // PM it gives noon. Setting HOUR_OF_DAY to 0 below forces midnight, because Calendar
            // resolves by the field set last.
            cal.set(Calendar.HOUR,0);
            cal.set(Calendar.MINUTE,0);
            cal.set(Calendar.SECOND,0);
            System.out.println(dateF.format(cal.getTime()));
            cal.set(Calendar.HOUR_OF_DAY, 0);
            this.startEventDate = dateF.format(cal.getTime());
            this.cameraID = cameraID;
            this.pID = PID;
        }
        if(endEvent != "0" && endEvent !=""){
            this.endEventDate = endEvent;
        }else{
            Date date = new Date();
            // The end is the current time at minute precision, so the range ends at the current
            // minute.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm aaa");
            String strDate= sdf.format(date);
            this.endEventDate = strDate;
        }
    }
    public smartAdapter(Context c,int selectedDayOfRecording){
        this.c = c;
        this.selectedDayOfRecording = selectedDayOfRecording;
    }
    @NonNull
    @Override
    public smartHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptor_smart_n_watch,null);
        smartHolder smartHolder = new smartHolder(view, nlistener);
        Log.d("smart_adaptor","smart_holder_on_create_view");
        // The static session is replaced each time a holder is created; updateSettings reads it,
        // and a Save can only come from a created holder, so it is set by then.
        session = new UserSession(c);
        return smartHolder;
    }

    public static UserSession session;

    @Override
    public int getItemViewType(int position) {
        return position;
        // each position gets its own view type, so holders are not shared between rows
    }
    int selectedDayOfRecording=0;
    @Override
    public void onBindViewHolder(@NonNull final smartHolder holder, int position) {
        Log.d("smart_adaptor","smart_holder:"+position);
        Log.d("GET_BOX_NOW",""+boxIPAddress);
        // These statics and index1 take this row's values on every bind, so getBoxIP returns the
        // box of the row bound last, which after scrolling need not be the row the user acts on.
        index1 = position;
        boxIPAddress = smartNwatchModels.get(holder.getAdapterPosition()).getBoxIP();
        cameraOrder = smartNwatchModels.get(holder.getAdapterPosition()).getCameraOrder();
        holder.smartRecordingTitle.setText(smartNwatchModels.get(holder.getAdapterPosition()).getCameraName());
        // The icon is loaded from the model's Img URL as a vector image into the row's ImageView.
        GlideToVectorYou.init().with(c).getRequestBuilder().load(Uri.parse(smartNwatchModels.get(holder.getAdapterPosition()).getImg())).into(holder.smartRecordingIcon);
        // Each bind gives the nested list a new horizontal LinearLayoutManager.
        final RecyclerView.LayoutManager manager = new LinearLayoutManager(c,LinearLayoutManager.HORIZONTAL,false);
        holder.eventSlotsRecycler.setLayoutManager(manager);


        // The dialog and its two checkboxes are built afresh on each click and preset from the
        // model; parseBoolean yields true only for "true" in any letter case, so a null or other
        // flag shows unchecked.
        holder.camSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final CheckBox email_alert_cb = new CheckBox(c);
                final CheckBox sms_alert_cb = new CheckBox(c);

                email_alert_cb.setText("Activate Email Alerts");
                email_alert_cb.setChecked(Boolean.parseBoolean(smartNwatchModels.get(holder.getAdapterPosition()).getEmailAlert()));

                sms_alert_cb.setText("Activate SMS Alerts");
                sms_alert_cb.setChecked(Boolean.parseBoolean(smartNwatchModels.get(holder.getAdapterPosition()).getSmsAlert()));


                LinearLayout ll = new LinearLayout(c);
                ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(email_alert_cb);
                ll.addView(sms_alert_cb);

                AlertDialog.Builder alert = new AlertDialog.Builder(c);
                alert.setView(ll);
                alert.setTitle("Camera Alert Settings");
                alert.setPositiveButton("Save Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The position is read again when Save is tapped, so the row's current
                        // place is used; the flags go as the strings "true" or "false".
                        updateSettings(holder,smartNwatchModels.get(holder.getAdapterPosition()).getBoxIP(), smartNwatchModels.get(holder.getAdapterPosition()).getCameraIP(),smartNwatchModels.get(holder.getAdapterPosition()).getCameraName(), sms_alert_cb.isChecked()+"",email_alert_cb.isChecked()+"", holder.getAdapterPosition());
                    }
                });
                alert.show();
            }
        });
        // A new events request is posted on every bind, including each time the row scrolls back
        // into view.
        makeEventsList(boxIPAddress,cameraOrder,holder);
    }

    @Override
    public int getItemCount() {
        return smartNwatchModels.size();
    }
    public String getBoxIP(){
        return boxIPAddress;
    }
    /**
     * Posts the events query for one camera and, if the reply parses to at least one event,
     * installs a new eventSlotAdaptor on the captured holder's nested list.
     */
    public void makeEventsList(final String BOX_IP, final String CAM_ORDER, final smartHolder holder){
        loader = new Loader(c);
        StringRequest eventsRequest = new StringRequest(Request.Method.POST, "https://service.example/api/getEvents.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("REQWUEST OF CAMERAS","CAM_ORDER" +CAM_ORDER+ ":::BOX IP:::"+BOX_IP +":::start_date::::" + startEventDate+":::END DATE:::"+endEventDate+"++PID++"+pID+"::::::::::"+ response);
                        Log.d("RESPONSE OF CAMERAS","CAM_ORDER" +CAM_ORDER+ "::::::::::"+ response);
                        loader.hideDialog();


                        // An empty body skips parsing and leaves the nested list as it was.
                        if(!response.equals("")){
                            ArrayList<eventSlotModel> eventSlotModel = new ArrayList<>();

                            String finalURL = "";
                        try{
                            JSONArray jsonArray = new JSONArray(response);
                            if(jsonArray.length() > 0) {
                                for (int i=0; i < jsonArray.length(); i++){
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    eventSlotModel e = new eventSlotModel();
                                    // The playlist URL puts the box IP in twice, around _definst_,
                                    // then the event's url field, then playlist.m3u8.
                                    finalURL = "https://media.service.example/"+ BOX_IP +"/_definst_/"+ BOX_IP +"/"+ object.getString("url")+"/playlist.m3u8";
                                    e.setStreamURL(finalURL);

                                    String timeGet = object.getString("timestamp");
                                    // The timestamp is split on runs of whitespace, and its second
                                    // and third parts form the label: a date, 10:15 and AM gives
                                    // 10:15 AM.
                                    String[] timeView= timeGet.split("\\s+");
                                    e.setCameraTitle(timeView[1]+" "+timeView[2]);
                                    eventSlotModel.add(e);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }


                        // With no events, the nested list keeps whatever adapter it had.
                        if(eventSlotModel.size() > 0){
                            eventSlotAdaptor = new eventSlotAdaptor(c,eventSlotModel);
                            holder.eventSlotsRecycler.setAdapter(eventSlotAdaptor);
                            loader.hideDialog();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request is only logged; the row keeps its current list.
                    Log.d("error of request",String.valueOf(error));
                    loader.hideDialog();
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("boxip", BOX_IP);
                    // camera_id is the camera's order on its own box, as cameraInfoOnBoxIp_Auth
                    // listed it; the row position runs on across boxes.
                    params.put("camera_id", CAM_ORDER);
                    params.put("start_date", startEventDate);
                    params.put("end_date",endEventDate);
                    params.put("alert_type","videos");
                    params.put("alert_level","low");
                    params.put("page_no", "-1");
                    return params;
                }
            };
            // One try with a 300000 ms (five minute) timeout and no retries.
            eventsRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Every call goes through the app's one request queue.
            RequestQueue queue = RequestQueueHolder.get(c);
            queue.add(eventsRequest);
    }

    /**
     * Posts the two flags with the session's Name detail, session id and token; index is the row
     * position taken when Save was tapped and selects the model that receives the new flags.
     */
    public void updateSettings(final smartHolder holder, final String BOX_IP, final String CAMERA_IP, final String CAMERA_NAME, final String SMS_ALERT, final String EMAIL_ALERT, final int index){
        Log.i("within_update_settings", "within_update_settings");
        StringRequest settingsRequest = new StringRequest(Request.Method.POST, "https://service.example/api/setSmsEmailFlag_Auth.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i("Update_Settings","Update_Settings" + response);
                            // A body wrapped in braces is an error reply when it holds "error";
                            // any other body must be JSON for the flags to be saved locally.
                            if (response.trim().startsWith("{") && response.trim().endsWith("}")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (!jsonObject.isNull("error")) {
                                        // Only this exact error text ends the session; any other
                                        // error is shown and nothing is saved.
                                        if (jsonObject.getString("error").trim().equals("Invalid Credentials")) {
                                            Toast.makeText(c, "Session Expired. Please login again", Toast.LENGTH_SHORT).show();
                                            TokenExpiration tokenExpiration = new TokenExpiration(c);
                                            tokenExpiration.clearNotificationsOnLogin();
                                            return;
                                        }
                                        Toast.makeText(c, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }
                            } else {
                                // A body that is not JSON, such as an error page, throws into the
                                // catch below.
                                new JSONArray(response);
                            }
                            // The model changes only on an accepted reply, so the next dialog
                            // shows the saved flags; on failure it keeps the old ones.
                            smartNwatchModels.get(index).setSmsAlert(SMS_ALERT);
                            smartNwatchModels.get(index).setEmailAlert(EMAIL_ALERT);
                            Toast.makeText(c, "Settings Saved", Toast.LENGTH_LONG).show();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error of request",String.valueOf(error));
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("BOX_IP", BOX_IP);
                params.put("CAMERA_IP", CAMERA_IP);
                params.put("CAMERA_NAME", CAMERA_NAME);
                params.put("SMS_ALERT", SMS_ALERT);
                params.put("EMAIL_ALERT", EMAIL_ALERT);
                // These read the static session that onCreateViewHolder assigned.
                params.put("USERID", session.getUserDetails().get("Name"));
                params.put("sessionid",session.getSessionId());
                params.put("token",session.getToken());
                params.put("platform","nwatchapp");
                return params;
            }
        };
        RequestQueue queue = RequestQueueHolder.get(c);
        queue.add(settingsRequest);
    }

}
