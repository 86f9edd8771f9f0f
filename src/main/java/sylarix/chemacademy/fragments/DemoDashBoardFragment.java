/*
 * Builds a two-tab dashboard whose tab strip and swipeable pager both show the practice-test and
 * examination-test fragments and stay in step with each other. onCreateView sets up the tab host
 * first and the pager second. Selecting a page moves the tab, and changing the tab moves the
 * pager. Position 0 is practice and 1 is examination in both, so the two lists must be kept in the
 * same order.
 */
package sylarix.chemacademy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.TabsPagerChildAdapter;
import sylarix.chemacademy.model.TabFactory;
import sylarix.chemacademy.model.TabInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DemoDashBoardFragment extends Fragment implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	/**
	 * TabInfo records keyed by tag, filled by AddTab as each tab is added.
	 */
	public HashMap<String, TabInfo> tabInfo = new HashMap<String, TabInfo>();
	public TabHost tabHostforchild;

	public View appsview;
	public TabsPagerChildAdapter pagerAdapterforchild;
	public ViewPager viewPagerchild;
	ImageView ivuserimage;
	TextView username;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		appsview = inflater.inflate(R.layout.fragment_dashboard, container,
				false);
		ivuserimage = (ImageView) appsview.findViewById(R.id.ivuserimage);
		username = (TextView) appsview.findViewById(R.id.txtusername);
		initialiseTabHost(savedInstanceState);
		intialiseViewPager();
		return appsview;
	}

	private void intialiseViewPager() {
		List<Fragment> fragments = new Vector<>();
		fragments.add(Fragment.instantiate(getActivity(),
				DashBoardPracticeTest.class.getName()));
		fragments.add(Fragment.instantiate(getActivity(),
				DashBoardExaminationTest.class.getName()));
	
		// The child fragment manager owns the pages because they live inside this fragment's view;
		// list order fixes page positions.
		pagerAdapterforchild = new TabsPagerChildAdapter(getChildFragmentManager(),
				fragments);
		viewPagerchild = (ViewPager) appsview.findViewById(R.id.viewpagerchild);
		viewPagerchild.setAdapter(this.pagerAdapterforchild);
		viewPagerchild.setOnPageChangeListener(this);
	}

	private void initialiseTabHost(Bundle args) {
		tabHostforchild = (TabHost) appsview.findViewById(android.R.id.tabhost);
		// setup() must run before tabs are added to a TabHost that was found by id.
		tabHostforchild.setup();
		TabInfo tabInfo = null;
		TabHost.TabSpec tabSpec = tabHostforchild.newTabSpec("Practice Test")
				.setIndicator("Practice Test");
		tabInfo = new TabInfo("Practice Test", DashBoardPracticeTest.class, args);
		AddTab(tabSpec,tabInfo);
		TabHost.TabSpec tabSpec1 = tabHostforchild.newTabSpec("Examination Test")
				.setIndicator("Examination Test");
		tabInfo = new TabInfo("Examination Test", DashBoardExaminationTest.class, args);
		AddTab(tabSpec1,tabInfo);
		// The listener is attached only after both tabs exist; adding the first tab selects it,
		// and a listener set earlier would run onTabChanged before the pager exists.
		tabHostforchild.setOnTabChangedListener(this);
		// getChildAt(0) and getChildAt(1) rely on the two tabs added above.
		tabHostforchild.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tabview);
		tabHostforchild.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tabview);
		TextView tv = (TextView) tabHostforchild.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		tv.setTextColor(getResources().getColor(R.color.white));
		TextView tv2 = (TextView) tabHostforchild.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		tv2.setTextColor(getResources().getColor(R.color.white));
	}

	private void AddTab(TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		tabSpec.setContent(new TabFactory(getActivity()));
		this.tabInfo.put(tabInfo.tag, tabInfo);
		tabHostforchild.addTab(tabSpec);
	}

	@Override
	public void onPageScrollStateChanged(final int arg0) {
	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
	}

	@Override
	public void onPageSelected(final int arg0) {
		// Moving the tab fires onTabChanged, which sets the pager to the page it already shows, so
		// the exchange ends there.
		tabHostforchild.setCurrentTab(arg0);
	}

	@Override
	public void onTabChanged(final String tabId) {
		// Uses the tab index rather than mapping tabId, so tab order must match page order.
		final int pos = tabHostforchild.getCurrentTab();
		viewPagerchild.setCurrentItem(pos);
	}
}
