/*
 * Shows a student's bookmarked questions one at a time, with the right answers, the student's
 * answers and the attempt status, and lets them move between bookmarks, open an explanation or
 * remove a bookmark. The chain starts in onCreateView. LanguegeList fills the language spinner.
 * Picking a language that has bookmarks calls getBookMarkList, which fills bookmarkQuestions and
 * Questionids and then calls getQuestionData for index 0. Its response sets questionDetails and
 * QUESTION_LIST before updateQuestion draws the question by type; matrix types go on through
 * getMatrixData to creatematrix. currentqustionno and sTestLanguageID are shared by every request,
 * and each request shows the shared progress dialog and hides it on response or error.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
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
import sylarix.chemacademy.adapter.SpinAdapter;
import sylarix.chemacademy.json.BookMarkQuestion;
import sylarix.chemacademy.json.BookmarkLanguagesDetail;
import sylarix.chemacademy.json.BookmarkResponse;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.MatrixAnswerDetail;
import sylarix.chemacademy.json.QuestionDataDetail;
import sylarix.chemacademy.json.QuestionExplanationData;
import sylarix.chemacademy.json.RegisterResponse;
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
 * The host must be a MainActivity, because onAttach casts to it and later code uses it for the
 * title, dialogs, toasts and view lookups.
 */
public class BookMarkDetailFragment extends Fragment{

	private View rootView;
	private Global mGlobal;
	private TouchyWebView vWtextQuestion;
	private TouchyWebView vWtextEssay;

