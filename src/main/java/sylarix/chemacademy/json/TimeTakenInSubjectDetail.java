/*
 * Receives one subject's breakdown in a test: attempted, wrong and left question counts, marks for
 * each, total time, and the topper's marks and time, all as text.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TimeTakenInSubjectDetail {

    public String leftquestionmark ;
    public String leftquestion ;
    public String name ;
    public String rightmark ;
    public String toppermarks ;
    public String wrongmark ;
    @SerializedName("totalquestion")
    public String totalquestion ;
    public String wrong ;
    public String toppertime;
    public String totaltime ;
    public String attempt ;
    public String totalmark ;

}
