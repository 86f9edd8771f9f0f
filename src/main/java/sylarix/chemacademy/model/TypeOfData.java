/*
 * Lists the kinds of data the app tells apart, from tests and courses to reports, bookmarks and
 * schedules; it holds only constants and carries no behaviour.
 */
package sylarix.chemacademy.model;

public enum TypeOfData
{
    TestDetail, Course, DocumentDetail, VideoDetail, News,Inbox,Packages,PracticeTest,ExamTest,Questionlist, QuestionReview,Questionmutioption,QuestionSigleoption,
    ReportExam,ReportPractise,TimeTakenInSubject,TimeTakenInTopic,DifficultyLevel,QuestionAnswerReport,Languages,Test,Report,
    BookmarkLanguages, TestSchedule, TestStatus, TestSubject, docsubject,ReportList,missedtest,
    solutionQuestionList
}
