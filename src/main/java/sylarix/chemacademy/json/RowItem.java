/*
 * Holds the display values of one test row: an image resource id plus test name, subject, question
 * count and date strings. The constructor sets each value, and each one has its own getter and
 * setter pair.
 */
package sylarix.chemacademy.json;

public class RowItem {
    private int imageId;
    private String testname;
    /**
     * The question count is stored as text, not a number, like the other String fields.
     */
    private String subjectname, numberOfQuestion;
    private String startdate,enddate;
    /**
     * The Integer image argument is unboxed into the int field, so passing null throws
     * NullPointerException.
     */
    public RowItem(Integer image, String testname, String subjectname, String numberofquestion, String startdate, String enddate) {
        this.imageId = image;
        this.testname = testname;
        this.subjectname = subjectname;
        this.numberOfQuestion = numberofquestion;
        this.startdate = startdate;
        this.enddate = enddate;
    }
    public int getImageId() {
        return imageId;
    }
    /**
     * Setters replace values without any checks, and the String setters accept null.
     */
    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
    public String getTestname() {
        return testname;
    }
    public void setTestname(String testname) {
        this.testname = testname;
    }
    public String getSubjectname() {
        return subjectname;
    }
    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }
    public String getNumberOfQuestion() {
        return numberOfQuestion;
    }
    public void setNumberOfQuestion(String numberOfQuestion) {
        this.numberOfQuestion = numberOfQuestion;
    }
    public String getStartdate() {
        return startdate;
    }
    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }
    public String getEnddate() {
        return enddate;
    }
    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
