/*
 * Stand-in for the app's server, which can't be had here: the real one signs users in with Instagram and likes
 * photos on Instagram for them. This one answers every endpoint the app calls from its own state in memory and the
 * accounts in accounts.json: signing in takes the username as it is, and liking a photo records it. Pictures and
 * photos are served by this server as one plain placeholder image. Run it alone with main(port); tests start it
 * in-process on a free port with start(0).
 */
package com.ixvevio.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Routes each request through handle: /media/ paths and the fixed PAGES pages are answered at
 * once, and the rest go to answer. answer reads the params, lets /instagram/login2 pass without a
 * token and looks up every other call's Bearer token in tokens. Members are keyed by username and
 * tokens point at them. Tokens are never removed, so each sign-in adds one and older ones keep
 * working. Answers are maps from ok or refused, in Turkish when the lang header is tr, and an
 * unknown path gets a 404 with no body.
 */
public class CoverMeServer {

    /** Settings of the stand-in. */
    public int minFavourites = 3;
    public int maxFavourites = 10;
    public int coverIntervalSeconds = 60;
    public int freeCovers = 3;
    /** Checking a purchase is the billing service's work: purchases are refused unless a test lets them through. */
    public boolean acceptPurchases = false;

    static class Account {
        String insta_user_id, username, full_name, bio, website;
        boolean is_private;
        int photos;
    }

    static class Member {
        int id;
        Account account;
        boolean premium;
        int covers;
        long lastCover;
        String firebaseToken;
        List<String> issues = new ArrayList<>();
        List<String> likedPhotos = new ArrayList<>();
        Map<Account, Integer> favourites = new LinkedHashMap<>();
    }

    private static final Map<String, String[]> PAGES = new HashMap<>();

