package sylarix.chemacademy;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import sylarix.chemacademy.adapter.SpinAdapter;
import sylarix.chemacademy.fragments.BookMarkFragment;
import sylarix.chemacademy.fragments.FragmentComparision;
import sylarix.chemacademy.fragments.FragmentDifficultyLevel;
import sylarix.chemacademy.fragments.FragmentReportQuestionAnswer;
import sylarix.chemacademy.fragments.FragmentReportTestAnalysis;
import sylarix.chemacademy.fragments.FragmentReportTimeInSubject;
import sylarix.chemacademy.fragments.FragmentSolution;
import sylarix.chemacademy.fragments.FragmentTimeTakenInTopic;
import sylarix.chemacademy.fragments.ReportFragment;
import sylarix.chemacademy.fragments.TestFragment;
import sylarix.chemacademy.json.ReportSpinList;
import sylarix.chemacademy.utils.Global;

/**
 * The drawer host: each section of the drawer is a fragment in frame_container; screens opened
 * from a section go on the back stack above it. The action bar holds the title, the report
 * spinner of the report screens and the finish control of the online test.
 */
public class MainActivity extends ActionBarActivity {

    static final String[] navMenuTitles = {"Dashboard", "Test Series", "Tests", "Reports", "News",
            "Bookmarks", "Study Material", "Inbox", "Profile", "Change Password", "Feedback", "Logout"};

    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    TextView actionBarTitle;
    public Spinner reportType;
    public Button finish;
    public ReportSpinList[] itemList;
    public SpinAdapter aAdpt;
    /**
     * True while the report spinner is shown and a pick in it opens that report.
     */
    public boolean shownavication = false;
    /**
     * The index in itemList of the report screen shown above the report details, or -1.
     */
    int shownReport = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View mCustomView = LayoutInflater.from(this).inflate(R.layout.mainactionbar, null);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbarbg)));
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        actionBarTitle = (TextView) mCustomView.findViewById(R.id.title);
        actionBarTitle.setTypeface(Global.AppsFont);
        reportType = (Spinner) mCustomView.findViewById(R.id.reportType);
        finish = (Button) mCustomView.findViewById(R.id.finish);
        reportType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (shownavication && position != shownReport) {
                    openReport(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, navMenuTitles));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });

        if (savedInstanceState == null) {
            displayView(getIntent().getIntExtra("fragmentnumber", 0));
        }
    }

    /**
     * Shows the drawer section at this position, with the back stack cleared.
     */
    public void displayView(int position) {
        Fragment fragment = null;
        switch (position) {
            case 2:
                fragment = new TestFragment();
                break;
            case 3:
                fragment = new ReportFragment();
                break;
            case 5:
                fragment = new BookMarkFragment();
                break;
            default:
                break;
        }
        hideNavigation();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (fragment != null) {
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
        }
        if (position >= 0 && position < navMenuTitles.length) {
            mDrawerList.setItemChecked(position, true);
            setTitle(navMenuTitles[position]);
        }
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Opens a screen above the current one; back returns to it.
     */
    public void displayFragmentWithArg(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment)
                .addToBackStack(null).commit();
    }

    public void removeCurrentFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Shows the report spinner on the report at this index of itemList.
     */
    public void showNavigation(int index) {
        reportType.setSelection(index);
        reportType.setVisibility(View.VISIBLE);
        actionBarTitle.setVisibility(View.GONE);
        shownavication = true;
        openReport(index);
    }

    /**
     * Opens the report at this index of itemList (its id: 0 test analysis, 1 questions and
     * answers, 2 time in section, 3 time in topic, 4 difficulty level, 5 comparison, 6 solution)
     * above the report details, in place of the report shown.
     */
    void openReport(int index) {
        Fragment fragment;
        switch (Integer.parseInt(itemList[index].id)) {
            case 0:
                fragment = new FragmentReportTestAnalysis();
                break;
            case 1:
                fragment = new FragmentReportQuestionAnswer();
                break;
            case 2:
                fragment = new FragmentReportTimeInSubject();
                break;
            case 3:
                fragment = new FragmentTimeTakenInTopic();
                break;
            case 4:
                fragment = new FragmentDifficultyLevel();
                break;
            case 5:
                fragment = new FragmentComparision();
                break;
            default:
                fragment = new FragmentSolution();
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (shownReport >= 0) {
            fragmentManager.popBackStackImmediate();
        }
        shownReport = index;
        fragmentManager.beginTransaction().add(R.id.frame_container, fragment).addToBackStack(null).commit();
    }

    public void hideNavigation() {
        reportType.setVisibility(View.GONE);
        actionBarTitle.setVisibility(View.VISIBLE);
        shownReport = -1;
    }

    public void setTitle(String title) {
        actionBarTitle.setText(title);
    }

    public String getSetTitle() {
        return actionBarTitle.getText().toString();
    }
}
