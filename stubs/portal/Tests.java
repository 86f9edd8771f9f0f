package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The portal stand-in's test endpoints: the student's tests, instructions and languages, the
 * questions, progress, pause and resume, submission and scoring, practice remarks, feedback.
 *
 * Tables: seed.json's tests (with the fields the test screens read), instructions, questions (one
 * row per question and language; questionid is shared by the languages; answer is the key: option
 * numbers "2" or "1,3", "1" true / "2" false, the blanks' texts joined by commas; a matrix
 * question's key is in matrixanswers, answerN holding row N's column numbers), matrixanswers,
 * custommessages; and what requests store:
 * - progress {id, studentid, testid, sequenceid}: insertprogresstest.php, one row per student and test.
 * - pausedtests: the paused test as the app sent it {id, studentid, testid, languages, sequenceid,
 *   remainingtime "HH:mm:ss", allanswer: [{id (questionid), answer, takentime}], qtime}; gone once submitted.
 * - attempts, one per submitted test (what the reports are computed from):
 *   {id, studentid, testid, languageid (the first chosen), date "yyyy-MM-dd HH:mm:ss", timetaken
 *   (seconds), answers: [{questionid, answer, takentime (seconds), isattempt "1"/"0", istrue "1"/"0",
 *   marks (signed: rightmarks, minus wrongmarks, or 0)}], rightmarks (marks won), negativemarks (marks
 *   lost, as a positive number), totalmarks (obtained: rightmarks - negativemarks), maximummarks,
 *   correctquestions, incorrectquestions, leftquestions}. Every value is a string.
 * - testfeedback {id, studentid, testid, questionlike, difficultylike, technicallike ("1" like,
 *   "0" dislike), comment}.
 * A test counts as completed for a student once an attempt of it is stored.
 */
class Tests {

