/*
 * One test result row: id, test name, marks and date, set once in the constructor and read through
 * getters; the id has no getter.
 */
package sylarix.chemacademy.model;

public class TestData {

    private String id, testname, marks, sdate;

    public TestData(String id, String testname, String marks, String sdate) {
        this.id = id;
        this.testname = testname;
        this.marks = marks;
        this.sdate = sdate;
    }

    public String getTestname() {
        return testname;
    }

    public String getMarks() {
        return marks;
    }

    public String getSdate() {
        return sdate;
    }
}
