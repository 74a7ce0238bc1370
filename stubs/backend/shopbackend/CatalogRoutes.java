/*
 * Stand-in of the app's own shop backend, which can't be had here: the catalogue and wishlist calls,
 * answered from the "categories", "subCategories" and "products" of shop-data.json. Wishlists are kept
 * in memory in the runtime list "wishlists" ([{userId, productId}]).
 *
 * Reply shapes:
 *   getHomeCategories/: {"categories":[{"categoryId":"11","categoryName":"Cakes","image":""}],
 *                        "minimumOrder":"200"}
 *   getSubCategories/ (categoryId): {"categories":[{"SubCategoryID","SubCategoryName"}]}
 *   getProducts/ (categoryId = a sub-category id, title, limit, offset, sort_by, featured),
 *   searchProduct/ (input, limit, offset), getWishlist/ (userid):
 *     {"Products":[card...]} or {"Products":null} at the end of the list or for an empty one, where
 *     card = {"ProductID","ProductName","isNonveg","ImageUrl","cakeShipping","ProductPrice":[paid],
 *       "Price":[regular],"SalePrice":[sale or "0.00"],"weight":[..]|"","attrID":[..]|"","quantity":[stock]}
 *     (one entry per weight; a product without weights has weight "" and attrID "", one price and stock)
 *   getProduct/ (productId, userid): {"product":[{"title","id","description","isNonveg","cakeShipping",
 *     "wishlist":"1"|"0","price":[paid],"featured_src":[image],"nprice":[regular],"saleprice":[sale or "0.00"],
 *     "attr_id":[..]|"","stock_quantity":[..],"productGallery":[..]|"","varationValues":[[w],..]|"",
 *     "varationKey":[..]|""}]}; unknown product: {"response":"error","message":...}
 *   addToWishlist/ (productid, userid, action add|delete): {"response":"success"|"error","message"}
 */
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CatalogRoutes {

    static void register(final ShopBackend backend) {
        backend.route("getHomeCategories/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                JsonArray categories = new JsonArray();
                for (JsonElement e : backend.list("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("categoryId", ShopBackend.text(c, "id"));
                    row.addProperty("categoryName", ShopBackend.text(c, "name"));
                    row.addProperty("image", ShopBackend.text(c, "image"));
                    categories.add(row);
                }
                JsonObject reply = new JsonObject();
                reply.add("categories", categories);
                reply.addProperty("minimumOrder", ShopBackend.text(backend.data.getAsJsonObject("settings"), "minimumOrder"));
                return reply;
            }
        });
        backend.route("getSubCategories/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                String categoryId = ShopBackend.field(form, "categoryId");
                JsonArray categories = new JsonArray();
                for (JsonElement e : backend.list("subCategories")) {
                    JsonObject s = e.getAsJsonObject();
                    if (ShopBackend.text(s, "categoryId").equals(categoryId)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("SubCategoryID", ShopBackend.text(s, "id"));
                        row.addProperty("SubCategoryName", ShopBackend.text(s, "name"));
                        categories.add(row);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("categories", categories);
                return reply;
            }
        });
        backend.route("getProducts/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                String subCategoryId = ShopBackend.field(form, "categoryId");
                boolean featuredOnly = ShopBackend.field(form, "featured").equalsIgnoreCase("Yes");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonElement e : backend.list("products")) {
                    JsonObject p = e.getAsJsonObject();
                    if (ShopBackend.text(p, "subCategoryId").equals(subCategoryId)
                            && (!featuredOnly || ShopBackend.text(p, "featured").equalsIgnoreCase("Yes"))) {
                        found.add(p);
                    }
                }
                sort(found, ShopBackend.field(form, "sort_by"));
                return page(found, form);
            }
        });
        backend.route("searchProduct/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                String input = ShopBackend.field(form, "input").toLowerCase(Locale.ROOT);
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonElement e : backend.list("products")) {
                    JsonObject p = e.getAsJsonObject();
                    if (!input.isEmpty() && ShopBackend.text(p, "name").toLowerCase(Locale.ROOT).contains(input)) {
                        found.add(p);
                    }
                }
                return page(found, form);
            }
        });
        backend.route("getProduct/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                JsonObject p = backend.product(ShopBackend.field(form, "productId"));
                if (p == null) {
                    return ShopBackend.message("error", "Product not found.");
                }
                boolean inWishlist = wishlistEntry(backend, ShopBackend.field(form, "userid"), ShopBackend.text(p, "id")) != null;
                JsonArray variants = p.getAsJsonArray("variants");
                boolean weighted = hasWeights(p);
                JsonArray paid = new JsonArray(), images = new JsonArray(), regular = new JsonArray(),
                        sale = new JsonArray(), attrIds = new JsonArray(), stock = new JsonArray(),
                        weights = new JsonArray(), keys = new JsonArray();
                for (JsonElement e : variants) {
                    JsonObject v = e.getAsJsonObject();
                    paid.add(ShopBackend.text(v, "price"));
                    images.add(ShopBackend.text(p, "image"));
                    regular.add(ShopBackend.text(v, "regularPrice"));
                    sale.add(salePrice(v));
                    attrIds.add(ShopBackend.text(v, "attrId"));
                    stock.add(String.valueOf(v.get("stock").getAsInt()));
                    JsonArray weight = new JsonArray();
                    weight.add(ShopBackend.text(v, "weight"));
                    weights.add(weight);
                    keys.add("Weight");
                }
                JsonArray gallery = p.has("gallery") ? p.getAsJsonArray("gallery") : new JsonArray();
                JsonObject product = new JsonObject();
                product.addProperty("title", ShopBackend.text(p, "name"));
                product.addProperty("id", ShopBackend.text(p, "id"));
                product.addProperty("description", escapeHtml(ShopBackend.text(p, "description")));
                product.addProperty("isNonveg", ShopBackend.text(p, "isNonveg"));
                product.addProperty("cakeShipping", ShopBackend.text(p, "cakeShipping"));
                product.addProperty("wishlist", inWishlist ? "1" : "0");
                product.add("price", paid);
                product.add("featured_src", images);
                product.add("nprice", regular);
                product.add("saleprice", sale);
                product.add("attr_id", weighted ? attrIds : new JsonPrimitive(""));
                product.add("stock_quantity", stock);
                product.add("productGallery", gallery.size() > 0 ? gallery.deepCopy() : new JsonPrimitive(""));
                product.add("varationValues", weighted ? weights : new JsonPrimitive(""));
                product.add("varationKey", weighted ? keys : new JsonPrimitive(""));
                JsonArray list = new JsonArray();
                list.add(product);
                JsonObject reply = new JsonObject();
                reply.add("product", list);
                return reply;
            }
        });
        backend.route("addToWishlist/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                String userId = ShopBackend.field(form, "userid");
                String productId = ShopBackend.field(form, "productid");
                String action = ShopBackend.field(form, "action");
                if (backend.user(userId) == null) {
                    return ShopBackend.message("error", "Please login to use your wishlist.");
                }
                if (backend.product(productId) == null) {
                    return ShopBackend.message("error", "Product not found.");
                }
                JsonObject entry = wishlistEntry(backend, userId, productId);
                if (action.equalsIgnoreCase("add")) {
                    if (entry == null) {
                        entry = new JsonObject();
                        entry.addProperty("userId", userId);
                        entry.addProperty("productId", productId);
                        backend.list("wishlists").add(entry);
                    }
                    return ShopBackend.message("success", "Item added to wishlist.");
                }
                if (action.equalsIgnoreCase("delete")) {
                    if (entry == null) {
                        return ShopBackend.message("error", "This product is not in your wishlist.");
                    }
                    backend.list("wishlists").remove(entry);
                    return ShopBackend.message("success", "Item removed from wishlist.");
                }
                return ShopBackend.message("error", "Unknown wishlist action: " + action);
            }
        });
        backend.route("getWishlist/", new ShopBackend.Handler() {
            public JsonElement handle(Map<String, String> form, String body) {
                String userId = ShopBackend.field(form, "userid");
                JsonArray cards = new JsonArray();
                for (JsonElement e : backend.list("wishlists")) {
                    JsonObject entry = e.getAsJsonObject();
                    JsonObject p = backend.product(ShopBackend.text(entry, "productId"));
                    if (ShopBackend.text(entry, "userId").equals(userId) && p != null) {
                        cards.add(card(p));
                    }
                }
                return products(cards);
            }
        });
    }

    /** Sorts by the price shown on the card (the first weight's): "price" up, "price-desc" down;
     *  anything else keeps the shop's own order. */
    private static void sort(List<JsonObject> products, String sortBy) {
        Comparator<JsonObject> byPrice = new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return shownPrice(a).compareTo(shownPrice(b));
            }
        };
        if (sortBy.equalsIgnoreCase("price")) {
            Collections.sort(products, byPrice);
        } else if (sortBy.equalsIgnoreCase("price-desc")) {
            Collections.sort(products, Collections.reverseOrder(byPrice));
        }
    }

    private static BigDecimal shownPrice(JsonObject p) {
        return new BigDecimal(ShopBackend.text(p.getAsJsonArray("variants").get(0).getAsJsonObject(), "price"));
    }

    /** The slice offset..offset+limit as cards; {"Products":null} when it is empty. */
    private static JsonObject page(List<JsonObject> products, Map<String, String> form) {
        int offset = number(ShopBackend.field(form, "offset"), 0);
        int limit = number(ShopBackend.field(form, "limit"), products.size());
        JsonArray cards = new JsonArray();
        for (int i = Math.max(offset, 0); i < products.size() && i < offset + limit; i++) {
            cards.add(card(products.get(i)));
        }
        return products(cards);
    }

    private static JsonObject products(JsonArray cards) {
        JsonObject reply = new JsonObject();
        reply.add("Products", cards.size() == 0 ? JsonNull.INSTANCE : cards);
        return reply;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static JsonObject card(JsonObject p) {
        JsonArray paid = new JsonArray(), regular = new JsonArray(), sale = new JsonArray(),
                weights = new JsonArray(), attrIds = new JsonArray(), stock = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("variants")) {
            JsonObject v = e.getAsJsonObject();
            paid.add(ShopBackend.text(v, "price"));
            regular.add(ShopBackend.text(v, "regularPrice"));
            sale.add(salePrice(v));
            weights.add(ShopBackend.text(v, "weight"));
            attrIds.add(ShopBackend.text(v, "attrId"));
            stock.add(String.valueOf(v.get("stock").getAsInt()));
        }
        boolean weighted = hasWeights(p);
        JsonObject card = new JsonObject();
        card.addProperty("ProductID", ShopBackend.text(p, "id"));
        card.addProperty("ProductName", ShopBackend.text(p, "name"));
        card.addProperty("isNonveg", ShopBackend.text(p, "isNonveg"));
        card.addProperty("ImageUrl", ShopBackend.text(p, "image"));
        card.addProperty("cakeShipping", ShopBackend.text(p, "cakeShipping"));
        card.add("ProductPrice", paid);
        card.add("Price", regular);
        card.add("SalePrice", sale);
        card.add("weight", weighted ? weights : new JsonPrimitive(""));
        card.add("attrID", weighted ? attrIds : new JsonPrimitive(""));
        card.add("quantity", stock);
        return card;
    }

    /** A product without weights has one variant whose weight is "". */
    private static boolean hasWeights(JsonObject p) {
        JsonArray variants = p.getAsJsonArray("variants");
        return !(variants.size() == 1 && ShopBackend.text(variants.get(0).getAsJsonObject(), "weight").isEmpty());
    }

    /** The sale price while the variant is on sale (below its regular price), else "0.00". */
    private static String salePrice(JsonObject v) {
        String sale = ShopBackend.text(v, "salePrice");
        if (sale.isEmpty()) {
            return "0.00";
        }
        BigDecimal amount = new BigDecimal(sale);
        boolean onSale = amount.signum() > 0 && amount.compareTo(new BigDecimal(ShopBackend.text(v, "regularPrice"))) < 0;
        return onSale ? sale : "0.00";
    }

    private static JsonObject wishlistEntry(ShopBackend backend, String userId, String productId) {
        for (JsonElement e : backend.list("wishlists")) {
            JsonObject entry = e.getAsJsonObject();
            if (!userId.isEmpty() && ShopBackend.text(entry, "userId").equals(userId)
                    && ShopBackend.text(entry, "productId").equals(productId)) {
                return entry;
            }
        }
        return null;
    }

    /** Escapes markup as the shop's text fields come ("&lt;p&gt;"); the screens decode it twice. */
    static String escapeHtml(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