	/**
	 * Holds the host's title as it was at attach time, so onDetach can put it back after
	 * onCreateView sets "Bookmarks".
	 */
	private String oldTitle = "";
	/**
	 * While this is true, the back and forward buttons do nothing.
	 */
	boolean questionlistopenflag = false;
	private TextView txtViewQuestionSequence,tvtestname;
	/**
	 * Has one slot per loaded bookmark. Its length is the total shown in the "Que.No" label and
	 * the bound for the forward button. While it is still empty, forward compares 0 < -1 and shows
	 * the last-question toast.
	 */
	private String[] Questionids = new String[0];
	/**
	 * Index of the shown bookmark, used in both bookmarkQuestions and Questionids. getBookMarkList
	 * resets it to 0 each time a list loads.
	 */
	private int currentqustionno=0;
	private LinearLayout linear_backword, linear_forward,linear_bookmark,
			linear_review;
	/**
	 * Holds the current question's non-empty options in their stored order, or "True" and "False"
	 * for type 3. For matrix questions, creatematrix uses its size as the row count and its order
	 * for the letters A, B, C and so on.
	 */
	private ArrayList<String> arrayList;
	private MainActivity mainActivity;
	private Spinner spinnerLanguage;
	private SpinAdapter spinnerArrayAdapter;
	private BookmarkLanguagesDetail[] languageDateils;
	/**
	 * Filled from each getQuestionData response; only element 0 is read, for the question text and
	 * the options.
	 */
	private QuestionDataDetail[] questionDetails;
	List<QuestionDataDetail> QUESTION_LIST;
	List<QuestionDataDetail> All_QUESTION_LIST;
	/**
	 * Type code of the shown bookmark, used to choose the status wording and whether options are
	 * read.
	 */
	private int Questiontype;
	private TextView tvStatus;
	TableLayout matrixview;
	/**
	 * Parsed matrix response; only element 0 is read, for its twelve choice and twelve answer
	 * fields.
	 */
	MatrixAnswerDetail[] MAD;
	/**
	 * Copied from the current bookmark just before getMatrixData and sent as "matrixanswerid".
	 */
	String matrixid;
	private LinearLayout textviewlayout;
	/**
	 * Non-empty matrix choices in order. Its size sets how many matrix columns are shown, lettered
	 * from 'P'.
	 */
	private List<String> choicelist;
	/**
	 * Non-empty matrix answers, one comma list of column numbers per row. Row i of the grid reads
	 * entry i-1.
	 */
	private List<String> answerlist;
	/**
	 * Last language picked in the spinner; LanguegeList selects it again when the list is rebuilt.
	 */
	String selectedLanguageID;
	/**
	 * Test id of the shown question, set in updateQuestion. Removal needs it to be non-empty, so
	 * no removal is possible until a question has been drawn.
	 */
	private String sTestID;
	/**
	 * Language id sent with every question, matrix, explanation and list request. It changes only
	 * when the picked language has a non-empty bookmarkcount.
	 */
	private String sTestLanguageID;
	private String sTestName;
	private BookMarkQuestion[] bookmarkQuestions;
	ScrollView scbookmarkquestion;
	RegisterResponse unbookmarkResponse;
	private LinearLayout bottommenu;
	boolean hasBookmarks =true;
	/**
	 * One dialog shared by all requests: each call shows it first, and both the response and the
	 * error paths hide it.
	 */
	ProgressDialog progressbar;
	QuestionExplanationData explanation;
	BookmarkResponse bookmarkadd;
	/**
	 * Number of option slots in the layout, tvOption1 to tvOption12 with imageincorrect1 to
	 * imageincorrect12. The matrix uses totalOption + 1 rows and columns so there is room for a
	 * header row and column.
	 */
	int totalOption = 12;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are bound first, then the question area, menu and spinner stay hidden until a
		// language list arrives.
		rootView=inflater.inflate(R.layout.bookmarkview, container,
				false);
		mGlobal = new Global();
		// Must run before the next lines, because it binds scbookmarkquestion and bottommenu,
		// which are hidden right after.
		initVariable();
		spinnerLanguage=(Spinner)rootView.findViewById(R.id.spiLanguage);
		scbookmarkquestion.setVisibility(View.GONE);
		bottommenu.setVisibility(View.GONE);
		spinnerLanguage.setVisibility(View.GONE);
		// mainActivity is set in onAttach, which runs before onCreateView, so the dialog has a
		// context here.
		progressbar = new ProgressDialog(mainActivity);
		progressbar.setMessage("Getting Data...");
		progressbar.setIndeterminate(false);
		progressbar.setCancelable(false);
		mainActivity.setTitle("Bookmarks");
		// Without a non-empty profile id no request is made, and the screen keeps its hidden
		// views.
		if(Global.profileDetail.id!= null&&Global.profileDetail.id.length()>0)
		{
		LanguegeList();
		}
		// Selecting a language with bookmarks stores its id and reloads the list for it. A
		// language whose bookmarkcount is null or empty starts no request, so whatever was on
		// screen stays.
		spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				BookmarkLanguagesDetail bld = (BookmarkLanguagesDetail) spinnerArrayAdapter.getItem(position);
				selectedLanguageID = bld.id;
				if(bld.bookmarkcount!=null&&bld.bookmarkcount.length()>0)
				{
					hasBookmarks=true;
					sTestLanguageID=bld.id;
					getBookMarkList();
				}else
				{
					hasBookmarks=false;
				}
			  }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
		
		return rootView;
	}

	/**
	 * Binds views from rootView and registers the four bottom-menu handlers. It needs rootView to
	 * be inflated first.
	 */
	private void initVariable() {
		vWtextQuestion = (TouchyWebView) rootView.findViewById(R.id.online_test_questionWv);
		vWtextEssay = (TouchyWebView) rootView.findViewById(R.id.online_test_questionTxtnWv);
		tvStatus=(TextView)rootView.findViewById(R.id.tvStatus);
		
		txtViewQuestionSequence = (TextView) rootView.findViewById(R.id.txtViewQuestionSequence);
		tvtestname = (TextView) rootView.findViewById(R.id.tvtestname);
		txtViewQuestionSequence.setTypeface(Global.AppsFont);
		tvtestname.setTypeface(Global.AppsFont);
		
		linear_bookmark =(LinearLayout)rootView.findViewById(R.id.linear_bookmark);
		linear_backword = (LinearLayout) rootView.findViewById(R.id.linear_backword);

		linear_forward = (LinearLayout) rootView.findViewById(R.id.linear_forward);

		linear_review = (LinearLayout) rootView.findViewById(R.id.linear_review);
		matrixview=(TableLayout)rootView.findViewById(R.id.matrixview);
		textviewlayout=(LinearLayout)rootView.findViewById(R.id.textviewlayout);
		scbookmarkquestion=(ScrollView)rootView.findViewById(R.id.scbookmarkquestion);
		bottommenu=(LinearLayout)rootView.findViewById(R.id.bottommenu);
		
		linear_bookmark.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removal needs a loaded list, a test id from a shown question, a profile id and a
				// non-empty question id. The bookmark's own id is what is sent as "bookmarkid".
				if(bookmarkQuestions!=null&&sTestID!=null&&sTestID.length()>0&&!Global.profileDetail.id.equals("")&&!bookmarkQuestions[currentqustionno].questionid.equals(""))
				RemoveBookmark();
				
			}
		});	

		// Steps back one bookmark and fetches its question again; at index 0 it only shows a
		// toast.
		linear_backword.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!questionlistopenflag) {
					if (currentqustionno != 0) {
						currentqustionno--;
						getQuestionData();
					} else{
						Toast.makeText(mainActivity.getApplicationContext(), "this is first Question",	Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// With three bookmarks the index moves 0, 1, 2; a further press at 2 fails 2 < 2 and shows
		// the toast.
		linear_forward.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!questionlistopenflag) {
					// The last index is taken from Questionids, which has the same length as
					// bookmarkQuestions once a list has loaded, and none before.
					if (currentqustionno < Questionids.length - 1) {
						currentqustionno++;

						getQuestionData();

					} else{
						Toast.makeText(mainActivity.getApplicationContext(), "this is Last Question",	Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Fetches the explanation for the current bookmark only after a non-empty list has loaded;
		// otherwise it shows "Data not available".
		linear_review.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(bookmarkQuestions!=null&&bookmarkQuestions.length>0&&!bookmarkQuestions[currentqustionno].id.equals(""))
				getQuestionExplanation();
				else
				{
					Toast.makeText(mainActivity,"Data not available", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Draws the bookmark at currentqustionno. It reads questionDetails[0] and QUESTION_LIST, so it
	 * must run only after getQuestionData's response has set them. The essay view is hidden first
	 * and shown only when the essay text is non-empty.
	 */
	protected void updateQuestion(final int questionIndex) {

		vWtextEssay.setVisibility(View.GONE);
		if(!bookmarkQuestions[currentqustionno].essay.equals("") ) {
			mGlobal.loadSolutionWebData(vWtextEssay, bookmarkQuestions[currentqustionno].essay);
			vWtextEssay.setVisibility(View.VISIBLE);
		}
		tvtestname.setText("Test : " + bookmarkQuestions[currentqustionno].testname);
		mGlobal.loadSolutionWebData(vWtextQuestion , questionDetails[0].question.toString());
		// Keeps sTestID in step with the shown question, so the bookmark button removes it under
		// the right test.
		sTestID=bookmarkQuestions[currentqustionno].testid;
		// This value drives the switch below; surrounding spaces are trimmed before parsing.
		int typeofquestion = Integer.parseInt(bookmarkQuestions[currentqustionno].typeofquestionid.trim());
		// For the third of five bookmarks this shows "Que.No :3/5".
		txtViewQuestionSequence.setText("Que.No :" + (currentqustionno+1) +"/" + Questionids.length);

		// This reads the type from the questionIndex argument, while the switch reads it from
		// currentqustionno; callers pass currentqustionno. Both parses throw NumberFormatException
		// on non-numeric text.
		Questiontype=Integer.parseInt(bookmarkQuestions[questionIndex].typeofquestionid.trim());

		// Status is chosen in order. isattempt "0" gives Unattempted. Otherwise istrue "0" gives
		// Incorrect, and any other istrue value gives Correct. For type 4 both results get a
		// "Blank" prefix.
		if(bookmarkQuestions[currentqustionno].isattempt.equals("0"))
		{
			tvStatus.setText("Unattempted");			
		}else if(bookmarkQuestions[currentqustionno].istrue.equals("0")) {
			if (Questiontype == 4) {
				tvStatus.setText("Blank Incorrect");
			} else {
				tvStatus.setText("Incorrect");
			}
		}else
		{
			if (Questiontype == 4) {
				tvStatus.setText("Blank Correct");
			} else {
				tvStatus.setText("Correct");
			}
		}

		arrayList = new ArrayList<String>();
		// True/false questions have no stored options; they are filled in below
		if(Questiontype != 3) {

			// Copies the twelve stored option fields and adds only the non-empty ones, keeping
			// their order.
			StringBuffer[] sb = new StringBuffer[totalOption];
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
		// Both answer areas are hidden first, and the switch shows only the one the type needs. A
		// type outside 1 to 6 leaves both hidden.
		matrixview.setVisibility(View.GONE);
		textviewlayout.setVisibility(View.GONE);
		switch(typeofquestion) {
			// answer and givenanswer are comma lists of 1-based option numbers. Each of the twelve
			// slots is reset to hidden and gray, then shown if an option exists. The correct ones
			// turn green, and when istrue is not "1" the mark is shown beside each given option.
			// Example: answer "2", given "1,2", istrue "0": option 2 is green, and options 1 and 2
			// both show the mark.
			case  1:
			case  2:
				textviewlayout.setVisibility(View.VISIBLE);
				String[] rightanswer = bookmarkQuestions[currentqustionno].answer.split(",");
				String[] givenanswer = bookmarkQuestions[currentqustionno].givenanswer.split(",");

				for(int i =0; i<totalOption;i++) {
					int Position = i + 1;
					// Slots are found by building the names tvOption{n} and imageincorrect{n} and
					// looking them up through the activity, not rootView, so these ids must be in
					// the activity's view tree.
					int resourceID = getResources().getIdentifier("tvOption" + (i + 1), "id", mainActivity.getPackageName());
					int resourceimageID = getResources().getIdentifier("imageincorrect" + Position, "id", mainActivity.getPackageName());
					ImageView iv = (ImageView) mainActivity.findViewById(resourceimageID);
					iv.setVisibility(View.GONE);
					final TouchyWebView tt = (TouchyWebView) mainActivity.findViewById(resourceID);
					tt.setBackgroundColor(getResources().getColor(R.color.graysky));
					tt.setVisibility(View.GONE);
					if (i < arrayList.size() && !arrayList.get(i).trim().equals("")) {

						if (Arrays.asList(rightanswer).contains(Position + ""))
							tt.setBackgroundColor(getResources().getColor(R.color.green));
						if(!bookmarkQuestions[currentqustionno].istrue.equals("1") ) {
							if (Arrays.asList(givenanswer).contains(Position + ""))
								iv.setVisibility(View.VISIBLE);
						}
						mGlobal.loadSolutionWebData(tt, Position + ". " + arrayList.get(i));
						tt.setVisibility(View.VISIBLE);
						if (Arrays.asList(rightanswer).contains(Position + ""))
							tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.green));
						else
							tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));

					}
				}
				break;

			// Options are "True" at position 1 and "False" at position 2. The right answer is
			// matched by position number, but the given answer is matched by its text, ignoring
			// case. Example: answer "1", given "false", istrue "0": True is green and False shows
			// the mark.
			case  3:
				textviewlayout.setVisibility(View.VISIBLE);
				arrayList.add("True");
				arrayList.add("False");
				String[] trueanswer = bookmarkQuestions[currentqustionno].answer.split(",");
				String givenans = bookmarkQuestions[currentqustionno].givenanswer;
				for(int i =0; i<totalOption;i++) {
					int Position = i + 1;
					int resourceID = getResources().getIdentifier("tvOption" + (i + 1), "id", mainActivity.getPackageName());
					int resourceimageID = getResources().getIdentifier("imageincorrect" + Position, "id", mainActivity.getPackageName());
					ImageView iv = (ImageView) mainActivity.findViewById(resourceimageID);
					iv.setVisibility(View.GONE);
					final TouchyWebView tt = (TouchyWebView) mainActivity.findViewById(resourceID);
					tt.setBackgroundColor(getResources().getColor(R.color.graysky));
					tt.setVisibility(View.GONE);
					if (i< arrayList.size() && !arrayList.get(i).trim().equals("")) {

						if(Arrays.asList(trueanswer).contains(Position+""))
							tt.setBackgroundColor(getResources().getColor(R.color.green));

						if(!bookmarkQuestions[currentqustionno].istrue.equals("1") ) {
							if (givenans.toLowerCase().equals(arrayList.get(i).toLowerCase()))
								iv.setVisibility(View.VISIBLE);
						}

						mGlobal.loadSolutionWebData(tt, Position + ". " + arrayList.get(i));
						tt.setVisibility(View.VISIBLE);
						if(Arrays.asList(trueanswer).contains(Position+""))
							tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.green));
						else
							tt.setBackgroundColor(mainActivity.getResources().getColor(R.color.graysky));

					}
				}
				break;

			// Fill-in-the-blank questions. arrayList holds the right answer for each blank, and
			// givenanswer is the student's comma list.
			case  4:
				textviewlayout.setVisibility(View.VISIBLE);
				if(bookmarkQuestions[currentqustionno].givenanswer.trim().length() ==0) {
					String newdata = "";
					// Twelve copies of " ," split into twelve " " entries and a last empty one.
					// This keeps givenfillanswer[i] in range for every i below totalOption.
					for (int i = 0; i < totalOption; i++) {
						newdata = newdata + " ,";
					}
					bookmarkQuestions[currentqustionno].givenanswer = newdata;
				}else
				{
					// Pad each answer so that empty entries survive the split
					bookmarkQuestions[currentqustionno].givenanswer=bookmarkQuestions[currentqustionno].givenanswer.replace(" ,",",").replace(",", " ,");
				}
				// Example: "Fe,,Cu" becomes "Fe , ,Cu", and the split with limit -1 gives "Fe ", "
				// " and "Cu".
				String[] givenfillanswer = bookmarkQuestions[currentqustionno].givenanswer.split(",", -1);
				for(int i =0; i<totalOption;i++) {
					int Position = i + 1;
					int resourceID = getResources().getIdentifier("tvOption" + (i + 1), "id", mainActivity.getPackageName());
					int resourceimageID = getResources().getIdentifier("imageincorrect" + Position, "id", mainActivity.getPackageName());
					ImageView iv = (ImageView) mainActivity.findViewById(resourceimageID);
					iv.setVisibility(View.GONE);
					final TouchyWebView tt = (TouchyWebView) mainActivity.findViewById(resourceID);
					tt.setBackgroundColor(getResources().getColor(R.color.graysky));
					tt.setVisibility(View.GONE);
					// Each non-empty blank shows its number, the right answer flattened from HTML
					// to text and trimmed, and the student's entry at the same index.
					if (i < arrayList.size() && !arrayList.get(i).trim().equals("")) {
						if(!bookmarkQuestions[currentqustionno].istrue.equals("1") ) {
							if (Arrays.asList(givenfillanswer).contains(Position+"")){
							
								iv.setVisibility(View.VISIBLE);
							}
						}
						// This indexes givenfillanswer by option position: the split keeps trailing
						// empty answers, so there is an entry for each blank.
						mGlobal.loadSolutionWebData(tt, Position + ". " +"Right : "+ Html.fromHtml(arrayList.get(i)).toString().trim()+ "Your : "+givenfillanswer[i]);
						tt.setVisibility(View.VISIBLE);
					}

				}
				break;
			// Nothing is drawn here for matrix types. The grid appears later, when getMatrixData's
			// response calls creatematrix. With a null or empty matrixanswerid the matrix stays
			// hidden.
			case  5:
				case  6:

					matrixid=bookmarkQuestions[currentqustionno].matrixanswerid;
					if(matrixid!=null&&!matrixid.equals(""))
				{
					getMatrixData();
					
				}
				break;
		}
	}

	/**
	 * Draws a 13 by 13 grid. Row 0 and column 0 are headers, and cell (i, j) pairs option i with
	 * choice j. It needs arrayList from updateQuestion and choicelist and answerlist from
	 * getMatrixData, and it rebuilds every row on each call.
	 */
	public void creatematrix()
	{
		matrixview.removeAllViews();
		matrixview.setVisibility(View.VISIBLE);

		
		TableRow[] layout = new TableRow[totalOption+1];
		// Given matrix answers are "row-column" pairs such as "1-2,3-1".
		String[] givenanswer = bookmarkQuestions[currentqustionno].givenanswer.split(",");
		for(int i=0;i<totalOption+1;i++) {
			final int iposition = i;
			LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(mainActivity.LAYOUT_INFLATER_SERVICE);
			// Each row is inflated from solution_matrix_row_item, which must contain cells tv1 to
			// tv13.
			layout[i] = (TableRow) inflater.inflate(R.layout.solution_matrix_row_item,null);
			String[] answer = null;
			// With four options, rows 0 to 4 are drawn and rows 5 to 12 are hidden.
			if(i<arrayList.size()+1){
				// Rows past the answers (an option with no matching choice) get none.
				if(i!=0 && i<=answerlist.size())
				 answer = answerlist.get(i-1).split(",");
			
			for(int j=0;j<totalOption+1;j++) {
				final int jposition = j;
				int resourceID = getResources().getIdentifier("tv" + (j + 1), "id", mainActivity.getPackageName());
				TextView mat = (TextView) layout[i].findViewById(resourceID);
				mat.setBackgroundColor(getResources().getColor(R.color.graysky));
				
				if (j < choicelist.size() + 1) {

					if(iposition!=0&&jposition!=0) {
						
						if(!bookmarkQuestions[currentqustionno].istrue.equals("1") ) {
							if (Arrays.asList(givenanswer).contains(iposition + "-" + jposition)) {
								mat.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_wrong, 0);
							}
						}
						// If row 2's answer entry is "1,3", the cells for B with P and B with R
						// turn green.
						if (answer!=null&&Arrays.asList(answer).contains(jposition + "")) {
							mat.setBackgroundColor(getResources().getColor(R.color.green));
						}
					}else if(iposition ==jposition)
					{
						mat.setText("");
						mat.setBackgroundColor(getResources().getColor(R.color.PackageBg));
					}else if(iposition==0 && jposition!=0)
					{
						// Column headers are lettered from 'P'; the slot after 'Z' shows "AA"
						int allfa2 = jposition+79;
						// j = 1 gives 80 ('P'), j = 11 gives 90 ('Z'), and j = 12 reaches 91.
						if(allfa2==91)
						mat.setText("AA");
						else
						mat.setText(Character.toString((char) allfa2));
					}else if(jposition==0 && iposition!=0)
					{
						// Row headers are lettered from 'A'
						int allfa1=iposition+64;
						mat.setText(Character.toString((char)allfa1));
					}



				} else {
					mat.setVisibility(View.GONE);
				}
			}
			}
			else
			{
				layout[i].setVisibility(View.GONE);
			}

			matrixview.addView(layout[i]);
		}
		
		
		
		// Choices are lettered from 80 ('P') so they match the column headers. Entries are joined
		// with no separator, for example "P:xQ:y".
		String listString = "";
		for (int a = 0; a < choicelist.size(); a++)
		{
			String s = choicelist.get(a).toString();
			int allfa=a+80;
			listString +=Character.toString((char)allfa)+":"+s;
		}
		// Options are lettered from 65 ('A') so they match the row headers.
		String listStringChoise = "";
		for (int b = 0; b < arrayList.size(); b++)
		{
			String s = arrayList.get(b).toString();
			int allfa=b+65;
			listStringChoise += Character.toString((char)allfa)+"."+s;
		}
		// Replaces the question text drawn by updateQuestion with the question, then the lettered
		// options, then the lettered choices.
		mGlobal.loadSolutionWebData(vWtextQuestion , questionDetails[0].question+"Options:"+"<br>"+ listStringChoise+"Choices: <br>"+listString);
	}

	/**
	 * Shows the solution from the last getQuestionExplanation response in a dialog; a null
	 * solution gives a toast instead.
	 */
	public void openQuestionExplanation(){
		if(explanation.solution!=null) {
			final Dialog dialog = new Dialog(mainActivity);
			dialog.setContentView(R.layout.question_explanation);
			dialog.setTitle("Question Explanation");
			TouchyWebView text =  (TouchyWebView) dialog.findViewById(R.id.tvexplanation);
			mGlobal.loadSolutionWebData(text, explanation.solution);
			dialog.show();
		}else
		{
			Toast.makeText(mainActivity,"Explanation not available",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The title is read here before onCreateView renames it to "Bookmarks"; onDetach restores
		// this value.
		mainActivity = (MainActivity) activity;
		oldTitle = mainActivity.getSetTitle();
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		mainActivity.setTitle(oldTitle);
		super.onDetach();
	}
	
	

	/**
	 * Posts the language id and the current bookmark's question id. A non-empty parsed result is
	 * stored and drawn; an empty or unparseable one leaves the screen as it was. The parameters
	 * are built when Volley sends the request, so they use currentqustionno as it is at that time.
	 */
	public void getQuestionData() {
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.REPORT_SOLUTION_QUESTION_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						questionDetails = JSONUtils.getQuestionData(response);
						if(questionDetails!=null&&questionDetails.length>0) {
							QUESTION_LIST = Arrays.asList(questionDetails);
							updateQuestion(currentqustionno);
						}

						if(progressbar != null){
							progressbar.hide();
						}




					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(progressbar != null){
							progressbar.hide();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("languageid", sTestLanguageID);
				params.put("questionid", bookmarkQuestions[currentqustionno].questionid);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		// Removes any cached entry under this URL before queueing, and the other four requests do
		// the same for their own URLs.
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.REPORT_SOLUTION_QUESTION_URL );
		AppController.getInstance().addToRequestQueue(sr);

	}

	/**
	 * Posts the current question id and language id. A non-null parse is kept in explanation and
	 * shown through openQuestionExplanation; otherwise a toast says it is not available.
	 */
	public void getQuestionExplanation() {
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.QUESTION_EXPLANATION_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						 explanation  = JSONUtils.getQuestionExplanation(response);
						if(explanation!=null && !explanation.equals("")) {

							openQuestionExplanation();

						}else
						{
							Toast.makeText(getActivity(),"Explanation not available",Toast.LENGTH_LONG).show();
						}

						if(progressbar != null){
							progressbar.hide();
						}


					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(progressbar != null){
							progressbar.hide();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("questionid", bookmarkQuestions[currentqustionno].questionid);
				params.put("languageid", sTestLanguageID);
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
	 * Posts matrixid and the language id. From element 0 it collects the non-empty choices and
	 * answers in field order, then draws the grid. Example: if only choices 1 to 4 are filled,
	 * columns P to S are shown.
	 */
	public void getMatrixData() {
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.QUESTION_MATRIX_DATA_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MAD  = JSONUtils.getMatrixData(response);
						if(MAD!=null&&MAD.length>0) {
							choicelist = new ArrayList<String>();
							if(!MAD[0].choice1.equals(""))
								choicelist.add(MAD[0].choice1);
							if(!MAD[0].choice2.equals(""))
								choicelist.add(MAD[0].choice2);
							if(!MAD[0].choice3.equals(""))
								choicelist.add(MAD[0].choice3);
							if(!MAD[0].choice4.equals(""))
								choicelist.add(MAD[0].choice4);
							if(!MAD[0].choice5.equals(""))
								choicelist.add(MAD[0].choice5);
							if(!MAD[0].choice6.equals(""))
								choicelist.add(MAD[0].choice6);
							if(!MAD[0].choice7.equals(""))
								choicelist.add(MAD[0].choice7);
							if(!MAD[0].choice8.equals(""))
								choicelist.add(MAD[0].choice8);
							if(!MAD[0].choice9.equals(""))
								choicelist.add(MAD[0].choice9);
							if(!MAD[0].choice10.equals(""))
								choicelist.add(MAD[0].choice10);
							if(!MAD[0].choice11.equals(""))
								choicelist.add(MAD[0].choice11);
							if(!MAD[0].choice12.equals(""))
								choicelist.add(MAD[0].choice12);


							answerlist = new ArrayList<String>();
							if(!MAD[0].answer1.equals(""))
								answerlist.add(MAD[0].answer1);
							if(!MAD[0].answer2.equals(""))
								answerlist.add(MAD[0].answer2);
							if(!MAD[0].answer3.equals(""))
								answerlist.add(MAD[0].answer3);
							if(!MAD[0].answer4.equals(""))
								answerlist.add(MAD[0].answer4);
							if(!MAD[0].answer5.equals(""))
								answerlist.add(MAD[0].answer5);
							if(!MAD[0].answer6.equals(""))
								answerlist.add(MAD[0].answer6);
							if(!MAD[0].answer7.equals(""))
								answerlist.add(MAD[0].answer7);
							if(!MAD[0].answer8.equals(""))
								answerlist.add(MAD[0].answer8);
							if(!MAD[0].answer9.equals(""))
								answerlist.add(MAD[0].answer9);
							if(!MAD[0].answer10.equals(""))
								answerlist.add(MAD[0].answer10);
							if(!MAD[0].answer11.equals(""))
								answerlist.add(MAD[0].answer11);
							if(!MAD[0].answer12.equals(""))
								answerlist.add(MAD[0].answer12);

							creatematrix();
						}

						if(progressbar != null){
							progressbar.hide();
						}


					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(progressbar != null){
							progressbar.hide();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("matrixanswerid", matrixid);
				params.put("languageid", sTestLanguageID);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.QUESTION_MATRIX_DATA_URL );
		AppController.getInstance().addToRequestQueue(sr);

	}
	/**
	 * Posts the student id and language id, and the result replaces bookmarkQuestions. Each
	 * Questionids slot gets the bookmark's sequenceno only when its languageid equals
	 * sTestLanguageID; other slots stay null. The first question is fetched only if slot 0 is
	 * filled. An empty or failed parse hides the question area, the menu and the spinner.
	 */
	public void getBookMarkList() {
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.BOOKMARK_QUESTION_LIST,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						bookmarkQuestions=JSONUtils.getBookmarkQuestion(response);
						if(bookmarkQuestions!=null&&bookmarkQuestions.length>0)
						{
							Questionids = new String[bookmarkQuestions.length];
							for(int i =0 ;i<bookmarkQuestions.length;i++)
							{
								if(bookmarkQuestions[i].languageid.equals(sTestLanguageID))
								{
								Questionids[i]= bookmarkQuestions[i].sequenceno;
								}
							}
							if(Questionids[0]!= null&&!Questionids[0].equals("")) {
								currentqustionno=0;
								getQuestionData();
							}
						}
						else
						{
							scbookmarkquestion.setVisibility(View.GONE);
							bottommenu.setVisibility(View.GONE);
							spinnerLanguage.setVisibility(View.GONE);
						}

						if(progressbar != null){
							progressbar.hide();
						}


					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(progressbar != null){
							progressbar.hide();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("studentid", Global.profileDetail.id);
				params.put("languageid", sTestLanguageID);
	
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.BOOKMARK_QUESTION_LIST );
		AppController.getInstance().addToRequestQueue(sr);

	}
	/**
	 * Posts the current bookmark's id with sTestID and the student id. A result equal to
	 * "success", in any case, reloads the list from its first question. Any other result is shown
	 * as a toast, and a null response or result changes nothing.
	 */
	public void RemoveBookmark() {
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.REMOVE_BOOKMARK,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						unbookmarkResponse = JSONUtils.unBookmarkQuestion(response);
						if ( unbookmarkResponse != null &&  unbookmarkResponse.result != null ) {
							if (unbookmarkResponse.result.toLowerCase().equals("success")) {
							getBookMarkList();
							} else {
								Toast.makeText(mainActivity,  unbookmarkResponse.result, Toast.LENGTH_LONG).show();
							}
						}



						if(progressbar != null){
							progressbar.hide();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(progressbar != null){
							progressbar.hide();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("bookmarkid", bookmarkQuestions[currentqustionno].id);
				params.put("testid", sTestID);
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
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.REMOVE_BOOKMARK );
		AppController.getInstance().addToRequestQueueSpecial (sr);

	}

	/**
	 * Posts the student id and rebuilds the spinner adapter from the response. The question area,
	 * menu and spinner are shown only when at least one language comes back.
	 */
	public void LanguegeList() {
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.LANGUEGE_BOOKMARK_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						languageDateils=JSONUtils.getBookmarkLanguage(response);
						spinnerArrayAdapter = new SpinAdapter(mainActivity,
								android.R.layout.simple_spinner_item, languageDateils, TypeOfData.BookmarkLanguages);
						spinnerLanguage.setAdapter(spinnerArrayAdapter);
						// The language chosen on the bookmark screen is selected first.
						for (int i = 0; languageDateils != null && i < languageDateils.length; i++)
							if (languageDateils[i].id.equals(selectedLanguageID))
								spinnerLanguage.setSelection(i, false);
						if(languageDateils!=null&&languageDateils.length!=0) {
							scbookmarkquestion.setVisibility(View.VISIBLE);
							bottommenu.setVisibility(View.VISIBLE);
							spinnerLanguage.setVisibility(View.VISIBLE);
						}else
						{
							scbookmarkquestion.setVisibility(View.GONE);
							bottommenu.setVisibility(View.GONE);
							spinnerLanguage.setVisibility(View.GONE);
						}
						if(progressbar != null){
							progressbar.hide();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(progressbar != null){
							progressbar.hide();
						}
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
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.LANGUEGE_BOOKMARK_URL );
		AppController.getInstance().addToRequestQueue(sr);

	}
}
