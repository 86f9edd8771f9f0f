/*
 * ListAdapter turns a list of model objects into rows for one kind of screen: documents, videos,
 * test schedules, tests, reports, analytics rows, inbox messages, news or packages. The kind is
 * the TypeOfData given at construction, and it picks both the layout and the ViewHolder. getView
 * inflates a row and tags its holder on first use, reuses the tagged holder for recycled rows,
 * then casts the item at that position to the matching model class and fills the views. Tapping a
 * document or video opens a local copy if one exists; otherwise DownloadFileFromURL downloads it
 * into the folder named by the shared file and Storagepath fields and then opens it. Report and
 * inbox taps push fragments through the FragmentManager, and question rows open a dialog whose
 * answer codes getAnswer turns into letters.
 */
package sylarix.chemacademy.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import sylarix.chemacademy.R;
import sylarix.chemacademy.fragments.FragmentReportDetails;
import sylarix.chemacademy.fragments.InboxComposeFragment;
import sylarix.chemacademy.json.DifficultyLevelDetail;
import sylarix.chemacademy.json.DocumentDetail;
import sylarix.chemacademy.json.ExamTestDetail;
import sylarix.chemacademy.json.Inbox;
import sylarix.chemacademy.json.MissTestReportDetail;
import sylarix.chemacademy.json.News;
import sylarix.chemacademy.json.PackageDetail;
import sylarix.chemacademy.json.Packages;
import sylarix.chemacademy.json.ReportDetail;
import sylarix.chemacademy.json.ReportQuestionAnswersDetail;
import sylarix.chemacademy.json.TestSchedule;
import sylarix.chemacademy.json.TestStatusDetail;
import sylarix.chemacademy.json.TimeTakenInSubjectDetail;
import sylarix.chemacademy.json.TimeTakenInTopicDetail;
import sylarix.chemacademy.json.VideoDetail;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;
import sylarix.chemacademy.utils.TouchyWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One adapter class serves every list screen, so each adapter method branches on typeOfData rather
 * than on the item's own class; the items must therefore match the type passed in, or the casts in
 * getView throw ClassCastException.
 */
public class ListAdapter extends BaseAdapter {

	/**
	 * Backing list whose reference is kept by SetData, not copied, so getCount, getItem and
	 * getView always see the caller's current list.
	 */
	private List<Object> list = null;

	private ArrayList<Object> listCopy;
	/**
	 * Fixed for the adapter's lifetime; getView relies on this, because a recycled row's tagged
	 * holder was built for the same type and can be reused without checking.
	 */
	private TypeOfData typeOfData;// for the type
	public static final int		progress_bar_type	= 0;

	private LayoutInflater inflater;
	private Context mContext;

	/**
	 * Created anew by each download's onPreExecute; onProgressUpdate and onPostExecute then use
	 * whichever dialog was created last.
	 */
	private ProgressDialog pDialog;

	/**
	 * Base address of uploaded files; the click handlers reset it to the document or video folder
	 * before each download, so its starting value only matters until the first tap.
	 */
	private String file_url = "http://portal.example/uploaded/document/";
	/**
	 * Shared between a click handler and the download task: the handler sets the file name and
	 * folder, and DownloadFileFromURL reads both again when it runs and when it opens the result,
	 * instead of capturing them at start.
	 */
	String file, Storagepath;
	Activity activity;
	/**
	 * Only set by the four-argument constructor; the inbox reply and report buttons call
	 * fm.beginTransaction, so those item types need that constructor.
	 */
	FragmentManager fm;

	/**
	 * Replaced with a new Global each time a question dialog opens; it is only used to load HTML
	 * into that dialog's web views.
	 */
	private Global mGlobal;// Global reference

	/***
	 * Standard Constructor for retriving data from list
	 * 
	 */
	public ListAdapter(Activity act, List list, TypeOfData typeOfData) {
		// The application context serves inflation, resources, toasts and starting the viewer
		// activity, while the Activity itself is kept for the Dialog and ProgressDialog, which
		// need an activity window.
		mContext = act.getApplicationContext();
		this.inflater = LayoutInflater.from(mContext);
		this.typeOfData = typeOfData;
		activity = act;
		SetData(list);
	}

	/***
	 * Constructor that also takes the FragmentManager used to open fragments
	 * from the list items
	 * 
	 */
	public ListAdapter(Activity act, List list, TypeOfData typeOfData,
			FragmentManager fm) {
		// Same setup as the first constructor, plus the FragmentManager that the inbox and report
		// click handlers use to add fragments.
		mContext = act.getApplicationContext();
		this.inflater = LayoutInflater.from(mContext);
		this.typeOfData = typeOfData;
		activity = act;
		this.fm = fm;
		SetData(list);
	}


