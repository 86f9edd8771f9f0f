/*
 * Loads one student's per-subject results for the current test with a Volley form POST, then shows
 * them as a list, two column charts and two pie charts. onCreateView starts the request. The
 * response handler parses the reply into timetakeninsubjectDetails, which every chart builder and
 * the list adapter read. It also looks up each chart view before calling its builder, because the
 * builders write straight into those fields. The Back key, handled from onResume, removes the
 * fragment through the host MainActivity.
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
import sylarix.chemacademy.json.TimeTakenInSubjectDetail;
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

public class FragmentReportTimeInSubject extends Fragment {
	private ListView list;
	private ListAdapter adapter;
	/**
	 * Parsed reply, one entry per subject. It is null until the response arrives, so the chart
	 * builders and the height helper can run only from the response handler.
	 */
	private TimeTakenInSubjectDetail[] timetakeninsubjectDetails;
	private MainActivity mainActivity;
	private View rootView;
	ReportAnalysisDetail reportAnalysisList;

	String oldTitle = "";
	/**
	 * Pie slice and legend palette indexed by a subject's position in the reply. It holds 14
	 * entries, so colours stay tied to subject order even when zero-value subjects are skipped.
	 */
	String[] Colorcode = new String[] { "#a2d200", "#ffc100", "#ff4a43",
			"#22beef", "#16a085", "#1693A5", "#555555", "#5fdcc3", "#d2d2d2",
			"#00a3d8", "#2fbbe8", "#72cae7", "#FF0066", "#A40778" };

	private ColumnChartView stackchart;
	private ColumnChartView stackchart2;
	private ColumnChartData stackchartdata;
	private ColumnChartData stackchartdata2;

	/* Pie CHart */

	private PieChartView piechart1;
	private PieChartView piechart2;
	private PieChartData piechartdata1;
	private PieChartData piechartdata2;

	/**
	 * Fixed column-chart switches read by both column builders. Nothing in this class changes
	 * them, so axes are always drawn and column labels are hidden.
	 */
	private boolean hasAxes = true;
	private boolean hasAxesNames = true;
	private boolean hascolumnLabels = false;
	private boolean hasLabelForcolumnSelected = false;

	/**
	 * Fixed pie switches read by both pie builders. With these values the centre circle and slice
	 * labels show, while both centre-text blocks and the slice-spacing branches never run.
	 */
	private boolean hasLabels = true;
	private boolean hasLabelsOutside = false;
	private boolean hasCenterCircle = true;
	private boolean hasCenterText1 = false;
	private boolean hasCenterText2 = false;
	private boolean isExploaded = false;
	private boolean hasArcSeparated = false;
	private boolean hasLabelForSelected = false;

	/* end */

	LinearLayout llpiechart1color;
	LinearLayout llpiechart2color;

	/**
	 * Created per request and dismissed on both the success and the error path.
	 */
	ProgressDialog progressbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_report_time_in_subject,
				container, false);
		list = (ListView) rootView.findViewById(R.id.list);
		// Starts the request only after list is found, since the response handler sets its
		// adapter.
		getTimeTakenInSubject();
		return rootView;
	}

	/* stackchart2 */
	private void generateDefaultData2() {


		// Builds one chart of four columns totalled over all subjects. Each per-subject string is
		// parsed with Float.parseFloat, so a non-numeric value throws NumberFormatException.
		String[] columnname = { "Attempted", "Left", "Right", "Wrong" };
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		float max = 0;



		float attempted=0, Left=0, Right=0,Wrong=0;
		for (int j = 0; j < timetakeninsubjectDetails.length; j++) {
			attempted+=Float.parseFloat(timetakeninsubjectDetails[j].attempt);
			Left+=Float.parseFloat(timetakeninsubjectDetails[j].leftquestion);
			// Right is derived as attempt minus wrong for each subject. For example, attempt "10"
			// and wrong "3" add 7 to Right.
			Right+=Float.parseFloat(timetakeninsubjectDetails[j].attempt)-Float.parseFloat(timetakeninsubjectDetails[j].wrong);
			Wrong+=Float.parseFloat(timetakeninsubjectDetails[j].wrong);
		}

		// The order must match columnname so that each total sits under its own axis label.
		float[] data={attempted,Left,Right,Wrong};


		for (int i = 0; i < columnname.length; ++i) {

			axisValues.add(new AxisValue(i).setLabel(columnname[i]));
			values = new ArrayList<SubcolumnValue>();
			// Each column holds a single subcolumn in one fixed colour.
			values.add(new SubcolumnValue(data[i], Color.parseColor("#CD97EB")));

			Column column = new Column(values);

			column.setHasLabels(hascolumnLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForcolumnSelected);
			columns.add(column);

			if (max < data[i]) {
				max = data[i];
			}

		}

		stackchartdata2 = new ColumnChartData(columns);


		if (hasAxes) {
			Axis axisX = new Axis();
			Axis axisY = new Axis().setHasLines(true);

			if (hasAxesNames) {
			}

			// The bottom axis uses axisValues, whose value i matches column i, so the labels line
			// up with the columns.
			stackchartdata2.setAxisXBottom(new Axis(axisValues).setHasLines(true));
			stackchartdata2.setAxisYLeft(axisY.setHasLines(true));
		} else {
			stackchartdata2.setAxisXBottom(null);
			stackchartdata2.setAxisYLeft(null);
		}



		// stackchart2 must already be assigned; the response handler does this just before calling
		// this method.
		stackchart2.setColumnChartData(stackchartdata2);


	}

	/**
	 * Builds one column per subject, with height rightmark minus wrongmark. For example, rightmark
	 * "12" and wrongmark "4" give 8, and a larger wrongmark gives a column below zero.
	 */
	private void generateDefaultData() {
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();

		for (int i = 0; i < timetakeninsubjectDetails.length; ++i) {
			// Subject names label the X axis at the same index as their column.
			axisValues.add(new AxisValue(i).setLabel(timetakeninsubjectDetails[i].name));
			values = new ArrayList<SubcolumnValue>();
			float data=Float.parseFloat(timetakeninsubjectDetails[i].rightmark)-Float.parseFloat(timetakeninsubjectDetails[i].wrongmark);
			values.add(new SubcolumnValue(data, Color.parseColor("#CD97EB")));
			Column column = new Column(values);
			column.setHasLabels(hascolumnLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForcolumnSelected);
			columns.add(column);
		}

		stackchartdata = new ColumnChartData(columns);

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

		stackchart.setColumnChartData(stackchartdata);
	}

	/* stack hart 1 end */

	/* Pie Chart 1 */
	private void generatepieData1() {
		// Legend rows are appended to this container with addView and none are removed, so calling
		// the method twice would list every subject twice.
		llpiechart1color = (LinearLayout) rootView
				.findViewById(R.id.llpiechart1color);
		LayoutInflater inflater = (LayoutInflater) mainActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The denominator is the sum of rightmark over all subjects. If every value is zero, no
		// slice or legend row is created, because each subject fails the check below.
		double total = 0;
		for (int j = 0; j < timetakeninsubjectDetails.length; j++) {
			total += Double.parseDouble(timetakeninsubjectDetails[j].rightmark);
		}
		List<SliceValue> values = new ArrayList<SliceValue>();
		for (int i = 0; i < timetakeninsubjectDetails.length; ++i) {
			// Subjects with zero rightmark get neither a slice nor a legend row. Their palette
			// index is still consumed, so the colours match between slices and legend.
			if (Double.parseDouble(timetakeninsubjectDetails[i].rightmark) != 0) {
				SliceValue sliceValue = new SliceValue(
						round((Double.parseDouble(timetakeninsubjectDetails[i].rightmark) * 100)
								/ total, 2), Color.parseColor(Colorcode[i]));
				TextView tv = (TextView) inflater.inflate(R.layout.textview,
						null);
				tv.setText(timetakeninsubjectDetails[i].name);
				tv.setBackgroundColor(Color.parseColor(Colorcode[i]));
				llpiechart1color.addView(tv);

				if (isExploaded) {
					sliceValue.setSliceSpacing(24);
				}
				// This applies only to the first subject and, when both flags are set, overrides
				// the spacing set just above.
				if (hasArcSeparated && i == 0) {
					sliceValue.setSliceSpacing(32);
				}
				// The label reuses the already rounded slice value, so the text matches the drawn
				// share.
				sliceValue.setLabel(sliceValue.getValue() + " %");
				values.add(sliceValue);
			}
		}
		piechartdata1 = new PieChartData(values);
		piechartdata1.setHasLabels(hasLabels);
		piechartdata1.setHasLabelsOnlyForSelected(hasLabelForSelected);
		piechartdata1.setHasLabelsOutside(hasLabelsOutside);
		piechartdata1.setHasCenterCircle(hasCenterCircle);

		if (hasCenterText1) {
			piechartdata1.setCenterText1("In %");
			piechartdata1.setCenterText1Typeface(Global.AppsFont);

			piechartdata1.setCenterText1Color(Color.GRAY);
			// Get font size from dimens.xml and convert it to sp(library uses
			// sp values).
			piechartdata1.setCenterText1FontSize(ChartUtils.px2sp(mainActivity
					.getResources().getDisplayMetrics().scaledDensity,
					(int) mainActivity.getResources().getDimension(
							R.dimen.pie_chart_text1_size)));
		}

		if (hasCenterText2) {
			piechartdata1.setCenterText2("In %");
			piechartdata1.setCenterText1Color(Color.GRAY);

			piechartdata1.setCenterText2Typeface(Global.AppsFont);

			// Get font size from dimens.xml and convert it to sp(library uses
			// sp values).
			piechartdata1.setCenterText2FontSize(ChartUtils.px2sp(mainActivity
					.getResources().getDisplayMetrics().scaledDensity,
					(int) mainActivity.getResources().getDimension(
							R.dimen.pie_chart_text2_size)));
		}

		piechart1.setPieChartData(piechartdata1);
	}

	/* Pie chart 1 end */

	/* piechart 2 */
	private void generatepieData2() {
		// The legend container for the second pie is filled the same way as the first: rows are
		// appended with addView and none are removed.
		llpiechart2color = (LinearLayout) rootView
				.findViewById(R.id.llpiechart2color);
		LayoutInflater inflater = (LayoutInflater) mainActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int[] totaltimeteken = new int[timetakeninsubjectDetails.length];
		double totalduration = 0;
		for (int j = 0; j < timetakeninsubjectDetails.length; j++) {
			// totaltime is read as "H:M:S" and converted to seconds; "1:02:30" becomes 3600 + 120
			// + 30 = 3750. Fewer than three parts throw ArrayIndexOutOfBoundsException, and
			// non-numeric parts throw NumberFormatException.
			String[] tokens = timetakeninsubjectDetails[j].totaltime.split(":");
			int hours = Integer.parseInt(tokens[0]);
			int minutes = Integer.parseInt(tokens[1]);
			int seconds = Integer.parseInt(tokens[2]);
			totaltimeteken[j] = (hours * 60 * 60) + (minutes * 60) + seconds;

			totalduration += (hours * 60 * 60) + (minutes * 60) + seconds;
		}
		List<SliceValue> values = new ArrayList<SliceValue>();
		for (int i = 0; i < timetakeninsubjectDetails.length; ++i) {
			// Subjects with zero recorded time are left out of both the pie and the legend.
			if (totaltimeteken[i] != 0) {
				// Each slice is a subject's share of the summed seconds. For example, 3750 out of
				// 15000 gives 25.0.
				SliceValue sliceValue = new SliceValue(
						round((totaltimeteken[i] * 100) / totalduration, 2),
						Color.parseColor(Colorcode[i]));
				TextView tv = (TextView) inflater.inflate(R.layout.textview,
						null);
				tv.setText(timetakeninsubjectDetails[i].name);
				tv.setBackgroundColor(Color.parseColor(Colorcode[i]));
				llpiechart2color.addView(tv);

				if (isExploaded) {
					sliceValue.setSliceSpacing(24);
				}
				if (hasArcSeparated && i == 0) {
					sliceValue.setSliceSpacing(32);
				}
				sliceValue.setLabel(sliceValue.getValue() + " %");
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
			// Get font size from dimens.xml and convert it to sp(library uses
			// sp values).
			piechartdata2.setCenterText1FontSize(ChartUtils.px2sp(mainActivity
					.getResources().getDisplayMetrics().scaledDensity,
					(int) mainActivity.getResources().getDimension(
							R.dimen.pie_chart_text1_size)));
		}

		if (hasCenterText2) {
			piechartdata2.setCenterText2("In %");
			piechartdata2.setCenterText1Color(Color.GRAY);

			piechartdata2.setCenterText2Typeface(Global.AppsFont);

			// Get font size from dimens.xml and convert it to sp(library uses
			// sp values).
			piechartdata2.setCenterText2FontSize(ChartUtils.px2sp(mainActivity
					.getResources().getDisplayMetrics().scaledDensity,
					(int) mainActivity.getResources().getDimension(
							R.dimen.pie_chart_text2_size)));
		}

		piechart2.setPieChartData(piechartdata2);

	}

	/* piechart 2 end */

	public void setListViewHeightBasedOnChildren() {
		// Sets the list's height to fit every row. Each row is built from the adapter and measured
		// with an AT_MOST width and an unspecified height. The heights are summed with the
		// padding, plus one divider between each pair of rows. Three 50px rows with a 2px divider
		// and no padding give 154.
		int totalHeight = list.getPaddingTop() + list.getPaddingBottom();
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(list.getWidth(),
				View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, list);
			if (listItem != null) {
				// Gives each freshly built row layout params so that measure can read its
				// wrap_content sizes.
				listItem.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = totalHeight
				+ (list.getDividerHeight() * (adapter.getCount() - 1));
		list.setLayoutParams(params);
		list.requestLayout();
	}

	/**
	 * Scales by 10^places, rounds to the nearest long and scales back. round(33.3333, 2) gives
	 * 3333.33, then 3333, then 33.33. A negative places value throws IllegalArgumentException.
	 */
	public static float round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (float) tmp / factor;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be a MainActivity; any other host throws
		// ClassCastException. The stored reference is later used as the context for the dialog,
		// toasts, adapter and inflater.
		mainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused, or the key listener below never receives
		// the Back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-up event is handled, so one press acts once. Returning true
				// consumes it, and any other key passes through.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mainActivity.hideNavigation();
						mainActivity.removeCurrentFragment();
						mainActivity.shownavication = false;
						return true;
					}
				}
				return false;
			}
		});
	}

	public void getTimeTakenInSubject() {
		// Not cancelable, so the dialog stays until one of the two listeners dismisses it.
		progressbar = new ProgressDialog(mainActivity);
		progressbar.setMessage("Getting Data...");
		progressbar.setIndeterminate(false);
		progressbar.setCancelable(false);
		progressbar.show();

		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.TIME_TAKEN_IN_SUBJECT_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The list and all four charts are built from this one array.
						timetakeninsubjectDetails = JSONUtils
								.getTimeTakenInSubject(response);
						adapter = new ListAdapter(mainActivity, Arrays
								.asList(timetakeninsubjectDetails),
								TypeOfData.TimeTakenInSubject);
						list.setAdapter(adapter);
						// Called after setAdapter so that the measurement sees the new rows.
						setListViewHeightBasedOnChildren();

						// Each chart view is assigned before its builder runs, because the
						// builders call setColumnChartData or setPieChartData on these fields.
						stackchart = (ColumnChartView) rootView
								.findViewById(R.id.stackchart);
						stackchart
								.setOnValueTouchListener(new ValueTouchListener());
						generateDefaultData();

						stackchart2= (ColumnChartView) rootView
								.findViewById(R.id.stackchart2);
						stackchart2
								.setOnValueTouchListener(new ValueTouchListener());
						// Pie lookups follow the same rule: both views are assigned before either
						// pie builder runs.
						generateDefaultData2();


						piechart1 = (PieChartView) rootView
								.findViewById(R.id.piechart1);
						piechart2 = (PieChartView) rootView
								.findViewById(R.id.piechart2);
						generatepieData1();
						generatepieData2();

						if (progressbar != null) {
							progressbar.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the dialog is closed and the list and charts stay empty.
						if (progressbar != null) {
							progressbar.dismiss();
						}
						Toast.makeText(mainActivity, Constant.Neterror, Toast.LENGTH_SHORT).show();
					}
				}) {
			// Form fields sent in the POST body: the current test id and the logged-in student's
			// id, both read from Global.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("testid", Global.testid);
				params.put("studentid", Global.profileDetail.id);
				return params;
			}

			// Declares the body as URL-encoded form data, matching getParams.
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		// Removes any cached entry under this URL before queueing, so the request is not answered
		// from Volley's cache.
		AppController.getInstance().getRequestQueue().getCache()
				.remove(Constant.TIME_TAKEN_IN_SUBJECT_URL);
		AppController.getInstance().addToRequestQueue(sr);
	}

	/**
	 * Touch listener to handle column value selection and show selected value
	 * in a Toast.
	 */
	private class ValueTouchListener implements
			ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex,
				SubcolumnValue value) {
			// Shows the selected SubcolumnValue as text, formatted by its toString.
			Toast.makeText(mainActivity, "Selected: " + value,
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * Deselection needs no action; the method exists only to satisfy the listener interface.
		 */
		@Override
		public void onValueDeselected() {

		}

	}
}// end Main Class
