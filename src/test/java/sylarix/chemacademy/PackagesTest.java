package sylarix.chemacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.Portal;
import sylarix.chemacademy.fragments.BuyPackageFragment;
import sylarix.chemacademy.fragments.PackageFragment;
import sylarix.chemacademy.fragments.TestDetailPackageFragment;

@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

    Portal portal;

    @Before
    public void setUp() throws Exception {
        portal = Screens.portal();
    }

    @After
    public void tearDown() {
        Screens.cancelRequests();
    }

    static Fragment shown(MainActivity main) {
        // Idling the main looper runs pending fragment transactions, so the frame holds the
        // current fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The list the shown fragment holds, once the stand-in's reply has filled it. */
    static ListView list(MainActivity main) throws InterruptedException {
        ListView list = (ListView) shown(main).getView().findViewById(R.id.list);
        // The adapter is set only once the portal's reply is in.
        Screens.await(() -> list.getAdapter() != null);
        return list;
    }

    /** What each row of the list shows, a line per row. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView renders every position, including rows not laid out on screen. Newlines
            // inside a row become spaces.
            sb.append(Screens.texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ').trim()).append('\n');
        }
        return sb.toString();
    }

    /** The test series section as the drawer opens it. */
    static ListView section(MainActivity main) throws InterruptedException {
        // Drawer position 1 is the test series section.
        main.displayView(1);
        return list(main);
    }

    /** Opens the package of that name from the test series section, once its gateways are in. */
    static View openPackage(MainActivity main, String name) throws InterruptedException {
        ListView list = section(main);
        String[] rows = rows(list).split("\n");
        // Every row whose text starts with the name is clicked. Rows begin with the package name,
        // as in "JEE Advanced Booster 499 ...".
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].startsWith(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        assertTrue(shown(main) instanceof BuyPackageFragment);
        View screen = shown(main).getView();
        // Which payment buttons show depends on the enabled gateways, which arrive after the
        // screen opens. Any one of them visible means they are in.
        Screens.await(() -> screen.findViewById(R.id.payment_ccBtn).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.payment_payUBtn).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.payment_payUMoneyBtn).getVisibility() == View.VISIBLE);
        return screen;
    }

    static MainActivity main(String studentId) throws InterruptedException {
        return Screens.logIn(studentId).get();
    }

    /** Drawer position 1: the published packages of the student's courses that the student does not hold yet. */
    @Test
    public void sectionListsThePackagesTheStudentCanBuy() throws Exception {
        MainActivity ravi = main("2");
        ((ListView) ravi.findViewById(R.id.list_slidermenu)).performItemClick(null, 1, 1);
        assertTrue(shown(ravi) instanceof PackageFragment);
        assertEquals("Test Series", ((TextView) ravi.findViewById(R.id.title)).getText().toString());
        // Each row reads name, price, test count, start date and end date, e.g. "NEET Chapter
        // Tests 299 3 2026-01-01 2099-12-31".
        assertEquals("JEE Advanced Booster 499 1 2026-01-01 2099-12-31\nNEET Chapter Tests 299 3 2026-01-01 2099-12-31\n",
                rows(list(ravi)));

        // Asha holds the JEE mock series too, and is not in the NEET course.
        MainActivity asha = main("1");
        assertEquals("JEE Advanced Booster 499 1 2026-01-01 2099-12-31\n", rows(section(asha)));
    }

    /** A package opens with its fields and counts; its tests list with their kinds, dates only for examinations. */
    @Test
    public void packageOpensWithItsCountsAndTests() throws Exception {
        MainActivity main = main("2");
        View screen = openPackage(main, "NEET Chapter Tests");
        assertEquals("Buy Test Series", main.getSetTitle());
        // The text is cut at "View Tests", so only the fields above that button are compared. The
        // counts add up: 2 examination plus 1 practice is 3.
        assertEquals("NEET Chapter Tests\nChapter-wise tests for NEET\nExamination Tests\n2\nPractice Tests\n1\nTotal Tests\n3\n"
                + "Schedule\nStart Date\n2026-01-01\nEnd Date\n2099-12-31\n", Screens.texts(screen).split("View Tests")[0]);

        screen.findViewById(R.id.bttest).performClick();
        assertTrue(shown(main) instanceof TestDetailPackageFragment);
        assertEquals("Test Series Detail", main.getSetTitle());
        // Practice tests show no dates, and a test with 0 questions is still listed.
        assertEquals("Mole Concept Mock Mixed mock on the mole concept and hydrocarbons Questions: 4 Start Date: 2026-01-01 End Date: 2099-12-31 Type: Examination\n"
                + "Hydrocarbons Practice Practice on hydrocarbons Questions: 2 Type: Practice\n"
                + "Advanced Equilibrium Equilibrium at the advanced level Questions: 0 Start Date: 2026-01-01 End Date: 2099-12-31 Type: Examination\n",
                rows(list(main)));

        // Back returns to the package.
        main.getSupportFragmentManager().popBackStackImmediate();
        // Popping the back stack returns to the package, so the detail screen was added to it.
        assertTrue(shown(main) instanceof BuyPackageFragment);
    }
}
