/*
 * Shows the tests in one package. onCreateView reads the package id from the "packageID" argument
 * and queues a Volley POST to the package details URL, while a non-cancelable progress dialog
 * covers the screen. On success the response string is parsed into PackageDetail entries and bound
 * to the list through a TestDetail ListAdapter. The dialog is dismissed on both success and error.
 * Attaching and detaching also change the host activity's title.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import sylarix.chemacademy.json.PackageDetail;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TestDetailPackageFragment extends Fragment {
    private ListAdapter listAdapter;
    private ListView list;
    public View appsview;
    PackageDetail[] packagedetails;
    ProgressDialog progressbar;
    public String packageId;
    String oldTitle = "";
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appsview = inflater.inflate(R.layout.fragment_package_testdetail,
                container, false);
        // getArguments() must hold a "packageID" string; with no arguments set, this line throws
        // NullPointerException.
        packageId = getArguments().getString("packageID");
        list = (ListView) appsview.findViewById(R.id.list);
        GetPkgDetial();
        return appsview;
    }

    @Override
    public void onAttach(Activity activity) {
        mainActivity = (MainActivity) activity;
        // The title shown before this screen is kept in oldTitle before it is replaced.
        oldTitle = mainActivity.getSetTitle();
        mainActivity.setTitle("Test Series Detail");
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        mainActivity.setTitle("Buy Test Series");
        super.onDetach();
    }

    public void GetPkgDetial() {
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();
        // Volley delivers both listeners on the main thread, so the list and the dialog can be
        // touched directly inside them.
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.PKG_DETAILS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // getPackageDetails turns the raw response into the array shown in the
                        // list; Arrays.asList wraps that array without copying it.
                        packagedetails = JSONUtils.getPackageDetails(response);
                        listAdapter = new ListAdapter(getActivity(), Arrays.asList(packagedetails), TypeOfData.TestDetail);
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
                // The id is sent as the form field packageid, which Volley encodes into the POST
                // body.
                params.put("packageid", packageId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Matches the form encoding that Volley uses for bodies built from getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Any cached response stored under this URL is discarded first, because every package
        // shares the same URL and differs only in the request body.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.PKG_DETAILS_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }
}
