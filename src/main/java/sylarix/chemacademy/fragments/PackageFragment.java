package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.ListAdapter;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.Packages;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The test series section: the packages the student can buy (PKG_URL); a row opens
 * BuyPackageFragment with the package's fields, as the dashboard's package list does.
 */
public class PackageFragment extends Fragment {
	private View rootView;
	private ListView list;
	private Packages[] packages;
	private ListAdapter listAdapter;
	private ProgressDialog progressbar;
	MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sectionlist, container, false);
		list = (ListView) rootView.findViewById(R.id.list);
		getPackageList();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Packages pk = (Packages) listAdapter.getItem(position);
				BuyPackageFragment newFragment = new BuyPackageFragment();
				Bundle args = new Bundle();
				args.putString("packageId", pk.packageid);
				Global.PACKAGE_ID = pk.packageid;
				args.putString("name", pk.name);
				Global.PACKAGE_NAME = pk.name;
				args.putString("packagecost", pk.packagecost);
				Global.AMOUNT = pk.packagecost;
				args.putString("Description", pk.Description);
				args.putString("startdate", pk.startdate);
				args.putString("enddate", pk.enddate);
				args.putString("courseid", pk.courseid);
				args.putString("ispublished", pk.ispublished);
				args.putString("testid", pk.testid);
				args.putString("totalexamination", pk.totalexamination);
				args.putString("totalpractice", pk.totalpractice);
				newFragment.setArguments(args);
				mainActivity.displayFragmentWithArg(newFragment);
			}
		});
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		mainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	public void getPackageList() {
		progressbar = new ProgressDialog(mainActivity);
		progressbar.setMessage("Getting Data...");
		progressbar.setIndeterminate(false);
		progressbar.setCancelable(false);
		progressbar.show();
		StringRequest sr = new StringRequest(Request.Method.POST, Constant.PKG_URL, new Response.Listener<String>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onResponse(String response) {
				packages = JSONUtils.getPackages(response);
				listAdapter = new ListAdapter(mainActivity, Arrays.asList(packages), TypeOfData.Packages);
				list.setAdapter(listAdapter);
				if (progressbar != null) {
					progressbar.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressbar != null) {
					progressbar.dismiss();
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
		AppController.getInstance().addToRequestQueue(sr);
	}
}
