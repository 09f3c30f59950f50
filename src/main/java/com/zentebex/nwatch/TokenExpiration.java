/*
 * Logs the signed-in user out on the server and then clears local state. expireToken posts the
 * session's user name, session id and token to a server endpoint behind a blocking progress
 * dialog; any reply empties the "Reg" preferences and static model lists and restarts
 * LoginActivity. clearNotificationsOnLogin first posts the same credentials to a token-deletion
 * endpoint and calls expireToken from its response listener, so the two requests run one after the
 * other. Both methods read the session built in the constructor and share the loader field.
 */
package com.zentebex.nwatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zentebex.nwatch.Landing.LoginActivity;
import com.zentebex.nwatch.Landing.UserSession;
import com.zentebex.nwatch.Landing.landingActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TokenExpiration {


    /**
     * Name of the shared-preferences file that is wiped on logout.
     */
    private static final String PREFER_NAME = "Reg";
    Context context;
    /**
     * The listeners read this field when they fire, so they hide whichever Loader the most recent
     * call assigned.
     */
    Loader loader;
    UserSession session;
    public TokenExpiration(Context context){
        this.context = context;
        // Read from the context's own session, so the logout also runs from LoginActivity, before
        // landingActivity has set its session.
        session = new UserSession(context);
    }

    public void expireToken(){
        Log.i("within expire token ","within expire token");

        loader = new Loader(context);

        loader.showDialog("Please wait ...");
        String url = "https://nwatch.example/NWatchApi/expireToken.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() // data = RESPONSE
                {
                    @Override
                    public void onResponse(String data) {
                        try {

                            // The body is only logged: every server reply, whatever it says, leads
                            // to the local logout below.
                            Log.i("expire_token_API",data);
                            loader.hideDialog();
                            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
                            // clear() removes every key in the file; apply() commits in memory at
                            // once and writes to disk in the background.
                            sharedPreferences.edit().clear().apply();
                            // These static lists are shared across activities and are emptied
                            // along with the preferences.
                            LoginActivity.models.clear();
                            LoginActivity.modelsRecordings.clear();
                            landingActivity.smartNwatchModels.clear();
                            // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP
                            // finishes any activities above an existing LoginActivity.
                            context.startActivity(new Intent(context, LoginActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (Exception e) {
                            // If a step above throws, the dialog is still hidden, but the steps
                            // after the failing one do not run and no navigation happens.
                            Log.i("expire_token_API",e.toString());
                            loader.hideDialog();

                              }
                    }
                },
                new Response.ErrorListener() // e = ERROR
                {
                    @Override
                    public void onErrorResponse(VolleyError e) {

                        // On a network or HTTP error nothing local is cleared, so the user stays
                        // signed in on the device.
                        Log.i("Volley_Response","error" + e);
                        loader.hideDialog();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the POST body, so the session values are
                // read at send time, not when expireToken was called.
                String username =  session.getUserDetails().get("Name");
                String sessionid = session.getSessionId();
                String token = session.getToken();

                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("sessionid",sessionid);
                params.put("token", token);
                params.put("platform","nwatchapp");
                // Only the keys are logged, so the token value does not reach the log.
                Log.i("expire_token_params", "expire_token_params:" + params.keySet());
                return params;
            }
        };

        // The timeout is 100 s with one retry; with the default backoff multiplier of 1 the
        // retry's timeout grows to 100000 + 100000 × 1 = 200000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = RequestQueueHolder.get(context);
        // add returns at once; the listeners above run later, when the response or error arrives.
        requestQueue.add(stringRequest);
    }

    public Object clearNotificationsOnLogin() {
        // A one-element array lets the anonymous listeners store a result, because the local
        // variables they capture must be effectively final.
        final Object[] RESP = new Object[1];
        String url = "https://nwatch.example/NWatchApi/delToken_Auth.php";
        loader = new Loader(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() // data = RESPONSE
                {
                    @Override
                    public void onResponse(String data) {
                        try {
                            Log.i("del_token_res","del_token_res:" + data);
                            // The body is expected to be a JSON array; anything else raises a
                            // JSONException, which is printed, and the flow continues.
                            JSONArray array = new JSONArray(data);

                                RESP[0] = array;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every successful response, whether or not it parsed, so
                        // server-side expiry and local logout always follow the deletion; the
                        // error path below skips it.
                        expireToken();
                        }
                           },
                new Response.ErrorListener() // e = ERROR
                {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        RESP[0] = e;
                        loader.hideDialog();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                String username =  session.getUserDetails().get("Name");
                String sessionid = session.getSessionId();
                String token = session.getToken();

                Map<String, String> params = new HashMap<String, String>();
                // The user name goes under the USERID key here, while expireToken sends it as
                // username.
                params.put("USERID", username);
                params.put("sessionid",sessionid);
                params.put("token", token);
                params.put("platform","nwatchapp");
                return params;
            }
        };
        RequestQueue requestQueue = RequestQueueHolder.get(context);
        requestQueue.add(stringRequest);

        return RESP[0];
    }
}
