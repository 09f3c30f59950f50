/*
 * Lists recording cameras, one row per latestRecordingModel, and fills each row's nested
 * horizontal list with recording time slots fetched from the server. On each bind the adapter sets
 * the title and icon. It then posts a request with the session's user, token and session id, the
 * chosen day and the camera title. The response is parsed into timeSlotModel items, which go to a
 * new timeSlotsAdaptor on that row. A response reporting invalid credentials shows a toast and
 * calls TokenExpiration instead. Row taps reach the OnItemClickListener as a position.
 */
package com.zentebex.nwatch.Landing.Recordings;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
import com.zentebex.nwatch.Landing.LoginActivity;
import com.zentebex.nwatch.Landing.UserSession;
import com.zentebex.nwatch.R;
import com.zentebex.nwatch.TokenExpiration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class latestRecordingAdapter extends RecyclerView.Adapter<latestRecordingHolder> {

    Context context;
    ProgressBar Pbar;
    ArrayList<latestRecordingModel> model;
    ArrayList<timeSlotModel> timeSlotModels;
    timeSlotsAdaptor timeSlotAdapter;
    /**
     * Either the text "Last 24 Hours" or a day in dd/MM/yyyy form. It is compared with today's
     * date to decide how many slots to read, and it is also passed on to timeSlotsAdaptor.
     */
    String SelectDate;
    /**
     * selectedDayOfRecording becomes the streamday parameter. count goes up once per parsed
     * response and appears only in log output here.
     */
    int selectedDayOfRecording = 0, count = 0;
    /**
     * index1 is overwritten on every bind, so it holds the most recently bound position rather
     * than any fixed row.
     */
    public int index1, position;
    /**
     * Each holder gets this listener when it is created, so it must be set before rows are created
     * to reach them.
     */
    private OnItemClickListener nlistener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        nlistener = listener;
    }

    public latestRecordingAdapter(Context context, ArrayList<latestRecordingModel> model,int selectedDayOfRecording,String SelectDate) {
        this.context = context;
        this.model = model;
        this.selectedDayOfRecording = selectedDayOfRecording;
        this.SelectDate = SelectDate;
    }

    @NonNull
    @Override
    public latestRecordingHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptor_landing_latest_recordings, null);

        return new latestRecordingHolder(view, nlistener);
    }

    @Override
    public void onBindViewHolder(@NonNull final latestRecordingHolder holder, final int position) {

        index1 = position;
        holder.cameraTitle.setText(model.get(holder.getAdapterPosition()).getCameraTitle());


        // The model's img string is parsed as a URI and loaded with GlideToVectorYou, which can
        // render vector images such as SVG into the ImageView.
        GlideToVectorYou
                .init()
                .with(context)
                .getRequestBuilder()
                .load(Uri.parse(model.get(holder.getAdapterPosition()).getImg()))
                .into(holder.cameraImageView);


        // A new horizontal layout manager is set on each bind. The slot list stays empty until the
        // response arrives, and if no slots are parsed it keeps whatever adapter it had before.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        holder.timeSlotsRecordings.setLayoutManager(linearLayoutManager);

        // Fetch the recordings of this camera for the selected day and show them as time slots
        StringRequest recordingsRequest = new StringRequest(Request.Method.POST, "https://service.example/Api/getAllRecs_Auth.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Only a response shaped like a JSON object is checked for an error field,
                        // and "Invalid Credentials" returns before any slot parsing. Any other
                        // object falls through, fails the array parse below and leaves no slots.
                        if (response.trim().startsWith("{") && response.trim().endsWith("}")) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (!object.isNull("error")) {
                                String error = object.getString("error");
                                if (error.trim().equals("Invalid Credentials")) {
                                    Toast.makeText(context, "Session Expired. Please login again", Toast.LENGTH_SHORT).show();
                                    TokenExpiration tokenExpiration = new TokenExpiration(context);
                                    tokenExpiration.clearNotificationsOnLogin();
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        }

                        ArrayList<timeSlotModel> timeSlotModels = new ArrayList<>();

                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        Log.d("SelectDate", SelectDate);

                        String formattedDate = sdf.format(new Date());
                        Log.d("CurrentDate", formattedDate);
                        // For today, chosen either as "Last 24 Hours" or as today's dd/MM/yyyy
                        // date, one entry is read per hour already begun. At 14:xx HOUR_OF_DAY is
                        // 14, so entries 0 to 13 become slots. If the array holds fewer entries,
                        // getJSONObject throws and the catch keeps the slots added so far.
                        if (SelectDate.equals("Last 24 Hours") ||SelectDate.equals(formattedDate)) {
                          int hour  = calendar.get(Calendar.HOUR_OF_DAY);

                            try {

                                Log.i("get_all_recs", "get_all_recs_response:" + response);
                                JSONArray jsonArray = new JSONArray(response);
                                Log.d("JSONTITLE","JSONARRAY" + jsonArray );
                                if (jsonArray.length() > 0) {
                                    for (int i = 0;i < hour;i++) {
                                        JSONObject jObj = jsonArray.getJSONObject(i);

                                        timeSlotModel timeSlot = new timeSlotModel();

                                        timeSlot.setStreamURL(jObj.getString("file"));
                                        // The slot label is the first whitespace-separated word of
                                        // the title; for example, a title of "A B" gives "A".
                                        String title = jObj.getString("title").split("\\s+")[0];
                                        timeSlot.setCameraTitle(title);
                                        Log.d("JSONTITLE",jObj.getString("file"));
                                        // position here is the onBindViewHolder parameter captured
                                        // by the callback, so each slot records the position its
                                        // row was bound at.
                                        timeSlot.setPosition(position);
                                        Log.i("position", "position:"+count + " adapter_position:" + holder.getAdapterPosition());
                                        Log.d("position", "position:" + timeSlot.getPosition());
                                        timeSlotModels.add(timeSlot);

                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        } else {


                            try {

                                Log.i("get_all_recs", "get_all_recs_response:" + response);
                                JSONArray jsonArray = new JSONArray(response);
                                Log.d("JSONTITLE","JSONARRAY" + jsonArray );
                                if (jsonArray.length() > 0) {
                                    // For any other day the loop stops one entry before the end;
                                    // for example, a 5-entry array yields slots from entries 0 to
                                    // 3.
                                    for (int i = 0; i < jsonArray.length() - 1; i++) {
                                        JSONObject jObj = jsonArray.getJSONObject(i);

                                        timeSlotModel timeSlot = new timeSlotModel();

                                        timeSlot.setStreamURL(jObj.getString("file"));
                                        String title = jObj.getString("title").split("\\s+")[0];
                                        timeSlot.setCameraTitle(title);
                                        Log.i("JSONTITLE",jObj.getString("file"));
                                        timeSlot.setPosition(position);
                                        Log.i("position", "position:"+count + " adapter_position:" + holder.getAdapterPosition());
                                        Log.i("position", "position:" + timeSlot.getPosition());
                                        timeSlotModels.add(timeSlot);

                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                         if (timeSlotModels.size() > 0 ){
                             timeSlotAdapter = new timeSlotsAdaptor(context, timeSlotModels, SelectDate);
                             holder.timeSlotsRecordings.setAdapter(timeSlotAdapter);
                         }
                         // Also counts responses that produced no slots; only the session-expired
                         // return skips it.
                         count++;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and timeout errors are only logged, so the row's slot list stays as it
                // was.
                Log.d("error of request", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                // Token and session id fall back to empty strings when they are not stored, per
                // UserSession's getters.
                params.put("userid", LoginActivity.session.getUserDetails().get(UserSession.USER_NAME));
                params.put("token", LoginActivity.session.getToken());
                params.put("sessionid", LoginActivity.session.getSessionId());
                params.put("platform", "nwatchapp");
                // A day of 0 is sent as streamday 1; any other value is sent as it is.
                if(selectedDayOfRecording == 0 ){
                    params.put("streamday", "1");
                }else{
                    params.put("streamday", String.valueOf(selectedDayOfRecording));
                }

                // Uses the position the row was bound at, which stays valid if the row is
                // rebound or removed before the request is sent.
                params.put("streamname", model.get(position).getCameraTitle());

                // Log the parameters without the credentials
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("token");
                logParams.remove("sessionid");
                Log.i("params_get_all_recs", "params_get_all_recs:" + logParams);

                return params;

            }
        };
        // The timeout is 240 seconds and there are 0 retries, so there is one attempt of up to
        // four minutes before onErrorResponse, and the backoff multiplier never applies.
        recordingsRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(240), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every bind goes through the app's one request queue.
        RequestQueue requestQueue = RequestQueueHolder.get(context);
        requestQueue.add(recordingsRequest);
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    /**
     * Returning the position gives each row its own view type. RecyclerView then reuses a holder
     * only for the same position, so each holder serves one camera.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void getAllCameraNames() {

    }

}
