/*
 * Saved state of a paused test: the answers, the per-question times, the remaining time, and the
 * review and skip id strings.
 */
package sylarix.chemacademy.json;

public class PauseTest {

	public String languages;
	public String sequenceid;
	public String studentid;
	public String testid;
	public PauseTestQuestion[] allanswer;
	public String reviewanswer;
	public String remainingtime;
	public String reviewids;
	public String skipids;
	public PauseTestQuestionTime[] qtime;
}