	/*****************
	 Setting data to variable.
	 *****************/
	@SuppressWarnings("unchecked")
	public void SetData(List list) {
		// SetData stores the list and fills listCopy with the same elements, but does not call
		// notifyDataSetChanged; a caller that swaps data on a live adapter must request the redraw
		// itself.
		this.list = list;
		this.listCopy = new ArrayList<Object>();
		this.listCopy.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable when the list changes.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// Builds a row in two phases: inflation and holder creation only when convertView is null,
		// then binding of the item at this position on every call.
		View vi = convertView;
		ViewHolder holder = null;

		// A fresh row: inflate the layout for this adapter's type and store the holder as the
		// view's tag, so later recycled calls skip the findViewById lookups.
		if (convertView == null) {
			if (typeOfData == TypeOfData.DocumentDetail) {
				// Inflating with a null root makes the layout's own root layout parameters unused;
				// the ListView supplies its own.
				vi = inflater.inflate(R.layout.document_item, null);
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.documentstitle),
						(TextView) vi.findViewById(R.id.documentscontent),
						(ImageView) vi.findViewById(R.id.documentsimage));
				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.VideoDetail) {
				vi = inflater.inflate(R.layout.video_item, null);
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.videostitle),
						(TextView) vi.findViewById(R.id.videoscontent),
						(ImageView) vi.findViewById(R.id.videosimage));
				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.TestSchedule) {
				vi = inflater.inflate(R.layout.item_schedule, null);
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.txttestname),
						(TextView) vi.findViewById(R.id.txtvalidfrom),
						(TextView) vi.findViewById(R.id.txtvalidtill),
						(TextView) vi.findViewById(R.id.txtteststatus));
				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.TestStatus) {
				vi = inflater.inflate(R.layout.item_teststatus, null);
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.txtsnumber),
						(TextView) vi.findViewById(R.id.txttestdate),
						(TextView) vi.findViewById(R.id.txttestnamel),
						(TextView) vi.findViewById(R.id.txtmarks),
						(TextView) vi.findViewById(R.id.txtpercentage),
						(TextView) vi.findViewById(R.id.txtrank),
						(TextView) vi.findViewById(R.id.txtteststatus));

				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.News) {
				vi = inflater.inflate(R.layout.news_item, null);
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.newstitle),
						(TextView) vi.findViewById(R.id.newscontent),
						(TextView) vi.findViewById(R.id.newsdate));
				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.Inbox) {
				vi = inflater.inflate(R.layout.index_item, null);
				holder = new ViewHolder(
						(CheckBox) vi.findViewById(R.id.checkmassage),
						(TextView) vi.findViewById(R.id.inboxtitle),
						(TextView) vi.findViewById(R.id.inboxsender),
						(TextView) vi.findViewById(R.id.inboxcontent),
						(TextView) vi.findViewById(R.id.txtdate),
						(ImageView) vi.findViewById(R.id.mailreply));
				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.Packages) {
				vi = inflater.inflate(R.layout.package_item, null);
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.packagetitle),
						(TextView) vi.findViewById(R.id.price),
						(TextView) vi.findViewById(R.id.ntest),
						(TextView) vi.findViewById(R.id.sdate),
						(TextView) vi.findViewById(R.id.edate));
				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.PracticeTest
					|| typeOfData == TypeOfData.ExamTest) {
				// Practice and examination tests share one layout; the type-1 check in the binding
				// phase later hides the date rows for practice tests.
				vi = inflater.inflate(R.layout.item_examination_test, null);
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.testname), ((TextView) vi
								.findViewById(R.id.subjectname)),
						(TextView) vi.findViewById(R.id.numberofquestion),
						(TextView) vi.findViewById(R.id.startDate),
						(TextView) vi.findViewById(R.id.endDate),
						(ImageView) vi.findViewById(R.id.imageviewthumbnail));

				// These label views are not in the holder, so their font is set only here, once
				// per inflated row, since later rebinds do not touch them.
				TextView txtnumberOfTest = (TextView) vi.findViewById(R.id.txtnumberOfTest);
				TextView txtStartDate = (TextView) vi.findViewById(R.id.txtStartDate);
				TextView txtEndDate = (TextView) vi.findViewById(R.id.txtEndDate);

				// Sets the Font to all the Items
				txtnumberOfTest.setTypeface(Global.AppsFont);
				txtStartDate.setTypeface(Global.AppsFont);
				txtEndDate.setTypeface(Global.AppsFont);
				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.Test) {
				// Same layout as the practice and exam branch, but this holder also keeps the
				// retest image, which binding shows or hides from the attempt counts.
				vi = inflater.inflate(R.layout.item_examination_test, null);
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.testname), ((TextView) vi
								.findViewById(R.id.subjectname)),
						(TextView) vi.findViewById(R.id.numberofquestion),
						(TextView) vi.findViewById(R.id.startDate),
						(TextView) vi.findViewById(R.id.endDate),
						(ImageView) vi.findViewById(R.id.imageviewthumbnail),
						(ImageView) vi.findViewById(R.id.imageviewRetest));

				TextView txtnumberOfTest = (TextView) vi.findViewById(R.id.txtnumberOfTest);
				TextView txtStartDate = (TextView) vi.findViewById(R.id.txtStartDate);
				TextView txtEndDate = (TextView) vi.findViewById(R.id.txtEndDate);

				// Sets the Font to all the Items
				txtnumberOfTest.setTypeface(Global.AppsFont);
				txtStartDate.setTypeface(Global.AppsFont);
				txtEndDate.setTypeface(Global.AppsFont);

				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.Questionmutioption) {
				vi = inflater.inflate(R.layout.test_multiple_radio_item, null);
				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.QuestionSigleoption) {
				vi = inflater.inflate(R.layout.test_single_choice_item, null);
				// Single-choice rows hold only the radio button; binding sets its text from the
				// item's toString.
				holder = new ViewHolder(
						(RadioButton) vi.findViewById(R.id.radioOption));
				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.ReportExam
					|| typeOfData == TypeOfData.ReportPractise
					|| typeOfData == TypeOfData.Report) {
				// The three report kinds share one row layout with a View Report button, whose
				// click handler is set during binding.
				vi = inflater.inflate(R.layout.report_item, null);
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.testname), ((TextView) vi
								.findViewById(R.id.tvdate)), ((TextView) vi
								.findViewById(R.id.tvtotalmark)), ((TextView) vi
								.findViewById(R.id.tv_mymark)), ((TextView) vi
								.findViewById(R.id.tv_rank)), ((Button) vi
								.findViewById(R.id.btn_viewReports)));

				TextView txtTotalmark = (TextView) vi.findViewById(R.id.txtTotalmark);
				TextView txtMyMark = (TextView) vi.findViewById(R.id.txtMyMark);
				TextView txtrank = (TextView) vi.findViewById(R.id.txtrank);
				TextView txtdate = (TextView) vi.findViewById(R.id.txtdate);

				// Sets the Font to all the Items
				txtTotalmark.setTypeface(Global.AppsFont);
				txtMyMark.setTypeface(Global.AppsFont);
				txtrank.setTypeface(Global.AppsFont);
				txtdate.setTypeface(Global.AppsFont);

				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.missedtest) {
				// Missed tests get a shorter row with only the name, date and report button,
				// matching the three-argument holder constructor.
				vi = inflater.inflate(R.layout.missed_report_item, null);
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.testname), ((TextView) vi
								.findViewById(R.id.tvdate)), ((Button) vi
								.findViewById(R.id.btn_viewReports)));
				TextView txtdate = (TextView) vi.findViewById(R.id.txtdate);
				txtdate.setTypeface(Global.AppsFont);
				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.TimeTakenInSubject
					|| typeOfData == TypeOfData.TimeTakenInTopic
					|| typeOfData == TypeOfData.DifficultyLevel) {
				// Subject, topic and difficulty-level analytics share one ten-field layout;
				// binding below picks the model class for each.
				vi = inflater.inflate(R.layout.item_time_taken_insubject, null);

				// The argument order must follow the constructor's order: the third view is the
				// attempted/wrong text and the seventh the total-marks text, even though the ids
				// are named differently.
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.tvname),
						(TextView) vi.findViewById(R.id.tvtotalquestion),
						(TextView) vi.findViewById(R.id.tvwttemptedwrong),
						(TextView) vi.findViewById(R.id.tvrightmarks),
						(TextView) vi.findViewById(R.id.tvleftquestion),
						(TextView) vi.findViewById(R.id.tvaccuracy),
						(TextView) vi.findViewById(R.id.tvmymark),
						(TextView) vi.findViewById(R.id.tvtoppermarks),
						(TextView) vi.findViewById(R.id.tvyourtime),
						(TextView) vi.findViewById(R.id.tvtopertime));
				// TextView
				TextView txtname = (TextView) vi.findViewById(R.id.txtname);
				TextView txttotalquestion = (TextView) vi.findViewById(R.id.txttotalquestion);
				TextView txtrightmarks = (TextView) vi.findViewById(R.id.txtrightmarks);
				TextView txtleftquestion = (TextView) vi.findViewById(R.id.txtleftquestion);
				TextView txtaccuracy = (TextView) vi.findViewById(R.id.txtaccuracy);
				TextView txtmymark = (TextView) vi.findViewById(R.id.txtmymark);
				TextView txtyourtime = (TextView) vi.findViewById(R.id.txtyourtime);
				TextView txttoppermarks = (TextView) vi.findViewById(R.id.txttoppermarks);
				TextView txtattemptedwrong = (TextView) vi.findViewById(R.id.txtattemptedwrong);
				TextView txttopertime = (TextView) vi.findViewById(R.id.txttopertime);

				// Set Font
				txtattemptedwrong.setTypeface(Global.AppsFont);
				txtaccuracy.setTypeface(Global.AppsFont);
				txtmymark.setTypeface(Global.AppsFont);
				txttopertime.setTypeface(Global.AppsFont);
				txtname.setTypeface(Global.AppsFont);
				txttotalquestion.setTypeface(Global.AppsFont);
				txtrightmarks.setTypeface(Global.AppsFont);
				txtleftquestion.setTypeface(Global.AppsFont);
				txtyourtime.setTypeface(Global.AppsFont);
				txttoppermarks.setTypeface(Global.AppsFont);
				// Seting View Holder
				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.QuestionAnswerReport) {
				vi = inflater.inflate(R.layout.item_questionanswer, null);
				// The trailing null selects the thirteen-parameter constructor; the question view
				// is the tvquestion text, which binding makes clickable.
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.tvSrNo),
						(TextView) vi.findViewById(R.id.tvquestion),
						(TextView) vi.findViewById(R.id.tvsection),
						(TextView) vi.findViewById(R.id.tvtopic),
						(TextView) vi.findViewById(R.id.tvYourAnswer),
						(TextView) vi.findViewById(R.id.tvCorrectAnswer),
						(ImageView) vi.findViewById(R.id.ivresult),
						(TextView) vi.findViewById(R.id.tvYourScore),
						(TextView) vi.findViewById(R.id.tvtoperScore),
						(TextView) vi.findViewById(R.id.tvyourtimetaken),
						(TextView) vi.findViewById(R.id.tvtoppeertime),
						(TextView) vi.findViewById(R.id.tvlevel), null);
				TextView txtSrNo = (TextView) vi.findViewById(R.id.txtSrNo);
				TextView txtquestion = (TextView) vi.findViewById(R.id.txtquestion);

				TextView txtsection = (TextView) vi.findViewById(R.id.txtsection);
				TextView txttopic = (TextView) vi.findViewById(R.id.txttopic);
				TextView txtYourAnswer = (TextView) vi.findViewById(R.id.txtYourAnswer);
				TextView txtCorrectAnswer = (TextView) vi.findViewById(R.id.txtCorrectAnswer);
				TextView txtresult = (TextView) vi.findViewById(R.id.txtresult);
				TextView txtYourScore = (TextView) vi.findViewById(R.id.txtYourScore);

				TextView txttoperScore = (TextView) vi.findViewById(R.id.txttoperScore);
				TextView txtyourtimetaken = (TextView) vi.findViewById(R.id.txtyourtimetaken);
				TextView txttoppeertime = (TextView) vi.findViewById(R.id.txttoppeertime);
				TextView txtlevel = (TextView) vi.findViewById(R.id.txtlevel);

				// Defining the Font of question answer report
				txtSrNo.setTypeface(Global.AppsFont);
				txtquestion.setTypeface(Global.AppsFont);
				txtsection.setTypeface(Global.AppsFont);
				txttopic.setTypeface(Global.AppsFont);
				txtYourAnswer.setTypeface(Global.AppsFont);
				txtCorrectAnswer.setTypeface(Global.AppsFont);
				txtresult.setTypeface(Global.AppsFont);
				txtYourScore.setTypeface(Global.AppsFont);
				txttoperScore.setTypeface(Global.AppsFont);
				txtyourtimetaken.setTypeface(Global.AppsFont);
				txttoppeertime.setTypeface(Global.AppsFont);
				txtlevel.setTypeface(Global.AppsFont);

				vi.setTag(holder);
			} else if (typeOfData == TypeOfData.TestDetail) {
				// The sixth TextView, rather than an ImageView, selects the overload that stores
				// the test-type label.
				vi = inflater.inflate(R.layout.item_testdetailpractice, null);
				holder = new ViewHolder(
						(TextView) vi.findViewById(R.id.testname),
						(TextView) vi.findViewById(R.id.subjectname),
						(TextView) vi.findViewById(R.id.numberofquestion),
						(TextView) vi.findViewById(R.id.startDate),
						(TextView) vi.findViewById(R.id.endDate),
						(TextView) vi.findViewById(R.id.tvpdtestType));
				TextView textnumberOfQuestion = (TextView) vi.findViewById(R.id.textnumberOfQuestion);
				TextView textstartdate = (TextView) vi.findViewById(R.id.textstartdate);
				TextView textenddate = (TextView) vi.findViewById(R.id.textenddate);
				TextView texttypetest = (TextView) vi.findViewById(R.id.texttypetest);

				// Sets the Font of the test detail labels
				textnumberOfQuestion.setTypeface(Global.AppsFont);
				textstartdate.setTypeface(Global.AppsFont);
				textenddate.setTypeface(Global.AppsFont);
				texttypetest.setTypeface(Global.AppsFont);

				vi.setTag(holder);
			}
		} else {
			// Recycled row: its tag already holds the holder built for this same type, because
			// typeOfData never changes.
			holder = (ViewHolder) vi.getTag();
		}
		// Binding phase: every branch casts list.get(position) to the model for this type and
		// overwrites each view it uses, so no stale value survives recycling.
		if (typeOfData == TypeOfData.DocumentDetail) {
			final DocumentDetail m = (DocumentDetail) list.get(position);
			holder.title.setText(m.name);
			// Html.fromHtml drops the markup; concatenating with an empty string turns the styled
			// text into a plain String before it is trimmed.
			holder.content.setText(("" + (Html.fromHtml(m.description)))
					.toString().trim());
			holder.title.setTypeface(Global.AppsFont);
			holder.content.setTypeface(Global.AppsFont);
			// The file icon is shown only when the document has a file location; a row with an
			// empty location has nothing to open.
			if (m.filelocation.length() > 0) {
				holder.image.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind, so a recycled row always opens the document
			// of its current position.
			holder.image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Spaces become %20, and this encoded name is used both in the download URL
					// and as the local file name, so later checks find the file under the encoded
					// name.
					file = (m.filelocation.replace(" ", "%20"));
					// Global.SDCard chooses shared storage; otherwise the file lives in the app's
					// private files folder, which openfile serves through a FileProvider.
					if (Global.SDCard) {
						Storagepath = Global.SDCARD_DOCUMENT_LOCATION;
						File ff = new File(Storagepath);
						if (!ff.exists()) {							
							ff.mkdirs();
						}
						// An existing local file is opened at once; only when it is absent, and
						// the network is available, is a download started.
						if (checkfileonsdcard(Storagepath + file)) {
							openfile(Storagepath + file);
						} else {
							if (Global.ConnectionDetector.isInternetAvailble()) {
								// The base is set again before each download because the video
								// handler points the shared field at another folder.
								file_url = "http://portal.example/uploaded/document/";
								String url = file_url + file;
								new DownloadFileFromURL().execute(url);
							} else {
								Toast.makeText(mContext, Constant.Neterror,
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						// Private storage path: getFilesDir, then the app name, then a document
						// folder, created if it does not exist yet.
						File mydir = new File(mContext.getFilesDir() + "");

						File document = new File(mydir + "/"
								+ mContext.getResources().getString(R.string.app_name)+ "/document");
						if (!document.exists()) {
							document.mkdirs();
						}

						// The trailing separator matters: file is appended directly, and
						// isInsideFolder treats this value as the folder that the download must
						// stay within.
						Storagepath = mydir + "/"
								+ mContext.getResources().getString(R.string.app_name).trim()
								+ "/document/";
						// Shows the resolved folder path on each tap in this private-storage
						// branch.
						Toast.makeText(mContext, Storagepath, Toast.LENGTH_LONG)
								.show();
						if (checkfileonsdcard(Storagepath + file)) {
							Toast.makeText(mContext, "File Already in folder",
									Toast.LENGTH_LONG).show();
							openfile(Storagepath + file);
						} else {
							if (Global.ConnectionDetector.isInternetAvailble()) {
								file_url = "http://portal.example/uploaded/document/";
								String url = file_url + file;
								new DownloadFileFromURL().execute(url);
							} else {
								Toast.makeText(mContext, Constant.Neterror,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				}
			});
		} else if (typeOfData == TypeOfData.TestSchedule) {

			final TestSchedule TS;

			// The row shows the fields of the schedule item at this position, and its button text
			// comes from the completion ids.
			TS = (TestSchedule) list.get(position);

			holder.title.setText(TS.testname);

			// The all-zero placeholder is replaced by an empty string on the item itself, so the
			// change remains on later binds.
			if (TS.startdate.equals("0000-00-00")) {
				TS.startdate = "";
			}
			if (TS.enddate.equals("0000-00-00")) {
				TS.enddate = "";
			}

			// Order of checks: a completed id wins over an incomplete one, and a non-empty
			// missedtest only matters when neither id matches, giving Missed, otherwise Start.
			if (TS.compeletetestid.equals(TS.id)) {
				holder.test.setText("Completed");
				holder.date.setText("");
				holder.edate.setText("");
			} else if (TS.incompeletetestid.equals(TS.id)) {
				holder.date.setText(TS.startdate);
				holder.edate.setText(TS.enddate);
				holder.test.setText("Incomplete");
			} else {
				holder.date.setText(TS.startdate);
				holder.edate.setText(TS.enddate);
				if (!(TS.missedtest.equals(""))) {
					holder.test.setText("Missed");
				} else {
					holder.test.setText("Start");
				}
			}
			// Tapping a test that is not completed only echoes the button's current text in a
			// toast.
			holder.test.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TS.compeletetestid.equals(TS.id)) {
						Toast.makeText(mContext, ((TextView) v).getText()
								.toString(), Toast.LENGTH_LONG).show();
					}
				}
			});
		} else if (typeOfData == TypeOfData.TestStatus) {

			final TestStatusDetail TSD;
			TSD = (TestStatusDetail) list.get(position);
			// Every field is shown as the item's string as-is; the status column is fixed to View.
			holder.tvSrNo.setText(TSD.id);
			holder.testDate.setText(TSD.date);
			holder.testName.setText(TSD.testname);
			holder.myMark.setText(TSD.totalmarks);
			holder.rank.setText(TSD.rank);
			holder.status.setText("View");
			holder.percentage.setText(TSD.percentage);
		} else if (typeOfData == TypeOfData.VideoDetail) {
			// Videos have no description, so the content view is hidden and only the title and
			// download icon show.
			final VideoDetail m = (VideoDetail) list.get(position);
			holder.title.setText(m.name);
			holder.content.setVisibility(View.GONE);
			holder.image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike documents, the video name is used with no space encoding, both for
					// the URL and for the local file.
					file = m.filelocation;

					if (Global.SDCard) {
						Storagepath = Global.SDCARD_VIDEO_LOCATION;
						File ff = new File(Storagepath);
						if (!ff.exists()) {						
							ff.mkdirs();
						}
						if (checkfileonsdcard(Storagepath + file)) {
							Toast.makeText(mContext, "File Already in folder",
									Toast.LENGTH_LONG).show();
							openfile(Storagepath + file);
						} else {
							if (Global.ConnectionDetector.isInternetAvailble()) {
								file_url = "http://portal.example/uploaded/video/";
								String url = file_url + file;

								new DownloadFileFromURL().execute(url);
							} else {
								Toast.makeText(mContext,
										Constant.Neterror,
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						// Private-storage branch for videos: the folder is the app name plus a
						// video folder under getFilesDir, created on demand.
						File mydir = new File(mContext.getFilesDir() + "");
						File video = new File(mydir + "/"
								+ mContext.getResources().getString(R.string.app_name).trim()
								+ "/video");
						if (!video.exists()) {
							video.mkdirs();
						}

						Storagepath = mydir + "/"
								+ mContext.getResources().getString(R.string.app_name).trim()
								+ "/video/";
						if (checkfileonsdcard(Storagepath + file)) {
							Toast.makeText(mContext, "File Already in folder",
									Toast.LENGTH_LONG).show();
							openfile(Storagepath + file);
						} else {
							if (Global.ConnectionDetector.isInternetAvailble()) {
								file_url = "http://portal.example/uploaded/video/";
								String url = file_url + file;

								new DownloadFileFromURL().execute(url);
							} else {
								Toast.makeText(mContext,
										Constant.Neterror,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
		} else if (typeOfData == TypeOfData.News) {
			News news = (News) list.get(position);
			// News titles and descriptions may contain HTML; the description is flattened to
			// trimmed plain text.
			holder.title.setText(Html.fromHtml(news.name));
			holder.content.setText(Html.fromHtml("" + news.description)
					.toString().trim());
			holder.date.setText(news.date);
		} else if (typeOfData == TypeOfData.Inbox) {
			final Inbox inbox = (Inbox) list.get(position);
			holder.title.setText(Html.fromHtml(inbox.subject));
			holder.content.setText(Html.fromHtml(inbox.description).toString()
					.trim());
			// Sender and trimmed date are joined in one view, which is why the separate date view
			// is cleared just below.
			holder.sender.setText(inbox.name + " (" + inbox.date.trim() + ")");
			holder.date.setText("");
			holder.image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The reply icon opens a compose fragment given the sender name as to and the
					// message id; it is added on top of frame_container and placed on the back
					// stack so Back returns to the inbox.
					InboxComposeFragment newFragment = new InboxComposeFragment();
					Bundle bundle = new Bundle();
					bundle.putString("to", inbox.name);
					bundle.putString("id", inbox.id);
					newFragment.setArguments(bundle);
					FragmentTransaction transaction = fm.beginTransaction();
					transaction.add(R.id.frame_container, newFragment);
					transaction.addToBackStack(null);
					transaction.show(newFragment);
					transaction.commit();
				}
			});
		} else if (typeOfData == TypeOfData.Packages) {
			final Packages m = (Packages) list.get(position);
			// Test count is the sum of the two totals parsed as integers: 3 examinations and 5
			// practice tests show 8; a non-numeric value throws NumberFormatException.
			int sum = Integer.parseInt(m.totalexamination)
					+ Integer.parseInt(m.totalpractice);
			holder.title.setText(m.name);
			holder.content.setText(m.packagecost);
			holder.test.setText("" + sum);
			holder.date.setText(m.startdate);
			holder.edate.setText(m.enddate);
		} else if (typeOfData == TypeOfData.PracticeTest
				|| typeOfData == TypeOfData.ExamTest) {

			ExamTestDetail practiceTestDetail = (ExamTestDetail) list
					.get(position);
			holder.title.setText(practiceTestDetail.testname);
			holder.content.setText(Html.fromHtml(practiceTestDetail.description));
			holder.test.setText(practiceTestDetail.totalquestions);
			holder.date.setText(practiceTestDetail.startdate + " "+ practiceTestDetail.starttime);
			holder.edate.setText(practiceTestDetail.enddate + " "+ practiceTestDetail.endtime);

			Drawable statusIcon =null;
			// Same order as the schedule row: complete, then incomplete, then missed, else the
			// play icon; every path assigns one, so the null check only guards a missing drawable.
			if (practiceTestDetail.compeletetestid.equals(practiceTestDetail.id)) {
				statusIcon = mContext.getResources().getDrawable(
						R.drawable.ic_complete);
			} else if (practiceTestDetail.incompeletetestid.equals(practiceTestDetail.id)) {
				statusIcon = mContext.getResources().getDrawable(R.drawable.ic_incomplete);
			} else {
				if (!(practiceTestDetail.missedtest.equals(""))) { // For Missed Tests
					
					 statusIcon = mContext.getResources().getDrawable(
								R.drawable.ic_incorrect);// for missed test icon
					
				} else { // For Attempt Tests
					
					statusIcon = mContext.getResources().getDrawable(
							R.drawable.ic_play);// for play icon
					
				}
			}

			if (statusIcon != null) {
				holder.image.setImageDrawable(statusIcon);
			}

			// testtype must parse as an integer; a value of 1 means practice, and any other value
			// shows the start and end rows.
			int testType = Integer
					.parseInt(practiceTestDetail.testtype.toString());

			// The date rows are not held in the ViewHolder, so they are looked up on each bind,
			// and both visibilities are set each time so a recycled row never keeps the last
			// setting.
			TableRow tablerowStartDate = (TableRow) vi.findViewById(R.id.tablerowStartDate);
			TableRow tablerowEndDate = (TableRow) vi.findViewById(R.id.tablerowEndDate);

			if (testType == 1) {// For Practice Test
				tablerowStartDate.setVisibility(View.GONE);
				tablerowEndDate.setVisibility(View.GONE);
			} else {//For Examination Test
				tablerowStartDate.setVisibility(View.VISIBLE);
				tablerowEndDate.setVisibility(View.VISIBLE);	
			}
		} else if (typeOfData == TypeOfData.Test) {

			ExamTestDetail practiceTestDetail = (ExamTestDetail) list
					.get(position);
			holder.title.setText(practiceTestDetail.testname);
			holder.content.setText(Html.fromHtml(practiceTestDetail.description));
			holder.test.setText(practiceTestDetail.totalquestions);

			holder.date.setText(practiceTestDetail.startdate + " "+ practiceTestDetail.starttime);
			holder.edate.setText(practiceTestDetail.enddate + " "+ practiceTestDetail.endtime);

			// Sets the status image
			if (practiceTestDetail.compeletetestid.equals(practiceTestDetail.id)) {

				// Completed test
				holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_complete));

			} else if (practiceTestDetail.incompeletetestid.equals(practiceTestDetail.id)) {
				// Incomplete test
				holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_incomplete));
			} else {
				if (!(practiceTestDetail.missedtest.equals(""))) {
					// Missed test
					holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_incorrect));
				} else {
					// Test not yet attempted
					holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play));
				}
			}

			int testType = Integer.parseInt(practiceTestDetail.testtype
					.toString());

			TableRow tablerowStartDate = (TableRow) vi.findViewById(R.id.tablerowStartDate);
			TableRow tablerowEndDate = (TableRow) vi.findViewById(R.id.tablerowEndDate);

			//If test type is equal to 1, which is Practice type, hide the TableRow of Date
			if (testType == 1) { // For Practice Test
				tablerowStartDate.setVisibility(View.GONE);
				tablerowEndDate.setVisibility(View.GONE);
			} else {//Else show the date rows
				tablerowStartDate.setVisibility(View.VISIBLE);
				tablerowEndDate.setVisibility(View.VISIBLE);
			}
			// Retest image is shown only while attempts remain
			if (practiceTestDetail.testcount.equals("")|| practiceTestDetail.TotalAttempt.equals("")) {
				// With either count missing, the retest image is hidden.
				holder.image1.setVisibility(View.GONE);

			} else {
				// The retest image shows only when more than one attempt is allowed and fewer have
				// been used: testcount 1 with TotalAttempt 3 shows it; testcount 3 with 3, or any
				// count with TotalAttempt 1, hides it.
				if (Integer.parseInt(practiceTestDetail.testcount) >= 0
						&& Integer
								.parseInt(practiceTestDetail.TotalAttempt) > 1
						&& Integer.parseInt(practiceTestDetail.testcount) < Integer
								.parseInt(practiceTestDetail.TotalAttempt)) {
					
					holder.image1.setVisibility(View.VISIBLE);
				} else {
					holder.image1.setVisibility(View.GONE);
				}
			}
		} else if (typeOfData == TypeOfData.QuestionSigleoption) {
			// Single-choice items are shown by their toString, so any object type works here.
			holder.option.setText(list.get(position).toString());
		} else if (typeOfData == TypeOfData.ReportExam
				|| typeOfData == TypeOfData.ReportPractise
				|| typeOfData == TypeOfData.Report) {
			final ReportDetail reportDetail = (ReportDetail) list.get(position);
			holder.testName.setText(reportDetail.testname);
			String strdate = reportDetail.date;
			// Only the text before the first space is kept: a value with a time after a space
			// shows just its first part, an empty value shows an empty string, and a leading space
			// also yields an empty string.
			String[] datetime = strdate.split(" ");
			String date = "";
			boolean flag = true;

			// Keep only the date part
			for (String s : datetime) {

				// The flag keeps the first token; later tokens are passed over.
				if (flag) {
					date = s;
					flag = false;
				}
			}
			holder.testDate.setText(date);
			holder.totalMark.setText(reportDetail.maximummarks);
			holder.myMark.setText(reportDetail.totalmarks);
			holder.rank.setText(reportDetail.rank);

			holder.viewReport.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A missing or empty test id leaves the button with no action.
					if (reportDetail.testid != null && !reportDetail.testid.equals("")) {
						
						FragmentReportDetails newFragment = new FragmentReportDetails();
						Bundle bundle = new Bundle();
						bundle.putString("toTestReportID", reportDetail.testid);
						bundle.putString("toTestReportTestName",
								reportDetail.testname);
						// Each report section's flag is forwarded under its Constant key, so the
						// report fragment can decide which tabs to offer.
						bundle.putString(Constant.TESTANALYSIS, reportDetail.ScoreCardReport);
						bundle.putString(Constant.QUESTIONANSWER, reportDetail.QuestionWiseReport);
						bundle.putString(Constant.TTS, reportDetail.TimeManagementReport);
						bundle.putString(Constant.TTT, reportDetail.TopicReport);
						bundle.putString(Constant.DL, reportDetail.DifficultyLevelReport);
						bundle.putString(Constant.COMP, reportDetail.ComparisonReport);
						bundle.putString(Constant.SOLUTION, reportDetail.SolutionReport);
						newFragment.setArguments(bundle);
						FragmentTransaction transaction = fm
								.beginTransaction();
						transaction.add(R.id.frame_container, newFragment);
						transaction.addToBackStack(null);
						transaction.show(newFragment);
						transaction.commit();
					}
				}
			});
			
			// A pending request in Global.viewAnalytics opens this row's report automatically
			// once: the global is reset to -1 before the click, so later binds of the same row do
			// nothing.
			if (!Global.viewAnalytics.equals("-1")) {
				if (Global.viewAnalytics.equals(reportDetail.id)) {
					Global.viewAnalytics = "-1";
					holder.viewReport.performClick();
				}
			}
		} else if (typeOfData == TypeOfData.missedtest) {
			final MissTestReportDetail reportDetail = (MissTestReportDetail) list
					.get(position);
			holder.testName.setText(reportDetail.testname);

			// The date shown is trimmed to its first space-separated part, just as in the report
			// branch.
			String strdate = reportDetail.date;

			String[] datetime = strdate.split(" ");
			String date = "";
			boolean flag = true;

			// Keep only the date part
			for (String s : datetime) {

				if (flag) {
					date = s;
					flag = false;
				}
			}
			holder.testDate.setText(date);

			holder.viewReport.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (reportDetail.id != null && !reportDetail.id.equals("")) {
						FragmentReportDetails newFragment = new FragmentReportDetails();
						Bundle bundle = new Bundle();
						bundle.putString("toTestReportID",
								reportDetail.id);
						bundle.putString("toTestReportTestName",
								reportDetail.testname);
						// A missed test has no attempt data, so every section flag is 0 except the
						// solution, and missed is set to 1 for the report fragment.
						bundle.putString(Constant.TESTANALYSIS, "0");
						bundle.putString(Constant.QUESTIONANSWER, "0");
						bundle.putString(Constant.TTS, "0");
						bundle.putString(Constant.TTT, "0");
						bundle.putString(Constant.DL, "0");
						bundle.putString(Constant.COMP, "0");
						bundle.putString(Constant.SOLUTION, "1");
						bundle.putString("missed", "1");
						newFragment.setArguments(bundle);
						FragmentTransaction transaction = fm
								.beginTransaction();
						transaction.add(R.id.frame_container, newFragment);
						transaction.addToBackStack(null);
						transaction.show(newFragment);
						transaction.commit();
					}
				}
			});

			if (!Global.viewAnalytics.equals("-1")) {
				if (Global.viewAnalytics.equals(reportDetail.id)) {
					Global.viewAnalytics = "-1";
					holder.viewReport.performClick();
				}
			}

		} else if (typeOfData == TypeOfData.TimeTakenInSubject
				|| typeOfData == TypeOfData.TimeTakenInTopic
				|| typeOfData == TypeOfData.DifficultyLevel) {
			// The three analytics models are bound with the same formulas; only the class cast and
			// a few field orders differ.
			if (typeOfData == TypeOfData.TimeTakenInSubject) {
				TimeTakenInSubjectDetail TimeTakenInSubjectDetail = (TimeTakenInSubjectDetail) list
						.get(position);
				holder.tvName.setText(TimeTakenInSubjectDetail.name);
				holder.tvtotalquestion.setText(TimeTakenInSubjectDetail.totalquestion);
				holder.attemptedwrong
						.setText(TimeTakenInSubjectDetail.attempt.trim() + "/"
								+ TimeTakenInSubjectDetail.wrong.trim());
				holder.tvrightmarks.setText(TimeTakenInSubjectDetail.rightmark+ "/" + TimeTakenInSubjectDetail.wrongmark);

				holder.tvleftquestion.setText(TimeTakenInSubjectDetail.leftquestion+ "/"+ TimeTakenInSubjectDetail.leftquestionmark);
				// Accuracy = (attempted - wrong) / total questions
				int rightquestions = Integer.parseInt(TimeTakenInSubjectDetail.attempt)
									- Integer.parseInt(TimeTakenInSubjectDetail.wrong);
				// Accuracy is right answers over total questions as a percentage: attempt 8 and
				// wrong 2 give 6, and 6*100 / 10.0f = 60.0; the division is in float, so a total
				// of 0 does not throw.
				float accuracypercent = (rightquestions * 100/ Float.parseFloat(TimeTakenInSubjectDetail.totalquestion));

				// Rounds to two decimals: 66.6666 becomes round(6666.66)/100 = 66.67, shown as
				// 66.67 %.
				double rounded = (double) Math.round(100 * accuracypercent) / 100;

				holder.accuracy.setText(rounded + " %");
				// Net marks are right marks minus wrong marks, as floats, then the total: 12 and 2
				// with total 20 show 10.0/20.
				holder.totalMarks
						.setText((Float
								.parseFloat(TimeTakenInSubjectDetail.rightmark) - Float
								.parseFloat(TimeTakenInSubjectDetail.wrongmark))
								+ "/" + TimeTakenInSubjectDetail.totalmark);
				holder.tvtoppermarks
						.setText(TimeTakenInSubjectDetail.toppermarks);
				holder.tvyourtime.setText(TimeTakenInSubjectDetail.totaltime);

				holder.toperTime.setText(TimeTakenInSubjectDetail.toppertime);

			} else if (typeOfData == TypeOfData.TimeTakenInTopic) {
				TimeTakenInTopicDetail TimeTakenInTopicDetail = (TimeTakenInTopicDetail) list
						.get(position);
				holder.tvName.setText(TimeTakenInTopicDetail.name);
				holder.tvtotalquestion
						.setText(TimeTakenInTopicDetail.totalquestion);
				holder.tvrightmarks.setText(TimeTakenInTopicDetail.rightmark
						+ "/" + TimeTakenInTopicDetail.wrongmark);

				holder.tvleftquestion
						.setText(TimeTakenInTopicDetail.leftquestion
								+ "/"
								+ TimeTakenInTopicDetail.leftquestionmark);
				holder.tvyourtime.setText(TimeTakenInTopicDetail.totaltime);
				holder.tvtoppermarks
						.setText(TimeTakenInTopicDetail.toppermarks);

				holder.attemptedwrong
						.setText(TimeTakenInTopicDetail.attempt.trim()
								+ "/" + TimeTakenInTopicDetail.wrong.trim());

				// Same accuracy formula as the subject branch; attempt and wrong must be integer
				// strings, or parseInt throws.
				int rightquestions = Integer
						.parseInt(TimeTakenInTopicDetail.attempt)
						- Integer.parseInt(TimeTakenInTopicDetail.wrong);
				float accuracypercent = (rightquestions * 100 / Float
						.parseFloat(TimeTakenInTopicDetail.totalquestion));
				double rounded = (double) Math.round(100 * accuracypercent) / 100;
				holder.accuracy.setText(rounded + " %");
				holder.totalMarks
						.setText((Float
								.parseFloat(TimeTakenInTopicDetail.rightmark) - Float
								.parseFloat(TimeTakenInTopicDetail.wrongmark))
								+ "/" + TimeTakenInTopicDetail.totalmark);
				holder.toperTime.setText(TimeTakenInTopicDetail.toppertime);

			} else if (typeOfData == TypeOfData.DifficultyLevel) {
				DifficultyLevelDetail DifficultyLevel = (DifficultyLevelDetail) list
						.get(position);
				holder.tvName.setText(DifficultyLevel.name);
				holder.tvtotalquestion
						.setText(DifficultyLevel.totalquestion);
				holder.tvrightmarks.setText(DifficultyLevel.rightmark + "/"
						+ DifficultyLevel.wrongmark);
				holder.tvleftquestion.setText(DifficultyLevel.leftquestion
						+ "/" + DifficultyLevel.leftquestionmark);
				holder.tvyourtime.setText(DifficultyLevel.totaltime);
				holder.tvtoppermarks.setText(DifficultyLevel.toppermarks);

				holder.attemptedwrong.setText(DifficultyLevel.attempt.trim()
						+ "/" + DifficultyLevel.wrong.trim());
				// Difficulty rows compute accuracy and net marks exactly as subject and topic rows
				// do.
				int rightquestions = Integer.parseInt(DifficultyLevel.attempt)
						- Integer.parseInt(DifficultyLevel.wrong);
				float accuracypercent = (rightquestions * 100 / Float
						.parseFloat(DifficultyLevel.totalquestion));
				double rounded = (double) Math.round(100 * accuracypercent) / 100;
				holder.accuracy.setText(rounded + " %");
				holder.totalMarks.setText((Float
						.parseFloat(DifficultyLevel.rightmark) - Float
						.parseFloat(DifficultyLevel.wrongmark))
						+ "/" + DifficultyLevel.totalmark);
				holder.toperTime.setText(DifficultyLevel.toppertime);
			}

		} else if (typeOfData == TypeOfData.QuestionAnswerReport) {

			final ReportQuestionAnswersDetail reportQuestionAnswersDetail = (ReportQuestionAnswersDetail) list
					.get(position);
			// The serial number shown is the item's own sequence number, not the row position.
			holder.tvSrNo.setText(reportQuestionAnswersDetail.sequenceno);

			// The question text acts as a link: tapping it opens a dialog with the question and
			// any essay.
			holder.questionview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openQuestionwithessay(reportQuestionAnswersDetail);
				}
			});

			holder.section.setText(reportQuestionAnswersDetail.subject);
			holder.topic.setText(reportQuestionAnswersDetail.lesson);
			// Both answers are decoded from the stored codes through getAnswer using the item's
			// question type, so a type outside 1 to 6 shows an empty string.
			holder.tvYourAnswer.setText(getAnswer(
					Integer.parseInt(reportQuestionAnswersDetail.typeofquestionid),
					reportQuestionAnswersDetail.givenanswer.trim()));
			holder.tvCorrectAnswer.setText(getAnswer(
					Integer.parseInt(reportQuestionAnswersDetail.typeofquestionid),
					reportQuestionAnswersDetail.answer.trim()));

			// A right answer gets the tick; a wrong one gets the cross only if something was
			// answered; an unanswered question clears the image, so a recycled row loses its old
			// icon.
			if (reportQuestionAnswersDetail.istrue.equals("1")) {
				holder.image.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.ic_right));
			} else {
				if (reportQuestionAnswersDetail.givenanswer.length() > 0) {
					holder.image.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.ic_wrong));
				} else {
					holder.image.setImageDrawable(null);
				}
			}
			holder.tvYourScore.setText(reportQuestionAnswersDetail.yourscore);
			holder.topermarks.setText(reportQuestionAnswersDetail.topperscore);
			holder.tvyourtimetaken.setText(reportQuestionAnswersDetail.takentime);
			holder.tvtoppeertime.setText(reportQuestionAnswersDetail.toppertime);
			holder.tvlevel.setText(reportQuestionAnswersDetail.difficultylevel);
		} else if (typeOfData == TypeOfData.TestDetail) {
			PackageDetail packageDetail = (PackageDetail) list.get(position);
			holder.title.setText(packageDetail.testname);
			holder.content.setText(Html.fromHtml(packageDetail.description));
			holder.test.setText(packageDetail.totalquestions);
			holder.date.setText(packageDetail.startdate);
			holder.edate.setText(packageDetail.enddate);

			// Test type 1 labels the row Practice and hides its date rows; any other value labels
			// it Examination and shows them.
			int testType = Integer.parseInt(packageDetail.testtype.toString());

			TableRow tablerowStartDate = (TableRow) vi.findViewById(R.id.tablerowStartDate);
			TableRow tablerowEndDate = (TableRow) vi.findViewById(R.id.tablerowEndDate);
			if (testType == 1) {// For Practice Test
				holder.testType.setText("Practice");
				tablerowStartDate.setVisibility(View.GONE);
				tablerowEndDate.setVisibility(View.GONE);
			} else {
				holder.testType.setText("Examination");
				tablerowStartDate.setVisibility(View.VISIBLE);
				tablerowEndDate.setVisibility(View.VISIBLE);
			}

		}
		// Returns the same view that was inflated or recycled, now bound to this position.
		return vi;
	}

	/**
	 * Caches a row's child views so binding skips findViewById; each item type fills a different
	 * subset through its own constructor, and the fields a type leaves unset stay null.
	 */
	public class ViewHolder {
		TextView title, content, date, test, edate, sender;
		ImageView image, image1;
		CheckBox selectmassage;
		RadioButton option;
		TextView testName, testDate, tvtotalmarks, totalMark, myMark, rank;
		Button viewReport;
		TextView tvSrNo, questionview, section, topic, tvYourAnswer,
				tvCorrectAnswer, tvYourScore, topermarks, tvyourtimetaken,
				tvtoppeertime, tvlevel;
		TextView tvName, tvtotalquestion, tvrightmarks, tvleftquestion,
				tvyourtime, tvtoppermarks, accuracy, attemptedwrong,
				totalMarks, toperTime;

		TextView status;
		TextView percentage;
		TextView testType;//For Test Detail Item to show Test Type

		/**
		 * Used by document and video rows: title, description and the file icon; the icon gets no
		 * font.
		 */
		public ViewHolder(TextView title, TextView content, ImageView Image) {
			this.title = title;
			this.content = content;
			this.image = Image;
			// Sets the Font
			this.title.setTypeface(Global.AppsFont);
			this.content.setTypeface(Global.AppsFont);
		}

		/**
		 * Single-choice question rows keep only the radio option.
		 */
		public ViewHolder(RadioButton Radio) {
			this.option = Radio;
			// Sets the Font
			this.option.setTypeface(Global.AppsFont);
		}

		/**
		 * News rows: title, content and date, all in the app font.
		 */
		public ViewHolder(TextView title, TextView content, TextView time) {
			this.title = title;
			this.content = content;
			this.date = time;
			// Sets the Font
			this.title.setTypeface(Global.AppsFont);
			this.content.setTypeface(Global.AppsFont);
			this.date.setTypeface(Global.AppsFont);
		}

		/**
		 * Inbox rows: the checkbox, title, sender, content, date and reply icon; the checkbox
		 * label also gets the app font.
		 */
		public ViewHolder(CheckBox checkmassage, TextView title,
				TextView sender, TextView content, TextView time,
				ImageView Image) {
			this.selectmassage = checkmassage;
			this.title = title;
			this.sender = sender;
			this.content = content;
			this.image = Image;
			this.date = time;
			// Sets the Font
			this.selectmassage.setTypeface(Global.AppsFont);
			this.sender.setTypeface(Global.AppsFont);
			this.title.setTypeface(Global.AppsFont);
			this.date.setTypeface(Global.AppsFont);
			this.content.setTypeface(Global.AppsFont);

		}

		// Viewholder Constructor for Practice and Examination tests
		public ViewHolder(TextView title, TextView content, TextView test,
				TextView startdate, TextView enddate, ImageView Image) {
			// Practice and examination rows: five texts and the status icon.
			this.title = title;
			this.content = content;
			this.test = test;
			this.date = startdate;
			this.edate = enddate;
			this.image = Image;
			// Sets the Font
			this.title.setTypeface(Global.AppsFont);
			this.content.setTypeface(Global.AppsFont);
			this.test.setTypeface(Global.AppsFont);
			this.date.setTypeface(Global.AppsFont);
			this.edate.setTypeface(Global.AppsFont);
		}

		/**
		 * Same as the previous constructor plus the retest image, used only by Test rows.
		 */
		public ViewHolder(TextView title, TextView content, TextView test,
				TextView startdate, TextView enddate, ImageView Image,
				ImageView Image1) {
			this.title = title;
			this.content = content;
			this.test = test;
			this.date = startdate;
			this.edate = enddate;
			this.image = Image;
			this.image1 = Image1;
			// Sets the Font
			this.title.setTypeface(Global.AppsFont);
			this.content.setTypeface(Global.AppsFont);
			this.test.setTypeface(Global.AppsFont);
			this.date.setTypeface(Global.AppsFont);
			this.edate.setTypeface(Global.AppsFont);
		}

		// Viewholder Constructor for Test Schedule
		public ViewHolder(TextView title, TextView time, TextView edate,
				TextView test) {
			// Schedule rows: the date view takes the start date and test takes the status button
			// text.
			this.title = title;
			this.date = time;
			this.edate = edate;
			this.test = test;
			// set font type
			this.title.setTypeface(Global.AppsFont);
			this.test.setTypeface(Global.AppsFont);
			this.date.setTypeface(Global.AppsFont);
			this.edate.setTypeface(Global.AppsFont);
		}

		// Viewholder Constructor for Package
		public ViewHolder(TextView title, TextView content, TextView test,
				TextView startdate, TextView enddate) {
			// Package rows: content holds the cost and test holds the summed test count.
			this.title = title;
			this.content = content;
			this.test = test;
			this.date = startdate;
			this.edate = enddate;
			// set font type
			this.title.setTypeface(Global.AppsFont);
			this.content.setTypeface(Global.AppsFont);
			this.test.setTypeface(Global.AppsFont);
			this.date.setTypeface(Global.AppsFont);
			this.edate.setTypeface(Global.AppsFont);
		}

		/**
		 * Missed-test rows: name, date and the report button.
		 */
		public ViewHolder(TextView testName, TextView testDate, Button viewReport) {
			this.testName = testName;
			this.testDate = testDate;
			this.viewReport = viewReport;
			testName.setTypeface(Global.AppsFont);
			testDate.setTypeface(Global.AppsFont);
			viewReport.setTypeface(Global.AppsFont);
		}

		/**
		 * Report rows: name, date, total and obtained marks, rank and the report button.
		 */
		public ViewHolder(TextView testName, TextView testDate,
				TextView totalMark, TextView myMark, TextView rank,
				Button viewReport) {
			this.testName = testName;
			this.testDate = testDate;
			this.totalMark = totalMark;
			this.myMark = myMark;
			this.rank = rank;
			this.viewReport = viewReport;
			// set font type
			testName.setTypeface(Global.AppsFont);
			testDate.setTypeface(Global.AppsFont);
			totalMark.setTypeface(Global.AppsFont);
			myMark.setTypeface(Global.AppsFont);
			rank.setTypeface(Global.AppsFont);
			viewReport.setTypeface(Global.AppsFont);
		}

		/**
		 * The parameter order differs from the field order; callers must pass views in this
		 * parameter order, as the analytics branch does.
		 */
		public ViewHolder(TextView tvName, TextView tvtotalquestion,
				TextView attemptedwrong, TextView tvrightmarks,
				TextView tvleftquestion, TextView accuracy,
				TextView totalMarks, TextView tvtoppermarks,
				TextView tvyourtime, TextView toperTime) {
			this.tvName = tvName;
			this.tvtotalquestion = tvtotalquestion;
			this.tvrightmarks = tvrightmarks;
			this.tvleftquestion = tvleftquestion;
			this.tvyourtime = tvyourtime;
			this.tvtoppermarks = tvtoppermarks;
			this.accuracy = accuracy;
			this.attemptedwrong = attemptedwrong;
			this.totalMarks = totalMarks;
			this.toperTime = toperTime;
			// Sets the Font Family
			tvName.setTypeface(Global.AppsFont);
			tvtotalquestion.setTypeface(Global.AppsFont);
			tvrightmarks.setTypeface(Global.AppsFont);
			tvleftquestion.setTypeface(Global.AppsFont);
			tvyourtime.setTypeface(Global.AppsFont);
			tvtoppermarks.setTypeface(Global.AppsFont);
			accuracy.setTypeface(Global.AppsFont);
			attemptedwrong.setTypeface(Global.AppsFont);
			totalMarks.setTypeface(Global.AppsFont);
			toperTime.setTypeface(Global.AppsFont);

		}

		// InitiaLising ViewHolder for Question Answer Report
		public ViewHolder(TextView tvSrNo, TextView questionview,
				TextView section, TextView topic, TextView tvYourAnswer,
				TextView tvCorrectAnswer, ImageView Imageviewthumbnail,
				TextView tvYourScore, TextView topermarks,
				TextView tvyourtimetaken, TextView tvtoppeertime,
				TextView tvlevel, Object object)
		{

			// The trailing Object parameter is only there to pick this overload; its value is not
			// stored.
			this.tvSrNo = tvSrNo;
			this.questionview = questionview;
			this.section = section;
			this.topic = topic;
			this.tvYourAnswer = tvYourAnswer;
			this.tvCorrectAnswer = tvCorrectAnswer;
			this.tvYourScore = tvYourScore;
			this.topermarks = topermarks;
			this.image = Imageviewthumbnail;
			this.tvyourtimetaken = tvyourtimetaken;
			this.tvtoppeertime = tvtoppeertime;
			this.tvlevel = tvlevel;

			// Setting the Font
			this.tvSrNo.setTypeface(Global.AppsFont);
			this.questionview.setTypeface(Global.AppsFont);
			this.tvYourAnswer.setTypeface(Global.AppsFont);
			this.section.setTypeface(Global.AppsFont);
			this.topic.setTypeface(Global.AppsFont);
			this.tvCorrectAnswer.setTypeface(Global.AppsFont);
			this.tvYourScore.setTypeface(Global.AppsFont);
			this.topermarks.setTypeface(Global.AppsFont);
			this.tvyourtimetaken.setTypeface(Global.AppsFont);
			this.tvtoppeertime.setTypeface(Global.AppsFont);
			this.tvlevel.setTypeface(Global.AppsFont);
		}

		// Viewholder for Test Status
		public ViewHolder(TextView tvSrNo, TextView testDate, TextView testName,
				TextView myMark, TextView percentage, TextView rank,
				TextView status) {
			// Test status rows: serial, date, name, marks, percentage, rank and the status text.
			this.tvSrNo = tvSrNo;
			this.testDate = testDate;
			this.testName = testName;
			this.myMark = myMark;
			this.rank = rank;
			this.status = status;
			this.percentage = percentage;

			// Sets the Fonts
			this.tvSrNo.setTypeface(Global.AppsFont);
			this.testDate.setTypeface(Global.AppsFont);
			this.testName.setTypeface(Global.AppsFont);
			this.myMark.setTypeface(Global.AppsFont);
			this.rank.setTypeface(Global.AppsFont);
			this.status.setTypeface(Global.AppsFont);
			this.percentage.setTypeface(Global.AppsFont);
		}



		/**
		 * Test detail rows; the sixth TextView is the Practice or Examination label.
		 */
		public ViewHolder(TextView title, TextView content, TextView test, TextView startdate, TextView enddate, TextView txttypetest) {
			this.title = title;
			this.content = content;
			this.test = test;
			this.date = startdate;
			this.edate = enddate;
			this.testType = txttypetest;

			this.title.setTypeface(Global.AppsFont);
			this.content.setTypeface(Global.AppsFont);
			this.test.setTypeface(Global.AppsFont);
			this.date.setTypeface(Global.AppsFont);
			this.edate.setTypeface(Global.AppsFont);
			this.testType.setTypeface(Global.AppsFont);

		}
	}

	/**
	 * Reports only whether a file exists at the path; a directory at that path also counts.
	 */
	public boolean checkfileonsdcard(String imagePath) {
		File file = new File(imagePath);
		return file.exists();
	}

	/**
	 * Checks that target resolves to a path inside folder after canonicalisation, so a file name
	 * with parent-directory segments that leaves the folder is refused.
	 */
	private boolean isInsideFolder(String folder, File target)
			throws IOException {
		String base = new File(folder).getCanonicalPath();
		// Adding the separator stops a sibling whose name starts with the folder's name from
		// matching as if it were inside.
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.getCanonicalPath().startsWith(prefix);
	}

	/**
	 * Opens a local file in another app with an ACTION_VIEW intent typed by its extension.
	 */
	public void openfile(String imagePath) {
		File ff = new File(imagePath);
		MimeTypeMap myMime = MimeTypeMap.getSingleton();
		Intent newIntent = new Intent(Intent.ACTION_VIEW);
		// The MIME type is taken from the extension without its dot: notes.PDF gives pdf; an
		// unknown extension gives a null type.
		String mimeType = myMime.getMimeTypeFromExtension(fileExt(ff.toString())
				.substring(1));
		// A viewer of another app cannot read the private files folder: it is granted the file through the FileProvider.
		newIntent.setDataAndType(Global.SDCard ? Uri.fromFile(ff)
				: FileProvider.getUriForFile(mContext, "sylarix.chemacademy.fileprovider", ff), mimeType);
		// NEW_TASK is needed because the intent starts from the application context rather than an
		// activity; the read flag lets the viewer open a FileProvider uri.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			mContext.startActivity(newIntent);
		} catch (android.content.ActivityNotFoundException e) {
			// With no app for this type, the user gets a toast instead of a crash.
			Toast.makeText(mContext, "No handler for this type of file.", 4000)
					.show();
		}
	}

	/**
	 * Returns the lowercased extension with its dot, or null when there is no dot.
	 */
	private String fileExt(String url) {
		// A query string is cut first, so a.pdf?x=1 yields .pdf.
		if (url.indexOf("?") > -1) {
			url = url.substring(0, url.indexOf("?"));
		}
		if (url.lastIndexOf(".") == -1) {
			return null;
		} else {
			String ext = url.substring(url.lastIndexOf("."));
			// Text from a percent sign or a slash onward is dropped: .pdf%20 gives .pdf, and
			// .dir/file gives .dir.
			if (ext.indexOf("%") > -1) {
				ext = ext.substring(0, ext.indexOf("%"));
			}
			if (ext.indexOf("/") > -1) {
				ext = ext.substring(0, ext.indexOf("/"));
			}
			return ext.toLowerCase();

		}
	}

	/**
	 * Turns stored answer codes into display text by question type; an empty input or an unknown
	 * type returns an empty string.
	 */
	public String getAnswer(int Questiontype, String answerstring) {

		StringBuffer answer = null;

		// An empty answer skips decoding, so unanswered questions show nothing.
		if (!answerstring.equals("")) {
			switch (Questiontype) {
			case 1:
				// Type 1: commas are removed and the number becomes a letter with 1 as A: "2,"
				// gives B.
				String s = answerstring.replace(",", "");
				answer = new StringBuffer(Character.toString((char) (Integer
						.parseInt(s) + 64)));
				break;
			case 2:
				// Type 2: each non-empty code becomes a letter and the letters are joined with
				// commas: "1,3," gives A,C.
				String[] items = answerstring.split(",");
				for (int i = 0; i < items.length; i++) {
					if (!items[i].equals("")) {
						if (null == answer) {
							answer = new StringBuffer(
									Character.toString((char) (Integer
											.parseInt(items[i]) + 64)));
						} else {
							answer.append(","
									+ Character.toString((char) (Integer
											.parseInt(items[i]) + 64)));
						}
					}
				}
				break;
			case 3:
				// Type 3 checks for 1 before 2, so any code containing a 1 reads true; a code with
				// neither digit is shown trimmed.
				if (answerstring.contains("1")) {
					answer = new StringBuffer("true");
				} else if (answerstring.contains("2")) {
					answer = new StringBuffer("false");
				} else {
					answer = new StringBuffer(answerstring.trim());
				}
				break;

			case 4:
				// Type 4 shows the raw text trimmed, with every double comma removed.
				answer = new StringBuffer(
						answerstring.trim().replace(",,", ""));
				break;
			case 5:
			case 6:

				// Types 5 and 6 hold left-right pairs such as 1-2: the left number becomes a
				// letter from A, the right one from P (1 gives P, 2 gives Q), so 1-2 shows A-Q.
				String[] matringitems = answerstring.split(",");
				for (int i = 0; i < matringitems.length; i++) {
					if (!matringitems[i].equals("")) {
						String[] subans = matringitems[i].split("-");
						// Only pairs with two non-empty sides are decoded; other entries are
						// skipped with no error.
						if (subans.length == 2 && subans[0].trim().length() > 0
								&& subans[1].trim().length() > 0) {
							if (null == answer) {
								answer = new StringBuffer(
										Character.toString((char) (Integer
												.parseInt(subans[0]) + 64))
												+ "-"
												+ (Integer.parseInt(subans[1])
														+ 79 == 91 ? "AA"
														: Character
																.toString((char) (Integer
																		.parseInt(subans[1]) + 79))));
							} else {
								answer.append(","
										+ Character.toString((char) (Integer
												.parseInt(subans[0]) + 64))
										+ "-"
										+ (Integer.parseInt(subans[1]) + 79 == 91 ? "AA"
												: Character
														.toString((char) (Integer
																.parseInt(subans[1]) + 79))));
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}

		// Cases that produced nothing leave answer null; this makes the result an empty string.
		if (null == answer) {
			answer = new StringBuffer("");
		}
		return answer.toString();
	}

	/**
	 * Shows the question in a dialog with web views, adding the essay view only when an essay
	 * exists; a missing question gets a toast instead.
	 */
	public void openQuestionwithessay(
			ReportQuestionAnswersDetail reportQuestionAnswersDetail) {

		if (reportQuestionAnswersDetail.question != null
				&& !reportQuestionAnswersDetail.question.equals("")) {
			final Dialog dialog = new Dialog(activity);
			// A Global instance is needed here only to call loadWebData.
			mGlobal = new Global();
			dialog.setContentView(R.layout.question_explanation);
			dialog.setTitle("Question Details");
			TouchyWebView text = (TouchyWebView) dialog.findViewById(R.id.tvexplanation);
			TouchyWebView textVieweassy = (TouchyWebView) dialog.findViewById(R.id.textVieweassy);
			String Content = reportQuestionAnswersDetail.question;
			// The essay view starts hidden, so questions without an essay show only the question.
			textVieweassy.setVisibility(View.GONE);
			if (reportQuestionAnswersDetail.essay != null
					&& !reportQuestionAnswersDetail.essay.equals("")) {
				mGlobal.loadWebData(textVieweassy,reportQuestionAnswersDetail.essay.toString());
				textVieweassy.setVisibility(View.VISIBLE);
			}
			// The question is loaded after the optional essay, then the dialog is shown.
			mGlobal.loadWebData(text,Content);
			dialog.show();
		} else {
			// The activity, not the stored application context, is the toast's context here.
			Toast.makeText(activity, "Question details not available",
					Toast.LENGTH_LONG).show();
		}

	}

	/**************************************************
	 * Download File from Url
	 * 
	 **************************************************/
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			// DownloadFileFromURL downloads one URL into Storagepath plus file on a background
			// thread, reports percent progress to a horizontal dialog, and returns null on success
			// or an error text that onPostExecute shows.
			super.onPreExecute();
			// The dialog uses the activity, since a dialog needs an activity window; setMax 100
			// matches the percentages published below.
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Downloading file...");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Cancelling the dialog only closes it; it does not cancel the task.
			pDialog.setCancelable(true);
			pDialog.show();

		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			File target = null;

			try {
				System.out.println(f_url[0]);

				// The target is built from the shared fields as they are when the task runs.
				target = new File(Storagepath + file);
				// A name that resolves outside the storage folder stops the task before any
				// connection is made.
				if (!isInsideFolder(Storagepath, target)) {
					return "Invalid file location";
				}

				URL url = new URL(f_url[0]);
				connection = (HttpURLConnection) url.openConnection();

				// connect does the request; the status check below keeps an error page from being
				// saved as the file.
				connection.connect();
				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();

				output = new FileOutputStream(target);

				// Copies in 1 KB chunks, counting bytes so progress can be computed.
				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					// stop if the task was cancelled
					if (isCancelled()) {
						// A cancelled task stops reading and returns null; onCancelled then runs
						// instead of onPostExecute.
						input.close();
						return null;
					}
					// Progress is shown only when the length is known: 512 of 2048 bytes publishes
					// 25.
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress(""
								+ (int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// A download cut short leaves no partial file that a later tap would open as complete.
				if (output != null)
					target.delete();
				// The exception text becomes the result, so onPostExecute shows it rather than
				// opening anything.
				return e.toString();
			} finally {
				// Streams are closed whatever happened; a failure while closing is ignored so it
				// does not replace the result.
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				// The connection is released on every path, including the early returns.
				if (connection != null)
					connection.disconnect();
			}
			// Null marks success for onPostExecute.
			return null;
		}

		/**
		 * Updating progress bar
		 * */
		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String error) {
			// dismiss the dialog after the file was
			// downloaded
			pDialog.dismiss();

			// A failed download has no file to open: its error is shown instead.
			if (error != null) {
				// Any non-null result is an error message: it is shown and the method returns
				// before opening a file.
				Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
				return;
			}
			// Open the downloaded file
			String filePath = Storagepath + file;
			// On success the file is opened from the same shared fields that named the download
			// target.
			openfile(filePath);

		}

	}
}
