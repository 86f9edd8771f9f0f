/*
 * Builds a two-tab screen that pairs a TabHost with a ViewPager of practice and examination test
 * fragments. Each side's listener moves the other, so a tab tap turns the page and a swipe selects
 * the tab. Both are built with the same order of entries, so tab index and page index always refer
 * to the same fragment.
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

public class TestFragmentOld extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Holds tab details keyed by tab tag, filled by AddTab.
     */
    public HashMap<String, TabInfo> tabInfo = new HashMap<String, TabInfo>();
    public TabsPagerChildAdapter pagerAdapterforchild;
    public TabHost tabHostforchild;
    public ViewPager viewPagerchild;
    public View appsview;
       
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          appsview = inflater.inflate(R.layout.fragment_test, container, false); 
          // Tabs are built before the pager; both must exist before the user can switch.
          initialiseTabHost(savedInstanceState);
          intialiseViewPager();
          return appsview;
      }

    private void intialiseViewPager() {
        // Page order must match tab order: index 0 for practice, 1 for examination.
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(getActivity(), PracticeTest.class.getName()));
        fragments.add(Fragment.instantiate(getActivity(),ExaminationTest.class.getName()));
        // Uses the child fragment manager because these pages are nested in this fragment.
        this.pagerAdapterforchild   = new TabsPagerChildAdapter(getChildFragmentManager(), fragments);
        this.viewPagerchild = (ViewPager)appsview.findViewById(R.id.viewpagerchild);
        this.viewPagerchild.setAdapter(this.pagerAdapterforchild);
        this.viewPagerchild.setOnPageChangeListener(this);
    }

    private void initialiseTabHost(Bundle args) {
        this.tabHostforchild    = (TabHost)appsview.findViewById(android.R.id.tabhost);
        // A TabHost found by id needs setup() before any tab is added.
        this.tabHostforchild.setup();
        TestFragmentOld.AddTab(this, this.tabHostforchild,this. tabHostforchild.newTabSpec("Practice Test").setIndicator(createTabIndicator("Practice Test")), new TabInfo("Practice Test", PracticeTest.class, args));
        // Tab For Examination questions
        TestFragmentOld.AddTab(this, this.tabHostforchild, this.tabHostforchild.newTabSpec("Examination Test").setIndicator(createTabIndicator("Examination Test")), new TabInfo("Examination Test", ExaminationTest.class, args));
        tabHostforchild.setOnTabChangedListener(this);
        
    }
    private static void AddTab(TestFragmentOld fragment, TabHost tabHostforchild, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
        // Attach a Tab view factory to the spec
        tabSpec.setContent(new TabFactory(fragment.getActivity()));
        fragment.tabInfo.put(tabInfo.tag, tabInfo);
        tabHostforchild.addTab(tabSpec);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageSelected(int arg0) {
        // A swipe selects the tab with the same index.
        this.tabHostforchild.setCurrentTab(arg0);
    }

    @Override
    public void onTabChanged(String tag) {
        // A tab tap moves the pager to the same index.
        int pos = this.tabHostforchild.getCurrentTab();
        this.viewPagerchild.setCurrentItem(pos);
        
    }
    
    private View createTabIndicator(String label) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent; the tab widget sets its layout when the tab is added.
        View tabIndicator = inflater.inflate(R.layout.tabindicator, null);
        TextView tv = (TextView) tabIndicator.findViewById(R.id.label);
        tv.setText(label);
        // Applies the app-wide font held in Global to the tab label.
        tv.setTypeface(Global.AppsFont);
        return tabIndicator;
    }
}
