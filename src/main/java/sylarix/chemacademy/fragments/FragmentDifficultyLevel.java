/*
 * Fetches a per-difficulty-level test report for the current student with a Volley POST and shows
 * it as a list plus four charts. Creating the view starts the request. The response callback
 * parses the report into the shared difficultyLevelDetails array, fills the list, looks up the
 * chart views and then runs the four chart builders. Each builder reads that array and writes to
 * its own chart, so it must run only after the array is set and its chart view field is assigned.
 * Once the fragment resumes, a key listener catches the back key, hides navigation and removes the
 * fragment through the host activity.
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
import sylarix.chemacademy.json.DifficultyLevelDetail;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.ReportAnalysisDetail;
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

/**
 * Lives inside MainActivity, which it relies on for the progress dialog, layout inflation, toasts
 * and back-key handling.
 */
public class FragmentDifficultyLevel extends Fragment {
	private MainActivity mainActivity;
	/**
	 * Shown for the whole request; both the success and error callbacks dismiss it.
	 */
	ProgressDialog progressbar;
	private View rootView;
	ReportAnalysisDetail reportAnalysisList;
	private ListView list;

	private ColumnChartView stackchart;
	private ColumnChartData stackchartdata;
	
	private ColumnChartView stackchart2;
	private ColumnChartData stackchartdata2;

	private PieChartView piechart1;
	private PieChartData piechartdata1;

	private PieChartView piechart2;
	private PieChartData piechartdata2;
	LinearLayout llpiechart1color,llpiechart2color;
	private ListAdapter adapter;

	/**
	 * Set once per response; the list adapter and every chart builder read it, and index i means
	 * the same level in all of them.
	 */
	private DifficultyLevelDetail[] difficultyLevelDetails;

	String oldTitle = "";

	/**
	 * Indexed by a level's position, so slice i and its legend label share one color; reordering
	 * this array changes which level gets which color.
	 */
	String[] Colorcode = { "#a2d200", "#ffc100", "#ff4a43", "#22beef",
			"#16a085", "#1693A5", "#555", "#5fdcc3", "#d2d2d2", "#00a3d8",
			"#2fbbe8", "#72cae7", "#FF0066", "#A40778" };

	/**
	 * Fixed display switches read by the chart builders. With these values both column charts show
	 * axes without column labels, and both pie charts show inside labels around a center circle,
	 * with no center text and no slice spacing.
	 */
	private boolean hasAxes = true;
	private boolean hasAxesNames = true;
	private boolean hascolumnLabels = false;
	private boolean hasLabelForcolumnSelected = false;

