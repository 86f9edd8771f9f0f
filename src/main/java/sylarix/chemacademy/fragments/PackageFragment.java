package sylarix.chemacademy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.json.Packages;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Constant;

/**
 * The test series section: the packages the student can buy (PKG_URL); a row opens the
 * package screen that DashBoardFragment.buyPackage builds, as the dashboard's package list does.
 */
public class PackageFragment extends SectionListFragment {
	String url() {
		return Constant.PKG_URL;
	}

	TypeOfData type() {
		return TypeOfData.Packages;
	}

	Object[] rows(String response) {
		return JSONUtils.getPackages(response);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class inflates the view, finds the list and starts loading it, so the list
		// exists here even though its rows arrive later.
		super.onCreateView(inflater, container, savedInstanceState);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds what rows() parsed, so every item here is a Packages and the
				// cast holds.
				mainActivity.displayFragmentWithArg(DashBoardFragment.buyPackage((Packages) listAdapter.getItem(position)));
			}
		});
		return rootView;
	}
}
