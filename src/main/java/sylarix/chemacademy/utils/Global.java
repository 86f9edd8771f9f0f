/*
 * Keeps app-wide state in static fields and sets it up in AssignGlobalVariables: the context,
 * preferences, fonts, connection detector, student id, messaging registration and media folders,
 * in an order where later steps read what earlier ones set. sendNotification and ClearNotification
 * share a running message count and message array, so incoming messages collapse into one
 * inbox-style notification under a fixed id. The two instance methods render HTML into a
 * TouchyWebView with a chosen text and background colour, and depend on mcontext being assigned
 * first.
 */
package sylarix.chemacademy.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.util.Log;

import sylarix.chemacademy.LoginActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.json.ExamTestDetail;
import sylarix.chemacademy.json.ProfileDetail;

import java.io.File;

public class Global {
    public static GcmRegistrar GcmRegistrar;
    static android.support.v4.app.NotificationCompat.Builder mBuilder;
    public static ProfileDetail profileDetail;
    /**
     * Starts as "0", but AssignGlobalVariables overwrites it from preferences, where the default
     * is an empty string, so after startup an unknown student reads as "" rather than "0".
     */
    public static String StudentID = "0";
    public static  MyPreference mPrefs;
    public static ConnectionDetector ConnectionDetector;
    public static SharedPreferences sharedPreferences;
    public static Typeface AppsFont,GujFont;
    /**
     * These paths are built when the class loads. AssignGlobalVariables replaces the document and
     * video ones with folders under the app name when external storage is mounted, while the
     * student path keeps this value.
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().toString();
    public static String SDCARD_DOCUMENT_LOCATION = SDCARD_PATH + "/document/";
    public static String SDCARD_VIDEO_LOCATION = SDCARD_PATH + "/video/";
    public static String SDCARD_STUDENT_LOCATION = SDCARD_PATH + "/studenprofile/";
    public static boolean SDCard = true,ISPAY=false,isAllowUpdateGCM=false;
    private static NotificationCompat.InboxStyle inboxStyle;
    /**
     * messagedata and numMessages move together: each sendNotification call grows the array by one
     * and bumps the count, and ClearNotification resets both, so the array length equals the
     * count.
     */
    public static String[] messagedata;
    private static NotificationManager mNotificationManager;
    private static int numMessages = 0;
    /**
     * Set by AssignGlobalVariables; sendNotification and the web loading methods dereference it,
     * so they need that call to have run first.
     */
    public static Context mcontext;
    /**
     * A fixed id means each notify call replaces the one notification on screen instead of adding
     * another.
     */
    public static final int NOTIFICATION_ID = 1;
    public static String ONLINE_PAYMENT_CODE,PAYMENT_STATUS;
    public static String rsaUrl =   "http://portal.example/paymentgateway/ccAvenueAndroid/GetRSA.php";
    public static String redirectUrl ="http://portal.example/paymentgateway/ccAvenueAndroid/ccavResponseHandler.php";
    public static String PACKAGE_NAME, PACKAGE_ID,AMOUNT,TXID,ACCESS_CODE,SALT,KEY;
    public static boolean onlinetest=false;
    public static ExamTestDetail currenttest;
    public static String viewAnalytics,testid,testlang,testname;

    public static void AssignGlobalVariables(Context context)
    {
        mcontext = context;
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // permitAll lifts StrictMode's thread checks, so network and disk work on the main
            // thread is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //Create Shared Preference for login users
        mPrefs = new MyPreference(context);

        viewAnalytics="-1";
        String appName = context.getResources().getString(R.string.app_name);
        AppsFont=Typeface.createFromAsset(context.getAssets(), Constant.AppFont);
        GujFont=Typeface.createFromAsset(context.getAssets(), Constant.GujFont);
        Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        onlinetest=false;
        currenttest=null;
        //init storage
        Log.e("init ", " sharedPreferences");


        ConnectionDetector = new ConnectionDetector(context.getApplicationContext());
        // sharedPreferences must be set before GcmRegistrar is built below, since
        // getRegistrationId reads from it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        StudentID = sharedPreferences.getString(Constant.StudentID, "");
        //GCM Notification Registration
        GcmRegistrar = new GcmRegistrar(context);
		if(GcmRegistrar.getRegistrationId().isEmpty()) {
			GcmRegistrar.registerInBackground();
		}

        if(isSDPresent)
        {
            SDCard=true;
            //create Document Folder..
            SDCARD_DOCUMENT_LOCATION = SDCARD_PATH + "/"+ appName +"/document/";
            File document_dir=new File(SDCARD_PATH+"/"+ appName +"/document");
            if (!document_dir.exists()) {
               document_dir.mkdirs();
            }

            SDCARD_VIDEO_LOCATION = SDCARD_PATH + "/"+ appName +"/video/";
            File video_dir=new File(SDCARD_PATH+"/"+ appName +"/video");
            if (!video_dir.exists()) {
               video_dir.mkdirs();
            }


        }
        else
            SDCard=false;
    }


