// Part of the stand-in for the app's API server, written for tests and runs on this machine: the
// running order. getOrderInfo answers from the state's "orders"; a running order moves on to its
// next status every order_progress.step_seconds (0 = only through advance()); rejectOrder,
// callbackToWorker, editOrder and getEditOrderResult act on the same orders.
package com.veltalix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

public final class RunningApi {

    /** The path of a taxi order; pre_order, completed and rejected do not move by themselves. */
    static final List<String> PATH = List.of("new", "car_assigned", "car_at_place", "executing", "completed");
    private static final List<String> EDITABLE = List.of("new", "car_assigned", "car_at_place");

    private RunningApi() {
    }

    static void register(ApiServer s) {
        s.api("getOrderInfo", c -> {
            progress(s);
            return info(s, order(s, c.required("order_id")));
        });

        s.api("rejectOrder", Set.of("uuid"), c -> {
            JsonObject order = order(s, c.required("order_id"));
            String status = MainApi.str(order, "status");
            if (!EDITABLE.contains(status) && !status.equals("pre_order")) {
                throw new ApiServer.ApiError(6, "ORDER_CAN_NOT_BE_REJECTED");
            }
            order.addProperty("reject_cause", c.str("status_id"));
            order.addProperty("status_description", c.str("comment"));
            setStatus(s, order, "rejected");
            return null;
        });

        s.api("callbackToWorker", c -> {
            JsonObject order = order(s, c.required("order_id"));
            if (order.get("car") == null || order.get("car").isJsonNull()) {
                throw new ApiServer.ApiError(7, "NO_WORKER_ON_ORDER");
            }
            order.addProperty("callbacks", order.has("callbacks") ? order.get("callbacks").getAsInt() + 1 : 1);
            return null;
        });

        // The new comment is taken while the car has not started the ride; the update's result says whether.
        s.api("editOrder", c -> {
            JsonObject order = order(s, c.required("order_id"));
            boolean applied = EDITABLE.contains(MainApi.str(order, "status"));
            if (applied) {
                order.addProperty("comment", c.str("comment"));
            }
            JsonArray updates = s.array("order_updates");
            JsonObject update = new JsonObject();
            update.addProperty("update_id", String.valueOf(updates.size() + 1));
            update.addProperty("order_id", c.str("order_id"));
            update.addProperty("result", applied ? 1 : 0);
            updates.add(update);
            s.state().add("order_updates", updates);
            JsonObject result = new JsonObject();
            result.addProperty("update_id", MainApi.str(update, "update_id"));
            return result;
        });

        s.api("getEditOrderResult", c -> {
            for (JsonElement e : s.array("order_updates")) {
                if (c.required("update_id").equals(MainApi.str(e.getAsJsonObject(), "update_id"))) {
                    return e.getAsJsonObject().get("result");
                }
            }
            throw new ApiServer.ApiError(4, "BAD_PARAM");
        });
    }

    // ---- what tests call ----

    /** Seconds between two statuses of a running order; 0 stops the clock (advance() only). */
    public static void setStepSeconds(ApiServer s, long seconds) {
        synchronized (s) {
            pace(s).addProperty("step_seconds", seconds);
        }
    }

    /** Moves the order to its next status at once, as the passing of one step would. */
    public static void advance(ApiServer s, String orderId) {
        synchronized (s) {
            next(s, order(s, orderId));
        }
    }

    /** The order as the server holds it (live). */
    public static JsonObject find(ApiServer s, String orderId) {
        synchronized (s) {
            return order(s, orderId);
        }
    }

    // ---- the clock ----

    /** Moves every running order on by the steps that passed since its last change. */
    static void progress(ApiServer s) {
        long step = pace(s).get("step_seconds").getAsLong() * 1000;
        if (step <= 0) return;
        long now = System.currentTimeMillis();
        for (JsonElement e : s.array("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (!order.has("status_time")) {
                order.addProperty("status_time", order.has("create_time") ? order.get("create_time").getAsLong() * 1000 : now);
            }
            while (PATH.contains(MainApi.str(order, "status")) && !MainApi.str(order, "status").equals("completed")
                    && now - order.get("status_time").getAsLong() >= step) {
                long changed = order.get("status_time").getAsLong();
                if (!next(s, order)) break;
                order.addProperty("status_time", changed + step);
            }
        }
    }

    private static JsonObject pace(ApiServer s) {
        if (!s.state().has("order_progress")) {
            JsonObject pace = new JsonObject();
            pace.addProperty("step_seconds", 30);
            s.state().add("order_progress", pace);
        }
        return s.state().getAsJsonObject("order_progress");
    }

