/*
 * Stand-in of the app's own shop backend, which can't be had here: the account calls. Accounts are
 * the "users" of shop-data.json, kept and changed in memory.
 *
 * Reply shapes:
 *   register/ (firstname, lastname, gender, username, email, password, deviceId, deviceType, phoneno,
 *   social, emailNotification) and login/ (emailid, password, deviceId, deviceType):
 *     {"response":"success","message":"...",
 *      "user":{"userid":"1","username":"rahul","email":"rahul@example.com","fullname":"Rahul Sharma",
 *              "phone":"9876543210"}}
 *     refused: {"response":"error","message":"..."} (no "user")
 *   forgotPassword/ (email): {"response":"success"|"error","message":"..."}
 *   getProfile/ (userid): {"user":[{"UID","UTID","FName","LName","Password","Gender","Address","EmailId",
 *     "Phone","Zip_code","area_id"}],"areas":[{"areaId","areaName"}]}; unknown user: {"response":"error",...}
 *   updateProfile/ (userid, utype, fname, lname, email, gender, address, phone, zip, city, state, country,
 *     areaid) and changePassword/ (userID, oldPassword, newPassword): {"response":"success"|"error","message"}
 */
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class AccountRoutes {

    private static final String[] PROFILE_KEYS = {"UID", "UTID", "FName", "LName", "Password", "Gender",
            "Address", "EmailId", "Phone", "Zip_code", "area_id"};

    static void register(final ShopBackend backend) {
        backend.route("register/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                return register(backend, form);
            }
        });
        backend.route("login/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                return login(backend, form);
            }
        });
        backend.route("forgotPassword/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                JsonObject user = byEmail(backend, ShopBackend.field(form, "email"));
                if (user == null) {
                    return ShopBackend.message("error", "This email address is not registered with us.");
                }
                backend.log("password reset mail for user " + ShopBackend.text(user, "UID") + " to " + ShopBackend.text(user, "EmailId"));
                return ShopBackend.message("success",
                        "A link to reset your password has been sent to " + ShopBackend.text(user, "EmailId") + ".");
            }
        });
        backend.route("getProfile/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                JsonObject user = backend.user(ShopBackend.field(form, "userid"));
                if (user == null) {
                    return ShopBackend.message("error", "User not found.");
                }
                JsonObject profile = new JsonObject();
                for (String key : PROFILE_KEYS) {
                    profile.addProperty(key, ShopBackend.text(user, key));
                }
                JsonArray users = new JsonArray();
                users.add(profile);
                JsonObject reply = new JsonObject();
                reply.add("user", users);
                reply.add("areas", areas(backend));
                return reply;
            }
        });
        backend.route("updateProfile/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                return updateProfile(backend, form);
            }
        });
        backend.route("changePassword/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                JsonObject user = backend.user(ShopBackend.field(form, "userID"));
                if (user == null) {
                    return ShopBackend.message("error", "User not found.");
                }
                String oldPassword = form.containsKey("oldPassword") ? form.get("oldPassword") : "";
                String newPassword = form.containsKey("newPassword") ? form.get("newPassword") : "";
                if (!oldPassword.equals(ShopBackend.text(user, "Password"))) {
                    return ShopBackend.message("error", "Your current password is incorrect.");
                }
                if (newPassword.isEmpty()) {
                    return ShopBackend.message("error", "Please enter a new password.");
                }
                user.addProperty("Password", newPassword);
                return ShopBackend.message("success", "Your password has been changed. Please login again.");
            }
        });
    }

    private static JsonElement register(ShopBackend backend, Map<String, String> form) {
        String email = ShopBackend.field(form, "email");
        String password = form.containsKey("password") ? form.get("password") : "";
        if (email.isEmpty() || password.isEmpty()) {
            return ShopBackend.message("error", "Please enter email and password.");
        }
        if (byEmail(backend, email) != null) {
            return ShopBackend.message("error", "An account with this email already exists. Please login.");
        }
        int lastId = 0;
        for (JsonElement e : backend.list("users")) {
            lastId = Math.max(lastId, Integer.parseInt(ShopBackend.text(e.getAsJsonObject(), "UID")));
        }
        String userName = ShopBackend.field(form, "username");
        JsonObject user = new JsonObject();
        user.addProperty("UID", String.valueOf(lastId + 1));
        user.addProperty("UTID", "2");
        user.addProperty("UserName", userName.isEmpty() ? email : userName);
        user.addProperty("FName", ShopBackend.field(form, "firstname"));
        user.addProperty("LName", ShopBackend.field(form, "lastname"));
        user.addProperty("EmailId", email);
        user.addProperty("Password", password);
        user.addProperty("Phone", ShopBackend.field(form, "phoneno"));
        user.addProperty("Gender", ShopBackend.field(form, "gender"));
        user.addProperty("Address", "");
        user.addProperty("Zip_code", "");
        user.addProperty("area_id", "");
        backend.list("users").add(user);
        backend.log("registered user " + ShopBackend.text(user, "UID") + " <" + email + ">");
        return withUser(ShopBackend.message("success", "You have registered successfully."), user);
    }

    private static JsonElement login(ShopBackend backend, Map<String, String> form) {
        String email = ShopBackend.field(form, "emailid");
        String password = form.containsKey("password") ? form.get("password") : "";
        if (email.isEmpty() || password.isEmpty()) {
            return ShopBackend.message("error", "Please enter email and password.");
        }
        JsonObject user = byEmail(backend, email);
        if (user == null) {
            return ShopBackend.message("error", "No account found with this email address.");
        }
        if (!password.equals(ShopBackend.text(user, "Password"))) {
            return ShopBackend.message("error", "The password you entered is incorrect.");
        }
        return withUser(ShopBackend.message("success", "Login successful."), user);
    }

    private static JsonElement updateProfile(ShopBackend backend, Map<String, String> form) {
        JsonObject user = backend.user(ShopBackend.field(form, "userid"));
        if (user == null) {
            return ShopBackend.message("error", "User not found.");
        }
        String areaId = ShopBackend.field(form, "areaid");
        boolean knownArea = false;
        for (JsonElement e : areas(backend)) {
            knownArea |= ShopBackend.text(e.getAsJsonObject(), "areaId").equals(areaId);
        }
        if (!knownArea) {
            return ShopBackend.message("error", "Please select a delivery area.");
        }
        String email = ShopBackend.field(form, "email");
        if (!email.isEmpty()) {
            JsonObject owner = byEmail(backend, email);
            if (owner != null && owner != user) {
                return ShopBackend.message("error", "This email address belongs to another account.");
            }
            user.addProperty("EmailId", email);
        }
        user.addProperty("FName", ShopBackend.field(form, "fname"));
        user.addProperty("LName", ShopBackend.field(form, "lname"));
        user.addProperty("Gender", ShopBackend.field(form, "gender"));
        user.addProperty("Address", ShopBackend.field(form, "address"));
        user.addProperty("Phone", ShopBackend.field(form, "phone"));
        user.addProperty("Zip_code", ShopBackend.field(form, "zip"));
        user.addProperty("area_id", areaId);
        return ShopBackend.message("success", "Your profile has been updated.");
    }

    private static JsonObject withUser(JsonObject reply, JsonObject user) {
        String fullName = (ShopBackend.text(user, "FName") + " " + ShopBackend.text(user, "LName")).trim();
        JsonObject u = new JsonObject();
        u.addProperty("userid", ShopBackend.text(user, "UID"));
        u.addProperty("username", user.has("UserName") ? ShopBackend.text(user, "UserName") : ShopBackend.text(user, "EmailId"));
        u.addProperty("email", ShopBackend.text(user, "EmailId"));
        u.addProperty("fullname", fullName);
        u.addProperty("phone", ShopBackend.text(user, "Phone"));
        reply.add("user", u);
        return reply;
    }

    private static JsonObject byEmail(ShopBackend backend, String email) {
        for (JsonElement e : backend.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (!email.isEmpty() && ShopBackend.text(user, "EmailId").equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    static JsonArray areas(ShopBackend backend) {
        JsonArray areas = new JsonArray();
        for (JsonElement e : backend.list("areas")) {
            JsonObject area = new JsonObject();
            area.addProperty("areaId", ShopBackend.text(e.getAsJsonObject(), "areaId"));
            area.addProperty("areaName", ShopBackend.text(e.getAsJsonObject(), "areaName"));
            areas.add(area);
        }
        return areas;
    }
}
