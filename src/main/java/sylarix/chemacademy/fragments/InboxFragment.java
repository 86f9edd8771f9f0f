/*
 * Supplies the endpoint, row type, parser and layout that SectionListFragment works from, then
 * adds the inbox's own clicks on top of the view it builds. A row's Inbox fields go in a Bundle to
 * InboxDetailFragment. The compose button opens InboxComposeFragment; both are shown through the
 * activity's displayFragmentWithArg.
 */
package sylarix.chemacademy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.json.Inbox;
import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Constant;

/**
 * The student's mails: a row opens the mail, its image answers it, and Compose writes a new one.
 */
public class InboxFragment extends SectionListFragment {
    /**
     * The endpoint whose reply rows() turns into Inbox rows.
     */
    String url() {
        return Constant.GET_MAIL_LIST;
    }

    TypeOfData type() {
        return TypeOfData.Inbox;
    }

    Object[] rows(String response) {
        return JSONUtils.getInbox(response);
    }

    /**
     * This layout has to contain R.id.btcompose, which onCreateView looks up in rootView.
     */
    int layout() {
        return R.layout.fragment_inbox;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call comes first because it fills rootView, list and listAdapter used below;
        // its return value is ignored and rootView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Inbox inbox = (Inbox) listAdapter.getItem(position);
                InboxDetailFragment newFragment = new InboxDetailFragment();
                Bundle bundle = new Bundle();
                // These four keys are the arguments InboxDetailFragment receives for the tapped
                // mail.
                bundle.putString("date", inbox.date);
                bundle.putString("subject", inbox.subject);
                bundle.putString("name", inbox.name);
                bundle.putString("description", inbox.description);
                newFragment.setArguments(bundle);
                mainActivity.displayFragmentWithArg(newFragment);
            }
        });
        rootView.findViewById(R.id.btcompose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compose screen opens with no arguments.
                mainActivity.displayFragmentWithArg(new InboxComposeFragment());
            }
        });
        return rootView;
    }
}
