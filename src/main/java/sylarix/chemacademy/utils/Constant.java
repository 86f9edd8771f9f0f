/*
 * Collects the app's shared string values as static fields: asset font names, shared-preferences
 * keys, request keys, report-type codes, site and social links, a network error message and the
 * endpoint URLs of the remote JSON service. Nothing here runs; other classes read the fields
 * directly. For example, Global loads the two fonts and reads the student id key, and GcmRegistrar
 * uses the sender id and the registration key. Only SENDER_ID, RegisterId, TAG and GetSubjects are
 * final; every other field is a plain static variable that any code could reassign at run time.
 */
package sylarix.chemacademy.utils;

public class Constant {

    /**
     * AppFont and GujFont are file names inside the app's assets; Global.AssignGlobalVariables
     * passes both to Typeface.createFromAsset at startup, so renaming a font file means changing
     * it here and in assets together.
     */
    public static String AppFont="Ubuntu-L.ttf";
    public static String GujFont="Shruti.ttf";
    public static String ID="ID";
    /**
     * StudentID is the key under which Global reads the student id from the default shared
     * preferences, falling back to an empty string when nothing was stored.
     */
    public static String StudentID="studentID";
    public static String TestID="testID";
    /**
     * GcmRegistrar.registerInBackground hands this value to GoogleCloudMessaging.register, which
     * asks for a registration id for this sender.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Key for the stored messaging registration id: GcmRegistrar writes and reads it in the
     * default shared preferences, and Global registers again whenever the value under this key is
     * empty, so changing the key makes every device register anew.
     */
    public static final String RegisterId = "RegisterId";
    public static final String TAG = "GCM Massage";
    public static final String GetSubjects = "GetSubjects";
    public static String WebsiteUrl="http://www.vendor.example/";
    public static String WebsiteLink="http://www.school.example/";
    /*------ Social Media Urls --------*/
    public static String facebook="https://www.facebook.com/pages/example-page/100000000000000";
    /**
     * Same page as the web link above, in the fb: app scheme; both carry the same numeric page id
     * and need to change together.
     */
    public static String facebookApp="fb://page/100000000000000";

    /**
     * Ready-made message to show the user when there is no connection.
     */
    public static String Neterror="Please check your internet connection settings.";

    //Request keys
    public static String GetCourse="GetCourse";
    /**
     * Each request key here, like GetCourse above, holds a string equal to its own field name;
     * keep the two equal when adding or renaming a key.
     */
    public static String getCustomMessage="getCustomMessage";
    public static String getProfile="getProfile";
    public static String getDocument="getDocument";
    public static String getDocumentDashboard="getDocumentDashboard";
    public static String getDashboardPackages="getDashboardPackages";
    public static String getVideo="getVideo";
    public static String getAdmin="getAdmin";
    public static String getInbox="getInbox";
    public static String getNews="getNews";
    public static String getPackages="getPackages";
    public static String getExaminationTest="getExaminationTest";
    public static String getPracticeTest="getPracticeTest";
    public static String getQuestions="getQuestions";
    public static String getTimeTakenInSubject="getTimeTakenInSubject";
    public static String getTimeTakenInTopic="getTimeTakenInTopic";
    public static String getDifficultyLevelReport="getDifficultyLevelReport";
    public static String getQuestionAnswerReport="getQuestionAnswerReport";
    public static String getTestLanguage="getTestLanguage";
    public static String getmatrixanswers="getmatrixanswers";

    public static String getBookmarkLanguage="getBookmarkLanguage";
    public static String getSolutionReport="getSolutionReport";
    public static String getQuestionData="getQuestionData";
    public static String getMatrixData="getMatrixData";
    public static String getStudentCompareReport="getStudentCompareReport";
    public static String getPackageDetails="getPackageDetails";


    public static String getExaminationReportDetail="getExaminationReportDetail";
    public static String getPractiseReportDetail="getPractiseReportDetail";
    public static String getTest="getTest";
    public static String getReportDetail="getReportDetail";
    public static String getTestSchedule="getTestSchedule";
    public static String getTestStatus="getTestStatus";
    public static String getTestSubjectCategory="getTestSubjectCategory";
    public static String getPerformanceanalysis="getPerformanceanalysis";
    public static String getPercentiles="getPercentiles";
    public static String getstudentbytopper="getstudentbytopper";


