/*
 * Registers the device with Google Cloud Messaging and keeps the returned id in
 * Global.sharedPreferences under Constant.RegisterId. Global builds one instance at startup, asks
 * getRegistrationId, and calls registerInBackground only when that is empty; the background task
 * stores the new id, so later starts skip registration. checkPlayServices is a separate check that
 * a caller can run against an activity before relying on messaging.
 */
package sylarix.chemacademy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class GcmRegistrar {
    public GoogleCloudMessaging gcm;
    private Context context;
    public String registrationId="";
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private AtomicInteger msgId;


    public GcmRegistrar(Context context)
    {
        this.context=context;
        if (gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(this.context);
        }
        msgId = new AtomicInteger();
        msgId.set(0);

    }

    //Get Registration id from shared preferences
    public String getRegistrationId()
    {
        // Needs Global.sharedPreferences already set, which AssignGlobalVariables does before
        // building this object; returns an empty string when no id was saved.
        registrationId=Global.sharedPreferences.getString(Constant.RegisterId, "");
        if (registrationId.isEmpty()) {
            return  "";
        }
        return registrationId;
    }

    public void registerInBackground() {
        // register does network work, so it runs in doInBackground. The task returns an empty
        // string on success or an "Error :" message on IOException, and onPostExecute, back on the
        // main thread, toasts only the error case.
        new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] params) {
                String msg = "";

                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    String regid = gcm.register(Constant.SENDER_ID);

                    // Save the regid - no need to register again.
                    storeRegistrationId(regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(Object o) {
                if(o.toString().contains("Error")){
                    toast("Registration Id Error : " + o.toString());
                }
            }
        }.execute(null, null, null);
    }

    // Save : registration id
    private void storeRegistrationId(String regId) {
        // Keeps the field and the stored preference in step; apply writes the value to disk
        // asynchronously.
        registrationId=regId;
        SharedPreferences.Editor editor = Global.sharedPreferences.edit();
        editor.putString(Constant.RegisterId, regId);
        editor.apply();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    public boolean checkPlayServices(Activity activity) {
        // Returns false on any result other than SUCCESS. A recoverable result shows the Play
        // Services dialog with request code 9000; any other result toasts and finishes the
        // activity.
        boolean value=true;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG).show();
                activity.finish();
            }
            value= false;
        }
        return value;
    }

    public void toast(String s) {
        Toast.makeText(context,s,Toast.LENGTH_LONG).show();
    }


}
