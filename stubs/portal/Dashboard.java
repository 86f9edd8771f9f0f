package portal;

import com.google.gson.JsonObject;

/**
 * The portal stand-in's endpoints behind the dashboard and the drawer's own entries.
 */
class Dashboard {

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
    }
}