    /** One status on; false when the order cannot move (no free car for a new order, or a final status). */
    private static boolean next(ApiServer s, JsonObject order) {
        String status = MainApi.str(order, "status");
        int at = PATH.indexOf(status);
        if (at < 0 || at == PATH.size() - 1) return false;
        String to = PATH.get(at + 1);
        JsonArray address = order.getAsJsonArray("address");
        switch (to) {
            case "car_assigned":
                JsonObject car = nearestFreeCar(s, order);
                if (car == null) return false;
                car.addProperty("is_free", false);
                order.add("car", carOfOrder(s, car));
                break;
            case "car_at_place":
                moveCar(order, address.get(0).getAsJsonObject());
                break;
            case "completed":
                JsonObject last = address.get(address.size() - 1).getAsJsonObject();
                moveCar(order, last);
                freeCar(s, order);
                order.addProperty("finish_time", System.currentTimeMillis() / 1000);
                order.add("detail_cost", detailCost(order));
                break;
            default:
                break;
        }
        setStatus(s, order, to);
        return true;
    }

    private static void setStatus(ApiServer s, JsonObject order, String status) {
        order.addProperty("status", status);
        order.addProperty("status_id", switch (status) {
            case "new" -> "1";
            case "pre_order" -> "6";
            case "car_assigned" -> "17";
            case "car_at_place" -> "26";
            case "executing" -> "36";
            case "completed" -> "37";
            default -> "39";
        });
        order.addProperty("status_name", switch (status) {
            case "new" -> "Searching for a car";
            case "pre_order" -> "Pre-order";
            case "car_assigned" -> "The car is on its way";
            case "car_at_place" -> "The car is waiting";
            case "executing" -> "On the way";
            case "completed" -> "Completed";
            default -> "Rejected";
        });
        order.addProperty("status_time", System.currentTimeMillis());
        if (status.equals("rejected")) {
            freeCar(s, order);
        }
    }

    // ---- cars ----

