/*
 * Test stand-in for the app's servers (not app code): what the stand-in remembers for its lifetime,
 * so that what one request stores the next one returns: accounts (device accounts of the v3 API,
 * union-id accounts of the content.example API), the chosen book per user, purchases (unpaid unless
 * a test calls markPaid), and records of any kind (scores, test results, progress) for the areas'
 * routes. All methods are thread-safe.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class State {

    /** One user. userId is the number both APIs use ("userid" in v3 JsonData, "user_id" / remark on content.example). */
    public static final class Account {
        public final String userId;
        public volatile String deviceId;
        public volatile String unionId;
        public volatile String nickname;
        public volatile String avatar;

        Account(String userId) {
            this.userId = userId;
            this.nickname = "用户" + userId;
            this.avatar = "http://images.example/upload/avatar/u" + userId + ".png";
        }
    }

    /** An ad: image file name, link, type (100-199 are home ads), status (0 = shown). */
    public static final class Ad {
        public final String image;
        public final String link;
        public final int type;
        public final int status;

        public Ad(String image, String link, int type, int status) {
            this.image = image;
            this.link = link;
            this.type = type;
            this.status = status;
        }

        /** The v3 image URL (has a query: the app appends "&filename=" + image). */
        public String imageUrl() {
            return "http://images.example/upload/ad/img?adtype=" + type;
        }
    }

    private final Map<String, Account> byId = new LinkedHashMap<>();
    private final Map<String, Account> byDevice = new HashMap<>();
    private final Map<String, Account> byUnion = new HashMap<>();
    private final Map<String, String> chosenBook = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Map<String, Object> records = new HashMap<>();
    private int nextId = 1001;

    /** App version the server offers (the app is 300007) and the update offer read by version/appinfo/userlogin2. */
    public volatile int latestVersion = 300007;
    /** 0 no update, 1 optional, 2 forced (BookState.updateLevel). */
    public volatile int updateLevel = 0;
    public volatile String updateText = "";
    public volatile String apkName = "xlbxxyydc.apk";
    /** The app config text of content.example /api/app (shown before the "@"). */
    public volatile String appNotice = "新学期课本已上线@1";
    public final List<Ad> ads = Collections.synchronizedList(new ArrayList<>(List.of(
            new Ad("ad1.png", "http://content.example/ad1.html", 101, 0),
            new Ad("ad2.png", "http://content.example/ad2.html", 102, 0))));

    /** Offers an update: the server's version code, level (1 optional, 2 forced), its text and the apk file name. */
    public void setUpdate(int versionCode, int level, String text, String apk) {
        latestVersion = versionCode;
        updateLevel = level;
        updateText = text;
        apkName = apk;
    }

    /** Where the offered apk is downloaded from. */
    public String apkUrl(String name) {
        return "http://files.example/upload/apk/" + name;
    }

    private Account create() {
        String id;
        do {
            id = String.valueOf(nextId++);
        } while (id.contains("4002")); // the app's kuy_user_register treats a reply holding "4002" as failure
        Account a = new Account(id);
        byId.put(id, a);
        return a;
    }

    /** The device account of a v3 device id, created on first use. */
    public synchronized Account deviceAccount(String deviceId) {
        Account a = byDevice.get(deviceId);
        if (a == null) {
            a = create();
            a.deviceId = deviceId;
            byDevice.put(deviceId, a);
        }
        return a;
    }

    /** The account of a union id, or null. */
    public synchronized Account unionAccount(String unionId) {
        return unionId == null ? null : byUnion.get(unionId);
    }

    /** The account of that union id, created if new; a null union id makes a new account with a fresh one. */
    public synchronized Account registerUnion(String unionId) {
        Account a = unionAccount(unionId);
        if (a == null) {
            a = create();
            a.unionId = unionId != null ? unionId : "union" + a.userId;
            byUnion.put(a.unionId, a);
        }
        return a;
    }

    /** Forgets a union id (a deleted content.example account): it no longer finds its account. */
    public synchronized void forgetUnion(String unionId) {
        byUnion.remove(unionId);
    }

    /** Links a device account to the WeChat user of a union id (that user's purchase on the device). Only tests call this. */
    public synchronized void linkWeChat(String userId, String unionId) {
        byId.get(userId).unionId = unionId;
    }

    public synchronized Account account(String userId) {
        return byId.get(userId);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(byId.values());
    }

    public synchronized void chooseBook(String userId, String bookId) {
        chosenBook.put(userId, bookId);
    }

    /** The user's chosen book id, or null. */
    public synchronized String chosenBook(String userId) {
        return chosenBook.get(userId);
    }

    /** Marks a purchase. Only tests call this, and book_active for a code a test stored: no route marks a book paid by itself. */
    public synchronized void markPaid(String userId, String bookId) {
        paid.add(userId + "|" + bookId);
    }

    public void markPaid(int userId, int bookId) {
        markPaid(String.valueOf(userId), String.valueOf(bookId));
    }

    public synchronized boolean isPaid(String userId, String bookId) {
        return paid.contains(userId + "|" + bookId);
    }

    /** The book ids this user has paid for. */
    public synchronized List<String> paidBooks(String userId) {
        List<String> out = new ArrayList<>();
        for (String p : paid) {
            if (p.startsWith(userId + "|")) {
                out.add(p.substring(userId.length() + 1));
            }
        }
        Collections.sort(out);
        return out;
    }

    /** Record key from parts, e.g. key(userId, unitId, wordId). */
    public static String key(Object... parts) {
        StringBuilder b = new StringBuilder();
        for (Object p : parts) {
            if (b.length() > 0) {
                b.append('|');
            }
            b.append(p);
        }
        return b.toString();
    }

    /** Stores a record of a kind ("score", "progress", ...) under a key; returns the previous value. */
    public synchronized Object put(String kind, String key, Object value) {
        return records.put(kind + "#" + key, value);
    }

    public synchronized Object get(String kind, String key) {
        return records.get(kind + "#" + key);
    }

    /** Appends to the list of a kind ("testResult", ...) under a key. */
    @SuppressWarnings("unchecked")
    public synchronized void append(String kind, String key, Object value) {
        ((List<Object>) records.computeIfAbsent(kind + "#" + key, k -> new ArrayList<>())).add(value);
    }

    /** A copy of the list of a kind under a key (empty if none). */
    @SuppressWarnings("unchecked")
    public synchronized List<Object> list(String kind, String key) {
        Object v = records.get(kind + "#" + key);
        return v instanceof List ? new ArrayList<>((List<Object>) v) : new ArrayList<>();
    }

    /** The keys stored under a kind. */
    public synchronized List<String> keys(String kind) {
        List<String> out = new ArrayList<>();
        for (String k : records.keySet()) {
            if (k.startsWith(kind + "#")) {
                out.add(k.substring(kind.length() + 1));
            }
        }
        Collections.sort(out);
        return out;
    }
}
