/*
 * Loads the student's examination reports on a background task and shows them in a list.
 * onCreateView stores the activity's fragment manager in fm and then starts getExamReportDetail.
 * Its task fills reportDetails from Global.profileDetail.id, then builds the adapter with fm, so
 * fm must be set before the task completes.
 */
package sylarix.chemacademy.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.ListAdapter;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.ReportDetail;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Global;

import java.util.Arrays;

public class ReportExaminationTest extends Fragment {
	private View rootView;
	private ListView list;
	private ReportDetail[] reportDetails;

	private ListAdapter listAdapter;
	FragmentManager fm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_examination, container,
				false);
		list = (ListView) rootView.findViewById(R.id.list);
		fm = getActivity().getSupportFragmentManager();
		getExamReportDetail();
		
		return rootView;
	}

	@SuppressWarnings("unchecked")
	private void getExamReportDetail() {
		new AsyncTask<Void, Void, Void>() {

			private ProgressDialog progressbar4;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {
					 progressbar4 = new ProgressDialog(getActivity());
					 progressbar4.setMessage("Getting Data...");
					 progressbar4.setIndeterminate(false);
					 progressbar4.setCancelable(false);
					 progressbar4.show();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Void doInBackground(final Void... params) {
				// Unlike the practice-test list, this fetch starts without a connectivity check,
				// and it reads Global.profileDetail, which the profile screen sets.
				reportDetails = JSONUtils.getExaminationReportDetail(Global.profileDetail.id);
				return null;
			}

			@SuppressWarnings("rawtypes")
			@Override
			protected void onPostExecute(final Void aVoid) {
				super.onPostExecute(aVoid);
				try {
					if (progressbar4 != null) {
						progressbar4.dismiss();
					}
					// The fragment manager goes to the adapter along with the data; a null
					// reportDetails makes Arrays.asList throw, and the catch leaves the list
					// without an adapter.
					listAdapter = new ListAdapter(getActivity(),Arrays.asList(reportDetails),
							TypeOfData.ReportExam, fm);
					list.setAdapter(listAdapter);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}
}
