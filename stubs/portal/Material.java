package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The portal stand-in's study material, news, inbox and profile endpoints, and the files of its
 * upload folder: documents and videos are made from their rows, photos are those stored by a
 * profile update, other files are held under stubs/portal/uploaded.
 */
class Material {

    static void register(Portal p) {
        p.endpoints.put("getdocument.php", q -> {
            // The dashboard sends id -1 with the subject its spinner picked, -3 for all subjects.
            JsonArray rows = ofCourses(p, "documents", q), ofSubject = new JsonArray();
            for (JsonElement e : rows) {
                if (e.getAsJsonObject().get("subjectid").getAsString().equals(q.get("subjectid"))) {
                    ofSubject.add(e);
                }
            }
            return wrap("document", "-1".equals(q.get("id")) ? ofSubject : rows);
        });
        p.endpoints.put("getvideo.php", q -> wrap("video", ofCourses(p, "videos", q)));
        p.endpoints.put("getnews.php", q -> wrap("news", ofCourses(p, "news", q)));
        p.endpoints.put("getadmin.php", q -> wrap("admin", p.rows("admins")));
        p.endpoints.put("getmail.php", q -> {
            // The student's mails, newest first, each named after the admin of its thread.
            JsonArray rows = p.rows("mails"), mails = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject mail = rows.get(i).getAsJsonObject().deepCopy();
                if (mail.get("tostudentid").getAsString().equals(q.get("studentid"))) {
                    mail.addProperty("name", p.find("admins", "id", mail.get("userid").getAsString()).get("name").getAsString());
                    mails.add(mail);
                }
            }
            return wrap("mail", mails);
        });
        p.endpoints.put("insertmail.php", q -> {
            // One mail per admin id in "user"; the app sends the description URI-encoded.
            for (String admin : q.get("user").split(",")) {
                p.insert("mails", Portal.obj("userid", admin, "tostudentid", q.get("studentid"),
                        "date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                        "subject", q.get("subject"), "description", URLDecoder.decode(q.get("description"), StandardCharsets.UTF_8),
                        "viewstatus", "1"));
            }
            return Portal.result("success");
        });
        p.endpoints.put("getprofile.php", q -> {
            JsonObject profile = p.find("students", "id", q.get("studentid")).deepCopy();
            profile.remove("password");
            StringBuilder courses = new StringBuilder();
            for (String course : profile.get("course").getAsString().split(",")) {
                courses.append(courses.length() > 0 ? ", " : "").append(p.find("courses", "id", course).get("name").getAsString());
            }
            profile.addProperty("coursename", courses.toString());
            return profile;
        });
        p.endpoints.put("updatestudentprofile.php", q -> {
            Map<String, String> parts = new HashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            multipart(q.get("Content-Type"), q.get("body"), parts, fileNames);
            JsonObject student = p.find("students", "id", parts.get("studentid"));
            student.addProperty("name", parts.get("studentname"));
            student.addProperty("mobileno", parts.get("mobileno"));
            student.addProperty("gender", parts.get("gender"));
            if (fileNames.containsKey("file")) {
                String name = student.get("id").getAsString() + "_" + fileNames.get("file");
                p.rows("uploads").remove(p.find("uploads", "path", "studenprofile/" + name));
                p.insert("uploads", Portal.obj("path", "studenprofile/" + name,
                        "data", Base64.getEncoder().encodeToString(parts.get("file").getBytes(StandardCharsets.ISO_8859_1))));
                student.addProperty("profileimg", name);
            }
            return Portal.result("success");
        });
        p.endpoints.put("uploaded", q -> {
            String path = q.get("path");
            String name = path.substring(path.lastIndexOf('/') + 1);
            JsonObject stored = p.find("uploads", "path", path);
            JsonObject row = path.startsWith("document/") ? p.find("documents", "filelocation", name)
                    : path.startsWith("video/") ? p.find("videos", "filelocation", name) : null;
            Path held = Portal.HOME.resolve("uploaded").resolve(path).normalize();
            try {
                return stored != null ? Base64.getDecoder().decode(stored.get("data").getAsString())
                        : row != null ? (row.get("name").getAsString() + "\n").getBytes(StandardCharsets.UTF_8)
                        : held.startsWith(Portal.HOME.resolve("uploaded")) && Files.isRegularFile(held) ? Files.readAllBytes(held) : null;
            } catch (IOException e) {
                return null;
            }
        });
    }

    /** The rows of the table whose courseid is one of the student's courses. */
    static JsonArray ofCourses(Portal p, String table, Map<String, String> q) {
        List<String> courses = Arrays.asList(p.find("students", "id", q.get("studentid")).get("course").getAsString().split(","));
        JsonArray rows = new JsonArray();
        for (JsonElement e : p.rows(table)) {
            if (courses.contains(e.getAsJsonObject().get("courseid").getAsString())) {
                rows.add(e);
            }
        }
        return rows;
    }

    static JsonObject wrap(String key, JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add(key, rows);
        return o;
    }

    /** Puts each part of a multipart/form-data body by its name, and the file name of a file part. */
    static void multipart(String type, String body, Map<String, String> parts, Map<String, String> fileNames) {
        String boundary = "--" + type.replaceAll(".*boundary=([^;]+).*", "$1");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String name = between(headers, "name=\"");
            parts.put(name, part.substring(head + 4, part.length() - 2));
            if (headers.contains("filename=\"")) {
                fileNames.put(name, between(headers, "filename=\""));
            }
        }
    }

    static String between(String s, String start) {
        int from = s.indexOf(start) + start.length();
        return s.substring(from, s.indexOf('"', from));
    }
}
