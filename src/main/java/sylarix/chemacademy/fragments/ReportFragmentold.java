/*
 * Shows reports in two tabs, Examination Test and Practise Test: a TabHost supplies the tab strip
 * and a ViewPager holds the child fragments that render each report. onCreateView inflates
 * rootView, builds the tabs and then builds the pager, and both steps look up their widgets
 * through rootView, so it must be inflated first. Tabs and pages line up by the order they are
 * added, with index 0 for ReportExaminationTest and 1 for ReportPractiseTest. The two listener
 * callbacks copy the selected index from one widget to the other.
 */
package sylarix.chemacademy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.TabsPagerChildAdapter;
import sylarix.chemacademy.model.TabFactory;
import sylarix.chemacademy.model.TabInfo;
import sylarix.chemacademy.utils.Global;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ReportFragmentold extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    /**
     * AddTab fills this with one entry per tab, keyed by tag such as "Practise Test"; a repeated
     * tag would replace the earlier entry.
     */
    public HashMap<String, TabInfo> tabInfo = new HashMap<String, TabInfo>();
    public TabsPagerChildAdapter pagerAdapterforchild;
    public ViewPager viewPagerchild;
    public TabHost tabHostforchild;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report, container, false);
        initialiseTabHost(savedInstanceState);
        intialiseViewPager();
        return rootView;
    }


    private void intialiseViewPager() {
        List<Fragment> fragments = new Vector<Fragment>();
        // Page order must match the tab order in initialiseTabHost, because onTabChanged and
        // onPageSelected map positions one to one.
        fragments.add(Fragment.instantiate(getActivity(), ReportExaminationTest.class.getName()));
        fragments.add(Fragment.instantiate(getActivity(), ReportPractiseTest.class.getName()));
        // The child fragment manager is used because the pages are nested inside this fragment.
        this.pagerAdapterforchild = new TabsPagerChildAdapter(getChildFragmentManager(), fragments);
        this.viewPagerchild = (ViewPager) rootView.findViewById(R.id.viewpagerchild);
        this.viewPagerchild.setAdapter(this.pagerAdapterforchild);
        this.viewPagerchild.setOnPageChangeListener(this);
    }

    private void initialiseTabHost(Bundle outstate) {
        tabHostforchild = (TabHost) rootView.findViewById(android.R.id.tabhost);
        // setup() is required before tabs can be added to a TabHost that is found by id rather
        // than hosted by a TabActivity.
        tabHostforchild.setup();
        TabHost.TabSpec tabSpec;
        TabInfo tabInfo;

        tabSpec = tabHostforchild.newTabSpec("Examination Test").setIndicator(createTabIndicator("Examination Test"));
        tabInfo = new TabInfo("Examination Test", ReportExaminationTest.class, outstate);
        AddTab(tabSpec, tabInfo);

        tabSpec = tabHostforchild.newTabSpec("Practise Test").setIndicator(createTabIndicator("Practise Test"));
        tabInfo = new TabInfo("Practise Test", ReportPractiseTest.class, outstate);
        AddTab(tabSpec, tabInfo);
        // Registered only after both tabs exist, because addTab selects the first tab and a
        // listener present then would call onTabChanged while viewPagerchild is still null.
        tabHostforchild.setOnTabChangedListener(this);
    }

    private void AddTab(TabHost.TabSpec tabSpec, TabInfo tabInfo) {
        tabSpec.setContent(new TabFactory(getActivity()));
        this.tabInfo.put(tabInfo.tag, tabInfo);
        tabHostforchild.addTab(tabSpec);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step with swipes; the echo back through onTabChanged stops
        // because neither widget reacts to reselecting its current index.
        tabHostforchild.setCurrentTab(position);

    }

    @Override
    public void onTabChanged(String tabId) {
        int pos = this.tabHostforchild.getCurrentTab();
        this.viewPagerchild.setCurrentItem(pos);
    }

    private View createTabIndicator(String s) {
        View tabIndicator = getActivity().getLayoutInflater().inflate(R.layout.tabindicator, null);
        TextView tv = (TextView) tabIndicator.findViewById(R.id.label);
        tv.setText(s);
        tv.setTypeface(Global.AppsFont);
        return tabIndicator;
    }
}
