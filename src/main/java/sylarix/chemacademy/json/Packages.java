/*
 * A package listing with its cost, date range, course, and counts of practice and examination
 * tests, all as strings. It has no annotations, so each field name, including the capitalised
 * Description, is used as the key.
 */
package sylarix.chemacademy.json;

public class Packages {

	public String id;
	public String name;
	public String Description;
	public String enddate;
	public String startdate;
	public String packageid;
	public String testid;
	public String courseid;
	public String ispublished;
	public String packagecost;
	public String totalpractice;
	public String totalexamination;
	
}
