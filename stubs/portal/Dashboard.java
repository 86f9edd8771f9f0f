package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The portal stand-in's endpoints behind the dashboard and the drawer's own entries: the
 * student's schedule (the tests of the packages held, marked as Tests.testRow marks them), the
 * results of the stored attempts and the chart of them, the packages to buy, the subjects of the
 * documents, erasing a test's past data.
 */
class Dashboard {

    static final String[] REPORTS = {"ScoreCardReport", "QuestionWiseReport", "TimeManagementReport", "TopicReport",
            "DifficultyLevelReport", "ComparisonReport", "SolutionReport"};

    static void register(Portal p) {
        p.endpoints.put("updatepassword.php", q -> {
            JsonObject student = p.find("students", "id", q.get("studentid"));
            if (student == null || !student.get("password").getAsString().equals(q.get("oldpassword"))) {
                return Portal.result("Old password is wrong");
            }
            student.addProperty("password", q.get("newpassword"));
            return Portal.result("success");
        });
        p.endpoints.put("insertfeedback.php", q -> {
            p.insert("feedback", Portal.obj("studentid", q.get("studentid"), "feedback", q.get("feedback")));
            return Portal.result("success");
        });
        p.endpoints.put("gettestschedule.php", q -> Tests.reply("testschedule", Tests.tests(p, q.get("studentid"), null).get("test")));
        p.endpoints.put("getteststatus.php", q -> Tests.reply("teststatus", results(p, q.get("studentid"))));
        p.endpoints.put("performanceanalysis.php", q -> Tests.reply("performanceanalysis", results(p, q.get("studentid"))));
        // The dashboard offers the packages the test series section sells.
        p.endpoints.put("getpackageofdashboard.php", q -> p.endpoints.get("getpackages.php").apply(q));
        p.endpoints.put("getsubjects.php", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : Tests.where(p, "subjects", "ispublish", "1")) {
                list.add(s);
            }
            return Tests.reply("Subjects", list);
        });
        // Any answer but success would keep the student from the test, so one with nothing stored succeeds too.
        p.endpoints.put("deletetestdata.php", q -> {
            for (JsonObject a : Tests.where(p, "attempts", "studentid", q.get("studentid"), "testid", q.get("testid"))) {
                p.rows("attempts").remove(a);
            }
            return Portal.result("success");
        });
    }

    /**
     * The student's stored attempts, numbered in order, with the test's name and report switches,
     * the percentage of the maximum marks and the rank: one more than the other students with an
     * attempt at the test of more marks.
     */
    static JsonArray results(Portal p, String studentid) {
        JsonArray rows = new JsonArray();
        for (JsonObject a : Tests.where(p, "attempts", "studentid", studentid)) {
            JsonObject test = p.find("tests", "id", Tests.str(a, "testid"));
            JsonObject row = a.deepCopy();
            row.remove("answers");
            row.addProperty("id", String.valueOf(rows.size() + 1));
            row.addProperty("testname", Tests.str(test, "testname"));
            row.addProperty("testtype", Tests.str(test, "testtype"));
            for (String report : REPORTS) {
                row.addProperty(report, Tests.str(test, report));
            }
            row.addProperty("percentage", Tests.fmt(Math.round(10000 * Tests.num(a, "totalmarks") / Tests.num(a, "maximummarks")) / 100.0));
            Set<String> ahead = new HashSet<>();
            for (JsonObject other : Tests.where(p, "attempts", "testid", Tests.str(a, "testid"))) {
                if (!Tests.str(other, "studentid").equals(studentid) && Tests.num(other, "totalmarks") > Tests.num(a, "totalmarks")) {
                    ahead.add(Tests.str(other, "studentid"));
                }
            }
            row.addProperty("rank", String.valueOf(ahead.size() + 1));
            rows.add(row);
        }
        return rows;
    }
}
