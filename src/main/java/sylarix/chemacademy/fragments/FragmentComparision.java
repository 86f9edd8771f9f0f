/*
 * Shows one student's test result side by side with other students' results and draws two column
 * charts, all filled from four server requests. onCreateView binds every view, shows a progress
 * dialog and sends four POST requests: the test analysis, time per subject, compare records and
 * topper percentages. Each success or error callback raises the shared processid counter, and the
 * fourth to complete dismisses the dialog, fills the text views and draws the topper chart. The
 * stacked subject chart is drawn as soon as its own response arrives. The next and previous
 * buttons page the other column through the compare records, and the back key asks MainActivity to
 * remove the fragment.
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
import android.widget.Button;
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
import sylarix.chemacademy.json.ReportAnalysisDetail;
import sylarix.chemacademy.json.StudentReportCompareDetail;
import sylarix.chemacademy.json.TimeTakenInSubjectDetail;
import sylarix.chemacademy.json.TopperPercentage;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class FragmentComparision extends Fragment {
	View rootView;
	private static final int DEFAULT_DATA = 0;
	private static final int SUBCOLUMNS_DATA = 1;
	private static final int STACKED_DATA = 2;
	private static final int NEGATIVE_SUBCOLUMNS_DATA = 3;
	private static final int NEGATIVE_STACKED_DATA = 4;
	String oldTitle = "";
	/**
	 * Per-subject rows from the time-taken response, one stacked column each; stays null if that
	 * request fails.
	 */
	private TimeTakenInSubjectDetail[] timetakeninsubjectDetails;
	/**
	 * Compare records from the compare response; the other column shows the one at compareIndex.
	 */
	private StudentReportCompareDetail[] studentReportComparedetail;
	/**
	 * The student's own analysis, null until the test-analysis response is parsed. Its percentage
	 * is also the first bar of the topper chart, so that chart is drawn only when this is
	 * non-null.
	 */
	private ReportAnalysisDetail reportAnalysisDetail;
	/**
	 * Set in onAttach, which the Fragment lifecycle runs before onCreateView, so it can serve as
	 * the context for the progress dialog and toasts built there and in the callbacks.
	 */
	private MainActivity mainActivity;
	private Button btnPrevious, btnnext;
	private Bundle bundle;
	/**
	 * Views whose names start with txt only receive the app font in initVariable. Those starting
	 * with tv also receive values in assignValue: the tvyr, tvyour and tvwrongQuestion_wrongarks
	 * ones for the student, and the tvother ones for the compared record.
	 */
	private TextView txttotalStudents, txtTotalMarks, txttotaltime,
			txtTotalQuestion, txtCorrectQuestion_rightarks,
			txtwrongQuestion_wrongarks, txtleftQuestion_LeftMarks,
			txtPerrcentage, txtRank, txtMarkSecured, txtTimeTaken,
			txtAttempted, txtProductive_Time, txtUnproductive_Time,
			txtIdle_Time, txtPercentile, txtyrTotalStudent, txtyrTotalmarks,
			txtyrtotaltime, txtyrTotalQuestion,
			txtyrCorrectQuestion_rightarks, txtyrwrongQuestion_wrongarks,
			txtyrleftQuestion_LeftMarks, txtyrPerrcentage, txtyrRank,
			txtyrMarkSecured, txtyrTimeTaken, txtyrAttempted,
			txtyrProductive_Time, txtyrtxtUnproductive_Time,
			txtyrtxtIdle_Time, txtyrtxtPercentile, txtotherTotalStudent,
			txtotherTotalmarks, txtothertotaltime, txtotherTotalQuestion,
			txtotherCorrectQuestion_rightarks, txtotherwrongQuestion_wrongarks,
			txtotherleftQuestion_LeftMarks, txtotherPerrcentage,
			txtotherRank, txtotherMarkSecured, txtotheryrTimeTaken,
			txtotherAttempted, txtotherProductive_Time,
			txtotherUnproductive_Time, txtotherIdle_Time,
			txtotherPercentile, tvyrTotalStudent, tvyrTotalmarks,
			tvyrtotaltime, tvyrTotalQuestion, tvyrCorrectQuestion_rightarks,
			tvwrongQuestion_wrongarks, tvyrleftQuestion_LeftMarks,
			tvyrPerrcentage, tvyrRank, tvyrMarkSecured, tvyrTimeTaken,
			tvyrAttempted, tvyrProductive_Time, tvyrtxtUnproductive_Time,
			tvyrIdle_Time, tvyourPercentile, tvotherTotalStudent,
			tvotherTotalmarks, tvothertotaltime, tvotherTotalQuestion,
			tvotherCorrectQuestion_rightarks, tvotherwrongQuestion_wrongarks,
			tvotherleftQuestion_LeftMarks, tvotherPerrcentage, tvotherRank,
			tvothertxtMarkSecured, tvotheryrTimeTaken, tvotherAttempted,
			tvotherProductive_Time, tvotherUnproductive_Time, tvotherIdle_Time,
			tvotherPercentile;
	/**
	 * One id per compare record, in record order; stays null until a non-empty compare response
	 * arrives, which keeps both paging buttons inert.
	 */
	private String[] compareIds;
	/**
	 * compareIndex starts at 0, so the first compare record is shown when the views are first
	 * filled.
	 */
	private int compareIndex = 0, nextID;
	private String firstCompareID;
	private ArrayList<StudentReportCompareDetail> store_list;
	/**
	 * chart holds the topper percentages and stackchart holds the per-subject marks; both are
	 * looked up in initVariable.
	 */
	private ColumnChartView chart, stackchart;
	private ColumnChartData data, stackchartdata;
	/**
	 * All four flags keep their initial values here, so both generators always take the axes
	 * branch. With hasLabels and hasLabelForSelected false, columns draw no value labels and the
	 * touch listener's toast shows a value instead.
	 */
	private boolean hasAxes = true;
	private boolean hasAxesNames = true;
	private boolean hasLabels = false;
	private boolean hasLabelForSelected = false;
	// counts finished requests; the fourth one to finish fills the views
	int processid = 0;

	/**
	 * Built in onCreateView with setCancelable(false), so it stays up until the fourth completion
	 * dismisses it.
	 */
	ProgressDialog progressbar;
	/**
	 * Topper entries from the topper response, one bar each after the student's own bar.
	 */
	TopperPercentage[] chartdata;

	/**
	 * Views must be bound before any request goes out, because every response callback writes into
	 * them or into the charts.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_comparision, container,
				false);

		// initVariable runs first, since the callbacks and assignValue use the fields it sets and
		// would hit null views otherwise.
		initVariable();
		// The dialog is shown before the requests are queued, so it covers the whole wait for all
		// four answers.
		progressbar = new ProgressDialog(mainActivity);
		progressbar.setMessage("Getting Data...");
		progressbar.setIndeterminate(false);
		progressbar.setCancelable(false);
		progressbar.show();

		// The four requests run at the same time and may finish in any order, which is why every
		// callback counts itself in processid and only the last to finish renders.
		getTestAnalyses();
		getTimeTakenInSubject();
		getStudentCompareReport();
		getstudentbytopper();
		return rootView;
	}

	/**
	 * Fills the "your" column from reportAnalysisDetail and the "other" column from the compare
	 * record at index compareIndex. It is called again on each next/previous press.
	 */
	protected void assignValue() {
		// The student's column is filled only once the analysis is parsed. Paired values are
		// joined with a slash, so 12 correct questions worth 48 marks show as 12/48.
		if (reportAnalysisDetail != null
				&& !reportAnalysisDetail.equals("")) {
			tvyrTotalStudent.setText(reportAnalysisDetail.totalstudent);
			tvyrTotalmarks.setText(reportAnalysisDetail.maximummarks);
			tvyrtotaltime.setText(reportAnalysisDetail.duration);
			tvyrTotalQuestion.setText(reportAnalysisDetail.totalquestion);
			tvyrCorrectQuestion_rightarks
					.setText(reportAnalysisDetail.correctquestions + "/"
							+ reportAnalysisDetail.rightmarks);
			tvwrongQuestion_wrongarks
					.setText(reportAnalysisDetail.incorrectquestions + "/"
							+ reportAnalysisDetail.negativemarks);
			tvyrleftQuestion_LeftMarks
					.setText(reportAnalysisDetail.leftquestions + "/"
							+ reportAnalysisDetail.leftmarks);
			// The percentage string gets a percent sign appended, so a value of 62.5 shows as
			// 62.5%.
			tvyrPerrcentage.setText(reportAnalysisDetail.percentage + "%");
			tvyrRank.setText(reportAnalysisDetail.rank);
			tvyrMarkSecured.setText(reportAnalysisDetail.totalmarks);
			tvyrTimeTaken.setText(reportAnalysisDetail.timetaken);
			tvyrAttempted.setText(reportAnalysisDetail.totalattempted);
			tvyrProductive_Time.setText(reportAnalysisDetail.productivetime);
			tvyrtxtUnproductive_Time
					.setText(reportAnalysisDetail.unproductivetime);
			tvyrIdle_Time.setText(reportAnalysisDetail.idletime);
			tvyourPercentile.setText(reportAnalysisDetail.percentile);

		}

		// This reads the record at the current compareIndex. compareIndex is moved only by the
		// buttons, which keep it within 0 to compareIds.length - 1.
		if (studentReportComparedetail != null
				&& studentReportComparedetail.length > 0) {
			tvotherTotalStudent
					.setText(studentReportComparedetail[compareIndex].totalstudent);
			tvotherTotalmarks
					.setText(studentReportComparedetail[compareIndex].maximummarks);
			tvothertotaltime
					.setText(studentReportComparedetail[compareIndex].duration);
			tvotherTotalQuestion
					.setText(studentReportComparedetail[compareIndex].totalquestions);
			tvotherCorrectQuestion_rightarks
					.setText(studentReportComparedetail[compareIndex].correctquestions
							+ "/"
							+ studentReportComparedetail[compareIndex].rightmarks);
			tvotherwrongQuestion_wrongarks
					.setText(studentReportComparedetail[compareIndex].incorrectquestions
							+ "/"
							+ studentReportComparedetail[compareIndex].negativemarks);
			tvotherleftQuestion_LeftMarks
					.setText(studentReportComparedetail[compareIndex].leftquestions
							+ "/"
							+ studentReportComparedetail[compareIndex].leftmarks);
			// The other record's percentage is shown the same way as the student's, for example 70
			// becomes 70%.
			tvotherPerrcentage
					.setText(studentReportComparedetail[compareIndex].percentage
							+ "%");
			tvotherRank.setText(studentReportComparedetail[compareIndex].rank);
			tvothertxtMarkSecured
					.setText(studentReportComparedetail[compareIndex].totalmarks);
			tvotheryrTimeTaken
					.setText(studentReportComparedetail[compareIndex].timetaken);
			tvotherAttempted
					.setText(studentReportComparedetail[compareIndex].totalattempted);
			tvotherProductive_Time
					.setText(studentReportComparedetail[compareIndex].productivetime);
			tvotherUnproductive_Time
					.setText(studentReportComparedetail[compareIndex].unproductivetime);
			tvotherIdle_Time
					.setText(studentReportComparedetail[compareIndex].idletime);
			tvotherPercentile
					.setText(studentReportComparedetail[compareIndex].percentile);

		}

	}

	/**
	 * Looks up every text view, button and chart in the inflated rootView, gives the text views
	 * and buttons Global.AppsFont, and wires the paging buttons. rootView must be inflated before
	 * this runs.
	 */
	private void initVariable() {
		btnPrevious = (Button) rootView.findViewById(R.id.btnPrevious);
		btnnext = (Button) rootView.findViewById(R.id.btnnext);

		btnPrevious.setTypeface(Global.AppsFont);
		btnnext.setTypeface(Global.AppsFont);

		txttotalStudents = (TextView) rootView.findViewById(R.id.txttotalStudents);
		txtTotalMarks = (TextView) rootView.findViewById(R.id.txtTotalMarks);
		txttotaltime = (TextView) rootView.findViewById(R.id.txttotaltime);
		txtTotalQuestion = (TextView) rootView.findViewById(R.id.txtTotalQuestion);
		txtCorrectQuestion_rightarks = (TextView) rootView
				.findViewById(R.id.txtCorrectQuestion_rightarks);
		txtwrongQuestion_wrongarks = (TextView) rootView
				.findViewById(R.id.txtwrongQuestion_wrongarks);
		txtleftQuestion_LeftMarks = (TextView) rootView
				.findViewById(R.id.txtleftQuestion_LeftMarks);
		txtPerrcentage = (TextView) rootView.findViewById(R.id.txtPerrcentage);
		txtRank = (TextView) rootView.findViewById(R.id.txtRank);
		txtMarkSecured = (TextView) rootView.findViewById(R.id.txtMarkSecured);
		txtTimeTaken = (TextView) rootView.findViewById(R.id.txtTimeTaken);
		txtAttempted = (TextView) rootView.findViewById(R.id.txtAttempted);
		txtProductive_Time = (TextView) rootView
				.findViewById(R.id.txtProductive_Time);
		txtUnproductive_Time = (TextView) rootView
				.findViewById(R.id.txtUnproductive_Time);
		txtIdle_Time = (TextView) rootView.findViewById(R.id.txtIdle_Time);
		txtPercentile = (TextView) rootView.findViewById(R.id.txtPercentile);
		txtyrTotalStudent = (TextView) rootView
				.findViewById(R.id.txtyrTotalStudent);
		txtyrTotalmarks = (TextView) rootView.findViewById(R.id.txtyrTotalmarks);
		txtyrtotaltime = (TextView) rootView.findViewById(R.id.txtyrtotaltime);
		txtyrTotalQuestion = (TextView) rootView
				.findViewById(R.id.txtyrTotalQuestion);
		txtyrCorrectQuestion_rightarks = (TextView) rootView
				.findViewById(R.id.txtyrCorrectQuestion_rightarks);
		txtyrwrongQuestion_wrongarks = (TextView) rootView
				.findViewById(R.id.txtyrwrongQuestion_wrongarks);
		txtyrleftQuestion_LeftMarks = (TextView) rootView
				.findViewById(R.id.txtyrleftQuestion_LeftMarks);
		txtyrPerrcentage = (TextView) rootView
				.findViewById(R.id.txtyrPerrcentage);
		txtyrRank = (TextView) rootView.findViewById(R.id.txtyrRank);
		txtyrMarkSecured = (TextView) rootView.findViewById(R.id.txtyrMarkSecured);
		txtyrTimeTaken = (TextView) rootView.findViewById(R.id.txtyrTimeTaken);
		txtyrAttempted = (TextView) rootView.findViewById(R.id.txtyrAttempted);
		txtyrProductive_Time = (TextView) rootView
				.findViewById(R.id.txtyrProductive_Time);
		txtyrtxtUnproductive_Time = (TextView) rootView
				.findViewById(R.id.txtyrtxtUnproductive_Time);
		txtyrtxtIdle_Time = (TextView) rootView
				.findViewById(R.id.txtyrtxtIdle_Time);
		txtyrtxtPercentile = (TextView) rootView
				.findViewById(R.id.txtyrtxtPercentile);
		txtotherTotalStudent = (TextView) rootView
				.findViewById(R.id.txtotherTotalStudent);
		txtotherTotalmarks = (TextView) rootView
				.findViewById(R.id.txtotherTotalmarks);
		txtothertotaltime = (TextView) rootView
				.findViewById(R.id.txtothertotaltime);
		txtotherTotalQuestion = (TextView) rootView
				.findViewById(R.id.txtotherTotalQuestion);
		txtotherCorrectQuestion_rightarks = (TextView) rootView
				.findViewById(R.id.txtotherCorrectQuestion_rightarks);
		txtotherwrongQuestion_wrongarks = (TextView) rootView
				.findViewById(R.id.txtotherwrongQuestion_wrongarks);
		txtotherleftQuestion_LeftMarks = (TextView) rootView
				.findViewById(R.id.txtotherleftQuestion_LeftMarks);
		txtotherPerrcentage = (TextView) rootView
				.findViewById(R.id.txtotherPerrcentage);
		txtotherRank = (TextView) rootView.findViewById(R.id.txtotherRank);
		txtotherMarkSecured = (TextView) rootView
				.findViewById(R.id.txtotherMarkSecured);
		txtotheryrTimeTaken = (TextView) rootView
				.findViewById(R.id.txtotheryrTimeTaken);
		txtotherAttempted = (TextView) rootView
				.findViewById(R.id.txtotherAttempted);
		txtotherProductive_Time = (TextView) rootView
				.findViewById(R.id.txtotherProductive_Time);
		txtotherUnproductive_Time = (TextView) rootView
				.findViewById(R.id.txtotherUnproductive_Time);
		txtotherIdle_Time = (TextView) rootView
				.findViewById(R.id.txtotherIdle_Time);
		txtotherPercentile = (TextView) rootView
				.findViewById(R.id.txtotherPercentile);

		txtotherTotalStudent.setTypeface(Global.AppsFont);
		txtotherTotalmarks.setTypeface(Global.AppsFont);
		txtothertotaltime.setTypeface(Global.AppsFont);
		txtotherTotalQuestion.setTypeface(Global.AppsFont);
		txtotherCorrectQuestion_rightarks.setTypeface(Global.AppsFont);
		txtotherwrongQuestion_wrongarks.setTypeface(Global.AppsFont);
		txtotherleftQuestion_LeftMarks.setTypeface(Global.AppsFont);
		txtotherPerrcentage.setTypeface(Global.AppsFont);
		txtotherRank.setTypeface(Global.AppsFont);
		txtotherMarkSecured.setTypeface(Global.AppsFont);
		txtotheryrTimeTaken.setTypeface(Global.AppsFont);
		txtotherAttempted.setTypeface(Global.AppsFont);
		txtotherProductive_Time.setTypeface(Global.AppsFont);
		txtotherUnproductive_Time.setTypeface(Global.AppsFont);
		txtotherIdle_Time.setTypeface(Global.AppsFont);
		txtotherPercentile.setTypeface(Global.AppsFont);

		tvyrTotalStudent = (TextView) rootView.findViewById(R.id.tvyrTotalStudent);
		tvyrTotalmarks = (TextView) rootView.findViewById(R.id.tvyrTotalmarks);
		tvyrtotaltime = (TextView) rootView.findViewById(R.id.tvyrtotaltime);
		tvyrTotalQuestion = (TextView) rootView
				.findViewById(R.id.tvyrTotalQuestion);
		tvyrCorrectQuestion_rightarks = (TextView) rootView
				.findViewById(R.id.tvyrCorrectQuestion_rightarks);
		tvwrongQuestion_wrongarks = (TextView) rootView
				.findViewById(R.id.tvwrongQuestion_wrongarks);
		tvyrleftQuestion_LeftMarks = (TextView) rootView
				.findViewById(R.id.tvyrleftQuestion_LeftMarks);
		tvyrPerrcentage = (TextView) rootView.findViewById(R.id.tvyrPerrcentage);
		tvyrRank = (TextView) rootView.findViewById(R.id.tvyrRank);
		tvyrMarkSecured = (TextView) rootView.findViewById(R.id.tvyrMarkSecured);
		tvyrTimeTaken = (TextView) rootView.findViewById(R.id.tvyrTimeTaken);
		tvyrAttempted = (TextView) rootView.findViewById(R.id.tvyrAttempted);
		tvyrProductive_Time = (TextView) rootView
				.findViewById(R.id.tvyrProductive_Time);
		tvyrtxtUnproductive_Time = (TextView) rootView
				.findViewById(R.id.tvyrtxtUnproductive_Time);
		tvyrIdle_Time = (TextView) rootView.findViewById(R.id.tvyrIdle_Time);
		tvyourPercentile = (TextView) rootView.findViewById(R.id.tvyourPercentile);
		tvotherTotalStudent = (TextView) rootView
				.findViewById(R.id.tvotherTotalStudent);
		tvotherTotalmarks = (TextView) rootView
				.findViewById(R.id.tvotherTotalmarks);
		tvothertotaltime = (TextView) rootView.findViewById(R.id.tvothertotaltime);
		tvotherTotalQuestion = (TextView) rootView
				.findViewById(R.id.tvotherTotalQuestion);
		tvotherCorrectQuestion_rightarks = (TextView) rootView
				.findViewById(R.id.tvotherCorrectQuestion_rightarks);
		tvotherwrongQuestion_wrongarks = (TextView) rootView
				.findViewById(R.id.tvotherwrongQuestion_wrongarks);
		tvotherleftQuestion_LeftMarks = (TextView) rootView
				.findViewById(R.id.tvotherleftQuestion_LeftMarks);
		tvotherPerrcentage = (TextView) rootView
				.findViewById(R.id.tvotherPerrcentage);
		tvotherRank = (TextView) rootView.findViewById(R.id.tvotherRank);
		tvothertxtMarkSecured = (TextView) rootView
				.findViewById(R.id.tvothertxtMarkSecured);
		tvotheryrTimeTaken = (TextView) rootView
				.findViewById(R.id.tvotheryrTimeTaken);
		tvotherAttempted = (TextView) rootView
				.findViewById(R.id.tvotherAttempted);
		tvotherProductive_Time = (TextView) rootView
				.findViewById(R.id.tvotherProductive_Time);
		tvotherUnproductive_Time = (TextView) rootView
				.findViewById(R.id.tvotherUnproductive_Time);
		tvotherIdle_Time = (TextView) rootView.findViewById(R.id.tvotherIdle_Time);
		tvotherPercentile = (TextView) rootView
				.findViewById(R.id.tvotherPercentile);

		txtyrTotalStudent.setTypeface(Global.AppsFont);
		txtyrTotalmarks.setTypeface(Global.AppsFont);
		txtyrtotaltime.setTypeface(Global.AppsFont);
		txtyrTotalQuestion.setTypeface(Global.AppsFont);
		txtyrCorrectQuestion_rightarks.setTypeface(Global.AppsFont);
		txtyrwrongQuestion_wrongarks.setTypeface(Global.AppsFont);
		txtyrleftQuestion_LeftMarks.setTypeface(Global.AppsFont);
		txtyrPerrcentage.setTypeface(Global.AppsFont);
		txtyrRank.setTypeface(Global.AppsFont);
		txtyrMarkSecured.setTypeface(Global.AppsFont);
		txtyrTimeTaken.setTypeface(Global.AppsFont);
		txtyrAttempted.setTypeface(Global.AppsFont);
		txtyrProductive_Time.setTypeface(Global.AppsFont);
		txtyrtxtUnproductive_Time.setTypeface(Global.AppsFont);
		txtyrtxtIdle_Time.setTypeface(Global.AppsFont);
		txtyrtxtPercentile.setTypeface(Global.AppsFont);

		txttotalStudents.setTypeface(Global.AppsFont);
		txtTotalMarks.setTypeface(Global.AppsFont);
		txttotaltime.setTypeface(Global.AppsFont);
		txtTotalQuestion.setTypeface(Global.AppsFont);
		txtCorrectQuestion_rightarks.setTypeface(Global.AppsFont);
		txtwrongQuestion_wrongarks.setTypeface(Global.AppsFont);
		txtleftQuestion_LeftMarks.setTypeface(Global.AppsFont);
		txtPerrcentage.setTypeface(Global.AppsFont);
		txtRank.setTypeface(Global.AppsFont);
		txtMarkSecured.setTypeface(Global.AppsFont);
		txtTimeTaken.setTypeface(Global.AppsFont);
		txtAttempted.setTypeface(Global.AppsFont);
		txtProductive_Time.setTypeface(Global.AppsFont);
		txtUnproductive_Time.setTypeface(Global.AppsFont);
		txtIdle_Time.setTypeface(Global.AppsFont);
		txtPercentile.setTypeface(Global.AppsFont);

		tvyrTotalStudent.setTypeface(Global.AppsFont);
		tvyrTotalmarks.setTypeface(Global.AppsFont);
		tvyrtotaltime.setTypeface(Global.AppsFont);
		tvyrTotalQuestion.setTypeface(Global.AppsFont);
		tvyrCorrectQuestion_rightarks.setTypeface(Global.AppsFont);
		tvwrongQuestion_wrongarks.setTypeface(Global.AppsFont);
		tvyrleftQuestion_LeftMarks.setTypeface(Global.AppsFont);
		tvyrPerrcentage.setTypeface(Global.AppsFont);
		tvyrRank.setTypeface(Global.AppsFont);
		tvyrMarkSecured.setTypeface(Global.AppsFont);
		tvyrTimeTaken.setTypeface(Global.AppsFont);
		tvyrAttempted.setTypeface(Global.AppsFont);
		tvyrProductive_Time.setTypeface(Global.AppsFont);
		tvyrtxtUnproductive_Time.setTypeface(Global.AppsFont);
		tvyrIdle_Time.setTypeface(Global.AppsFont);
		tvyourPercentile.setTypeface(Global.AppsFont);

		tvotherTotalStudent.setTypeface(Global.AppsFont);
		tvotherTotalmarks.setTypeface(Global.AppsFont);
		tvothertotaltime.setTypeface(Global.AppsFont);
		tvotherTotalQuestion.setTypeface(Global.AppsFont);
		tvotherCorrectQuestion_rightarks.setTypeface(Global.AppsFont);
		tvotherwrongQuestion_wrongarks.setTypeface(Global.AppsFont);
		tvotherleftQuestion_LeftMarks.setTypeface(Global.AppsFont);
		tvotherPerrcentage.setTypeface(Global.AppsFont);
		tvotherRank.setTypeface(Global.AppsFont);
		tvothertxtMarkSecured.setTypeface(Global.AppsFont);
		tvotheryrTimeTaken.setTypeface(Global.AppsFont);
		tvotherAttempted.setTypeface(Global.AppsFont);
		tvotherProductive_Time.setTypeface(Global.AppsFont);
		tvotherUnproductive_Time.setTypeface(Global.AppsFont);
		tvotherIdle_Time.setTypeface(Global.AppsFont);
		tvotherPercentile.setTypeface(Global.AppsFont);

		// Previous moves one record back and refills both columns; at index 0 it only shows a
		// toast.
		btnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Paging does nothing until the compare data has loaded. Before that, compareIds
				// is null.
				if (compareIds != null && compareIds.length > 0)
					if (compareIndex != 0) {
						// With three records the index steps 2, 1, 0, and one more press at 0
						// gives the first-data toast instead.
						compareIndex--;
						assignValue();
					} else
						Toast.makeText(mainActivity, "this is first data",
								Toast.LENGTH_SHORT).show();

			}
		});
		// Next moves one record forward and stops at the last one.
		btnnext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// compareIds and studentReportComparedetail have the same length, so bounding the
				// index by compareIds keeps it a valid index into the records. With three ids the
				// index steps 0, 1, 2, and a further press shows the last-data toast.
				if (compareIds != null && compareIds.length > 0)
					if (compareIndex != compareIds.length - 1) {
						compareIndex++;
						assignValue();
					} else
						Toast.makeText(mainActivity, "this is last data",
								Toast.LENGTH_SHORT).show();
			}
		});

		// The charts are found here, but their touch listeners and data are set later by the
		// response callbacks.
		chart = (ColumnChartView) rootView.findViewById(R.id.chart);
		stackchart = (ColumnChartView) rootView.findViewById(R.id.stackchart);
	}

	/**
	 * Builds the topper chart with one single-value column per position. Column 0 is the student's
	 * percentage labelled You, and column i is chartdata[i - 1]. Both reportAnalysisDetail and
	 * chartdata must be non-null, which every caller checks, and each percentage must be a numeric
	 * string because Float.parseFloat throws NumberFormatException otherwise.
	 */
	private void generateDefaultData() {

		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		axisValues.add(new AxisValue(0).setLabel("You"));
		List<Column> columns = new ArrayList<Column>();
		// The loop runs one more time than chartdata has entries to make room for the You column;
		// two topper entries give three columns at x positions 0, 1 and 2.
		for (int i = 0; i < chartdata.length + 1; i++) {

			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			if (i == 0)
				values.add(new SubcolumnValue(
						Float.parseFloat(reportAnalysisDetail.percentage),
						Color.parseColor("#CD97EB")));
			else {
				// Axis labels are cut to at most four characters, so a name abcdefg shows as abcd.
				// Math.min keeps shorter names whole, so abc stays abc instead of making substring
				// throw.
				String str = chartdata[i - 1].name.substring(0,
						Math.min(chartdata[i - 1].name.length(), 4));
				axisValues.add(new AxisValue(i).setLabel(str));
				// Every column, the student's included, uses the same colour, so only the axis
				// label tells the bars apart.
				values.add(new SubcolumnValue(
						Float.parseFloat(chartdata[i - 1].percentage),
						Color.parseColor("#CD97EB")));
			}
			Column column = new Column(values);
			column.setHasLabels(hasLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForSelected);
			columns.add(column);
		}

		data = new ColumnChartData(columns);
		if (hasAxes) {
			Axis axisX = new Axis();
			Axis axisY = new Axis();
			if (hasAxesNames) {
			}
			// The bottom axis is built from the label list so each x position shows its name; the
			// left axis uses the library's default scale.
			data.setAxisXBottom(new Axis(axisValues).setHasLines(true));
			data.setAxisYLeft(axisY);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}
		// Setting new data replaces whatever the chart showed before, so a repeated render redraws
		// the chart instead of adding to it.
		chart.setColumnChartData(data);
	}

	/**
	 * Generates columns with stacked subcolumns.
	 */
	private void generateStackedData() {

		// Each subject column gets exactly two subcolumns: the net mark first, then the topper's
		// mark.
		int numSubcolumns = 2;

		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<Column> columns = new ArrayList<Column>();
		// One column per subject at x position i, labelled with the full subject name; unlike the
		// topper chart, the name is not shortened.
		for (int i = 0; i < timetakeninsubjectDetails.length; i++) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			axisValues.add(new AxisValue(i)
					.setLabel(timetakeninsubjectDetails[i].name));
			for (int j = 0; j < numSubcolumns; ++j) {
				if (j == 0) {
					// The net value is the right mark minus the wrong mark. For example, right 40
					// and wrong 8 give 32, and right 4 and wrong 10 give -6. All three fields must
					// parse as floats.
					float value = Float
							.parseFloat(timetakeninsubjectDetails[i].rightmark)
							- Float.parseFloat(timetakeninsubjectDetails[i].wrongmark);
					values.add(new SubcolumnValue(value, Color
							.parseColor("#FF4A43")));
				} else
					values.add(new SubcolumnValue(
							Float.parseFloat(timetakeninsubjectDetails[i].toppermarks),
							Color.parseColor("#A2D200")));
			}

			Column column = new Column(values);
			column.setHasLabels(hasLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForSelected);
			columns.add(column);
		}
		stackchartdata = new ColumnChartData(columns);
		// stack the subcolumns of each column into one bar
		stackchartdata.setStacked(true);

		if (hasAxes) {
			Axis axisX = new Axis();
			Axis axisY = new Axis();
			if (hasAxesNames) {
			}
			stackchartdata.setAxisXBottom(new Axis(axisValues).setHasLines(true));
			stackchartdata.setAxisYLeft(axisY);
		} else {
			stackchartdata.setAxisXBottom(null);
			stackchartdata.setAxisYLeft(null);
		}

		// The chart is drawn straight from the time-taken callback, without waiting for the other
		// requests.
		stackchart.setColumnChartData(stackchartdata);

	}

	/**
	 * Math.random gives a value in [0, 1), and rounding it yields index 0 below 0.5 and index 1
	 * from 0.5 up. So 0.3 returns -1 and 0.7 returns 1.
	 */
	private int getSign() {
		int[] sign = new int[] { -1, 1 };
		return sign[Math.round((float) Math.random())];
	}

	/**
	 * The cast requires the host to be MainActivity; any other Activity throws ClassCastException
	 * here.
	 */
	@Override
	public void onAttach(Activity activity) {
		mainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The root view is made focusable and given focus so its key listener receives the back key
	 * while the fragment is showing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on key-up means one back press triggers the handler once, not once
				// on press and again on release.
				if (event.getAction() == KeyEvent.ACTION_UP) {

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Returning true consumes the back key, so the activity's default back
						// handling does not also run after the fragment has been removed.
						mainActivity.hideNavigation();
						mainActivity.removeCurrentFragment();
						mainActivity.shownavication = false;
						return true;
					}
				}
				// Any other key, or the key-down half of a back press, is passed on unhandled.
				return false;
			}
		});
	}

	/**
	 * Requests the student's own analysis for Global.testid as form-encoded POST parameters and
	 * stores it in reportAnalysisDetail.
	 */
	@SuppressWarnings("deprecation")
	public void getTestAnalyses() {

		// Post params to be sent to the server
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.TEST_ANALYSES_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				// The parsed result is stored first, so even when this is the last request to
				// finish, the render below already sees it.
				reportAnalysisDetail = JSONUtils.getTestAnalyses(response);
				// With processid at 3, the other three requests have already completed, so this
				// one renders. Otherwise it only counts itself: as the second to finish it moves
				// the count from 1 to 2.
				if (processid == 3) {

					if (progressbar != null)
						progressbar.dismiss();

					if (reportAnalysisDetail != null) {

						assignValue();
						if (chartdata != null && chartdata.length > 0) {
							chart.setOnValueTouchListener(new ValueTouchListener());

							generateDefaultData();
						}
					}
					// The counter goes back to 0, so the next set of four requests, sent each time
					// onCreateView runs, counts from zero.
					processid = 0;
				} else
					processid++;

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request still counts as a completion, so one error does not keep the
				// dialog up; the render then uses whatever the other responses stored.
				if (processid == 3) {

					if (progressbar != null)
						progressbar.dismiss();

					if (reportAnalysisDetail != null) {

						assignValue();
						if (chartdata != null && chartdata.length > 0) {
							chart.setOnValueTouchListener(new ValueTouchListener());

							generateDefaultData();
						}
					}
					processid = 0;
				} else
					processid++;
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
		// Any cache entry keyed by this URL is dropped before queuing, so the answer comes from
		// the server rather than from an earlier stored response.
		AppController.getInstance().getRequestQueue().getCache()
				.remove(Constant.TEST_ANALYSES_URL);
		AppController.getInstance().addToRequestQueue(sr);
	}

	/**
	 * Requests per-subject marks for the stacked chart, using the same testid and studentid
	 * parameters.
	 */
	@SuppressWarnings("deprecation")
	public void getTimeTakenInSubject() {

		// Post params to be sent to the server
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.TIME_TAKEN_IN_SUBJECT_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						timetakeninsubjectDetails = JSONUtils
								.getTimeTakenInSubject(response);
						// The stacked chart depends only on this response, so it is drawn here
						// straight away when rows exist. The shared counter below still applies to
						// the text views and topper chart.
						if (timetakeninsubjectDetails != null
								&& timetakeninsubjectDetails.length > 0) {
						stackchart.setOnValueTouchListener(new ValueTouchListener());

							generateStackedData();
						}
						if (processid == 3) {

							if (progressbar != null)
								progressbar.dismiss();

							if (reportAnalysisDetail != null) {

								assignValue();
								if (chartdata != null && chartdata.length > 0) {
									chart.setOnValueTouchListener(new ValueTouchListener());

									generateDefaultData();
								}
							}
							processid = 0;
						} else
							processid++;

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (processid == 3) {

					if (progressbar != null)
						progressbar.dismiss();

					if (reportAnalysisDetail != null) {

						assignValue();
						if (chartdata != null && chartdata.length > 0) {
							chart.setOnValueTouchListener(new ValueTouchListener());

							generateDefaultData();
						}
					}
					processid = 0;
				} else
					processid++;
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
		AppController.getInstance().getRequestQueue().getCache()
				.remove(Constant.TIME_TAKEN_IN_SUBJECT_URL);
		AppController.getInstance().addToRequestQueue(sr);
	}

	/**
	 * Requests the list of other students' reports for the test, sending fixed startid 0 and
	 * isnext 1 along with the student and test ids.
	 */
	@SuppressWarnings("deprecation")
	public void getStudentCompareReport() {

		// Post params to be sent to the server
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.REPORT_COMPARE_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				studentReportComparedetail = JSONUtils
						.getStudentCompareReport(response);

				// An empty or missing result leaves compareIds null, so the other column stays
				// blank and both paging buttons do nothing.
				if (studentReportComparedetail != null
						&& studentReportComparedetail.length > 0) {
					// compareIds has one entry per compare record, in the same order. It bounds
					// the next/previous paging over studentReportComparedetail through
					// compareIndex.
					compareIds = new String[studentReportComparedetail.length];
					for (int i = 0; i < studentReportComparedetail.length; i++) {
						compareIds[i] = studentReportComparedetail[i].id;

					}

					// firstCompareID is taken only from a non-empty first id.
					if (compareIds[0] != null && !compareIds[0].equals(""))
						firstCompareID = studentReportComparedetail[0].id;
				}
				if (processid == 3) {

					if (progressbar != null)
						progressbar.dismiss();

					if (reportAnalysisDetail != null) {

						assignValue();
						if (chartdata != null && chartdata.length > 0) {
							chart.setOnValueTouchListener(new ValueTouchListener());

							generateDefaultData();
						}
					}
					processid = 0;
				} else
					processid++;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (processid == 3) {

					if (progressbar != null)
						progressbar.dismiss();

					if (reportAnalysisDetail != null) {

						assignValue();
						if (chartdata != null && chartdata.length > 0) {
							chart.setOnValueTouchListener(new ValueTouchListener());

							generateDefaultData();
						}
					}
					processid = 0;
				} else
					processid++;
			}
		}) {
			// These parameters are fixed, so this request always asks for the same page of compare
			// records.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("startid","0");
				params.put("studentid", Global.profileDetail.id);
				params.put("testid", Global.testid);
				params.put("isnext", "1");
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		AppController.getInstance().getRequestQueue().getCache()
				.remove(Constant.REPORT_COMPARE_URL);
		AppController.getInstance().addToRequestQueue(sr);
	}

	/**
	 * Requests topper percentages for the test and stores them in chartdata, which feeds the
	 * topper chart.
	 */
	@SuppressWarnings("deprecation")
	public void getstudentbytopper() {

		// Post params to be sent to the server
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.COMPARE_TOPPER_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				// The topper chart needs both this data and reportAnalysisDetail, so it is drawn
				// only by whichever request finishes last.
				chartdata = JSONUtils.getstudentbytopper(response);
				if (processid == 3) {

					if (progressbar != null)
						progressbar.dismiss();

					if (reportAnalysisDetail != null) {

						assignValue();
						if (chartdata != null && chartdata.length > 0) {
							chart.setOnValueTouchListener(new ValueTouchListener());

							generateDefaultData();
						}
					}
					processid = 0;
				} else
					processid++;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// This error path resets the counter before rendering rather than after; the
				// result is the same because rendering does not read processid.
				if (processid == 3) {

					if (progressbar != null)
						progressbar.dismiss();

					processid = 0;
					if (reportAnalysisDetail != null) {

						assignValue();
						if (chartdata != null && chartdata.length > 0) {
							chart.setOnValueTouchListener(new ValueTouchListener());

							generateDefaultData();
						}
					}
				} else
					processid++;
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
		AppController.getInstance().getRequestQueue().getCache()
				.remove(Constant.COMPARE_TOPPER_URL);
		AppController.getInstance().addToRequestQueue(sr);
	}
	/**
	 * Attached to both charts. Tapping a bar shows its value as a toast: a value of 62.5 appears
	 * as 62.5, and a stacked net of -6 appears as -6.0.
	 */
	private class ValueTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
			Toast.makeText(mainActivity, ""+value.getValue(), Toast.LENGTH_SHORT).show();
		}

		/**
		 * Deselecting a bar does nothing, so the last toast simply fades on its own.
		 */
		@Override
		public void onValueDeselected() {
		}



	}
}
