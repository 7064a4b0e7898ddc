/*
 * Test stand-in for the app's servers (not app code): the start-up, book choice and home endpoints
 * (LoginActivity, BookDetailActivity, MainActivity) on both back ends.
 *
 * v3 rows (DATA of the envelope), in the column order the app's parsers read:
 *  Serve/userlogin2 (97)     [userId, updateLevel, updateText, apkName, ads]   (one account per deviceid)
 *  Serve/appinfo (121)       [latestVersion, updateLevel, updateText, apkName, ads]
 *     ads = rows [imageName, link, type (100-199 home ads), status (0 shown), imageUrl]
 *  Serve/userlogin2 is what LoginActivity calls on a fresh install (it keeps the user id as pref UserID), appinfo on
 *  later starts; both set the update offer (BookState updateLevel, updateText, apkName) and pref app_ads.
 *  bookdata/bookinfo2 (102)  34 columns: 0 paid, 1 shelf, 2 recommend, 3 free (1 when the book is free or this user
 *                            paid for it: the app's licence flag), 4 testCount, 5 new, 6 limit,
 *                            7 teacher, 8 hide, 9 rank, 10 push, 11 hot, 12 textCount, 13 typeFlag,
 *                            14 lessonCount, 15 kewenCount, 16 wordCount, 17 dialogCount, 18 sentenceCount,
 *                            19 songCount, 20 bookId, 21 cover file name, 22 name, 23 author, 24 subtitle,
 *                            25 cover URL (has a query; the app appends "&filename="), 26 price (cents),
 *                            27 original price, 28 intro, 29 publisher, 30 year, 31 edition, 32 features, 33 vip
 *  Transform/getbooktype (104) rows [typeId, typeName]
 *  Transform/getbooklist (105) rows [id, status, code, title, fileName, coverUrl, publisher, price, year, typeName]
 *  Transform/book_status (103) [bookId, userId, "1" paid / "0" unpaid]   (also records the chosen book)
 *  Ufiles/getdownloadurl (166) [apkUrl]
 * content.example /index.php/api/<name>: see Replies for the object shapes.
 *  kuy_user, kuy_user_register -> user; classroom_books -> [book...] or "[]"; book_status -> {"confirmed":true}
 *  when paid, else {"confirmed":false,"error":"unpaid"} (the app's -14 path); user_set_book; version
 *  -> {"userId": versionCode, "nickname": text, "avatar": apkUrl}; app -> {"deviceName": "text@..."}; ads.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StartRoutes implements RouteSet {

    static List<Object> adRows(State st) {
        List<Object> rows = new ArrayList<>();
        synchronized (st.ads) {
            for (State.Ad ad : st.ads) {
                rows.add(Json.arr(ad.image, ad.link, ad.type, ad.status, ad.imageUrl()));
            }
        }
        return rows;
    }

    static List<Object> bookInfo(Catalogue.Book b, boolean paid) {
        Object[] row = new Object[34];
        int k = 0;
        row[k++] = paid ? 1 : 0;                          // 0 paid
        row[k++] = 1;                                     // 1 shelf
        row[k++] = 0;                                     // 2 recommend
        row[k++] = b.free == 1 || paid ? 1 : 0;           // 3 free for this user (the app's licence flag)
        row[k++] = b.testCount();                         // 4
        row[k++] = 0;                                     // 5 new
        row[k++] = 0;                                     // 6 limit
        row[k++] = 0;                                     // 7 teacher
        row[k++] = 0;                                     // 8 hide
        row[k++] = 0;                                     // 9 rank
        row[k++] = 0;                                     // 10 push
        row[k++] = 0;                                     // 11 hot
        row[k++] = b.textCount();                         // 12
        row[k++] = b.typeFlag;                            // 13
        row[k++] = b.lessonCount();                       // 14
        row[k++] = b.kewenCount();                        // 15
        row[k++] = b.wordCount();                         // 16
        row[k++] = b.dialogCount();                       // 17
        row[k++] = b.sentenceCount();                     // 18
        row[k++] = b.songCount();                         // 19
        row[k++] = Integer.valueOf(b.id);                 // 20
        row[k++] = b.fileName;                            // 21
        row[k++] = b.title + " " + b.subtitle;            // 22 name
        row[k++] = b.author;                              // 23
        row[k++] = b.subtitle;                            // 24
        row[k++] = b.coverUrl();                          // 25
        row[k++] = b.price;                               // 26
        row[k++] = b.originalPrice;                       // 27
        row[k++] = b.intro;                               // 28
        row[k++] = b.publisher;                           // 29
        row[k++] = b.year;                                // 30
        row[k++] = b.edition;                             // 31
        row[k++] = b.features;                            // 32
        row[k] = b.vip;                                   // 33
        return Json.arr(row);
    }

    @Override
    public void register(Routes r) {
        // ---- v3 (https://app.server.example/v3/...) ----
        r.v3("Serve/userlogin2", c -> {
            State st = c.state;
            State.Account a = st.deviceAccount(c.param("deviceid", ""));
            return Json.arr(Integer.valueOf(a.userId), st.updateLevel, st.updateText, st.apkName, adRows(st));
        });
        r.v3("Serve/appinfo", c -> {
            State st = c.state;
            return Json.arr(st.latestVersion, st.updateLevel, st.updateText, st.apkName, adRows(st));
        });
        r.v3("bookdata/bookinfo2", c -> {
            Catalogue.Book b = Catalogue.book(c.param("bookid", ""));
            if (b == null) {
                return null; // empty body: the app gets -102
            }
            return bookInfo(b, c.state.isPaid(c.userId(), b.id));
        });
        r.v3("Transform/getbooktype", c -> {
            List<Object> rows = new ArrayList<>();
            for (String[] t : Catalogue.TYPES) {
                rows.add(Json.arr(Integer.valueOf(t[0]), t[1]));
            }
            return rows;
        });
        r.v3("Transform/getbooklist", c -> {
            List<Object> rows = new ArrayList<>();
            for (Catalogue.Book b : Catalogue.BOOKS) {
                rows.add(Json.arr(Integer.valueOf(b.id), 1, b.code, b.title, b.fileName, b.coverUrl(),
                        b.publisher, b.price, b.year, b.typeName()));
            }
            return rows;
        });
        r.v3("Transform/book_status", c -> {
            String bookId = c.param("bookid", "");
            String user = c.userId();
            if (Catalogue.book(bookId) != null) {
                c.state.chooseBook(user, bookId);
            }
            return Json.arr(bookId, user, c.state.isPaid(user, bookId) ? "1" : "0");
        });
        r.v3("Ufiles/getdownloadurl", c -> {
            String name = c.param("filename", "");
            return Json.arr(name.isEmpty() ? "" : c.state.apkUrl(name));
        });

        // ---- content.example /index.php/api/<name> ----
        r.content("kuy_user", c -> {
            State.Account a = c.state.unionAccount(c.param("unionid"));
            if (a == null) {
                return Replies.error("no such user");
            }
            return Replies.contentUser(a, c.state.chosenBook(a.userId));
        });
        r.content("kuy_user_register", c -> {
            State.Account a = c.state.registerUnion(c.param("unionid"));
            return Replies.contentUser(a, c.state.chosenBook(a.userId));
        });
        r.content("classroom_books", c -> {
            String bookId = c.param("book_id", "");
            String grade = c.param("grade", "");
            String semester = c.param("semester", "");
            List<Object> out = new ArrayList<>();
            for (Catalogue.Book b : Catalogue.BOOKS) {
                if ((bookId.isEmpty() || bookId.equals(b.id)) && (grade.isEmpty() || grade.equals(b.grade))
                        && (semester.isEmpty() || semester.equals(b.semester))) {
                    out.add(Replies.contentBook(b));
                }
            }
            return out.isEmpty() ? Replies.EMPTY_LIST : out;
        });
        r.content("book_status", c -> {
            String user = c.param("user_id", "");
            String bookId = c.param("book_id", "");
            if (c.state.isPaid(user, bookId)) {
                return Json.obj("confirmed", true, "user_id", user, "book_id", bookId);
            }
            Map<String, Object> unpaid = Json.obj("confirmed", false, "user_id", user, "book_id", bookId);
            unpaid.putAll(Replies.error("unpaid"));
            return unpaid;
        });
        r.content("user_set_book", c -> {
            String user = c.param("user_id", "");
            String bookId = c.param("book_id", "");
            c.state.chooseBook(user, bookId);
            return Json.obj("result", "ok", "user_id", user, "book_id", bookId);
        });
        r.content("version", c -> {
            State st = c.state;
            return Json.obj("userId", st.latestVersion, "nickname", st.updateText, "avatar", st.apkUrl(st.apkName));
        });
        r.content("app", c -> Json.obj("deviceName", c.state.appNotice));
        r.content("ads", c -> {
            List<Object> out = new ArrayList<>();
            synchronized (c.state.ads) {
                for (State.Ad ad : c.state.ads) {
                    out.add(Json.obj("shareUrl", ad.status == 0 ? "b" : "a", "shareText", ad.image, "desc", ad.link,
                            "note", ad.image, "type", ad.type, "imageUrl", ad.imageUrl()));
                }
            }
            return out.isEmpty() ? Replies.EMPTY_LIST : out;
        });
    }
}
