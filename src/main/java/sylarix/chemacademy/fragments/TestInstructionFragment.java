/*
 * Shows the instruction screen for one online test and hands off to OnlineTestFragment once the
 * student may begin. onCreateView reads the test details from the fragment arguments and fills the
 * summary views. It then queues up to two POST requests through AppController's Volley queue: one
 * for the instruction HTML, shown in the web view, and one for the language names, shown in the
 * multi-select spinner. Pressing start checks that a language is selected and the agreement box is
 * ticked, then asks the server whether the test is complete. The reply either opens the test
 * through Starttest or sends the student away. The comma-split ids in lang must stay index-aligned
 * with the spinner items, because Starttest maps spinner indices back to ids through lang.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.MultiSelectionSpinner;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.LanguagesDetail;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.json.TestInstructionData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;
import sylarix.chemacademy.utils.TouchyWebView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be attached to a MainActivity, since onAttach casts the activity and later steps call its
 * title, removeCurrentFragment and displayView methods.
 */
public class TestInstructionFragment extends Fragment {
    public View appsview;
    private MainActivity mainActivity;
    /**
     * Values copied from the fragment arguments in onCreateView; Starttest forwards most of them
     * to OnlineTestFragment.
     */
    String examStartTime, examEndTime ,examStartDate ,examEndDate,instruction,duration,totalquestions,totalmarks,testname,testtype,testid,startid;
    TestInstructionData TID;
    private TouchyWebView  testInstructionWebView;
    TextView tvduration,tvtotalquestions,tvtotalmarks,tvtestname,tvRemainingTime,tvSubject;
    Long testduration;
    /**
     * remainingTime is expected as "HH:mm:ss", which is the form calculateRemainingTime splits on
     * colons.
     */
    String remainingTime,instructionid;
    ProgressDialog progressbar,instructionProgressbar,completionProgressbar;
    CheckBox cbagreement;
    Button btstarttest;
    private Global mGlobal;
    /**
     * Set only by calculateRemainingTime, so it stays null when no remaining time was passed in;
     * Starttest forwards it as "remaining_time".
     */
    String onlineremainingTime;
    /**
     * Spinner indices captured at the start click, read later by Starttest after the completion
     * check replies.
     */
    List<Integer> selectedLanguage;
    private LinearLayout llRemaining;
    RegisterResponse registerresult;
    private LanguagesDetail[] languageDateils;
    private String[] languageNames;
    /**
     * Language ids from the "language" argument; lang[i] is the id for spinner item i.
     */
    String[] lang;
    /**
     * Title in place before this fragment set its own, restored in onDetach.
     */
    String oldTitle = "";
    private MultiSelectionSpinner spinner;
    String testSubject;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // attachToRoot is false because the fragment manager adds the returned view to the
         // container itself.
         appsview = inflater.inflate(R.layout.online_test_instruction, container,false);


        final Bundle bundle = getArguments();
       mGlobal=new Global();

