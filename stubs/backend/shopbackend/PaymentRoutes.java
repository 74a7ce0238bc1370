/*
 * Stand-in of the app's own shop backend, which can't be had here (it is a private server), and of
 * the PayU payment gateway, a billing service that can't be had here either.
 * - storePaytmPayment/ and updateOrderStatus/ keep a payment's outcome on its order (a paid order
 *   goes on to "Processing"; a failed or cancelled one gives its stock back).
 * - The PayU gateway stand-in at PAYU_PATH (shippingDetails' payuData.baseURL) checks the posted
 *   request's SHA-512 hash with the salt it knows and never pays: it always returns to furl with
 *   status=failure.
 */
package shopbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import static shopbackend.OrderData.fail;
import static shopbackend.OrderData.find;
import static shopbackend.OrderData.list;
import static shopbackend.OrderData.str;

/**
 * Registers two routes that store a Paytm or PayU outcome on an order still awaiting payment. Each
 * outcome sets the order to Processing, Failed or Cancelled, and an unpaid one adds each item's
 * quantity back to its variant's stock where that variant is found. It also mounts a page at
 * PAYU_PATH that checks a posted PayU request against the merchant key and salt in
 * orderSettings.payu. Unlike PayU, that page never completes a payment: every posted request with
 * a usable furl goes back to furl with status failure, and only one passing every check also gets
 * a reverse hash.
 */
final class PaymentRoutes {
    /** Where the PayU gateway stand-in answers; shippingDetails names url() + this as payuData.baseURL. */
    static final String PAYU_PATH = "/payu/_payment";

    private final ShopBackend backend;
    private final JsonObject data;

    private PaymentRoutes(ShopBackend backend) {
        this.backend = backend;
        this.data = backend.data;
    }

    static void register(ShopBackend backend) {
        PaymentRoutes r = new PaymentRoutes(backend);
        backend.route("storePaytmPayment/", (form, body) -> r.paytmPayment(form));
        // The app's first commit never names the PayU status call: WooCommerceWebServices.
        // getUpdateQuantityStatusService(methodName, orderId, payuStatus, transactionId, merchantKey)
        // is left uncalled. PayUMoneyActivity passes "updateOrderStatus/" as its methodName.
        backend.route("updateOrderStatus/", (form, body) -> r.payuStatus(form));
        backend.page(PAYU_PATH, new PayuGateway(backend));
    }

    private void log(String line) {
        backend.log(line);
    }

    /** Paytm's outcome as the app reports it: STATUS "TXN_SUCCESS" is paid, none (backed out) cancelled, else failed. */
    private JsonElement paytmPayment(Map<String, String> form) {
        String status = str(form, "status");
        String outcome = "TXN_SUCCESS".equalsIgnoreCase(status) ? "paid"
                : status.isEmpty() || "null".equals(status) ? "cancelled" : "failed";
        JsonObject payment = new JsonObject();
        payment.addProperty("gateway", "Paytm");
        payment.addProperty("transactionId", clean(str(form, "txn_id")));
        payment.addProperty("amount", clean(str(form, "amount")));
        payment.addProperty("mode", clean(str(form, "mode")));
        payment.addProperty("currency", clean(str(form, "currency")));
        payment.addProperty("bankTransactionId", clean(str(form, "banktxnid")));
        payment.addProperty("message", clean(str(form, "respmsg")));
        payment.addProperty("date", clean(str(form, "txndate")));
        return record(str(form, "orderId"), "Paytm", outcome, payment);
    }

    /** PayU's outcome as PayUMoneyActivity reports it: payuStatus "success" is paid, "failure" failed, else cancelled. */
    private JsonElement payuStatus(Map<String, String> form) {
        synchronized (data) {
            String key = str(OrderData.section(OrderData.section(data, "orderSettings"), "payu"), "merchantKey");
            if (!key.equals(str(form, "merchantKey"))) {
                return fail("Invalid merchant key.");
            }
        }
        String status = str(form, "payuStatus");
        String outcome = "success".equalsIgnoreCase(status) ? "paid"
                : "failure".equalsIgnoreCase(status) || "failed".equalsIgnoreCase(status) ? "failed" : "cancelled";
        JsonObject payment = new JsonObject();
        payment.addProperty("gateway", "PayU");
        payment.addProperty("transactionId", clean(str(form, "transactionId")));
        payment.addProperty("message", status);
        return record(str(form, "orderId"), "Payumoney", outcome, payment);
    }

