// Stand-in for the app's API server: the saved-address, address-history and news handlers
// (IVeltalixApi), written for tests and runs on this machine. Saved addresses live in the state key
// "own_addresses" (one object per address, with the owner's phone), the history is read from the
// client's orders in "orders", and news from "news".
package com.veltalix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class AddressesApi {

    /** News entries per page. */
    static final int NEWS_PER_PAGE = 5;
    /** Address fields the app signs URL-encoded but sends raw. */
    private static final Set<String> ENCODED = Set.of("apt", "city", "comment", "house", "housing", "label", "porch", "street");
    private static final Set<String> TYPES = Set.of("home", "work", "other");

    private AddressesApi() {
    }

    static void register(ApiServer s) {
        s.api("getClientOwnAddresses", c -> ownAddresses(s, c.required("phone")));

        // home and work exist once per client: a new one replaces the old one.
        s.api("postCreateOwnAddress", Set.of(), ENCODED, c -> {
            String phone = c.required("phone");
            String type = type(c);
            JsonArray all = s.array("own_addresses");
            if (!type.equals("other")) {
                all.asList().removeIf(a -> isOwn(a, phone) && type.equals(MainApi.str(a.getAsJsonObject(), "type")));
            }
            int next = 1;
            for (JsonElement a : all) {
                next = Math.max(next, Integer.parseInt(MainApi.str(a.getAsJsonObject(), "id")) + 1);
            }
            JsonObject own = new JsonObject();
            own.addProperty("id", String.valueOf(next));
            own.addProperty("phone", phone);
            fill(own, type, c);
            all.add(own);
            s.state().add("own_addresses", all);
            return ownAddresses(s, phone);
        });

        s.api("postUpdateOwnAddress", Set.of(), ENCODED, c -> {
            String phone = c.required("phone");
            fill(find(s, phone, c.required("id")), type(c), c);
            return ownAddresses(s, phone);
        });

        s.api("postDeleteOwnAddress", c -> {
            String phone = c.required("phone");
            s.array("own_addresses").remove(find(s, phone, c.required("id")));
            return ownAddresses(s, phone);
        });

        // The addresses of the client's orders in the city, newest order first, each place once.
        s.api("getClientHistoryAddress", c -> {
            String phone = c.str("phone");
            String cityId = c.required("city_id");
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement o : s.array("orders")) {
                JsonObject order = o.getAsJsonObject();
                if (!phone.isEmpty() && phone.equals(MainApi.str(order, "client_phone"))
                        && cityId.equals(MainApi.str(order, "city_id"))) {
                    orders.add(order);
                }
            }
            orders.sort(Comparator.comparingLong((JsonObject o) -> number(o, "create_time")).reversed());
            Set<String> seen = new HashSet<>();
            JsonArray out = new JsonArray();
            for (JsonObject order : orders) {
                for (JsonElement p : order.getAsJsonArray("address")) {
                    JsonObject point = p.getAsJsonObject();
                    String label = MainApi.str(point, "label");
                    if (label.isEmpty() || !seen.add(label + "|" + MainApi.str(point, "lat") + "|" + MainApi.str(point, "lon"))) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("label", label);
                    item.add("address", MainApi.pick(point, "city", "house", "lat", "lon", "porch", "label"));
                    out.add(item);
                }
            }
            return out;
        });

        // The city's news, newest first, one page (from 1) at a time.
        s.api("getNews", c -> {
            String cityId = c.required("city_id");
            int page = (int) c.dbl("page", 1);
            if (page < 1) throw new ApiServer.ApiError(4, "BAD_PARAM");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement n : s.array("news")) {
                if (cityId.equals(MainApi.str(n.getAsJsonObject(), "city_id"))) found.add(n.getAsJsonObject());
            }
            found.sort(Comparator.comparingLong((JsonObject n) -> number(n, "active_from")).reversed());
            int last = Math.max(1, (found.size() + NEWS_PER_PAGE - 1) / NEWS_PER_PAGE);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * NEWS_PER_PAGE; i < Math.min(found.size(), page * NEWS_PER_PAGE); i++) {
                list.add(newsItem(found.get(i)));
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("current_page", String.valueOf(page));
            meta.addProperty("next_page", page < last ? String.valueOf(page + 1) : null);
            meta.addProperty("last_page", String.valueOf(last));
            meta.addProperty("per_page", String.valueOf(NEWS_PER_PAGE));
            meta.addProperty("total_count", String.valueOf(found.size()));
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.add("meta", meta);
            return result;
        });

        // The app sends the item id unsigned.
        s.api("getNewItem", Set.of("id"), c -> {
            String id = c.required("id");
            for (JsonElement n : s.array("news")) {
                if (id.equals(MainApi.str(n.getAsJsonObject(), "id"))) return newsItem(n.getAsJsonObject());
            }
            throw new ApiServer.ApiError(7, "EMPTY_DATA_IN_DATABASE");
        });
    }

    private static long number(JsonObject o, String key) {
        String v = MainApi.str(o, key);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    private static JsonObject newsItem(JsonObject n) {
        return MainApi.pick(n, "id", "active_from", "name", "logo", "description");
    }

    private static boolean isOwn(JsonElement a, String phone) {
        return phone.equals(MainApi.str(a.getAsJsonObject(), "phone"));
    }

    private static String type(ApiServer.Call c) {
        String type = c.required("type");
        if (!TYPES.contains(type)) throw new ApiServer.ApiError(4, "BAD_PARAM");
        return type;
    }

    /** The client's saved address with this id; another client's or an unknown id is not found. */
    private static JsonObject find(ApiServer s, String phone, String id) {
        for (JsonElement a : s.array("own_addresses")) {
            if (isOwn(a, phone) && id.equals(MainApi.str(a.getAsJsonObject(), "id"))) return a.getAsJsonObject();
        }
        throw new ApiServer.ApiError(7, "EMPTY_DATA_IN_DATABASE");
    }

    /** Type and address of a saved address from the sent fields; a place needs coordinates. */
    private static void fill(JsonObject own, String type, ApiServer.Call c) {
        c.dbl("lat");
        c.dbl("lon");
        String label = c.str("label").isEmpty() ? c.str("street") : c.str("label");
        JsonObject address = new JsonObject();
        for (String k : new String[]{"city", "street", "house", "housing", "porch", "apt", "lat", "lon"}) {
            address.addProperty(k, c.str(k));
        }
        address.addProperty("label", label);
        address.addProperty("comment", c.str("comment"));
        own.addProperty("type", type);
        own.addProperty("label", label);
        own.add("address", address);
    }

    /** {id, type, label, address:{…}} of each of the client's saved addresses, in the order saved. */
    private static JsonArray ownAddresses(ApiServer s, String phone) {
        JsonArray out = new JsonArray();
        for (JsonElement a : s.array("own_addresses")) {
            if (isOwn(a, phone)) out.add(MainApi.pick(a.getAsJsonObject(), "id", "type", "label", "address"));
        }
        return out;
    }
}