        public static void ClearNotification(Context context)
    {
        // Resetting the builder, style, array and count here makes the next notification start
        // again at one message.
        mBuilder=null;
        inboxStyle=null;
        messagedata=null;
        numMessages = 0;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    // fragmentnumber is passed on to LoginActivity with the notification intent
    public static void sendNotification(String title, String msg,int fragmentnumber) {
        Bitmap icon = BitmapFactory.decodeResource(mcontext.getResources(),R.drawable.ic_launcher);
        mNotificationManager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is dropped first, so the block below builds a new one on every call with the
        // latest title and text.
        mBuilder=null;
        if(mBuilder==null)
        {
            mBuilder = new NotificationCompat.Builder(mcontext);
            mBuilder.setContentTitle(mcontext.getResources().getString(R.string.app_name));
            mBuilder.setContentText(title+" : "+Html.fromHtml(msg));
            mBuilder.setTicker("New Notification Alert!");
            mBuilder.setSmallIcon(R.drawable.ic_notify);
            mBuilder.setLargeIcon(icon);
            mBuilder.setColor(mcontext.getResources().getColor(R.color.PackageBg));
            mBuilder.setAutoCancel(true);
        }
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent resultIntent = new Intent(mcontext, LoginActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mcontext);
        resultIntent.putExtra("fragmentnumber",fragmentnumber);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so a tap opens LoginActivity with the most recent fragmentnumber.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setNumber(++numMessages);
        // Grows the array by one copy per message; for example, after two calls numMessages is 2,
        // the array has length 2 and the second text sits at index 1.
        if(messagedata==null){
            messagedata=new String[1];
        }else{
            String[] data=new String[messagedata.length+1];
            System.arraycopy(messagedata,0,data,0,messagedata.length);
            messagedata=data;
        }
        messagedata[numMessages-1]=title+" : "+msg;
        inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setSummaryText(numMessages+" new messages");
        // Lines are added from the last index down, so the newest message shows first.
        for(int i=messagedata.length-1;i>-1;i--){
            inboxStyle.addLine(Html.fromHtml(messagedata[i]));
        }
        mBuilder.setStyle(inboxStyle);
        mNotificationManager.notify(NOTIFICATION_ID,mBuilder.build());

    }

    /**
     * Wraps the HTML in a page with white body text over the PackageBg colour and loads it with no
     * base URL; JavaScript is enabled for the content.
     */
    public void loadWebData(TouchyWebView viewquestion,String question)
    {
        String mimeType="text/html";
        String encoding="UTF-8";
        viewquestion.getSettings().setJavaScriptEnabled(true);
        viewquestion.getSettings().setBuiltInZoomControls(true);
        viewquestion.getSettings().setDisplayZoomControls(false);
        viewquestion.setBackgroundColor(Global.mcontext.getResources().getColor(R.color.PackageBg));
        String text="<html><head><style type=\"text/css\">body{color: #fff}</style></head><body>"+question+"</body></html>";
        viewquestion.loadDataWithBaseURL(null, text, mimeType, encoding, null);

    }

    /**
     * Works like loadWebData but uses black text over dark_gray, for solution content.
     */
    public void loadSolutionWebData(TouchyWebView viewquestion,String question)
    {
        String mimeType="text/html";
        String encoding="UTF-8";
        viewquestion.getSettings().setJavaScriptEnabled(true);
        viewquestion.getSettings().setBuiltInZoomControls(true);
        viewquestion.getSettings().setDisplayZoomControls(false);
        viewquestion.setBackgroundColor(Global.mcontext.getResources().getColor(R.color.dark_gray));
        String text="<html><head><style type=\"text/css\">body{color: #000}</style></head><body>"+question+"</body></html>";
        viewquestion.loadDataWithBaseURL(null, text, mimeType, encoding, null);

    }

}
