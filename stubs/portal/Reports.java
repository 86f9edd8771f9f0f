package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The portal stand-in's report endpoints, all computed from the attempts the submit endpoint
 * stored (table attempts) and the questions of the test: score, rank and percentile among the
 * students who took the test, the answers, time and marks per subject, topic and difficulty level,
 * the student beside the topper, solutions and explanations, missed tests; and the bookmarks,
 * stored per student and language.
 */
class Reports {

    static final String[] FLAGS = {"ScoreCardReport", "QuestionWiseReport", "TimeManagementReport", "TopicReport",
            "DifficultyLevelReport", "ComparisonReport", "SolutionReport"};

    static void register(Portal p) {
        p.endpoints.put("gettestreport.php", q -> {
            JsonArray report = new JsonArray();
            for (JsonObject a : Tests.where(p, "attempts", "studentid", q.get("studentid"))) {
                JsonObject row = score(p, a);
                JsonObject test = p.find("tests", "id", s(a, "testid"));
                for (String flag : FLAGS) {
                    row.addProperty(flag, s(test, flag));
                }
                row.addProperty("testtype", s(test, "testtype"));
                report.add(row);
            }
            return wrap("report", report);
        });
        p.endpoints.put("getmissedtest.php", q -> {
            JsonArray missed = new JsonArray();
            for (JsonObject test : held(p, q.get("studentid"))) {
                if (s(test, "testtype").equals("0")
                        && LocalDateTime.parse(s(test, "enddate") + "T" + s(test, "endtime")).isBefore(LocalDateTime.now())
                        && attempt(p, s(test, "id"), q.get("studentid")) == null) {
                    JsonObject row = test.deepCopy();
                    row.addProperty("date", s(test, "enddate"));
                    missed.add(row);
                }
            }
            return wrap("missedtest", missed);
        });
        p.endpoints.put("gettestanalyses.php", q -> score(p, attempt(p, q.get("testid"), q.get("studentid"))));
        p.endpoints.put("getpercentile.php", q -> {
            JsonArray rows = new JsonArray();
            for (JsonObject a : ranked(p, q.get("testid"))) {
                rows.add(score(p, a));
            }
            return wrap("percentile", rows);
        });
        p.endpoints.put("getquestionanswerreport.php", q -> {
            JsonObject a = attempt(p, q.get("testid"), q.get("studentid"));
            JsonObject topper = ranked(p, q.get("testid")).get(0);
            JsonArray rows = new JsonArray();
            for (JsonObject question : Tests.questions(p, q.get("testid"), q.get("languageid"))) {
                JsonObject row = solution(p, question, a);
                JsonObject given = answer(a, s(question, "questionid"));
                JsonObject best = answer(topper, s(question, "questionid"));
                row.addProperty("questionid", s(question, "questionid"));
                row.addProperty("question", s(question, "question"));
                row.addProperty("subject", name(p, "subjects", s(question, "subjectid")));
                row.addProperty("lesson", name(p, "topics", s(question, "lessonid")));
                row.addProperty("difficultylevel", name(p, "difficultylevels", s(question, "difficultylevelid")));
                row.addProperty("yourscore", s(given, "marks"));
                row.addProperty("topperscore", s(best, "marks"));
                row.addProperty("takentime", hms(seconds(s(given, "takentime"))));
                row.addProperty("toppertime", hms(seconds(s(best, "takentime"))));
                row.addProperty("maximummarks", s(question, "rightmarks"));
                for (int i = 1; i <= 8; i++) {
                    row.addProperty("option" + i, s(question, "option" + i));
                }
                rows.add(row);
            }
            return wrap("getquestionanswer", rows);
        });
        p.endpoints.put("getmatrixanswerformatrixquestion.php", q -> {
            JsonArray rows = new JsonArray();
            for (JsonObject question : Tests.questions(p, q.get("testid"), null)) {
                JsonObject matrix = first(p, "matrixanswers", "matrixanswerid", s(question, "matrixanswerid"));
                if (matrix != null) {
                    JsonObject row = Portal.obj("questionid", s(question, "questionid"));
                    for (int i = 1; i <= 8; i++) {
                        row.addProperty("answer" + i, s(matrix, "answer" + i));
                    }
                    rows.add(row);
                }
            }
            return wrap("matrixanswer", rows);
        });
        p.endpoints.put("gettimetakeninsubject.php", q -> wrap("timetakeninsubject", breakdown(p, q, "subjectid", "subjects")));
        p.endpoints.put("gettimetakenintopic.php", q -> wrap("timetakenintopic", breakdown(p, q, "lessonid", "topics")));
        p.endpoints.put("getdifficultylevelreport.php",
                q -> wrap("getdifficultylevel", breakdown(p, q, "difficultylevelid", "difficultylevels")));
        p.endpoints.put("getstudentcomparereport.php", q -> {
            JsonArray rows = new JsonArray();
            for (JsonObject a : ranked(p, q.get("testid"))) {
                if (!s(a, "studentid").equals(q.get("studentid"))) {
                    rows.add(score(p, a));
                }
            }
            return wrap("studentcomparereport", rows);
        });
        p.endpoints.put("getstudentbytopper.php", q -> {
            JsonArray rows = new JsonArray();
            for (JsonObject a : ranked(p, q.get("testid"))) {
                JsonObject row = score(p, a);
                if (rows.size() < 3) {
                    rows.add(Portal.obj("name", name(p, "students", s(a, "studentid")), "rank", s(row, "rank"),
                            "percentage", s(row, "percentage")));
                }
            }
            return wrap("gettopper", rows);
        });
        p.endpoints.put("getsolutionreport.php", q -> {
            JsonObject a = attempt(p, q.get("testid"), q.get("studentid"));
            JsonArray rows = new JsonArray();
            for (JsonObject question : Tests.questions(p, q.get("testid"), q.get("languageid"))) {
                JsonObject row = solution(p, question, a);
                JsonObject mark = first(p, "bookmarks", "studentid", q.get("studentid"), "questionid", s(question, "questionid"));
                row.addProperty("bookmark", mark == null ? "" : s(mark, "id"));
                rows.add(row);
            }
            return wrap("getsolutionreport", rows);
        });
        p.endpoints.put("getmissedtestsolution.php", q -> {
            JsonArray rows = new JsonArray();
            for (JsonObject question : Tests.questions(p, q.get("testid"), q.get("languageid"))) {
                rows.add(solution(p, question, null));
            }
            return wrap("missedtestsolution", rows);
        });
        p.endpoints.put("getquestiondata.php", q -> {
            JsonArray rows = new JsonArray();
            JsonObject question = first(p, "questions", "questionid", q.get("questionid"), "languageid", q.get("languageid"));
            if (question != null) {
                JsonObject row = question.deepCopy();
                for (int i = 1; i <= 12; i++) {
                    row.addProperty("option" + i, s(question, "option" + i));
                }
                rows.add(row);
            }
            return wrap("questiondata", rows);
        });
        p.endpoints.put("getquestionexplanation.php", q -> {
            JsonObject question = first(p, "questions", "questionid", q.get("questionid"), "languageid", q.get("languageid"));
            JsonObject explanation = Portal.obj("id", q.get("questionid"), "languageid", q.get("languageid"));
            if (question != null && !s(question, "solution").isEmpty()) {
                explanation.addProperty("solution", s(question, "solution"));
            }
            return wrap("getquestionsolution", explanation);
        });
        p.endpoints.put("getmatrixdata.php", q -> {
            JsonArray rows = new JsonArray();
            JsonObject matrix = first(p, "matrixanswers", "matrixanswerid", q.get("matrixanswerid"), "languageid", q.get("languageid"));
            if (matrix != null) {
                JsonObject row = Portal.obj("id", s(matrix, "id"), "matrixanswerid", s(matrix, "matrixanswerid"),
                        "languageid", s(matrix, "languageid"));
                for (int i = 1; i <= 12; i++) {
                    row.addProperty("choice" + i, s(matrix, "choice" + i));
                    row.addProperty("answer" + i, s(matrix, "answer" + i));
                }
                rows.add(row);
            }
            return wrap("matrixanswerdata", rows);
        });
        p.endpoints.put("insertbookmarkquestion.php", q -> {
            JsonObject a = attempt(p, q.get("testid"), q.get("studentid"));
            if (a == null || first(p, "questions", "questionid", q.get("questionid"), "testid", q.get("testid")) == null) {
                return Portal.result("Question not found");
            }
            JsonObject reply = Portal.result("success");
            reply.addProperty("id", p.insert("bookmarks", Portal.obj("studentid", q.get("studentid"), "testid", q.get("testid"),
                    "questionid", q.get("questionid"), "languageid", s(a, "languageid"))));
            return reply;
        });
        p.endpoints.put("unbookmarkquestion.php", q -> {
            // bookmarkid is the id that insertbookmarkquestion.php answered (and getbookmark.php lists).
            JsonObject mark = first(p, "bookmarks", "studentid", q.get("studentid"), "testid", q.get("testid"),
                    "id", q.get("bookmarkid"));
            if (mark == null) {
                return Portal.result("Bookmark not found");
            }
            p.rows("bookmarks").remove(mark);
            return Portal.result("success");
        });
        p.endpoints.put("getlanguegeforbookmark.php", q -> {
            JsonArray rows = new JsonArray();
            for (JsonObject language : Tests.where(p, "languages")) {
                int count = Tests.where(p, "bookmarks", "studentid", q.get("studentid"), "languageid", s(language, "id")).size();
                if (count > 0) {
                    rows.add(Portal.obj("id", s(language, "id"), "name", s(language, "name"), "bookmarkcount", String.valueOf(count)));
                }
            }
            return wrap("bookmarklanguege", rows);
        });
        p.endpoints.put("getbookmark.php", q -> {
            JsonArray rows = new JsonArray();
            for (JsonObject mark : Tests.where(p, "bookmarks", "studentid", q.get("studentid"), "languageid", q.get("languageid"))) {
                JsonObject question = first(p, "questions", "questionid", s(mark, "questionid"), "languageid", q.get("languageid"));
                JsonObject row = solution(p, question, attempt(p, s(mark, "testid"), s(mark, "studentid")));
                row.addProperty("id", s(mark, "id"));
                row.addProperty("questionid", s(mark, "questionid"));
                row.addProperty("testid", s(mark, "testid"));
                row.addProperty("testname", name(p, "tests", s(mark, "testid")));
                row.addProperty("question", s(question, "question"));
                rows.add(row);
            }
            return wrap("bookmarkquestion", rows);
        });
    }

