/*
 * Shows the student's list of tests, decides when one is tapped whether it may be taken, and opens
 * the instruction screen for it. onCreateView fetches the list with getTestList when a profile
 * exists. A tap stores the test in PTD and fills startTime, endTime and todayTime, then goes to
 * retest() when repeat attempts remain or to isTestAvailable() when the attempt counts are blank.
 * Both paths can end in getProgressTest(), either directly or through the erase dialog,
 * erasePastData and showMessage, and a reply with a result calls startTest. onAttach must set
 * mainActivity before onCreateView uses it.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.ListAdapter;
import sylarix.chemacademy.json.ExamTestDetail;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.LoginResponse;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Last list parsed from the server; the adapter is built from it only when it is non-empty.
     */
    public ExamTestDetail TestDetails[];;
    private SwipeRefreshLayout mSwipeLayout;
    private View rootView;
    private ListView list;
    private ListAdapter listAdapter;
    boolean servercall;
        /**
         * Set in onAttach and used for contexts, the fragment manager and the title, so it is null
         * until the fragment is attached.
         */
        MainActivity mainActivity;
    RegisterResponse registerresult;
    /**
     * The test last tapped in the list; isTestAvailable, retest, getProgressTest and startTest all
     * read it, so it must be set before any of them runs.
     */
    ExamTestDetail PTD;
    /**
     * Copied from the tapped test only when online, and sent by erasePastData.
     */
    String testId;
    private ProgressDialog progressbar; 
    /**
     * Parsed reply of the erase request, read by showMessage right after it is set.
     */
    private LoginResponse eraseResponse;
     /**
      * Passed to ListAdapter so list rows can use the activity's fragment manager.
      */
     FragmentManager fm;
    
     int webserviceid =0;
    
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.fragment_test, container, false);
        list=(ListView) rootView.findViewById(R.id.list);
        
        // Relies on onAttach having already stored the host activity.
        fm = mainActivity.getSupportFragmentManager();
        
        servercall=false;
       
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.PackageBg,
                R.color.buttonclick);
       
        
        // The list is fetched automatically only when a profile with a non-empty id exists;
        // otherwise it waits for a pull-to-refresh, which needs a profile too.
        if(Global.profileDetail!=null&&!Global.profileDetail.id.equals(""))
        {
          // Converts 24dp to pixels for the spinner's resting position, e.g. 48 px at density 2.0;
          // the spinner is shown before the request so the user sees loading at once.
          int swipeOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            mSwipeLayout.setProgressViewOffset(false, 0, swipeOffset);
            mSwipeLayout.setRefreshing(true);
            getTestList();
        }
        
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                /* Allow pull-to-refresh only when the list is scrolled to the top */
                int firstVisibleRow = 0;
                // Uses the top edge of the first child view, which is negative once that row is
                // partly scrolled out; an empty list keeps 0, so swiping stays on.
                if (list != null && list.getChildCount()!=0)
                    firstVisibleRow = list.getChildAt(0).getTop();
                mSwipeLayout.setEnabled(firstVisibleRow >= 0);

            }
        });
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {                                                                  
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                
                TestFragment.this.PTD=(ExamTestDetail)listAdapter.getItem(position);
                    // Joins date and time with a space to fit the "yyyy-MM-dd HH:mm:ss" pattern
                    // below.
                    examStartTime = TestFragment.this.PTD.startdate+" "+TestFragment.this.PTD.starttime;                
                    examEndTime = TestFragment.this.PTD.enddate+" "+TestFragment.this.PTD.endtime;                                
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    todayTime = new Date();
                    // Today is formatted and parsed back so that it drops milliseconds, like the
                    // parsed start and end times.
                    String toadyStr = formatter.format(todayTime);   
                    // A blank or unreadable date sets no limit on its side.
                    try {
                        // The ParsePosition form of parse returns null rather than throwing, which
                        // the defaults below rely on.
                        startTime = formatter.parse(examStartTime, new ParsePosition(0));
                        endTime = formatter.parse(examEndTime, new ParsePosition(0));
                        if (startTime == null) startTime = new Date(0);
                        if (endTime == null) endTime = new Date(Long.MAX_VALUE);
                        // Only this parse can throw ParseException; if it did, todayTime would
                        // keep the full current time from above.
                        todayTime = formatter.parse(toadyStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }   
                 // The network check comes first; offline taps only show Constant.Neterror.
                 if(Global.ConnectionDetector.isInternetAvailble()){    
                    testId = TestFragment.this.PTD.id;
                    // Blank attempt counts mean no attempt history, so the first-attempt rules in
                    // isTestAvailable decide.
                    if(!TestFragment.this.PTD.testcount.equals("")&&!TestFragment.this.PTD.TotalAttempt.equals(""))
                    {
                        // retest is reached only when testcount >= 0, TotalAttempt > 1 and
                        // testcount < TotalAttempt, e.g. 1 of 3 leads to retest, while 3 of 3, any
                        // count with TotalAttempt 1, or a negative testcount shows "completed".
                        if(((Integer.parseInt(TestFragment.this.PTD.testcount)>=0)))
                        {
                            if(((Integer.parseInt(TestFragment.this.PTD.TotalAttempt)>1))){
                                if(((Integer.parseInt(TestFragment.this.PTD.testcount)<Integer.parseInt(TestFragment.this.PTD.TotalAttempt)))){                           
                                 retest();    
                                }
                            else
                                Toast.makeText(mainActivity.getApplicationContext(),"You have completed this test", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(mainActivity.getApplicationContext(),"You have completed this test", Toast.LENGTH_LONG).show();                            
                            }
                        }
                        else
                        {
                            Toast.makeText(mainActivity.getApplicationContext(),"You have completed this test", Toast.LENGTH_LONG).show();
                        }
                    }
                    else{  
                        isTestAvailable();
                    }
                 }
                 else
                 {
                     Toast.makeText(mainActivity.getApplicationContext(), Constant.Neterror, Toast.LENGTH_SHORT).show();
                 }
             }
            
        });    
        return rootView;
    }

    /**
     * Runs after the erase reply; any result containing "success", in any letter case, goes on to
     * fetch progress, any other result is shown to the user, and a null reply does nothing.
     */
    protected void showMessage() {
        if(eraseResponse!=null){           
            if(eraseResponse.result.toLowerCase().contains("success")){
                getProgressTest();
            }
            else
            {
                Toast.makeText(getActivity(), eraseResponse.result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * Check test is eligible for attempt or not
     */
    
    String startfrom;
    /**
     * These are set by the list's click handler just before isTestAvailable or retest reads them.
     */
    String examStartTime = "";
    String examEndTime = "";
    Date startTime   = null;
    Date endTime     = null;
    Date todayTime;  
    
    /**
     * Checks are made in order: completed, in progress (resume with startfrom "1" unless missed),
     * scheduled, missed, and otherwise a fresh start with startfrom "0". Because of this order, a
     * completed or in-progress test never reaches the scheduled check.
     */
    private void isTestAvailable() {        
        
        
        if(TestFragment.this.PTD.compeletetestid.equals(TestFragment.this.PTD.id))
        {
            Toast.makeText(mainActivity.getApplicationContext(), "You have completed this test", Toast.LENGTH_LONG).show();  /* completed test */
        }
        else if(TestFragment.this.PTD.incompeletetestid.equals(TestFragment.this.PTD.id))
        {
            startfrom = "1";
             // The >= test is implied by the > before it, so a test is missed by time only
             // strictly after its end; an unreadable end date, set to Long.MAX_VALUE, is never
             // passed.
             if(!TestFragment.this.PTD.missedtest.equals("")||(TestFragment.this.PTD.testtype.equals("2") && 
                     todayTime.getTime()>endTime.getTime()&&(todayTime.getTime()>=endTime.getTime())))  /* its a missed test*/
            {
                Toast.makeText(mainActivity.getApplicationContext(), "You have missed this test", Toast.LENGTH_LONG).show();                
            }
             else{
                 // Without a profile id or a test id nothing happens and no message is shown.
                 if(Global.profileDetail!=null&&			
                         Global.profileDetail.id!=null&&!TestFragment.this.PTD.id.equals("")){                          
                        getProgressTest();
                  }
             }
        }
        else if((TestFragment.this.PTD.testtype.equals("2") && startTime.getTime()>todayTime.getTime()
                && startTime.getTime()>=todayTime.getTime())){   /* Scheduled Test*/
            Toast.makeText(getActivity(),"Test Is Schedule",Toast.LENGTH_SHORT).show();
        }
        else if(!TestFragment.this.PTD.missedtest.equals("")||(TestFragment.this.PTD.testtype.equals("2") && 
                todayTime.getTime()>endTime.getTime()&&(todayTime.getTime()>=endTime.getTime())))  /* its a missed test*/
        {
            Toast.makeText(mainActivity.getApplicationContext(), "You have missed this test", Toast.LENGTH_LONG).show();                
        }
        else{
            // Passed to the instruction screen under "start" to mark a fresh attempt.
            startfrom = "0";            
            if(Global.profileDetail!=null&&
                    Global.profileDetail.id!=null&&!TestFragment.this.PTD.id.equals(""))
            {
               getProgressTest();
            }
         }
    }
    
      
    /*
     * Remove test data the user want to delete past old data
     */
    public void erasePastData(){
        // Sends the student and test ids both in the query string and in the form body, using
        // Global.StudentID rather than the profile id; the reply is parsed as a LoginResponse.
        StringRequest sr = new StringRequest(Request.Method.POST,Constant.ERASE_TESTDATA+"?studentid="+Global.StudentID+"&testid="+testId, new Response.Listener<String>() {   
            @Override
            public void onResponse(String response) {
                /* Dismiss the progress bar when data has been fetched*/                
                eraseResponse = JSONUtils.Login(response);
                showMessage();
                // The progress bar is dismissed only if one exists; the erase result is handled
                // first.
                if (progressbar!=null)
                progressbar.dismiss();
                }
            },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) { 
                        if (progressbar!=null)
                            progressbar.dismiss();            
                    }
                }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("studentid",Global.StudentID);
                    params.put("testid",testId);
                    return params;
                }
                   @Override
                 public Map<String, String> getHeaders() throws AuthFailureError {
                  HashMap<String, String> headers = new HashMap<String, String>();
                  // Matches getParams, which Volley encodes as a form body.
                  headers.put("Content-Type","application/x-www-form-urlencoded");
                  return headers;
                 }
            };
            // Drops any cached response stored under this key before the request is queued.
            AppController.getInstance().getRequestQueue().getCache().remove(Constant.ERASE_TESTDATA);        
            AppController.getInstance().addToRequestQueue(sr); 
    }
    
    /* This is the case when the user want to start a past test*/
    public void retest(){
            // Resumes ("1") when the in-progress id matches the tapped test, otherwise starts
            // fresh ("0").
            startfrom = TestFragment.this.PTD.incompeletetestid.equals(TestFragment.this.PTD.id) ? "1" : "0";
            // Unlike isTestAvailable, this path does not check completion; the caller has already
            // compared attempt counts.
            if(TestFragment.this.PTD.testtype.equals("2") && startTime.getTime()>todayTime.getTime()){   /* Scheduled Test*/
                Toast.makeText(getActivity(),"Test Is Schedule",Toast.LENGTH_SHORT).show();
            }
            else if(!TestFragment.this.PTD.missedtest.equals("")||(TestFragment.this.PTD.testtype.equals("2") && 
                    todayTime.getTime()>endTime.getTime()&&(todayTime.getTime()>=endTime.getTime())))  /* its a missed test*/
            {
                Toast.makeText(mainActivity.getApplicationContext(), "You have missed this test", Toast.LENGTH_LONG).show();                
            }  
            else{
            // Only "yes" erases, and progress is fetched only after the erase succeeds; "no"
            // closes the dialog and does nothing else.
            new AlertDialog.Builder(getActivity())
            .setMessage("Do you want to Erase Past Data?")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    erasePastData();
                }})
             .setNegativeButton(android.R.string.no, null).show();}
    }
    
    /**
     * Publishes the chosen test through Global.currenttest and passes its fields to the
     * instruction screen.
     */
    public void startTest(){
        TestInstructionFragment newFragment = new TestInstructionFragment();
        Bundle bundle = new Bundle();
        // Stored globally so later screens can reach the whole test object, not just the bundled
        // fields.
        Global.currenttest = PTD;
        bundle.putString("duration",PTD.duration);
        bundle.putString("totalquestions",PTD.totalquestions);
        bundle.putString("totalmarks",PTD.totalmarks);
        bundle.putString("testname",PTD.testname);
        bundle.putString("instructionid",PTD.instructionid);
        bundle.putString("start",startfrom);
        bundle.putString("language",PTD.MultipleLanguage);
        bundle.putString("testid", PTD.id);
        bundle.putString("testtype",PTD.testtype);
        bundle.putString("test_subject", PTD.subject);
        bundle.putString("test_start_time", PTD.starttime);
        bundle.putString("test_end_time", PTD.endtime);        
        bundle.putString("test_end_date",PTD.enddate);   
        bundle.putString("test_start_date", PTD.startdate);
        bundle.putString("test_remaining_time", PTD.remainingtime);
        newFragment.setArguments(bundle);            
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        // add rather than replace keeps this list underneath, so Back returns to it.
        transaction.addToBackStack(null);      
        transaction.add(R.id.frame_container,newFragment);
        // Runs from the progress reply, which may come after the activity saved its state.
        transaction.commitAllowingStateLoss(); 
        
    }
    

    @Override
    public void onResume() {
        super.onResume();        
        mainActivity.setTitle("Tests");        
    }   
    
    @Override 
    public void onPause() {
        super.onPause();
        // Dismissing here keeps a dialog from staying on screen after the fragment leaves view.
        if (progressbar!=null)
            progressbar.dismiss();
        
    }
    
    @Override
    public void onDestroy() {
       super.onDestroy();
       // Cleared as well, so later null checks skip the dismissed dialog.
       if (progressbar!=null)
       {
           progressbar.dismiss();
           progressbar=null;
       }
    }
    
    @Override
    public void onRefresh() {
        // Drops the cached list so the pull always fetches fresh data.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_URL);       
        // The list is asked for with the profile's id, so without a profile there is nothing to ask.
        if (Global.profileDetail != null)
            getTestList();
        else
            mSwipeLayout.setRefreshing(false);
        
    }    
    
    @Override
    public void onAttach(Activity activity) {
        // The cast ties this fragment to MainActivity; any other host throws ClassCastException
        // here.
        mainActivity=(MainActivity)activity;
        super.onAttach(activity);        
    }

    public void getProgressTest()
    {   
        // Shows the same offset spinner as the first load while progress is fetched.
        int swipeOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mSwipeLayout.setProgressViewOffset(false, 0, swipeOffset);
        mSwipeLayout.setRefreshing(true);
        StringRequest sr = new StringRequest(Request.Method.POST,Constant.TEST_PROGRASS_URL, new Response.Listener<String>() {
            @Override   
            public void onResponse(String response) {
            // Any non-null result, whatever its text, opens the instruction screen; the spinner
            // stops either way.
            registerresult = JSONUtils.getProgressTest(response);
                    if(registerresult!=null&&registerresult.result!=null)
                    {
                        startTest(); 
                    }
                    mSwipeLayout.setRefreshing(false);                    
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Uses the profile id, which both callers of this method check first.
                params.put("studentid", Global.profileDetail.id);
                params.put("testid",TestFragment.this.PTD.id);
                
                return params;
            }
               @Override
             public Map<String, String> getHeaders() throws AuthFailureError {
              HashMap<String, String> headers = new HashMap<String, String>();
              headers.put("Content-Type","application/x-www-form-urlencoded");
              return headers;
             }
        };
        // Clears any cached progress reply so the request goes to the server.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_PROGRASS_URL);
        AppController.getInstance().addToRequestQueue(sr); 
    }
    
    public void getTestList()
    {    
        StringRequest sr = new StringRequest(Request.Method.POST,Constant.TEST_URL, new Response.Listener<String>() {   
        @Override
        public void onResponse(String response) {
            // A null or empty parse leaves the previous adapter and rows on screen.
            TestDetails = JSONUtils.getTest(response);
                if (TestDetails != null&&TestDetails.length >0){
                    // The adapter wraps the parsed array in a fixed-size list.
                    listAdapter = new ListAdapter(mainActivity, Arrays.asList(TestDetails),TypeOfData.Test,fm);                    
                    list.setAdapter(listAdapter);
                }
                mSwipeLayout.setRefreshing(false);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               mSwipeLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Needs Global.profileDetail to be non-null, which both callers check.
                params.put("studentid", Global.profileDetail.id);                
                return params;
            }
               @Override
             public Map<String, String> getHeaders() throws AuthFailureError {
              HashMap<String, String> headers = new HashMap<String, String>();
              headers.put("Content-Type","application/x-www-form-urlencoded");
              return headers;
             }
        };
        // No cache entry is removed here; onRefresh removes it before a pull.
        AppController.getInstance().addToRequestQueue(sr); 
    }
}
