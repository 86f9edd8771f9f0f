/*
 * Gson model for a student profile: contact details, guardian, course, batch, branch, enrolment
 * and registration data, and image and push ids. Every field is a string, flags such as enable and
 * sendmail included, and any key the server omits stays null.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ProfileDetail {

	@SerializedName("id")
	public String id;
	public String userid;
	public String instituteid;
	public String institutename;
	public String source;
	public String name;
	public String email;
	public String mobileno;
	public String phoneno;
	public String gender;
	public String guardianname;
	public String guardianmobileno;
	public String enquirymedium;
	public String birthdate;
	public String course;
	public String address;
	public String enrollmentno;
	public String registrationdate;
	public String status;
	public String insertdate;
	public String addedby;
	public String enable;
	public String password;
	public String sendmail;
	public String coursename;
	public String branch;
	public String profileimg;
	public String gcmid;
	public String batch;
}
