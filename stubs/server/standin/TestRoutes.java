/*
 * Test stand-in for the app's servers (not app code): the unit-test endpoints (UnitTestActivity,
 * TestMainActivity, TestHistoryActivity) on both back ends. Every unit has the same six questions,
 * one of each type (QUESTIONS); every submitted test is kept (kind "testResult", key user|unit),
 * newest first in every reply, so the history shows it.
 *
 * v3 rows (DATA of the envelope), in the column order the app's parsers read:
 *  exerdata/exerunit (135) {bookid}       [0 n, 1 unitId, 2 title, 3 listen, 4 speak, 5 exercises,
 *                                          6 lock, 7 icon file, 8 icon URL (has a query)]
 *  exerdata/exerlist (136) {unitid, ...}  [0 id, 1 type, 2 stem, 3 options ("\r\n"; type 5 "##"),
 *                                          4 option picture URLs ("\r\n"), 5 prompt, 6 answer,
 *                                          7 media URL (has a query), 8 "", 9 note, 10 media file]
 *  exerdata/submitjsontest (138) {unitid, score, usetimes, rightrate, answers}
 *                                         -> the unit's results [0 id, 1 date-time, 2 answer count,
 *                                          3 score, 4 seconds]
 *  exerdata/getexerrecord (137) {unitid}  -> [0 id, 1 date-time, 2 answer count, 3 score, 4 accuracy]
 * content.example (fields bound by name; all values strings):
 *  GET /admin/tongbu_quiz/get_quiz_list/<unitId> -> [ExtendedRecord: id, type, stem, options ("\n";
 *      type 6 "\r\n"), optionOssUrls, prompt, answer, image (note), mediaFile]
 *  api/add_user_quiz {user_id, unit_id, answer, score, time_long, accuracy} -> the unit's results
 *      [Record: id, title (date-time), summary (score), timeLong, unitId, userId, author (answer count)]
 *  api/user_quiz {user_id, unit_id} -> the same list, or "[]" when none.
 */
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TestRoutes implements RouteSet {

    /** One question: type 1..6, stem, options, option picture URLs, prompt, answer, note, media file. */
    public static final String[][] QUESTIONS = {
            {"1", "看图，选择正确的单词。^Look and choose.", "apple|banana|orange", "", "图中是一种红色的水果",
                    "0", "apple 苹果", "quiz_apple.png"},
            {"2", "I like ___.^我喜欢香蕉。", "quiz_apple.png|quiz_banana.png|quiz_orange.png", "img", "",
                    "1^bananas", "like 喜欢", "quiz_like.mp3"},
            {"3", "我是一名学生。", "", "", "句首字母大写", "I^am^a^student", "student 学生", ""},
            {"4", "听录音，选出你听到的问候语。", "Hello!|Goodbye!|Thank you!", "", "", "0", "Hello! 你好！",
                    "quiz_hello.mp3"},
            {"5", "", "I ___ a cat.^我有一只猫。|She ___ a dog.^她有一只狗。", "", "主语不同，动词形式不同", "have^has",
                    "have 有；has 有（第三人称单数）", ""},
            {"6", "", "quiz_cat.png|quiz_dog.png", "img", "", "cat^dog", "cat 猫；dog 狗", ""}};

    static String mediaUrl(String kind, String unitId) {
        return "http://cdn.example/upload/exer/" + kind + "?unitid=" + unitId;
    }

    static String join(String options, String sep) {
        return String.join(sep, options.split("\\|", -1));
    }

    static String questionId(String unitId, int k) {
        return unitId + k;
    }

    /** Keeps one submitted test and returns the unit's results, newest first. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> submit(Call c, String unitId, String score, String seconds, String accuracy,
                                             String answers) {
        String key = State.key(c.userId(), unitId);
        Object parsed = answers == null || answers.isEmpty() ? null : Json.parse(answers);
        int count = parsed instanceof List ? ((List<Object>) parsed).size() : 0;
        synchronized (c.state) {
            int id = c.state.list("testResult", key).size() + 1;
            c.state.append("testResult", key, Json.obj("id", String.valueOf(id),
                    "time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                    "score", score == null ? "" : score, "seconds", seconds == null ? "0" : seconds,
                    "accuracy", accuracy == null ? "" : accuracy, "count", String.valueOf(count),
                    "answers", parsed == null ? List.of() : parsed));
        }
        return results(c.state, c.userId(), unitId);
    }

    /** The kept results of a user's unit, newest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> results(State state, String userId, String unitId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : state.list("testResult", State.key(userId, unitId))) {
            out.add(0, (Map<String, Object>) o);
        }
        return out;
    }

    static int whole(Object number) {
        try {
            return (int) Double.parseDouble(String.valueOf(number));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<Object> contentRecords(List<Map<String, Object>> results, String userId, String unitId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : results) {
            out.add(Json.obj("id", r.get("id"), "title", r.get("time"), "summary", r.get("score"),
                    "timeLong", r.get("seconds"), "unitId", unitId, "userId", userId, "author", r.get("count")));
        }
        return out;
    }

    @Override
    public void register(Routes r) {
        r.v3("exerdata/exerunit", c -> {
            Catalogue.Book b = Catalogue.book(c.param("bookid", ""));
            List<Object> rows = new ArrayList<>();
            for (int k = 1; b != null && k <= Math.max(1, b.testCount()); k++) {
                String id = b.id + String.format("%02d", k);
                rows.add(Json.arr(k, Integer.valueOf(id), "Unit " + k, "", "", QUESTIONS.length, "0",
                        "unit" + id + ".png", mediaUrl("unit", id)));
            }
            return rows;
        });
        r.v3("exerdata/exerlist", c -> {
            String unit = c.param("unitid", "");
            List<Object> rows = new ArrayList<>();
            for (int k = 0; k < QUESTIONS.length; k++) {
                String[] q = QUESTIONS[k];
                String urls = q[3].isEmpty() ? "" : String.join("\r\n", Collections.nCopies(
                        q[2].split("\\|").length, mediaUrl(q[3], unit)));
                rows.add(Json.arr(Integer.valueOf(questionId(unit, k + 1)), Integer.valueOf(q[0]), q[1],
                        join(q[2], "5".equals(q[0]) ? "##" : "\r\n"), urls, q[4], q[5],
                        q[7].isEmpty() ? "" : mediaUrl("media", unit), "", q[6], q[7]));
            }
            return rows;
        });
        r.v3("exerdata/submitjsontest", c -> {
            String unit = c.param("unitid", "");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> res : submit(c, unit, c.param("score"), c.param("usetimes"),
                    c.param("rightrate"), c.param("answers"))) {
                rows.add(Json.arr(Integer.valueOf((String) res.get("id")), res.get("time"),
                        Integer.valueOf((String) res.get("count")), whole(res.get("score")), whole(res.get("seconds"))));
            }
            return rows;
        });
        r.v3("exerdata/getexerrecord", c -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> res : results(c.state, c.userId(), c.param("unitid", ""))) {
                rows.add(Json.arr(Integer.valueOf((String) res.get("id")), res.get("time"),
                        Integer.valueOf((String) res.get("count")), whole(res.get("score")), res.get("accuracy")));
            }
            return rows;
        });
        r.raw("content.example", "/admin/tongbu_quiz/get_quiz_list/", c -> {
            String unit = c.request.pathOnly().substring("/admin/tongbu_quiz/get_quiz_list/".length());
            List<Object> out = new ArrayList<>();
            for (int k = 0; k < QUESTIONS.length; k++) {
                String[] q = QUESTIONS[k];
                out.add(Json.obj("id", questionId(unit, k + 1), "type", q[0], "stem", q[1],
                        "options", join(q[2], "6".equals(q[0]) ? "\r\n" : "\n"), "optionOssUrls", "", "prompt", q[4],
                        "answer", q[5], "image", q[6], "mediaFile", q[7]));
            }
            return out;
        });
        r.content("add_user_quiz", c -> {
            String unit = c.param("unit_id", "");
            return contentRecords(submit(c, unit, c.param("score"), c.param("time_long"), c.param("accuracy"),
                    c.param("answer")), c.userId(), unit);
        });
        r.content("user_quiz", c -> {
            String unit = c.param("unit_id", "");
            List<Object> out = contentRecords(results(c.state, c.userId(), unit), c.userId(), unit);
            return out.isEmpty() ? Replies.EMPTY_LIST : out;
        });
    }
}
