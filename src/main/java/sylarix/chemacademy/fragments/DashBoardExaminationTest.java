/*
 * Shows a fixed list of five sample examination rows through TestDataAdapter; nothing is loaded
 * from elsewhere and tapping a row does nothing.
 */
package sylarix.chemacademy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.TestDataAdapter;
import sylarix.chemacademy.model.TestData;

import java.util.ArrayList;
import java.util.List;

public class DashBoardExaminationTest extends Fragment{

	private ListView listView;
	private TestDataAdapter adapter;
	private List<TestData> testList;


	public DashBoardExaminationTest() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.dashboard_recent_examinationtest, container, false);
		TestData t;
		testList = new ArrayList<TestData>();

		// i runs from 1 to 5, giving ids "1" to "5" and names "Test Name 1" to "Test Name 5", each
		// with the same score and date text.
		for (int i = 1; i < 6; i++) {
			t = new TestData("" + i, "Test Name " + i, "60/100 ", "04/12/14");
			testList.add(t);
		}
		listView = (ListView) rootView.findViewById(R.id.list);
		// The adapter gets the application context rather than the activity.
		adapter = new TestDataAdapter(getActivity().getApplicationContext(),
				testList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {

			}
		});
		return rootView;
	}
}