    private static String clean(String s) {
        return "null".equals(s) ? "" : s;
    }

    /**
     * Keeps the outcome on an order that waits for its payment: paid -> "Processing"; failed ->
     * "Failed", cancelled -> "Cancelled", both giving the order's stock back.
     */
    private JsonElement record(String orderId, String paymentType, String outcome, JsonObject payment) {
        synchronized (data) {
            JsonObject order = find(list(data, "orders"), "orderId", orderId);
            if (order == null) {
                return fail("No such order.");
            }
            if (!paymentType.equals(str(order, "paymentType"))) {
                return fail("Order #" + orderId + " is not paid by " + paymentType + ".");
            }
            if (!OrderRoutes.PENDING_PAYMENT.equals(str(order, "status"))) {
                return fail("Order #" + orderId + " is already " + str(order, "status") + ".");
            }
            payment.addProperty("status", outcome);
            order.add("payment", payment);
            String status = "paid".equals(outcome) ? OrderRoutes.PROCESSING
                    : "failed".equals(outcome) ? OrderRoutes.FAILED : OrderRoutes.CANCELLED;
            order.addProperty("status", status);
            if (!"paid".equals(outcome)) {
                for (JsonElement e : order.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject variant = OrderData.variant(backend.product(str(item, "productId")), str(item, "attrId"));
                    if (variant != null) {
                        variant.addProperty("stock", OrderData.integer(variant, "stock") + OrderData.integer(item, "quantity"));
                    }
                }
            }
            log("Order " + orderId + ": " + str(payment, "gateway") + " payment " + outcome
                    + " (transaction " + str(payment, "transactionId") + "), status " + status);
            JsonObject reply = OrderData.reply("success", null);
            reply.addProperty("orderid", orderId);
            reply.addProperty("Status", status);
            return reply;
        }
    }

    static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The PayU gateway stand-in. It takes the form that PayUMoneyActivity posts from its WebView
     * (key, txnid, amount, productinfo, firstname, email, phone, surl, furl, hash, udf1..5 optional),
     * checks hash = sha512(key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3|udf4|udf5||||||salt)
     * and, being a billing stand-in that never pays, answers "303 See Other" to
     * furl?mihpayid=..&status=failure&txnid=..&amount=..&error=..&error_Message=.. (the same fields
     * also as an HTML form that posts them to furl). A bad key, hash or missing field goes to furl
     * the same way, with its error.
     */
    static final class PayuGateway implements HttpHandler {
        private static final String[] MANDATORY = {"key", "txnid", "amount", "productinfo", "firstname",
                "email", "phone", "surl", "furl", "hash"};
        private final ShopBackend backend;
        private final SecureRandom random = new SecureRandom();

