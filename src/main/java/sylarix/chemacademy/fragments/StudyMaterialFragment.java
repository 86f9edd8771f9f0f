/*
 * Shows study material in two tabs, Document and Video, by pairing a TabHost tab strip with a
 * ViewPager of child fragments; selecting a position in either widget moves the other to the same
 * index. onAttach stores the host as MainActivity. Fragment instantiation, the tab content factory
 * and the indicator inflater all use that reference, so they depend on onAttach running before
 * onCreateView, which the fragment lifecycle ensures. onCreateView inflates appsview, builds the
 * tabs and then the pager, and finds both widgets inside appsview.
 */
package sylarix.chemacademy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import sylarix.chemacademy.MainActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.adapter.TabsPagerChildAdapter;
import sylarix.chemacademy.model.TabFactory;
import sylarix.chemacademy.model.TabInfo;
import sylarix.chemacademy.utils.Global;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class StudyMaterialFragment extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    MainActivity mainActivity;
    /**
     * Holds one TabInfo per tab keyed by its tag, for example "Video"; a repeated tag would
     * overwrite the earlier entry.
     */
    public HashMap<String, TabInfo> tabInfo = new HashMap<String, TabInfo>();
    public TabsPagerChildAdapter pagerAdapterforchild;
    public ViewPager viewPagerchild;
    public TabHost tabHostforchild;
    public View appsview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appsview = inflater.inflate(R.layout.fragment_studymaterial,
                container, false);
        initialiseTabHost(savedInstanceState);
        intialiseViewPager();
        return appsview;
    }

    private void intialiseViewPager() {
        List<Fragment> fragments = new Vector<Fragment>();
        // Page positions 0 and 1 must stay in the same order as the Document and Video tabs,
        // because the listeners exchange raw indices.
        fragments.add(Fragment.instantiate(mainActivity, DocumentFragment.class.getName()));
        fragments.add(Fragment.instantiate(mainActivity, VideoFragment.class.getName()));
        this.pagerAdapterforchild = new TabsPagerChildAdapter(getChildFragmentManager(), fragments);
        this.viewPagerchild = (ViewPager) appsview.findViewById(R.id.viewpagerchild);
        this.viewPagerchild.setAdapter(this.pagerAdapterforchild);
        this.viewPagerchild.setOnPageChangeListener(this);
    }

    private void initialiseTabHost(Bundle outstate) {
        tabHostforchild = (TabHost) appsview.findViewById(android.R.id.tabhost);
        tabHostforchild.setup();
        TabHost.TabSpec tabSpec;
        TabInfo tabInfo;

        tabSpec = tabHostforchild.newTabSpec("Document").setIndicator(createTabIndicator("Document"));
        tabInfo = new TabInfo("Document", DocumentFragment.class, outstate);
        AddTab(tabSpec, tabInfo);

        tabSpec = tabHostforchild.newTabSpec("Video").setIndicator(createTabIndicator("Video"));
        tabInfo = new TabInfo("Video", VideoFragment.class, outstate);
        AddTab(tabSpec, tabInfo);
        // Attached after both addTab calls, so the first tab's automatic selection cannot reach
        // onTabChanged before viewPagerchild is assigned.
        tabHostforchild.setOnTabChangedListener(this);
    }

    private void AddTab(TabHost.TabSpec tabSpec, TabInfo tabInfo) {
        tabSpec.setContent(new TabFactory(mainActivity));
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
        tabHostforchild.setCurrentTab(position);

    }

    @Override
    public void onTabChanged(String tabId) {
        // Tapping the Video tab gives index 1, which moves the pager to VideoFragment;
        // onPageSelected then asks for tab 1 again, which the TabHost ignores, so the exchange
        // ends.
        int pos = this.tabHostforchild.getCurrentTab();
        this.viewPagerchild.setCurrentItem(pos);
    }

    private View createTabIndicator(String s) {
        View tabIndicator = mainActivity.getLayoutInflater().inflate(R.layout.tabindicator, null);
        TextView tv = (TextView) tabIndicator.findViewById(R.id.label);
        tv.setText(s);
        tv.setTypeface(Global.AppsFont);
        return tabIndicator;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }
}
