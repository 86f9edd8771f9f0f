/*
 * Fetches one student's per-topic results for the current test from the server, then shows them as
 * a list, two column charts and two pie charts. onCreateView inflates the layout and sends the
 * POST request at once. A non-cancelable progress dialog covers the screen until the reply or an
 * error arrives. On success the parsed topic array is stored in a field that every chart builder
 * reads, so the builders may run only after the response handler has filled it, and each one needs
 * its chart view looked up first. The back key hides navigation and removes this fragment through
 * the hosting MainActivity.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.ListAdapter;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.ReportAnalysisDetail;
import sylarix.chemacademy.json.TimeTakenInTopicDetail;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

public class FragmentTimeTakenInTopic extends Fragment {
    /**
     * Set in onCreateView; every later lookup of charts and legend containers goes through it.
     */
    private View rootView;
    /**
     * Set in onAttach and used as the context for the dialog, the inflater and the toasts, and for
     * back-key navigation.
     */
    private MainActivity mainActivity;

    ReportAnalysisDetail reportAnalysisList;

    private ListView list;
    ProgressDialog progressbar;
    private ListAdapter adapter;

    /**
     * Legend containers, looked up again on each pie build; each non-zero slice appends one
     * coloured TextView naming its topic.
     */
    LinearLayout llpiechart1color,llpiechart2color;

    String oldTitle = "";

    /** Chart declare start */
    private TimeTakenInTopicDetail[] timetakenintopicDetails;
    /**
     * A slice and its legend label use the same index into this array, so their colours match.
     */
    String Colorcode[]={"#a2d200","#ffc100","#ff4a43","#22beef","#16a085","#1693A5","#555555","#5fdcc3","#d2d2d2","#00a3d8","#2fbbe8","#72cae7","#FF0066","#A40778"};

    /**
     * stackchart shows one net-mark column per topic; stackchart2 shows four totals summed over
     * all topics.
     */
    private ColumnChartView stackchart,stackchart2;
    private ColumnChartData stackchartdata,stackchartdata2;


    private PieChartView piechart1,piechart2;
    private PieChartData piechartdata1,piechartdata2;

    /**
     * Column-chart switches: axes with grid lines are drawn and column value labels are off.
     * Nothing in the shown code changes them.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hascolumnLabels = false;
    private boolean hasLabelForcolumnSelected = false;

    /**
     * Pie switches: labels inside the slices, a centre hole, no centre text and no extra slice
     * spacing.
     */
    private boolean hasLabels = true;
    private boolean hasLabelsOutside = false;
    private boolean hasCenterCircle = true;
    private boolean hasCenterText1 = false;
    private boolean hasCenterText2 = false;
    private boolean isExploaded = false;
    private boolean hasArcSeparated = false;
    private boolean hasLabelForSelected = false;
    /** Chart declare end */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_report_timetaken_intopic, container, false);
        list = (ListView) rootView.findViewById(R.id.list);
        // The request starts on every view creation; list must already be set because the response
        // handler uses it.
        getTimeTakenInTopic();
        return rootView;
    }

    /**
     * Sums four totals over all topics: attempted is the sum of attempt, Left the sum of
     * leftquestion, Right the sum of attempt minus wrong, and Wrong the sum of wrong. Two topics
     * with attempt 10/wrong 3 and attempt 5/wrong 1 give Attempted 15, Right 11, Wrong 4. Each
     * string goes through Float.parseFloat, so a non-numeric or null field throws.
     */
    private void generateDefaultData2() {
        String[] columnname={"Attempted","Left","Right","Wrong"};
        // With one subcolumn per column, each bar holds a single value.
        int subcolumns = 1;
        int columns = 4;
        float attempted=0,Left=0,Right=0,Wrong=0;
        List<Column> columns1 = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues  = new ArrayList<AxisValue>();
        
        for(int j=0;j<timetakenintopicDetails.length;j++){
        	attempted = attempted+Float.parseFloat(timetakenintopicDetails[j].attempt);
        	Left = Left+Float.parseFloat(timetakenintopicDetails[j].leftquestion);
        	Right = Right + (Float.parseFloat(timetakenintopicDetails[j].attempt) - Float.parseFloat(timetakenintopicDetails[j].wrong));
        	Wrong = Wrong + Float.parseFloat(timetakenintopicDetails[j].wrong);
        }
        // The order here must match columnname, because index i feeds both the bar and its axis
        // label.
        float data[]={attempted,Left,Right,Wrong};
        for (int i = 0; i < columns; ++i) {
        	axisValues.add(new AxisValue(i).setLabel(columnname[i]));
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < subcolumns; ++j) {
                values.add(new SubcolumnValue(data[i], Color.parseColor("#CD97EB")));
            }
            Column column = new Column(values);
            column.setHasLabels(hascolumnLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForcolumnSelected);
            columns1.add(column);
        }

        // A new data object is built on every call, replacing the previous one.
        stackchartdata2 = new ColumnChartData(columns1);

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
            }
            // The bottom axis takes the column names through axisValues; the left axis draws grid
            // lines.
            stackchartdata2.setAxisXBottom(new Axis(axisValues).setHasLines(true));
            stackchartdata2.setAxisYLeft(axisY);
        } else {
        	stackchartdata2.setAxisXBottom(null);
        	stackchartdata2.setAxisYLeft(null);
        }


        // Needs stackchart2 to have been looked up first, as the response handler does.
        stackchart2.setColumnChartData(stackchartdata2);
    }


    /**
     * Builds one column per topic whose height is rightmark minus wrongmark; rightmark 12 and
     * wrongmark 3 give 9, and the bar goes negative when wrongmark is larger.
     */
    private void generateDefaultData() {

        int subcolumns=1;
        int columns=timetakenintopicDetails.length;
        List<Column> columns1 = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues  = new ArrayList<AxisValue>();


        for (int i = 0; i < columns; ++i) {
        	// The label is the first four characters of the topic name, or the whole name if it is
        	// shorter: "Organic" becomes "Orga", "Gas" stays "Gas".
        	axisValues.add(new AxisValue(i).setLabel(timetakenintopicDetails[i].name.substring(0,Math.min(timetakenintopicDetails[i].name.length(),4))));

            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < subcolumns; ++j) {
                values.add(new SubcolumnValue(Float.parseFloat(timetakenintopicDetails[i].rightmark)-Float.parseFloat(timetakenintopicDetails[i].wrongmark), Color.parseColor("#CD97EB")));
            }

            Column column = new Column(values);
            column.setHasLabels(hascolumnLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForcolumnSelected);
            columns1.add(column);
        }

        stackchartdata = new ColumnChartData(columns1);

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
            }
            stackchartdata.setAxisXBottom(new Axis(axisValues).setHasLines(true));
            stackchartdata.setAxisYLeft(axisY);
        } else {
        	stackchartdata.setAxisXBottom(null);
        	stackchartdata.setAxisYLeft(null);
        }


        // Needs stackchart to have been looked up before this runs.
        stackchart.setColumnChartData(stackchartdata);
    }
    /**
     * Gives each topic's share of all right marks as a percentage rounded to two decimals:
     * rightmark 30 and 10 make a total of 40, so slices of 75.0 and 25.0. Topics with rightmark 0
     * get no slice and no legend entry, but they keep their index, so the colours still follow
     * topic position.
     */
    private void generatepieData1() {
    	// Legend labels are added to this container without removing the ones already there.
    	llpiechart1color = (LinearLayout)rootView.findViewById(R.id.llpiechart1color);
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        double totalmarks=0;
        for(int j=0;j<timetakenintopicDetails.length;j++){
			  totalmarks = totalmarks +Double.parseDouble(timetakenintopicDetails[j].rightmark);
		}
        SliceValue sliceValue;
        List<SliceValue> values = new ArrayList<SliceValue>();
        // Colorcode holds 14 entries and is indexed by topic position, from its start again past
        // the 14th topic.
        for (int i = 0; i < timetakenintopicDetails.length; ++i) {
        	if(Double.parseDouble(timetakenintopicDetails[i].rightmark) != 0){
        		sliceValue = new SliceValue(round((Double.parseDouble(timetakenintopicDetails[i].rightmark)*100)/totalmarks,2), Color.parseColor(Colorcode[i % Colorcode.length]));
	        	// Inflated with no parent, so the root of R.layout.textview must be a TextView for
	        	// this cast.
	        	TextView tv = (TextView)inflater.inflate(R.layout.textview, null);
		        tv.setText(timetakenintopicDetails[i].name);
		        tv.setBackgroundColor(Color.parseColor(Colorcode[i % Colorcode.length]));
		        llpiechart1color.addView(tv);
	            if (isExploaded) {
	                sliceValue.setSliceSpacing(24);
	            }

	            if (hasArcSeparated && i==0) {
	                sliceValue.setSliceSpacing(32);
	            }

	            // The label shows the rounded value followed by " %", for example "75.0 %".
	            sliceValue.setLabel(sliceValue.getValue()+" %");
	            values.add(sliceValue);
        	}

        }

        // When every topic has zero right marks, the chart gets an empty slice list.
        piechartdata1 = new PieChartData(values);
        piechartdata1.setHasLabels(hasLabels);
        piechartdata1.setHasLabelsOnlyForSelected(hasLabelForSelected);
        piechartdata1.setHasLabelsOutside(hasLabelsOutside);
        piechartdata1.setHasCenterCircle(hasCenterCircle);


        if (hasCenterText1) {
        	piechartdata1.setCenterText1("In %");
        	piechartdata1.setCenterText1Typeface(Global.AppsFont);

        	piechartdata1.setCenterText1Color(Color.GRAY);
        	piechartdata1.setCenterText1FontSize(ChartUtils.px2sp(mainActivity.getResources().getDisplayMetrics().scaledDensity,
        			(int) mainActivity.getResources().getDimension(R.dimen.pie_chart_text1_size)));
        }

        if (hasCenterText2) {
            piechartdata1.setCenterText2("In %");
            piechartdata1.setCenterText1Color(Color.GRAY);
            piechartdata1.setCenterText2Typeface(Global.AppsFont);
            piechartdata1.setCenterText2FontSize(ChartUtils.px2sp(mainActivity.getResources().getDisplayMetrics().scaledDensity,
 	                (int) mainActivity.getResources().getDimension(R.dimen.pie_chart_text2_size)));
        }

        piechart1.setPieChartData(piechartdata1);
    }

    /**
     * Gives each topic's share of total time taken. totaltime must have the form "H:M:S":
     * "0:02:30" is 150 seconds. Fewer than three colon-separated parts throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    private void generatepieData2() {
    	llpiechart2color = (LinearLayout)rootView.findViewById(R.id.llpiechart2color);
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int[] totaltimeteken=new int[timetakenintopicDetails.length];
        double totalduration=0;
        for(int j=0;j<timetakenintopicDetails.length;j++){
        	String[] tokens = timetakenintopicDetails[j].totaltime.split(":");
            int hours = Integer.parseInt(tokens[0]);
            int minutes = Integer.parseInt(tokens[1]);
            int seconds = Integer.parseInt(tokens[2]);
			// Per-topic seconds are kept for the slice loop, and the same sum builds up in a
			// double so the percentage division below is floating-point.
			totaltimeteken[j]=(hours * 3600)+ (minutes * 60 )+seconds;
			totalduration=totalduration +((hours * 3600)+ (minutes * 60 )+seconds);
		}
	    SliceValue sliceValue;
	    List<SliceValue> values = new ArrayList<SliceValue>();
        for (int i = 0; i < timetakenintopicDetails.length; ++i) {
        	// Topics with zero recorded time are left out of both the chart and the legend.
        	if(totaltimeteken[i] != 0){
                // The product with 100 is int arithmetic, then divided by the double total: 150
                // seconds out of 600 gives 15000 / 600.0 = 25.0.
                sliceValue = new SliceValue(round((totaltimeteken[i]*100)/totalduration,2), Color.parseColor(Colorcode[i % Colorcode.length]));

    	        TextView tv = (TextView)inflater.inflate(R.layout.textview, null);
    	        tv.setText(timetakenintopicDetails[i].name);
    	        tv.setBackgroundColor(Color.parseColor(Colorcode[i % Colorcode.length]));
    	        llpiechart2color.addView(tv);
	            if (isExploaded) {
	                sliceValue.setSliceSpacing(24);
	            }

	            if (hasArcSeparated && i==0) {
	                sliceValue.setSliceSpacing(32);
	            }

	            sliceValue.setLabel(sliceValue.getValue()+ " %");
	            values.add(sliceValue);
        	}
        }

        piechartdata2 = new PieChartData(values);
        piechartdata2.setHasLabels(hasLabels);
        piechartdata2.setHasLabelsOnlyForSelected(hasLabelForSelected);
        piechartdata2.setHasLabelsOutside(hasLabelsOutside);
        piechartdata2.setHasCenterCircle(hasCenterCircle);


        if (hasCenterText1) {
        	piechartdata2.setCenterText1("In %");
        	piechartdata2.setCenterText1Typeface(Global.AppsFont);

        	piechartdata2.setCenterText1Color(Color.GRAY);
        	piechartdata2.setCenterText1FontSize(ChartUtils.px2sp(mainActivity.getResources().getDisplayMetrics().scaledDensity,
        			(int) mainActivity.getResources().getDimension(R.dimen.pie_chart_text1_size)));
        }

        if (hasCenterText2) {
            piechartdata2.setCenterText2("In %");
            piechartdata2.setCenterText1Color(Color.GRAY);
            piechartdata2.setCenterText2Typeface(Global.AppsFont);
            piechartdata2.setCenterText2FontSize(ChartUtils.px2sp(mainActivity.getResources().getDisplayMetrics().scaledDensity,
 	                (int) mainActivity.getResources().getDimension(R.dimen.pie_chart_text2_size)));
        }

        piechart2.setPieChartData(piechartdata2);
    }
    /**
     * Sets the ListView's height to the sum of all row heights plus padding and dividers, so the
     * list is as tall as all its rows together. adapter must be set before this is called.
     */
    public void setListViewHeightBasedOnChildren() {
        //  get listview height
        int totalHeight = 0;
        int adapCount = adapter.getCount();
        totalHeight = list.getPaddingTop() + list.getPaddingBottom();
        // If the list has not been laid out yet, getWidth returns 0 and rows are measured against
        // a zero maximum width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapCount; i++) {
            // A fresh row view is built for each item (no convertView) just to measure it.
            View listItem = adapter.getView(i, null, list);
            if(listItem != null){
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // A height spec of 0 is UNSPECIFIED mode, so each row reports its natural height.
                listItem.measure(desiredWidth, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();

        // Dividers sit only between rows, hence count minus one: 3 rows of 100px, a 2px divider
        // and 10px padding give 10 + 300 + 4 = 314.
        params.height = (list.getDividerHeight() * (adapCount - 1)) + totalHeight;
        list.setLayoutParams(params);
        list.requestLayout();
    }
    /**
     * Rounds half up to the given number of decimals by scaling, Math.round, then scaling back.
     * round(33.3333, 2) uses multiplier 100: Math.round(3333.33) is 3333, and the result is 33.33.
     * A negative decimal throws IllegalArgumentException.
     */
    public static float round(double d, int decimal) {
	     if(decimal <0)
	       throw new IllegalArgumentException();

	     long multiplier = (long)Math.pow(10,decimal);
	     long tmp = Math.round(d * multiplier);

	     return (float)tmp/multiplier;
    }
    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException unless the host is a MainActivity. This runs before
        // onCreateView, which depends on mainActivity.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // The dialog must not outlive the screen, whose reply may never come while it shows.
        if (progressbar != null) {
            progressbar.dismiss();
        }
        super.onDetach();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable and focused for key events to reach the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener(){
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Only the release of the back key acts, so one press fires once. Returning true
                // consumes the event, so the activity's own back handling does not also run.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                	mainActivity.hideNavigation();
                	mainActivity.removeCurrentFragment();
                    return true;
                }
                return false;
            }
        } );
    }

    /**
     * Shows a non-cancelable dialog, then queues a POST whose form body carries testid and
     * studentid from Global.
     */
    public void getTimeTakenInTopic(){
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();

        StringRequest sr = new StringRequest(
                Request.Method.POST,
                Constant.TIME_TAKEN_IN_TOPIC_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

             	      	timetakenintopicDetails=JSONUtils.getTimeTakenInTopic(response);
             	      	// The adapter wraps the parsed array with Arrays.asList and renders rows
             	      	// by TypeOfData.TimeTakenInTopic.
             	      	adapter=new ListAdapter(mainActivity,Arrays.asList(timetakenintopicDetails),TypeOfData.TimeTakenInTopic);
             	      	list.setAdapter(adapter);
             	      	// Run right after the adapter is attached, so the list measures the new
             	      	// rows.
             	      	setListViewHeightBasedOnChildren();

                    	// Each chart view is looked up before its builder runs, because the
                    	// builders dereference these fields.
                    	stackchart = (ColumnChartView) rootView.findViewById(R.id.stackchart);
                        stackchart.setOnValueTouchListener(new ValueTouchListener());
                        generateDefaultData();

                        stackchart2 = (ColumnChartView) rootView.findViewById(R.id.stackchart2);
                        stackchart2.setOnValueTouchListener(new ValueTouchListener());
                        generateDefaultData2();

                        piechart1 = (PieChartView) rootView.findViewById(R.id.piechart1);
                        piechart2 = (PieChartView) rootView.findViewById(R.id.piechart2);

                        // Both pie views are looked up above before either builder is called.
                        generatepieData1();
                        generatepieData2();

                        // The dialog closes only after the list and all four charts are built.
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
                        // Any Volley failure shows the same Constant.Neterror message, and no
                        // charts are built.
                        Toast.makeText(mainActivity, Constant.Neterror, Toast.LENGTH_SHORT).show();
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("testid",Global.testid);
                params.put("studentid",Global.profileDetail.id);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Drops any response cached under this URL from the Volley cache before the new request is
        // queued.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.TIME_TAKEN_IN_TOPIC_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }
    /**
     * Attached to both column charts; touching a bar shows a toast with the selected value's text.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            Toast.makeText(mainActivity, "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {
        }

    }


}