    //Differentiate report type
    public static String TESTANALYSIS="testanalysis";
    /**
     * Report-type codes are short lowercase strings, all different from one another, so each one
     * tells a single report kind apart when compared by value.
     */
    public static String QUESTIONANSWER="questionanswer";
    public static String TTS="tts";
    public static String TTT="ttt";
    public static String DL="dl";
    public static String COMP="comp";
    public static String SOLUTION="solution";

    //Missed Test Report
    public static String getMissedTestReportDetail="getMissedTestReportDetail";
    /**
     * Missed-test keys follow the same rule as the other request keys: each value equals its field
     * name.
     */
    public static String getTestMissedSolutionReport="getTestMissedSolutionReport";

    // All base API URLs

    public static String LOGIN_URL="http://portal.example/admin/json/Login.php";
    /**
     * Every endpoint from LOGIN_URL down shares the same host and the admin/json/ path and names
     * one PHP script, so moving the service to another host means editing each of these fields.
     */
    public static String LOGOUT_URL="http://portal.example/admin/json/logout.php";
    public static String REGISTRATION_URL="http://portal.example/admin/json/InsertAppUser.php";
    public static String COURSE_URL="http://portal.example/admin/json/GetCourse.php";
    public static String FORGOT_PASSWORD_URL="http://portal.example/admin/json/sendrequesttoforgotpassword.php";
    public static String GCM_UPDATE_URL="http://portal.example/admin/json/UpdateGCM.php";
    public static String TEST_SCHEDULE_URL="http://portal.example/admin/json/gettestschedule.php";
    public static String TEST_STATUS_URL="http://portal.example/admin/json/getteststatus.php";
    public static String TEST_PKG_DASH_URL="http://portal.example/admin/json/getpackageofdashboard.php";
    /**
     * SUBJECT_URL and GET_SUBJECT_LIST hold the same address, as do DOC_DASH_URL and
     * GET_DOCUMENT_LIST; editing one of a pair leaves the other pointing at the old script.
     */
    public static String SUBJECT_URL="http://portal.example/admin/json/getsubjects.php";
    public static String CHART_DASH_URL="http://portal.example/admin/json/performanceanalysis.php";
    public static String DOC_DASH_URL="http://portal.example/admin/json/getdocument.php";
    public static String TEST_PROGRASS_URL="http://portal.example/admin/json/getprogresstest.php";
    public static String TEST_URL="http://portal.example/admin/json/gettest.php";
    public static String PKG_URL="http://portal.example/admin/json/getpackages.php";
    public static String TEST_COMPLETE_REPORT_URL="http://portal.example/admin/json/gettestreport.php";
    public static String TEST_MISS_REPORT_URL="http://portal.example/admin/json/getmissedtest.php";
    public static String PROFILE_URL="http://portal.example/admin/json/getprofile.php";
    public static String LANGUEGE_BOOKMARK_URL="http://portal.example/admin/json/getlanguegeforbookmark.php";
    public static String COUPON_VERIFICATION_URL="http://portal.example/admin/json/couponverification.php";
    public static String PKG_DETAILS_URL="http://portal.example/admin/json/getpackagedetails.php";
    public static String TEST_LANG_URL="http://portal.example/admin/json/gettestlanguage.php";
    public static String TEST_ANALYSES_URL="http://portal.example/admin/json/gettestanalyses.php";
    public static String TEST_ANALYSES_PERCENTILE_URL="http://portal.example/admin/json/getpercentile.php";
    public static String TEST_ANALYSES_QUESTION_ANSWER_URL="http://portal.example/admin/json/getquestionanswerreport.php";
    /**
     * The name carries a double underscore, and callers must spell it that way.
     */
    public static String TEST__ANSWER_MATRIX_URL="http://portal.example/admin/json/getmatrixanswerformatrixquestion.php";
    public static String TIME_TAKEN_IN_TOPIC_URL="http://portal.example/admin/json/gettimetakenintopic.php";
    public static String TIME_TAKEN_IN_SUBJECT_URL="http://portal.example/admin/json/gettimetakeninsubject.php";
    public static String REPORT_DIFFICULTY_LEVEL_URL="http://portal.example/admin/json/getdifficultylevelreport.php";
    public static String REPORT_COMPARE_URL="http://portal.example/admin/json/getstudentcomparereport.php";
    public static String COMPARE_TOPPER_URL = "http://portal.example/admin/json/getstudentbytopper.php";
    public static String REPORT_SOLUTION_URL = "http://portal.example/admin/json/getsolutionreport.php";
    public static String REPORT_SOLUTION_QUESTION_URL = "http://portal.example/admin/json/getquestiondata.php";
    public static String QUESTION_EXPLANATION_URL = "http://portal.example/admin/json/getquestionexplanation.php";
    public static String QUESTION_MATRIX_DATA_URL = "http://portal.example/admin/json/getmatrixdata.php";
    /**
     * From here on most names drop the _URL suffix used above, yet each field still holds a full
     * endpoint address.
     */
    public static String ADD_TO_BOOKMARK = "http://portal.example/admin/json/insertbookmarkquestion.php";
    public static String REMOVE_BOOKMARK = "http://portal.example/admin/json/unbookmarkquestion.php";
    public static String BOOKMARK_QUESTION_LIST = "http://portal.example/admin/json/getbookmark.php";
    public static String REPORT_SOLUTION_MISS_TEST_URL = "http://portal.example/admin/json/getmissedtestsolution.php";
    public static String TEST_INSTRUCTION = "http://portal.example/admin/json/getinstruction.php";
    public static String TEST_COMPLETION_STATUS = "http://portal.example/admin/json/getcompletetest.php";
    public static String TEST_ALL_QUESTION = "http://portal.example/admin/json/gettestallquestion.php";
    public static String TEST_GET_MATRIX_OPTION = "http://portal.example/admin/json/getmatrixoption.php";
    /**
     * TEST_SUBMIT, the pause pair and the progress insert and delete scripts all concern a test
     * being taken: getting its result, saving or reading a paused state, and recording or removing
     * progress.
     */
    public static String TEST_SUBMIT = "http://portal.example/admin/json/calculatetestresult.php";
    public static String GET_PAUSE_TEST = "http://portal.example/admin/json/getpausetest.php";
    public static String SUBMIT_PAUSE_TEST = "http://portal.example/admin/json/pausetest.php";
    public static String DELETE_PROGRESS_TEST = "http://portal.example/admin/json/deleteprogresstest.php";
    public static String INSERT_PROGRESS_TEST = "http://portal.example/admin/json/insertprogresstest.php";
    public static String SUBMIT_PRACTISE_TEST = "http://portal.example/admin/json/getsubmitpractisetestreport.php";
    public static String GET_PRACTICE_PERCENTAGE = "http://portal.example/admin/json/getpracticepercentage.php";
    public static String GET_TEST_CATEGOTY = "http://portal.example/admin/json/gettestsubjects.php";
    public static String TEST_FEEDBACK = "http://portal.example/admin/json/gettestfeedback.php";
    public static String INSERT_TEST_FEEDBACK = "http://portal.example/admin/json/inserttestfeedback.php";
    public static String COMPOSE_ADMIN = "http://portal.example/admin/json/getadmin.php";
    public static String COMPOSE_MAIL = "http://portal.example/admin/json/insertmail.php";
    public static String GET_MAIL_LIST = "http://portal.example/admin/json/getmail.php";
    public static String GET_NEWS_LIST = "http://portal.example/admin/json/getnews.php";
    public static String GET_SUBJECT_LIST = "http://portal.example/admin/json/getsubjects.php";
    public static String GET_DOCUMENT_LIST = "http://portal.example/admin/json/getdocument.php";
    public static String GET_VIDEO_LIST = "http://portal.example/admin/json/getvideo.php";
    public static String UPDATE_PASSWORD = "http://portal.example/admin/json/updatepassword.php";
    public static String INSERT_FEEDBACK = "http://portal.example/admin/json/insertfeedback.php";
    public static String ERASE_TESTDATA = "http://portal.example/admin/json/deletetestdata.php";
    /**
     * GET_PAYMENT_DATA and SEND_PAYMENT_MAIL sit on the same service; the payment gateway's own
     * RSA and redirect addresses live in Global instead.
     */
    public static String GET_PAYMENT_DATA = "http://portal.example/admin/json/getpaymentgateway.php";
    public static String SEND_PAYMENT_MAIL = "http://portal.example/admin/json/sendpaymentmail.php";
    public static String SOCIAL_LOGIN = "http://portal.example/admin/json/sociallogin.php";
    public static String EMAIL_EXIST = "http://portal.example/admin/json/studentemailexist.php";

}
