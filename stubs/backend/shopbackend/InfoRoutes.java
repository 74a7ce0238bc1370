/*
 * Stand-in of the app's own shop backend, which can't be had here: the app's start call, its error
 * reports and the information pages, answered from "settings" and "info" of shop-data.json. Error
 * reports and contact messages are kept in memory in the runtime lists "exceptionReports" and
 * "contactMessages".
 *
 * Reply shapes:
 *   appViewCounter/ (status "view", deviceId, deviceType, currentVersion; at the fixed YOUR_AUTH_KEY path):
 *     {"stopOrder":"0","androidVersion":"1.0","updateAction":"...","response":"success","appsecuritykey":"<key>"}
 *   Exceptionhandel/ (appName, apiName, error): {"status":"1","message":...} once the report is kept,
 *     {"status":"0",...} for a report without apiName (the app toasts "Please try again" on "1")
 *   termsCondition/: {"message":"<escaped html>"}   howToHelp/: {"how_to_help":[{"helpText","helpUrl"}]}
 *   contactUs/: {"name","address","phone","city"}
 *   contactUsSend/ (name, email, phone, description): {"response":"success"|"error","message"}
 */
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class InfoRoutes {

    static void register(final ShopBackend backend) {
        backend.route(ShopBackend.APP_VIEW_COUNTER, new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                JsonObject settings = backend.data.getAsJsonObject("settings");
                boolean view = ShopBackend.field(form, "status").equalsIgnoreCase("view");
                JsonObject reply = new JsonObject();
                reply.addProperty("stopOrder", ShopBackend.text(settings, "stopOrder"));
                reply.addProperty("androidVersion", ShopBackend.text(settings, "androidVersion"));
                reply.addProperty("updateAction", ShopBackend.text(settings, "updateAction"));
                reply.addProperty("response", view ? "success" : "error");
                reply.addProperty("appsecuritykey", view ? backend.key() : "");
                return reply;
            }
        });
        backend.route(ShopBackend.EXCEPTION_REPORT, new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                JsonObject reply = new JsonObject();
                String apiName = ShopBackend.field(form, "apiName");
                if (apiName.isEmpty()) {
                    reply.addProperty("status", "0");
                    reply.addProperty("message", "A report needs the apiName.");
                    return reply;
                }
                JsonObject report = new JsonObject();
                report.addProperty("appName", ShopBackend.field(form, "appName"));
                report.addProperty("apiName", apiName);
                report.addProperty("error", form.containsKey("error") ? form.get("error") : "");
                backend.list("exceptionReports").add(report);
                backend.log("error report from " + apiName + ": " + ShopBackend.text(report, "error"));
                reply.addProperty("status", "1");
                reply.addProperty("message", "Report received.");
                return reply;
            }
        });
        backend.route("termsCondition/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                JsonObject reply = new JsonObject();
                reply.addProperty("message", CatalogRoutes.escapeHtml(ShopBackend.text(info(backend), "terms")));
                return reply;
            }
        });
        backend.route("howToHelp/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                JsonObject help = new JsonObject();
                help.addProperty("helpText", ShopBackend.text(info(backend), "helpText"));
                help.addProperty("helpUrl", ShopBackend.text(info(backend), "helpUrl"));
                JsonArray list = new JsonArray();
                list.add(help);
                JsonObject reply = new JsonObject();
                reply.add("how_to_help", list);
                return reply;
            }
        });
        backend.route("contactUs/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                JsonObject contact = info(backend).getAsJsonObject("contact");
                JsonObject reply = new JsonObject();
                for (String key : new String[]{"name", "address", "phone", "city"}) {
                    reply.addProperty(key, ShopBackend.text(contact, key));
                }
                return reply;
            }
        });
        backend.route("contactUsSend/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                JsonObject message = new JsonObject();
                for (String key : new String[]{"name", "email", "phone", "description"}) {
                    message.addProperty(key, ShopBackend.field(form, key));
                }
                if (ShopBackend.text(message, "name").isEmpty() || ShopBackend.text(message, "description").isEmpty()) {
                    return ShopBackend.message("error", "Please enter your name and your message.");
                }
                backend.list("contactMessages").add(message);
                backend.log("contact message from " + ShopBackend.text(message, "name") + " <" + ShopBackend.text(message, "email") + ">");
                return ShopBackend.message("success", "Thank you for writing to us. We will get back to you soon.");
            }
        });
    }

    private static JsonObject info(ShopBackend backend) {
        return backend.data.getAsJsonObject("info");
    }
}
