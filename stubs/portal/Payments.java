package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;


/**
 * The portal stand-in's test series endpoints: the packages a student can buy, a package's tests,
 * the payment gateway set-up with a fresh order, coupons, the payment mail, and the card gateway's
 * side kept on the portal (its RSA key, its response page). Payment stays in force: no coupon is
 * valid and the card gateway answers unpaid until a test's own call (issueCoupon, pay) says so.
 */
public class Payments {

    /** The card gateway's key pair, made once; the app encrypts the amount with its public half. */
    static KeyPair rsa;

    static void register(Portal p) {
        p.endpoints.put("getpackages.php", q -> {
            JsonObject student = p.find("students", "id", q.get("studentid"));
            JsonArray list = new JsonArray();
            for (JsonElement e : p.rows("packages")) {
                JsonObject pk = e.getAsJsonObject();
                if (student != null && pk.get("ispublished").getAsString().equals("1") && !holds(p, q.get("studentid"), pk)
                        && Arrays.asList(student.get("course").getAsString().split(",")).contains(pk.get("courseid").getAsString())) {
                    list.add(listed(p, pk));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("packages", list);
            return reply;
        });
        p.endpoints.put("getpackagedetails.php", q -> {
            JsonObject pk = p.find("packages", "id", q.get("packageid"));
            JsonArray list = new JsonArray();
            for (JsonElement id : pk == null ? new JsonArray() : pk.getAsJsonArray("tests")) {
                JsonObject test = Tests.testRow(p, p.find("tests", "id", id.getAsString()), q.get("studentid"));
                test.addProperty("packagename", pk.get("name").getAsString());
                list.add(test);
            }
            JsonObject reply = new JsonObject();
            reply.add("packagedetail", list);
            return reply;
        });
        p.endpoints.put("getpaymentgateway.php", q -> {
            JsonObject reply = p.rows("paymentgateway").get(0).getAsJsonObject().deepCopy();
            reply.addProperty("result", "success");
            reply.addProperty("orderid", p.insert("orders", Portal.obj("paid", "0")));
            return reply;
        });
        p.endpoints.put("couponverification.php", q -> {
            JsonObject coupon = p.find("coupons", "code", q.get("couponcode"));
            if (coupon == null || !coupon.get("packageid").getAsString().equals(q.get("packageid"))) {
                return Portal.result("Invalid coupon code");
            }
            grant(p, q.get("studentid"), q.get("packageid"));
            return Portal.result("success");
        });
        p.endpoints.put("sendpaymentmail.php", q -> {
            JsonObject order = p.find("orders", "id", q.get("orderid"));
            if (order == null) {
                return Portal.result("Unknown order " + q.get("orderid"));
            }
            for (String field : new String[]{"status", "studentid", "packageid", "amount"}) {
                order.addProperty(field, q.get(field));
            }
            if (!"1".equals(q.get("status"))) {
                return Portal.result("Payment for " + q.get("packagename") + " was not completed");
            }
            grant(p, q.get("studentid"), q.get("packageid"));
            return Portal.result("Payment for " + q.get("packagename") + " received; a receipt was mailed to " + q.get("email"));
        });
        p.endpoints.put("GetRSA.php", q -> {
            JsonObject gateway = p.rows("paymentgateway").get(0).getAsJsonObject();
            if (!gateway.get("accesscode").getAsString().equals(q.get("access_code")) || p.find("orders", "id", q.get("order_id")) == null) {
                return "!ERROR!Invalid access code or order";
            }
            return Base64.getEncoder().encodeToString(keyPair().getPublic().getEncoded());
        });
        p.endpoints.put("ccavResponseHandler.php", q -> {
            JsonObject order = p.find("orders", "id", q.get("orderNo"));
            String status = order != null && order.get("paid").getAsString().equals("1") ? "Success" : "Failure";
            return "<html><body><p>Order " + q.get("orderNo") + "</p><p>order_status=" + status + "</p></body></html>";
        });
    }

    /** A package row as the list shows it: its ids and how many examination and practice tests it has. */
    static JsonObject listed(Portal p, JsonObject pk) {
        JsonObject row = pk.deepCopy();
        int practice = 0;
        StringBuilder ids = new StringBuilder();
        for (JsonElement id : pk.getAsJsonArray("tests")) {
            practice += p.find("tests", "id", id.getAsString()).get("testtype").getAsString().equals("1") ? 1 : 0;
            ids.append(ids.length() > 0 ? "," : "").append(id.getAsString());
        }
        row.addProperty("packageid", pk.get("id").getAsString());
        row.addProperty("testid", ids.toString());
        row.addProperty("totalpractice", String.valueOf(practice));
        row.addProperty("totalexamination", String.valueOf(pk.getAsJsonArray("tests").size() - practice));
        return row;
    }

    static boolean holds(Portal p, String studentId, JsonObject pk) {
        for (JsonElement e : p.rows("studentpackages")) {
            JsonObject held = e.getAsJsonObject();
            if (held.get("studentid").getAsString().equals(studentId) && held.get("packageid").getAsString().equals(pk.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    static void grant(Portal p, String studentId, String packageId) {
        JsonObject pk = p.find("packages", "id", packageId);
        if (pk != null && !holds(p, studentId, pk)) {
            p.insert("studentpackages", Portal.obj("studentid", studentId, "packageid", packageId));
        }
    }

    static synchronized KeyPair keyPair() {
        try {
            if (rsa == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                rsa = generator.generateKeyPair();
            }
            return rsa;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- a test's own calls: the only ways a coupon or a card payment succeeds ----

    /** Makes a coupon code valid for one package. */
    public static void issueCoupon(String code, String packageId) {
        synchronized (Portal.running) {
            Portal.running.insert("coupons", Portal.obj("code", code, "packageid", packageId));
        }
    }

    /** The card gateway takes this order's payment: its response page then says Success. */
    public static void pay(String orderId) {
        synchronized (Portal.running) {
            Portal.running.find("orders", "id", orderId).addProperty("paid", "1");
        }
    }

    /** What the card gateway reads from an enc_val that the app encrypted under the key this portal serves. */
    public static String decrypt(String encrypted) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair().getPrivate());
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    /** Enables these gateways (1 card, 2 PayU, 3 PayUMoney) in the portal's set-up. */
    public static void enable(String gateways) {
        synchronized (Portal.running) {
            Portal.running.rows("paymentgateway").get(0).getAsJsonObject().addProperty("paymentgateway", gateways);
        }
    }
}
