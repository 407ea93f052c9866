// Part of the stand-in for the app's API server, written for tests and runs on this machine:
// delivery. Specializations and providers of a city (paged; providers filtered by specialization,
// tariff or id, their addresses open or closed by this machine's clock), a provider's sections
// with their items, one item with its types and additives, and the delivery side of createOrder
// (delivery_info): the cost (type_request "2") and the order (otherwise), which joins "orders" as
// order_type "SHOP" with its priced cart under "cart" ({cart:[items], cart_cost, delivery_type}).
package com.veltalix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.veltalix.stub.MainApi.pick;
import static com.veltalix.stub.MainApi.str;

final class DeliveryApi {

    static final int PER_PAGE = 10;

    private DeliveryApi() {
    }

    static void register(ApiServer s) {
        s.api("getSpecializations", c -> {
            String city = c.required("city_id");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : s.array("specializations")) {
                if (city.equals(str(e.getAsJsonObject(), "city_id"))) found.add(pick(e.getAsJsonObject(), "id", "logo", "name"));
            }
            return page(found, c);
        });

        s.api("getProviders", c -> {
            String city = c.required("city_id");
            String providerId = c.str("provider_id");
            String spec = c.str("specialization_id");
            String tariff = c.str("tariff_id");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : s.array("providers")) {
                JsonObject p = e.getAsJsonObject();
                if (!city.equals(str(p, "city_id"))) continue;
                if (!providerId.isEmpty() && !providerId.equals(str(p, "id"))) continue;
                if (!tariff.isEmpty() && !tariff.equals(str(p, "tariff_id"))) continue;
                if (!spec.isEmpty() && !p.getAsJsonArray("specialization_ids").contains(new com.google.gson.JsonPrimitive(spec))) continue;
                JsonObject out = pick(p, "id", "logo", "name", "description", "average_cooking_time", "average_delivery_time",
                        "delivery_type", "cutlery_cost", "add_cutlery", "min_order_sum");
                JsonArray addresses = new JsonArray();
                for (JsonElement a : p.getAsJsonArray("address")) {
                    JsonObject address = a.getAsJsonObject().deepCopy();
                    address.addProperty("is_working_now", isOpen(str(address, "period"), LocalTime.now()));
                    addresses.add(address);
                }
                out.add("address", addresses);
                found.add(out);
            }
            return page(found, c);
        });

        s.api("getProviderItems", c -> {
            String providerId = str(provider(s, c.required("provider_id")), "id");
            JsonArray sections = new JsonArray();
            for (JsonElement e : s.array("sections")) {
                JsonObject section = e.getAsJsonObject();
                if (!providerId.equals(str(section, "provider_id"))) continue;
                JsonObject out = pick(section, "id", "name");
                JsonArray items = new JsonArray();
                for (JsonElement p : s.array("products")) {
                    if (str(section, "id").equals(str(p.getAsJsonObject(), "section_id"))) items.add(item(p.getAsJsonObject()));
                }
                out.add("items", items);
                sections.add(out);
            }
            JsonObject result = new JsonObject();
            result.add("sections", sections);
            return result;
        });

        s.api("getItem", c -> {
            JsonObject product = product(s, c.required("item_id"));
            JsonObject out = item(product);
            out.add("types", product.get("types").deepCopy());
            out.add("additive", product.get("additive").deepCopy());
            return out;
        });
    }

    /**
     * createOrder with a delivery_info: the cart priced from the catalogue, plus the provider's
     * delivery cost for "delivery" (none for "pickup"). "2" answers the cost; otherwise the order is
     * stored (once per idempotent_key) and {order_id, order_number, type} answered.
     */
    static JsonElement order(ApiServer s, ApiServer.Call c) {
        JsonObject info = json(c.str("delivery_info"));
        String deliveryType = str(info, "delivery_type");
        JsonArray cart = info.has("cart") ? info.getAsJsonArray("cart") : new JsonArray();
        if (cart.isEmpty()) throw ApiServer.missing("cart");
        JsonObject provider = provider(s, str(cart.get(0).getAsJsonObject(), "shop_provider"));
        double cartCost = 0;
        JsonArray items = new JsonArray();
        for (JsonElement e : cart) {
            JsonObject item = priced(s, provider, e.getAsJsonObject());
            double additives = 0;
            for (JsonElement a : item.getAsJsonArray("additive_array")) additives += a.getAsJsonObject().get("cost").getAsDouble();
            cartCost += (item.get("price").getAsDouble() + additives) * item.get("quantity").getAsInt();
            items.add(item);
        }
        double deliveryCost = "delivery".equals(deliveryType) ? Double.parseDouble(str(provider, "delivery_cost")) : 0;
        if (c.str("type_request").equals("2")) {
            JsonObject cost = new JsonObject();
            cost.addProperty("delivery_cost", String.valueOf(deliveryCost));
            cost.addProperty("summary_cost", String.valueOf(cartCost + deliveryCost));
            JsonObject result = new JsonObject();
            result.add("cost_result", cost);
            return result;
        }
        if ("delivery".equals(deliveryType) && cartCost < provider.get("min_order_sum").getAsDouble()) {
            throw new ApiServer.ApiError(4, "BAD_PARAM");
        }

        JsonArray orders = s.array("orders");
        JsonObject order = null;
        for (JsonElement e : orders) {
            if (c.required("idempotent_key").equals(str(e.getAsJsonObject(), "uuid"))) order = e.getAsJsonObject();
        }
        if (order == null) {
            order = newOrder(c, orders);
            JsonObject stored = new JsonObject();
            stored.add("cart", items);
            stored.addProperty("cart_cost", String.valueOf(cartCost));
            stored.addProperty("delivery_type", deliveryType);
            order.add("cart", stored);
            order.addProperty("summary_cost", String.valueOf(cartCost + deliveryCost));
            orders.add(order);
            s.state().add("orders", orders);
        }
        JsonObject result = pick(order, "order_id", "order_number");
        result.addProperty("type", str(order, "status"));
        return result;
    }

    private static JsonObject newOrder(ApiServer.Call c, JsonArray orders) {
        long id = 1000;
        long number = 0;
        for (JsonElement e : orders) {
            id = Math.max(id, Long.parseLong(str(e.getAsJsonObject(), "order_id")));
            number = Math.max(number, Long.parseLong(str(e.getAsJsonObject(), "order_number")));
        }
        JsonArray address = new JsonArray();
        for (JsonElement a : json(c.str("address")).getAsJsonArray("address")) {
            address.add(pick(a.getAsJsonObject(), "city", "street", "house", "porch", "apt", "lat", "lon", "label"));
        }
        if (address.isEmpty()) throw ApiServer.missing("address");
        long now = System.currentTimeMillis() / 1000;
        long time = now;
        if (!c.str("order_time").isEmpty()) {
            try {
                time = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH).parse(c.str("order_time")).getTime() / 1000;
            } catch (java.text.ParseException e) {
                throw new ApiServer.ApiError(4, "BAD_PARAM");
            }
        }
        boolean pre = time > now;
        JsonObject order = new JsonObject();
        order.addProperty("order_id", String.valueOf(id + 1));
        order.addProperty("order_number", String.valueOf(number + 1));
        order.addProperty("uuid", c.str("idempotent_key"));
        order.addProperty("order_type", "SHOP");
        order.addProperty("status", pre ? "pre_order" : "new");
        order.addProperty("status_id", pre ? "6" : "1");
        order.addProperty("status_name", pre ? "Pre-order" : "Searching for a car");
        order.addProperty("order_time", time);
        order.addProperty("create_time", now);
        order.addProperty("finish_time", "");
        for (String k : new String[]{"tariff_id", "city_id", "client_phone", "client_id", "pay_type", "pan"}) {
            order.addProperty(k, c.str(k));
        }
        order.addProperty("comment", URLDecoder.decode(c.str("comment"), StandardCharsets.UTF_8));
        order.add("detail_cost", new JsonObject());
        order.add("address", address);
        order.add("car", null);
        order.addProperty("rating", 0);
        return order;
    }

    /** One cart line as the order keeps it: unit price of its type, additives as {id, name, cost}. */
    private static JsonObject priced(ApiServer s, JsonObject provider, JsonObject line) {
        JsonObject item = new JsonObject();
        String productId = str(line, "product_id");
        item.addProperty("product_id", productId);
        item.addProperty("type_id", str(line, "type_id"));
        item.addProperty("quantity", Math.max(1, line.get("quantity").getAsInt()));
        item.addProperty("shop_provider", str(provider, "id"));
        JsonArray additives = new JsonArray();
        if (productId.equals("cutlery")) {
            item.addProperty("product_name", "cutlery");
            item.addProperty("type_name", "");
            item.addProperty("price", str(provider, "cutlery_cost"));
        } else {
            JsonObject product = product(s, productId);
            JsonObject type = null;
            for (JsonElement t : product.getAsJsonArray("types")) {
                if (str(t.getAsJsonObject(), "id").equals(str(line, "type_id"))) type = t.getAsJsonObject();
            }
            if (type == null) throw new ApiServer.ApiError(4, "BAD_PARAM");
            item.addProperty("product_name", str(product, "name"));
            item.addProperty("type_name", str(type, "name"));
            item.addProperty("price", str(type, "cost"));
            List<String> chosen = List.of(str(line, "additive_array").split(","));
            for (JsonElement a : product.getAsJsonArray("additive")) {
                if (chosen.contains(str(a.getAsJsonObject(), "id"))) additives.add(pick(a.getAsJsonObject(), "id", "name", "cost"));
            }
        }
        item.add("additive_array", additives);
        return item;
    }

    /** A catalogue item; its default type (the first) gives type_name, type_cost and type_description. */
    private static JsonObject item(JsonObject product) {
        JsonObject out = pick(product, "id", "name", "description", "badge_id", "badge", "options", "price", "images");
        JsonArray types = product.getAsJsonArray("types");
        JsonObject first = types.isEmpty() ? new JsonObject() : types.get(0).getAsJsonObject();
        out.addProperty("type_name", str(first, "name"));
        out.addProperty("type_cost", str(first, "cost").isEmpty() ? str(product, "price") : str(first, "cost"));
        out.addProperty("type_description", str(first, "description"));
        return out;
    }

    /** "HH:MM-HH:MM"; an end before the start runs past midnight. */
    static boolean isOpen(String period, LocalTime now) {
        String[] parts = period.split("-");
        LocalTime start = LocalTime.parse(parts[0].trim());
        LocalTime end = parts[1].trim().equals("24:00") ? LocalTime.MAX : LocalTime.parse(parts[1].trim());
        return end.isAfter(start) ? !now.isBefore(start) && now.isBefore(end) : !now.isBefore(start) || now.isBefore(end);
    }

    private static JsonObject page(List<JsonElement> all, ApiServer.Call c) {
        int last = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        int page;
        try {
            page = c.str("page").isEmpty() ? 1 : Integer.parseInt(c.str("page"));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError(4, "BAD_PARAM");
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i >= 0 && i < Math.min(all.size(), page * PER_PAGE); i++) items.add(all.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", String.valueOf(page));
        meta.addProperty("next_page", String.valueOf(Math.min(page + 1, last)));
        meta.addProperty("last_page", String.valueOf(last));
        meta.addProperty("per_page", String.valueOf(PER_PAGE));
        meta.addProperty("total_count", String.valueOf(all.size()));
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.add("meta", meta);
        return result;
    }

    private static JsonObject provider(ApiServer s, String id) {
        for (JsonElement e : s.array("providers")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiError(4, "BAD_PARAM");
    }

    private static JsonObject product(ApiServer s, String id) {
        for (JsonElement e : s.array("products")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiError(4, "BAD_PARAM");
    }

    /** A JSON value the app URL-encoded before sending (so it arrives encoded once). */
    private static JsonObject json(String encoded) {
        try {
            return JsonParser.parseString(URLDecoder.decode(encoded, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiServer.ApiError(4, "BAD_PARAM");
        }
    }
}
