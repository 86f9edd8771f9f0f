/*
 * Fetches the tests for Global.profileDetail.id off the main thread and fills the list once they
 * arrive. A tap copies the tapped test's fields into a Bundle for TestInstructionFragment, which
 * opens over this screen.
 */
package sylarix.chemacademy.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.ListAdapter;
import sylarix.chemacademy.json.ExamTestDetail;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Global;

import java.util.Arrays;

/**
 * The examination tab of TestFragmentOld, beside PracticeTest: the student's examination tests;
 * a row opens its instructions.
 */
public class ExaminationTest extends Fragment {
	private ListView list;
	private ListAdapter listAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_practicetest, container, false);
		list = (ListView) rootView.findViewById(R.id.list);
		// doInBackground runs the blocking fetch away from the UI thread; onPostExecute runs back
		// on it, so the adapter can be set there.
		new AsyncTask<Void, Void, ExamTestDetail[]>() {
			@Override
			protected ExamTestDetail[] doInBackground(Void... params) {
				return JSONUtils.getExaminationTest(Global.profileDetail.id);
			}

			@Override
			protected void onPostExecute(ExamTestDetail[] tests) {
				listAdapter = new ListAdapter(getActivity(), Arrays.asList(tests), TypeOfData.ExamTest);
				list.setAdapter(listAdapter);
			}
		}.execute();
		// The listener is attached at once, while the fetch may still be running; it reads the row
		// through listAdapter, which onPostExecute assigns.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExamTestDetail test = (ExamTestDetail) listAdapter.getItem(position);
				TestInstructionFragment newFragment = new TestInstructionFragment();
				Bundle bundle = new Bundle();
				// These keys, all strings, are the arguments TestInstructionFragment is given:
				// duration, counts, name, instruction id and test id.
				bundle.putString("duration", test.duration);
				bundle.putString("totalquestions", test.totalquestions);
				bundle.putString("totalmarks", test.totalmarks);
				bundle.putString("testname", test.testname);
				bundle.putString("instructionid", test.instructionid);
				bundle.putString("testid", test.id);
				newFragment.setArguments(bundle);
				// add keeps this list under the new fragment, and the back-stack entry lets Back
				// pop the instructions and show the list again.
				getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_container, newFragment)
						.addToBackStack(null).commit();
			}
		});
		return rootView;
	}
}
