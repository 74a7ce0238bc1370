/*
 * Stand-in of the app's own shop backend, which can't be had here (it is a private server).
 * Helpers of the order calls: reading and writing the orders helper's sections of shop-data.json
 * (orderSettings, coupons, taxes, stores, addresses, orders), money texts and the shop's clock.
 * Callers hold the lock on backend.data.
 */
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;

final class OrderData {
    /** The shop is in Jaipur: dates, slots and opening hours are India time. */
    static final ZoneId SHOP_ZONE = ZoneId.of("Asia/Kolkata");

    private OrderData() {
    }

    static ZonedDateTime now() {
        return ZonedDateTime.now(SHOP_ZONE);
    }

    static LocalDate today() {
        return now().toLocalDate();
    }

    /** A field as text: "" when absent or null. */
    static String str(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String str(java.util.Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v.trim();
    }

    /** A number from text; 0 when it isn't one. */
    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int integer(JsonObject o, String key) {
        try {
            return (int) Math.floor(Double.parseDouble(str(o, key)));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", round2(v));
    }

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static JsonObject section(JsonObject data, String key) {
        JsonElement e = data.get(key);
        if (e == null || !e.isJsonObject()) {
            JsonObject o = new JsonObject();
            data.add(key, o);
            return o;
        }
        return e.getAsJsonObject();
    }

    static JsonArray list(JsonObject data, String key) {
        JsonElement e = data.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            data.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** The first object of the array whose field equals value (ignoring case), or null. */
    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One more than the highest numeric id in the array (at least start). */
    static int nextId(JsonArray array, String key, int start) {
        int next = start;
        for (JsonElement e : array) {
            int id = integer(e.getAsJsonObject(), key);
            if (id >= next) {
                next = id + 1;
            }
        }
        return next;
    }

    /** A JSON array of the texts, or JSON null when there are none (the app reads null as "none"). */
    static JsonElement textsOrNull(java.util.List<String> texts) {
        if (texts.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JsonArray a = new JsonArray();
        for (String t : texts) {
            a.add(t);
        }
        return a;
    }

    static JsonObject reply(String response, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", response);
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    static JsonObject fail(String message) {
        return reply("fail", message);
    }

    /** The area's name from the core "areas" section, or "". */
    static String areaName(JsonObject data, String areaId) {
        return str(find(list(data, "areas"), "areaId", areaId), "areaName");
    }

    /** The variant of a product for the cart's attribute id ("" for a product without weights). */
    static JsonObject variant(JsonObject product, String attrId) {
        if (product == null || !product.has("variants")) {
            return null;
        }
        String wanted = attrId == null ? "" : attrId.trim();
        for (JsonElement e : product.getAsJsonArray("variants")) {
            if (str(e.getAsJsonObject(), "attrId").equalsIgnoreCase(wanted)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
