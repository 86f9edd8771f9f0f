/*
 * Turns JSON text from the portal's web service into response objects, and for several calls also
 * makes the HTTP request itself. Most methods take a body that was already fetched and check that
 * a marker key appears in it as a substring. Only when it does do they hand the body to Gson;
 * otherwise they return a freshly constructed default object or a zero-length array. The methods
 * that post on their own go through retrieveStream, or through a multipart client for the profile
 * update. Some of them write the raw body to a private app file with saveJsonData, so readJsonData
 * can serve it later when Global.ConnectionDetector reports no connection. All of these cache
 * paths use Global.mcontext, which must be set before any of them runs.
 */
package sylarix.chemacademy.json;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * All members are static and the class holds nothing but constants, so the only shared state is
 * the cache files in app storage, named by Constant fields, and the Global fields read during
 * calls.
 */
public class JSONUtils {
    /**
     * Base address of the portal; every other address below begins with this same host.
     */
    public static final String PORTAL_URL = "http://portal.example";
    /**
     * Root of uploaded content; the student, system, video and document locations below are
     * folders beneath it.
     */
    public static final String UPLOAD = "http://portal.example/uploaded/";
    public static final String STUDENT_LOCATION = "http://portal.example/uploaded/studenprofile/";
    public static final String SYSTEM_LOCATION = "http://portal.example/uploaded/systemconfig/";
    /**
     * Each network call in this class builds its endpoint by appending a script name to this
     * prefix, e.g. WEB_SERVICE + "forgetpassword.php".
     */
    public static final String WEB_SERVICE = "http://portal.example/admin/json/";
    public static final String VIDEO_LOCATION = "http://portal.example/uploaded/video/";
    public static final String DOCUMENT_LOCATION = "http://portal.example/uploaded/document/";

    /**
     * 180000 ms is three minutes; the read limit below has the same value.
     */
    private static final int NET_CONNECT_TIMEOUT_MILLIS = 180000;
    private static final int NET_READ_TIMEOUT_MILLIS = 180000;


    /**
     * Returns an empty LoginResponse unless the body contains "result" somewhere. The test is a
     * plain substring match, so the word inside a value also passes. A body that passes but is not
     * valid JSON makes Gson throw, and this method does not catch that. A null body throws
     * NullPointerException at contains.
     */
    public static LoginResponse Login(String data) {
        LoginResponse result = new LoginResponse();
        if (data.contains("result")) {
            result = new Gson().fromJson(data, LoginResponse.class);
        }

        return result;
    }
    
    /**
     * Same check-then-parse pattern as Login, so the same body gives the same LoginResponse
     * through either method.
     */
    public static LoginResponse Logout(String DATA) {
        LoginResponse result = new LoginResponse();
        if (DATA.contains("result")) {
            result = new Gson().fromJson(DATA, LoginResponse.class);
        }
        return result;
    }
    /**
     * Parses the social sign-in reply exactly as Login parses its reply, with the same substring
     * rule and the same uncaught parse errors.
     */
    public static LoginResponse LoginSocial(String data) {
        LoginResponse result = new LoginResponse();
        if (data.contains("result")) {
            result = new Gson().fromJson(data, LoginResponse.class);
        }

        return result;
    }

    /**
     * Writes the body to the Constant.getQuestions cache file before parsing, so the file holds
     * the body even when Gson then throws on it. getQuestions writes to the same file, so
     * whichever of the two ran last decides what is stored.
     */
    public static QuestionsResponse getQuestionsResponse(String DATA) {
        QuestionsResponse result = new QuestionsResponse();
        if (DATA.contains("result")) {
            saveJsonData(Global.mcontext, Constant.getQuestions, DATA);
            result = new Gson().fromJson(DATA, QuestionsResponse.class);
        }
        return result;
    }

    /**
     * Same pattern as Login for this reply, returning the default LoginResponse when "result" is
     * absent.
     */
    public static LoginResponse UpdateGCM(String DATA) {
        LoginResponse result = new LoginResponse();
        if (DATA.contains("result")) {
            result = new Gson().fromJson(DATA, LoginResponse.class);
        }
        return result;
    }

    /**
     * Makes its own request. The address is URL-encoded as UTF-8 so characters such as '+' or '@'
     * survive the form body, e.g. a+b@x is sent as a%2Bb%40x. retrieveStream returns an empty
     * string on failure, which lacks "result" and so yields the default RegisterResponse. Any
     * exception, parsing ones included, ends the same way.
     */
    public static RegisterResponse ForgetPassword(String email) {
        RegisterResponse result = new RegisterResponse();
        try {
            String Url = WEB_SERVICE + "forgetpassword.php";
            String responseJSON = retrieveStream(Url, "Email=" + URLEncoder.encode(email, "UTF-8"));
            if (responseJSON.contains("result")) {
                result = new Gson().fromJson(responseJSON, RegisterResponse.class);
            }
        } catch (Exception ex) {
            // Error parsing the data
        }
        return result;
    }

