/*
 * Shows a student's dashboard: profile picture and name, the test schedule, past test results, a
 * chart of marks and percentages, open packages to buy, and study documents filtered by subject.
 * onCreateView wires the views and, when a profile id is present, sends five POST requests whose
 * replies fill each section and show it, or hide it. A pull-to-refresh clears their cached replies
 * and sends them again, and the shared processid counter stops the refresh indicator once all five
 * have answered. Tapping a schedule row sets the shared clicked-test fields (times, row index, id,
 * start mode), checks the test's time window and attempts, optionally erases past data, then asks
 * the server for test progress and on its reply opens the instruction screen. onAttach must run
 * first, because every other path reads the activity it stores.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.ListAdapter;
import sylarix.chemacademy.adapter.SpinAdapter;
import sylarix.chemacademy.json.ChartDashboardDetail;
import sylarix.chemacademy.json.DocumentDetail;
import sylarix.chemacademy.json.ExamTestDetail;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.LoginResponse;
import sylarix.chemacademy.json.Packages;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.json.Subjects;
import sylarix.chemacademy.json.TestStatusDetail;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;
import sylarix.chemacademy.utils.URLImageParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.formatter.AxisValueFormatter;
import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import lecho.lib.hellocharts.listener.ComboLineColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

/**
 * Acts as its own pull-to-refresh listener; onRefresh reloads the same five sections that
 * onCreateView loads, but not the document list.
 */
public class DashBoardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Root of the inflated layout; getchart looks up the chart view inside it when a reply
     * arrives, so it must stay set after onCreateView.
     */
    public View appsview;
    MainActivity mainActivity;
    ScrollView scrollView1;
    LinearLayout lltoptestschedule, llinertestschedule, lltopteststatus,
            llinerteststatus, listbyspitem, llstudymatrial, lllinegraph,
            llbuypackage;
    private ProgressDialog progressbar4;
    ImageView ivuserimage;
    TextView username;
    /**
     * Last parsed result list; addStatus reads it and needs at least one entry.
     */
    private TestStatusDetail[] teststatusdetail;
    String oldTitle = "";
    /**
     * Last parsed schedule; testposition indexes into it, so a refresh that replaces it changes
     * what startTest and getProgressTest read.
     */
    private ExamTestDetail[] testschedule;
    boolean servercall;
    private ProgressDialog progressbar;
    RegisterResponse registerresult;
    /**
     * The current time cut to whole seconds by the click handler; isTestAvailable and retest
     * compare it with startTime and endTime.
     */
    Date todayTime;
    int testposition;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * adapter backs the document list and adapterpkg the package list; the two height helpers
     * measure items through them.
     */
    private ListAdapter adapter, adapterpkg;
    private DocumentDetail[] documentDetails;
    /**
     * Spinner entries: an "All" entry with id "0", followed by the server's subjects.
     */
    Subjects subjectlist[];
    Spinner spsubject;
    private SpinAdapter spadapter;
    private ListView listView, listViewpackage;
    /**
     * Id of the selected spinner entry, sent with the document request.
     */
    String subjectid = null;
    private ChartDashboardDetail[] chartdashboarddata;
    /**
     * Parsed reply of the erase request; showMessage reads it.
     */
    private LoginResponse eraseResponse;

/* CHART VARIABLES */

    private ComboLineColumnChartView chart;
    private ComboLineColumnChartData data;

    // Chart values
    private int numberOfLines = 1;
    private int maxNumberOfLines = 4;
    private int numberOfPoints = 4;

    /**
     * A 4 by 4 table that generateValues fills with values from 5 up to, but not including, 55.
     */
    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];

    String[] strcolumn = new String[]{};
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasPoints = true;
    private boolean hasLines = true;
    private boolean isCubic = false;
    private boolean hasLabels = false;


    private ColumnChartView chartBottom;
    private ColumnChartData columnData;
    Packages allPackages[];
    /**
     * Packages whose end date is still after today; the package list shows only these.
     */
    List<Packages> openPackages;
    // counts finished dashboard requests; the refresh indicator stops after the fifth
    int processid = 0;
    /**
     * Start and end of the clicked test, as text here and as parsed dates below; the click handler
     * sets them and isTestAvailable and retest read them, so those two run only after a click.
     */
    String examStartTime = "";
    String examEndTime = "";
    Date startTime = null;
    Date endTime = null;

    /**
     * "1" when the clicked row is the student's incomplete test and "0" otherwise; startTest
     * passes it to the instruction screen as "start".
     */
    String startfrom;
    /**
     * Id of the clicked test, sent by the erase request.
     */
    String testId;
    /**
     * True until the first document list arrives; getDocumentList then scrolls to the top once and
     * clears it.
     */
    boolean firstload;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view to the
        // container.
        appsview = inflater
                .inflate(R.layout.fragment_dashboard_new, container, false);
        // mainActivity comes from onAttach, which runs before this method.
        mainActivity.setTitle("Dashboard");
        scrollView1 = (ScrollView) appsview.findViewById(R.id.scrollView1);
