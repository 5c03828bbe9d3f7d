/* Part of the stand-in for the app's server (stubs/server): its endpoints, each computed from the store. */
package materialspace.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static materialspace.stub.Store.out;
import static materialspace.stub.Store.page;
import static materialspace.stub.Store.str;

final class Routes {
    private final StubServer server;
    private final Store store;
    private final Map<String, Integer> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private Routes(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void install(StubServer server) {
        new Routes(server).all();
    }

    private void on(String key, StubServer.Route route) {
        server.routes.put(key, route);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JsonObject me(StubServer.Req r) {
        return store.user(r.userId);
    }

    /** A user as a contact: with the count of their materials. */
    private JsonObject friend(String userId, String remark) {
        JsonObject f = account(userId);
        f.addProperty("remark", remark);
        return f;
    }

    /** A user as the app gets them: with the count of their materials. */
    private JsonObject account(String userId) {
        JsonObject u = store.user(userId);
        JsonObject a = out(u == null ? new JsonObject() : u);
        a.addProperty("user_id", userId);
        a.addProperty("mat_num", store.find("materials", m -> str(m, "user_id").equals(userId)).size());
        return a;
    }

    private List<JsonObject> materialsOf(String userId) {
        List<JsonObject> list = store.find("materials", m -> str(m, "user_id").equals(userId));
        list.sort(Comparator.comparing((JsonObject m) -> m.has("sequence") && m.get("sequence").getAsInt() > 0 ? 0 : 1)
                .thenComparing(m -> -m.get("create_time").getAsLong()));
        return list;
    }

    private JsonObject catalog(String cateId, String userId) {
        JsonObject c = store.first("catalogs", x -> str(x, "cate_id").equals(cateId) && str(x, "user_id").equals(userId));
        if (c == null) throw new StubServer.Refusal(404, "分类不存在");
        return c;
    }

    private static Set<String> ids(JsonObject body, String key) {
        Set<String> ids = new HashSet<>();
        if (body.has(key) && body.get(key).isJsonArray()) for (JsonElement e : body.getAsJsonArray(key)) ids.add(e.getAsString());
        return ids;
    }

    private void all() {
        // ---- account
        on("POST /user/account/wechat", r -> {
            String code = r.need("code");
            JsonObject user = store.first("users", u -> str(u, "_wechat_code").equals(code));
            if (user == null) {
                user = new JsonObject();
                user.addProperty("user_id", store.newId("u"));
                user.addProperty("_wechat_code", code);
                user.addProperty("nickname", "微信用户" + code.substring(0, Math.min(4, code.length())));
                user.addProperty("member_type", 0);
                user.addProperty("member_deadline", 0);
                store.add("users", user);
            }
            if (r.str("channel") != null) user.addProperty("_channel", r.str("channel"));
            String token = UUID.randomUUID().toString();
            store.tokens.put(token, str(user, "user_id"));
            r.replyHeaders.put("token", token);
            return account(str(user, "user_id"));
        });
        on("GET /user/account/info", r -> account(r.userId));
        on("POST /user/account/edit", r -> {
            for (String key : new String[]{"nickname", "headimgurl"}) if (r.str(key) != null) me(r).addProperty(key, r.str(key));
            return account(r.userId);
        });
        on("GET /common/captcha/get", r -> {
            int a = 1 + random.nextInt(9), b = 1 + random.nextInt(9);
            String id = UUID.randomUUID().toString();
            captchas.put(id, a + b);
            JsonObject c = new JsonObject();
            c.addProperty("captcha_id", id);
            c.addProperty("question", a + " + " + b + " = ?");
            return c;
        });
        on("POST /user/account/sms", r -> {
            Integer answer = captchas.remove(r.need("captcha_id"));
            if (answer == null || !String.valueOf(answer).equals(r.need("captcha_res").trim())) throw new StubServer.Refusal(1001, "图形验证码错误");
            String code = String.format("%06d", random.nextInt(1_000_000));
            smsCodes.put(r.need("mobile"), code);
            // no SMS gateway here: the code goes to the server's log
            System.out.println("sms to " + r.need("mobile") + ": " + code);
            return null;
        });
        StubServer.Route bind = r -> {
            if (!r.need("sms_code").equals(smsCodes.get(r.need("mobile")))) throw new StubServer.Refusal(1002, "短信验证码错误");
            smsCodes.remove(r.need("mobile"));
            me(r).addProperty("mobile", r.need("mobile"));
            return account(r.userId);
        };
        on("POST /user/account/bindMobile", bind);
        on("POST /user/account/mobile", bind);
        on("POST /user/personal/mod", r -> {
            r.json().entrySet().forEach(e -> me(r).add("_" + e.getKey(), e.getValue()));
            return null;
        });
        on("GET /user/account/wxacode", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", server.filesUrl() + "/files/wxacode?page=" + r.need("page") + "&scene=" + r.need("scene"));
            return o;
        });
        // The picture is a grid of SHA-256 bits of page and scene, framed by three corner squares,
        // rather than a mini program code fetched from WeChat, so it does not lead to that page
        // when scanned.
        on("GET /files/wxacode", r -> Pictures.code(r.need("page") + "?" + r.need("scene")));

        // ---- settings: the server's setting of that identifier
        on("GET /user/system/set", r -> {
            JsonElement value = store.settings().get(r.need("identifier"));
            if (value == null) throw new StubServer.Refusal(404, "没有这个设置");
            return value;
        });
        on("GET /user/content/slide", r -> page(store.find("banners", b -> true), r.num("index", 0), r.num("size", 20), "hasMore"));

        // ---- watermark
        on("GET /user/watermark/detail", r -> {
            if (me(r).has("_watermark")) return me(r).get("_watermark");
            JsonObject w = new JsonObject();
            w.addProperty("text", str(me(r), "nickname"));
            w.addProperty("add_code", 2);
            w.addProperty("color", "#ffffff");
            w.addProperty("position", 3);
            return w;
        });
        on("POST /user/watermark/set", r -> {
            me(r).add("_watermark", r.json());
            return r.json();
        });

        // ---- materials
        on("GET /user/space/private", r -> {
            String userId = r.str("user_id") == null || r.str("user_id").isEmpty() ? r.userId : r.str("user_id");
            return page(materialsOf(userId), r.num("index", 0), r.num("size", 20), "has_next");
        });
        on("GET /user/space/search", r -> {
            String userId = r.str("user_id") == null || r.str("user_id").isEmpty() ? r.userId : r.str("user_id");
            String word = r.str("word") == null ? "" : r.str("word");
            String media = r.str("media_id");
            byte[] picked = media == null || media.isEmpty() ? null : server.uploads.files.get(media);
            String cate = r.str("cate_id");
            Set<String> inCatalog = cate == null || cate.isEmpty() ? null : ids(catalog(cate, userId), "material_ids");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : materialsOf(userId)) {
                if (inCatalog != null && !inCatalog.contains(str(m, "material_id"))) continue;
                if (!word.isEmpty() && !str(m, "text").contains(word)) continue;
                // by picture: the materials with one of the same bytes as the uploaded file
                if (media != null && !media.isEmpty() && !hasPicture(m, picked)) continue;
                found.add(m);
            }
            return page(found, r.num("index", 0), r.num("size", 20), "has_next");
        });
        on("POST /user/space/editV2", r -> {
            JsonObject m = store.first("materials", x -> str(x, "material_id").equals(r.need("material_id")) && str(x, "user_id").equals(r.userId));
            if (m == null) throw new StubServer.Refusal(404, "素材不存在");
            r.json().entrySet().forEach(e -> { if (!e.getKey().equals("user_id")) m.add(e.getKey(), e.getValue()); });
            return out(m);
        });
        on("POST /user/space/batch", r -> {
            if (!str(r.json(), "type").equals("del")) throw new StubServer.Refusal(400, "未知操作 " + str(r.json(), "type"));
            Set<String> gone = ids(r.json(), "material_ids");
            store.remove("materials", m -> str(m, "user_id").equals(r.userId) && gone.contains(str(m, "material_id")));
            for (JsonObject c : store.find("catalogs", c -> str(c, "user_id").equals(r.userId))) {
                JsonArray kept = new JsonArray();
                for (String id : ids(c, "material_ids")) if (!gone.contains(id)) kept.add(id);
                c.add("material_ids", kept);
            }
            return null;
        });
        on("GET /files/pic", r -> Pictures.code("pic " + r.need("n")));
        on("GET /user/moment/tags", r -> {
            JsonObject m = store.first("materials", x -> str(x, "material_id").equals(r.need("moment_id")));
            Set<String> tagIds = m == null ? new HashSet<>() : ids(m, "_tag_ids");
            JsonArray tags = new JsonArray();
            store.find("tags", t -> tagIds.contains(str(t, "tag_id"))).forEach(t -> tags.add(out(t)));
            return tags;
        });
        on("POST /user/moment/tags", r -> {
            JsonObject m = store.first("materials", x -> str(x, "material_id").equals(r.need("moment_id")) && str(x, "user_id").equals(r.userId));
            if (m == null) throw new StubServer.Refusal(404, "素材不存在");
            m.add("_tag_ids", r.json().get("tag_ids"));
            return null;
        });
        on("GET /user/tag/list", r -> page(store.find("tags", t -> true), r.num("index", 0), r.num("size", 20), "hasMore"));

        // ---- the shared library: published materials wait for review (state 1)
        on("GET /user/share/materialList", r -> {
            String userId = r.str("user_id") == null ? r.userId : r.str("user_id");
            List<JsonObject> shares = store.find("shares", s -> str(s, "user_id").equals(userId)
                    && (r.str("cate") == null || str(s, "cate").equals(r.str("cate"))));
            shares.sort(Comparator.comparing(s -> -s.get("create_time").getAsLong()));
            return page(shares, r.num("index", 0), r.num("size", 20), "hasMore");
        });
        on("POST /user/share/upload", r -> {
            JsonObject share = r.json().deepCopy();
            share.addProperty("material_id", store.newId("s"));
            share.addProperty("user_id", r.userId);
            share.addProperty("state", 1);
            share.addProperty("member_days", 0);
            share.addProperty("create_time", now());
            if (share.has("video")) {
                JsonObject video = new JsonObject();
                for (String k : new String[]{"video", "thumb", "video_suffix", "thumb_suffix"}) if (share.has(k)) video.add(k, share.remove(k));
                video.addProperty("thumb_url", str(video, "thumb"));
                share.add("videoInfo", video);
            }
            store.add("shares", share);
            return out(share);
        });

        // ---- catalogs
        on("GET /user/cate/list", r -> {
            List<JsonObject> cats = store.find("catalogs", c -> str(c, "user_id").equals(r.need("user_id")));
            List<JsonObject> withCount = new ArrayList<>();
            for (JsonObject c : cats) withCount.add(counted(c));
            return page(withCount, r.num("index", 0), r.num("size", 20), "hasMore");
        });
        on("GET /user/cate/info", r -> counted(catalog(r.need("cate_id"), r.need("user_id"))));
        on("GET /user/cate/detail", r -> {
            Set<String> ids = ids(catalog(r.need("cate_id"), r.need("user_id")), "material_ids");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : materialsOf(r.need("user_id"))) if (ids.contains(str(m, "material_id"))) list.add(m);
            return page(list, r.num("index", 0), r.num("size", 20), "has_next");
        });
        on("POST /user/cate/edit", r -> {
            JsonObject body = r.json();
            String type = str(body, "type");
            if (type.equals("del")) {
                catalog(str(body, "cate_id"), r.userId);
                store.remove("catalogs", c -> str(c, "cate_id").equals(str(body, "cate_id")) && str(c, "user_id").equals(r.userId));
                return null;
            }
            JsonObject c;
            if (type.equals("add")) {
                c = new JsonObject();
                c.addProperty("cate_id", store.newId("c"));
                c.addProperty("user_id", r.userId);
                c.add("material_ids", new JsonArray());
                store.add("catalogs", c);
            } else if (type.equals("mod")) {
                c = catalog(str(body, "cate_id"), r.userId);
            } else throw new StubServer.Refusal(400, "未知操作 " + type);
            if (body.has("cate_name")) c.addProperty("cate_name", str(body, "cate_name"));
            if (str(c, "cate_name").isEmpty()) throw new StubServer.Refusal(400, "请输入分类名");
            Set<String> ids = ids(c, "material_ids");
            ids.addAll(ids(body, "add_material_ids"));
            ids.removeAll(ids(body, "del_material_ids"));
            JsonArray arr = new JsonArray();
            ids.forEach(arr::add);
            c.add("material_ids", arr);
            return counted(c);
        });