    private static JsonObject nearestFreeCar(ApiServer s, JsonObject order) {
        JsonObject a = order.getAsJsonArray("address").get(0).getAsJsonObject();
        JsonObject best = null;
        for (JsonElement e : s.array("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (!car.get("is_free").getAsBoolean() || !MainApi.str(car, "city_id").equals(MainApi.str(order, "city_id"))) continue;
            if (best == null || km(a, car) < km(a, best)) best = car;
        }
        return best;
    }

    /** The order's view of a seed car: number, "brand model", its driver from "workers", position. */
    private static JsonObject carOfOrder(ApiServer s, JsonObject car) {
        JsonObject out = MainApi.pick(car, "car_id", "number", "lat", "lon", "bearing");
        String description = MainApi.str(car, "number");
        for (JsonElement m : s.array("car_models")) {
            if (MainApi.str(m.getAsJsonObject(), "model_id").equals(MainApi.str(car, "model_id"))) {
                description = MainApi.str(m.getAsJsonObject(), "brand_name") + " " + MainApi.str(m.getAsJsonObject(), "model_name") + ", " + description;
            }
        }
        out.addProperty("description", description);
        for (JsonElement w : s.array("workers")) {
            if (MainApi.str(w.getAsJsonObject(), "car_id").equals(MainApi.str(car, "car_id"))) {
                for (String k : new String[]{"driver_fio", "driver_phone", "driver_photo", "raiting"}) {
                    out.add(k, w.getAsJsonObject().get(k));
                }
            }
        }
        return out;
    }

    private static void moveCar(JsonObject order, JsonObject to) {
        if (order.get("car") == null || order.get("car").isJsonNull()) return;
        order.getAsJsonObject("car").addProperty("lat", to.get("lat").getAsDouble());
        order.getAsJsonObject("car").addProperty("lon", to.get("lon").getAsDouble());
    }

    /** The seed car is free again, where the order left it. */
    private static void freeCar(ApiServer s, JsonObject order) {
        if (order.get("car") == null || order.get("car").isJsonNull()) return;
        JsonObject at = order.getAsJsonObject("car");
        for (JsonElement e : s.array("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (MainApi.str(car, "car_id").equals(MainApi.str(order.getAsJsonObject("car"), "car_id"))) {
                car.addProperty("is_free", true);
                car.addProperty("lat", at.get("lat").getAsDouble());
                car.addProperty("lon", at.get("lon").getAsDouble());
            }
        }
    }

    private static double km(JsonObject a, JsonObject b) {
        return GeoApi.km(a.get("lat").getAsDouble(), a.get("lon").getAsDouble(), b.get("lat").getAsDouble(), b.get("lon").getAsDouble());
    }

    /** The ride's breakdown as createOrder priced it; what is missing comes from the route at 30 km/h. */
    private static JsonObject detailCost(JsonObject order) {
        JsonArray address = order.getAsJsonArray("address");
        double distance = 0;
        for (int i = 1; i < address.size(); i++) {
            distance += km(address.get(i - 1).getAsJsonObject(), address.get(i).getAsJsonObject());
        }
        JsonObject cost = order.get("detail_cost") != null && order.get("detail_cost").isJsonObject()
                ? order.getAsJsonObject("detail_cost") : new JsonObject();
        String sum = MainApi.str(order, "summary_cost").isEmpty() ? "0" : MainApi.str(order, "summary_cost");
        String km = String.format(java.util.Locale.US, "%.2f", distance);
        String minutes = String.format(java.util.Locale.US, "%.1f", distance / 30 * 60);
        String[][] defaults = {{"summary_cost", sum}, {"summary_distance", km}, {"summary_time", minutes},
                {"city_cost", sum}, {"city_distance", km}, {"city_time", minutes}, {"is_fix", "0"}};
        for (String[] d : defaults) {
            if (!cost.has(d[0]) || cost.get(d[0]).isJsonNull()) cost.addProperty(d[0], d[1]);
        }
        return cost;
    }

    // ---- answers ----

    static JsonObject order(ApiServer s, String orderId) {
        for (JsonElement e : s.array("orders")) {
            if (orderId.equals(MainApi.str(e.getAsJsonObject(), "order_id"))) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiError(4, "ORDER_NOT_FOUND");
    }

    /** The order as OrderInfoListener reads it. */
    private static JsonObject info(ApiServer s, JsonObject order) {
        JsonObject out = MainApi.pick(order, "order_id", "order_number", "status_id", "status_name", "status_description",
                "order_time", "order_type", "summary_cost", "rating", "tariff_id");
        out.addProperty("status_group", MainApi.str(order, "status"));
        out.addProperty("payment_type", MainApi.str(order, "pay_type"));
        out.addProperty("predv_price", MainApi.str(order, "summary_cost"));
        out.addProperty("current_cost", MainApi.str(order, "status").equals("new") ? "" : MainApi.str(order, "summary_cost"));
        out.addProperty("report_link", "");
        out.add("detail_cost_info", MainApi.str(order, "status").equals("completed") ? order.get("detail_cost") : JsonNull.INSTANCE);
        out.add("address", order.get("address"));
        JsonElement car = order.get("car");
        if (car != null && car.isJsonObject()) {
            JsonObject c = car.getAsJsonObject();
            JsonObject carData = MainApi.pick(c, "number", "lat", "lon", "bearing", "driver_fio", "driver_phone", "driver_photo", "raiting");
            carData.addProperty("car_description", MainApi.str(c, "description"));
            out.add("car_data", carData);
        } else {
            out.add("car_data", JsonNull.INSTANCE);
        }
        out.add("cart", cart(s, order));
        out.add("fines", order.has("fines") ? order.get("fines") : new JsonArray());
        return out;
    }

    /**
     * A delivery order's cart: the stored delivery_info ({cart:[items], cart_cost, delivery_type}) or
     * a plain item array, items named from the seed's products; null for a taxi order.
     */
    private static JsonElement cart(ApiServer s, JsonObject order) {
        JsonElement stored = order.get("cart");
        if (stored == null || stored.isJsonNull()) return JsonNull.INSTANCE;
        JsonObject info = stored.isJsonObject() ? stored.getAsJsonObject() : new JsonObject();
        JsonArray items = stored.isJsonArray() ? stored.getAsJsonArray()
                : info.has("cart") ? info.getAsJsonArray("cart") : new JsonArray();
        JsonObject out = new JsonObject();
        out.addProperty("delivery_type", MainApi.str(info, "delivery_type"));
        double sum = 0;
        JsonArray outItems = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            for (JsonElement p : s.array("products")) {
                JsonObject product = p.getAsJsonObject();
                if (!MainApi.str(product, "id").equals(MainApi.str(item, "product_id"))) continue;
                item.addProperty("product_name", MainApi.str(product, "name"));
                String price = MainApi.str(product, "price");
                for (JsonElement t : product.getAsJsonArray("types")) {
                    if (MainApi.str(t.getAsJsonObject(), "id").equals(MainApi.str(item, "type_id"))) {
                        item.addProperty("type_name", MainApi.str(t.getAsJsonObject(), "name"));
                        price = MainApi.str(t.getAsJsonObject(), "cost");
                    }
                }
                item.addProperty("price", price);
                sum += Double.parseDouble(price) * (item.has("quantity") ? item.get("quantity").getAsInt() : 1);
            }
            outItems.add(item);
        }
        String cartCost = MainApi.str(info, "cart_cost").isEmpty() ? String.valueOf(sum) : MainApi.str(info, "cart_cost");
        out.addProperty("cart_cost", cartCost);
        double total = MainApi.str(order, "summary_cost").isEmpty() ? 0 : Double.parseDouble(MainApi.str(order, "summary_cost"));
        out.addProperty("delivery_cost", String.valueOf(Math.max(0, total - Double.parseDouble(cartCost))));
        out.add("items", outItems);
        return out;
    }
}
