/*
 * Stand-in of the app's own shop backend, which can't be had here (it is a private server).
 * The cart, address, checkout, coupon, OTP and order calls, each reply computed from the request
 * and the orders helper's sections of shop-data.json (orderSettings, coupons, taxes, stores,
 * addresses, orders) together with the core sections (users, products, areas).
 * The payment reports and the PayU gateway are in PaymentRoutes.
 */
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopbackend.OrderData.fail;
import static shopbackend.OrderData.find;
import static shopbackend.OrderData.list;
import static shopbackend.OrderData.money;
import static shopbackend.OrderData.num;
import static shopbackend.OrderData.str;

final class OrderRoutes {
    static final String PROCESSING = "Processing";
    static final String PENDING_PAYMENT = "Pending payment";
    static final String FAILED = "Failed";
    static final String CANCELLED = "Cancelled";

    private static final DateTimeFormatter SLOT_TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter PLACED_ON = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.US);

    private final ShopBackend backend;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    /** userId -> {code, expiry millis} of the last code sent. */
    private final Map<String, String[]> otpCodes = new HashMap<>();
    /** userId -> expiry millis of a confirmed code; one confirmed code places one order. */
    private final Map<String, Long> otpConfirmed = new HashMap<>();

    private OrderRoutes(ShopBackend backend) {
        this.backend = backend;
        this.data = backend.data;
    }

    static void register(ShopBackend backend) {
        OrderRoutes r = new OrderRoutes(backend);
        backend.route("userOrderAddress/", (form, body) -> r.userOrderAddress(form));
        backend.route("getShippingAreas/", (form, body) -> r.shippingAreas());
        backend.route("updateUserBilling/", (form, body) -> r.saveAddress(form, true));
        backend.route("editUserAddress/", (form, body) -> r.saveAddress(form, false));
        backend.route("deleteUserAddress/", (form, body) -> r.deleteAddress(form));
        backend.route("shippingDetails/", (form, body) -> r.shippingDetails(form));
        backend.route("couponCode/", (form, body) -> r.coupons());
        backend.route("applyCouponCode/", (form, body) -> r.applyCoupon(form));
        backend.route("sendOtp/", (form, body) -> r.sendOtp(form));
        backend.route("confirmOtp/", (form, body) -> r.confirmOtp(form));
        backend.route("checkOutOfStock/", (form, body) -> r.checkOutOfStock(body));
        backend.route("createOrder/", (form, body) -> r.createOrder(body));
        backend.route("getCustomerOrderList/", (form, body) -> r.orderList(form));
        backend.route("getCustomerOrderDetail/", (form, body) -> r.orderDetail(form));
        PaymentRoutes.register(backend);
    }

    private void log(String line) {
        backend.log(line);
    }

    private JsonObject settings() {
        return OrderData.section(data, "orderSettings");
    }

    // ---------------------------------------------------------------- addresses

    private JsonElement userOrderAddress(Map<String, String> form) {
        String userId = str(form, "user_id");
        synchronized (data) {
            JsonArray rows = new JsonArray();
            for (JsonObject a : addressesOf(userId)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"AddressId", "FName", "LName", "Address", "City", "State",
                        "Country", "Zip_code", "Phone", "AreaId", "MainAddress"}) {
                    row.addProperty(key, str(a, key));
                }
                row.addProperty("areaName", OrderData.areaName(data, str(a, "AreaId")));
                // the main address first: the app preselects row 0
                if ("1".equals(str(a, "MainAddress"))) {
                    JsonArray sorted = new JsonArray();
                    sorted.add(row);
                    sorted.addAll(rows);
                    rows = sorted;
                } else {
                    rows.add(row);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("Address", rows.size() == 0 ? JsonNull.INSTANCE : rows);
            return reply;
        }
    }

    private List<JsonObject> addressesOf(String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(data, "addresses")) {
            if (!userId.isEmpty() && str(e.getAsJsonObject(), "userId").equals(userId)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonElement shippingAreas() {
        synchronized (data) {
            JsonArray areas = new JsonArray();
            for (JsonElement e : list(data, "areas")) {
                JsonObject area = new JsonObject();
                area.addProperty("areaId", str(e.getAsJsonObject(), "areaId"));
                area.addProperty("areaName", str(e.getAsJsonObject(), "areaName"));
                areas.add(area);
            }
            JsonObject reply = new JsonObject();
            reply.add("areas", areas);
            return reply;
        }
    }

    /** updateUserBilling/ adds an address (the user's first becomes the main one); editUserAddress/ changes one. */
    private JsonElement saveAddress(Map<String, String> form, boolean add) {
        String userId = str(form, "userid");
        synchronized (data) {
            if (userId.isEmpty() || backend.user(userId) == null) {
                return fail("Please log in again.");
            }
            String[][] fields = {{"fname", "FName", "first name"}, {"lname", "LName", "last name"},
                    {"address1", "Address", "address"}, {"areaid", "AreaId", "area"}, {"city", "City", "city"},
                    {"state", "State", "state"}, {"country", "Country", "country"},
                    {"postcode", "Zip_code", "postcode"}, {"phone", "Phone", "mobile no."}};
            for (String[] f : fields) {
                if (str(form, f[0]).isEmpty()) {
                    return fail("Please enter " + f[2] + ".");
                }
            }
            if (find(list(data, "areas"), "areaId", str(form, "areaid")) == null) {
                return fail("Please select area address.");
            }
            JsonArray addresses = list(data, "addresses");
            JsonObject address;
            if (add) {
                address = new JsonObject();
                address.addProperty("AddressId", String.valueOf(OrderData.nextId(addresses, "AddressId", 1)));
                address.addProperty("userId", userId);
                address.addProperty("MainAddress", addressesOf(userId).isEmpty() ? "1" : "0");
            } else {
                address = ownAddress(userId, str(form, "addressId"));
                if (address == null) {
                    return fail("This address was not found.");
                }
            }
            for (String[] f : fields) {
                address.addProperty(f[1], str(form, f[0]));
            }
            address.addProperty("Email", str(form, "email"));
            if (add) {
                addresses.add(address);
            }
            JsonObject reply = OrderData.reply("success", add ? "Address added." : "Address updated.");
            reply.addProperty("AddressId", str(address, "AddressId"));
            return reply;
        }
    }

    private JsonObject ownAddress(String userId, String addressId) {
        for (JsonObject a : addressesOf(userId)) {
            if (str(a, "AddressId").equals(addressId)) {
                return a;
            }
        }
        return null;
    }

    private JsonElement deleteAddress(Map<String, String> form) {
        String userId = str(form, "userid");
        synchronized (data) {
            JsonObject address = ownAddress(userId, str(form, "addressId"));
            if (address == null) {
                return fail("This address was not found.");
            }
            if ("1".equals(str(address, "MainAddress"))) {
                return fail("The main address can't be deleted.");
            }
            list(data, "addresses").remove(address);
            return OrderData.reply("success", "Address deleted.");
        }
    }

    // ---------------------------------------------------------------- shipping details

    private JsonElement shippingDetails(Map<String, String> form) {
        String areaId = str(form, "areaId");
        String userId = str(form, "userId");
        synchronized (data) {
            JsonObject s = settings();
            JsonObject reply = new JsonObject();
            java.time.ZonedDateTime now = OrderData.now();
            int nowMinutes = now.getHour() * 60 + now.getMinute();
            int lead = OrderData.integer(s, "slotLeadMinutes");
            reply.add("today", OrderData.textsOrNull(slots(s, "deliverySlots", nowMinutes + lead)));
            reply.add("tomorrow", OrderData.textsOrNull(slots(s, "deliverySlots", -1)));
            reply.add("todayPickup", OrderData.textsOrNull(slots(s, "pickupSlots", nowMinutes + lead)));
            reply.add("tomorrowPickup", OrderData.textsOrNull(slots(s, "pickupSlots", -1)));
            List<String> stores = pickupStores(areaId);
            reply.add("pickupStore", OrderData.textsOrNull(stores));

            String charge = shippingCharge(areaId);
            boolean pickup = flag(s, "allowPickupByYou") && !stores.isEmpty();
            reply.addProperty("allowOTP", flag(s, "allowOTP") ? "1" : "0");
            reply.addProperty("allowPayumoney", flag(s, "allowPayumoney") ? "1" : "0");
            // "allowCod" "0" makes the app force pickup: the area gets no delivery
            reply.addProperty("allowCod", charge != null ? "1" : "0");
            reply.addProperty("allowPickupByYou", pickup ? "1" : "0");
            reply.addProperty("allowPaytmPayment", flag(s, "allowPaytmPayment") ? "1" : "0");
            boolean open = isOpen(s);
            reply.addProperty("placeOrder", open ? "1" : "0");
            reply.addProperty("allowCash", flag(s, "allowCash") ? "1" : "0");
            reply.addProperty("couponCode", autoCoupon(userId));

            JsonArray areas = new JsonArray();
            JsonObject area = find(list(data, "areas"), "areaId", areaId);
            if (area != null) {
                JsonObject a = new JsonObject();
                a.addProperty("areaId", areaId);
                a.addProperty("areaName", str(area, "areaName"));
                a.addProperty("shippingCharge", charge == null ? "0.00" : charge);
                areas.add(a);
            }
            reply.add("areas", areas);
            List<String> taxNames = new ArrayList<>();
            List<String> taxValues = new ArrayList<>();
            for (JsonElement e : list(data, "taxes")) {
                taxNames.add(str(e.getAsJsonObject(), "name"));
                taxValues.add(str(e.getAsJsonObject(), "value"));
            }
            reply.add("taxValue", OrderData.textsOrNull(taxValues));
            reply.add("taxName", OrderData.textsOrNull(taxNames));

            if (flag(s, "allowPayumoney")) {
                JsonObject payu = OrderData.section(s, "payu");
                JsonObject payuData = new JsonObject();
                payuData.addProperty("merchantKey", str(payu, "merchantKey"));
                payuData.addProperty("salt", str(payu, "salt"));
                payuData.addProperty("baseURL", backend.url() + PaymentRoutes.PAYU_PATH);
                reply.add("payuData", payuData);
            }
            if (flag(s, "allowPaytmPayment")) {
                JsonObject paytm = OrderData.section(s, "paytm");
                JsonObject user = backend.user(userId);
                JsonObject paytmData = new JsonObject();
                for (String key : new String[]{"mid", "website", "channeld", "industryTypeId"}) {
                    paytmData.addProperty(key, str(paytm, key));
                }
                paytmData.addProperty("email", str(user, "EmailId"));
                paytmData.addProperty("mobileNo", str(user, "Phone"));
                paytmData.addProperty("requestType", str(paytm, "requestType"));
                paytmData.addProperty("theme", str(paytm, "theme"));
                // Paytm's checksum pages are the merchant's; the app only hands these to the Paytm SDK
                paytmData.addProperty("checksumGenerationURL", backend.url() + "/paytm/generateChecksum");
                paytmData.addProperty("checksumValidationURL", backend.url() + "/paytm/verifyChecksum");
                reply.add("paytmData", paytmData);
            } else {
                reply.add("paytmData", JsonNull.INSTANCE);
            }
            if (open) {
                reply.addProperty("noteMessage", str(s, "noteMessage"));
            } else {
                reply.addProperty("timeMessage", timeMessage(s));
            }
            return reply;
        }
    }

    private static boolean flag(JsonObject s, String key) {
        return "1".equals(str(s, key));
    }

    /** The area's delivery charge, or null when the shop doesn't deliver there. */
    private String shippingCharge(String areaId) {
        JsonObject charges = OrderData.section(settings(), "shippingCharges");
        if (areaId.isEmpty() || !charges.has(areaId)) {
            return null;
        }
        return money(num(str(charges, areaId)));
    }

    /** "Name, address" of each store, the ones in the customer's area first. */
    private List<String> pickupStores(String areaId) {
        List<String> near = new ArrayList<>();
        List<String> others = new ArrayList<>();
        for (JsonElement e : list(data, "stores")) {
            JsonObject store = e.getAsJsonObject();
            String label = str(store, "name") + ", " + str(store, "address");
            (str(store, "areaId").equals(areaId) ? near : others).add(label);
        }
        near.addAll(others);
        return near;
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.trim().split(":");
        return Integer.parseInt(p[0]) * 60 + (p.length > 1 ? Integer.parseInt(p[1]) : 0);
    }

    private static String clock(int minutes) {
        return LocalTime.of((minutes / 60) % 24, minutes % 60).format(SLOT_TIME);
    }

    /** The slots ("19:00-20:00") starting at or after fromMinutes (all of them for -1), as "07:00 PM - 08:00 PM". */
    private static List<String> slots(JsonObject s, String key, int fromMinutes) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list(s, key)) {
            String[] range = e.getAsString().split("-");
            int start = minutes(range[0]);
            if (fromMinutes < 0 || start >= fromMinutes) {
                out.add(clock(start) + " - " + clock(minutes(range[1])));
            }
        }
        return out;
    }

    /** Orders are taken between orderHours.open and orderHours.close (India time; close may be past midnight). */
    private static boolean isOpen(JsonObject s) {
        JsonObject hours = OrderData.section(s, "orderHours");
        int open = minutes(str(hours, "open"));
        int close = minutes(str(hours, "close"));
        java.time.ZonedDateTime clock = OrderData.now();
        int now = clock.getHour() * 60 + clock.getMinute();
        return open <= close ? now >= open && now < close : now >= open || now < close;
    }

    private static String timeMessage(JsonObject s) {
        JsonObject hours = OrderData.section(s, "orderHours");
        return "Sorry, we are closed now. We take orders from " + clock(minutes(str(hours, "open")))
                + " to " + clock(minutes(str(hours, "close"))) + ".";
    }

    // ---------------------------------------------------------------- coupons

    private JsonElement coupons() {
        synchronized (data) {
            JsonArray rows = new JsonArray();
            LocalDate today = OrderData.today();
            for (JsonElement e : list(data, "coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (LocalDate.parse(str(c, "validTill")).isBefore(today)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"couponId", "couponName", "couponCode", "howMuch", "maxUses",
                        "validTill", "validFrom", "couponType", "minSpend"}) {
                    row.addProperty(key, str(c, key));
                }
                rows.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("coupons", rows.size() == 0 ? JsonNull.INSTANCE : rows);
            return reply;
        }
    }

    /** A coupon checked against a cart amount: the discount, or why it is refused. */
    static final class CouponCheck {
        String refusal;
        double discount;
        String code;
    }

    CouponCheck checkCoupon(String code, double price, String userId) {
        CouponCheck check = new CouponCheck();
        JsonObject c = find(list(data, "coupons"), "couponCode", code.trim());
        LocalDate today = OrderData.today();
        if (c == null) {
            check.refusal = "Invalid coupon code.";
        } else if (today.isBefore(LocalDate.parse(str(c, "validFrom")))) {
            check.refusal = "This coupon is valid from " + str(c, "validFrom") + ".";
        } else if (today.isAfter(LocalDate.parse(str(c, "validTill")))) {
            check.refusal = "This coupon has expired.";
        } else if (price < num(str(c, "minSpend"))) {
            check.refusal = "This coupon is valid for a minimum transaction of Rs. " + str(c, "minSpend") + ".";
        } else if (couponUses(userId, str(c, "couponCode")) >= OrderData.integer(c, "maxUses")) {
            check.refusal = "You have already used this coupon " + str(c, "maxUses") + " time(s).";
        } else {
            check.code = str(c, "couponCode");
            double off = "Flat".equalsIgnoreCase(str(c, "couponType"))
                    ? num(str(c, "howMuch")) : price * num(str(c, "howMuch")) / 100.0;
            check.discount = OrderData.round2(Math.min(off, price));
        }
        return check;
    }

    /** The user's orders with that coupon, not counting failed or cancelled ones. */
    private int couponUses(String userId, String code) {
        int uses = 0;
        for (JsonElement e : list(data, "orders")) {
            JsonObject o = e.getAsJsonObject();
            String status = str(o, "status");
            if (str(o, "userId").equals(userId) && str(o, "couponCode").equalsIgnoreCase(code)
                    && !FAILED.equals(status) && !CANCELLED.equals(status)) {
                uses++;
            }
        }
        return uses;
    }

    /** The code of the first coupon marked autoApply that the user may still use today, or "". */
    private String autoCoupon(String userId) {
        LocalDate today = OrderData.today();
        for (JsonElement e : list(data, "coupons")) {
            JsonObject c = e.getAsJsonObject();
            if ("1".equals(str(c, "autoApply"))
                    && !today.isBefore(LocalDate.parse(str(c, "validFrom")))
                    && !today.isAfter(LocalDate.parse(str(c, "validTill")))
                    && couponUses(userId, str(c, "couponCode")) < OrderData.integer(c, "maxUses")) {
                return str(c, "couponCode");
            }
        }
        return "";
    }

    private JsonElement applyCoupon(Map<String, String> form) {
        double price = num(str(form, "price"));
        synchronized (data) {
            CouponCheck check = checkCoupon(str(form, "coupon_code"), price, str(form, "userId"));
            if (check.refusal != null) {
                return fail(check.refusal);
            }
            JsonObject reply = OrderData.reply("success", "Coupon applied successfully.");
            reply.addProperty("newPrice", OrderData.round2(price - check.discount));
            reply.addProperty("oldPrice", money(price));
            reply.addProperty("discount", money(check.discount));
            return reply;
        }
    }

    // ---------------------------------------------------------------- OTP

    private static final long OTP_MILLIS = 10 * 60 * 1000L;

    /** No SMS can be sent from here: the code is written to the stand-in's log instead. */
    private JsonElement sendOtp(Map<String, String> form) {
        String userId = str(form, "userId");
        JsonObject user;
        synchronized (data) {
            user = backend.user(userId);
        }
        if (userId.isEmpty() || user == null) {
            return fail("Please log in again.");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        synchronized (otpCodes) {
            otpCodes.put(userId, new String[]{code, String.valueOf(System.currentTimeMillis() + OTP_MILLIS)});
        }
        log("OTP for user " + userId + ": " + code + " (SMS to " + str(user, "Phone") + " not sent: no SMS here)");
        return OrderData.reply("success", "OTP sent to your mobile number.");
    }

    private JsonElement confirmOtp(Map<String, String> form) {
        String userId = str(form, "userId");
        synchronized (otpCodes) {
            String[] sent = otpCodes.get(userId);
            if (sent != null && sent[0].equals(str(form, "otpCode"))
                    && System.currentTimeMillis() < Long.parseLong(sent[1])) {
                otpCodes.remove(userId);
                otpConfirmed.put(userId, System.currentTimeMillis() + OTP_MILLIS);
                return OrderData.reply("success", "OTP confirmed.");
            }
        }
        return OrderData.reply("failed", "Please Enter Correct OTP number");
    }

    private boolean takeOtpConfirmation(String userId) {
        synchronized (otpCodes) {
            Long until = otpConfirmed.remove(userId);
            return until != null && System.currentTimeMillis() < until;
        }
    }

    // ---------------------------------------------------------------- stock and orders

    /** Cart lines of the posted order (Gson of the app's CheckOutUtility), quantities summed per variant. */
    private static Map<String, int[]> cartQuantities(JsonArray products) {
        Map<String, int[]> quantities = new LinkedHashMap<>();
        for (JsonElement e : products) {
            JsonObject line = e.getAsJsonObject();
            String key = str(line, "productID") + "\n" + str(line, "productVarientAttributeID");
            quantities.computeIfAbsent(key, k -> new int[1])[0] += OrderData.integer(line, "productQuantity");
        }
        return quantities;
    }

    /** The variants whose stock is short of the cart, as the app reads them: id, attrid, productName, remaining_quantity. */
    private JsonArray shortages(JsonArray products) {
        JsonArray shortages = new JsonArray();
        for (Map.Entry<String, int[]> line : cartQuantities(products).entrySet()) {
            String[] key = line.getKey().split("\n", -1);
            JsonObject product = backend.product(key[0]);
            JsonObject variant = OrderData.variant(product, key[1]);
            int stock = variant == null ? 0 : Math.max(0, OrderData.integer(variant, "stock"));
            if (line.getValue()[0] > stock) {
                JsonObject shortage = new JsonObject();
                shortage.addProperty("id", key[0]);
                shortage.addProperty("attrid", key[1]);
                shortage.addProperty("productName", product == null ? "Product " + key[0] : str(product, "name"));
                shortage.addProperty("remaining_quantity", stock);
                shortages.add(shortage);
            }
        }
        return shortages;
    }

    private static JsonObject parseBody(String body) {
        JsonElement e = JsonParser.parseString(body == null ? "" : body);
        if (!e.isJsonObject()) {
            throw new IllegalArgumentException("an order needs a JSON object body");
        }
        return e.getAsJsonObject();
    }

    private static JsonArray products(JsonObject order) {
        JsonElement p = order.get("products");
        return p != null && p.isJsonArray() ? p.getAsJsonArray() : new JsonArray();
    }

    private JsonElement checkOutOfStock(String body) {
        JsonObject order = parseBody(body);
        synchronized (data) {
            JsonArray shortages = shortages(products(order));
            JsonObject reply = new JsonObject();
            reply.addProperty("stock", shortages.size() == 0 ? "1" : "0");
            if (shortages.size() > 0) {
                reply.add("removeProduct", shortages);
            }
            return reply;
        }
    }

    /**
     * Places the order: checks the user, address, payment way, opening hours, OTP, stock and coupon,
     * takes the stock and keeps the order with the totals computed here (the shop's prices, not the
     * app's): tax = sum of (cart + shipping) * rate / 100, total = cart + shipping + tax - discount.
     */
    private JsonElement createOrder(String body) {
        JsonObject in = parseBody(body);
        String userId = str(in, "userid");
        synchronized (data) {
            JsonObject s = settings();
            JsonObject user = backend.user(userId);
            if (userId.isEmpty() || user == null) {
                return fail("Please log in again.");
            }
            if (!isOpen(s)) {
                return fail(timeMessage(s));
            }
            JsonObject address = ownAddress(userId, str(in, "AddressId"));
            if (address == null) {
                return fail("Please select a delivery address.");
            }
            String paymentType = str(in, "paymentType");
            String allowKey = "Cash on Delivery".equals(paymentType) ? "allowCash"
                    : "Payumoney".equals(paymentType) ? "allowPayumoney"
                    : "Paytm".equals(paymentType) ? "allowPaytmPayment" : null;
            if (allowKey == null || !flag(s, allowKey)) {
                return fail("Please select payment option");
            }
            String areaId = str(address, "AreaId");
            boolean pickup = "1".equals(str(in, "pickupByCustomer"));
            String pickupStore = "";
            double shipping = 0;
            if (pickup) {
                List<String> stores = pickupStores(areaId);
                if (!flag(s, "allowPickupByYou") || stores.isEmpty()) {
                    return fail("Pickup is not available.");
                }
                pickupStore = stores.contains(str(in, "pickupStore")) ? str(in, "pickupStore") : stores.get(0);
            } else {
                String charge = shippingCharge(areaId);
                if (charge == null) {
                    return fail("We do not deliver to " + OrderData.areaName(data, areaId) + ". Please pick up your order.");
                }
                shipping = num(charge);
            }
            JsonArray products = products(in);
            if (products.size() == 0) {
                return fail("Your Shopping Cart is empty.");
            }
            JsonArray shortages = shortages(products);
            if (shortages.size() > 0) {
                StringBuilder names = new StringBuilder();
                for (JsonElement e : shortages) {
                    names.append(names.length() == 0 ? "" : ", ").append(str(e.getAsJsonObject(), "productName"));
                }
                return fail(names + " out of stock.");
            }

            JsonArray items = new JsonArray();
            double cart = 0;
            boolean offer = false;
            for (JsonElement e : products) {
                JsonObject line = e.getAsJsonObject();
                JsonObject product = backend.product(str(line, "productID"));
                JsonObject variant = OrderData.variant(product, str(line, "productVarientAttributeID"));
                int quantity = OrderData.integer(line, "productQuantity");
                double price = num(str(variant, "price"));
                cart += quantity * price;
                offer |= "free".equalsIgnoreCase(str(product, "cakeShipping"));
                JsonObject item = new JsonObject();
                item.addProperty("productId", str(product, "id"));
                item.addProperty("attrId", str(variant, "attrId"));
                item.addProperty("name", str(product, "name"));
                item.addProperty("image", str(product, "image"));
                item.addProperty("weight", str(variant, "weight"));
                item.addProperty("unitPrice", money(price));
                item.addProperty("quantity", quantity);
                item.addProperty("totalPrice", money(quantity * price));
                items.add(item);
            }
            String couponCode = str(in, "couponCode");
            double discount = 0;
            if (!couponCode.isEmpty()) {
                // the app's own rule: no coupon on offer products (cakeShipping "free")
                if (offer) {
                    return fail("Coupon Code Cannot Apply on Offer Products");
                }
                CouponCheck check = checkCoupon(couponCode, cart, userId);
                if (check.refusal != null) {
                    return fail(check.refusal);
                }
                couponCode = check.code;
                discount = check.discount;
            }
            JsonArray taxes = new JsonArray();
            double tax = 0;
            for (JsonElement e : list(data, "taxes")) {
                taxes.add(e.deepCopy());
                tax += (cart + shipping) * num(str(e.getAsJsonObject(), "value")) / 100.0;
            }
            double total = cart + shipping + tax - discount;
            // the OTP step comes last, so a refusal above doesn't use up a confirmed code
            if (flag(s, "allowOTP") && !takeOtpConfirmation(userId)) {
                return fail("Please confirm the OTP first.");
            }

            for (Map.Entry<String, int[]> line : cartQuantities(products).entrySet()) {
                String[] key = line.getKey().split("\n", -1);
                JsonObject variant = OrderData.variant(backend.product(key[0]), key[1]);
                variant.addProperty("stock", OrderData.integer(variant, "stock") - line.getValue()[0]);
            }

            JsonArray orders = list(data, "orders");
            String orderId = String.valueOf(OrderData.nextId(orders, "orderId", 1001));
            JsonObject order = new JsonObject();
            order.addProperty("orderId", orderId);
            order.addProperty("orderNumber", orderId);
            order.addProperty("userId", userId);
            order.addProperty("placedOn", OrderData.now().format(PLACED_ON));
            order.addProperty("paymentType", paymentType);
            // cash on delivery is taken at once; an online order waits for its payment report
            order.addProperty("status", "Cash on Delivery".equals(paymentType) ? PROCESSING : PENDING_PAYMENT);
            order.addProperty("addressId", str(address, "AddressId"));
            order.addProperty("fullName", str(address, "FName") + " " + str(address, "LName"));
            order.addProperty("address", str(address, "Address") + ", " + OrderData.areaName(data, areaId) + ", "
                    + str(address, "City") + ", " + str(address, "State") + ", " + str(address, "Country")
                    + " - " + str(address, "Zip_code"));
            order.addProperty("email", str(address, "Email").isEmpty() ? str(user, "EmailId") : str(address, "Email"));
            order.addProperty("phone", str(address, "Phone"));
            order.addProperty("pickupByCustomer", pickup ? "1" : "0");
            order.addProperty("pickupStore", pickupStore);
            order.addProperty("shippingDate", str(in, "shippingDate"));
            order.addProperty("shippingTime", str(in, "shippingTime"));
            order.addProperty("couponCode", couponCode);
            order.addProperty("cartAmount", money(cart));
            order.addProperty("shippingCharge", money(shipping));
            order.add("taxes", taxes);
            order.addProperty("orderTax", money(tax));
            order.addProperty("discount", money(discount));
            order.addProperty("totalAmount", money(total));
            order.addProperty("extraDetail", str(in, "extraDeatil"));
            order.addProperty("deviceId", str(in, "deviceId"));
            order.addProperty("appVersion", str(in, "appVersion"));
            order.add("items", items);
            order.add("payment", JsonNull.INSTANCE);
            orders.add(order);
            log("Order " + orderId + " for user " + userId + ": Rs. " + money(total) + " by " + paymentType
                    + ", status " + str(order, "status"));

            JsonObject reply = OrderData.reply("success", null);
            reply.addProperty("orderid", orderId);
            reply.addProperty("totalAmount", money(total));
            return reply;
        }
    }

    private JsonElement orderList(Map<String, String> form) {
        String userId = str(form, "customer_id");
        int limit = (int) num(str(form, "limit"));
        int offset = (int) num(str(form, "offset"));
        synchronized (data) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : list(data, "orders")) {
                if (!userId.isEmpty() && str(e.getAsJsonObject(), "userId").equals(userId)) {
                    mine.add(e.getAsJsonObject());
                }
            }
            // newest first
            mine.sort((a, b) -> OrderData.integer(b, "orderId") - OrderData.integer(a, "orderId"));
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, offset); i < mine.size() && page.size() < Math.max(limit, 0); i++) {
                JsonObject o = mine.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("OrderId", str(o, "orderId"));
                row.addProperty("OrderNumber", str(o, "orderNumber"));
                row.addProperty("PlacedOn", str(o, "placedOn"));
                row.addProperty("PaymentType", str(o, "paymentType"));
                row.addProperty("Status", str(o, "status"));
                row.addProperty("TotalAmount", str(o, "totalAmount"));
                page.add(row);
            }
            JsonObject reply = new JsonObject();
            // null marks the end of the list (the app shows "No more orders")
            reply.add("Orders", page.size() == 0 ? JsonNull.INSTANCE : page);
            return reply;
        }
    }

    private JsonElement orderDetail(Map<String, String> form) {
        synchronized (data) {
            JsonObject o = find(list(data, "orders"), "orderId", str(form, "order_id"));
            JsonObject reply = new JsonObject();
            if (o == null) {
                reply.add("Orders", JsonNull.INSTANCE);
                reply.add("taxValue", JsonNull.INSTANCE);
                reply.add("taxName", JsonNull.INSTANCE);
                reply.addProperty("message", "No such order.");
                return reply;
            }
            JsonObject row = new JsonObject();
            row.addProperty("OrderId", str(o, "orderId"));
            row.addProperty("OrderNumber", str(o, "orderNumber"));
            row.addProperty("PlacedOn", str(o, "placedOn"));
            row.addProperty("TotalAmount", str(o, "totalAmount"));
            row.addProperty("full_name", str(o, "fullName"));
            row.addProperty("Address", str(o, "address"));
            row.addProperty("email", str(o, "email"));
            row.addProperty("phone", str(o, "phone"));
            row.addProperty("paymentType", str(o, "paymentType"));
            row.addProperty("Status", str(o, "status"));
            JsonObject payment = o.has("payment") && o.get("payment").isJsonObject() ? o.getAsJsonObject("payment") : null;
            row.addProperty("paymentStatus", payment == null ? "" : str(payment, "status"));
            row.addProperty("transactionId", payment == null ? "" : str(payment, "transactionId"));
            row.addProperty("Discount", str(o, "discount"));
            row.addProperty("couponCode", str(o, "couponCode"));
            row.addProperty("shippingCharge", str(o, "shippingCharge"));
            row.addProperty("cartAmount", str(o, "cartAmount"));
            row.addProperty("orderTax", str(o, "orderTax"));
            row.addProperty("pickupByCustomer", str(o, "pickupByCustomer"));
            row.addProperty("pickupStore", str(o, "pickupStore"));
            row.addProperty("ShippingDate", str(o, "shippingDate"));
            row.addProperty("ShippingTime", str(o, "shippingTime"));
            row.addProperty("extraDeatil", str(o, "extraDetail"));
            JsonArray lines = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject product = backend.product(str(item, "productId"));
                JsonObject variant = OrderData.variant(product, str(item, "attrId"));
                JsonObject line = new JsonObject();
                line.addProperty("ProductId", str(item, "productId"));
                line.addProperty("ProductAttributeId", str(item, "attrId"));
                line.addProperty("ProductName", str(item, "name"));
                line.addProperty("ProductImage", str(item, "image"));
                line.addProperty("UnitPrice", str(item, "unitPrice"));
                line.addProperty("Quantity", String.valueOf(OrderData.integer(item, "quantity")));
                line.addProperty("TotalPrice", str(item, "totalPrice"));
                line.addProperty("AttributeValue", str(item, "weight"));
                // today's stock decides the reorder button
                line.addProperty("StockQuantity", String.valueOf(variant == null ? 0 : Math.max(0, OrderData.integer(variant, "stock"))));
                line.addProperty("cakeShipping", str(product, "cakeShipping"));
                lines.add(line);
            }
            row.add("ProductsDetail", lines);
            JsonArray orders = new JsonArray();
            orders.add(row);
            reply.add("Orders", orders);
            List<String> names = new ArrayList<>();
            List<String> values = new ArrayList<>();
            if (o.has("taxes")) {
                for (JsonElement e : o.getAsJsonArray("taxes")) {
                    names.add(str(e.getAsJsonObject(), "name"));
                    values.add(str(e.getAsJsonObject(), "value"));
                }
            }
            reply.add("taxValue", OrderData.textsOrNull(values));
            reply.add("taxName", OrderData.textsOrNull(names));
            return reply;
        }
    }
}