        // ---- contacts
        on("GET /user/contacts/focus", r -> page(follows(r.userId, true, false), r.num("index", 0), r.num("size", 20), "hasMore"));
        on("GET /user/contacts/special", r -> page(follows(r.userId, true, true), r.num("index", 0), r.num("size", 20), "hasMore"));
        on("GET /user/contacts/friend", r -> page(follows(r.userId, true, false), r.num("index", 0), r.num("size", 20), "hasMore"));
        on("GET /user/contacts/fans", r -> page(follows(r.userId, false, false), r.num("index", 0), r.num("size", 20), "hasMore"));
        on("GET /user/contacts/info", r -> {
            JsonArray list = new JsonArray();
            for (String id : r.arrays.getOrDefault("user_ids", new String[0])) {
                if (store.user(id) == null) continue;
                JsonObject follow = store.first("follows", f -> str(f, "from").equals(r.userId) && str(f, "to").equals(id));
                list.add(friend(id, follow == null ? "" : str(follow, "remark")));
            }
            return list;
        });
        on("GET /user/contacts/fresh", r -> page(store.find("new_friends", n -> str(n, "user_id").equals(r.userId)),
                r.num("index", 0), r.num("size", 20), "hasMore"));
        on("POST /user/contacts/verify", r -> {
            verify(r.userId, r.need("quester"), r.num("agree", 0));
            return null;
        });
        on("POST /user/contacts/batVerify", r -> {
            for (String q : ids(r.json(), "questers")) verify(r.userId, q, r.num("agree", 0));
            return null;
        });
        on("POST /user/contacts/batchSpecial", r -> {
            Set<String> special = ids(r.json(), "user_ids");
            for (JsonObject f : store.find("follows", f -> str(f, "from").equals(r.userId))) f.addProperty("special", special.contains(str(f, "to")));
            return null;
        });