firstload=true;

        ivuserimage = (ImageView) appsview.findViewById(R.id.ivuserimage);
        username = (TextView) appsview.findViewById(R.id.txtusername);
        lltoptestschedule = (LinearLayout) appsview
                .findViewById(R.id.lltoptestschedule);
        llinertestschedule = (LinearLayout) appsview
                .findViewById(R.id.llinertestschedule);
        lltopteststatus = (LinearLayout) appsview
                .findViewById(R.id.lltopteststatus);
        llinerteststatus = (LinearLayout) appsview
                .findViewById(R.id.llinerteststatus);
        lllinegraph = (LinearLayout) appsview.findViewById(R.id.lllinegraph);
        llbuypackage = (LinearLayout) appsview.findViewById(R.id.llbuypackage);
        llstudymatrial = (LinearLayout) appsview
                .findViewById(R.id.llstudymatrial);
        listbyspitem = (LinearLayout) appsview.findViewById(R.id.listbyspitem);
        spsubject = (Spinner) appsview.findViewById(R.id.spsubject);
        listView = (ListView) appsview.findViewById(R.id.list);
        listViewpackage = (ListView) appsview.findViewById(R.id.listpkg1);


        // Everything below needs a profile id: without one the view is returned with no data
        // requests and no listeners, and mSwipeLayout stays null.
        if (Global.profileDetail != null && Global.profileDetail.id != null
                && !Global.profileDetail.id.equals("")) {
            if (Global.ConnectionDetector.isInternetAvailble()) {

                // Loads the profile picture from the upload folder plus the trimmed file name. A
                // maxWidth and maxHeight of 0 decode it at full size, and on any error the default
                // user image is shown instead.
                ImageRequest img = new ImageRequest(
                        ("http://portal.example/uploaded/studenprofile/".trim()
                                + Global.profileDetail.profileimg.trim()).trim(),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                ivuserimage.setImageBitmap(bitmap);
                            }
                        }, 0, 0, null, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError arg0) {
                        ivuserimage.setImageResource(R.drawable.userimg);

                    }
                });

                // Access the RequestQueue through your
                // singleton class.
                AppController.getInstance().addToRequestQueueSpecial(img);

            } else {
                // Without a connection only the picture is skipped; the data requests below are
                // still queued.
                Toast.makeText(mainActivity.getApplicationContext(),
                        Constant.Neterror, Toast.LENGTH_SHORT).show();
            }
            // Pull-to-refresh is allowed only while the scroll view sits at its top (scrollY 0);
            // any other offset switches the swipe layout off, so dragging inside the page scrolls
            // it instead of refreshing.
            scrollView1
                    .getViewTreeObserver()
                    .addOnScrollChangedListener(
                            new ViewTreeObserver.OnScrollChangedListener() {
                                @Override
                                public void onScrollChanged() {
                                    int scrollY = scrollView1.getScrollY();
                                    if (scrollY == 0) {
                                        mSwipeLayout.setEnabled(true);
                                    } else {
                                        mSwipeLayout.setEnabled(false);
                                    }
                                }
                            });
            // The name comes from the shared profile and uses the app-wide font.
            username.setText(Global.profileDetail.name);
            username.setTypeface(Global.AppsFont);
            servercall = false;
            mSwipeLayout = (SwipeRefreshLayout) appsview
                    .findViewById(R.id.swipe_container);
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setColorSchemeResources(R.color.PackageBg,
                    R.color.buttonclick);
            // Places the indicator between 0 and 24 dp from the top. The setRefreshing(true) that
            // follows keeps it visible until the fifth dashboard reply.
            mSwipeLayout.setProgressViewOffset(false,
                    0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

            mSwipeLayout.setRefreshing(true);

            // All five requests go out at once and may answer in any order; each reply updates
            // only its own section.
            getstatus();
            getchart();
            getPKG();
            gettestschedule();
            getsubject();
            // Each selection whose entry has a non-empty id shows the indicator and reloads the
            // document list for that subject; an entry with a blank id changes nothing.
            spsubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    subjectid = ((Subjects) spadapter.getItem(position)).id
                            .trim();
                    if (subjectid != null && !subjectid.equals("")) {
                        mSwipeLayout.setProgressViewOffset(false,
                                0,
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
                        mSwipeLayout.setRefreshing(true);

                        getDocumentList();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Opens the tapped document's description in a dialog.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int i,
                                        long id) {
                    DocumentDetail dc = (DocumentDetail) listView.getAdapter()
                            .getItem(i);
                    openDescription(dc);
                }
            });
            // Replaces the dashboard with the package screen and puts it on the back stack, so
            // Back returns here.
            listViewpackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position,
                                        long id) {
                    BuyPackageFragment newFragment = buyPackage((Packages) adapterpkg.getItem(position));
                    FragmentTransaction transaction = mainActivity
                            .getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });
        }

        return appsview;
    }

    /**
     * Builds one row per scheduled test under llinertestschedule, with a divider between rows. It
     * is called only after the reply check ensures at least one entry and the container has been
     * emptied. With n tests it adds n rows and n-1 dividers, for example 3 rows and 2 dividers.
     */
    public void addSchedule() {
        LinearLayout[] layout = new LinearLayout[testschedule.length];
        LinearLayout[] view = new LinearLayout[testschedule.length - 1];

        for (int i = 0; i < testschedule.length; i++) {
            final int iposition = i;

            LayoutInflater inflater = (LayoutInflater) mainActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout[i] = (LinearLayout) inflater.inflate(R.layout.item_schedule,
                    null);
            TextView title = (TextView) layout[i]
                    .findViewById(R.id.txttestname);
            TextView date = (TextView) layout[i]
                    .findViewById(R.id.txtvalidfrom);
            TextView edate = (TextView) layout[i]
                    .findViewById(R.id.txtvalidtill);
            ImageView ivtest = (ImageView) layout[i]
                    .findViewById(R.id.iVteststatus);
            ImageView ivRetest = (ImageView) layout[i]
                    .findViewById(R.id.iVRetest);
            TableRow trschedule = (TableRow) layout[i].findViewById(R.id.trfrom);
            TableRow trenddate = (TableRow) layout[i].findViewById(R.id.trvalid);
            LinearLayout idItemClickDbLl = (LinearLayout) layout[i].findViewById(R.id.idItemClickDbLl);


            llinertestschedule.addView(layout[i]);
            final ExamTestDetail TS = testschedule[i];
            title.setText(TS.testname);

            // A "0000-00-00" date is blanked in the shared test object and its row hidden. The
            // blank later makes the click handler's parse fail, which lifts the limit on that
            // side.
            if (TS.startdate.equals("0000-00-00")) {
                TS.startdate = "";
                trschedule.setVisibility(View.GONE);
            }

            if (TS.enddate.equals("0000-00-00")) {
                TS.enddate = "";
                trenddate.setVisibility(View.GONE);
            }


            // The retest icon is shown when testcount is at least 0, TotalAttempt is above 1, and
            // testcount is below TotalAttempt. For testcount 1 of 3 it shows; for 3 of 3, or any
            // count with TotalAttempt 1, it hides. If either value is blank the icon keeps its
            // layout default. Both values must be whole numbers, or parseInt throws.
            if(!TS.testcount.equals("") && !TS.TotalAttempt.equals("")) {
                if (Integer.parseInt(TS.testcount) >= 0 && Integer.parseInt(TS.TotalAttempt) > 1 && Integer.parseInt(TS.testcount) < Integer.parseInt(TS.TotalAttempt)) {
                    ivRetest.setVisibility(View.VISIBLE);
                } else {
                    ivRetest.setVisibility(View.GONE);
                }
            }

            Drawable imageid = null;

            // The status icon is chosen in this order: completed when compeletetestid equals the
            // test id, incomplete when incompeletetestid does, otherwise missed when missedtest is
            // non-empty, and else play.
            if (TS.compeletetestid.equals(TS.id)) {
                imageid = mainActivity.getApplicationContext().getResources()
                        .getDrawable(R.drawable.ic_complete);
                // A completed test shows its dates only when it is of type "2" and both dates
                // survived the blanking above; otherwise its date fields keep their layout text.
                if (TS.testtype.equals("2")
                        && !TS.enddate.equals("") && !TS.startdate.equals("")) {
                    date.setText(TS.startdate + " " + TS.starttime);
                    edate.setText(TS.enddate + " " + TS.endtime);
                    trschedule.setVisibility(View.VISIBLE);
                    trenddate.setVisibility(View.VISIBLE);
                }

            } else if (TS.incompeletetestid.equals(TS.id)) {
                date.setText(TS.startdate + " " + TS.starttime);
                edate.setText(TS.enddate + " " + TS.endtime);
                imageid = mainActivity
                        .getApplicationContext()
                        .getResources()
                        .getDrawable(R.drawable.ic_incomplete);
            } else {
                date.setText(TS.startdate + " " + TS.starttime);
                edate.setText(TS.enddate + " " + TS.endtime);
                if (!TS.missedtest.equals("")) {
                    imageid = mainActivity
                            .getApplicationContext()
                            .getResources()
                            .getDrawable(R.drawable.ic_incorrect);

                } else
                    imageid = mainActivity.getApplicationContext()
                            .getResources()
                            .getDrawable(R.drawable.ic_play);

            }
            if (imageid != null)
                ivtest.setImageDrawable(imageid);
            // Only the row's inner layout takes the click. Each click recomputes the times, so a
            // row left on screen is judged against the moment of the tap, not the moment it was
            // drawn.
            idItemClickDbLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Start and end are rebuilt as "yyyy-MM-dd HH:mm:ss". A blank or unreadable
                    // date sets no limit on its side, as a row without that date shows none.
                    examStartTime = TS.startdate + " " + TS.starttime;
                    examEndTime = TS.enddate + " " + TS.endtime;

                    DateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    todayTime = new Date();
                    String toadyStr = format.format(todayTime);
                    try {
                        startTime = format.parse(examStartTime, new ParsePosition(0));
                        endTime = format.parse(examEndTime, new ParsePosition(0));
                        // parse with a ParsePosition returns null instead of throwing. For
                        // example, a start date blanked to "" leaves only a space and the time,
                        // which cannot be read, so startTime becomes the epoch and the test counts
                        // as started. An unreadable end becomes the largest date, so no end limit
                        // applies.
                        if (startTime == null) startTime = new Date(0);
                        if (endTime == null) endTime = new Date(Long.MAX_VALUE);
                        // Passing the current time through the same format drops its milliseconds,
                        // so it compares at whole-second precision like the parsed times; this is
                        // the only parse here that can throw.
                        todayTime = format.parse(toadyStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Stores the clicked row for startTest and getProgressTest, which read
                    // testschedule at this index.
                    testposition = iposition;
                    if (Global.ConnectionDetector.isInternetAvailble()) {
                        testId = TS.id;


                       // When both attempt counts are present, the row is handled only as a retest
                       // or as finished, and isTestAvailable is not reached; only rows missing a
                       // count go through it.
                       if(!TS.testcount.equals("") && !TS.TotalAttempt.equals("")) {
                            if (Integer.parseInt(TS.testcount) >= 0 && Integer.parseInt(TS.TotalAttempt) > 1 && Integer.parseInt(TS.testcount) < Integer.parseInt(TS.TotalAttempt)) {
                                retest(TS);

                            } else {
                                Toast.makeText(mainActivity.getApplicationContext(),
                                        "You have completed this test", Toast.LENGTH_LONG).show();
                            }
                        }else {
                           isTestAvailable(TS);
                        }
                    } else {
                        Toast.makeText(mainActivity.getApplicationContext(),
                                Constant.Neterror, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // No divider follows the last row, because view has one slot fewer than there are
            // rows.
            if (i < view.length) {
                view[i] = (LinearLayout) inflater.inflate(
                        R.layout.divider_view, null);
                llinertestschedule.addView(view[i]);
            }
        }
    }

    /**
     * Decides whether the clicked test can start and, if so, requests its progress. It needs
     * todayTime, startTime and endTime from the click handler. Only tests of type "2" are held to
     * their time window: for any other type the scheduled check is skipped and the end time is
     * ignored, leaving only the missed flag.
     */
    private void isTestAvailable(ExamTestDetail TS){
        if (TS.compeletetestid.equals(TS.id)) {
            Toast.makeText(mainActivity.getApplicationContext(),
                    "You have completed this test", Toast.LENGTH_LONG)
                    .show();
        } else if (TS.incompeletetestid.equals(TS.id)) {
            // The incomplete test resumes with startfrom "1", and its start time is not checked;
            // only that it is not missed and, for type "2", that now is not past the end.
            startfrom = "1";
            if (TS.missedtest.equals("")
                    && (!TS.testtype.equals("2")
                    || todayTime.getTime() <= endTime.getTime()
                    || todayTime.getTime() < endTime.getTime())) {
                // getProgressTest reads Global.profileDetail.id, so the request is sent only when
                // a profile exists and the test id is non-empty; otherwise the tap does nothing.
                if (Global.profileDetail != null
                        && Global.profileDetail.id != null
                        && !TS.id.equals("")) {
                    getProgressTest();
                }
            } else {
                Toast.makeText(mainActivity.getApplicationContext(),
                        "You have missed this test", Toast.LENGTH_LONG)
                        .show();
            }
        } else {

            // A type "2" test whose start is later than now is reported as scheduled and not
            // started. For example, a start one hour ahead gives startTime greater than todayTime,
            // so only the toast shows.
            if (TS.testtype.equals("2")
                    && startTime.getTime() > todayTime.getTime() && startTime.getTime() >= todayTime.getTime()
            ) {
                Toast.makeText(getActivity(), "Test Is Schedule",
                        Toast.LENGTH_SHORT).show();
            } else {
                // For example, a type "2" test ending at 17:00:00 opens at 16:59:59 and at exactly
                // 17:00:00, and from 17:00:01 it is reported as missed.
                if (TS.missedtest.equals("")
                        && (!TS.testtype.equals("2")
                        || todayTime.getTime() <= endTime.getTime()
                        || todayTime.getTime() < endTime.getTime())) {
                    startfrom = "0";
                    if (Global.profileDetail != null
                            && Global.profileDetail.id != null
                            && !TS.id.equals("")) {
                        getProgressTest();
                    }
                } else {
                    Toast.makeText(mainActivity.getApplicationContext(),
                            "You have missed this test",
                            Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Offers to wipe earlier attempt data before a new attempt. It uses the same scheduled, missed
     * and end-time rules as a normal start, and needs the times set by the click handler.
     */
    public  void retest(final ExamTestDetail TS){
        // startfrom is chosen as in isTestAvailable, so a retest of the incomplete test resumes
        // with "1".
        startfrom = TS.incompeletetestid.equals(TS.id) ? "1" : "0";
        // Unlike isTestAvailable, this path does not refuse a completed test; it checks only the
        // schedule, the missed flag and the end time.
        if (TS.testtype.equals("2") && startTime.getTime() > todayTime.getTime()) {
            Toast.makeText(getActivity(), "Test Is Schedule", Toast.LENGTH_SHORT).show();
        } else if (TS.missedtest.equals("")
                && (!TS.testtype.equals("2")
                || todayTime.getTime() <= endTime.getTime()
                || todayTime.getTime() < endTime.getTime())) {
            // Erasing happens only after the user confirms. No closes the dialog and nothing is
            // sent.
            new AlertDialog.Builder(getActivity())
                    .setMessage("Do you want to Erase Past Data?")
                    .setIcon(
                            android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    erasePastData();
                                }
                            }).setNegativeButton(android.R.string.no, null).show();
        } else {
            Toast.makeText(mainActivity.getApplicationContext(),
                    "You have missed this test", Toast.LENGTH_LONG)
                    .show();
        }
    }
    /**
     * Asks the server to erase the student's past data for testId, then on a success reply
     * continues into the normal progress request. It sends Global.StudentID rather than the
     * profile id that the other requests use.
     */
    public void erasePastData() {
        // studentid and testid travel both in the query string and, through getParams, in the form
        // body.
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.ERASE_TESTDATA + "?studentid=" + Global.StudentID +
                            "&testid=" + testId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The erase reply is parsed with the login parser and handed on
                            // through eraseResponse; the progress dialog is dismissed only if one
                            // is held.
                            eraseResponse = JSONUtils.Login(response);
                            showMessage();

                            if (progressbar != null) {
                                progressbar.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressbar != null) {
                                progressbar.dismiss();
                            }

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("studentid", Global.StudentID);
                    params.put("testid", testId);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };

           // Drops any cached entry keyed by the erase URL before queuing, so an earlier reply is
           // not reused.
           AppController.getInstance().getRequestQueue().getCache().remove(Constant.ERASE_TESTDATA);
            AppController.getInstance().addToRequestQueue(sr);
        }

    /**
     * If the result contains "success" in any letter case, this continues into getProgressTest,
     * which opens the test on its reply. Any other result text is shown as a toast, and a null
     * reply does nothing.
     */
    protected void showMessage() {
        if (eraseResponse != null) {
            if (eraseResponse.result.toLowerCase().contains("success")) {
               getProgressTest();
            } else {
                Toast.makeText(getActivity(), eraseResponse.result,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Builds one row per past test under llinerteststatus, with dividers between rows as in
     * addSchedule. It too runs only on a non-empty list and into an emptied container.
     */
    public void addStatus() {
        LinearLayout[] layout = new LinearLayout[teststatusdetail.length];

        LinearLayout[] view = new LinearLayout[teststatusdetail.length - 1];
        for (int i = 0; i < teststatusdetail.length; i++) {

            LayoutInflater inflater = (LayoutInflater) mainActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout[i] = (LinearLayout) inflater.inflate(
                    R.layout.item_teststatus, null);
            llinerteststatus.addView(layout[i]);
            TextView tvSrNo = (TextView) layout[i]
                    .findViewById(R.id.txtsnumber);
            TextView testDate = (TextView) layout[i]
                    .findViewById(R.id.txttestdate);
            TextView testName = (TextView) layout[i]
                    .findViewById(R.id.txttestnamel);
            TextView myMark = (TextView) layout[i].findViewById(R.id.txtmarks);
            TextView percentage = (TextView) layout[i]
                    .findViewById(R.id.txtpercentage);
            TextView rank = (TextView) layout[i].findViewById(R.id.txtrank);
            final TextView status = (TextView) layout[i]
                    .findViewById(R.id.txtteststatus);
            final TestStatusDetail TSD = teststatusdetail[i];
            tvSrNo.setText(TSD.id);
            testDate.setText(TSD.date);
            testName.setText(TSD.testname);
            myMark.setText(TSD.totalmarks);
            rank.setText(TSD.rank);

            // The report texts are copied into final locals so each row's listener carries its own
            // set into the report screen.
            final String TESTANALYSIS = TSD.ScoreCardReport;
            final String QUESTIONANSWER = TSD.QuestionWiseReport;
            final String TTS = TSD.TimeManagementReport;
            final String TTT = TSD.TopicReport;
            final String DL = TSD.DifficultyLevelReport;
            final String COMP = TSD.ComparisonReport;
            final String SOLUTION = TSD.SolutionReport;

            // Tapping the status text adds the report screen on top of the dashboard rather than
            // replacing it, so the dashboard keeps its state underneath, and puts it on the back
            // stack.
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        FragmentReportDetails newFragment = new FragmentReportDetails();
                        Bundle bundle = new Bundle();
                        bundle.putString("toTestReportID", TSD.testid);
                        bundle.putString("toTestReportTestName", TSD.testname);
                        bundle.putString(Constant.TESTANALYSIS, TESTANALYSIS);
                        bundle.putString(Constant.QUESTIONANSWER, QUESTIONANSWER);
                        bundle.putString(Constant.TTS, TTS);
                        bundle.putString(Constant.TTT, TTT);
                        bundle.putString(Constant.DL, DL);
                        bundle.putString(Constant.COMP, COMP);
                        bundle.putString(Constant.SOLUTION, SOLUTION);

                        newFragment.setArguments(bundle);

                        FragmentTransaction transaction = mainActivity
                                .getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.frame_container, newFragment);
                        transaction.addToBackStack(null);
                        transaction.show(newFragment);
                        transaction.commit();

                }
            });
            // The percentage is shown as received, followed by " %".
            percentage.setText(TSD.percentage + " %");
            if (i < view.length) {
                view[i] = (LinearLayout) inflater.inflate(
                        R.layout.divider_view, null);
                llinerteststatus.addView(view[i]);
            }
        }
    }

    /**
     * Opens the instruction screen for the test at testposition, keeping that test in
     * Global.currenttest and passing its fields plus startfrom as arguments. It relies on the
     * click path that led here having set testposition and startfrom.
     */
    public void startTest() {

        TestInstructionFragment newFragment = new TestInstructionFragment();
        Bundle bundle = new Bundle();
        Global.currenttest = testschedule[testposition];

        bundle.putString("duration", testschedule[testposition].duration);
        bundle.putString("totalquestions",
                testschedule[testposition].totalquestions);
        bundle.putString("totalmarks", testschedule[testposition].totalmarks);
        bundle.putString("testname", testschedule[testposition].testname);
        bundle.putString("instructionid",
                testschedule[testposition].instructionid);
        bundle.putString("start", startfrom);
        bundle.putString("language",
                testschedule[testposition].MultipleLanguage);
        bundle.putString("testid", testschedule[testposition].id);
        bundle.putString("testtype", testschedule[testposition].testtype);
        bundle.putString("test_subject", testschedule[testposition].subject);
        bundle.putString("test_remaining_time", testschedule[testposition].remainingtime);

        bundle.putString("test_start_time", testschedule[testposition].starttime);
        bundle.putString("test_end_time", testschedule[testposition].endtime);

        bundle.putString("test_end_date", testschedule[testposition].enddate);
        bundle.putString("test_start_date", testschedule[testposition].startdate);

        newFragment.setArguments(bundle);

        FragmentTransaction transaction = mainActivity
                .getSupportFragmentManager().beginTransaction();
        // Added on top rather than replacing the dashboard; Back removes it.
        transaction.add(R.id.frame_container, newFragment);
        transaction.addToBackStack(null);
        // Runs from the progress reply, which may come after the activity saved its state.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog held in progressbar4, if any, and drops the reference so it does
        // not outlive the fragment.
        if (progressbar4 != null) {
            progressbar4.dismiss();
            progressbar4 = null;
        }
    }

    /**
     * Fills randomNumbersTab with values from 5 up to, but not including, 55, for every line slot
     * and point.
     */
    private void generateValues() {
        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                randomNumbersTab[i][j] = (float) Math.random() * 50f + 5;
            }
        }
    }

    /**
     * Restores the single line count and the chart display flags to their starting values.
     */
    private void reset() {
        numberOfLines = 1;

        hasAxes = true;
        hasAxesNames = true;
        hasLines = true;
        hasPoints = true;
        hasLabels = false;
        isCubic = false;
    }


    /**
     * Combines a column per test (total marks) and a line point per test (percentage) on one
     * chart. Both share the x index, so column i and point i belong to chartdashboarddata[i].
     */
    private void generateData() {

        data = new ComboLineColumnChartData(generateColumnData(), generateLineData());

        char[] formattedValue = {'A', 'b'};
        AxisValueFormatter axisFormatter = new SimpleAxisValueFormatter();
        axisFormatter.formatValueForAutoGeneratedAxis(formattedValue, 0, 3);

        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // X labels are the first four characters of each test name: "Organic Test" becomes "Orga",
        // while a two-letter name stays whole because of the Math.min bound.
        for (int i = 0; i < chartdashboarddata.length; ++i) {
            axisValues.add(new AxisValue(i).setLabel(chartdashboarddata[i].testname.substring(0, Math.min(chartdashboarddata[i].testname.length(), 4))));
        }

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis();
            if (hasAxesNames) {
                axisX.setName("Axis X");
            }
            // The bottom axis uses the test labels with grid lines; the left axis is generated
            // from the values.
            data.setAxisXBottom(new Axis(axisValues).setHasLines(true));
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        chart.setComboLineColumnChartData(data);

    }

    /**
     * Builds numberOfLines lines (one by default), each with one point per test at x equal to its
     * index and y equal to its percentage. The percentage must parse as a float, or parseFloat
     * throws NumberFormatException inside the reply handler.
     */
    private LineChartData generateLineData() {

        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < numberOfLines; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < chartdashboarddata.length; ++j) {

                values.add(new PointValue(j, Float.parseFloat(chartdashboarddata[j].percentage)));

            }

            Line line = new Line(values);
            line.setColor(Color.parseColor("#22BEEF"));
            line.setCubic(isCubic);
            line.setHasLabels(hasLabels);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);

            lines.add(line);
        }

        return new LineChartData(lines);

    }

    /**
     * Builds one single-bar column per test whose height is its total marks; as with the line, a
     * non-numeric value makes parseFloat throw.
     */
    private ColumnChartData generateColumnData() {

        List<Column> columns = new ArrayList<Column>();

        for (int i = 0; i < chartdashboarddata.length; ++i) {

            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();

            values.add(new SubcolumnValue(Float.parseFloat(chartdashboarddata[i].totalmarks), Color.parseColor("#FF4A43")));
            columns.add(new Column(values));

        }
        return new ColumnChartData(columns);

    }

    /**
     * Shows a toast for the touched value. Column and point indexes map straight back into
     * chartdashboarddata because both series were built in its order.
     */
    private class ValueTouchListener implements ComboLineColumnChartOnValueSelectListener {

        @Override
        public void onColumnValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            Toast.makeText(mainActivity, "Test : " + chartdashboarddata[columnIndex].testname + " Mark : " + value.getValue(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPointValueSelected(int lineIndex, int pointIndex, PointValue value) {
            Toast.makeText(mainActivity, "Test : " + chartdashboarddata[pointIndex].testname + " Percentage : " + value.getY(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }

    }

    /** The package screen for this package; the package section opens it too. */
    static BuyPackageFragment buyPackage(Packages pk) {
        // Besides filling the arguments, this stores the package id, name and cost in Global
        // fields, so calling it changes shared state even before the fragment is shown.
        BuyPackageFragment newFragment = new BuyPackageFragment();
        Bundle args = new Bundle();
        args.putString("packageId", pk.packageid);
        Global.PACKAGE_ID = pk.packageid;

        args.putString("name", pk.name);
        Global.PACKAGE_NAME = pk.name;
        args.putString("packagecost", pk.packagecost);
        Global.AMOUNT = pk.packagecost;
        args.putString("Description", pk.Description);
        args.putString("startdate", pk.startdate);
        args.putString("enddate", pk.enddate);
        args.putString("courseid", pk.courseid);
        args.putString("ispublished", pk.ispublished);
        args.putString("testid", pk.testid);
        args.putString("totalexamination", pk.totalexamination);
        args.putString("totalpractice", pk.totalpractice);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Shows the document's name and HTML description in a dialog, or a toast when no document is
     * given.
     */
    public void openDescription(DocumentDetail docdetail) {
        if (docdetail != null && !docdetail.equals("")) {
            final Dialog dialog = new Dialog(mainActivity);
            dialog.setContentView(R.layout.document_description);

            dialog.setTitle(docdetail.name);

            TextView text = (TextView) dialog
                    .findViewById(R.id.tvexplanation);

            final TextView textVieweassy = (TextView) dialog
                    .findViewById(R.id.textVieweassy);
            textVieweassy.setTypeface(Global.AppsFont);
            text.setTypeface(Global.AppsFont);

            String Content = docdetail.description;


            textVieweassy.setVisibility(View.GONE);


            // A description holding an img tag turns on horizontal scrolling in the text view;
            // plain text wraps instead.
            if (Content.contains("<img")) {
                text.setHorizontallyScrolling(true);
            } else {
                text.setHorizontallyScrolling(false);
            }

            // Text is set after the scrolling mode, and the dialog is shown only once its content
            // is in place.
            text.setText(DisplayhtmlContent(text, Content));
            dialog.show();
        } else {
            Toast.makeText(mainActivity.getApplicationContext(),
                    "Document details not available", Toast.LENGTH_LONG)
                    .show();
        }
    }
    /**
     * Turns HTML into styled text for tv. Empty href attributes are pointed at
     * Constant.WebsiteLink, links become tappable through LinkMovementMethod, and URLImageParser
     * loads img tags into the same view.
     */
    public Spanned DisplayhtmlContent(final TextView tv, String htmlString) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        URLImageParser p = new URLImageParser(tv, mainActivity.getApplicationContext());
        return Html.fromHtml(htmlString.replace("href=\"\"", "href=\"" + Constant.WebsiteLink + "\""), p, null);
    }


    /**
     * Sets the document list's height to the sum of its items' heights, so every item shows at
     * full length inside the scroll view. For example, padding of 8 plus 8, three items of 100 px
     * and 2 px dividers give 16 + 300 + 2 × 2 = 320 px.
     */
    public void setListViewHeightBasedOnChildren() {
        int totalHeight = listView.getPaddingTop()
                + listView.getPaddingBottom();
        // Each item is measured at most as wide as the list and with unlimited height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); ++i) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                // This next line is needed before you call measure or else you
                // won't get
                // measured height at all. The listitem needs to be drawn first
                // to know the height.
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Applies the same sizing as setListViewHeightBasedOnChildren to the package list and its
     * adapter.
     */
    public void setListViewHeightBasedOnChildrenpkg() {
        int totalHeight = listViewpackage.getPaddingTop()
                + listViewpackage.getPaddingBottom();
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(
                listViewpackage.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapterpkg.getCount(); ++i) {
            View listItem = adapterpkg.getView(i, null, listViewpackage);
            if (listItem != null) {
                // This next line is needed before you call measure or else you
                // won't get
                // measured height at all. The listitem needs to be drawn first
                // to know the height.
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listViewpackage.getLayoutParams();
        params.height = totalHeight
                + (listViewpackage.getDividerHeight() * (adapterpkg.getCount() - 1));
        listViewpackage.setLayoutParams(params);
        listViewpackage.requestLayout();
    }

    /**
     * Keeps the activity for all later calls and remembers its current title so onDetach can put
     * it back.
     */
    @Override
    public void onAttach(Activity activity) {

        mainActivity = (MainActivity) activity;
        oldTitle = mainActivity.getSetTitle();
        mainActivity.setTitle("Dashboard");
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        mainActivity.setTitle(oldTitle);
        super.onDetach();
    }

    /**
     * Sets the title again when the dashboard becomes visible, such as after Back from a screen
     * added on top.
     */
    @Override
    public void onResume() {
        super.onResume();

        mainActivity.setTitle("Dashboard");
    }

    /**
     * Returns true only when currentdate falls strictly before enddate, both read as yyyy-MM-dd.
     * An end date one day after today gives true, an end date equal to today gives false, and an
     * unreadable or null date also gives false.
     */
    public boolean compareDate(String enddate, String currentdate) {
        boolean result = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf.parse(enddate);
            Date date2 = sdf.parse(currentdate);
            if (date2.getTime() < date1.getTime())
                result = true;

        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Resets the reply counter and drops the cached replies for the five dashboard URLs before
     * sending those requests again. For example, replies raise processid through 0, 1, 2, 3 and 4,
     * and the fifth reply finds 4 and hides the indicator.
     */
    @Override
    public void onRefresh() {
        processid = 0;
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_SCHEDULE_URL);
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_STATUS_URL);
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_PKG_DASH_URL);
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.CHART_DASH_URL);
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.SUBJECT_URL);

        getstatus();
        getchart();
        getPKG();
        gettestschedule();
        getsubject();
    }

    /**
     * Loads the schedule for the profile id. A non-empty reply rebuilds the section, and an empty
     * or unparsed one hides it. Failures still count toward processid, so the indicator can stop.
     */
    public void gettestschedule() {
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.TEST_SCHEDULE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                testschedule = JSONUtils
                        .getTestSchedule(response);

                if (testschedule != null
                        && testschedule.length > 0) {
                    lltoptestschedule.setVisibility(View.VISIBLE);
                    // Clears the old rows first, because addSchedule only appends.
                    llinertestschedule.removeAllViews();
                    addSchedule();
                } else
                    lltoptestschedule.setVisibility(View.GONE);

                if (processid == 4)
                    mSwipeLayout.setRefreshing(false);
                else
                    processid++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (processid == 4)
                    mSwipeLayout.setRefreshing(false);
                else
                    processid++;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("studentid", Global.profileDetail.id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Follows the same pattern as gettestschedule for the results section, rebuilding its rows
     * through addStatus.
     */
    public void getstatus() {
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.TEST_STATUS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                teststatusdetail = JSONUtils.getTestStatus(response);
                if (teststatusdetail != null
                        && teststatusdetail.length > 0) {
                    lltopteststatus.setVisibility(View.VISIBLE);
                    llinerteststatus.removeAllViews();
                    addStatus();
                } else
                    lltopteststatus.setVisibility(View.GONE);

                if (processid == 4)
                    mSwipeLayout.setRefreshing(false);
                else
                    processid++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (processid == 4)
                    mSwipeLayout.setRefreshing(false);
                else
                    processid++;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("studentid", Global.profileDetail.id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Loads the packages, shows only those whose end date is after today, and sizes the list to
     * fit them.
     */
    public void getPKG() {
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.TEST_PKG_DASH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                allPackages = JSONUtils.getDashboardPackages(response);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String currentdate = df.format(c.getTime());
                // The list is rebuilt on every reply, so packages that have expired since the last
                // load drop out.
                openPackages = new ArrayList<Packages>();
                openPackages.clear();
                for (int i = 0; i < allPackages.length; i++) {
                    // Keeps a package only when compareDate says today is before its end date.
                    if (compareDate(allPackages[i].enddate, currentdate)) {
                        openPackages.add(allPackages[i]);
                    }
                }
                if (openPackages != null && openPackages.size() > 0) {
                    llbuypackage.setVisibility(View.VISIBLE);

                    adapterpkg = new ListAdapter(mainActivity, openPackages,
                            TypeOfData.Packages);
                    listViewpackage.setAdapter(adapterpkg);
                    // Sizing must follow setAdapter, because it measures the items through the
                    // adapter.
                    setListViewHeightBasedOnChildrenpkg();
                } else
                    llbuypackage.setVisibility(View.GONE);

                if (processid == 4)
                    mSwipeLayout.setRefreshing(false);
                else
                    processid++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (processid == 4)
                    mSwipeLayout.setRefreshing(false);
                else
                    processid++;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("studentid", Global.profileDetail.id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Loads the subjects and puts an "All" entry with id "0" in front. For example, two subjects
     * give a spinner of three entries: All, then both subjects in reply order.
     */
    public void getsubject() {
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.SUBJECT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Subjects[] slist = JSONUtils.getSubjects(response);
                if (slist != null && slist.length > 0) {
                    subjectlist = new Subjects[slist.length + 1];
                    Subjects temp = new Subjects();
                    temp.id = "0";
                    temp.name = "All";
                    subjectlist[0] = temp;

                    for (int i = 1; i < slist.length + 1; i++) {
                        subjectlist[i] = slist[i - 1];
                    }
                }
                // An empty reply keeps any list from an earlier load; the section hides only if no
                // list was ever loaded.
                if (subjectlist != null && subjectlist.length > 0) {
                    spadapter = new SpinAdapter(mainActivity.getApplicationContext(),
                            android.R.layout.simple_spinner_item,
                            subjectlist, TypeOfData.docsubject);
                    spsubject.setAdapter(spadapter);
                    llstudymatrial.setVisibility(View.VISIBLE);
                } else
                    llstudymatrial.setVisibility(View.GONE);

                if (processid == 4)
                    mSwipeLayout.setRefreshing(false);
                else
                    processid++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (processid == 4)
                    mSwipeLayout.setRefreshing(false);
                else
                    processid++;

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("studentid", Global.profileDetail.id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Loads each test's marks and percentage. A non-empty reply looks up the chart view, attaches
     * the touch listener and draws the data.
     */
    public void getchart() {
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.CHART_DASH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                chartdashboarddata = JSONUtils
                        .getDashChartData(response);

                if (chartdashboarddata != null
                        && chartdashboarddata.length > 0) {
                    lllinegraph.setVisibility(View.VISIBLE);
                    chart = (ComboLineColumnChartView) appsview.findViewById(R.id.chart);
                    chart.setOnValueTouchListener(new ValueTouchListener());


                    generateValues();
                    generateData();

                } else {
                    lllinegraph.setVisibility(View.GONE);
                }


                if (processid == 4)
                    mSwipeLayout.setRefreshing(false);
                else
                    processid++;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (processid == 4)
                    mSwipeLayout.setRefreshing(false);
                else
                    processid++;

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("studentid", Global.profileDetail.id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Loads the documents for the selected subject and resizes the list to show them all. It is
     * not counted in processid: its reply or failure hides the refresh indicator directly.
     */
    public void getDocumentList() {


        StringRequest sr = new StringRequest(Request.Method.POST, Constant.DOC_DASH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                documentDetails = JSONUtils
                        .getDocumentDashboard(response);
                adapter = new ListAdapter(mainActivity,
                        Arrays.asList(documentDetails), TypeOfData.DocumentDetail);
                listView.setAdapter(adapter);
                setListViewHeightBasedOnChildren();
                // This hides the indicator even if some of the five dashboard replies are still
                // pending.
                mSwipeLayout.setRefreshing(false);

                // Only the first load scrolls the page back to the top; later subject changes keep
                // the reader's position.
                if(firstload)
                {
                    scrollView1.scrollTo(0,0);
                    firstload=false;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeLayout.setRefreshing(false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("studentid", Global.profileDetail.id);
                params.put("subjectid", subjectid);
                if (subjectid != "0")
                    params.put("id", "-1");
                else
                    params.put("id", "-3");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Drops any cached reply for the document URL, so a subject change always fetches fresh
        // data.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.DOC_DASH_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }


    /**
     * Asks the server for the student's progress on the test at testposition and opens the
     * instruction screen when the reply has a result. A missing or unparsed result leaves the
     * dashboard as it is, apart from hiding the indicator.
     */
    public void getProgressTest() {
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.TEST_PROGRASS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is parsed with the progress parser; only a non-null result field opens
                // the test.
                registerresult = JSONUtils.getProgressTest(response);

                if (registerresult != null
                        && registerresult.result != null) {
                    startTest();
                }
                mSwipeLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("studentid", Global.profileDetail.id);
                // This is read when the queue builds the request body, so testposition must still
                // point at the tapped row at that moment.
                params.put("testid", testschedule[testposition].id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Drops any cached reply for the progress URL, so each tap gets a fresh answer.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_PROGRASS_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }

}