        PayuGateway(ShopBackend backend) {
            this.backend = backend;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                    page(exchange, 405, null, "<p>The payment request must be posted.</p>");
                    return;
                }
                Map<String, String> form = parseForm(readBody(exchange));
                String furl = str(form, "furl");
                if (!returnable(furl)) {
                    page(exchange, 400, null, "<p>Bad request: furl (the failure return URL) is missing.</p>");
                    return;
                }
                String merchantKey;
                String salt;
                synchronized (backend.data) {
                    JsonObject payu = OrderData.section(OrderData.section(backend.data, "orderSettings"), "payu");
                    merchantKey = str(payu, "merchantKey");
                    salt = str(payu, "salt");
                }
                // A request that passes every check still ends with status failure and E000 here,
                // where PayU would take the payment and return status success to surl.
                String error = "E000";
                String message = "Transaction failed: the payment gateway stand-in takes no payments.";
                String missing = null;
                for (String field : MANDATORY) {
                    if (missing == null && str(form, field).isEmpty()) {
                        missing = field;
                    }
                }
                boolean hashChecked = false;
                if (missing != null) {
                    error = "E301";
                    message = "Mandatory parameter missing: " + missing;
                } else if (!merchantKey.equals(str(form, "key"))) {
                    error = "E311";
                    message = "Invalid merchant key";
                } else if (OrderData.num(str(form, "amount")) <= 0) {
                    error = "E302";
                    message = "Invalid amount";
                } else if (!requestHash(form, salt).equalsIgnoreCase(str(form, "hash"))) {
                    error = "E308";
                    message = "Invalid hash";
                } else {
                    hashChecked = true;
                }
                Map<String, String> back = new LinkedHashMap<>();
                back.put("mihpayid", String.valueOf(400000000L + random.nextInt(100000000)));
                back.put("mode", "");
                back.put("status", "failure");
                back.put("unmappedstatus", "failed");
                for (String field : new String[]{"key", "txnid", "amount", "productinfo", "firstname", "email",
                        "phone", "udf1", "udf2", "udf3", "udf4", "udf5"}) {
                    back.put(field, str(form, field));
                }
                back.put("error", error);
                back.put("error_Message", message);
                back.put("field9", message);
                if (hashChecked) {
                    back.put("hash", responseHash(back, salt));
                }
                String line = "PayU gateway: txnid " + str(form, "txnid") + ", amount " + str(form, "amount")
                        + " -> failure, mihpayid " + back.get("mihpayid") + " (" + error + " " + message + ")";
                backend.log(line);

                StringBuilder query = new StringBuilder();
                StringBuilder inputs = new StringBuilder();
                for (Map.Entry<String, String> e : back.entrySet()) {
                    query.append(query.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
                    inputs.append("<input type=\"hidden\" name=\"").append(html(e.getKey())).append("\" value=\"")
                            .append(html(e.getValue())).append("\">\n");
                }
                String location = furl + (furl.contains("?") ? "&" : "?") + query;
                page(exchange, 303, location, "<p>" + html(message) + "</p>\n<form id=\"payu_return\" method=\"post\" action=\""
                        + html(furl) + "\">\n" + inputs + "<input type=\"submit\" value=\"Return to the shop\">\n</form>\n"
                        + "<script>document.getElementById('payu_return').submit();</script>");
            } finally {
                exchange.close();
            }
        }

        static String requestHash(Map<String, String> form, String salt) {
            return sha512(str(form, "key") + "|" + str(form, "txnid") + "|" + str(form, "amount") + "|"
                    + str(form, "productinfo") + "|" + str(form, "firstname") + "|" + str(form, "email") + "|"
                    + str(form, "udf1") + "|" + str(form, "udf2") + "|" + str(form, "udf3") + "|"
                    + str(form, "udf4") + "|" + str(form, "udf5") + "||||||" + salt);
        }

        /** PayU's reverse hash of its reply: salt|status||||||udf5|udf4|udf3|udf2|udf1|email|firstname|productinfo|amount|txnid|key. */
        private static String responseHash(Map<String, String> back, String salt) {
            return sha512(salt + "|" + back.get("status") + "||||||" + back.get("udf5") + "|" + back.get("udf4") + "|"
                    + back.get("udf3") + "|" + back.get("udf2") + "|" + back.get("udf1") + "|" + back.get("email") + "|"
                    + back.get("firstname") + "|" + back.get("productinfo") + "|" + back.get("amount") + "|"
                    + back.get("txnid") + "|" + back.get("key"));
        }

        private static boolean returnable(String url) {
            try {
                return !url.isEmpty() && new URI(url).getScheme() != null;
            } catch (Exception e) {
                return false;
            }
        }

        private static String readBody(HttpExchange exchange) throws IOException {
            try (InputStream in = exchange.getRequestBody()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        private static Map<String, String> parseForm(String body) {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                form.put(name, value);
            }
            return form;
        }

        private static String enc(String s) {
            return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
        }

        private static String html(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        private static void page(HttpExchange exchange, int code, String location, String content) throws IOException {
            byte[] bytes = ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>PayU</title></head><body>\n"
                    + content + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
            }
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