        // ---- invites
        on("GET /user/contacts/inviteProgress", r -> {
            JsonObject round = store.first("invite_logs", l -> str(l, "user_id").equals(r.userId) && !l.has("create_time"));
            JsonObject invite = store.settings().has("invite") ? store.settings().getAsJsonObject("invite") : new JsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("target", round != null ? round.get("person").getAsInt() : invite.has("person") ? invite.get("person").getAsInt() : 0);
            p.addProperty("current", round != null ? round.getAsJsonArray("invited").size() : 0);
            p.addProperty("award_days", round != null ? round.get("day").getAsInt() : invite.has("day") ? invite.get("day").getAsInt() : 0);
            return p;
        });
        on("GET /user/contacts/inviteProgressList", r -> page(store.find("invite_logs", l -> str(l, "user_id").equals(r.userId)),
                r.num("index", 0), r.num("size", 20), "hasMore"));

        // ---- income
        on("GET /user/finance/balance", r -> page(store.find("income", i -> str(i, "user_id").equals(r.userId)
                && (r.num("type", 0) == 0 || r.num("type", 0) == i.get("type").getAsInt())), r.num("index", 0), r.num("size", 20), "hasMore"));
        // the brokerage in sum: all that came in, and what is left after what went out
        on("GET /user/finance/statis", r -> {
            double in = 0, out = 0;
            for (JsonObject i : store.find("income", i -> str(i, "user_id").equals(r.userId))) {
                if (str(i, "flag").equals("+")) in += i.get("amount").getAsDouble();
                else out += i.get("amount").getAsDouble();
            }
            JsonObject sums = new JsonObject();
            sums.addProperty("total", in);
            sums.addProperty("balance", in - out);
            return sums;
        });

