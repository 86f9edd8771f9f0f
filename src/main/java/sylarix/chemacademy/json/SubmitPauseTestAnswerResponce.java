/*
 * Declares no fields, so Gson maps any JSON object here and drops every key.
 */
package sylarix.chemacademy.json;

public class SubmitPauseTestAnswerResponce {
}
