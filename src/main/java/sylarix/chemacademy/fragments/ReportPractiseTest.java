/*
 * Lists practise test reports for the profile id held in Global.profileDetail. onCreateView
 * inflates the layout, keeps the ListView and the activity's support FragmentManager, then starts
 * an AsyncTask. The task shows a blocking progress dialog and fetches the report array off the UI
 * thread into reportDetailsPract. Back on the UI thread it dismisses the dialog and binds a
 * ListAdapter of type ReportPractise.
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

public class ReportPractiseTest extends Fragment {
    private ReportDetail[] reportDetailsPract;
    private ListAdapter listAdapter;
    private ListView list;
    private View rootView;
    FragmentManager fm;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_practicetest, container, false);
        list = (ListView) rootView.findViewById(R.id.list);
        // The activity's manager, not this fragment's child manager, is the one handed to the
        // adapter in onPostExecute.
        fm=getActivity().getSupportFragmentManager();
        getPractiseReportDetail();
        return rootView;
    }
    private void getPractiseReportDetail() {
        new AsyncTask<Void, Void, Void>() {
            private ProgressDialog progressbar3;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // Any failure while building or showing the dialog is only printed, which can
                    // leave progressbar3 null; onPostExecute checks for that.
                    progressbar3 = new ProgressDialog(getActivity());
                    progressbar3.setMessage("Getting Data...");
                    progressbar3.setIndeterminate(false);
                    progressbar3.setCancelable(false);
                    progressbar3.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected Void doInBackground(Void... params) {
                // Runs on a worker thread; the result travels through the field because the task's
                // own result type is Void.
                reportDetailsPract = JSONUtils.getPractiseReportDetail(Global.profileDetail.id);
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    if (progressbar3 != null) {
                        progressbar3.dismiss();
                    }
                    // Any exception here, including one raised while building the adapter, is
                    // printed, and the list is left without a new adapter.
                    listAdapter = new ListAdapter(getActivity(), Arrays.asList(reportDetailsPract), TypeOfData.ReportPractise,fm);
                    list.setAdapter(listAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }
}
