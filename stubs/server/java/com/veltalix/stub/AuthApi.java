// Part of the stand-in for the app's API server (stubs/server), written for tests and runs on this
// machine: sign-in by SMS code, the client's profile, balances, cards, bonus and referral
// programme, and the agreement and privacy pages. State: the "auth" key of seed.json. No SMS is
// sent: the issued code is read with issuedCode(). No payment gateway either: a card binding is
// completed by setting its "pan" in state, as the gateway would.
package com.veltalix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;

public final class AuthApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthApi() {
    }

    /** The SMS code last issued to the phone and not yet used, or null. */
    public static String issuedCode(ApiServer s, String phone) {
        synchronized (s) {
            JsonObject sms = auth(s).getAsJsonObject("sms_codes").getAsJsonObject(phone);
            return sms == null || !sms.has("code") ? null : sms.get("code").getAsString();
        }
    }

    /** The stored client of the phone, or null. */
    public static JsonObject client(ApiServer s, String phone) {
        synchronized (s) {
            for (JsonElement e : auth(s).getAsJsonArray("clients")) {
                if (phone.equals(MainApi.str(e.getAsJsonObject(), "phone"))) return e.getAsJsonObject();
            }
            return null;
        }
    }

    static void register(ApiServer s) {
        // A six-digit code; a new one only after sms_resend_seconds, at most sms_limit per phone.
        s.api("sendPassword", c -> {
            String phone = c.required("phone");
            if (!phone.matches("\\d{10,15}")) throw new ApiServer.ApiError(4, "BAD_PARAM");
            JsonObject auth = auth(s);
            for (JsonElement b : auth.getAsJsonArray("black_list")) {
                if (phone.equals(b.getAsString())) throw new ApiServer.ApiError(9, "BLACK_LIST");
            }
            long now = System.currentTimeMillis();
            int resend = auth.get("sms_resend_seconds").getAsInt();
            JsonObject sms = auth.getAsJsonObject("sms_codes").getAsJsonObject(phone);
            if (sms == null) {
                sms = new JsonObject();
                sms.addProperty("count", 0);
                auth.getAsJsonObject("sms_codes").add(phone, sms);
            }
            if (sms.has("sent") && now - sms.get("sent").getAsLong() < resend * 1000L) {
                throw new ApiServer.ApiError(16, "YOU_CAN_NOT_SEND_SMS_YET");
            }
            if (sms.get("count").getAsInt() >= auth.get("sms_limit").getAsInt()) {
                throw new ApiServer.ApiError(19, "EXCEEDED_SMS_LIMIT");
            }
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
            sms.addProperty("sent", now);
            sms.addProperty("count", sms.get("count").getAsInt() + 1);
            JsonObject result = new JsonObject();
            result.addProperty("password_result", 1);
            result.addProperty("wait_seconds", resend);
            return result;
        });

        // The issued code, once and within its lifetime; the client of the phone is found or created.
        s.api("acceptPassword", c -> {
            String phone = c.required("phone");
            String password = c.required("password");
            JsonObject auth = auth(s);
            JsonObject sms = auth.getAsJsonObject("sms_codes").getAsJsonObject(phone);
            if (sms == null || !sms.has("code") || !password.equals(sms.get("code").getAsString())) {
                throw new ApiServer.ApiError(4, "INCORRECT_PASSWORD");
            }
            if (System.currentTimeMillis() - sms.get("sent").getAsLong() > auth.get("sms_lifetime_seconds").getAsLong() * 1000) {
                throw new ApiServer.ApiError(4, "SMS_LIFE_TIME_EXPIRED");
            }
            String referral = c.str("referral_code");
            JsonObject client = client(s, phone);
            if (!referral.isEmpty() && !codeUsable(s, client, referral)) {
                throw new ApiServer.ApiError(18, "INCORRECT_REFERRAL_CODE");
            }
            sms.remove("code");
            if (client == null) {
                client = newClient(s, phone);
            }
            JsonObject result = new JsonObject();
            result.add("client_profile", profile(client));
            result.addProperty("need_profile", MainApi.str(client, "name").isEmpty() ? 1 : 0);
            result.addProperty("referral_success", referral.isEmpty() ? 0 : applyCode(s, client, referral) ? 1 : 0);
            return result;
        });

        s.api("getClientProfile", c -> {
            JsonObject result = new JsonObject();
            result.add("client_profile", profile(known(s, c)));
            return result;
        });

        s.api("updateClientProfile", c -> {
            JsonObject client = known(s, c);
            String email = c.str("email");
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiServer.ApiError(20, "BAD_EMAIL");
            }
            client.addProperty("name", c.str("name"));
            client.addProperty("surname", c.str("surname"));
            client.addProperty("email", email);
            JsonObject result = new JsonObject();
            result.add("client_profile", profile(client));
            return result;
        });

        // Balances in the currency of the city.
        s.api("getClientBalances", c -> {
            JsonObject client = known(s, c);
            String currency = "RUB";
            for (JsonElement city : s.array("cities")) {
                if (c.str("city_id").equals(MainApi.str(city.getAsJsonObject(), "city_id"))) {
                    currency = MainApi.str(city.getAsJsonObject(), "currency");
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("personal_balance", MainApi.str(client, "personal_balance"));
            result.addProperty("bonus_balance", MainApi.str(client, "bonus_balance"));
            result.addProperty("currency", currency);
            return result;
        });

        s.api("activateBonusSystem", c -> {
            known(s, c).addProperty("bonus_active", true);
            return null;
        });

        s.api("getReferralSystemList", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement r : auth(s).getAsJsonArray("referral_systems")) {
                out.add(MainApi.pick(r.getAsJsonObject(), "referral_id", "name", "text"));
            }
            return out;
        });

        // The client's own code, while the tenant runs a referral programme.
        s.api("getReferralSystem", c -> {
            JsonObject client = client(s, c.str("phone"));
            boolean active = client != null && auth(s).getAsJsonArray("referral_systems").size() > 0;
            JsonObject result = new JsonObject();
            result.addProperty("is_activate", active ? 1 : 0);
            if (active) result.add("code", client.get("referral_code"));
            return result;
        });

        s.api("getReferralSystemCode", c ->
                new JsonPrimitive(applyCode(s, client(s, c.str("phone")), c.required("code")) ? 1 : 0));

        s.api("getClientCards", c -> known(s, c).getAsJsonArray("cards").deepCopy());

        s.api("createClientCard", c -> {
            known(s, c);
            JsonArray bindings = auth(s).getAsJsonArray("card_bindings");
            String orderId = "card-" + (bindings.size() + 1);
            JsonObject binding = new JsonObject();
            binding.addProperty("order_id", orderId);
            binding.addProperty("phone", c.str("phone"));
            bindings.add(binding);
            JsonObject result = new JsonObject();
            result.addProperty("order_id", orderId);
            result.addProperty("url", s.baseUrl() + "/gateway/card?order_id=" + orderId);
            return result;
        });

        // Code 0 once the gateway has set the binding's pan; the card then belongs to the client.
        s.api("checkClientCard", c -> {
            JsonObject client = known(s, c);
            for (JsonElement e : auth(s).getAsJsonArray("card_bindings")) {
                JsonObject binding = e.getAsJsonObject();
                if (c.str("order_id").equals(MainApi.str(binding, "order_id"))
                        && c.str("phone").equals(MainApi.str(binding, "phone")) && !MainApi.str(binding, "pan").isEmpty()) {
                    if (!client.getAsJsonArray("cards").contains(binding.get("pan"))) {
                        client.getAsJsonArray("cards").add(binding.get("pan"));
                    }
                    return null;
                }
            }
            throw new ApiServer.ApiError(14, "PAYMENT_GATE_ERROR");
        });

        s.api("getAgreementPage", c -> page(s, "agreement_page"));
        s.api("getConfidentialPage", c -> page(s, "privacy_page"));
    }

    private static JsonObject auth(ApiServer s) {
        return s.state().getAsJsonObject("auth");
    }

    private static JsonObject page(ApiServer s, String key) {
        JsonObject result = new JsonObject();
        result.add("result", auth(s).get(key));
        return result;
    }

    private static JsonObject known(ApiServer s, ApiServer.Call c) {
        JsonObject client = client(s, c.required("phone"));
        if (client == null) throw new ApiServer.ApiError(7, "EMPTY_DATA_IN_DATABASE");
        return client;
    }

    private static JsonObject profile(JsonObject client) {
        return MainApi.pick(client, "client_id", "phone", "surname", "name", "patronymic", "email", "birth", "photo");
    }

    private static JsonObject newClient(ApiServer s, String phone) {
        JsonArray clients = auth(s).getAsJsonArray("clients");
        long id = 500;
        for (JsonElement e : clients) {
            id = Math.max(id, Long.parseLong(MainApi.str(e.getAsJsonObject(), "client_id")));
        }
        JsonObject client = new JsonObject();
        client.addProperty("client_id", String.valueOf(id + 1));
        client.addProperty("phone", phone);
        for (String k : new String[]{"surname", "name", "patronymic", "email", "birth", "photo"}) {
            client.addProperty(k, "");
        }
        client.addProperty("referral_code", "R" + (id + 1));
        client.addProperty("personal_balance", "0");
        client.addProperty("bonus_balance", "0");
        client.addProperty("bonus_active", false);
        client.add("cards", new JsonArray());
        client.add("used_codes", new JsonArray());
        clients.add(client);
        return client;
    }

    /** Bonus of a promo code, or of the referral programme for another client's code; -1 if none. */
    private static int codeBonus(ApiServer s, JsonObject client, String code) {
        for (JsonElement p : auth(s).getAsJsonArray("promo_codes")) {
            if (code.equalsIgnoreCase(MainApi.str(p.getAsJsonObject(), "code"))) return p.getAsJsonObject().get("bonus").getAsInt();
        }
        JsonArray systems = auth(s).getAsJsonArray("referral_systems");
        for (JsonElement e : auth(s).getAsJsonArray("clients")) {
            if (code.equalsIgnoreCase(MainApi.str(e.getAsJsonObject(), "referral_code")) && e != client && systems.size() > 0) {
                return systems.get(0).getAsJsonObject().get("bonus").getAsInt();
            }
        }
        return -1;
    }

    private static boolean codeUsable(ApiServer s, JsonObject client, String code) {
        return codeBonus(s, client, code) >= 0
                && (client == null || !client.getAsJsonArray("used_codes").contains(new JsonPrimitive(code.toUpperCase())));
    }

    /** Adds the code's bonus to the client (and to the code's owner), once per client and code. */
    private static boolean applyCode(ApiServer s, JsonObject client, String code) {
        if (client == null || !codeUsable(s, client, code)) return false;
        int bonus = codeBonus(s, client, code);
        addBonus(client, bonus);
        for (JsonElement e : auth(s).getAsJsonArray("clients")) {
            if (code.equalsIgnoreCase(MainApi.str(e.getAsJsonObject(), "referral_code"))) addBonus(e.getAsJsonObject(), bonus);
        }
        client.getAsJsonArray("used_codes").add(code.toUpperCase());
        return true;
    }

    private static void addBonus(JsonObject client, int bonus) {
        client.addProperty("bonus_balance", String.valueOf(Long.parseLong(MainApi.str(client, "bonus_balance")) + bonus));
    }
}
