/*
 * Shows two report lists, completed tests and missed tests, switched by a spinner and refreshed by
 * a pull-down gesture. onCreateView sets up the spinner with two fixed entries, wires the swipe
 * layout, then fires getMissTestReportList and getReportList. Each is a POST keyed by
 * Global.profileDetail.id whose response fills its own list. Both callbacks and both error paths
 * end the refresh indicator, so it stops when the first of the two requests finishes. onRefresh
 * drops the cached replies and runs the same two requests again.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.ListAdapter;
import sylarix.chemacademy.adapter.SpinAdapter;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.LanguagesDetail;
import sylarix.chemacademy.json.MissTestReportDetail;
import sylarix.chemacademy.json.ReportDetail;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private View rootView;
	private ListView list, list2;
	private ReportDetail[] reportDetails;
	private MissTestReportDetail[] missedtestreportDetails;
	private ListAdapter listAdapter, listAdapter2;
	MainActivity mainActivity;
	private Spinner spinnerReportType;
	private SpinAdapter spinnerArrayAdapter;
	private LanguagesDetail[] reportTypes;
	private SwipeRefreshLayout mSwipeLayout;
	FragmentManager fm;
	/**
	 * Reused across refreshes: it is cleared and refilled on each missed-test response, then
	 * filtered in place.
	 */
	List<MissTestReportDetail> testreport;
	int webserviceid = 0;

	public ReportFragment() {
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_report, container, false);
		mainActivity.setTitle("Analytics");
		testreport = new ArrayList<MissTestReportDetail>();
		spinnerReportType = (Spinner) rootView.findViewById(R.id.spiLanguage);
		// Index 0 ("Complete Test") and index 1 ("Missed Test") match the two positions handled in
		// onItemSelected.
		reportTypes = new LanguagesDetail[2];
		LanguagesDetail ld = new LanguagesDetail();
		ld.name = "Complete Test";
		LanguagesDetail ld1 = new LanguagesDetail();
		ld1.name = "Missed Test";
		reportTypes[0] = ld;
		reportTypes[1] = ld1;
		list = (ListView) rootView.findViewById(R.id.list);
		list2 = (ListView) rootView.findViewById(R.id.list2);

		spinnerArrayAdapter = new SpinAdapter(mainActivity,
				android.R.layout.simple_spinner_item, reportTypes,
				TypeOfData.Languages);
		spinnerReportType.setAdapter(spinnerArrayAdapter);

		mSwipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);

		mSwipeLayout.setColorSchemeResources(R.color.PackageBg,
				R.color.buttonclick);

		// Pull-to-refresh is only enabled while the list is scrolled to the top
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view,
					final int scrollState) {

			}

			@Override
			public void onScroll(final AbsListView view,
					final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount) {
				// The first child's top is 0 or more only when that row is not scrolled above the
				// list edge; a top of -30 disables the swipe, while an empty list counts as 0 and
				// keeps it enabled.
				int topRowVerticalPosition = (list == null
						|| list.getChildCount() == 0) ? 0 : list
						.getChildAt(0).getTop();
				mSwipeLayout.setEnabled(topRowVerticalPosition >= 0);
			}
		});

		// Sets the indicator's resting offset to 24 dp converted to pixels for this screen; at a
		// density of 2 that is 48 px.
		mSwipeLayout
				.setProgressViewOffset(
						false,
						0,
						(int) TypedValue
								.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										24,
										getResources()
												.getDisplayMetrics()));

		// Shows the indicator at once, since both loads start right after.
		mSwipeLayout.setRefreshing(true);

		getMissTestReportList();
		getReportList();
		spinnerReportType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent,
					final View view, final int position, final long id) {

				// Only one list is visible at a time; the other is set to GONE, so both keep their
				// data while hidden.
				switch (position) {
				case 0:
					list.setVisibility(View.VISIBLE);
					list2.setVisibility(View.GONE);
					break;
				case 1:
					list2.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}
		});

		// Set after the requests are queued but before any response arrives, since Volley delivers
		// responses later on the main thread.
		fm = mainActivity.getSupportFragmentManager();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		mainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onRefresh() {

		// Removes any cached entry stored under each report URL so the refetch below does not
		// reuse an old reply.
		AppController.getInstance().getRequestQueue().getCache()
				.remove(Constant.TEST_COMPLETE_REPORT_URL);

		AppController.getInstance().getRequestQueue().getCache()
				.remove(Constant.TEST_MISS_REPORT_URL);

		getMissTestReportList();
		getReportList();

	}

	public void getReportList() {

		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.TEST_COMPLETE_REPORT_URL,
				new Response.Listener<String>() {

					@SuppressWarnings({  "unchecked", "rawtypes" })
					@Override
					public void onResponse(String response) {	
						
						// The completed-test list is rebuilt on every response, replacing the
						// previous adapter.
						reportDetails = JSONUtils.getReportDetail(response);	
						
						listAdapter = new ListAdapter(mainActivity, Arrays.asList(reportDetails),
								TypeOfData.Report,fm);
						list.setAdapter(listAdapter);
						mSwipeLayout.setRefreshing(false);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mSwipeLayout.setRefreshing(false);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();			
				// Global.profileDetail must already be set, as the profile screen does, or reading
				// its id fails when the request body is built.
				params.put("studentid", Global.profileDetail.id);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type",
						"application/x-www-form-urlencoded");
				return params;
			}
		};

		AppController.getInstance().addToRequestQueue(sr);

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getMissTestReportList() {

		StringRequest sr = new StringRequest(Request.Method.POST,
				Constant.TEST_MISS_REPORT_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {						
						
						missedtestreportDetails = JSONUtils.getMissedTestReportDetail(response);			
						
						testreport.clear();
						testreport.addAll(Arrays.asList(missedtestreportDetails));
					
						// Keep only missed tests that have a solution available
						for (int i = 0; i < testreport.size(); i++) {
							// Each removal shifts later items left, so i-- makes the next pass
							// recheck the same index; flags [1,0,0,1] keep the first, remove the
							// second, recheck and remove the third, and keep the last, leaving two
							// rows.
							if (!testreport.get(i).MissedTestSolution.trim().equals("1")) {
								testreport.remove(testreport.get(i));
								i--;
							}
						}						
							
						listAdapter2 = new ListAdapter(mainActivity, testreport,	TypeOfData.missedtest,fm);
						list2.setAdapter(listAdapter2);
						mSwipeLayout.setRefreshing(false);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure only stops the indicator; the last shown list stays in place.
						mSwipeLayout.setRefreshing(false);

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
				params.put("Content-Type",
						"application/x-www-form-urlencoded");
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(sr);
	}
}