	private boolean hasLabels = true;
	private boolean hasLabelsOutside = false;
	private boolean hasCenterCircle = true;
	private boolean hasCenterText1 = false;
	private boolean hasCenterText2 = false;
	private boolean isExploaded = false;
	private boolean hasArcSeparated = false;
	private boolean hasLabelForSelected = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_difficultylevel,
				container, false);

		// The list is looked up now because the response callback sets its adapter later; the
		// request starts only after inflation because the callback uses rootView.
		list = (ListView) rootView.findViewById(R.id.list);
		getDifficultyLevelReport();
		return rootView;
	}

	private void generateDefaultData2() {
		// Labels line up by index with the data array built below, so both must keep the order
		// attempted, left, right, wrong.
		String[] columnname = { "Attempted", "Left", "Right", "Wrong" };
		int numSubcolumns = 1;
		int numColumns = 4;
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		float attempted = 0, Left = 0, Right = 0, Wrong = 0;

		// Totals over all levels, where the right count of a level is attempt minus wrong. For
		// levels with attempt 10 and 5 and wrong 2 and 1, attempted is 15, right 12 and wrong 3. A
		// non-numeric field makes parseFloat throw NumberFormatException.
		for (int j = 0; j < difficultyLevelDetails.length; j++) {
			attempted += Float.parseFloat(difficultyLevelDetails[j].attempt);
			Left += Float.parseFloat(difficultyLevelDetails[j].leftquestion);
			Right += Float.parseFloat(difficultyLevelDetails[j].attempt)
					- Float.parseFloat(difficultyLevelDetails[j].wrong);
			Wrong += Float.parseFloat(difficultyLevelDetails[j].wrong);
		}
		float[] data = { attempted, Left, Right, Wrong };
		for (int i = 0; i < numColumns; ++i) {
			axisValues.add(new AxisValue(i).setLabel(columnname[i]));

			values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < numSubcolumns; ++j) {
				values.add(new SubcolumnValue(data[i], Color.parseColor("#CD97EB")));
			}

			Column column = new Column(values);
			column.setHasLabels(hascolumnLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForcolumnSelected);
			columns.add(column);
		}

		stackchartdata2 = new ColumnChartData(columns);

		if (hasAxes) {
			Axis axisX = new Axis();
			Axis axisY = new Axis().setHasLines(true);
			if (hasAxesNames) {
			}
			// The bottom axis carries one named label for each column at positions 0 to 3.
			stackchartdata2.setAxisXBottom(new Axis(axisValues)
					.setHasLines(true));
			stackchartdata2.setAxisYLeft(axisY);
		} else {
			stackchartdata2.setAxisXBottom(null);
			stackchartdata2.setAxisYLeft(null);
		}

		stackchart2.setColumnChartData(stackchartdata2);

	}

	/**
	 * Builds one column per difficulty level from right minus wrong marks.
	 */
	private void generateDefaultData() {
		int numSubcolumns = 1;
		// One column per level, in report order.
		int numColumns = difficultyLevelDetails.length;

		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();

		for (int i = 0; i < numColumns; ++i) {
			// The label is at most the first four characters, so "Medium" shows as "Medi" and
			// shorter names stay whole.
			axisValues.add(new AxisValue(i)
					.setLabel(difficultyLevelDetails[i].name.substring(0,
							Math.min(difficultyLevelDetails[i].name.length(), 4))));

			values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < numSubcolumns; ++j) {
				// Column height is rightmark minus wrongmark, so 12 and 3 give 9; the result can
				// be negative.
				values.add(new SubcolumnValue(
						Float.parseFloat(difficultyLevelDetails[i].rightmark)
								- Float.parseFloat(difficultyLevelDetails[i].wrongmark),
						Color.parseColor("#CD97EB")));
			}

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

	private void generatepieData1() {
		// Legend layout for the first pie; one label is appended for each slice that is drawn.
		llpiechart1color=(LinearLayout) rootView.findViewById(R.id.llpiechart1color);
		LayoutInflater inflater = (LayoutInflater) mainActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int numValues = difficultyLevelDetails.length;
		double total = 0;
		// The sum of rightmark across all levels is the denominator for every slice percentage.
		for (int j = 0; j < difficultyLevelDetails.length; j++) {
			total += Double.parseDouble(difficultyLevelDetails[j].rightmark);
		}
		List<SliceValue> values = new ArrayList<SliceValue>();
		for (int i = 0; i < numValues; ++i) {

			// Levels with zero rightmark get neither a slice nor a legend entry. With rightmark
			// 30, 10 and 0 the total is 40, giving slices of 75.0 and 25.0, and the third level is
			// skipped.
			if (Double.parseDouble(difficultyLevelDetails[i].rightmark) != 0) {
				SliceValue sliceValue = new SliceValue(round(
						Double.parseDouble(difficultyLevelDetails[i].rightmark)
								* 100 / total, 2), Color.parseColor(Colorcode[i]));

				TextView tv=(TextView) inflater.inflate(R.layout.textview, null);
				tv.setText(difficultyLevelDetails[i].name);
				tv.setBackgroundColor(Color.parseColor(Colorcode[i]));
				llpiechart1color.addView(tv);

				if (isExploaded) {
					sliceValue.setSliceSpacing(24);
				}

				// Runs after the explode check, so the first slice's spacing would be 32 when both
				// flags are on.
				if (hasArcSeparated && i == 0) {
					sliceValue.setSliceSpacing(32);
				}

				// The label uses the rounded value, giving text like "75.0 %".
				sliceValue.setLabel(sliceValue.getValue() + " %");

				values.add(sliceValue);
			}
		}

		// Slices keep report order among the non-zero levels; the switches above apply to the
		// whole chart.
		piechartdata1 = new PieChartData(values);
		piechartdata1.setHasLabels(hasLabels);
		piechartdata1.setHasLabelsOnlyForSelected(hasLabelForSelected);
		piechartdata1.setHasLabelsOutside(hasLabelsOutside);
		piechartdata1.setHasCenterCircle(hasCenterCircle);

		if (hasCenterText1) {
			piechartdata1.setCenterText1("In %");
			piechartdata1.setCenterText1Typeface(Global.AppsFont);
			piechartdata1.setCenterText1Color(Color.GRAY);
			// Converts the dimension resource from pixels to scaled pixels using the display's
			// scaled density.
			piechartdata1.setCenterText1FontSize(ChartUtils.px2sp(mainActivity
					.getResources().getDisplayMetrics().scaledDensity,
					(int) (mainActivity.getResources().getDimension(
							R.dimen.pie_chart_text1_size))));
		}

		if (hasCenterText2) {
			piechartdata1.setCenterText2("In %");
			piechartdata1.setCenterText1Color(Color.GRAY);
			piechartdata1.setCenterText2Typeface(Global.AppsFont);
			piechartdata1.setCenterText2FontSize(ChartUtils.px2sp(mainActivity
					.getResources().getDisplayMetrics().scaledDensity,
					(int) (mainActivity.getResources().getDimension(
							R.dimen.pie_chart_text2_size))));
		}

		piechart1.setPieChartData(piechartdata1);
	}
	private void generatepieData2() {
		llpiechart2color=(LinearLayout) rootView.findViewById(R.id.llpiechart2color);
		LayoutInflater inflater = (LayoutInflater) mainActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int numValues = difficultyLevelDetails.length;
		int totaltimeteken[] = new int[numValues];
		double totalduration = 0;
		for (int j = 0; j < difficultyLevelDetails.length; j++) {
			// totaltime is read as hours:minutes:seconds. Fewer than three parts throws
			// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
			String[] tokens = difficultyLevelDetails[j].totaltime.split(":");
			int hours = Integer.parseInt(tokens[0]);
			int minutes = Integer.parseInt(tokens[1]);
			int seconds = Integer.parseInt(tokens[2]);
			// For example, "01:02:03" becomes 3600 + 120 + 3 = 3723 seconds, which is kept per
			// level and added to the total.
			totaltimeteken[j]=hours * 3600 + minutes * 60 + seconds;
			totalduration += hours * 3600 + minutes * 60 + seconds;
		}
		List<SliceValue> values = new ArrayList<SliceValue>();
		for (int i = 0; i < numValues; ++i) {

			// Levels with no time spent are left out of the second pie and its legend; each slice
			// is that level's share of the total seconds, rounded to two places.
			if (totaltimeteken[i] !=0 ) {
				
				SliceValue sliceValue = new SliceValue(round(
						(double)totaltimeteken[i] * 100 / totalduration, 2), Color.parseColor(Colorcode[i]));

				TextView tv=(TextView) inflater.inflate(R.layout.textview, null);
				tv.setText(difficultyLevelDetails[i].name);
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
			piechartdata2.setCenterText1FontSize(ChartUtils.px2sp(mainActivity
					.getResources().getDisplayMetrics().scaledDensity,
					(int) (mainActivity.getResources().getDimension(
							R.dimen.pie_chart_text1_size))));
		}

		if (hasCenterText2) {
			piechartdata2.setCenterText2("In %");
			piechartdata2.setCenterText1Color(Color.GRAY);
			piechartdata2.setCenterText2Typeface(Global.AppsFont);
			piechartdata2.setCenterText2FontSize(ChartUtils.px2sp(mainActivity
					.getResources().getDisplayMetrics().scaledDensity,
					(int) (mainActivity.getResources().getDimension(
							R.dimen.pie_chart_text2_size))));
		}

		piechart2.setPieChartData(piechartdata2);
	}

	/**
	 * Sets the list's height to fit every row. It needs the adapter, so it must run after
	 * setAdapter.
	 */
	public void setListViewHeightBasedOnChildren() {
		int totalHeight = 0;
		totalHeight = list.getPaddingTop() + list.getPaddingBottom();

		int count = adapter.getCount();
		int width = list.getWidth();

		// Rows are measured no wider than the list's current width; a height spec of 0 is
		// UNSPECIFIED, which lets each row take its natural height.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);

		for (int i = 0; i < count; i++) {
			// Each row is built fresh through the adapter, only for measuring.
			View listItem = adapter.getView(i, null, list);
			if (listItem != null) {
				listItem.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				listItem.measure(widthSpec, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		// Example: padding totalling 10, three rows of 50 and a divider height of 2 give 10 + 150
		// + 2 * 2 = 164 pixels.
		params.height = (list.getDividerHeight() * (count - 1)) + totalHeight;
		list.setLayoutParams(params);
		list.requestLayout();
	}

	/**
	 * Rounds half up to the given number of places by scaling, rounding to a long and scaling
	 * back. round(33.3333, 2) scales to 3333.33, rounds to 3333 and returns 33.33. A negative
	 * place count throws IllegalArgumentException.
	 */
	public static float round(double d, int decimalPlace) {
		if (decimalPlace < 0) {
			throw new IllegalArgumentException();
		}

		long factor = (long) Math.pow(10, decimalPlace);
		long tmp = Math.round(d * factor);

		return (float) tmp / factor;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MainActivity, or this cast throws ClassCastException; every later
		// callback uses this reference.
		mainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view takes focus so that its key listener receives the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Acting only on ACTION_UP handles each back press once, and returning true stops
				// the activity's own back handling; other keys return false and pass on.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					mainActivity.shownavication = false;
					mainActivity.hideNavigation();
					mainActivity.removeCurrentFragment();
					return true;
				}

				return false;
			}
		});
	}

	public void getDifficultyLevelReport() {
		// The non-cancelable dialog blocks the user until one of the callbacks dismisses it.
		progressbar = new ProgressDialog(mainActivity);
		progressbar.setMessage("Getting Data...");
		progressbar.setIndeterminate(false);
		progressbar.setCancelable(false);
		progressbar.show();

		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.REPORT_DIFFICULTY_LEVEL_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Volley delivers this callback on the main thread, so it may touch views
						// directly. Order matters here: the list gets its adapter before its
						// height is set, and each chart view is looked up before the builder that
						// draws into it.
						difficultyLevelDetails = JSONUtils.getDifficultyLevelReport(response);
						adapter = new ListAdapter(mainActivity,
								Arrays.asList(difficultyLevelDetails),
								TypeOfData.DifficultyLevel);
						list.setAdapter(adapter);
						setListViewHeightBasedOnChildren();

						// charting
						stackchart = (ColumnChartView) rootView
								.findViewById(R.id.stackchart);
						stackchart
								.setOnValueTouchListener(new ValueTouchListener());
						generateDefaultData();
						// charting
						stackchart2 = (ColumnChartView) rootView
								.findViewById(R.id.stackchart2);
						stackchart2
								.setOnValueTouchListener(new ValueTouchListener());
						generateDefaultData2();
						piechart1 = (PieChartView) rootView
								.findViewById(R.id.piechart1);
												
						piechart2 = (PieChartView) rootView
								.findViewById(R.id.piechart2);
						generatepieData1();
						generatepieData2();
						

						if (progressbar != null)
							progressbar.dismiss();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressbar != null)
							progressbar.dismiss();
						// On failure only a toast is shown, and the list and charts stay empty.
						Toast.makeText(mainActivity, Constant.Neterror, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// The form fields identify the test and the student from app-wide state, so both
				// must be set before this request is sent.
				Map<String, String> params = new HashMap<String, String>();
				params.put("testid", Global.testid);
				params.put("studentid", Global.profileDetail.id);

				return params;
			}

			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type",
						"application/x-www-form-urlencoded");
				return params;
			}
		};
		// Drops any cached entry stored under the report URL, so the report is fetched anew.
		AppController.getInstance().getRequestQueue().getCache()
				.remove(Constant.REPORT_DIFFICULTY_LEVEL_URL);
		AppController.getInstance().addToRequestQueue(sr);
	}

	private class ValueTouchListener implements
			ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex,
				SubcolumnValue value) {
			// Shows the text form of the selected subcolumn value.
			Toast.makeText(mainActivity, "Selected: " + value,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onValueDeselected() {

		}

	}
}