    static void register(Portal p) {
        p.endpoints.put("gettest.php", q -> tests(p, q.get("studentid"), null));
        p.endpoints.put("getpractisetest.php", q -> tests(p, q.get("studentid"), true));
        p.endpoints.put("getexaminationtest.php", q -> tests(p, q.get("studentid"), false));
        p.endpoints.put("getprogresstest.php", q ->
                Portal.result(where(p, "progress", "studentid", q.get("studentid"), "testid", q.get("testid")).isEmpty() ? "success" : "inprogress"));
        p.endpoints.put("insertprogresstest.php", q -> {
            List<JsonObject> rows = where(p, "progress", "studentid", q.get("studentid"), "testid", q.get("testid"));
            JsonObject row = rows.isEmpty() ? Portal.obj("studentid", q.get("studentid"), "testid", q.get("testid")) : rows.get(0);
            row.addProperty("sequenceid", q.get("sequenceid"));
            if (rows.isEmpty()) {
                p.insert("progress", row);
            }
            return Portal.result("success");
        });
        p.endpoints.put("getinstruction.php", q -> {
            return reply("getinstruction", p.find("instructions", "id", q.get("instructionid")));
        });
        p.endpoints.put("gettestlanguage.php", q -> {
            JsonArray list = new JsonArray();
            for (String id : p.find("tests", "id", q.get("testid")).get("MultipleLanguage").getAsString().split(",")) {
                // A language the portal does not have is left out, as its join would leave it.
                JsonObject language = p.find("languages", "id", id);
                if (language != null) {
                    list.add(language);
                }
            }
            return reply("testlanguages", list);
        });
        p.endpoints.put("getcompletetest.php", q ->
                Portal.result(where(p, "attempts", "studentid", q.get("studentid"), "testid", q.get("testid")).isEmpty() ? "fail" : "success"));
        p.endpoints.put("gettestallquestion.php", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : where(p, "questions", "testid", q.get("testid"))) {
                if (Arrays.asList(q.get("languageid").split(",")).contains(row.get("languageid").getAsString())) {
                    JsonObject shown = row.deepCopy();
                    shown.remove("answer");
                    for (int i = 1; i <= 12; i++) {
                        shown.addProperty("option" + i, str(row, "option" + i));
                    }
                    shown.addProperty("essay", str(row, "essay"));
                    list.add(shown);
                }
            }
            return reply("result", list);
        });
        p.endpoints.put("getmatrixoption.php", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : where(p, "matrixanswers", "matrixanswerid", q.get("matrixanswerid"), "languageid", q.get("languageid"))) {
                JsonObject shown = row.deepCopy();
                for (int i = 1; i <= 12; i++) {
                    shown.remove("answer" + i);
                }
                list.add(shown);
            }
            return reply("result", list);
        });
        p.endpoints.put("gettestsubjects.php", q -> {
            JsonArray list = new JsonArray();
            for (String id : subjectIds(p, q.get("testid"))) {
                list.add(p.find("subjects", "id", id));
            }
            return reply("testsubjects", list);
        });
        p.endpoints.put("pausetest.php", q -> {
            JsonObject paused = JsonParser.parseString(q.get("allanswer")).getAsJsonObject();
            p.rows("pausedtests").remove(pause(p, str(paused, "studentid"), str(paused, "testid")));
            p.insert("pausedtests", paused);
            return Portal.result("success");
        });
        p.endpoints.put("getpausetest.php", q -> {
            JsonObject paused = pause(p, q.get("studentid"), q.get("testid"));
            return paused == null ? new JsonObject() : paused;
        });
        p.endpoints.put("calculatetestresult.php", q -> submit(p, q));
        p.endpoints.put("getsubmitpractisetestreport.php", q -> submit(p, q));
        p.endpoints.put("getpracticepercentage.php", q -> {
            List<JsonObject> attempts = where(p, "attempts", "studentid", q.get("studentid"), "testid", q.get("testid"));
            JsonObject last = attempts.get(attempts.size() - 1);
            double percent = 100 * num(last, "totalmarks") / num(last, "maximummarks");
            JsonArray list = new JsonArray();
            for (JsonElement e : p.rows("custommessages")) {
                if (num(e.getAsJsonObject(), "rangefrom") <= percent && percent <= num(e.getAsJsonObject(), "rangeto")) {
                    list.add(e);
                }
            }
            return reply("practicepercentage", list);
        });
        p.endpoints.put("gettestfeedback.php", q -> {
            int[] counts = new int[6];
            String[] aspects = {"questionlike", "difficultylike", "technicallike"};
            for (JsonObject row : where(p, "testfeedback", "testid", q.get("testid"))) {
                for (int i = 0; i < 3; i++) {
                    counts[2 * i + ("1".equals(str(row, aspects[i])) ? 0 : 1)]++;
                }
            }
            JsonObject likes = new JsonObject();
            for (int i = 0; i < 3; i++) {
                likes.addProperty(aspects[i], String.valueOf(counts[2 * i]));
                likes.addProperty(aspects[i].replace("like", "dislike"), String.valueOf(counts[2 * i + 1]));
            }
            return reply("testfeedback", likes);
        });
        p.endpoints.put("inserttestfeedback.php", q -> {
            p.insert("testfeedback", Portal.obj("studentid", q.get("studentid"), "testid", q.get("testid"),
                    "questionlike", q.get("questionlike"), "difficultylike", q.get("difficultylike"),
                    "technicallike", q.get("technicallike"), "comment", q.get("comment")));
            return Portal.result("success");
        });
    }

    /** The tests of the packages the student holds ({"test": [...]}), all or of one kind (practice: testtype 1). */
    static JsonObject tests(Portal p, String studentid, Boolean practice) {
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject held : where(p, "studentpackages", "studentid", studentid)) {
            for (JsonElement id : p.find("packages", "id", held.get("packageid").getAsString()).getAsJsonArray("tests")) {
                JsonObject test = p.find("tests", "id", id.getAsString());
                if (!seen.contains(id.getAsString()) && (practice == null || practice == str(test, "testtype").equals("1"))) {
                    seen.add(id.getAsString());
                    list.add(testRow(p, test, studentid));
                }
            }
        }
        return reply("test", list);
    }

    /** A tests row as the student's test list shows it: its counts, marks, subjects and state for the student. */
    static JsonObject testRow(Portal p, JsonObject test, String studentid) {
        JsonObject row = test.deepCopy();
        String id = str(test, "id");
        List<JsonObject> questions = questions(p, id, null);
        double marks = 0;
        for (JsonObject q : questions) {
            marks += num(q, "rightmarks");
        }
        List<String> subjects = new ArrayList<>();
        for (String s : subjectIds(p, id)) {
            subjects.add(str(p.find("subjects", "id", s), "name"));
        }
        int attempts = where(p, "attempts", "studentid", studentid, "testid", id).size();
        JsonObject paused = pause(p, studentid, id);
        boolean over = LocalDateTime.parse(str(test, "enddate") + "T" + str(test, "endtime")).isBefore(LocalDateTime.now());
        row.addProperty("totalquestions", String.valueOf(questions.size()));
        row.addProperty("totalmarks", fmt(marks));
        row.addProperty("subject", String.join(", ", subjects));
        row.addProperty("testcount", String.valueOf(attempts));
        row.addProperty("compeletetestid", attempts > 0 ? id : "");
        row.addProperty("incompeletetestid", attempts == 0 && paused != null ? id : "");
        row.addProperty("remainingtime", attempts == 0 && paused != null ? str(paused, "remainingtime") : "");
        row.addProperty("missedtest", attempts == 0 && over ? id : "");
        return row;
    }

    /** Scores a submitted test against the questions' keys and stores it as an attempt. */
    static JsonObject submit(Portal p, Map<String, String> q) {
        JsonObject sent = JsonParser.parseString(q.get("allanswer")).getAsJsonObject();
        String studentid = str(sent, "studentid");
        String testid = str(sent, "testid");
        String language = str(sent, "languages").split(",")[0];
        Map<String, JsonObject> given = new LinkedHashMap<>();
        for (JsonElement e : sent.getAsJsonArray("allanswer")) {
            given.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        JsonArray answers = new JsonArray();
        double right = 0, lost = 0, maximum = 0;
        int correct = 0, incorrect = 0, left = 0;
        long time = 0;
        for (JsonObject question : questions(p, testid, language)) {
            JsonObject g = given.getOrDefault(str(question, "questionid"), new JsonObject());
            String answer = str(g, "answer");
            String type = str(question, "typeofquestionid");
            boolean attempted = !answer.replace(",", "").trim().isEmpty();
            boolean isTrue = attempted && normal(type, answer).equals(normal(type, rightAnswer(p, question)));
            double marks = !attempted ? 0 : isTrue ? num(question, "rightmarks") : -num(question, "wrongmarks");
            maximum += num(question, "rightmarks");
            right += Math.max(marks, 0);
            lost -= Math.min(marks, 0);
            correct += isTrue ? 1 : 0;
            incorrect += attempted && !isTrue ? 1 : 0;
            left += attempted ? 0 : 1;
            time += (long) num(g, "takentime");
            answers.add(Portal.obj("questionid", str(question, "questionid"), "answer", answer,
                    "takentime", str(g, "takentime").isEmpty() ? "0" : str(g, "takentime"),
                    "isattempt", attempted ? "1" : "0", "istrue", isTrue ? "1" : "0", "marks", fmt(marks)));
        }
        JsonObject attempt = Portal.obj("studentid", studentid, "testid", testid, "languageid", language,
                "date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "timetaken", String.valueOf(time), "rightmarks", fmt(right), "negativemarks", fmt(lost),
                "totalmarks", fmt(right - lost), "maximummarks", fmt(maximum), "correctquestions", String.valueOf(correct),
                "incorrectquestions", String.valueOf(incorrect), "leftquestions", String.valueOf(left));
        attempt.add("answers", answers);
        p.insert("attempts", attempt);
        p.rows("pausedtests").remove(pause(p, studentid, testid));
        return Portal.result("success");
    }

    /**
     * A question's key in the form the app sends answers: its answer field, or for a matrix
     * question (types 5 and 6) the "row-column" pairs of its matrixanswers row.
     */
    static String rightAnswer(Portal p, JsonObject question) {
        if (!str(question, "matrixanswerid").isEmpty()) {
            List<JsonObject> keys = where(p, "matrixanswers", "matrixanswerid", str(question, "matrixanswerid"));
            List<String> pairs = new ArrayList<>();
            for (int row = 1; row <= 12; row++) {
                for (String column : str(keys.get(0), "answer" + row).split(",")) {
                    if (!column.isEmpty()) {
                        pairs.add(row + "-" + column);
                    }
                }
            }
            return String.join(",", pairs);
        }
        return str(question, "answer");
    }

    /** An answer in a form to compare: the set of choices, true/false as 1/2, blanks trimmed and in lower case. */
    static String normal(String type, String answer) {
        if (type.equals("3")) {
            return answer.trim().equalsIgnoreCase("true") ? "1" : answer.trim().equalsIgnoreCase("false") ? "2" : answer.trim();
        }
        List<String> parts = new ArrayList<>();
        for (String part : answer.split(",")) {
            parts.add(part.trim().toLowerCase());
        }
        return type.equals("4") ? parts.toString() : new TreeSet<>(parts).toString();
    }

    /** The questions of a test, one row each, in sequence: the row in the language if it has one, else its first row. */
    static List<JsonObject> questions(Portal p, String testid, String language) {
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (JsonObject row : where(p, "questions", "testid", testid)) {
            if (!byId.containsKey(str(row, "questionid")) || str(row, "languageid").equals(language)) {
                byId.put(str(row, "questionid"), row);
            }
        }
        List<JsonObject> list = new ArrayList<>(byId.values());
        list.sort((a, b) -> Integer.parseInt(str(a, "sequenceno")) - Integer.parseInt(str(b, "sequenceno")));
        return list;
    }

    /** The subjects of a test's questions, in the order they first come. */
    static List<String> subjectIds(Portal p, String testid) {
        List<String> ids = new ArrayList<>();
        for (JsonObject q : questions(p, testid, null)) {
            if (!ids.contains(str(q, "subjectid"))) {
                ids.add(str(q, "subjectid"));
            }
        }
        return ids;
    }

    /** A reply of one wrapper key, as JSONUtils looks for it. */
    static JsonObject reply(String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add(key, value);
        return reply;
    }

    static JsonObject pause(Portal p, String studentid, String testid) {
        List<JsonObject> rows = where(p, "pausedtests", "studentid", studentid, "testid", testid);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows of the table whose fields equal the values (as text), in order. */
    static List<JsonObject> where(Portal p, String table, String... fieldValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : p.rows(table)) {
            boolean all = true;
            for (int i = 0; i + 1 < fieldValues.length; i += 2) {
                all &= str(e.getAsJsonObject(), fieldValues[i]).equals(fieldValues[i + 1]);
            }
            if (all) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** A field as text, "" when the row lacks it. */
    static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    static double num(JsonObject row, String field) {
        return str(row, field).isEmpty() ? 0 : Double.parseDouble(str(row, field));
    }

    /** A number as the portal writes it: "4", "-2", "0.5". */
    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
