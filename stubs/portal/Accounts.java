package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The portal stand-in's account endpoints: sign-in and what surrounds it (registration, the
 * forgotten password, sign-in with the device's account, the GCM id, logout, a test left in progress).
 */
class Accounts {

    static void register(Portal p) {
        p.endpoints.put("Login.php", q -> {
            JsonObject student = p.find("students", "email", q.get("email"));
            if (student == null || !student.get("password").getAsString().equals(q.get("password"))) {
                return Portal.result("Invalid email or password");
            }
            return signedIn(student);
        });
        p.endpoints.put("GetCourse.php", q -> {
            JsonArray courses = new JsonArray();
            for (JsonElement e : p.rows("courses")) {
                if (e.getAsJsonObject().get("ispublish").getAsString().equals("1")) {
                    courses.add(e);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("Course", courses);
            return reply;
        });
        p.endpoints.put("InsertAppUser.php", q -> {
            if (p.find("students", "email", q.get("email")) != null) {
                return Portal.result("Email id already registered");
            }
            p.insert("students", student(q, q.get("studentname"), q.get("password")));
            return Portal.result("success");
        });
        p.endpoints.put("sendrequesttoforgotpassword.php", q -> Portal.obj("forgotpasswordrequest",
                p.find("students", "email", q.get("email")) != null ? "success" : "Email id is not registered"));
        p.endpoints.put("studentemailexist.php", q ->
                Portal.result(p.find("students", "email", q.get("email")) != null ? "exist" : "notexist"));
        // A known email signs in; a new one is registered with the courses it picked, without a password.
        p.endpoints.put("sociallogin.php", q -> {
            JsonObject student = p.find("students", "email", q.get("email"));
            if (student == null) {
                if (q.getOrDefault("course", "").isEmpty()) {
                    return Portal.result("Select course");
                }
                student = student(q, q.get("email"), "");
                p.insert("students", student);
            }
            return signedIn(student);
        });
        p.endpoints.put("UpdateGCM.php", q -> setGcmId(p, q.get("studentid"), q.get("gcmid")));
        // A student who logs out gets no more pushes on this device.
        p.endpoints.put("logout.php", q -> setGcmId(p, q.get("studentid"), ""));
        p.endpoints.put("deleteprogresstest.php", q -> {
            JsonArray progress = p.rows("progress");
            int before = progress.size();
            for (int i = progress.size() - 1; i >= 0; i--) {
                JsonObject row = progress.get(i).getAsJsonObject();
                if (row.get("studentid").getAsString().equals(q.get("studentid")) && row.get("testid").getAsString().equals(q.get("testid"))) {
                    progress.remove(i);
                }
            }
            return Portal.result(progress.size() < before ? "success" : "No test in progress");
        });
    }

    static JsonObject signedIn(JsonObject student) {
        JsonObject reply = Portal.result("success");
        reply.addProperty("Studentid", student.get("id").getAsString());
        return reply;
    }

    /** A students row from the posted form, under the names the seed uses. */
    static JsonObject student(Map<String, String> q, String name, String password) {
        return Portal.obj("name", name, "email", q.get("email"), "password", password,
                "mobileno", q.getOrDefault("mobileno", ""), "phoneno", "", "gender", q.getOrDefault("gender", ""), "course", q.get("course"),
                "status", "1", "gcmid", q.getOrDefault("gcmid", ""), "profileimg", "");
    }

    static Object setGcmId(Portal p, String studentId, String gcmId) {
        JsonObject student = p.find("students", "id", studentId);
        if (student == null) {
            return Portal.result("Invalid student");
        }
        student.addProperty("gcmid", gcmId);
        return Portal.result("success");
    }
}
