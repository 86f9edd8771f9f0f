/*
 * Shows a student's analysis of one test as labelled values, two pie charts and two line charts,
 * all filled from three POST requests. onCreateView binds the views, shows a blocking progress
 * dialog and sends the three requests at once. Each reply is parsed by JSONUtils into its own
 * field (reportScore, reportQuestionAnswersDetail or listpercentiles), which then drives the
 * render method for that part and reveals its chart container. The three reply handlers share
 * processflag, so the dialog closes only after every request has answered, whether with success or
 * error. The back key hands removal of this screen to MainActivity.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.Percentiles;
import sylarix.chemacademy.json.ReportAnalysisDetail;
import sylarix.chemacademy.json.ReportQuestionAnswersDetail;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

public class FragmentReportTestAnalysis extends Fragment {

    private MainActivity mainActivity;
    private View rootView;

    /**
     * Value views: assignValue writes reportScore's strings into them, so each needs a matching id
     * in fragment_report_testanalysis.
     */
    private TextView tvAttempted,tvProductive_Time,tvunProductiveTime,tvidleTime,tvtotaltimeoftest,tvmyPercentile,tvtotalStudents, tvtotalmarkoftest, tvmyTime, tvtotalQuestionintest,tvCorrectQuestion_rightarks,tvwrongQuestion_wrongarks,tvleftQuestion_LeftMarks,tvpercentage,
            tvmyRank,
            tvmyMark;
    /**
     * Caption views paired with the tv* views above; the code only sets their typeface and never
     * changes their text.
     */
    private TextView txtAttempted,txtProductive_Time,txtunProductiveTime,txtidleTime,txttotaltimeoftest,txtmyPercentile,txttotalStudents, txttotalmarkoftest, txtmyTime, txttotalQuestionintest,txtCorrectQuestion_rightarks,txtwrongQuestion_wrongarks,txtleftQuestion_LeftMarks,txtpercentage,
            txtmyRank,
            txtmyMark;

    /**
     * data feeds chart with the split of questions, and datamark feeds chartmark with the split of
     * marks.
     */
    private PieChartData data,datamark;
    private PieChartView chart,chartmark;
    /**
     * charttime plots the time taken per question and chartpercentile plots the percentile per
     * student; touch listeners are attached in InitVariable.
     */
    private LineChartView charttime,chartpercentile;
    private LineChartData datatime,datapercentile;
    boolean flagchartvalue;
    String oldTitle="";
    /**
     * Fixed pie settings read by both generateData and generateDataMarks, so a change here alters
     * both pie charts alike.
     */
    private boolean hasLabels = true;
    private boolean hasLabelsOutside = false;
    private boolean hasCenterCircle = true;
    private boolean hasCenterText1 = false;
    private boolean hasCenterText2 = false;
    private boolean isExploaded = false;
    private boolean hasArcSeparated = false;
    private boolean hasLabelForSelected = false;

    private int numberOfLines = 1;
    private int maxNumberOfLines = 4;
    private int numberOfPoints = 12;

    /**
     * Filled by generateValues with one random value per line and point, sized maxNumberOfLines by
     * numberOfPoints.
     */
    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];

    /**
     * Line settings used when building both line charts.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = true;
    private boolean isCubic = false;
    /**
     * Chart containers that the reply handlers set to VISIBLE once their chart data has been
     * built.
     */
    LinearLayout llpiegraph,llpiegraph2,lllinegraph,lllinegraph2;
    /**
     * Parsed replies, one per request; each stays null until its handler runs.
     */
    private ReportQuestionAnswersDetail[] reportQuestionAnswersDetail;
    Percentiles[] listpercentiles;
    ReportAnalysisDetail reportScore;
    ProgressDialog progressbar;
    // Counts finished requests; the progress dialog closes when the third one completes
    int processflag=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_report_testanalysis, container, false);

        // Must run before the requests are queued, because every reply handler writes into the
        // views bound here.
        InitVariable();
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        // Not cancelable, so the user waits until the third reply or error dismisses it.
        progressbar.setCancelable(false);
        progressbar.show();
        // The three requests run in parallel and may answer in any order; none of the handlers
        // depends on another's result.
        getTestAnalyses();
        getQuestionAnswerReport();
        getPercentiles();


        return rootView;
    }

    private  void InitVariable()
    {
        // Binds the caption views and gives each the app font from Global.
        txttotalStudents=(TextView)rootView.findViewById(R.id.txttotalStudents);
        txttotalmarkoftest=(TextView)rootView.findViewById(R.id.txtTotalMarks);
        txtmyTime=(TextView)rootView.findViewById(R.id.txtTimeTaken);
        txttotalQuestionintest=(TextView)rootView.findViewById(R.id.txtTotalQuestion);
        txtCorrectQuestion_rightarks=(TextView)rootView.findViewById(R.id.txtCorrectQuestion_rightarks);
        txtleftQuestion_LeftMarks=(TextView)rootView.findViewById(R.id.txtleftQuestion_LeftMarks);
        txtwrongQuestion_wrongarks=(TextView)rootView.findViewById(R.id.txtwrongQuestion_wrongarks);
        txtpercentage=(TextView)rootView.findViewById(R.id.txtPerrcentage);
        txtmyRank=(TextView)rootView.findViewById(R.id.txtRank);
        txtmyMark=(TextView)rootView.findViewById(R.id.txtMarkSecured);

        txttotaltimeoftest=(TextView)rootView.findViewById(R.id.txttotaltime);
        txtAttempted=(TextView)rootView.findViewById(R.id.txtAttempted);
        txtProductive_Time=(TextView)rootView.findViewById(R.id.txtProductive_Time);
        txtunProductiveTime=(TextView)rootView.findViewById(R.id.txtUnproductive_Time);
        txtidleTime=(TextView)rootView.findViewById(R.id.txtIdle_Time);
        txtmyPercentile=(TextView)rootView.findViewById(R.id.txtPercentile);

        txttotalStudents.setTypeface(Global.AppsFont);
        txttotalmarkoftest.setTypeface(Global.AppsFont);
        txtmyTime.setTypeface(Global.AppsFont);
        txttotalQuestionintest.setTypeface(Global.AppsFont);
        txtCorrectQuestion_rightarks.setTypeface(Global.AppsFont);
        txtleftQuestion_LeftMarks.setTypeface(Global.AppsFont);
        txtwrongQuestion_wrongarks.setTypeface(Global.AppsFont);
        txtpercentage.setTypeface(Global.AppsFont);
        txtmyRank.setTypeface(Global.AppsFont);
        txtmyMark.setTypeface(Global.AppsFont);
        txttotaltimeoftest.setTypeface(Global.AppsFont);
        txtAttempted.setTypeface(Global.AppsFont);
        txtProductive_Time.setTypeface(Global.AppsFont);
        txtunProductiveTime.setTypeface(Global.AppsFont);
        txtidleTime.setTypeface(Global.AppsFont);
        txtmyPercentile.setTypeface(Global.AppsFont);

        // Binds the value views and chart containers; the containers are only ever made visible
        // later, never hidden again.
        tvtotalStudents=(TextView)rootView.findViewById(R.id.tvtotalStudents);
        tvtotalmarkoftest=(TextView)rootView.findViewById(R.id.tvtotalMark);
        tvmyTime=(TextView)rootView.findViewById(R.id.tvTimeTaken);
        tvtotalQuestionintest=(TextView)rootView.findViewById(R.id.tvTotalQuestion);
        tvCorrectQuestion_rightarks=(TextView)rootView.findViewById(R.id.tvCorrectQuestion_rightarks);
        tvwrongQuestion_wrongarks=(TextView)rootView.findViewById(R.id.tvwrongQuestion_wrongarks);
        tvleftQuestion_LeftMarks=(TextView)rootView.findViewById(R.id.tvleftQuestion_LeftMarks);
        tvpercentage=(TextView)rootView.findViewById(R.id.tvPerrcentage);
        tvmyMark=(TextView)rootView.findViewById(R.id.tvMarkSecured);
        tvmyRank=(TextView)rootView.findViewById(R.id.tvRank);
        tvtotaltimeoftest=(TextView)rootView.findViewById(R.id.tvtotaltime);
        tvAttempted=(TextView)rootView.findViewById(R.id.tvAttempted);
        tvProductive_Time=(TextView)rootView.findViewById(R.id.tvProductive_Time);
        tvunProductiveTime=(TextView)rootView.findViewById(R.id.tvUnproductive_Time);
        tvidleTime=(TextView)rootView.findViewById(R.id.tvIdle_Time);
        tvmyPercentile=(TextView)rootView.findViewById(R.id.tvPercentile);
        llpiegraph=(LinearLayout)rootView.findViewById(R.id.llpiegraph);
        llpiegraph2=(LinearLayout)rootView.findViewById(R.id.llpiegraph2);
        lllinegraph=(LinearLayout)rootView.findViewById(R.id.lllinegraph);
        lllinegraph2=(LinearLayout)rootView.findViewById(R.id.lllinegraph2);


        tvtotalStudents.setTypeface(Global.AppsFont);
        tvtotalmarkoftest.setTypeface(Global.AppsFont);
        tvmyTime.setTypeface(Global.AppsFont);
        tvtotalQuestionintest.setTypeface(Global.AppsFont);
        tvCorrectQuestion_rightarks.setTypeface(Global.AppsFont);
        tvleftQuestion_LeftMarks.setTypeface(Global.AppsFont);
        tvwrongQuestion_wrongarks.setTypeface(Global.AppsFont);
        tvpercentage.setTypeface(Global.AppsFont);
        tvmyRank.setTypeface(Global.AppsFont);
        tvmyMark.setTypeface(Global.AppsFont);
        tvtotaltimeoftest.setTypeface(Global.AppsFont);
        tvAttempted.setTypeface(Global.AppsFont);
        tvProductive_Time.setTypeface(Global.AppsFont);
        tvunProductiveTime.setTypeface(Global.AppsFont);
        tvidleTime.setTypeface(Global.AppsFont);
        tvmyPercentile.setTypeface(Global.AppsFont);

        chart=(PieChartView)rootView.findViewById(R.id.chart);
        chartmark=(PieChartView)rootView.findViewById(R.id.chartmark);
        charttime=(LineChartView)rootView.findViewById(R.id.charttime);
        // Each line chart gets its own listener so a tapped point is described in that chart's
        // terms; the pie charts get no listener here.
        charttime.setOnValueTouchListener(new LineChartViewsecond());
        chartpercentile=(LineChartView)rootView.findViewById(R.id.chartpercentile);
        chartpercentile.setOnValueTouchListener(new LineChartViewdata());
    }

    /**
     * Requires reportScore to be non-null, which getTestAnalyses checks before calling; the server
     * strings are shown as they come, with only "%" appended to percentage and percentile.
     */
    protected void assignValue()
    {
        tvtotalStudents.setText(reportScore.totalstudent);
        tvmyMark.setText(reportScore.totalmarks);
        tvtotaltimeoftest.setText(reportScore.duration);
        tvtotalQuestionintest.setText(reportScore.totalquestion);
        tvpercentage.setText(reportScore.percentage+"%");
        tvmyRank.setText(reportScore.rank);
        tvtotalmarkoftest.setText(reportScore.maximummarks);
        // Shows count and marks together, e.g. 6 correct questions worth 24 marks gives "6/24";
        // the two lines after do the same for wrong and left questions.
        tvCorrectQuestion_rightarks.setText(reportScore.correctquestions+"/"+reportScore.rightmarks);
        tvwrongQuestion_wrongarks.setText(reportScore.incorrectquestions+"/"+reportScore.negativemarks);
        tvleftQuestion_LeftMarks.setText(reportScore.leftquestions+"/"+reportScore.leftmarks);
        tvmyTime.setText(reportScore.timetaken);
        tvAttempted.setText(reportScore.totalattempted);
        tvProductive_Time.setText(reportScore.productivetime);
        tvunProductiveTime.setText(reportScore.unproductivetime);
        tvidleTime.setText(reportScore.idletime);
        tvmyPercentile.setText(reportScore.percentile+"%");

        // The containers are revealed before the pie data is built, and both pie charts read
        // reportScore, so a non-numeric mark or count string throws inside generateData or
        // generateDataMarks.
        llpiegraph.setVisibility(View.VISIBLE);
        llpiegraph2.setVisibility(View.VISIBLE);
        generateData();
        generateDataMarks();
    }

    /**
     * Plots one point per percentile entry, placing entry k (1-based) at x = k, plus a starting
     * point at (0,0) so the curve begins at the origin. Three entries give the points x = 0, 1, 2,
     * 3.
     */
    private void generateDataPercentileLine()
    {
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < listpercentiles.length+1; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < listpercentiles.length+1; ++j) {
                if(j==0)
                    values.add(new PointValue(j,0));
                else
                    values.add(new PointValue(j,Float.parseFloat(listpercentiles[j- 1].percentile)));
            }
            Line line = new Line(values);
            line.setColor(Color.parseColor("#CD97EB"));
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(false);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(true);
            line.setHasPoints(true);
            lines.add(line);
        }

        datapercentile = new LineChartData(lines);
        if (hasAxes) {
            Axis axisX = new Axis();
            // setHasLines(true) on the Y axis draws horizontal grid lines across the chart; the X
            // axis has none.
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
            }
            datapercentile.setAxisXBottom(axisX);
            datapercentile.setAxisYLeft(axisY);
        } else {
            datapercentile.setAxisXBottom(null);
            datapercentile.setAxisYLeft(null);
        }

        datapercentile.setBaseValue(Float.NEGATIVE_INFINITY);
        chartpercentile.setLineChartData(datapercentile);

    }

    /**
     * Fills every cell of randomNumbersTab with a value from 0 inclusive to 100 exclusive.
     */
    private void generateValues() {
        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                randomNumbersTab[i][j] = (float) Math.random() * 100f;
            }
        }
    }

    /**
     * Plots the time spent on each question, with x as the 1-based question number and y as
     * seconds, after a starting point at (0,0).
     */
    private void generateDataLine()
    {
        generateValues();
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i< reportQuestionAnswersDetail.length+1; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < reportQuestionAnswersDetail.length+1; ++j) {

               if(j==0)
                   values.add(new PointValue(j, 0));
               else
               {
                   // takentime must be "hours:minutes:seconds" in whole numbers; "00:01:30" gives
                   // 0*3600 + 1*60 + 30 = 90 seconds. Fewer than three parts, or a non-numeric
                   // part, throws.
                   String[] tokens = reportQuestionAnswersDetail[j - 1].takentime.split(":");
                   int hours = Integer.parseInt(tokens[0]);
                   int minutes = Integer.parseInt(tokens[1]);
                   int seconds = Integer.parseInt(tokens[2]);
                   int timeInSeconds = (hours * 60 * 60) + (minutes * 60) + seconds;
                   values.add(new PointValue(j, timeInSeconds));
               }
            }
            Line line = new Line(values);
            line.setColor(Color.parseColor("#FF4A43"));
            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(false);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(true);
            lines.add(line);
        }

        datatime = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
            }
            datatime.setAxisXBottom(axisX);
            datatime.setAxisYLeft(axisY);
        } else {
            datatime.setAxisXBottom(null);
            datatime.setAxisYLeft(null);
        }

        datatime.setBaseValue(Float.NEGATIVE_INFINITY);
        charttime.setLineChartData(datatime);

    }

    /**
     * Splits the marks into percentage slices for right, negative and left marks. For example, 24,
     * 3 and 3 marks give a total of 30 and slices of 80.0, 10.0 and 10.0. If all three are zero,
     * each division is NaN, and round turns NaN into 0 because Math.round(NaN) returns 0.
     */
    private void generateDataMarks() {
        // Colours are matched to slices by index: 0 for correct, 1 for incorrect, 2 for left, the
        // same order as value.
        String[] arrcolor={"#A2D200", "#FFC100", "#FF4A43"};
        double corrent=Float.parseFloat(reportScore.rightmarks);
        double incorrect=Float.parseFloat(reportScore.negativemarks);
        double left=Float.parseFloat(reportScore.leftmarks);
        double totalmarks=corrent+incorrect+left;
        float[] value = new float[3];
        // Computed in double, then rounded to two decimals as a float for the slice value and
        // label.
        value[0] = round((100 * corrent / totalmarks),2);
        value[1] = round((100 * incorrect / totalmarks),2);
        value[2] = round((100 * left / totalmarks),2);

        List<SliceValue> values = new ArrayList<SliceValue>();
        for (int i = 0; i < value.length; ++i) {
            SliceValue sliceValue = new SliceValue(value[i], Color.parseColor(arrcolor[i]));
            if (isExploaded) {
                sliceValue.setSliceSpacing(24);
            }
            if (hasArcSeparated && i == 0) {
                sliceValue.setSliceSpacing(32);
            }
            // The label repeats the rounded value, e.g. "80.0 %".
            sliceValue.setLabel(value[i] + " %");
            values.add(sliceValue);
        }
        datamark = new PieChartData(values);
        datamark.setHasLabels(hasLabels);
        datamark.setHasLabelsOnlyForSelected(hasLabelForSelected);
        datamark.setHasLabelsOutside(hasLabelsOutside);
        datamark.setHasCenterCircle(hasCenterCircle);

        if (hasCenterText1) {
            datamark.setCenterText1("In %");
            datamark.setCenterText1Typeface(Global.AppsFont);
            datamark.setCenterText1Color(Color.GRAY);

            // The dimension is read in pixels and turned into sp with the screen's scaled density,
            // because the centre text font size is set in sp.
            datamark.setCenterText1FontSize(ChartUtils.px2sp(mainActivity.getResources().getDisplayMetrics().scaledDensity,
                    (int) mainActivity.getResources().getDimension(R.dimen.pie_chart_text1_size)));
        }

        if (hasCenterText2) {
            datamark.setCenterText2("In %");
            datamark.setCenterText1Color(Color.GRAY);

            datamark.setCenterText2Typeface(Global.AppsFont);
            datamark.setCenterText2FontSize(ChartUtils.px2sp(mainActivity.getResources().getDisplayMetrics().scaledDensity,
                    (int) mainActivity.getResources().getDimension(R.dimen.pie_chart_text2_size)));
        }

        chartmark.setPieChartData(datamark);
    }

    /**
     * Same as generateDataMarks, but over question counts: 6 correct, 3 incorrect and 1 left give
     * a total of 10 and slices of 60.0, 30.0 and 10.0.
     */
    private void generateData() {
        String[] arrcolor={"#A2D200", "#FFC100", "#FF4A43"};
        double corrent=Float.parseFloat(reportScore.correctquestions);
        double incorrect=Float.parseFloat(reportScore.incorrectquestions);
        double left=Float.parseFloat(reportScore.leftquestions);
        double totalmarks=corrent+incorrect+left;
        float[] value = new float[3];
        value[0] = round((100 * corrent / totalmarks),2);
        value[1] = round((100 * incorrect / totalmarks),2);
        value[2] = round((100 * left / totalmarks),2);

        List<SliceValue> values = new ArrayList<SliceValue>();
        for (int i = 0; i < value.length; ++i) {
            SliceValue sliceValue = new SliceValue(value[i], Color.parseColor(arrcolor[i]));
            if (isExploaded) {
                sliceValue.setSliceSpacing(24);
            }
            if (hasArcSeparated && i == 0) {
                sliceValue.setSliceSpacing(32);
            }
            sliceValue.setLabel(value[i] + " %");
            values.add(sliceValue);
        }
        data = new PieChartData(values);
        data.setHasLabels(hasLabels);
        data.setHasLabelsOnlyForSelected(hasLabelForSelected);
        data.setHasLabelsOutside(hasLabelsOutside);
        data.setHasCenterCircle(hasCenterCircle);

        if (hasCenterText1) {
            data.setCenterText1("In %");
            data.setCenterText1Typeface(Global.AppsFont);
            data.setCenterText1Color(Color.GRAY);

            data.setCenterText1FontSize(ChartUtils.px2sp(mainActivity.getResources().getDisplayMetrics().scaledDensity,
                    (int) mainActivity.getResources().getDimension(R.dimen.pie_chart_text1_size)));
        }

        if (hasCenterText2) {
            data.setCenterText2("In %");
            data.setCenterText1Color(Color.GRAY);

            data.setCenterText2Typeface(Global.AppsFont);
            data.setCenterText2FontSize(ChartUtils.px2sp(mainActivity.getResources().getDisplayMetrics().scaledDensity,
                    (int) mainActivity.getResources().getDimension(R.dimen.pie_chart_text2_size)));
        }

        chart.setPieChartData(data);
    }

    /**
     * Rounds half up at the given number of decimals by scaling, rounding to a long, then scaling
     * back. For example, round(12.345, 2) gives 1234.5, which rounds to 1235, then 12.35. A
     * negative places throws IllegalArgumentException.
     */
    public static float round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (float) tmp / factor;
    }

    /**
     * Shows a short toast with the string form of the tapped pie slice.
     */
    private class ValueTouchListener implements PieChartOnValueSelectListener {

        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {
            Toast.makeText(mainActivity, "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }

    }
    /**
     * Listener for charttime: x is the question number and y is the seconds taken, so the origin
     * point reports question 0.
     */
    private class LineChartViewsecond implements LineChartOnValueSelectListener {

        @Override
        public void onValueDeselected() {

        }

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            Toast.makeText(mainActivity, "Question No." + (int) value.getX() + " Time : " + value.getY(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Listener for chartpercentile: x is the student's position in the reply list (1-based) and y
     * is that student's percentile.
     */
    private class LineChartViewdata implements LineChartOnValueSelectListener {

        @Override
        public void onValueDeselected() {

        }

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            Toast.makeText(mainActivity, "Student : " + (int) value.getX() + " Percentile : " + value.getY(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * mainActivity is the context for the dialog and toasts, and the target of back handling. The
     * cast throws if the host is any other activity.
     */
    @Override
    public void onAttach(Activity activity) {
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        // The dialog must not outlive the screen, whose replies may never come while it shows.
        if (progressbar != null) {
            progressbar.dismiss();
        }
        super.onDetach();
    }

    /**
     * The root view is made focusable in touch mode and given focus; without this it would not
     * receive the back key events the listener below handles.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press runs this once. Returning true stops
                // default back handling from also popping the screen.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    mainActivity.hideNavigation();
                    mainActivity.removeCurrentFragment();
                    mainActivity.shownavication=false;
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Fetches the score summary for Global.testid and the current student, then fills the value
     * views and both pie charts.
     */
    public void getTestAnalyses() {

        StringRequest sr = new StringRequest(Request.Method.POST,Constant.TEST_ANALYSES_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null parse result leaves the views unchanged, but the reply still counts
                // toward closing the dialog.
                reportScore = JSONUtils.getTestAnalyses(response);
                if (reportScore != null)
                {
                    assignValue();
                }
                // Counting shared by all three handlers: the first and second replies raise
                // processflag from 0 to 1 and then 2, and the third sees 2, dismisses the dialog
                // and resets the count to 0.
                if(processflag==2)
                {
                    if (progressbar != null) {
                        progressbar.dismiss();
                    }
                    processflag=0;
                }
                else
                    processflag++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors count like successes, so a failed request cannot leave the dialog open.
                Toast.makeText(mainActivity, Constant.Neterror, Toast.LENGTH_SHORT).show();
                if(processflag==2)
                {
                    if (progressbar != null) {
                        progressbar.dismiss();
                    }
                    processflag=0;
                }
                else
                    processflag++;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("testid", Global.testid);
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

        // Drops any cache entry stored under this URL before queuing, so a stored earlier reply
        // for that key is not reused.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_ANALYSES_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Fetches the percentile list for the whole test, keyed only by testid and not by student.
     */
    public void getPercentiles() {

        StringRequest sr = new StringRequest(Request.Method.POST,Constant.TEST_ANALYSES_PERCENTILE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                listpercentiles= JSONUtils.getPercentiles(response);
                // A null or empty list leaves lllinegraph2 hidden and skips the chart.
                if (listpercentiles!=null && listpercentiles.length>0)
                {
                    lllinegraph2.setVisibility(View.VISIBLE);
                    generateDataPercentileLine();
                }
                if(processflag==2)
                {

                    if (progressbar != null) {
                        progressbar.dismiss();
                    }
                    processflag=0;
                }
                else
                    processflag++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mainActivity, Constant.Neterror, Toast.LENGTH_SHORT).show();
                if(processflag==2)
                {
                    if (progressbar != null) {
                        progressbar.dismiss();
                    }
                    processflag=0;
                }
                else
                    processflag++;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("testid", Global.testid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_ANALYSES_PERCENTILE_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }



    /**
     * Fetches the per-question results for this test, student and Global.testlang, and draws the
     * time-per-question chart from them.
     */
    public void getQuestionAnswerReport() {

        StringRequest sr = new StringRequest(Request.Method.POST,Constant.TEST_ANALYSES_QUESTION_ANSWER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                reportQuestionAnswersDetail = JSONUtils.getQuestionAnswerReport(response);
                // Only null is checked here; an empty array still reveals lllinegraph and draws a
                // chart with just the origin point.
                if (reportQuestionAnswersDetail != null)
                {
                    lllinegraph.setVisibility(View.VISIBLE);
                    generateDataLine();
                }
                if(processflag==2)
                {
                    if (progressbar != null) {
                        progressbar.dismiss();
                    }
                    processflag=0;
                }
                else
                    processflag++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mainActivity, Constant.Neterror, Toast.LENGTH_SHORT).show();
                if(processflag==2)
                {
                    if (progressbar != null) {
                        progressbar.dismiss();
                    }
                    processflag=0;
                }
                else
                    processflag++;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("testid", Global.testid);
                params.put("studentid", Global.profileDetail.id);
                // The language id goes with the request, so this report is fetched for the
                // language stored in Global.testlang.
                params.put("languageid", Global.testlang);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_ANALYSES_QUESTION_ANSWER_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }

}
