/*
 * The scripts of the stand-in PHP server (see StubServer): each takes the parameters the app sends and answers
 * the fields the app reads, from the data the server holds. Not part of the app.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class StubScripts {

    private StubScripts() {
    }

    static void register(StubServer server) {
        // ==================== Currency ====================
        server.scripts.put("get_currency_rates.php", req -> StubServer.Reply.json(new Json()
                .put("success", true).put("base", "DZD").put("rates", server.rates)
                .put("timestamp", System.currentTimeMillis() / 1000)));

        // ==================== App update ====================
        // The newest version the server holds and where its APK is served (a placeholder file under uploads/).
        server.scripts.put("get_latest_version.php", req -> ok()
                .put("version_code", server.latestVersion.optInt("version_code"))
                .put("version_name", server.latestVersion.optString("version_name"))
                .put("apk_url", server.baseUrl + "uploads/" + server.latestVersion.optString("apk")).reply());

        // ==================== Stores ====================
        server.scripts.put("get_available_stores.php", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject store : server.stores) {
                list.put(new Json().put("store_name_from_api", store.optString("storefront_name"))
                        .put("User_ID", store.optInt("user_id"))
                        .put("storefront_image_name", store.optString("storefront_image_name"))
                        .put("position", store.optString("position"))
                        .put("best_ratio", store.optDouble("total_score", 0)));
            }
            return ok().put("stores", list).reply();
        });
        server.scripts.put("get_storefront_details.php", req -> {
            int userId = req.integer("user_id");
            JSONObject store = server.store(userId);
            JSONObject owner = server.user(userId);
            if (store == null) {
                return fail("No storefront for this user.").put("storefront_name", "").put("store_name", "").reply();
            }
            return ok().put("storefront_name", store.optString("storefront_name"))
                    .put("store_name", store.optString("storefront_name"))
                    .put("store_description", store.optString("store_description"))
                    .put("position", store.optString("position"))
                    .put("storefront_image_url", store.optString("storefront_image_name"))
                    .put("owner_actual_id", userId)
                    .put("owner_display_name", owner == null ? "" : owner.optString("Name")).reply();
        });
        server.scripts.put("get_user_products.php", req -> {
            int ownerId = req.integer("owner_id");
            int viewer = req.params.containsKey("user_id") ? req.integer("user_id") : -1;
            JSONArray all = new JSONArray(), shown = new JSONArray(), hidden = new JSONArray();
            for (JSONObject product : server.products) {
                if (product.optInt("owner_id") != ownerId) continue;
                JSONObject json = productJson(server, product, viewer);
                (product.optInt("is_hidden") == 1 ? hidden : shown).put(json);
                if (product.optInt("is_hidden") == 0 || viewer == ownerId) all.put(json);
            }
            return ok().put("products", all).put("public", shown).put("private", hidden).reply();
        });
        server.scripts.put("stores/update_storefront.php", req -> {
            int userId = req.integer("user_id");
            byte[] image = req.files.get("storefront_image");
            if (server.user(userId) == null || image == null) return fail("Missing user or image.").reply();
            JSONObject store = storeFor(server, userId);
            String name = server.saveImage("store_" + userId, image);
            store.put("storefront_image_name", name);
            return ok().put("message", "Storefront updated.").put("storefront_image_url", name).reply();
        });
        server.scripts.put("update_store_position.php", req -> {
            int userId = req.integer("user_id");
            if (server.user(userId) == null) return fail("Unknown user.").reply();
            storeFor(server, userId).put("position", req.str("position"));
            return ok().put("message", "Position saved.").reply();
        });
        server.scripts.put("update_store_details.php", req -> {
            int userId = req.integer("user_id");
            if (server.user(userId) == null) return fail("Unknown user.").reply();
            JSONObject store = storeFor(server, userId);
            store.put("storefront_name", req.str("storefront_name"));
            store.put("store_description", req.str("description"));
            if (!req.str("position").isEmpty()) store.put("position", req.str("position"));
            return ok().put("message", "Store details saved.").put("storeSavedSuccess", true).reply();
        });

        // ==================== Products ====================
        server.scripts.put("get_home_products.php", req -> {
            String section = req.str("section");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject product : server.products) {
                if (product.optInt("is_hidden") == 0 && ("all".equals(section) || !"featured".equals(section)
                        || product.optInt("featured") == 1)) {
                    list.add(product);
                }
            }
            if ("new".equals(section)) {
                list.sort((a, b) -> b.optString("product_date").compareTo(a.optString("product_date")));
            } else if ("best".equals(section)) {
                list.sort((a, b) -> Integer.compare(b.optInt("sold"), a.optInt("sold")));
            }
            int limit = req.integer("limit");
            JSONArray rows = new JSONArray();
            for (JSONObject product : list) {
                if (limit > 0 && rows.length() >= limit) break;
                rows.put(productJson(server, product, req.integer("user_id")));
            }
            return ok().put("products", rows).reply();
        });
        server.scripts.put("search_products.php", req -> {
            String query = req.str("query").toLowerCase(java.util.Locale.ROOT).trim();
            double maxPrice = req.str("max_price").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(req.str("max_price"));
            JSONArray rows = new JSONArray();
            for (JSONObject product : server.products) {
                String text = (product.optString("product_name") + " " + product.optString("product_description"))
                        .toLowerCase(java.util.Locale.ROOT);
                if (product.optInt("is_hidden") == 1 || (!query.isEmpty() && !text.contains(query))) continue;
                if (req.integer("category_id") > 0 && product.optInt("category_id") != req.integer("category_id")) continue;
                if (req.integer("subcategory_id") > 0 && product.optInt("subcategory_id") != req.integer("subcategory_id")) continue;
                if (maxPrice > 0 && product.optDouble("price") > maxPrice) continue;
                rows.put(productJson(server, product, req.integer("user_id")));
            }
            return ok().put("products", rows).reply();
        });
        server.scripts.put("get_filter_options.php", req -> {
            int lang = Math.max(0, Math.min(2, req.integer("lang")));
            JSONArray categories = new JSONArray(), subcategories = new JSONArray();
            for (int i = 0; i < server.categories.length(); i++) {
                JSONObject category = server.categories.getJSONObject(i);
                categories.put(new Json().put("id", category.getInt("id")).put("name", category.getJSONArray("names").getString(lang)));
                JSONArray subs = category.getJSONArray("subcategories");
                for (int j = 0; j < subs.length(); j++) {
                    subcategories.put(new Json().put("id", subs.getJSONObject(j).getInt("id"))
                            .put("name", subs.getJSONObject(j).getJSONArray("names").getString(lang)));
                }
            }
            return ok().put("categories", categories).put("subcategories", subcategories)
                    .put("brands", new JSONArray()).put("sizes", new JSONArray()).reply();
        });
        server.scripts.put("get_product_details.php", req -> {
            JSONObject product = server.product(req.integer("product_id"));
            if (product == null) {
                return new Json().put("error", true).put("success", false).put("message", "Product not found.").reply();
            }
            int viewer = req.integer("user_id");
            if (viewer != product.optInt("owner_id")) product.put("view_count", product.optInt("view_count") + 1);
            JSONObject json = productJson(server, product, viewer);
            // The seller: user name, and the name with name_shared 1 when the seller shares it (the app shows it then).
            JSONObject owner = server.user(product.optInt("owner_id"));
            int nameShared = owner == null ? 0 : owner.getJSONObject("shared").optInt("name_shared");
            if (owner != null) json.put("username", owner.optString("username")).put("name_shared", nameShared);
            if (nameShared == 1) json.put("owner_name", owner.optString("Name"));
            JSONArray images = new JSONArray();
            for (JSONObject picture : server.picturesOf(product.optInt("id"))) images.put(picture.optString("picture_name"));
            json.put("images", images);
            return new Json().put("error", false).put("success", true).put("status", "success")
                    .put("product", json).reply();
        });
        server.scripts.put("update_product.php", req -> {
            JSONObject product = server.product(req.integer("product_id"));
            if (product == null) return fail("Product not found.").reply();
            product.put("product_name", req.str("product_name"));
            product.put("product_description", req.str("description"));
            product.put("price", Double.parseDouble(req.str("price")));
            product.put("quantity", req.integer("quantity"));
            return ok().put("message", "Product updated.").reply();
        });
        server.scripts.put("toggle_product_visibility.php", req -> {
            JSONObject product = server.product(req.integer("product_id"));
            if (product == null) return new Json().put("status", "error").put("message", "Product not found.").reply();
            int hidden = "1".equals(req.str("is_hidden")) || "true".equals(req.str("is_hidden")) ? 1 : 0;
            product.put("is_hidden", hidden);
            return new Json().put("status", "success").put("success", true).put("is_hidden", hidden)
                    .put("message", hidden == 1 ? "Product hidden." : "Product visible.").reply();
        });
        server.scripts.put("delete_product.php", req -> {
            JSONObject product = server.product(req.integer("product_id"));
            if (product == null || product.optInt("owner_id") != req.integer("user_id")) {
                return fail("Product not found for this user.").reply();
            }
            server.products.remove(product);
            server.pictures.removeIf(p -> p.optInt("product_id") == product.optInt("id"));
            return ok().put("message", "Product deleted.").reply();
        });
        server.scripts.put("handle_product_interaction.php", req -> {
            int userId = req.integer("user_id"), productId = req.integer("product_id");
            JSONObject product = server.product(productId);
            if (product == null || server.user(userId) == null) return fail("Unknown product or user.").reply();
            int wanted = "like".equals(req.str("interaction_type")) ? 1 : "unlike".equals(req.str("interaction_type")) ? -1 : 0;
            int before = voteOf(server, userId, productId);
            server.votes.removeIf(v -> v.optInt("user_id") == userId && v.optInt("product_id") == productId);
            // The same vote again takes it back; another vote replaces it.
            int status = before == wanted ? 0 : wanted;
            if (status != 0) server.votes.add(new Json().put("user_id", userId).put("product_id", productId).put("vote", status));
            return ok().put("message", "Vote saved.").put("currentUserVoteStatus", status)
                    .put("like_count", count(server, productId, 1)).put("unlike_count", count(server, productId, -1)).reply();
        });

        // ==================== Product images ====================
        server.scripts.put("get_product_images.php", req -> {
            JSONArray images = new JSONArray();
            for (JSONObject picture : server.picturesOf(req.integer("product_id"))) images.put(picture);
            return ok().put("images", images).reply();
        });
        server.scripts.put("add_product_image.php", req -> {
            int productId = req.integer("product_id");
            JSONObject product = server.product(productId);
            if (product == null || req.str("image_data").isEmpty()) return fail("Missing product or image.").reply();
            String name = server.saveImage("p" + productId, StubServer.base64(req.str("image_data")));
            JSONObject picture = new Json().put("picture_id", server.newId()).put("product_id", productId)
                    .put("picture_name", name).put("is_default", server.picturesOf(productId).isEmpty() ? 1 : 0)
                    .put("upload_date", StubServer.now());
            server.pictures.add(picture);
            return ok().put("message", "Image added.").put("picture_id", picture.getInt("picture_id"))
                    .put("picture_name", name).reply();
        });
        server.scripts.put("delete_product_image.php", req -> {
            int pictureId = req.integer("picture_id");
            boolean removed = server.pictures.removeIf(p -> p.optInt("picture_id") == pictureId);
            if (!removed) return fail("Image not found.").reply();
            server.files.remove("product_images/" + req.str("picture_name"));
            server.files.remove("uploads/" + req.str("picture_name"));
            return ok().put("message", "Image deleted.").reply();
        });
        server.scripts.put("set_default_product_image.php", req -> {
            int pictureId = req.integer("picture_id"), productId = req.integer("product_id");
            boolean found = false;
            for (JSONObject picture : server.picturesOf(productId)) {
                boolean isIt = picture.optInt("picture_id") == pictureId;
                found |= isIt;
                picture.put("is_default", isIt ? 1 : 0);
            }
            return found ? ok().put("message", "Default image set.").reply() : fail("Image not found.").reply();
        });

        // ==================== Categories, places ====================
        server.scripts.put("get_categories.php", req -> {
            int lang = Math.max(0, Math.min(2, req.integer("lang")));
            JSONArray list = new JSONArray();
            for (int i = 0; i < server.categories.length(); i++) {
                JSONObject category = server.categories.getJSONObject(i);
                JSONArray subs = new JSONArray();
                JSONArray rawSubs = category.getJSONArray("subcategories");
                for (int j = 0; j < rawSubs.length(); j++) {
                    JSONObject sub = rawSubs.getJSONObject(j);
                    subs.put(new Json().put("id", sub.getInt("id")).put("subcategory_id", sub.getInt("id"))
                            .put("name", sub.getJSONArray("names").getString(lang)));
                }
                list.put(new Json().put("id", category.getInt("id")).put("category_id", category.getInt("id"))
                        .put("name", category.getJSONArray("names").getString(lang)).put("subcategories", subs));
            }
            return ok().put("categories", list).put("data", list).reply();
        });
        server.scripts.put("get_subcategories.php", req -> {
            int lang = Math.max(0, Math.min(2, req.integer("lang")));
            JSONArray subs = new JSONArray();
            for (int i = 0; i < server.categories.length(); i++) {
                JSONObject category = server.categories.getJSONObject(i);
                if (category.getInt("id") != req.integer("category_id")) continue;
                JSONArray rawSubs = category.getJSONArray("subcategories");
                for (int j = 0; j < rawSubs.length(); j++) {
                    JSONObject sub = rawSubs.getJSONObject(j);
                    subs.put(new Json().put("id", sub.getInt("id")).put("name", sub.getJSONArray("names").getString(lang)));
                }
            }
            return ok().put("subcategories", subs).reply();
        });
        server.scripts.put("suggest_category.php", req -> {
            // Suggests the subcategory whose name, in any language, appears in the product's name or description.
            String text = (req.str("product_name") + " " + req.str("product_description")).toLowerCase(java.util.Locale.ROOT);
            for (int i = 0; i < server.categories.length(); i++) {
                JSONObject category = server.categories.getJSONObject(i);
                JSONArray subs = category.getJSONArray("subcategories");
                for (int j = 0; j < subs.length(); j++) {
                    JSONArray names = subs.getJSONObject(j).getJSONArray("names");
                    for (int k = 0; k < names.length(); k++) {
                        String name = names.getString(k).toLowerCase(java.util.Locale.ROOT);
                        String stem = name.endsWith("s") ? name.substring(0, name.length() - 1) : name;
                        if (text.contains(stem)) {
                            return ok().put("category_id", category.getInt("id"))
                                    .put("subcategory_id", subs.getJSONObject(j).getInt("id")).reply();
                        }
                    }
                }
            }
            return fail("No category matches this product.").reply();
        });
        server.scripts.put("add_product.php", req -> {
            int userId = req.integer("user_id");
            if (server.user(userId) == null) return fail("Unknown user.").reply();
            if (req.str("product_name").trim().isEmpty() || req.str("price").trim().isEmpty()) {
                return fail("Name and price are required.").reply();
            }
            int id = server.newId();
            server.products.add(new Json().put("id", id).put("owner_id", userId).put("product_name", req.str("product_name"))
                    .put("product_description", req.str("product_description"))
                    .put("price", Double.parseDouble(req.str("price"))).put("quantity", Math.max(0, req.integer("quantity")))
                    .put("category_id", req.integer("category_id")).put("subcategory_id", req.integer("subcategory_id"))
                    .put("is_hidden", 0).put("featured", 0).put("sold", 0).put("view_count", 0).put("share_count", 0)
                    .put("product_date", StubServer.now()));
            for (int i = 0; req.files.containsKey("image_" + i); i++) {
                String name = server.saveImage("p" + id, req.files.get("image_" + i));
                server.pictures.add(new Json().put("picture_id", server.newId()).put("product_id", id).put("picture_name", name)
                        .put("is_default", i == 0 ? 1 : 0).put("upload_date", StubServer.now()));
            }
            return ok().put("message", "Product saved.").put("product_id", id).put("price_status", "ok").reply();
        });
        server.scripts.put("get_wilayas.php", req -> ok().put("data", server.wilayas).reply());
        server.scripts.put("get_communes.php", req -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < server.communes.length(); i++) {
                JSONObject commune = server.communes.getJSONObject(i);
                if (commune.getInt("wilaya_number") == req.integer("wilaya_number")) list.put(commune);
            }
            return ok().put("data", list).reply();
        });

        // ==================== Users ====================
        server.scripts.put("get_user_profile.php", req -> {
            JSONObject user = server.user(req.integer("user_id"));
            if (user == null) return new Json().put("status", "error").put("error", "User not found.").reply();
            Json json = new Json().put("status", "success");
            for (String key : new String[]{"Name", "Email", "Company_Name", "Address_Main", "Address_Secondary",
                    "Phone_Main", "Phone_Secondary", "Wilaya_Number", "Commune_ID"}) {
                json.put(key, key.equals("Email") ? user.opt("email") : user.opt(key));
            }
            JSONObject shared = user.getJSONObject("shared");
            for (String key : SHARED) json.put(key, shared.optInt(key, 0));
            return json.reply();
        });
        server.scripts.put("save_profile_data.php", req -> {
            JSONObject user = server.user(req.integer("user_id"));
            if (user == null) return new Json().put("status", "error").put("message", "User not found.").reply();
            String[][] fields = {{"name", "Name"}, {"email", "email"}, {"company_name", "Company_Name"},
                    {"address_main", "Address_Main"}, {"address_secondary", "Address_Secondary"},
                    {"phone_main", "Phone_Main"}, {"phone_secondary", "Phone_Secondary"},
                    {"wilaya_number", "Wilaya_Number"}, {"commune_id", "Commune_ID"}};
            for (String[] field : fields) {
                for (String key : new String[]{field[0], field[1]}) {
                    if (req.params.containsKey(key)) user.put(field[1], req.str(key));
                }
            }
            for (String key : SHARED) {
                if (req.params.containsKey(key)) user.getJSONObject("shared").put(key, req.integer(key));
            }
            return new Json().put("status", "success").put("message", "Profile saved.").reply();
        });
        server.scripts.put("get_shared_user_info.php", req -> {
            JSONObject user = server.user(req.integer("user_id"));
            if (user == null) return fail("User not found.").reply();
            JSONObject shared = user.getJSONObject("shared");
            Json json = ok().put("user_id", user.getInt("id")).put("username", user.optString("username"))
                    .put("has_store", server.store(user.getInt("id")) != null);
            String[][] fields = {{"name_shared", "Name", "Name"}, {"email_shared", "email", "Email"},
                    {"company_name_shared", "Company_Name", "Company_Name"}, {"address_main_shared", "Address_Main", "Address_Main"},
                    {"address_secondary_shared", "Address_Secondary", "Address_Secondary"},
                    {"phone_main_shared", "Phone_Main", "Phone_Main"}, {"phone_secondary_shared", "Phone_Secondary", "Phone_Secondary"}};
            // Only what the user chose to share is given out; places go out by name.
            for (String[] field : fields) {
                if (shared.optInt(field[0]) == 1) json.put(field[2], user.opt(field[1]));
            }
            if (shared.optInt("wilaya_number_shared") == 1) {
                json.put("wilaya_name", placeName(server.wilayas, "wilaya_number", user.optInt("Wilaya_Number"), "wilaya_name"));
            }
            if (shared.optInt("commune_id_shared") == 1) {
                json.put("commune_name", placeName(server.communes, "commune_id", user.optInt("Commune_ID"), "commune_name"));
            }
            return json.reply();
        });
        server.scripts.put("change_password.php", req -> {
            JSONObject user = server.user(req.integer("userId"));
            if (user == null) return fail("User not found.").reply();
            if (!user.optString("password").equals(req.str("oldPassword"))) return fail("The old password is wrong.").reply();
            if (req.str("newPassword").length() < 6) return fail("The new password is too short.").reply();
            user.put("password", req.str("newPassword"));
            return ok().put("message", "Password changed.").reply();
        });

        // ==================== Account ====================
        server.scripts.put("login.php", req -> {
            JSONObject user = server.userByName(req.str("username").trim());
            // Google accounts have no password, so an empty one never matches.
            if (user == null || req.str("password").isEmpty() || !user.optString("password").equals(req.str("password"))) {
                return fail("Wrong user name or password.").reply();
            }
            if (!user.optBoolean("confirmed")) {
                return fail("Please confirm your e-mail address first: open the link we sent you.").reply();
            }
            return loginReply(user, "Welcome, " + user.optString("username") + "!").reply();
        });
        // Answers in plain text, as RegisterFragment reads it: "success" or "error: ...".
        server.scripts.put("register.php", req -> {
            String username = req.str("username").trim(), email = req.str("email").trim();
            if (username.isEmpty() || email.isEmpty() || req.str("password").isEmpty()) {
                return StubServer.Reply.text("error: user name, password and e-mail are required");
            }
            if (req.str("password").length() < 6) return StubServer.Reply.text("error: the password needs at least 6 characters");
            if (server.userByName(username) != null) return StubServer.Reply.text("error: the user name " + username + " is taken");
            if (server.userByName(email) != null) return StubServer.Reply.text("error: an account already uses " + email);
            String token = java.util.UUID.randomUUID().toString().replace("-", "");
            JSONObject user = newUser(server, username, email, req.str("name").trim())
                    .put("password", req.str("password")).put("confirmed", false).put("confirm_token", token)
                    .put("Company_Name", req.str("company_name")).put("Address_Main", req.str("address_main"))
                    .put("Address_Secondary", req.str("address_secondary")).put("Phone_Main", req.str("phone_main"))
                    .put("Phone_Secondary", req.str("phone_secondary")).put("Wilaya_Number", Math.max(0, req.integer("wilaya_number")))
                    .put("preferred_language", req.str("preferred_language").isEmpty() ? 2 : req.integer("preferred_language"));
            // The confirmation e-mail: the link is kept by user name instead of being mailed.
            server.sentLinks.put(username, "https://app-server.example/app_v1.0.24_php/confirm.php?token=" + token);
            return StubServer.Reply.text("success");
        });
        server.scripts.put("confirm.php", req -> {
            for (JSONObject user : server.users) {
                if (!req.str("token").isEmpty() && req.str("token").equals(user.optString("confirm_token"))) {
                    user.put("confirmed", true);
                    user.remove("confirm_token");
                    return StubServer.Reply.text("Your e-mail address is confirmed. You can log in now.");
                }
            }
            return StubServer.Reply.text("This confirmation link is not valid.");
        });
        server.scripts.put("reset_password.php", req -> {
            String email = req.str("email").trim();
            for (JSONObject user : server.users) {
                if (!email.isEmpty() && user.optString("email").equalsIgnoreCase(email)) {
                    String token = java.util.UUID.randomUUID().toString().replace("-", "");
                    user.put("reset_token", token);
                    // The reset e-mail: the link is kept by e-mail address instead of being mailed.
                    server.sentLinks.put(email, "https://app-server.example/app_v1.0.24_php/reset_password.php?token=" + token);
                    return ok().put("message", "A link to reset your password was sent to " + email + ".").reply();
                }
            }
            return fail("No account uses this e-mail address.").reply();
        });
        // Google sign-up: the account's e-mail (HomeFragment, JsonRequest kind 0) or its ID token (kind 1), whose
        // claims are read from the token's payload. The user is found by e-mail or created, already confirmed.
        server.scripts.put("RegisterGoogle.php", req -> {
            String email = req.str("email").trim(), name = "";
            if (!req.str("id_token").isEmpty()) {
                String[] parts = req.str("id_token").split("\\.");
                JSONObject claims;
                try {
                    claims = new JSONObject(new String(java.util.Base64.getUrlDecoder().decode(parts[1]), java.nio.charset.StandardCharsets.UTF_8));
                } catch (RuntimeException | org.json.JSONException e) {
                    return fail("Invalid Google ID token.").reply();
                }
                email = claims.optString("email");
                name = claims.optString("name");
            }
            if (email.isEmpty()) return fail("No e-mail address in the Google sign-in.").reply();
            JSONObject user = server.userByName(email);
            if (user != null) return loginReply(user, "Welcome back, " + user.optString("username") + "!").reply();
            String base = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
            String username = base;
            for (int i = 2; server.userByName(username) != null; i++) username = base + i;
            user = newUser(server, username, email, name).put("password", "").put("confirmed", true);
            return loginReply(user, "Account created. Welcome, " + username + "!").reply();
        });

        // ==================== Messages ====================
        server.scripts.put("get_chat_history.php", req -> {
            int me = req.integer("current_user_id"), other = req.integer("other_user_id"), productId = req.integer("product_id");
            JSONArray list = new JSONArray();
            for (JSONObject message : server.messages) {
                if (message.optInt("product_id") != productId || hiddenFor(message, me)) continue;
                int from = message.optInt("sender_id"), to = message.optInt("recipient_id");
                if ((from == me && to == other) || (from == other && to == me)) list.put(messageJson(server, message));
            }
            return ok().put("messages", list).reply();
        });
        server.scripts.put("get_admin_messages.php", req -> {
            int me = req.integer("user_id");
            JSONArray list = new JSONArray();
            for (JSONObject message : server.messages) {
                if (message.optInt("product_id") != 0 || hiddenFor(message, me)) continue;
                if (message.optInt("sender_id") == me || message.optInt("recipient_id") == me) {
                    list.put(messageJson(server, message).put("timestamp", epochSeconds(message.optString("timestamp"))));
                }
            }
            return ok().put("messages", list).reply();
        });
        server.scripts.put("check_new_messages.php", req -> {
            int me = req.integer("user_id");
            JSONArray list = new JSONArray();
            for (JSONObject message : server.messages) {
                if (message.optInt("recipient_id") != me || message.optInt("is_read") != 0 || hiddenFor(message, me)) continue;
                JSONObject product = server.product(message.optInt("product_id"));
                list.put(messageJson(server, message).put("product_owner_id", product == null ? 0 : product.optInt("owner_id")));
            }
            return ok().put("messages", list).reply();
        });
        server.scripts.put("send_message.php", req -> {
            int sender = req.integer("sender_id");
            if (server.user(sender) == null || req.str("content").trim().isEmpty()) {
                return new Json().put("status", "error").put("message", "Missing sender or content.").reply();
            }
            int productId = req.params.containsKey("product_id") ? req.integer("product_id") : Math.max(0, req.integer("subject_id"));
            JSONObject message = new Json().put("message_id", server.newId()).put("sender_id", sender)
                    .put("recipient_id", Math.max(0, req.integer("recipient_id"))).put("product_id", productId)
                    .put("content", req.str("content")).put("title", req.str("title"))
                    .put("timestamp", StubServer.now()).put("is_read", 0).put("deleted_for", new JSONArray());
            server.messages.add(message);
            return new Json().put("status", "success").put("success", true).put("message", "Message sent.")
                    .put("message_id", message.getInt("message_id")).reply();
        });
        server.scripts.put("mark_read.php", req -> {
            int me = req.integer(req.params.containsKey("user_id") ? "user_id" : "current_user_id");
            int other = req.integer("other_user_id"), productId = req.integer("product_id");
            int marked = 0;
            for (JSONObject message : server.messages) {
                if (message.optInt("recipient_id") == me && message.optInt("product_id") == productId
                        && (other <= 0 || message.optInt("sender_id") == other) && message.optInt("is_read") == 0) {
                    message.put("is_read", 1);
                    marked++;
                }
            }
            return ok().put("marked", marked).reply();
        });
        server.scripts.put("delete_message.php", req -> {
            int me = req.integer("user_id");
            String scope = req.str("scope");
            int deleted = 0;
            for (Iterator<JSONObject> it = server.messages.iterator(); it.hasNext(); ) {
                JSONObject message = it.next();
                boolean mine = message.optInt("sender_id") == me;
                boolean inProduct = message.optInt("product_id") == req.integer("product_id");
                if ("single".equals(scope) || scope.isEmpty()) {
                    if (mine && message.optInt("message_id") == req.integer("message_id")) {
                        it.remove();
                        deleted++;
                    }
                } else if ("clear".equals(scope) || "mine".equals(scope)) {
                    if (mine && inProduct) {
                        it.remove();
                        deleted++;
                    }
                } else if (inProduct && (mine || message.optInt("recipient_id") == me)) {
                    // Leaving a discussion hides it from this user only.
                    message.getJSONArray("deleted_for").put(me);
                    deleted++;
                }
            }
            return ok().put("deleted", deleted).put("message", deleted + " message(s) deleted.").reply();
        });
    }

    static final String[] SHARED = {"name_shared", "email_shared", "company_name_shared", "address_main_shared",
            "address_secondary_shared", "phone_main_shared", "phone_secondary_shared", "wilaya_number_shared",
            "commune_id_shared"};

    // ==================== Shapes ====================

    /** Adds a new user (role 0, nothing shared, the seeded users' fields) and returns it. */
    static Json newUser(StubServer server, String username, String email, String name) {
        Json user = new Json().put("id", server.newId()).put("username", username).put("role", 0).put("email", email)
                .put("Name", name).put("Company_Name", "").put("Address_Main", "").put("Address_Secondary", "")
                .put("Phone_Main", "").put("Phone_Secondary", "").put("Wilaya_Number", 0).put("Commune_ID", 0)
                .put("preferred_language", 2).put("shared", new JSONObject());
        server.users.add(user);
        return user;
    }

    /** The reply of a login (login.php, RegisterGoogle.php): the fields SignInCallbacks and LoginCallbacks read. */
    static Json loginReply(JSONObject user, String message) {
        return ok().put("message", message).put("User_ID", user.optInt("id")).put("username", user.optString("username"))
                .put("role", user.optInt("role")).put("preferred_language", user.optInt("preferred_language", 2));
    }

    static Json productJson(StubServer server, JSONObject product, int viewerId) {
        int id = product.optInt("id");
        JSONObject owner = server.user(product.optInt("owner_id"));
        JSONObject store = server.store(product.optInt("owner_id"));
        String image = server.defaultPicture(id);
        return new Json().put("product_id", id).put("id", id)
                .put("product_name", product.optString("product_name")).put("name", product.optString("product_name"))
                .put("product_description", product.optString("product_description"))
                .put("description", product.optString("product_description"))
                .put("price", product.optDouble("price")).put("currency", "DZD")
                .put("quantity", product.optInt("quantity")).put("stock_level", product.optInt("quantity"))
                .put("is_sold", product.optInt("quantity") == 0).put("is_hidden", product.optInt("is_hidden"))
                .put("category_id", product.optInt("category_id")).put("subcategory_id", product.optInt("subcategory_id"))
                .put("user_id", product.optInt("owner_id")).put("owner_id", product.optInt("owner_id"))
                .put("owner_name", owner == null ? "" : owner.optString("username"))
                .put("product_date", product.optString("product_date"))
                .put("image_filename", image).put("image_url", image).put("main_image_url", image)
                .put("default_picture_id", defaultPictureId(server, id))
                .put("like_count", count(server, id, 1)).put("unlike_count", count(server, id, -1))
                .put("share_count", product.optInt("share_count")).put("view_count", product.optInt("view_count"))
                .put("currentUserVoteStatus", voteOf(server, viewerId, id))
                .put("has_store", store != null ? 1 : 0).put("position", store == null ? "" : store.optString("position"))
                .put("storefront_name", store == null ? "" : store.optString("storefront_name"))
                .put("storefront_image_url", store == null ? "" : store.optString("storefront_image_name"))
                .put("store_image_filename", store == null ? "" : store.optString("storefront_image_name"));
    }

    static Json messageJson(StubServer server, JSONObject message) {
        JSONObject sender = server.user(message.optInt("sender_id"));
        return new Json().put("message_id", message.optInt("message_id"))
                .put("sender_id", message.optInt("sender_id")).put("recipient_id", message.optInt("recipient_id"))
                .put("product_id", message.optInt("product_id")).put("content", message.optString("content"))
                .put("timestamp", message.optString("timestamp")).put("is_read", message.optInt("is_read"))
                .put("sender_username", sender == null ? "" : sender.optString("username"));
    }

    static String placeName(JSONArray places, String idKey, int id, String nameKey) {
        for (int i = 0; i < places.length(); i++) {
            if (places.optJSONObject(i).optInt(idKey) == id) return places.optJSONObject(i).optString(nameKey);
        }
        return "";
    }

    static long epochSeconds(String timestamp) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).parse(timestamp).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static boolean hiddenFor(JSONObject message, int userId) {
        JSONArray hidden = message.optJSONArray("deleted_for");
        for (int i = 0; hidden != null && i < hidden.length(); i++) {
            if (hidden.optInt(i) == userId) return true;
        }
        return false;
    }

    static int defaultPictureId(StubServer server, int productId) {
        for (JSONObject picture : server.picturesOf(productId)) {
            if (picture.optInt("is_default") == 1) return picture.optInt("picture_id");
        }
        return 0;
    }

    static int voteOf(StubServer server, int userId, int productId) {
        for (JSONObject vote : server.votes) {
            if (vote.optInt("user_id") == userId && vote.optInt("product_id") == productId) return vote.optInt("vote");
        }
        return 0;
    }

    static int count(StubServer server, int productId, int vote) {
        int total = 0;
        for (JSONObject entry : server.votes) {
            if (entry.optInt("product_id") == productId && entry.optInt("vote") == vote) total++;
        }
        return total;
    }

    static JSONObject storeFor(StubServer server, int userId) {
        JSONObject store = server.store(userId);
        if (store == null) {
            store = new Json().put("user_id", userId).put("storefront_name", "").put("store_description", "")
                    .put("position", "").put("storefront_image_name", "").put("total_score", 0);
            server.stores.add(store);
        }
        return store;
    }

    /** A JSON reply under construction. */
    static final class Json extends JSONObject {
        @Override
        public Json put(String key, Object value) {
            // Unlike JSONObject.put, whose failures surface as JSONException, this override
            // rethrows them as the unchecked IllegalArgumentException and returns this Json, so
            // the script lambdas can chain puts without a catch.
            try {
                super.put(key, value);
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        @Override
        public Json put(String key, int value) {
            return put(key, (Object) value);
        }

        @Override
        public Json put(String key, boolean value) {
            return put(key, (Object) value);
        }

        @Override
        public Json put(String key, double value) {
            return put(key, (Object) value);
        }

        @Override
        public Json put(String key, long value) {
            return put(key, (Object) value);
        }

        StubServer.Reply reply() {
            return StubServer.Reply.json(this);
        }
    }

    static Json ok() {
        return new Json().put("success", true).put("error", false).put("status", "success");
    }

    static Json fail(String message) {
        return new Json().put("success", false).put("error", true).put("status", "error").put("message", message);
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }
}
