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
import sylarix.chemacademy.utils.Global;

/**
 * The test series section: the packages the student can buy (PKG_URL); a row opens
 * BuyPackageFragment with the package's fields, as the dashboard's package list does.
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
		super.onCreateView(inflater, container, savedInstanceState);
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
}