    // ---- the attempts ----

    /** The student's attempt at the test (the last one), or null. */
    static JsonObject attempt(Portal p, String testid, String studentid) {
        List<JsonObject> mine = Tests.where(p, "attempts", "testid", testid, "studentid", studentid);
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }

    /** Each student's attempt at the test, best marks first. */
    static List<JsonObject> ranked(Portal p, String testid) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject a : Tests.where(p, "attempts", "testid", testid)) {
            last.put(s(a, "studentid"), a);
        }
        List<JsonObject> all = new ArrayList<>(last.values());
        all.sort(Comparator.comparingDouble((JsonObject a) -> -d(a, "totalmarks")));
        return all;
    }

    /** The attempt's answer to the question, or null. */
    static JsonObject answer(JsonObject attempt, String questionid) {
        if (attempt != null) {
            for (JsonElement e : attempt.getAsJsonArray("answers")) {
                if (s(e.getAsJsonObject(), "questionid").equals(questionid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * The score card of an attempt, with the fields the report list, the analysis, the percentile
     * and the comparison rows read: marks, rank and percentile among the students who took the
     * test, and the time spent on right answers (productive), wrong ones (unproductive) and the
     * rest (idle).
     */
    static JsonObject score(Portal p, JsonObject a) {
        List<JsonObject> all = ranked(p, s(a, "testid"));
        int higher = 0, atMost = 0;
        for (JsonObject other : all) {
            higher += d(other, "totalmarks") > d(a, "totalmarks") ? 1 : 0;
            atMost += d(other, "totalmarks") <= d(a, "totalmarks") ? 1 : 0;
        }
        List<JsonObject> questions = Tests.questions(p, s(a, "testid"), s(a, "languageid"));
        double leftmarks = 0;
        int productive = 0, unproductive = 0;
        for (JsonObject question : questions) {
            JsonObject given = answer(a, s(question, "questionid"));
            if (!s(given, "isattempt").equals("1")) {
                leftmarks += d(question, "rightmarks");
            } else if (s(given, "istrue").equals("1")) {
                productive += seconds(s(given, "takentime"));
            } else {
                unproductive += seconds(s(given, "takentime"));
            }
        }
        JsonObject test = p.find("tests", "id", s(a, "testid"));
        JsonObject row = Portal.obj("id", s(a, "id"), "testid", s(a, "testid"), "studentid", s(a, "studentid"), "date", s(a, "date"),
                "testname", s(test, "testname"), "subjectid", "", "profileimg", s(p.find("students", "id", s(a, "studentid")), "profileimg"),
                "totalmarks", num(d(a, "totalmarks")), "maximummarks", num(d(a, "maximummarks")), "testmark", num(d(a, "maximummarks")),
                "rightmarks", num(d(a, "rightmarks")), "negativemarks", num(d(a, "negativemarks")), "leftmarks", num(leftmarks),
                "correctquestions", s(a, "correctquestions"), "incorrectquestions", s(a, "incorrectquestions"),
                "leftquestions", s(a, "leftquestions"),
                "totalattempted", String.valueOf((int) (d(a, "correctquestions") + d(a, "incorrectquestions"))),
                "totalquestion", String.valueOf(questions.size()), "totalquestions", String.valueOf(questions.size()),
                "percentage", num(d(a, "maximummarks") == 0 ? 0 : 100 * d(a, "totalmarks") / d(a, "maximummarks")),
                "rank", String.valueOf(higher + 1), "percentile", num(100.0 * atMost / all.size()),
                "totalstudent", String.valueOf(all.size()), "duration", hms(60 * (int) d(test, "duration")),
                "timetaken", hms(seconds(s(a, "timetaken"))), "productivetime", hms(productive), "unproductivetime", hms(unproductive),
                "idletime", hms(Math.max(0, seconds(s(a, "timetaken")) - productive - unproductive)));
        return row;
    }

    /**
     * The attempt's questions grouped by a field of the question (subject, topic or difficulty
     * level): counts, marks and time for the student, and the topper's marks and time.
     */
    static JsonArray breakdown(Portal p, Map<String, String> q, String field, String names) {
        JsonObject a = attempt(p, q.get("testid"), q.get("studentid"));
        JsonObject topper = ranked(p, q.get("testid")).get(0);
        Map<String, double[]> groups = new LinkedHashMap<>();
        for (JsonObject question : Tests.questions(p, q.get("testid"), s(a, "languageid"))) {
            // total, attempted, wrong, right marks, negative marks, left, left marks, most marks,
            // time, topper's marks, topper's time
            double[] g = groups.computeIfAbsent(s(question, field), k -> new double[11]);
            JsonObject given = answer(a, s(question, "questionid"));
            JsonObject best = answer(topper, s(question, "questionid"));
            g[0]++;
            g[7] += d(question, "rightmarks");
            g[8] += seconds(s(given, "takentime"));
            g[9] += d(best, "marks");
            g[10] += seconds(s(best, "takentime"));
            if (!s(given, "isattempt").equals("1")) {
                g[5]++;
                g[6] += d(question, "rightmarks");
            } else {
                g[1]++;
                if (s(given, "istrue").equals("1")) {
                    g[3] += d(given, "marks");
                } else {
                    g[2]++;
                    g[4] -= d(given, "marks");
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, double[]> e : groups.entrySet()) {
            double[] g = e.getValue();
            rows.add(Portal.obj("name", name(p, names, e.getKey()), "totalquestion", num(g[0]), "attempt", num(g[1]),
                    "wrong", num(g[2]), "rightmark", num(g[3]), "wrongmark", num(g[4]), "leftquestion", num(g[5]),
                    "leftquestionmark", num(g[6]), "totalmark", num(g[7]), "totaltime", hms((int) g[8]),
                    "toppermarks", num(g[9]), "toppertime", hms((int) g[10])));
        }
        return rows;
    }

    /** A question's solution row: the right answer, and the answer given in the attempt if any. */
    static JsonObject solution(Portal p, JsonObject question, JsonObject attempt) {
        JsonObject given = answer(attempt, s(question, "questionid"));
        JsonObject row = Portal.obj("id", s(question, "questionid"), "answer", s(question, "answer"), "languageid", s(question, "languageid"),
                "subjectid", s(question, "subjectid"), "lessonid", s(question, "lessonid"),
                "difficultylevelid", s(question, "difficultylevelid"), "typeofquestionid", s(question, "typeofquestionid"),
                "matrixanswerid", s(question, "matrixanswerid"), "answerid", s(question, "answerid"), "essay", s(question, "essay"),
                "essayid", s(question, "essayid"), "sequenceno", s(question, "sequenceno"));
        if (attempt != null) {
            row.addProperty("givenanswer", s(given, "answer"));
            row.addProperty("isattempt", given == null ? "0" : s(given, "isattempt"));
            row.addProperty("istrue", given == null ? "0" : s(given, "istrue"));
        }
        return row;
    }

    /** The tests of the packages the student holds. */
    static List<JsonObject> held(Portal p, String studentid) {
        List<JsonObject> tests = new ArrayList<>();
        for (JsonObject holding : Tests.where(p, "studentpackages", "studentid", studentid)) {
            for (JsonElement id : p.find("packages", "id", s(holding, "packageid")).getAsJsonArray("tests")) {
                tests.add(p.find("tests", "id", id.getAsString()));
            }
        }
        return tests;
    }

    // ---- values ----

    /** The first row of the table whose fields equal the values, given as field, value pairs, or null. */
    static JsonObject first(Portal p, String table, String... fieldValues) {
        List<JsonObject> found = Tests.where(p, table, fieldValues);
        return found.isEmpty() ? null : found.get(0);
    }

    static String s(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    static double d(JsonObject o, String field) {
        return s(o, field).isEmpty() ? 0 : Double.parseDouble(s(o, field));
    }

    static String name(Portal p, String table, String id) {
        JsonObject row = p.find(table, "id", id);
        return row == null ? "" : s(row, row.has("name") ? "name" : "testname");
    }

    /** A number as the portal writes it: no decimals when whole, else two. */
    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    /** A stored time (seconds) in seconds, 0 when there is none. */
    static int seconds(String time) {
        return time.isEmpty() ? 0 : Integer.parseInt(time);
    }

    static String hms(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
