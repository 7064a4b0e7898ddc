/*
 * Test stand-in for the app's servers (not app code): the word endpoints (UnitActivity, WordListActivity,
 * the word pager's pages) on both back ends. The units are SharedContentRoutes' (two per book, ids
 * bookId+"01"/"02"); each has three words of a small word set; media are placeholders.
 *
 * v3 rows (DATA of the envelope), in the column order the app's parsers read:
 *  bookdata/wordunit2 (130)  per unit [order, unitId, name, image, altImage, learned, total, 0,0,0,0,0,
 *                            imageFile, imageSourceUrl]        (learned = words of the unit the user has a score for)
 *  bookdata/wordstudied (150) [learned]                        for {unitid}
 *  bookdata/wordlist3 (131)  per word 44 columns (see wordRow), column 42 the exercise rows
 *                            [order, type 1-6, "", value, description, urls, hint, label, sourceUrl, extra, video];
 *                            with exercise>0 a word gets at most "count" of the types listed in "type"
 *  Transform/word_task (132) stores examplescore (listen stars), readscore, writescore (spell level)
 * content.example /index.php/api/<name>:
 *  simple_units  SharedContentRoutes' unit list, with totalCount = the unit's words and learnedCount = those
 *                the user has a score for
 *  words {user_id, book_id, unit_id} -> with book_id the book's data book id (what the word grid's units
 *                carry, Catalogue) the unit's words (ProfileRecord field names, with their exercises);
 *                with the book id (the key-sentence screens' second unit list) SharedContentRoutes' key
 *                sentences of the unit; "[]" for an unknown unit
 *  user_completed_task {user_id, book_id, unit_id, word_id, task1|task2|task3} stores listen/read/spell
 * Scoring (Ufiles/audioscore, stt) is SharedContentRoutes'. Scores are kept per user and word in State
 * (kind "wordScore": int[] {listen, read, spell}); what one request stores, the word lists and learned
 * counts return.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WordRoutes implements RouteSet {

    /** word, phonetic, meaning, example sentence, its translation, forms. */
    static final String[][] WORDS = {
            {"apple", "[ˈæpl]", "n. 苹果", "I like apples.", "我喜欢苹果。", "复数 apples"},
            {"cat", "[kæt]", "n. 猫", "The cat is black.", "这只猫是黑色的。", "复数 cats"},
            {"ice cream", "[aɪs kriːm]", "n. 冰淇淋", "I want an ice cream.", "我想要一个冰淇淋。", ""},
            {"dog", "[dɒɡ]", "n. 狗", "This is my dog.", "这是我的狗。", "复数 dogs"},
            {"red", "[red]", "adj. 红色的", "The apple is red.", "这个苹果是红色的。", ""},
            {"book", "[bʊk]", "n. 书", "Open your book.", "打开你的书。", "复数 books"}};

    /** The content API's video for a word (only "cat" has one); the v3 rows carry none. */
    static String video(String word) {
        return word.equals("cat") ? "cat.mp4" : "";
    }

    /** One unit of a book (SharedContentRoutes.units), with its three words. */
    public static final class Unit {
        final String bookId;
        final int order;
        final String id;
        final String name;
        final String image;

        Unit(String bookId, int order, String[] shared) {
            this.bookId = bookId;
            this.order = order;
            this.id = shared[0];
            this.name = shared[1];
            this.image = shared[2];
        }

        String[] word(int j) {
            return WORDS[((order - 1) * 3 + j) % WORDS.length];
        }

        String wordId(int j) {
            return id + (j + 1);
        }
    }

    static List<Unit> units(String bookId) {
        List<Unit> out = new ArrayList<>();
        for (String[] u : SharedContentRoutes.units(bookId)) {
            out.add(new Unit(bookId, out.size() + 1, u));
        }
        return out;
    }

    public static Unit unit(String unitId) {
        for (Catalogue.Book b : Catalogue.BOOKS) {
            for (Unit u : units(b.id)) {
                if (u.id.equals(unitId)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** A media source URL of the v3 data (has a query: the app appends "&filename="). */
    static String source(Unit u, String kind) {
        return "http://media.example/upload/word/" + kind + "?unitid=" + u.id;
    }

    /** The user's stored {listen, read, spell} for a word (zeros if none). */
    static int[] scores(State st, String userId, String wordId) {
        Object v = st.get("wordScore", State.key(userId, wordId));
        return v == null ? new int[3] : ((int[]) v).clone();
    }

    static synchronized void store(State st, String userId, String wordId, int kind, String value) {
        int[] s = scores(st, userId, wordId);
        s[kind] = Call.toInt(value, s[kind]);
        st.put("wordScore", State.key(userId, wordId), s);
    }

    /** Words of the unit for which the user has any score. */
    static int learned(State st, String userId, Unit u) {
        int n = 0;
        for (int j = 0; j < 3; j++) {
            for (int s : scores(st, userId, u.wordId(j))) {
                if (s > 0) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** The exercise types of word j of a unit: 1 and 2, 3 and 4, 5 and 6. */
    static int[] types(int j) {
        return new int[] {2 * j + 1, 2 * j + 2};
    }

    /**
     * An exercise of a type for a word: {value, description, urls, hint, label, extra}. nl is the
     * line break of the back end ("\r\n" v3, "\n" content API); type 6 lists images with "\r\n" on both.
     */
    static String[] exercise(Unit u, int j, int type, String nl, boolean v3) {
        String w = u.word(j)[0];
        String other = u.word((j + 1) % 3)[0];
        String third = u.word((j + 2) % 3)[0];
        String img = "http://media.example/upload/exercise/img?unitid=" + u.id;
        switch (type) {
            case 1: // choose the word of the picture; hint = index of the right option
                return new String[] {"What is it?^" + w, other + nl + w + nl + third, "", "1", file(w) + "_q.png",
                        img, ""};
            case 2: // pick the picture for the blank; hint = "index^word"
                return new String[] {"This is ___.^" + u.word(j)[2], file(w) + ".png" + nl + file(other) + ".png",
                        img + "\r\n" + img, "0^" + w, file(w) + "_q.mp3", source(u, "mp3"), ""};
            case 3: // put the pieces in order
                String pieces = w.contains(" ") ? w.replace(" ", "^") : w.substring(0, w.length() / 2) + "^" + w.substring(w.length() / 2);
                return new String[] {u.word(j)[2], "", "", pieces, "", "", ""};
            case 4: // listen and choose; the v3 row gives the key in column 9
                return new String[] {v3 ? "Listen and choose." : "Listen and choose.^" + w, w + nl + other, "", "0",
                        file(w) + ".mp3", source(u, "mp3"), v3 ? w : ""};
            case 5: // drag the words into the sentences ("##" is the v3 row's line break)
                String sep = v3 ? "##" : nl;
                return new String[] {"", "I see ___." + sep + "Look at ___.", "", w + "^" + other, "", "", ""};
            default: // 6: drag the words onto the pictures
                return new String[] {"", file(w) + ".png\r\n" + file(other) + ".png", img + "\r\n" + img, w + "^" + other,
                        "", "", ""};
        }
    }

    static String file(String word) {
        return word.replace(" ", "_");
    }

    /** Types 1-6 allowed by a wordlist3 "type" field such as "(1,2,3,4,5,6)". */
    static boolean allowed(String typeList, int type) {
        return typeList == null || typeList.replaceAll("[()\\s]", "").matches("(.*,)?" + type + "(,.*)?");
    }

    public static List<Object> wordRow(State st, String userId, Unit u, int j, int exercise, String typeList, int count) {
        String[] w = u.word(j);
        int[] s = scores(st, userId, u.wordId(j));
        List<Object> entries = new ArrayList<>();
        if (exercise > 0) {
            for (int t : types(j)) {
                if (allowed(typeList, t) && entries.size() < count) {
                    String[] e = exercise(u, j, t, "\r\n", true);
                    entries.add(Json.arr(entries.size() + 1, t, "", e[0], e[1], e[2], e[3], e[4], e[5], e[6], ""));
                }
            }
        }
        Object[] row = new Object[44];
        row[0] = Integer.valueOf(u.wordId(j));
        row[1] = file(w[0]) + "_2.mp3";                  // second voice
        row[2] = w[2];                                    // meaning
        row[3] = w[0];                                    // word
        row[4] = w[1];                                    // phonetic
        row[5] = "<b>" + w[0].charAt(0) + "</b>" + w[0].substring(1); // mnemonic
        row[6] = source(u, "mp3");                        // first voice source
        row[7] = source(u, "mp3");                        // second voice source
        row[8] = "";
        row[9] = "";
        row[10] = "";
        row[11] = "";
        row[12] = w[5];                                   // forms
        row[13] = "";
        row[14] = source(u, "img");                       // image source
        row[15] = file(w[0]) + ".mp3";                    // first voice
        row[16] = "";
        row[17] = "";
        row[18] = w[3] + "##" + w[4];                     // example sentence
        row[19] = file(w[0]) + "_s1.mp3";                 // its audio
        row[20] = source(u, "example");                   // its source
        row[21] = "";
        row[22] = "";
        row[23] = "";
        row[24] = "";
        row[25] = file(w[0]) + ".png";                    // image
        for (int k = 26; k <= 28; k++) {
            row[k] = "";
        }
        for (int k = 29; k <= 41; k++) {
            row[k] = 0;
        }
        row[33] = s[1];                                   // read stars
        row[35] = s[2];                                   // spell level
        row[41] = s[0];                                   // listen stars
        row[42] = entries;
        row[43] = "";
        return Json.arr(row);
    }

    static Map<String, Object> wordObject(State st, String userId, String bookId, Unit u, int j) {
        String[] w = u.word(j);
        int[] s = scores(st, userId, u.wordId(j));
        List<Object> entries = new ArrayList<>();
        for (int t : types(j)) {
            String[] e = exercise(u, j, t, "\n", false);
            entries.add(Json.obj("detail", String.valueOf(t), "value", e[0], "description", e[1], "type", e[2],
                    "hint", e[3], "label", e[4], "sortOrder", e[5]));
        }
        return Json.obj(
                "title", u.wordId(j), "label", bookId, "owner", u.id,
                "state", w[0], "email", w[1], "district", w[2],
                "nickname", file(w[0]) + ".mp3", "category", file(w[0]) + "_2.mp3", "headline", file(w[0]) + ".png",
                "birthplace", video(w[0]), "zipCode", "",
                "notes", "<b>" + w[0].charAt(0) + "</b>" + w[0].substring(1), "addressLine", w[5],
                "url", w[3] + "##" + w[4], "firstName", file(w[0]) + "_s1.mp3",
                "mobile", String.valueOf(s[0]), "content", String.valueOf(s[1]), "description", String.valueOf(s[2]),
                "version", 3, "entries", entries);
    }

    @Override
    public void register(Routes r) {
        // ---- v3 ----
        r.v3("bookdata/wordunit2", c -> {
            List<Object> rows = new ArrayList<>();
            for (Unit u : units(c.param("bookid", ""))) {
                rows.add(Json.arr(u.order, Integer.valueOf(u.id), u.name, u.image, "", learned(c.state, c.userId(), u),
                        3, 0, 0, 0, 0, 0, u.image, "http://media.example/upload/unit/img?unitid=" + u.id));
            }
            return rows;
        });
        r.v3("bookdata/wordstudied", c -> {
            Unit u = unit(c.param("unitid", ""));
            return Json.arr(u == null ? 0 : learned(c.state, c.userId(), u));
        });
        r.v3("bookdata/wordlist3", c -> {
            Unit u = unit(c.param("unitid", ""));
            List<Object> rows = new ArrayList<>();
            if (u != null) {
                for (int j = 0; j < 3; j++) {
                    rows.add(wordRow(c.state, c.userId(), u, j, c.intParam("exercise", 0), c.param("type"),
                            c.intParam("count", 6)));
                }
            }
            return rows;
        });
        r.v3("Transform/word_task", c -> {
            String word = c.param("wordid", "");
            String[] keys = {"examplescore", "readscore", "writescore"};
            for (int k = 0; k < 3; k++) {
                if (c.param(keys[k]) != null) {
                    store(c.state, c.userId(), word, k, c.param(keys[k]));
                }
            }
            return Json.arr(word);
        });

        // ---- content.example ----
        // the word screens' counts and words replace SharedContentRoutes' plain unit list and sentences-only words
        r.replaceContent("simple_units", c -> {
            Object shared = SharedContentRoutes.simpleUnits(c.param("book_id", ""));
            if (shared instanceof List) {
                for (Object o : (List<?>) shared) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> m = (Map<String, Object>) o;
                    m.put("totalCount", "3");
                    m.put("learnedCount", String.valueOf(learned(c.state, c.userId(), unit(String.valueOf(m.get("id"))))));
                }
            }
            return shared;
        });
        r.replaceContent("words", c -> {
            Unit u = unit(c.param("unit_id", ""));
            if (u == null) {
                return Replies.EMPTY_LIST;
            }
            String bookId = c.param("book_id", u.bookId);
            List<Object> out = new ArrayList<>();
            if (bookId.equals(Catalogue.book(u.bookId).dataId)) {
                for (int j = 0; j < 3; j++) {
                    out.add(wordObject(c.state, c.userId(), bookId, u, j));
                }
                return out;
            }
            for (SharedContentRoutes.Sentence sentence : SharedContentRoutes.sentences(u.id)) {
                out.add(SharedContentRoutes.record(bookId, u.id, sentence));
            }
            return out;
        });
        r.content("user_completed_task", c -> {
            String word = c.param("word_id", "");
            for (int k = 0; k < 3; k++) {
                if (c.param("task" + (k + 1)) != null) {
                    store(c.state, c.userId(), word, k, c.param("task" + (k + 1)));
                }
            }
            return Json.obj("result", "ok", "word_id", word);
        });
    }
}
