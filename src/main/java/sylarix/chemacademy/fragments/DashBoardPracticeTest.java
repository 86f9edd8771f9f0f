/*
 * Inflates the practice-test dashboard layout and returns it with no data or listeners attached.
 */
package sylarix.chemacademy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.TestDataAdapter;
import sylarix.chemacademy.model.TestData;

import java.util.List;

public class DashBoardPracticeTest extends Fragment{
	
	private ListView listView;
	private TestDataAdapter adapter;
	private List<TestData> testList;


	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // attachToRoot is false because the fragment manager adds the returned view to the
	        // container itself.
	        return inflater.inflate(R.layout.dashboard_recent_practicetest, container,
	                false);
	    }

	}
