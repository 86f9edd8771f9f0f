package portal;

import com.google.gson.JsonObject;

/**
 * The portal stand-in's account endpoints: sign-in and what surrounds it.
 */
class Accounts {

    static void register(Portal p) {
        p.endpoints.put("Login.php", q -> {
            JsonObject student = p.find("students", "email", q.get("email"));
            if (student == null || !student.get("password").getAsString().equals(q.get("password"))) {
                return Portal.result("Invalid email or password");
            }
            JsonObject reply = Portal.result("success");
            reply.addProperty("Studentid", student.get("id").getAsString());
            return reply;
        });
    }
}