    static {
        PAGES.put("/terms-of-use", new String[]{"Terms of use", "Use the app for your own account only."});
        PAGES.put("/privacy-policy", new String[]{"Privacy policy", "We keep your username and favourites only."});
        PAGES.put("/about", new String[]{"About", "Likes for your photos from the accounts you pick."});
        PAGES.put("/kullanim-kosullari", new String[]{"Kullanım koşulları", "Uygulamayı yalnızca kendi hesabınız için kullanın."});
        PAGES.put("/gizlilik-sozlesmesi", new String[]{"Gizlilik sözleşmesi", "Yalnızca kullanıcı adınızı ve favorilerinizi saklarız."});
        PAGES.put("/hakkinda", new String[]{"Hakkında", "Seçtiğiniz hesaplardan fotoğraflarınıza beğeni."});
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final byte[] placeholder;
    private final List<Account> accounts;
    private final Map<String, Member> members = new HashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private int nextId = 1;

    private CoverMeServer(int port) throws IOException {
        accounts = gson.fromJson(new InputStreamReader(CoverMeServer.class.getResourceAsStream("accounts.json"),
                StandardCharsets.UTF_8), new TypeToken<List<Account>>() { }.getType());
        placeholder = readAll(CoverMeServer.class.getResourceAsStream("placeholder.png"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // No executor: one thread answers the requests in turn, so the state needs no locks.
        http.createContext("/", this::handle);
        http.start();
    }

    public static CoverMeServer start(int port) throws IOException {
        return new CoverMeServer(port);
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    /** The push token that the user's app last sent, or null. */
    public String pushToken(String username) {
        Member member = members.get(username);
        return member == null ? null : member.firebaseToken;
    }

    public static void main(String[] args) throws IOException {
        CoverMeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] page = PAGES.get(path);
            if (path.startsWith("/media/")) {
                send(exchange, "image/png", placeholder);
            } else if (page != null) {
                send(exchange, "text/html; charset=utf-8", ("<html><body><h1>" + page[0] + "</h1><p>" + page[1]
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, Object> answer = answer(exchange, path);
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    send(exchange, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> answer(HttpExchange exchange, String path) throws IOException {
        boolean tr = "tr".equals(exchange.getRequestHeaders().getFirst("lang"));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Map<String, Object> body = readParams(exchange);

        if (path.equals("/instagram/login2")) {
            return login(text(body, "username"), base, tr);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String accessToken = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        Member member = tokens.get(accessToken);
        if (member == null) {
            return refused(t(tr, "Your session has ended. Please sign in again.", "Oturumunuz sona erdi. Lütfen yeniden giriş yapın."));
        }
        switch (path) {
            case "/refreshUser": return refreshUser(member, accessToken, base, tr);
            case "/searchUser": return searchUser(member, text(body, "q"), base);
            case "/selectFavouriteAccount": return selectFavourite(member, text(body, "id"), tr);
            case "/deselectFavouriteAccount": return deselectFavourite(member, text(body, "id"), tr);
            case "/getSelectedAccounts": return withList(ok(""), "selected_accounts", selectedAccounts(member, base));
            case "/CoverMe": return coverMe(member, base, tr);
            case "/checkCoverMeAvailable": return checkCoverMeAvailable(member, tr);
            case "/savePushData":
                // Kept as sent and only read back by pushToken; nothing here sends a push.
                member.firebaseToken = text(body, "firebase_token");
                return ok("");
            case "/reportIssue": return reportIssue(member, text(body, "issue"), tr);
            case "/cancelPremium":
                member.premium = false;
                return ok(t(tr, "Your premium subscription has ended.", "Premium aboneliğiniz sona erdi."));
            case "/makePurchase": return makePurchase(member, tr);
            default: return null;
        }
    }

    private Map<String, Object> login(String username, String base, boolean tr) {
        // Only an empty username is refused; nothing is checked with Instagram, and signing in
        // again returns the same member with a new token.
        if (username.isEmpty()) {
            return refused(t(tr, "Please enter your Instagram username.", "Lütfen Instagram kullanıcı adınızı girin."));
        }
        Member member = members.get(username);
        if (member == null) {
            member = new Member();
            member.id = nextId++;
            member.account = findByUsername(username);
            members.put(username, member);
        }
        String accessToken = UUID.randomUUID().toString();
        tokens.put(accessToken, member);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", member.account.username);
        user.put("full_name", member.account.full_name);
        user.put("profile_picture", picture(base, member.account));
        user.put("insta_user_id", member.account.insta_user_id);
        user.put("access_token", accessToken);
        Map<String, Object> answer = ok("");
        answer.put("user", user);
        // A fresh random value that is not stored, so no request is checked against it; only
        // access_token opens the other calls.
        answer.put("auth_token", UUID.randomUUID().toString());
        return answer;
    }

    private Map<String, Object> refreshUser(Member member, String accessToken, String base, boolean tr) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", member.id);
        user.put("username", member.account.username);
        user.put("access_token", accessToken);
        user.put("insta_user_id", member.account.insta_user_id);
        user.put("profile_picture", picture(base, member.account));
        user.put("full_name", member.account.full_name);
        user.put("bio", member.account.bio);
        user.put("website", member.account.website);
        user.put("is_premium_user", member.premium ? 1 : 0);
        Map<String, Object> texts = new LinkedHashMap<>();
        texts.put("cancel", t(tr, "Cancel", "Vazgeç"));
        texts.put("yes", t(tr, "Yes", "Evet"));
        texts.put("no", t(tr, "No", "Hayır"));
        texts.put("ask_deselect_favourite_account", t(tr, "Remove this account from your favourites?",
                "Bu hesap favorilerinizden çıkarılsın mı?"));
        Map<String, Object> answer = ok("");
        answer.put("user", user);
        answer.put("min_favourite_account_count", minFavourites);
        answer.put("max_favourite_account_count", maxFavourites);
        answer.put("language_texts", texts);
        return withList(answer, "selected_accounts", selectedAccounts(member, base));
    }

    private Map<String, Object> searchUser(Member member, String query, String base) {
        String q = query.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Account account : accounts) {
            if (account.username.toLowerCase(Locale.ROOT).contains(q)
                    || account.full_name.toLowerCase(Locale.ROOT).contains(q)) {
                users.add(userModel(account.insta_user_id, account, base, member.favourites.containsKey(account)));
            }
        }
        return withList(ok(""), "users", users);
    }

    private Map<String, Object> selectFavourite(Member member, String instaUserId, boolean tr) {
        Account account = findById(instaUserId);
        if (account == null) {
            return refused(t(tr, "This account could not be found.", "Bu hesap bulunamadı."));
        }
        if (member.favourites.containsKey(account)) {
            return refused(t(tr, "@" + account.username + " is already one of your favourites.",
                    "@" + account.username + " zaten favorilerinizde."));
        }
        if (member.favourites.size() >= maxFavourites) {
            return refused(t(tr, "You can have at most " + maxFavourites + " favourites.",
                    "En fazla " + maxFavourites + " favori hesabınız olabilir."));
        }
        // Favourite ids come from the same nextId counter as member ids; selectedAccounts sends
        // them as each favourite's id, apart from insta_user_id.
        member.favourites.put(account, nextId++);
        return withCount(ok(t(tr, "@" + account.username + " is one of your favourites now.",
                "@" + account.username + " artık favorilerinizde.")), member);
    }

    private Map<String, Object> deselectFavourite(Member member, String instaUserId, boolean tr) {
        Account account = findById(instaUserId);
        if (account == null || member.favourites.remove(account) == null) {
            return refused(t(tr, "This account is not one of your favourites.", "Bu hesap favorilerinizde değil."));
        }
        return withCount(ok(t(tr, "@" + account.username + " is no longer one of your favourites.",
                "@" + account.username + " artık favorilerinizde değil.")), member);
    }

    private Map<String, Object> coverMe(Member member, String base, boolean tr) {
        // Covers are never reset here: with freeCovers 3, the fourth call without premium answers
        // covered false before the interval is even checked.
        if (!member.premium && member.covers >= freeCovers) {
            Map<String, Object> answer = ok("");
            answer.put("covered", false);
            answer.put("trial_finished", true);
            answer.put("trial_finished_text", t(tr, "Your " + freeCovers + " free covers are used up. Get premium to go on.",
                    freeCovers + " ücretsiz hakkınız bitti. Devam etmek için premium olun."));
            return answer;
        }
        int wait = secondsToNextCover(member);
        if (wait > 0) {
            return refused(t(tr, "Your next cover is possible in " + wait + " seconds.",
                    "Bir sonraki hakkınız " + wait + " saniye sonra."));
        }
        int droppedPrivate = 0;
        // Private favourites are dropped from the member's list for good before liking.
        for (Account account : new ArrayList<>(member.favourites.keySet())) {
            if (account.is_private) {
                member.favourites.remove(account);
                droppedPrivate++;
            }
        }
        // The latest photo of each favourite first, then the one before it, until 8 are liked.
        List<String> liked = new ArrayList<>();
        // With favourites of 5, 2 and 1 photos: age 0 takes photo 5, 2 and 1, age 1 takes 4 and 1,
        // and ages 2 to 4 take 3, 2 and 1 of the first, which makes 8. The age cap of 100 ends the
        // loop when the favourites hold fewer than 8 photos in all.
        for (int age = 0; liked.size() < 8 && age < 100; age++) {
            for (Account account : member.favourites.keySet()) {
                if (age < account.photos && liked.size() < 8) {
                    liked.add(base + "/media/" + account.insta_user_id + "_" + (account.photos - age) + ".png");
                }
            }
        }
        member.likedPhotos = liked;
        member.lastCover = System.currentTimeMillis();
        member.covers++;
        Map<String, Object> answer = ok(t(tr, liked.size() + " photos were liked.", liked.size() + " fotoğraf beğenildi."));
        answer.put("covered", true);
        answer.put("trial_finished", false);
        answer.put("liked_count", liked.size());
        answer.put("deteled_private_account_count", droppedPrivate);
        answer.put("covered_time_passed", timePassed(member, tr));
        answer.put("next_valid_call", coverIntervalSeconds);
        return withList(answer, "liked_photos", liked);
    }

    private Map<String, Object> checkCoverMeAvailable(Member member, boolean tr) {
        Map<String, Object> answer = ok("");
        answer.put("next_valid_call", secondsToNextCover(member));
        answer.put("covered_time_passed", member.covers == 0 ? null : timePassed(member, tr));
        return withList(answer, "liked_photos", member.likedPhotos);
    }

    private Map<String, Object> reportIssue(Member member, String issue, boolean tr) {
        if (issue.trim().isEmpty()) {
            return refused(t(tr, "Please describe the issue.", "Lütfen sorunu yazın."));
        }
        member.issues.add(issue);
        return ok(t(tr, "Thank you, we got your report.", "Teşekkürler, bildiriminizi aldık."));
    }

    private Map<String, Object> makePurchase(Member member, boolean tr) {
        // The request body is not looked at, so no receipt or signature is checked; the flag alone
        // decides.
        if (!acceptPurchases) {
            return refused(t(tr, "The purchase could not be verified.", "Satın alma doğrulanamadı."));
        }
        member.premium = true;
        return ok(t(tr, "Thank you, you are premium now.", "Teşekkürler, artık premium üyesiniz."));
    }

    private int secondsToNextCover(Member member) {
        if (member.covers == 0) {
            return 0;
        }
        long left = member.lastCover + coverIntervalSeconds * 1000L - System.currentTimeMillis();
        // Rounds up: 1500 ms left gives 2 seconds.
        return left > 0 ? (int) ((left + 999) / 1000) : 0;
    }

    private String timePassed(Member member, boolean tr) {
        long minutes = (System.currentTimeMillis() - member.lastCover) / 60000;
        if (minutes == 0) {
            return t(tr, "just now", "az önce");
        }
        return t(tr, minutes + " minutes ago", minutes + " dakika önce");
    }

    private List<Map<String, Object>> selectedAccounts(Member member, String base) {
        List<Map<String, Object>> selected = new ArrayList<>();
        for (Map.Entry<Account, Integer> favourite : member.favourites.entrySet()) {
            selected.add(userModel(String.valueOf(favourite.getValue()), favourite.getKey(), base, true));
        }
        return selected;
    }

    private Map<String, Object> userModel(String id, Account account, String base, boolean selected) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("id", id);
        model.put("insta_user_id", account.insta_user_id);
        model.put("username", account.username);
        model.put("full_name", account.full_name);
        model.put("profile_picture", picture(base, account));
        model.put("bio", account.bio);
        model.put("website", account.website);
        model.put("is_selected", selected);
        return model;
    }

    private Account findById(String instaUserId) {
        for (Account account : accounts) {
            if (account.insta_user_id.equals(instaUserId)) {
                return account;
            }
        }
        return null;
    }

    /** A username that is not in accounts.json signs in as a new public account with no photos. */
    private Account findByUsername(String username) {
        for (Account account : accounts) {
            if (account.username.equals(username)) {
                return account;
            }
        }
        Account account = new Account();
        // nextId was already raised for the member's id, so the first new user, member 1, gets
        // 9002.
        account.insta_user_id = String.valueOf(9000 + nextId);
        account.username = username;
        account.full_name = username;
        account.bio = "";
        account.website = "";
        return account;
    }

    private static String picture(String base, Account account) {
        return base + "/media/" + account.insta_user_id + ".png";
    }

    private Map<String, Object> withCount(Map<String, Object> answer, Member member) {
        answer.put("selected_account_count", member.favourites.size());
        return answer;
    }

    private static Map<String, Object> withList(Map<String, Object> answer, String key, List<?> list) {
        answer.put(key, list);
        return answer;
    }

    private static Map<String, Object> ok(String returnText) {
        return status(200, "ok", returnText);
    }

    private static Map<String, Object> refused(String returnText) {
        return status(400, "refused", returnText);
    }

    private static Map<String, Object> status(int status, String message, String returnText) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        answer.put("returnText", returnText);
        return answer;
    }

    private static String t(boolean tr, String english, String turkish) {
        return tr ? turkish : english;
    }

    private static String text(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? "" : value.toString();
    }

    /** searchUser sends its params in the query string; every other call sends a JSON body. */
    private Map<String, Object> readParams(HttpExchange exchange) throws IOException {
        Map<String, Object> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (!body.trim().isEmpty()) {
            Map<String, Object> json = gson.fromJson(body, new TypeToken<Map<String, Object>>() { }.getType());
            params.putAll(json);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
