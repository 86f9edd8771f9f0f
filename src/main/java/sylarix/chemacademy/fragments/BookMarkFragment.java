/*
 * Lets a signed-in student pick a language and open its bookmarks. onCreateView wires a spinner
 * and a button, and starts getLanguege only when the profile id is non-empty. getLanguege posts
 * the student id and fills the spinner with a SpinAdapter in BookmarkLanguages mode once the reply
 * arrives. The selection listener writes selectedLanguageID and hasBookmarks, and the button
 * handler reads those fields together with languageDateils to push BookMarkDetailFragment.
 */
package sylarix.chemacademy.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.SpinAdapter;
import sylarix.chemacademy.json.BookmarkLanguagesDetail;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.util.HashMap;
import java.util.Map;

public class BookMarkFragment extends Fragment {
    ProgressDialog progressbar;
    private Spinner spinnerLanguage;
    String selectedLanguageID;
    Button btviewbookmark;
    /**
     * Starts true, but the button also requires a non-empty languageDateils, so nothing opens
     * before the list has loaded.
     */
    boolean hasBookmarks = true;
    private BookmarkLanguagesDetail[] languageDateils;
    private SpinAdapter spinnerArrayAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        spinnerLanguage = (Spinner)rootView.findViewById(R.id.spiLanguage);
        btviewbookmark =(Button)rootView.findViewById(R.id.btviewbookmark);
        btviewbookmark.setTypeface(Global.AppsFont);
        // Without a profile id no request is sent, languageDateils stays null, and the button only
        // shows the toast.
        if(Global.profileDetail.id != null && Global.profileDetail.id.length()>0)
        {
            getLanguege();
        }
        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // spinnerArrayAdapter is assigned before setAdapter in the response handler, so it
                // exists whenever this callback fires.
                BookmarkLanguagesDetail bld = (BookmarkLanguagesDetail) spinnerArrayAdapter.getItem(position);
                selectedLanguageID = bld.id;
                // Any non-empty bookmarkcount string counts as having bookmarks, so a value such
                // as "0" still sets hasBookmarks to true.
                if(bld.bookmarkcount!= null && bld.bookmarkcount.length()>0)
                {
                    hasBookmarks = true;
                }
                else
                {
                    hasBookmarks = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btviewbookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only the selected language's hasBookmarks and that the list is not
                // empty; the detail screen opens on the selected language.
                if(hasBookmarks == true && languageDateils != null && languageDateils.length > 0)
                {

                    BookMarkDetailFragment newFragment = new BookMarkDetailFragment();
                    // The id is set on the field directly before the fragment is committed.
                    newFragment.selectedLanguageID = selectedLanguageID;

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // add keeps this fragment underneath rather than replacing it, and the
                    // back-stack entry lets Back remove the detail screen.
                    transaction.add(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
                else
                {
                    Toast.makeText(getActivity(), "Bookmark not available", Toast.LENGTH_LONG).show();
                }

            }
        });
        return  rootView;
    }

    public void getLanguege() {

        progressbar = new ProgressDialog(getActivity());
        progressbar.setMessage("User Authentication...");
        progressbar.setIndeterminate(false);
        // The dialog cannot be cancelled, so the screen stays blocked until the response or the
        // error handler dismisses it.
        progressbar.setCancelable(false);
        progressbar.show();

        StringRequest sr = new StringRequest(Request.Method.POST, Constant.LANGUEGE_BOOKMARK_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The response may come after the fragment is detached, when getActivity() returns
                // null, so the adapter takes the spinner's context.
                languageDateils = JSONUtils.getBookmarkLanguage(response);
                spinnerArrayAdapter = new SpinAdapter(spinnerLanguage.getContext(), android.R.layout.simple_spinner_item, languageDateils, TypeOfData.BookmarkLanguages);
                spinnerLanguage.setAdapter(spinnerArrayAdapter);
                // Guards the dismiss in case no dialog was created.
                if (progressbar != null) {
                    progressbar.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            // On failure the dialog is closed and the network error shown; the spinner stays empty
            // and the button shows the toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressbar != null) {
                    progressbar.dismiss();
                }
                Toast.makeText(spinnerLanguage.getContext(), Constant.Neterror, Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The only form field sent is studentid, taken from the same profile id checked
                // before the request started.
                Map<String, String> params = new HashMap<>();
                params.put("studentid", Global.profileDetail.id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Declares a form-encoded body to match the params map.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Removes any cache entry stored under this URL before queueing, so a stored reply is not
        // served in place of a new one.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.LANGUEGE_BOOKMARK_URL);
        AppController.getInstance().addToRequestQueue(sr);
    }
}
