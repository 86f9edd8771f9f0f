/*
 * Shows the per-question solution review of a finished test. A first POST loads the report rows
 * for the test, student and language. Each navigation step then POSTs again to fetch the current
 * question's text and options, which updateQuestion renders by question type. The report array,
 * the Questionids labels and currentqustionno are the shared state every handler and request
 * reads, so the report must load before any question, bookmark or explanation request can work.
 * Matrix questions need a third request whose choices and answers feed creatematrix, and one
 * progress dialog is shown at the start of each request and hidden in its callbacks.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.QuestionlistAdapter;
import sylarix.chemacademy.json.BookmarkResponse;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.MatrixAnswerDetail;
import sylarix.chemacademy.json.QuestionDataDetail;
import sylarix.chemacademy.json.QuestionExplanationData;
import sylarix.chemacademy.json.RegisterResponse;
import sylarix.chemacademy.json.TestSolutionReportDetail;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;
import sylarix.chemacademy.utils.TouchyWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosted by MainActivity, stored in onAttach; option and marker views are looked up through that
 * activity rather than through rootView.
 */
public class FragmentSolution extends Fragment {
	private MainActivity		mainActivity;
	private View				rootView;
	private LinearLayout		llMain, llGrid;
	private GridView			gridViewQuestionlist;
	private Global				mGlobal;
	private TouchyWebView		wvEssay, wvEssayTxt;
	private TextView			tvStatus, txtViewQuestionSequence;
	private String				oldTitle		= "";
	private LinearLayout		llQuestionList,textviewlayout;
	private LinearLayout		linear_bookmark,linear_backword,linear_forward,linear_review, matrixview;
	/**
	 * Parsed rows of the latest question request; only element 0 is read, for the question text
	 * and its twelve option fields.
	 */
	private QuestionDataDetail[] questionDetails;
	boolean						questionlistopenflag	= false;
	List<QuestionDataDetail>	QUESTION_LIST;
	/**
	 * Sequence labels shown to the user, one slot per report row; a row whose languageid differs
	 * from Global.testlang leaves its slot null. It starts empty so the forward button and the
	 * question grid can run before any report arrives.
	 */
	private String[]			Questionids = new String[0];
	/**
	 * currentqustionno indexes both testSolutionReportDetails and Questionids, and every request
	 * and renderer reads it; Questiontype holds the parsed typeofquestionid of the row being
	 * rendered.
	 */
	private int					currentqustionno = 0,Questiontype;
	/**
	 * Report rows for the whole test, replaced by each report response; the bookmark and
	 * givenanswer strings of a row are rewritten in place by the bookmark calls and the fill-in
	 * renderer.
	 */
	private TestSolutionReportDetail[] testSolutionReportDetails;
	QuestionlistAdapter			questionadapter;
	BookmarkResponse			bookmarkadd;
	MatrixAnswerDetail[]		MAD;
	/**
	 * Number of option slots; it bounds the option view loops and sizes the matrix at totalOption
	 * + 1 rows and columns, header included.
	 */
	int                         totalOption= 12;
	QuestionExplanationData		explanation;
	/**
	 * Shared by every request and created in onCreateView, so no request may start before the view
	 * is built.
	 */
	ProgressDialog				progressbar;
	/**
	 * Non-empty options of the current question in order, or True and False for type 3;
	 * creatematrix reads it for row count and labels, so updateQuestion must have built it first.
	 */
	private ArrayList<String>	arrayList;
	/**
	 * Filled from the matrix response with blank fields skipped, so later entries move up when an
	 * earlier field is blank.
	 */
	private List<String>		answerlist, choicelist;
	RegisterResponse			unbookmarkResponse;
	/**
	 * Copied from the current row before getMatrixData runs, because that request's getParams
	 * sends it.
	 */
	String						matrixid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.solution_correct, container, false);
		mGlobal = new Global();
		// Must follow the inflation, since every lookup in initVariable reads rootView.
		initVariable();
		llMain.setVisibility(View.VISIBLE);
		// The dialog is built on mainActivity, which onAttach has already set at this point.
		progressbar = new ProgressDialog(mainActivity);
		progressbar.setMessage("Getting Data...");
		progressbar.setIndeterminate(false);
		progressbar.setCancelable(false);
		// Starts the load chain: the report response fetches question 0, and that response renders
		// it.
		getSolutionReportList();
		return rootView;
	}

	/**
	 * Binds the views from rootView and wires the click handlers; each handler switches from the
	 * grid back to the question panel, except the question-list button, which does the reverse.
	 */
	private void initVariable() {
		llMain = (LinearLayout) rootView.findViewById(R.id.frg_solution_mainLl);
		llGrid = (LinearLayout) rootView.findViewById(R.id.frg_solution_gridLl);
		wvEssayTxt = (TouchyWebView) rootView.findViewById(R.id.online_test_questionTextWv);
		wvEssay = (TouchyWebView) rootView.findViewById(R.id.online_test_questionEssayWv);
		tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
		txtViewQuestionSequence= (TextView) rootView.findViewById(R.id.txtViewQuestionSequence);
		// Global.AppsFont is read here, so it must be set before this fragment's view is created.
		txtViewQuestionSequence.setTypeface(Global.AppsFont);
		llQuestionList = (LinearLayout) rootView.findViewById(R.id.frg_solutionCorrect_queLsBgLl);
		linear_bookmark = (LinearLayout) rootView.findViewById(R.id.linear_bookmark);
		linear_backword = (LinearLayout) rootView.findViewById(R.id.linear_backword);
		linear_forward = (LinearLayout) rootView.findViewById(R.id.linear_forward);
		linear_review = (LinearLayout) rootView.findViewById(R.id.linear_review);
		matrixview = (LinearLayout) rootView.findViewById(R.id.matrixview);
		textviewlayout= (LinearLayout) rootView.findViewById(R.id.textviewlayout);

		
		gridViewQuestionlist = (GridView) rootView.findViewById(R.id.frg_solution_grid);

		linear_bookmark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llGrid.setVisibility(View.GONE);
				llMain.setVisibility(View.VISIBLE);
				// The toggle acts only when a report is loaded, a test and student are set and the
				// current row has an id. A blank bookmark means none exists yet, so it adds one;
				// otherwise it removes the stored one.
				if(testSolutionReportDetails!=null && testSolutionReportDetails.length > 0)
				{
				if (testSolutionReportDetails != null && Global.testid != null && Global.testid.length() > 0 
				&& !Global.profileDetail.id.equals("") && !testSolutionReportDetails[currentqustionno].id.equals(""))
				{
				if(testSolutionReportDetails[currentqustionno].bookmark.trim().equals(""))
				{
					
					AddToBookmark();
				}
				else
				{
					
					RemoveBookmark();
				}
				
				}
								
				}
			}
		});
		
		linear_backword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llGrid.setVisibility(View.GONE);
				llMain.setVisibility(View.VISIBLE);
				// Steps are ignored while questionlistopenflag is true; at index 0 a toast
				// replaces the step.
				if(questionlistopenflag==false)
				{
				if (currentqustionno != 0) {
					currentqustionno = currentqustionno - 1;
					// Each step refetches the question, and the screen changes only when that
					// response arrives.
					getQuestionData();
				} else {
					Toast.makeText(mainActivity.getApplicationContext(), "this is first Question",Toast.LENGTH_LONG).show();
				}
				}
			}
		});

		linear_forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (questionlistopenflag == false)
				{
					llGrid.setVisibility(View.GONE);
					llMain.setVisibility(View.VISIBLE);
					// The last index comes from Questionids, which has the same length as
					// testSolutionReportDetails once a report has loaded, and none before.
					if (currentqustionno < Questionids.length - 1) {
						currentqustionno = currentqustionno + 1;
						getQuestionData();
					} else {
						Toast.makeText(mainActivity.getApplicationContext(), "this is Last Question",Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		linear_review.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llGrid.setVisibility(View.GONE);
				llMain.setVisibility(View.VISIBLE);
				// The explanation request sends the current row's id, so a loaded report with a
				// non-empty id is required.
				if (testSolutionReportDetails != null && testSolutionReportDetails.length > 0 && !testSolutionReportDetails[currentqustionno].id.equals(""))
				{
					getQuestionExplanation();
				}
				else
				{
					Toast.makeText(mainActivity, "Data not available",Toast.LENGTH_LONG).show();
				}
				
			}
		});

		llQuestionList.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				llGrid.setVisibility(View.VISIBLE);
				llMain.setVisibility(View.GONE);
				// The grid shows Questionids as labels, so a grid position is the same index as
				// the report row it stands for.
				questionadapter = new QuestionlistAdapter(mainActivity, Arrays.asList(Questionids),TypeOfData.solutionQuestionList);
				gridViewQuestionlist.setAdapter(questionadapter);
			}
		});

		gridViewQuestionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is used directly as the report row index.
				currentqustionno = position;
				getQuestionData();
				llGrid.setVisibility(View.GONE);
				llMain.setVisibility(View.VISIBLE);
			}
		});
	}
		
	/**
	 * Renders the current report row together with the fetched question: essay, question text,
	 * bookmark colour, status line, then options laid out by type. Callers in this file pass
	 * currentqustionno, so questionIndex and currentqustionno select the same row. Types 1 and 2
	 * mark options by number, 3 is True/False, 4 is fill-in, and 5 and 6 hand off to the matrix
	 * request.
	 */
	protected void updateQuestion(int questionIndex) {		
		wvEssay.setVisibility(View.GONE);
		// The essay view stays hidden unless the row carries essay text.
		if (!testSolutionReportDetails[currentqustionno].essay.equals("")) {
			mGlobal.loadSolutionWebData(wvEssay, testSolutionReportDetails[currentqustionno].essay);
			wvEssay.setVisibility(View.VISIBLE);
		}
		mGlobal.loadSolutionWebData(wvEssayTxt, questionDetails[0].question);
		if(testSolutionReportDetails != null)
		{
		// A non-empty bookmark holds a stored bookmark id, shown with the pressed colour.
		if(!testSolutionReportDetails[currentqustionno].bookmark.equals(""))
		{
			linear_bookmark.setBackgroundColor(mainActivity.getResources().getColor(R.color.buttonclick));
			
		}
		else
		{
			linear_bookmark.setBackgroundColor(mainActivity.getResources().getColor(R.color.PackageBg));
		}
		}
		// Both this value and Questiontype come from typeofquestionid, trimmed of any padding.
		int typeofquestion = Integer.parseInt(testSolutionReportDetails[currentqustionno].typeofquestionid.trim());
		// Shows the row's sequence label over the count of report rows, for example "Que.No
		// :3/20".
		txtViewQuestionSequence.setText("Que.No :" +Questionids[questionIndex] + "/" + Questionids.length);
		Questiontype = Integer.parseInt((testSolutionReportDetails[questionIndex].typeofquestionid).trim());
		
		// isattempt is checked first, so an unattempted row reads Unattempted whatever istrue
		// holds; otherwise istrue "0" means Incorrect and any other value Correct.
		if (testSolutionReportDetails[currentqustionno].isattempt.equals("0")) {
			tvStatus.setText("Unattempted");
		} else if (testSolutionReportDetails[currentqustionno].istrue.equals("0")) {
			tvStatus.setText("Incorrect");
		} else {
			tvStatus.setText("Correct");
		}
		arrayList = new ArrayList<String>();		
		
		// Options 1 to 12 are copied in order with blanks dropped, so a question with options 1, 2
		// and 4 filled gets a three-item list and option 4 is shown numbered 3.
		if (Questiontype != 3) {
			StringBuffer sb[] = new StringBuffer[totalOption];
			sb[0] = new StringBuffer(QUESTION_LIST.get(0).option1);
			sb[1] = new StringBuffer(QUESTION_LIST.get(0).option2);
			sb[2] = new StringBuffer(QUESTION_LIST.get(0).option3);
			sb[3] = new StringBuffer(QUESTION_LIST.get(0).option4);
			sb[4] = new StringBuffer(QUESTION_LIST.get(0).option5);
			sb[5] = new StringBuffer(QUESTION_LIST.get(0).option6);
			sb[6] = new StringBuffer(QUESTION_LIST.get(0).option7);
			sb[7] = new StringBuffer(QUESTION_LIST.get(0).option8);
			sb[8] = new StringBuffer(QUESTION_LIST.get(0).option9);
			sb[9] = new StringBuffer(QUESTION_LIST.get(0).option10);
			sb[10] = new StringBuffer(QUESTION_LIST.get(0).option11);
			sb[11] = new StringBuffer(QUESTION_LIST.get(0).option12);
			if (!sb[0].toString().equals("")) {
				arrayList.add(sb[0].toString());
			}
			if (!sb[1].toString().equals("")) {
				arrayList.add(sb[1].toString());
			}
			if (!sb[2].toString().equals("")) {
				arrayList.add(sb[2].toString());
			}
			if (!sb[3].toString().equals("")) {
				arrayList.add(sb[3].toString());
			}
			if (!sb[4].toString().equals("")) {
				arrayList.add(sb[4].toString());
			}
			if (!sb[5].toString().equals("")) {
				arrayList.add(sb[5].toString());
			}
			if (!sb[6].toString().equals("")) {
				arrayList.add(sb[6].toString());
			}
			if (!sb[7].toString().equals("")) {
				arrayList.add(sb[7].toString());
			}
			if (!sb[8].toString().equals("")) {
				arrayList.add(sb[8].toString());
			}
			if (!sb[9].toString().equals("")) {
				arrayList.add(sb[9].toString());
			}
			if (!sb[10].toString().equals("")) {
				arrayList.add(sb[10].toString());
			}
			if (!sb[11].toString().equals("")) {
				arrayList.add(sb[11].toString());
			}
			
		}
		// Both option panels start hidden, and only the current type's panel is shown again below.
		matrixview.setVisibility(View.GONE);
		textviewlayout.setVisibility(View.GONE);

		switch (typeofquestion)
		{
		case 1:
		case 2:
			textviewlayout.setVisibility(View.VISIBLE);
			// Answers are comma-separated option numbers. For example, answer "2,4" with
			// givenanswer "3" on a wrong row colours options 2 and 4 green and puts the wrong
			// marker on option 3.
			String rightanswer[] = testSolutionReportDetails[currentqustionno].answer.split(",");
			String givenanswer[] = testSolutionReportDetails[currentqustionno].givenanswer.split(",");
			for (int i = 0; i < totalOption; i++) {

				int Position = i + 1;
				// Views are found by the generated names tvOption1 to tvOption12 and
				// imageincorrect1 to imageincorrect12 through the activity, so they must be in the
				// activity's view tree; all twelve are reset before the filled ones are shown.
				int resourceID = mainActivity.getResources().getIdentifier("tvOption" + (i + 1), "id",mainActivity.getPackageName());
				int resourceimageID = mainActivity.getResources().getIdentifier("imageincorrect" + Position, "id", mainActivity.getPackageName());
				ImageView iv = (ImageView) mainActivity.findViewById(resourceimageID);

				iv.setVisibility(View.GONE);
				TouchyWebView tt = ((TouchyWebView) mainActivity.findViewById(resourceID));
				tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
				tt.setVisibility(View.GONE);
				if (i < arrayList.size() && !(arrayList.get(i).trim().equals(""))) {
				
					// The wrong marker appears only when the row is not marked correct and the
					// user chose this option number.
					if (!testSolutionReportDetails[currentqustionno].istrue.equals("1") && Arrays.asList(givenanswer).contains(Position + ""))
					{
						iv.setVisibility(View.VISIBLE);
					}

					mGlobal.loadSolutionWebData(tt, Position + ". " + arrayList.get(i));
					tt.setVisibility(View.VISIBLE);

					if (Arrays.asList(rightanswer).contains(Position + "")) {
						tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.green));
					} else {
						tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
					}

				}

			}
			break;
		case 3:
			textviewlayout.setVisibility(View.VISIBLE);
			// Options were skipped above for type 3, so the list becomes exactly True at position
			// 1 and False at position 2.
			arrayList.add("True");
			arrayList.add("False");

			String trueanswer[] = testSolutionReportDetails[currentqustionno].answer.split(",");
			String givenans = testSolutionReportDetails[currentqustionno].givenanswer;
			for (int i = 0; i < totalOption; i++) {

				int Position = i + 1;
				int resourceID = mainActivity.getResources().getIdentifier("tvOption" + (i + 1), "id",mainActivity.getPackageName());
				int resourceimageID = mainActivity.getResources().getIdentifier("imageincorrect" + Position, "id", mainActivity.getPackageName());
				ImageView iv = (ImageView) mainActivity.findViewById(resourceimageID);
				iv.setVisibility(View.GONE);
				TouchyWebView tt = ((TouchyWebView) mainActivity.findViewById(resourceID));
				tt.setVisibility(View.GONE);
				if (i < arrayList.size() && !(arrayList.get(i).trim().equals(""))) {
				
					// The given answer is stored as text and compared without case, while the
					// correct answer is stored as a position number.
					if (!testSolutionReportDetails[currentqustionno].istrue.equals("1") && givenans.toLowerCase().equals((arrayList.get(i).toLowerCase()))) {
						iv.setVisibility(View.VISIBLE);
					}
					mGlobal.loadSolutionWebData(tt, Position + ". " + arrayList.get(i));
					tt.setVisibility(View.VISIBLE);
					if (Arrays.asList(trueanswer).contains(Position + "")) {
						tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.green));
					} else {
						tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
					}
				}
			}
			break;
		case 4:
			textviewlayout.setVisibility(View.VISIBLE);
			// A blank given answer becomes twelve " ," entries, so the split yields twelve " "
			// items (and a last empty one) and givenfillanswer[i] exists for every option index.
			if(testSolutionReportDetails[currentqustionno].givenanswer.trim().length()==0)
			{
				String newdata="";
				for (int i = 0; i < totalOption; i++) {
					
					newdata=newdata+" ,";
				}
				testSolutionReportDetails[currentqustionno].givenanswer=newdata;
			}
			else
			{
				// Every separator is rewritten to " ,", so an empty slot between commas becomes a
				// " " item. For example, "a,,b" becomes "a , ,b" and splits to ["a ", " ", "b"],
				// keeping positions aligned with options; the split keeps a trailing empty slot.
				testSolutionReportDetails[currentqustionno].givenanswer=testSolutionReportDetails[currentqustionno].givenanswer.replace(" ,", ",").replace(",", " ,");
			}
			String givenfillanswer[] = testSolutionReportDetails[currentqustionno].givenanswer.split(",", -1);		
			
			for (int i = 0; i < totalOption; i++) {

				int Position = i + 1;
				int resourceID = mainActivity.getResources().getIdentifier("tvOption" + (i + 1), "id",mainActivity.getPackageName());
				int resourceimageID = mainActivity.getResources().getIdentifier("imageincorrect" + Position, "id", mainActivity.getPackageName());
				ImageView iv = (ImageView) mainActivity.findViewById(resourceimageID);

				iv.setVisibility(View.GONE);
				TouchyWebView tt = ((TouchyWebView) mainActivity.findViewById(resourceID));
				tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
				tt.setVisibility(View.GONE);
				if (i < arrayList.size() && !(arrayList.get(i).trim().equals(""))) {

					
					// The marker test checks the given entries for the option number, while the
					// line below shows the given text at the same index.
					if (!testSolutionReportDetails[currentqustionno].istrue.equals("1")&& Arrays.asList(givenfillanswer).contains(Position + ""))
					{
						iv.setVisibility(View.VISIBLE);
					}

					// Each line pairs the expected text with the given text at the same index.
					mGlobal.loadSolutionWebData(tt,Position + ". "+"Right : " + arrayList.get(i).toString().trim()+"Your : " +givenfillanswer[i]);
					tt.setVisibility(View.VISIBLE);

				}

			}

			break;
		case 5:
		case 6:
			// Matrix rendering waits for the matrix request; a row without matrixanswerid shows no
			// options.
			matrixid=testSolutionReportDetails[currentqustionno].matrixanswerid;
			if(matrixid!=null && !matrixid.equals("")) {
				getMatrixData();
			}
			break;
		}
	}

	/**
	 * Builds a grid of inflated rows: one header row plus one per option, each with a header cell
	 * plus one per choice. Cell (i, j) turns green when row i's answer lists j, and carries the
	 * wrong icon when the user gave "i-j" on a row not marked correct. Rows past arrayList and
	 * columns past choicelist are hidden, and the question text is then reloaded with lettered
	 * option and choice lists appended.
	 */
	public void creatematrix() {
		// The container is reused across questions, so rows from an earlier matrix are cleared
		// first.
		matrixview.removeAllViews();
		matrixview.setVisibility(View.VISIBLE);

		LinearLayout[] layout = new LinearLayout[totalOption + 1];

		// Given matrix answers are matched as comma-separated row-column pairs such as "1-2,3-4".
		String[] givenanswer = testSolutionReportDetails[currentqustionno].givenanswer.split(",");

		for (int i = 0; i < totalOption + 1; i++) {
			final int iposition = i;
			LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout[i] = (TableRow) inflater.inflate(R.layout.solution_matrix_row_item, null);
			String[] answer = null;
			// Row 0 is the header row, so options fill rows 1 to arrayList.size().
			if (i < arrayList.size() + 1) {
				
				if (i != 0 && i <= answerlist.size()) {
					// answerlist entry i-1 is the comma-separated list of correct column numbers
					// for row i; rows past the answers (an option with no match) get none.
					answer = answerlist.get(i - 1).split(",");
				}
				for (int j = 0; j < totalOption + 1; j++) {
					final int jposition = j;

					final int resourceTvID = mainActivity.getResources().getIdentifier("tv" + (j + 1), "id", mainActivity.getPackageName());
					TextView t = ((TextView) layout[i].findViewById(resourceTvID));
					t.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
					// Column 0 holds the row headers, so choices fill columns 1 to
					// choicelist.size().
					if (j < choicelist.size() + 1) {
						
						if (iposition != 0 && jposition != 0) {
							if (choicelist.get(jposition - 1).contains("<img")) {

							}

							if (!testSolutionReportDetails[currentqustionno].istrue.equals("1")&& Arrays.asList(givenanswer).contains(iposition + "-" + jposition)) {
								t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
							}
							if(answer!=null)
							{
								
								if (Arrays.asList(answer).contains(jposition + ""))
								{
									t.setBackgroundColor(mainActivity.getResources().getColor(R.color.green));								
								}
								else
								{
									t.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));
								}
							}						

						} else {
							// This branch is reached only when one index is 0, so equal indexes
							// mean the blank corner cell.
							if (iposition == jposition) {

								t.setText("");
								t.setBackgroundColor(mainActivity.getResources().getColor(R.color.PackageBg));
							}

							else if (iposition == 0 && jposition != 0) {
								// column headers are lettered from 'P'
								int allfa2 = jposition + 79;
								// Column 11 gives 90, 'Z'; column 12 would give 91, one past 'Z',
								// so it is labelled AA instead.
								if (allfa2 == 91) {
									t.setText("AA");
								} else {

									t.setText(Character.toString((char) allfa2));
								}
							} else if (jposition == 0 && iposition != 0) {

								// row headers are lettered from 'A'
								int allfa1 = iposition + 64;
								// Both branches set the same letter, so options containing an
								// image are labelled like any other.
								if (arrayList.get(i - 1).contains("<img")) {

									t.setText(Character.toString((char) allfa1));

								} else {

									t.setText(Character.toString((char) allfa1));
								}

							}
						}

					} else {

						t.setVisibility(View.GONE);

					}
				}
			}

			else {

				layout[i].setVisibility(View.GONE);
			}
			matrixview.addView(layout[i]);
		}
		String listString = "";

		// The choice legend uses the header letters: index 0 gives 80, 'P', matching column 1.
		for (int a = 0; a < choicelist.size(); a++) {
			final String s = choicelist.get(a).toString();
			int allfa = a + 80;
			listString += Character.toString((char) allfa) + ":" + s;
		}

		String listStringChoise = "";
		for (int b = 0; b < arrayList.size(); b++) {

			final String s = arrayList.get(b).toString();
			// The option legend starts at 65, 'A', matching row 1's header.
			int allfa = b + 65;
			listStringChoise += Character.toString((char) allfa)+ "." + s;
			
		}

		// Reloads the question view so both legends follow the question text.
		mGlobal.loadSolutionWebData(wvEssayTxt, questionDetails[0].question+ "Options:" + "<br>" + listStringChoise + "Choices: <br>" + listString);

	}

	public void openQuestionExplanation(){

		// A parsed explanation without solution text gets the same toast as a missing response.
		if (explanation.solution != null)
		{
			final Dialog dialog = new Dialog(mainActivity);
			dialog.setContentView(R.layout.question_explanation);
			dialog.setTitle("Question Explanation");
			TouchyWebView text = (TouchyWebView) dialog.findViewById(R.id.tvexplanation);
			mGlobal.loadSolutionWebData(text, explanation.solution);
			dialog.show();
		}
		else
		{
			Toast.makeText(mainActivity, "Explanation not available", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before any view is built; every toast, dialog, resource lookup and option view
		// lookup uses this reference.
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

		// The root view must hold focus to receive key events, so it is made focusable in touch
		// mode and focused on each resume.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on key-up runs the removal once per press, and returning true stops
				// the default back handling.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

					mainActivity.hideNavigation();	
					mainActivity.removeCurrentFragment();
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * POSTs the current row's question id and the test language, and renders only when the parse
	 * yields at least one question; an empty or failed response leaves the views as they were and
	 * just hides the dialog.
	 */
	public void getQuestionData() {
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST, Constant.REPORT_SOLUTION_QUESTION_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						questionDetails = JSONUtils.getQuestionData(response);
						if (questionDetails != null && questionDetails.length > 0) {
							QUESTION_LIST = Arrays.asList(questionDetails);
							updateQuestion(currentqustionno);
						}
						if (progressbar != null)
							progressbar.hide();						
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressbar != null)
					progressbar.hide();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("languageid", Global.testlang);
				// Read when the request body is built, so it is the index current at that moment.
				params.put("questionid", testSolutionReportDetails[currentqustionno].id);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		// Drops any cache entry kept under this URL before the request is queued; every request
		// method here does the same for its own URL.
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.REPORT_SOLUTION_QUESTION_URL);
		AppController.getInstance().addToRequestQueue(sr);
	}

	/**
	 * POSTs the test, student and language ids, rebuilds Questionids from a non-empty report and,
	 * if row 0 has a label, resets to the first question and fetches it.
	 */
	public void getSolutionReportList() {
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST, Constant.REPORT_SOLUTION_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						testSolutionReportDetails = JSONUtils.getSolutionReport(response);
						if (testSolutionReportDetails != null && testSolutionReportDetails.length > 0) {

							Questionids = new String[testSolutionReportDetails.length];
							for (int i = 0; i < testSolutionReportDetails.length; i++) {
								Log.d("TAG", "Response=>" + testSolutionReportDetails[i].languageid);
								// Rows in another language keep a null label in Questionids.
								if (testSolutionReportDetails[i].languageid.equals(Global.testlang)) {
									Questionids[i] = testSolutionReportDetails[i].sequenceno;

								}
							}
							// Only row 0 is checked; without a label there, the report stays
							// loaded but no question is fetched.
							if (Questionids[0] != null && !Questionids[0].equals("")) {
								currentqustionno = 0;
								getQuestionData();
							}
						}
						if (progressbar != null)
							progressbar.hide();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressbar != null)
					progressbar.hide();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("testid", Global.testid);
				params.put("studentid", Global.profileDetail.id);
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
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.REPORT_SOLUTION_URL);
		AppController.getInstance().addToRequestQueue(sr);
	}

	/**
	 * Fetches the explanation for the current row; within this file the dialog opens only from
	 * this success callback.
	 */
	public void getQuestionExplanation() {
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST, Constant.QUESTION_EXPLANATION_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						explanation = JSONUtils.getQuestionExplanation(response);
						if ((explanation != null) && (!explanation.equals(""))) {
							openQuestionExplanation();

						}
						else
						{
							Toast.makeText(mainActivity, "Explanation not available", Toast.LENGTH_LONG).show();
						}
						if (progressbar != null)
							progressbar.hide();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressbar != null)
					progressbar.hide();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("questionid", testSolutionReportDetails[currentqustionno].id);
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
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.QUESTION_EXPLANATION_URL);
		AppController.getInstance().addToRequestQueue(sr);
	}
	/**
	 * POSTs matrixid and the language, collects choices 1 to 12 and answers 1 to 12 from the first
	 * parsed row with blanks skipped, then draws the matrix. creatematrix also reads arrayList,
	 * which updateQuestion built before starting this request.
	 */
	public void getMatrixData(){
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST, Constant.QUESTION_MATRIX_DATA_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MAD = JSONUtils.getMatrixData(response);
						if(MAD!=null && MAD.length>0)
						{
							choicelist = new ArrayList<String>();

							if (!MAD[0].choice1.equals("")) {
								choicelist.add(MAD[0].choice1);
							}
							if (!MAD[0].choice2.equals("")) {
								choicelist.add(MAD[0].choice2);
							}
							if (!MAD[0].choice3.equals("")) {
								choicelist.add(MAD[0].choice3);
							}
							if (!MAD[0].choice4.equals("")) {
								choicelist.add(MAD[0].choice4);
							}
							if (!MAD[0].choice5.equals("")) {
								choicelist.add(MAD[0].choice5);
							}
							if (!MAD[0].choice6.equals("")) {
								choicelist.add(MAD[0].choice6);
							}
							if (!MAD[0].choice7.equals("")) {
								choicelist.add(MAD[0].choice7);
							}
							if (!MAD[0].choice8.equals("")) {
								choicelist.add(MAD[0].choice8);
							}
							if (!MAD[0].choice9.equals("")) {
								choicelist.add(MAD[0].choice9);
							}
							if (!MAD[0].choice10.equals("")) {
								choicelist.add(MAD[0].choice10);
							}
							if (!MAD[0].choice11.equals("")) {
								choicelist.add(MAD[0].choice11);
							}
							if (!MAD[0].choice12.equals("")) {
								choicelist.add(MAD[0].choice12);
							}
							// Entry k serves matrix row k + 1, which matches answer field k + 1
							// only while no earlier answer field is blank.
							answerlist = new ArrayList<String>();
							if (!MAD[0].answer1.equals("")) {
								answerlist.add(MAD[0].answer1);
							}
							if (!MAD[0].answer2.equals("")) {
								answerlist.add(MAD[0].answer2);
							}
							if (!MAD[0].answer3.equals("")) {
								answerlist.add(MAD[0].answer3);
							}
							if (!MAD[0].answer4.equals("")) {
								answerlist.add(MAD[0].answer4);
							}
							if (!MAD[0].answer5.equals("")) {
								answerlist.add(MAD[0].answer5);
							}
							if (!MAD[0].answer6.equals("")) {
								answerlist.add(MAD[0].answer6);
							}
							if (!MAD[0].answer7.equals("")) {
								answerlist.add(MAD[0].answer7);
							}
							if (!MAD[0].answer8.equals("")) {
								answerlist.add(MAD[0].answer8);
							}
							if (!MAD[0].answer9.equals("")) {
								answerlist.add(MAD[0].answer9);
							}
							if (!MAD[0].answer10.equals("")) {
								answerlist.add(MAD[0].answer10);
							}
							if (!MAD[0].answer11.equals("")) {
								answerlist.add(MAD[0].answer11);
							}
							if (!MAD[0].answer12.equals("")) {
								answerlist.add(MAD[0].answer12);
							}
							creatematrix();
						}
						if (progressbar != null) {
							progressbar.hide();
						}
					}		

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressbar != null)
					progressbar.hide();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("matrixanswerid", matrixid);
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
		
						AppController.getInstance().getRequestQueue().getCache().remove(Constant.QUESTION_MATRIX_DATA_URL);
						AppController.getInstance().addToRequestQueue(sr);

	}
	/**
	 * POSTs the question, student and test ids. On a result of success in any letter case, the
	 * returned id becomes the row's bookmark, which sends the next toggle click to RemoveBookmark;
	 * any other result text is shown as it came.
	 */
	public void AddToBookmark() {
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST, Constant.ADD_TO_BOOKMARK,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						bookmarkadd = JSONUtils.bookmarkQuestion(response);
						if (bookmarkadd != null) {
							if (bookmarkadd.result != null) {
								if (bookmarkadd.result.toLowerCase().equals("success")) {		
										// The id is stored on the row at currentqustionno as it
										// stands when the response arrives.
										testSolutionReportDetails[currentqustionno].bookmark=bookmarkadd.id;
										Toast.makeText(mainActivity,"Bookmark", Toast.LENGTH_LONG).show();		
										linear_bookmark.setBackgroundColor(mainActivity.getResources().getColor(R.color.buttonclick));

								}

								else

								{
									Toast.makeText(mainActivity, bookmarkadd.result,Toast.LENGTH_LONG).show();

								}

							}
						}
						if (progressbar != null)
							progressbar.hide();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressbar != null)
					progressbar.hide();
			}

		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("questionid", testSolutionReportDetails[currentqustionno].id);
				params.put("studentid", Global.profileDetail.id);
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
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.ADD_TO_BOOKMARK);
		AppController.getInstance().addToRequestQueueSpecial(sr);

	}
	
	/**
	 * Sends the stored bookmark id trimmed; on success the field is set to an empty string, so the
	 * next toggle adds again and the button goes back to the unbookmarked colour.
	 */
	public void RemoveBookmark() {
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST, Constant.REMOVE_BOOKMARK,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						unbookmarkResponse = JSONUtils.unBookmarkQuestion(response);
						if (unbookmarkResponse != null) {
							if (unbookmarkResponse.result != null) {
								if (unbookmarkResponse.result.toLowerCase().equals("success")) {	
									Toast.makeText(mainActivity,"Unbookmark", Toast.LENGTH_LONG).show();

									testSolutionReportDetails[currentqustionno].bookmark="";
									linear_bookmark.setBackgroundColor(mainActivity.getResources().getColor(R.color.PackageBg));
									
								}

								else

								{
									Toast.makeText(mainActivity, unbookmarkResponse.result,Toast.LENGTH_LONG).show();

								}

							}
						}
						if (progressbar != null)
							progressbar.hide();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressbar != null)
					progressbar.hide();
			}

		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				// The trim matches the toggle's trimmed blank test, so padding around the stored
				// id is not sent.
				params.put("bookmarkid", testSolutionReportDetails[currentqustionno].bookmark.trim());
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
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.REMOVE_BOOKMARK);
		AppController.getInstance().addToRequestQueueSpecial(sr);
	}

}
