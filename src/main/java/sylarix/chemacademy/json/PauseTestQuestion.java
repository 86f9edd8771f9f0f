/*
 * One saved answer with its question id and time taken, as strings.
 */
package sylarix.chemacademy.json;

public class PauseTestQuestion {

	public String answer;
	public String id;
	public String takentime;
}
