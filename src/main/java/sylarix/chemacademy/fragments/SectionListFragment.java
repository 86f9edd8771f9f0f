/*
 * Base of the list screens. A subclass names the portal URL, the row type and how a response is
 * parsed into rows, and may swap the layout. onCreateView inflates the layout and calls getList,
 * which shows a progress dialog and posts studentid to url() through the app's Volley queue. On
 * success it wraps rows(response) in a ListAdapter for the list. mainActivity comes from onAttach,
 * which runs before onCreateView, so getList can use it.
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
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Global;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A list of the student's rows from one portal page, drawn by ListAdapter: the documents and
 * videos tabs, news and the inbox.
 */
public abstract class SectionListFragment extends Fragment {
    View rootView;
    ListView list;
    ListAdapter listAdapter;
    ProgressDialog progressbar;
    MainActivity mainActivity;

    abstract String url();

    abstract TypeOfData type();

    abstract Object[] rows(String response);

    /**
     * A subclass may return another layout; it must still hold a ListView with the id list.
     */
    int layout() {
        return R.layout.fragment_sectionlist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layout(), container, false);
        list = (ListView) rootView.findViewById(R.id.list);
        getList();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    public void getList() {
        progressbar = new ProgressDialog(mainActivity);
        progressbar.setMessage("Getting Data...");
        progressbar.setIndeterminate(false);
        progressbar.setCancelable(false);
        progressbar.show();
        StringRequest sr = new StringRequest(Request.Method.POST, url(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The activity's fragment manager: the inbox rows open the compose screen in its frame.
                listAdapter = new ListAdapter(mainActivity, Arrays.asList(rows(response)), type(),
                        mainActivity.getSupportFragmentManager());
                list.setAdapter(listAdapter);
                if (progressbar != null) {
                    progressbar.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On an error the dialog closes and the list keeps whatever adapter it had, none
                // on a first load.
                if (progressbar != null) {
                    progressbar.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Every list is asked for the signed-in student held in Global.StudentID.
                params.put("studentid", Global.StudentID);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Drops any cached answer for this URL before queueing, so each opening of the screen
        // fetches the rows again.
        AppController.getInstance().getRequestQueue().getCache().remove(url());
        AppController.getInstance().addToRequestQueue(sr);
    }
}