        // ---- membership: plans and orders are real records, but no order is ever paid here
        on("GET /user/member/plan", r -> {
            List<JsonObject> plans = store.find("member_plans", p -> r.num("sale_type", 0) == 0 || !p.has("sale_type")
                    || p.get("sale_type").getAsInt() == r.num("sale_type", 0));
            JsonObject page = page(plans, r.num("index", 0), r.num("size", 20), "hasMore");
            double min = plans.stream().mapToDouble(p -> p.get("price").getAsDouble()).min().orElse(0);
            page.addProperty("desc", plans.isEmpty() ? "" : String.format("开通VIP，低至￥%.2f", min));
            return page;
        });
        on("POST /user/member/price", r -> {
            JsonObject price = new JsonObject();
            price.addProperty("price", plan(r.need("member_plan_id")).get("price").getAsDouble() * Math.max(1, r.num("group_num", 1)));
            return price;
        });
        on("POST /user/member/make", r -> {
            JsonObject plan = plan(r.need("member_plan_id"));
            JsonObject order = new JsonObject();
            order.addProperty("member_log_id", store.newId("m"));
            order.addProperty("user_id", r.userId);
            order.addProperty("state", 0);
            JsonObject info = new JsonObject();
            info.add("title", plan.get("title"));
            info.add("price", plan.get("price"));
            order.add("info", info);
            order.addProperty("create_time", now());
            order.addProperty("price", plan.get("price").getAsDouble() * Math.max(1, r.num("group_num", 1)));
            store.add("orders", order);
            JsonObject made = new JsonObject();
            made.add("member_log_id", order.get("member_log_id"));
            return made;
        });
        on("GET /user/member/orderList", r -> {
            List<JsonObject> orders = store.find("orders", o -> str(o, "user_id").equals(r.userId));
            orders.sort(Comparator.comparing(o -> -o.get("create_time").getAsLong()));
            return page(orders, r.num("index", 0), r.num("size", 20), "hasMore");
        });
        on("POST /user/pay/wxpayCreate", r -> {
            JsonObject order = store.first("orders", o -> str(o, "member_log_id").equals(r.need("member_log_id")) && str(o, "user_id").equals(r.userId));
            if (order == null) throw new StubServer.Refusal(404, "订单不存在");
            JsonObject pay = new JsonObject();
            pay.addProperty("appid", store.settings().has("weixinid") ? store.settings().get("weixinid").getAsString() : "");
            pay.addProperty("partnerid", "1900000109");
            pay.addProperty("prepayid", "wx" + str(order, "member_log_id") + now());
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.addProperty("timestamp", String.valueOf(now()));
            // The prepay id is built here from the order id and the time, the partner id is a
            // fixed value, and the sign is the hex of the Java hash code of the fields set so far;
            // WeChat Pay's APP payment instead needs a prepay id issued by WeChat and a sign made
            // with the merchant key, so a payment started with these fields cannot complete.
            pay.addProperty("sign", Integer.toHexString(pay.toString().hashCode()));
            return pay;
        });
        // ---- uploads (Qiniu): tokens with the keys to upload under, and the URLs of uploaded keys
        on("POST /user/page/qiniu_token", r -> {
            JsonObject t = new JsonObject();
            t.addProperty("token", server.uploads.token("materialspace"));
            JsonArray ids = new JsonArray();
            for (int i = 0; i < Math.max(1, r.num("num", 1)); i++) ids.add("m" + r.num("media_type", 0) + "/" + UUID.randomUUID());
            t.add("ids", ids);
            return t;
        });
        on("POST /common/qiniu/token", r -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < Math.max(1, r.num("num", 1)); i++) {
                JsonObject t = new JsonObject();
                t.addProperty("token", server.uploads.token("bucket" + r.num("bucket", 0)));
                t.addProperty("key", UUID.randomUUID() + "." + (r.str("format") == null ? "jpg" : r.str("format")));
                list.add(t);
            }
            return list;
        });
        StubServer.Route urls = r -> {
            JsonObject map = new JsonObject();
            for (String key : ids(r.json(), "keys")) {
                if (!server.uploads.files.containsKey(key)) throw new StubServer.Refusal(404, "文件不存在: " + key);
                map.addProperty(key, server.filesUrl() + "/files/q?key=" + java.net.URLEncoder.encode(key, java.nio.charset.StandardCharsets.UTF_8));
            }
            JsonObject o = new JsonObject();
            o.add("urls", map);
            return o;
        };
        on("POST /user/qiniu/urls", urls);
        on("GET /files/q", r -> {
            byte[] file = server.uploads.files.get(r.need("key"));
            if (file == null) throw new StubServer.Refusal(404, "文件不存在");
            r.replyHeaders.put("Content-Type", "application/octet-stream");
            return file;
        });

        // ---- goods: search, and the user's favourites
        on("GET /user/good/search", r -> {
            String word = r.str("word") == null ? "" : r.str("word");
            return page(store.find("goods", g -> str(g, "title").contains(word)), r.num("index", 0), r.num("size", 20), "hasMore");
        });
        on("GET /user/good/favorite/check", r -> {
            JsonObject result = new JsonObject();
            result.addProperty("collected", favorite(r.userId, r.need("source_platform"), r.need("source_good_id")) != null);
            return result;
        });
        on("POST /user/good/favorite/add", r -> {
            JsonObject good = r.json();
            if (favorite(r.userId, str(good, "source_platform"), str(good, "source_good_id")) != null) throw new StubServer.Refusal(409, "已经收藏过了");
            JsonObject f = new JsonObject();
            f.addProperty("favorite_id", store.newId("f"));
            f.addProperty("user_id", r.userId);
            f.addProperty("source_platform", str(good, "source_platform"));
            f.addProperty("source_good_id", str(good, "source_good_id"));
            f.add("good", good);
            store.add("favorites", f);
            return null;
        });
        on("POST /user/good/favorite/del", r -> {
            if (favorite(r.userId, r.need("source_platform"), r.need("source_good_id")) == null) throw new StubServer.Refusal(404, "没有收藏这件商品");
            store.remove("favorites", f -> str(f, "user_id").equals(r.userId) && str(f, "source_platform").equals(r.str("source_platform"))
                    && str(f, "source_good_id").equals(r.str("source_good_id")));
            return null;
        });

        // activation stays a licence check: every code is refused
        StubServer.Route refuse = r -> {
            throw new StubServer.Refusal(1010, "激活码无效或已被使用");
        };
        on("POST /user/activation/check", refuse);
        on("POST /user/activation/activate", refuse);
        on("GET /user/activation/own", r -> page(store.find("activations", a -> str(a, "user_id").equals(r.userId)),
                r.num("index", 0), r.num("size", 20), "hasMore"));
    }

    private boolean hasPicture(JsonObject material, byte[] picture) throws java.io.IOException {
        if (picture == null || !material.has("pics")) return false;
        for (JsonElement pic : material.getAsJsonArray("pics")) {
            if (java.util.Arrays.equals(picture, server.file(str(pic.getAsJsonObject(), "url")))) return true;
        }
        return false;
    }

    private JsonObject counted(JsonObject c) {
        JsonObject copy = out(c);
        copy.remove("material_ids");
        copy.addProperty("count", ids(c, "material_ids").size());
        return copy;
    }

    /** Whom the user follows (mine = true; special ones only with special), or who follows the user. */
    private List<JsonObject> follows(String userId, boolean mine, boolean special) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : store.find("follows", f -> str(f, mine ? "from" : "to").equals(userId))) {
            if (special && !(f.has("special") && f.get("special").getAsBoolean())) continue;
            list.add(friend(str(f, mine ? "to" : "from"), mine ? str(f, "remark") : ""));
        }
        return list;
    }

    private void verify(String userId, String quester, int agree) {
        JsonObject request = store.first("new_friends", n -> str(n, "user_id").equals(userId) && str(n, "quester").equals(quester));
        if (request == null) throw new StubServer.Refusal(404, "好友申请不存在");
        if (agree != 1 && agree != 2) throw new StubServer.Refusal(400, "agree 只能是 1 或 2");
        request.addProperty("agree", agree);
        if (agree == 1 && store.first("follows", f -> str(f, "from").equals(userId) && str(f, "to").equals(quester)) == null) {
            JsonObject f = new JsonObject();
            f.addProperty("from", userId);
            f.addProperty("to", quester);
            store.add("follows", f);
        }
    }

    private JsonObject favorite(String userId, String platform, String goodId) {
        return store.first("favorites", f -> str(f, "user_id").equals(userId) && str(f, "source_platform").equals(platform)
                && str(f, "source_good_id").equals(goodId));
    }

    private JsonObject plan(String id) {
        JsonObject plan = store.first("member_plans", p -> str(p, "member_plan_id").equals(id));
        if (plan == null) throw new StubServer.Refusal(404, "会员套餐不存在");
        return plan;
    }
}
