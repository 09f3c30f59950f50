package com.zentebex.nwatch.Landing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Wraps the "Reg" SharedPreferences file that holds login state, token, session id and plan and
 * storage details; every save writes synchronously with commit().
 */
public class UserSession {

    //Variables for preferences
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    //This class uses SharedPreferences to store user login and logout information
    SharedPreferences pref;

    //Editor for SharedPreferences
    SharedPreferences.Editor editor;

    //Context
    Context _context;

    //Sharedpref file name
    public static final String PREFER_NAME = "Reg";

    //All Shared Preferences Keys
    public static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String USER_NAME = "Name";

    //Token, Camera(s) found, and session id
    public static final String TOKEN = "TOKEN";
    public static final String CAMERAS_FOUND = "CAMERA_FOUND";
    public static final String SESSION_ID = "SESSION_ID";

    //All Plan Information
    public static final String NWATCH_PLAN = "NWATCH_PLAN";
    public static final String SNWATCH_PLAN = "SNWATCH_PLAN";
    public static final String STORAGE_DAYS = "StorageDays";

    //All storage information
    public static final String STORAGE_URL = "urls";
    public static final String STORAGE_SERVER = "storageServer";
    public static final String STORAGE_CODE = "cameracodeStorage";

    // Constructor
    public UserSession(Context context){
        this._context = context;
        // Only this app can read the file.
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        // One editor is reused for every write; each save method commits right after its puts, so
        // nothing is left pending between calls.
        editor = pref.edit();
    }

    public void saveToken(String token){
        editor.putString(TOKEN, token);
        editor.commit(); //commit changes
    }

    public void saveSessionId(String session_id){
        editor.putString(SESSION_ID, session_id);
        editor.commit(); //commit changes
    }

    public void foundCameras(Boolean cameras){
        editor.putBoolean(CAMERAS_FOUND, cameras);
        editor.commit();
    }

    /**
     * Sets the logged-in flag and stores the given value under the "Name" key, which
     * getUserDetails later returns as the user id sent with recording requests.
     */
    public void createUserLoginSession(String userName){
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    /**
     * Both plan values are written in one commit so they are never stored half updated.
     */
    public void planInformation(String NWatchPlan, String SNWatchPlan){
        editor.putString(NWATCH_PLAN, NWatchPlan);
        editor.putString(SNWATCH_PLAN, SNWatchPlan);
        editor.commit();
    }

    public void saveStorageServer(String storageServer){
        editor.putString(STORAGE_SERVER, storageServer);
        editor.commit();
    }

    public void saveStorageDays(String days){
        editor.putString(STORAGE_DAYS, days);
        editor.commit();
    }

    public void saveCameraCode(String cameraCode){
        editor.putString(STORAGE_CODE, cameraCode);
        editor.commit();
    }

    public void saveStorageURL(String storageURL){
        editor.putString(STORAGE_URL, storageURL);
        editor.commit();
    }

    /**
     * Returns true when it has sent the user to the login screen, false when a login is already
     * stored.
     */
    public boolean checkLogin(){
        if (!this.isUserLoggedIn()){
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
            return true;
        }
        return false;
    }

    /**
     * Any key never saved comes back as null in the map, not as an empty string.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<>();
        // user name
        user.put(USER_NAME, pref.getString(USER_NAME, null));

        // days to store
        user.put(STORAGE_DAYS, pref.getString(STORAGE_DAYS, null));

        // cameracode to be used
        user.put(STORAGE_CODE, pref.getString(STORAGE_CODE, null));

        //storageURL
        user.put(STORAGE_URL, pref.getString(STORAGE_URL, null));

        //storage server
        user.put(STORAGE_SERVER, pref.getString(STORAGE_SERVER, null));

        //NWatch plan
        user.put(NWATCH_PLAN, pref.getString(NWATCH_PLAN, null));

        //SNWatch plan
        user.put(SNWATCH_PLAN, pref.getString(SNWATCH_PLAN, null));

        // return user
        return user;
    }


    /**
     * Clears every key in the file, including token, session id and the cameras flag, then opens
     * the login screen.
     */
    public void logoutUser(){
        //Clear all data from Shared Prefrences
        editor.clear();
        editor.commit();

        //After Logging out redirect to login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        //Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Login Activity
        _context.startActivity(i);
    }

    public boolean isUserLoggedIn(){
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    /**
     * Returns an empty string rather than null when no token has been saved.
     */
    public String getToken(){
        return pref.getString(TOKEN, "");
    }

    public String getSessionId(){
        return pref.getString(SESSION_ID, "");
    }

    /**
     * False until foundCameras(true) is stored, and false again after logout.
     */
    public boolean camerasFound(){
        return pref.getBoolean(CAMERAS_FOUND, false);
    }
}
