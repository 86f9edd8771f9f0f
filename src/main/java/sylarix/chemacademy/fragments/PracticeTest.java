/*
 * Lists the practice tests for the logged-in student and opens the instructions screen for a
 * chosen one. onCreateView builds the list and, when a connection is reported, starts
 * getPracticeTestDetail. That task fills examTestDetails from Global.profileDetail.id in the
 * background and then installs listAdapter on the UI thread. The click handler reads its test back
 * from that same listAdapter, so a tap only resolves to a test once the fetch has finished.
 */
package sylarix.chemacademy.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.ListAdapter;
import sylarix.chemacademy.json.ExamTestDetail;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.Arrays;

public class PracticeTest extends Fragment {
	private View rootView;
	private ListView list;
	private ExamTestDetail[] examTestDetails;
	private ListAdapter listAdapter;
	public PracticeTest() {
		
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_practicetest, container,
				false);
		list = (ListView) rootView.findViewById(R.id.list);
		// Without a connection no task starts, no dialog is shown and the list stays without an
		// adapter.
		if (Global.ConnectionDetector.isInternetAvailble()) {
			getPracticeTestDetail();
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				
				if (Global.ConnectionDetector.isInternetAvailble()) {
					// Six fields of the tapped test are copied as strings into the arguments
					// bundle, with the test's own id stored under the key testid.
					final ExamTestDetail PTD = (ExamTestDetail) listAdapter.getItem(position);

					final TestInstructionFragment newFragment = new TestInstructionFragment();
					final Bundle bundle = new Bundle();
					bundle.putString("duration", PTD.duration);
					bundle.putString("totalquestions", PTD.totalquestions);
					bundle.putString("totalmarks", PTD.totalmarks);
					bundle.putString("testname", PTD.testname);
					bundle.putString("instructionid", PTD.instructionid);
					bundle.putString("testid", PTD.id);
					newFragment.setArguments(bundle);
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					// Add rather than replace keeps this list fragment in the container beneath
					// the instructions screen, and the back-stack entry lets Back remove the new
					// fragment and show the list again.
					transaction.add(R.id.frame_container, newFragment);
					transaction.addToBackStack(null);
					transaction.commit();
				} else
					Toast.makeText(getActivity().getApplicationContext(),
							Constant.Neterror, Toast.LENGTH_SHORT).show();
			}
		});
	
		return rootView;
	}	
	@SuppressWarnings("unchecked")
	private void getPracticeTestDetail() {
		new AsyncTask<Void, Void, Void>() {
			
			private ProgressDialog progressbar;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {
					 // The dialog is non-cancelable, so it blocks the screen until onPostExecute
					 // dismisses it.
					 progressbar = new ProgressDialog(getActivity());
					 progressbar.setMessage("Getting Data...");
					 progressbar.setIndeterminate(false);
					 progressbar.setCancelable(false);
					 progressbar.show();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Void doInBackground(final Void... params) {
				// Runs off the UI thread; the result reaches onPostExecute through the
				// examTestDetails field, not through the task's return value.
				examTestDetails = JSONUtils.getPracticeTest(Global.profileDetail.id);	
				return null;
			}

			@SuppressWarnings("rawtypes")
			@Override
			protected void onPostExecute(final Void aVoid) {
				super.onPostExecute(aVoid);
				try {
					if (progressbar != null) {
						progressbar.dismiss();
					}
					// If examTestDetails is null, Arrays.asList throws here and the catch leaves
					// the list empty; the dialog has already been dismissed by then.
					listAdapter = new ListAdapter(getActivity(),Arrays.asList(examTestDetails),TypeOfData.PracticeTest);
					list.setAdapter(listAdapter);
				} catch (final Exception e) {
					e.printStackTrace();
				} 
			}
		}.execute();
	}
}