        mainActivity.setTitle("Test Instruction");
        if (bundle!=null){

            duration = bundle.getString("duration");
            totalquestions = bundle.getString("totalquestions");
          totalmarks  = bundle.getString("totalmarks");
            testname = bundle.getString("testname");
            testtype = bundle.getString("testtype");
            // These keys are optional, so their fields stay null when absent, which hides the
            // remaining-time row and leaves the subject blank.
            if(bundle.containsKey("test_remaining_time"))
                remainingTime=bundle.getString("test_remaining_time");
            if(bundle.containsKey("test_subject"))
                testSubject=bundle.getString("test_subject");
            if(bundle.containsKey("testid")) {
                testid = bundle.getString("testid");
                Log.d("TAG", "testid=>" + testid);
            }
            examStartTime = bundle.getString("test_start_time");
            examEndTime = bundle.getString("test_end_time");
            examStartDate = bundle.getString("test_start_date");
            examEndDate = bundle.getString("test_end_date");
            startid = bundle.getString("start");
            instructionid = bundle.getString("instructionid");

        }
        llRemaining = (LinearLayout)appsview.findViewById(R.id.llRemainingTime);
        // The remaining-time row shows only for a non-empty value, matching the guard that runs
        // calculateRemainingTime further down.
        if(remainingTime != null && remainingTime.length()>0)
            llRemaining.setVisibility(View.VISIBLE);
        else
            llRemaining.setVisibility(View.GONE);
        spinner =  (MultiSelectionSpinner) appsview.findViewById(R.id.spisortby);
        btstarttest = (Button)appsview.findViewById(R.id.btstatetest);
        tvduration = (TextView)appsview.findViewById(R.id.tvduration);
        tvtotalquestions = (TextView)appsview.findViewById(R.id.tvtotalquestions);
        tvtotalmarks = (TextView)appsview.findViewById(R.id.tvtotalmarks);
        tvtestname = (TextView)appsview.findViewById(R.id.tvtestname);
        cbagreement = (CheckBox)appsview.findViewById(R.id.cbagreement);
        tvRemainingTime = (TextView)appsview.findViewById(R.id.tvRemaining);
        tvSubject = (TextView)appsview.findViewById(R.id.tvSubject);
        System.out.println(instructionid);
        // The instruction request is sent only when an instruction id was given; otherwise the web
        // view stays empty.
        if(instructionid != null && !instructionid.equals(""))
        GetTestInstuction();
        // Float.parseFloat needs duration to hold a number of minutes; any fraction is dropped by
        // the int cast that follows.
        float min = Float.parseFloat(duration);
        Calendar cal = Calendar.getInstance();
        // The lenient Calendar carries excess minutes into the hour field, so duration "90" prints
        // as 01:30:00 and "45" as 00:45:00.
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, (int) min);

        String curTime = String.format("%02d:%02d:%02d", cal.get(Calendar.HOUR), cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND));

        tvduration.setText(curTime);

        tvtotalquestions.setText(totalquestions);
        tvtotalmarks.setText(totalmarks);
        tvtestname.setText(testname);
        tvRemainingTime.setText(remainingTime);
        tvSubject.setText(testSubject);
        cbagreement.setTypeface(Global.AppsFont);
        testInstructionWebView = (TouchyWebView)appsview.findViewById(R.id.online_test_instructionWv);


        // The three refusals come first, and only when both a language and the agreement are set
        // does the server completion check run.
        btstarttest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept in a field because Starttest runs later, from the completion response, and
                // reads it there.
                selectedLanguage = spinner.getSelectedIndicies();
                if(selectedLanguage.size() == 0 && !cbagreement.isChecked())
                    Toast.makeText(getActivity(),"Kindly select Instructions and Language to Start Test",Toast.LENGTH_LONG).show();
                else if(selectedLanguage.size() == 0)
                    Toast.makeText(getActivity(),"Kindly select any Language to Start Test",Toast.LENGTH_LONG).show();
                else if(!cbagreement.isChecked())
                    Toast.makeText(getActivity(),"Kindly select Instructions to Start Test",Toast.LENGTH_LONG).show();
                else {
                  ChecktestCompletion();
                }
            }
        });
        // Only when a remaining time was given is it compared against the exam end time, possibly
        // shortening what is shown.
        if(remainingTime != null && remainingTime.length()>0 && !remainingTime.equals("")){
            calculateRemainingTime();
        }
        if (bundle.containsKey("language")){

            // Split here before getLanguage is called, so lang is set by the time the language
            // response trims the name list to its length.
            lang = bundle.getString("language").split(",");
            getLanguage();

        }
        return appsview;
    }
    @Override
    public void onAttach(Activity activity) {
        // The cast is what ties this fragment to MainActivity; the reference is used for titles,
        // dialogs and navigation.
        mainActivity = (MainActivity) activity;
        // Saved before onCreateView replaces the title with "Test Instruction".
        oldTitle = mainActivity.getSetTitle();
        super.onAttach(activity);
    }
    @Override
    public void onDetach() {
        // Leaving this screen clears the shared online-test flag and puts the earlier title back.
        Global.onlinetest=false;
        mainActivity.setTitle(oldTitle);
        super.onDetach();
    }



    public void getLanguage() {
        // The dialog cannot be cancelled, so it stays up until the response or error listener
        // dismisses it.
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();
        // The server is asked for the languages of this test, identified by testid, as a
        // form-encoded POST.
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.TEST_LANG_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                languageDateils = JSONUtils.getTestLanguage(response);
                if (progressbar != null)
                    progressbar.dismiss();

                // The array gets one name per id in lang, taken from the response in the same
                // order, as far as the response has names.
                languageNames=new String[languageDateils == null ? 0 : Math.min(lang.length, languageDateils.length)];
                for(int i=0;i<languageNames.length;i++){
                    languageNames[i]=languageDateils[i].name;
                }

                // Spinner indices now line up with positions in lang, which Starttest relies on.
                spinner.setItems(languageNames);


            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the dialog closes and the spinner keeps no items, so the start
                        // button can only show the language warning.
                        if (progressbar != null)
                            progressbar.dismiss();
                    }
                }) {



            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("testid", testid);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        // Removing the cache entry keyed by this URL before queueing keeps a stored response under
        // that key from being served.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_LANG_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }
    // Shows the time left until the exam ends today when that is shorter than the given remaining time.
    private void calculateRemainingTime(){

        // The same pattern parses the exam end, so both dates are compared at one-second
        // precision.
        DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date();
        Date endTime=null;
        long remainingTimeLng =0;
        String toadyStr=formatDate.format(currentTime);
        try{
            // Formatting and re-parsing the current time drops its milliseconds.
            currentTime=formatDate.parse(toadyStr);
            // examEndDate and examEndTime must join to "yyyy-MM-dd HH:mm:ss"; if parsing fails,
            // endTime stays null and the given remaining time is shown unchanged.
            endTime=formatDate.parse(examEndDate + " "+ examEndTime);
            String[] remainTimeArray=remainingTime.split(":");

            // For "01:30:00" this gives 3600 + 1800 + 0 = 5400 seconds, or 5,400,000 ms.
            int hour=Integer.parseInt(remainTimeArray[0])*60*60;
            int minutes=Integer.parseInt(remainTimeArray[1])*60;
            int seconds=Integer.parseInt(remainTimeArray[2]);
            remainingTimeLng=(hour+minutes+seconds)*1000;
        }
        catch (Exception e){
            // If the remaining time cannot be split or parsed, remainingTimeLng stays 0, so it
            // never exceeds a positive diff and the raw string is shown.
            e.printStackTrace();
        }
        try {
            // The cap applies only when the exam ends on today's calendar day; on any other day
            // the given remaining time is used as is.
            if(endTime != null && currentTime.getDate() ==endTime.getDate() && currentTime.getMonth() ==endTime.getMonth()&&currentTime.getYear() ==endTime.getYear() ) {
                // Example: now 14:00:00, end 15:00:00, so diff is 3,600,000 ms, which is below the
                // 5,400,000 ms for "01:30:00", and 01:00:00 is shown.
                long diff = endTime.getTime() - currentTime.getTime();
                if (remainingTimeLng > diff) {
                    DecimalFormat formatter = new DecimalFormat("00");
                    // Milliseconds are split into two-digit seconds, minutes and hours, with hours
                    // taken modulo 24.
                    int seconds = (int) (diff / 1000) % 60;
                    int minutes = (int) ((diff / (1000 * 60)) % 60);
                    int hours = (int) ((diff / (1000 * 60 * 60)) % 24);

                    tvRemainingTime.setText(formatter.format(hours) + ":" + formatter.format(minutes) + ":" + formatter.format(seconds));
                    onlineremainingTime = formatter.format(hours) + ":" + formatter.format(minutes) + ":" + formatter.format(seconds);
                } else {
                    // When the exam end is farther away than the given remaining time, that time
                    // is shown and passed on unchanged.
                    tvRemainingTime.setText(remainingTime);
                    onlineremainingTime = remainingTime;
                }
            }
            else {
                tvRemainingTime.setText(remainingTime);
                onlineremainingTime = remainingTime;
            }
        }
        catch (Exception e){

        }
    }
        public void Starttest(){
            // Maps each selected spinner index through lang; with lang ["3","7","9"] and selection
            // [0,2] the result is "3,9".
            final StringBuffer languageids = new StringBuffer();
            for (int i = 0; i < selectedLanguage.size(); i++) {
                if (i == 0)
                    languageids.append(lang[selectedLanguage.get(i)]);
                else
                    languageids.append("," + lang[selectedLanguage.get(i)]);
            }
            // The same ids are also passed as an array, so the next screen gets both forms.
            String[] selectedLang = languageids.toString().split(",");

            Fragment newFragment = new OnlineTestFragment();
            Bundle bundle = new Bundle();

            bundle.putString("duration", duration);
            bundle.putString("totalquestions", totalquestions);
            bundle.putString("totalmarks", totalmarks);
            bundle.putString("testname", testname);
            bundle.putString("testid", testid);
            bundle.putString("start", startid);
            bundle.putString("testtype", testtype);
            bundle.putString("remaining_time", onlineremainingTime);
            bundle.putStringArray("language", selectedLang);
            bundle.putString("languageids", languageids.toString());

            newFragment.setArguments(bundle);

            // MainActivity removes its current fragment before this transaction swaps in the test
            // screen.
            mainActivity.removeCurrentFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Added to the back stack, so back navigation returns from the test screen through
            // this transaction.
            transaction.addToBackStack(null);
            transaction.replace(R.id.frame_container, newFragment);
            transaction.commit();

        }
    public void GetTestInstuction() {
        instructionProgressbar = new ProgressDialog(mainActivity);
        instructionProgressbar.setMessage("Getting Data...");
        instructionProgressbar.setIndeterminate(false);
        instructionProgressbar.setCancelable(false);
        instructionProgressbar.show();
        // The server is asked for the instruction text by instructionid.
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.TEST_INSTRUCTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TID = JSONUtils.getTestInstruction(response);
                // The listener runs on the main thread after onCreateView has returned, so
                // testInstructionWebView is already assigned here.
                if (TID != null && !TID.equals("")) {
                    mGlobal.loadWebData(testInstructionWebView,TID.description);
                }
                if (instructionProgressbar != null)
                    instructionProgressbar.dismiss();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (instructionProgressbar != null)
                            instructionProgressbar.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("instructionid", instructionid);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_INSTRUCTION);
        AppController.getInstance().addToRequestQueue(sr);

    }
    /**
     * Asks whether this student has already completed this test and routes on the answer.
     */
    public void ChecktestCompletion(){
        completionProgressbar = new ProgressDialog(mainActivity);
        completionProgressbar.setMessage("Getting Data...");
        completionProgressbar.setIndeterminate(false);
        completionProgressbar.setCancelable(false);
        completionProgressbar.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.TEST_COMPLETION_STATUS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                registerresult = JSONUtils.getCompletetest(response);
                // A null response or null result leaves the screen as it is and only dismisses the
                // progress dialog.
                if (registerresult != null && registerresult.result != null )
                    if( registerresult.result.equals("fail") ){
                            Starttest();
                    }
                    else {
                      // Any other result counts as completed; a toast is shown and MainActivity
                      // switches to its view 2 instead of starting the test.
                      Toast.makeText(mainActivity.getApplicationContext(), "Test Completed", Toast.LENGTH_LONG).show();
                        mainActivity.displayView(2);
                    }

                // The dialog is dismissed after either branch has run, including when the result
                // could not be read.
                if (completionProgressbar != null)
                    completionProgressbar.dismiss();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (completionProgressbar != null)
                            completionProgressbar.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // studentid comes from the shared profile in Global.
                params.put("studentid", Global.profileDetail.id);
                params.put("testid", testid);

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_COMPLETION_STATUS);
        AppController.getInstance().addToRequestQueue(sr);
    }

    }