    /**
     * Trims the body before both checking and parsing; a null body throws NullPointerException
     * from trim, which is not caught here.
     */
    public static RegisterResponse InsertMail(String data) {
        RegisterResponse result = new RegisterResponse();
        if (data.trim().contains("result")) {
            result = new Gson().fromJson(data.trim(), RegisterResponse.class);
        }
        return result;
    }

    /**
     * Unlike InsertMail, this wraps the work in a catch-all, so a null body or malformed JSON
     * yields the default RegisterResponse instead of an exception.
     */
    public static RegisterResponse InsertFeedback(String DATA) {

        RegisterResponse result = new RegisterResponse();
        try {
            if (DATA.trim().contains("result")) {
                result = new Gson().fromJson(DATA.trim(), RegisterResponse.class);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same trimmed check-then-parse as InsertMail, without a catch, so parse errors reach the
     * caller.
     */
    public static RegisterResponse InsertTestFeedback(String data) {
        RegisterResponse result = new RegisterResponse();
        if (data.trim().contains("result")) {
            result = new Gson().fromJson(data.trim(), RegisterResponse.class);
        }
        return result;
    }

    /**
     * Parses the wrapper TestFeedbackLikeResponce and returns only its testfeedback field. The
     * object created on the first line survives only when the marker is missing.
     */
    public static TestFeedbackLikes getLikes(String DATA) {
        TestFeedbackLikes result = new TestFeedbackLikes();
        if (DATA.contains("testfeedback")) {
            TestFeedbackLikeResponce rtr = new Gson().fromJson(DATA, TestFeedbackLikeResponce.class);
            result = rtr.testfeedback;
        }
        return result;
    }

    /**
     * Same unwrapping as getLikes, through TestAnalitycisResponse; the marker key is also
     * "testfeedback".
     */
    public static TestAnalitycisDetail getTestAnalitycisDetail(String DATA) {
        TestAnalitycisDetail result = new TestAnalitycisDetail();
        if (DATA.contains("testfeedback")) {
            TestAnalitycisResponse rtr = new Gson().fromJson(DATA, TestAnalitycisResponse.class);
            result = rtr.testfeedback;
        }
        return result;
    }

    /**
     * Same pattern as Login, but returns a RegisterResponse; parse errors are not caught.
     */
    public static RegisterResponse InsertAppUser(String Data) {
        RegisterResponse result = new RegisterResponse();
        if (Data.contains("result")) {
            result = new Gson().fromJson(Data, RegisterResponse.class);
        }
        return result;
    }

    /**
     * The marker here is "forgotpasswordrequest", not "result", so a reply carrying only a result
     * field returns the empty ForgotPasswordRequest.
     */
    public static ForgotPasswordRequest getForgetPassword(String data) {
        ForgotPasswordRequest result = new ForgotPasswordRequest();
        if (data.contains("forgotpasswordrequest")) {
            result = new Gson().fromJson(data, ForgotPasswordRequest.class);
        }
        return result;
    }

    /**
     * Catch-all like InsertFeedback: null or unparsable input returns the default object instead
     * of throwing.
     */
    public static RegisterResponse Updatepassword(String DATA) {
        RegisterResponse result = new RegisterResponse();
        try {
            if (DATA.contains("result")) {
                result = new Gson().fromJson(DATA, RegisterResponse.class);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * No trim and no catch, so malformed JSON that contains "result" throws to the caller.
     */
    public static RegisterResponse SubmitTestAnswer(String data) {

        RegisterResponse result = new RegisterResponse();
        if (data.contains("result")) {
            result = new Gson().fromJson(data, RegisterResponse.class);
        }
        return result;

    }

    /**
     * Checks the untrimmed body but parses the trimmed one, so leading or trailing whitespace is
     * stripped only for Gson.
     */
    public static RegisterResponse getProgressTest(String data) {
        RegisterResponse result = new RegisterResponse();
        if (data.contains("result")) {
            result = new Gson().fromJson(data.trim(), RegisterResponse.class);
        }
        return result;
    }

    public static RegisterResponse getCompletetest(String data) {
        RegisterResponse result = new RegisterResponse();
        if (data.contains("result")) {
            result = new Gson().fromJson(data, RegisterResponse.class);
        }
        return result;
    }


    /**
     * The three ids are concatenated into the form body unencoded, so they must already be free of
     * '&', '=' and spaces. For example, studentid 12, testid 7 and sequenceid 3 send
     * studentid=12&testid=7&sequenceid=3. Failures of any kind end in the default
     * RegisterResponse.
     */
    public static RegisterResponse insertProgressTest(String studentid, String testid, String sequenceid) {
        RegisterResponse result = new RegisterResponse();
        try {
            String Url = WEB_SERVICE + "insertprogresstest.php";
            String responseJSON = retrieveStream(Url, "studentid=" + studentid + "&testid=" + testid + "&sequenceid=" + sequenceid);
            if (responseJSON.contains("result")) {
                result = new Gson().fromJson(responseJSON, RegisterResponse.class);
            }
        } catch (Exception ex) {
            // Error parsing the data
        }
        return result;

    }

    /**
     * Parses a reply that was already fetched; the two-argument overload of the same name further
     * down performs the request itself.
     */
    public static RegisterResponse DeleteProgressTest(String DATA) {

        RegisterResponse result = new RegisterResponse();
        if (DATA.contains("result")) {
            result = new Gson().fromJson(DATA, RegisterResponse.class);
        }
        return result;
    }

    /**
     * The answer payload is URL-encoded because it is free text. Unencoded '&' or '=' inside it
     * would split it into extra form fields. As in the other posting methods, every failure
     * returns the default object.
     */
    public static RegisterResponse SubmitPauseTestAnswer(String testanser) {
        RegisterResponse result = new RegisterResponse();
        try {
            String Url = WEB_SERVICE + "pausetest.php";
            String responseJSON = retrieveStream(Url, "allanswer="
                    + URLEncoder.encode(testanser, "UTF-8"));
            if (responseJSON.contains("result")) {
                result = new Gson().fromJson(responseJSON,
                        RegisterResponse.class);
            }
        } catch (Exception ex) {
            // Error parsing the data
        }
        return result;
    }

    /**
     * Writes the whole body to the error log under the tag "pausetest" before the check, and
     * parses only when the body contains "allanswer".
     */
    public static PauseTest getPauseTestAnswer(String DATA) {
        PauseTest result = new PauseTest();
        Log.e("pausetest", DATA);
        if (DATA.contains("allanswer")) {
            result = new Gson().fromJson(DATA, PauseTest.class);
        }
        return result;

    }


    /**
     * When online it fetches, caches and parses; when offline it parses the last cached copy
     * instead. The cache is written before parsing, so a reply that contains "test" but fails in
     * Gson is still stored, and it then fails again on every later offline read. In every failure
     * case the catch-all returns the zero-length array.
     */
    public static ExamTestDetail[] getPracticeTest(String studentid) {
        ExamTestDetail[] result = new ExamTestDetail[0];

        try {
            String Url;
            String responseJSON;
            // Connectivity is checked once, up front. If the network drops after this point,
            // retrieveStream returns an empty string, and the cache is neither written nor read.
            if (Global.ConnectionDetector.isInternetAvailble()) {
                Url = WEB_SERVICE + "getpractisetest.php";
                responseJSON = retrieveStream(Url, "studentid=" + studentid);

                if (responseJSON.contains("test")) {
                    // Replaces the previous cached copy, because saveJsonData rewrites the file
                    // rather than appending to it.
                    saveJsonData(Global.mcontext, Constant.getPracticeTest, responseJSON);

                    ExamTestResponse rtr = new Gson().fromJson(responseJSON, ExamTestResponse.class);
                    result = rtr.test;
                }

            } else {
                // Offline: fall back to the last cached response
                responseJSON = readJsonData(Global.mcontext, Constant.getPracticeTest);
                // readJsonData returns an empty string when nothing was cached yet, so a first
                // offline call returns the empty array.
                if (responseJSON.contains("test")) {
                    ExamTestResponse rtr = new Gson().fromJson(responseJSON, ExamTestResponse.class);
                    result = rtr.test;
                }
            }
        } catch (Exception ex) {
            // Error retrieving the data
        }
        return result;
    }



    /**
     * The marker "test" is also a substring of keys such as "testschedule" or "testfeedback", so
     * bodies carrying those pass this check too. The result is then whatever Gson put in the test
     * field.
     */
    public static ExamTestDetail[] getTest(String data) {
        ExamTestDetail[] result = new ExamTestDetail[0];

        if (data.contains("test")) {

            ExamTestResponse rtr = new Gson().fromJson(data, ExamTestResponse.class);
            result = rtr.test;
        }
        return result;
    }

    /**
     * Marker and wrapper field are both "testsubjects"; a body without it gives the zero-length
     * array.
     */
    public static TestSubjectCategory[] getTestSubjectCategory(String DATA) {
        TestSubjectCategory[] result = new TestSubjectCategory[0];
        if (DATA.contains("testsubjects")) {
            TestsubjectResponce rtr = new Gson().fromJson(DATA, TestsubjectResponce.class);
            result = rtr.testsubjects;
        }
        return result;
    }


    /**
     * Same online and offline flow as getPracticeTest, against the examination endpoint and its
     * own cache file, Constant.getExaminationTest.
     */
    public static ExamTestDetail[] getExaminationTest(String studentid) {
        ExamTestDetail[] result = new ExamTestDetail[0];
        try {
            String Url;
            String responseJSON;
            if (Global.ConnectionDetector.isInternetAvailble()) {
                Url = WEB_SERVICE + "getexaminationtest.php";
                responseJSON = retrieveStream(Url, "studentid=" + studentid);

                if (responseJSON.contains("test")) {
                    saveJsonData(Global.mcontext, Constant.getExaminationTest, responseJSON);

                    ExamTestResponse rtr = new Gson().fromJson(responseJSON, ExamTestResponse.class);
                    result = rtr.test;
                }

            } else {

                // Offline branch: falls back to the copy written by the last online call whose
                // reply contained "test".
                responseJSON = readJsonData(Global.mcontext, Constant.getExaminationTest);
                if (responseJSON.contains("test")) {
                    ExamTestResponse rtr = new Gson().fromJson(responseJSON, ExamTestResponse.class);
                    result = rtr.test;
                }

            }
        } catch (Exception ex) {
            // Error retrieving the data
        }
        return result;
    }

    /**
     * Caches every body that contains "Course" to Constant.GetCourse before parsing. The marker is
     * case-sensitive, so "course" in lower case does not match. A null Global.mcontext makes the
     * save throw, uncaught.
     */
    public static Course[] getCourse(String data) {
        Course[] result = new Course[0];
        if (data.contains("Course")) {
            saveJsonData(Global.mcontext, Constant.GetCourse, data);
            CourseResponse rtr = new Gson().fromJson(data, CourseResponse.class);
            result = rtr.Course;
        }

        return result;
    }

    /**
     * The marker "practicepercentage" is also the wrapper field that holds the messages.
     */
    public static CustomMassages[] getCustomMessage(String data) {
        CustomMassages[] result = new CustomMassages[0];
        if (data.contains("practicepercentage")) {
            CustomMassageResponse rtr = new Gson().fromJson(data, CustomMassageResponse.class);
            result = rtr.practicepercentage;
        }

        return result;
    }


    /**
     * Network counterpart of the one-argument DeleteProgressTest. It posts both ids unencoded,
     * parses the reply, and returns the default object on any failure.
     */
    public static RegisterResponse DeleteProgressTest(String studentid, String testid) {
        RegisterResponse result = new RegisterResponse();
        try {
            String Url = WEB_SERVICE + "deleteprogresstest.php";

            String responseJSON = retrieveStream(Url, "studentid=" + studentid + "&testid=" + testid);

            if (responseJSON.contains("result")) {
                result = new Gson().fromJson(responseJSON, RegisterResponse.class);
            }
        } catch (Exception ex) {
            // Error parsing the data
        }
        return result;
    }

    /**
     * Marker and wrapper field are both "Subjects" with a capital S, matched case-sensitively.
     */
    public static Subjects[] getSubjects(String data) {
        Subjects[] result = new Subjects[0];
        if (data.contains("Subjects")) {
            SubjectsResponse rtr = new Gson().fromJson(data, SubjectsResponse.class);
            result = rtr.Subjects;
        }
        return result;
    }

    /**
     * Only null counts as missing here. Any non-null body, even one with no profile fields, is
     * cached to Constant.getProfile and then parsed. A malformed body makes Gson throw to the
     * caller after it has already been cached.
     */
    public static ProfileDetail getProfile(String data) {
        ProfileDetail result;
        if (data != null) {
            saveJsonData(Global.mcontext, Constant.getProfile, data);

            result = new Gson().fromJson(data, ProfileDetail.class);
        } else {
            result = new ProfileDetail();
        }
        return result;
    }

    // //////////////////video//////////////////////
    public static DocumentDetail[] getDocumentDashboard(String data) {
        DocumentDetail[] result = new DocumentDetail[0];
        if (data.contains("document")) {
            DocumentResponse rtr = new Gson().fromJson(data, DocumentResponse.class);
            result = rtr.document;
        }
        return result;
    }

    /**
     * The marker "video" matches anywhere in the text, values included, not only as a key.
     */
    public static VideoDetail[] getVideo(String data) {
        VideoDetail[] result = new VideoDetail[0];
        if (data.contains("video")) {
            VideoResponse rtr = new Gson().fromJson(data, VideoResponse.class);
            result = rtr.video;
        }
        return result;

    }


    public static Admin[] getAdmin(String data) {
        Admin[] result = new Admin[0];
        if (data.contains("admin")) {
            AdminResponse rtr = new Gson().fromJson(data, AdminResponse.class);
            result = rtr.admin;

        }
        return result;
    }


    /**
     * Inbox entries come from the wrapper field mail, which is also the marker checked here.
     */
    public static Inbox[] getInbox(String data) {
        Inbox[] result = new Inbox[0];
        if (data.contains("mail")) {
            InboxResponse rtr = new Gson().fromJson(data, InboxResponse.class);
            result = rtr.mail;

        }
        return result;
    }

    public static News[] getNews(String data) {
        News[] result = new News[0];
        if (data.contains("news")) {
            NewsResponse rtr = new Gson().fromJson(data, NewsResponse.class);
            result = rtr.news;
        }
        return result;
    }

    //////////////////////////////////Question///////////////////////////

    public static Questions[] getQuestions(String DATA) {
        // Uses the same cache file as getQuestionsResponse; this variant returns only the result
        // array rather than the whole wrapper.
        Questions[] result = new Questions[0];
        if (DATA.contains("result")) {

            saveJsonData(Global.mcontext, Constant.getQuestions, DATA);

            QuestionsResponse rtr = new Gson().fromJson(DATA, QuestionsResponse.class);
            result = rtr.result;

        }
        return result;
    }

    /**
     * Checks for "result", the same marker the question replies use, so any body with that word
     * passes. Whether it parses then depends on the body matching the shape of
     * MatrixOptionResponse.
     */
    public static MatrixOption[] getMatrixOption(String DATA) {
        MatrixOption[] result = new MatrixOption[0];
        if (DATA.contains("result")) {

            MatrixOptionResponse rtr = new Gson().fromJson(DATA, MatrixOptionResponse.class);
            result = rtr.result;
        }
        return result;
    }

    ///////////////////////////Report///////////////////////////////////

    public static ReportDetail[] getExaminationReportDetail(String studentid) {
        // Same online and offline flow as getPracticeTest, keyed on "report" and cached in
        // Constant.getExaminationReportDetail.
        ReportDetail[] result = new ReportDetail[0];
        try {
            String Url;
            String responseJSON;
            if (Global.ConnectionDetector.isInternetAvailble()) {
                Url = WEB_SERVICE + "getexaminationreport.php";

                responseJSON = retrieveStream(Url, "studentid=" + studentid);
                if (responseJSON.contains("report")) {

                    saveJsonData(Global.mcontext, Constant.getExaminationReportDetail, responseJSON);
                    ReportResponse rtr = new Gson().fromJson(responseJSON, ReportResponse.class);
                    result = rtr.report;
                }

            } else {
                responseJSON = readJsonData(Global.mcontext, Constant.getExaminationReportDetail);
                if (responseJSON.contains("report")) {
                    ReportResponse rtr = new Gson().fromJson(responseJSON, ReportResponse.class);
                    result = rtr.report;
                }
            }
        } catch (Exception ex) {

            // Error retrieving the data
        }
        return result;
    }

    /**
     * Mirror of getExaminationReportDetail for practice reports, with its own endpoint and its own
     * cache file, so neither overwrites the other's copy.
     */
    public static ReportDetail[] getPractiseReportDetail(String studentid) {
        ReportDetail[] result = new ReportDetail[0];
        try {
            String Url;
            String responseJSON;
            if (Global.ConnectionDetector.isInternetAvailble()) {
                Url = WEB_SERVICE + "getpractisereport.php";
                responseJSON = retrieveStream(Url, "studentid=" + studentid);

                if (responseJSON.contains("report")) {
                    saveJsonData(Global.mcontext, Constant.getPractiseReportDetail, responseJSON);
                    ReportResponse rtr = new Gson().fromJson(responseJSON, ReportResponse.class);
                    result = rtr.report;
                }
            } else {
                responseJSON = readJsonData(Global.mcontext, Constant.getPractiseReportDetail);
                if (responseJSON.contains("report")) {
                    ReportResponse rtr = new Gson().fromJson(responseJSON, ReportResponse.class);
                    result = rtr.report;
                }

            }
        } catch (Exception ex) {

            // Error retrieving the data
        }
        return result;
    }

    public static ReportDetail[] getReportDetail(String data) {
        ReportDetail[] result = new ReportDetail[0];
        if (data.contains("report")) {
            // Caches to Constant.getReportDetail, a file separate from the two cached report lists
            // above, and does so before parsing.
            saveJsonData(Global.mcontext, Constant.getReportDetail, data);
            ReportResponse rtr = new Gson().fromJson(data, ReportResponse.class);
            result = rtr.report;
        }
        return result;
    }

    public static MissTestReportDetail[] getMissedTestReportDetail(String data) {
        MissTestReportDetail[] result = new MissTestReportDetail[0];
        if (data.contains("missedtest")) {
            MissedTestReportResponse rtr = new Gson().fromJson(data, MissedTestReportResponse.class);
            result = rtr.missedtest;
        }
        return result;
    }

    /**
     * The marker is matched as a substring, so "percentile" also matches longer words that begin
     * with it.
     */
    public static Percentiles[] getPercentiles(String DATA) {
        Percentiles[] result = new Percentiles[0];
        if (DATA.contains("percentile")) {
            PercentilesResponse rtr = new Gson().fromJson(DATA, PercentilesResponse.class);
            result = rtr.percentile;
        }
        return result;
    }

    // ///////////////////////////////////////ReportAnalysis///////////////////////////////////////////////
    public static ReportAnalysisDetail getTestAnalyses(String DATA) {
        // Like getProfile, this treats only null as missing and does no marker check, so any
        // non-null body goes straight to Gson; unlike getProfile it caches nothing.
        ReportAnalysisDetail result;
        if (DATA != null) {
            result = new Gson().fromJson(DATA, ReportAnalysisDetail.class);
        } else {
            result = new ReportAnalysisDetail();
        }
        return result;
    }

    public static TimeTakenInSubjectDetail[] getTimeTakenInSubject(String DATA) {
        TimeTakenInSubjectDetail[] result = new TimeTakenInSubjectDetail[0];
        if (DATA.contains("timetakeninsubject")) {
            TimeTakenInSubjectResponse rtr = new Gson().fromJson(DATA, TimeTakenInSubjectResponse.class);
            result = rtr.timetakeninsubject;
        }
        return result;
    }

    /**
     * Marker and wrapper field are both "timetakenintopic". "timetakeninsubject" does not contain
     * it, so this parser and getTimeTakenInSubject never accept each other's replies.
     */
    public static TimeTakenInTopicDetail[] getTimeTakenInTopic(String DATA) {
        TimeTakenInTopicDetail[] result = new TimeTakenInTopicDetail[0];
        if (DATA.contains("timetakenintopic")) {
            TimeTakenInTopicResponse rtr = new Gson().fromJson(DATA, TimeTakenInTopicResponse.class);
            result = rtr.timetakenintopic;
        }
        return result;
    }

    public static DifficultyLevelDetail[] getDifficultyLevelReport(String DATA) {
        DifficultyLevelDetail[] result = new DifficultyLevelDetail[0];
        if (DATA.contains("getdifficultylevel")) {
            DifficultyLevelResponse rtr = new Gson().fromJson(DATA, DifficultyLevelResponse.class);
            result = rtr.getdifficultylevel;
        }
        return result;
    }


    public static ReportQuestionAnswersDetail[] getQuestionAnswerReport(String data) {
        ReportQuestionAnswersDetail[] result = new ReportQuestionAnswersDetail[0];
        if (data.contains("getquestionanswer")) {
            ReportQuestionAnswerResponse rtr = new Gson().fromJson(data, ReportQuestionAnswerResponse.class);
            result = rtr.getquestionanswer;
        }
        return result;
    }

    /**
     * "matrixanswer" is a prefix of "matrixanswerdata", so a body meant for getMatrixData also
     * passes this check.
     */
    public static Matrixanswers[] getmatrixanswers(String DATA) {
        Matrixanswers[] result = new Matrixanswers[0];
        if (DATA.contains("matrixanswer")) {
            MatrixanswerResponse rtr = new Gson().fromJson(DATA, MatrixanswerResponse.class);
            result = rtr.matrixanswer;
        }
        return result;
    }

    public static LanguagesDetail[] getTestLanguage(String DATA) {
        LanguagesDetail[] result = new LanguagesDetail[0];
        if (DATA.contains("testlanguages")) {
            LanguagesResponse rtr = new Gson().fromJson(DATA, LanguagesResponse.class);
            result = rtr.testlanguages;
        }
        return result;
    }

    /**
     * The key is matched exactly as written, so this string must equal the reply's key character
     * for character.
     */
    public static BookmarkLanguagesDetail[] getBookmarkLanguage(String DATA) {
        BookmarkLanguagesDetail[] result = new BookmarkLanguagesDetail[0];
        if (DATA.contains("bookmarklanguege")) {
            BookmarkLanguagesResponse rtr = new Gson().fromJson(DATA, BookmarkLanguagesResponse.class);
            result = rtr.bookmarklanguege;
        }
        return result;
    }

    /**
     * Returns the inner getinstruction object, not the wrapper, so the default TestInstructionData
     * survives only when the marker is missing.
     */
    public static TestInstructionData getTestInstruction(String DATA) {
        TestInstructionData result = new TestInstructionData();
        if (DATA.contains("getinstruction")) {
            TestInstructionResponce rtr = new Gson().fromJson(DATA, TestInstructionResponce.class);
            result = rtr.getinstruction;
        }
        return result;
    }

    /**
     * Same unwrapping as getTestInstruction, through the getquestionsolution field.
     */
    public static QuestionExplanationData getQuestionExplanation(String data) {
        QuestionExplanationData result = new QuestionExplanationData();
        if (data.contains("getquestionsolution")) {
            QuestionExplanationResponce rtr = new Gson().fromJson(data, QuestionExplanationResponce.class);
            result = rtr.getquestionsolution;
        }
        return result;
    }

    public static TestSolutionReportDetail[] getSolutionReport(String DATA) {
        TestSolutionReportDetail[] result = new TestSolutionReportDetail[0];
        if (DATA.contains("getsolutionreport")) {
            TestSolutionResponse rtr = new Gson().fromJson(DATA, TestSolutionResponse.class);
            result = rtr.getsolutionreport;
        }
        return result;
    }

    public static RegisterResponse unBookmarkQuestion(String data) {
        RegisterResponse result = new RegisterResponse();
        if (data.contains("result")) {
            result = new Gson().fromJson(data, RegisterResponse.class);
        }
        return result;
    }

    /**
     * Uses the same "result" marker as unBookmarkQuestion but parses into BookmarkResponse rather
     * than RegisterResponse.
     */
    public static BookmarkResponse bookmarkQuestion(String data) {
        BookmarkResponse result = new BookmarkResponse();
        if (data.contains("result")) {
            result = new Gson().fromJson(data, BookmarkResponse.class);
        }
        return result;
    }

    /**
     * Unlike the other list parsers, this starts from null rather than a zero-length array.
     * Callers get null whenever "bookmarkquestion" is absent and must check for it before reading
     * the length.
     */
    public static BookMarkQuestion[] getBookmarkQuestion(String DATA) {
        BookMarkQuestion[] result = null;
        if (DATA.contains("bookmarkquestion")) {
            BookMarkQuestionResponce rtr = new Gson().fromJson(DATA, BookMarkQuestionResponce.class);
            result = rtr.bookmarkquestion;
        }
        return result;
    }

    public static CouponVerificationResponse getCouponVerification(String DATA) {
        CouponVerificationResponse result = new CouponVerificationResponse();
        if (DATA.contains("result")) {
            result = new Gson().fromJson(DATA, CouponVerificationResponse.class);
        }
        return result;
    }

    /**
     * "missedtestsolution" contains "missedtest", so a body meant for this parser also passes the
     * check in getMissedTestReportDetail.
     */
    public static TestMissedSolutionReportDetail[] getTestMissedSolutionReport(String DATA) {
        TestMissedSolutionReportDetail[] result = new TestMissedSolutionReportDetail[0];
        if (DATA.contains("missedtestsolution")) {
            TestMissedSolutionResponse rtr = new Gson().fromJson(DATA, TestMissedSolutionResponse.class);
            result = rtr.missedtestsolution;
        }
        return result;
    }

    public static QuestionDataDetail[] getQuestionData(String DATA) {
        QuestionDataDetail[] result = new QuestionDataDetail[0];
        if (DATA.contains("questiondata")) {
            QuestionDetailResponse rtr = new Gson().fromJson(DATA, QuestionDetailResponse.class);
            result = rtr.questiondata;
        }
        return result;
    }


    /**
     * The marker "studentcomparereport" is also the wrapper field that holds the returned rows.
     */
    public static StudentReportCompareDetail[] getStudentCompareReport(String data) {
        StudentReportCompareDetail[] result = new StudentReportCompareDetail[0];
        if (data.contains("studentcomparereport")) {
            StudentCompareDetailResponse rtr = new Gson().fromJson(data, StudentCompareDetailResponse.class);
            result = rtr.studentcomparereport;
        }
        return result;
    }

    public static TopperPercentage[] getstudentbytopper(String DATA) {
        TopperPercentage[] result = new TopperPercentage[0];
        if (DATA.contains("gettopper")) {
            TopperPercentageResponce rtr = new Gson().fromJson(DATA, TopperPercentageResponce.class);
            result = rtr.gettopper;
        }
        return result;
    }

    /**
     * Parses the "packages" wrapper; a body lacking that word gives the zero-length array.
     */
    public static Packages[] getPackages(String data) {
        Packages[] result = new Packages[0];
        if (data.contains("packages")) {
            PackagesResponse rtr = new Gson().fromJson(data, PackagesResponse.class);
            result = rtr.packages;
        }
        return result;
    }

    /**
     * Same steps as getPackages, so both return equal arrays for the same body.
     */
    public static Packages[] getDashboardPackages(String data) {
        Packages[] result = new Packages[0];
        if (data.contains("packages")) {
            PackagesResponse rtr = new Gson().fromJson(data, PackagesResponse.class);
            result = rtr.packages;
        }
        return result;
    }

    /**
     * "packagedetail" and "packages" share only their first letters and neither contains the
     * other, so the package parsers never accept each other's replies.
     */
    public static PackageDetail[] getPackageDetails(String data) {
        PackageDetail[] result = new PackageDetail[0];
        if (data.contains("packagedetail")) {
            PackageDetailResponse rtr = new Gson().fromJson(data, PackageDetailResponse.class);
            result = rtr.packagedetail;
        }
        return result;
    }



    public static MatrixAnswerDetail[] getMatrixData(String DATA) {
        MatrixAnswerDetail[] result = new MatrixAnswerDetail[0];
        if (DATA.contains("matrixanswerdata")) {
            MatrixAnswerDetailResponse rtr = new Gson().fromJson(DATA, MatrixAnswerDetailResponse.class);
            result = rtr.matrixanswerdata;
        }
        return result;
    }

    /**
     * Reuses ExamTestDetail for scheduled tests and caches the body under Constant.getTestSchedule
     * before parsing.
     */
    public static ExamTestDetail[] getTestSchedule(String data) {
        ExamTestDetail[] result = new ExamTestDetail[0];
        if (data.contains("testschedule")) {
            saveJsonData(Global.mcontext, Constant.getTestSchedule, data);
            TestScheduleResponse rtr = new Gson().fromJson(data, TestScheduleResponse.class);
            result = rtr.testschedule;
        }
        return result;
    }

    /**
     * Marker and wrapper field are both "teststatus"; parse errors are not caught.
     */
    public static TestStatusDetail[] getTestStatus(String data) {
        TestStatusDetail[] result = new TestStatusDetail[0];
        if (data.contains("teststatus")) {
            TestStatusDetailResponse rtr = new Gson().fromJson(data, TestStatusDetailResponse.class);
            result = rtr.teststatus;
        }
        return result;
    }

    public static ChartDashboardDetail[] getDashChartData(String data) {
        ChartDashboardDetail[] result = new ChartDashboardDetail[0];
        if (data.contains("performanceanalysis")) {
            ChartDeshboardResponse rtr = new Gson().fromJson(data, ChartDeshboardResponse.class);
            result = rtr.performanceanalysis;
        }
        return result;
    }

    /**
     * Builds a multipart POST with the Apache client rather than retrieveStream, because the image
     * must travel as a file part. The student id comes from Global.profileDetail, so a profile
     * must be loaded first. Any exception, a null argument included, is logged and yields the
     * default RegisterResponse.
     */
    public static RegisterResponse updatestudentprofile(String studentname, String mobileno,  String selectedImagePath,String gender) {
        RegisterResponse result = new RegisterResponse();
        try {
            String Url = WEB_SERVICE + "updatestudentprofile.php";
            File imageFile = null;
            // trim() on a null path throws NullPointerException, which the catch below turns into
            // the default result; an empty or blank path leaves imageFile null.
            if (selectedImagePath.trim() != null && !selectedImagePath.trim().equals(""))
                imageFile = new File(selectedImagePath);

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Url);
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("studentid", new StringBody(Global.profileDetail.id));
            entity.addPart("studentname", new StringBody(studentname));
            entity.addPart("mobileno", new StringBody(mobileno));
            entity.addPart("gender", new StringBody(gender));
            // The file part is always present: an empty string when no image was chosen, otherwise
            // the file, so the request always carries the same field names.
            if (imageFile == null) {
                entity.addPart("file", new StringBody(""));
            } else {
                entity.addPart("file", new FileBody(imageFile));
            }
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            // The body is read in full before the connection manager is shut down; reversing the
            // two would close the stream before EntityUtils reads it.
            String responseJSON = EntityUtils.toString(resEntity);
            httpClient.getConnectionManager().shutdown();
            if (responseJSON.contains("result")) {
                result = new Gson().fromJson(responseJSON,
                        RegisterResponse.class);
            }
        } catch (Exception ex) {
            Log.e("Debug", "error: " + ex.getMessage(), ex);
            // Error retrieving the data

        }
        return result;
    }

    // Posts form-encoded data and returns the response body, or "" on failure
    public static String retrieveStream(String myurl, String data) {
        // Starts as an empty string so every failure path returns "" rather than null, which keeps
        // the callers' contains checks from throwing.
        String ret = "";
        HttpURLConnection urlConnection = null;
        try {
            // Only spaces are escaped, e.g. "get test.php" becomes "get%20test.php"; every other
            // character in the address is used as given.
            myurl = myurl.replace(" ", "%20");
            URL url = new URL(myurl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // setDoOutput must be set before getOutputStream is called, since writing a request
            // body is what this connection is opened for.
            urlConnection.setDoOutput(true);
            urlConnection
                    .setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");

            OutputStreamWriter osw = new OutputStreamWriter(
                    urlConnection.getOutputStream());
            // The data string is sent exactly as given, so callers must encode their values
            // themselves, as ForgetPassword and SubmitPauseTestAnswer do.
            osw.write(data);
            osw.flush();
            // Closing the writer completes the request body; only after that is the response read.
            osw.close();

            // getInputStream throws IOException for error status codes, which ends in the empty
            // return value below.
            InputStreamReader isr = new InputStreamReader(
                    urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder result = new StringBuilder();
            String line;
            // Lines are joined with no separator, so newlines in the reply are dropped. For JSON
            // this is harmless, because newlines there are only whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            ret = result.toString();
            isr.close();
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
            ret = "";
        } finally {
            // Also releases the connection's streams when a call fails midway.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return ret;
    }
    /**
     * Replaces the whole file on each call, because MODE_PRIVATE does not append. It logs write
     * failures rather than throwing, so callers go on to parse even when caching fails. A null
     * context throws NullPointerException, which is not caught here.
     */
    public static void saveJsonData(Context context, String filename, String data) {

        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    context.openFileOutput(filename, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Returns "" both when the file has never been written and when reading fails, so callers see
     * an empty cache and a read error alike. As in retrieveStream, lines are joined without
     * separators.
     */
    public static String readJsonData(Context context, String filename) {
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput(filename);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }

    /**
     * Only null counts as missing here. An empty or non-JSON body goes straight to Gson with no
     * marker check.
     */
    public static RegisterResponse SendEmailResponse(String Data) {
        RegisterResponse result = new RegisterResponse();
        if (Data != null) {
            result = new Gson().fromJson(Data, RegisterResponse.class);
        }
        return result;
    }

    /**
     * Uses "success" as the marker instead of "result"; any other reply yields an empty
     * PaymentData.
     */
    public static PaymentData getPaymentData(String data) {
        PaymentData paymentDetail = new PaymentData();
        if (data.contains("success")) {
            paymentDetail = new Gson().fromJson(data, PaymentData.class);
        }
        return paymentDetail;
    }

}
