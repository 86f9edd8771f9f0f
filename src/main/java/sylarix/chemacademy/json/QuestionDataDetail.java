package sylarix.chemacademy.json;

/**
 * A question with its options, as the solution and bookmark screens read it: the same row as
 * Questions.
 */
public class QuestionDataDetail extends Questions {
}
