/*
 * Shows one received message passed in through fragment arguments, and offers a reply that opens a
 * compose screen. The subject and the body are rendered as HTML. The body goes through
 * DisplayhtmlContent, which loads inline images with URLImageParser and points empty links at the
 * site's web address. onAttach sets the activity title and remembers the previous one, so that
 * onDetach can put it back.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;
import sylarix.chemacademy.utils.URLImageParser;

public class InboxDetailFragment extends Fragment {
	TextView tvtitle, tvdate, tvdescription, tvpersonname;
	String date, description, name, subject;
	ImageView reply;
	private MainActivity mainActivity;
	String oldTitle = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().setTitle("Inbox Detail");
		View rootView = inflater.inflate(R.layout.fragment_inboxdetail,
				container, false);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Only keys present in the arguments are read; other fields keep their current values.
			if (bundle.containsKey("date")) {
				date = bundle.getString("date");
			}
			if (bundle.containsKey("subject")) {
				subject = bundle.getString("subject");
			}
			if (bundle.containsKey("name")) {
				name = bundle.getString("name");
			}
			if (bundle.containsKey("description")) {
				description = bundle.getString("description");
			}
		}
		tvtitle = (TextView) rootView.findViewById(R.id.subofmessage);
		tvdate = (TextView) rootView.findViewById(R.id.massagedate);
		tvpersonname = (TextView) rootView.findViewById(R.id.sendername);
		tvdescription = (TextView) rootView.findViewById(R.id.massagedescription);
		tvdescription.setMovementMethod(LinkMovementMethod.getInstance());
		tvtitle.setText(Html.fromHtml(subject));
		tvdate.setText(date);
		// Bodies with inline images get horizontal scrolling, so the text is laid out on a wider
		// line.
		if(description.contains("<img")){
			tvdescription.setHorizontallyScrolling(true);
		}
		tvdescription.setText(DisplayhtmlContent(tvdescription, description));
		tvpersonname.setText(name);
		tvtitle.setTypeface(Global.AppsFont);
		tvdate.setTypeface(Global.AppsFont);
		tvpersonname.setTypeface(Global.AppsFont);
		tvdescription.setTypeface(Global.AppsFont);
		reply = (ImageView) rootView.findViewById(R.id.reply);
		reply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The compose screen gets no arguments, so its recipient field starts empty; it is
				// added on top of this fragment and pushed on the back stack, so Back returns
				// here.
				Fragment newFragment = new InboxComposeFragment();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
	    		transaction.add(R.id.frame_container, newFragment);
	    		transaction.addToBackStack(null);
	    	    transaction.commit();
			}
		});
		return rootView;
	}

	public void onBackPressed() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// With an empty back stack nothing happens.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		mainActivity = (MainActivity) activity;
		oldTitle = mainActivity.getSetTitle();
		mainActivity.setTitle("Inbox Detail");
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		mainActivity.setTitle(oldTitle);
		super.onDetach();
	}

	public Spanned DisplayhtmlContent(TextView tv, String htmlString) {
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		URLImageParser mImageParser = new URLImageParser(tv, getActivity()
				.getApplicationContext());
		// Example: <a href="">more</a> becomes a link to Constant.WebsiteLink. Only the exact text
		// href="" with double quotes is replaced, and images are fetched by the parser bound to
		// tv.
		return Html.fromHtml(
				htmlString.replace("href=\"\"",
						"href=\"" + Constant.WebsiteLink + "\""), mImageParser,
				null);
	}
}
