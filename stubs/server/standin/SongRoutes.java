/*
 * Test stand-in for the app's servers (not app code): the key-sentence and song endpoints
 * (UnitSentenceActivity, SentenceListActivity, UnitSongActivity, SongsListActivity) on both back ends.
 * The units and sentences are SharedContentRoutes' (simple_units, words, stt and
 * audioscore are registered there).
 *
 * v3 rows (DATA of the envelope), in the column order the app's parsers read:
 *  Lesson/patternunit (163) {bookid}  [id, title, "", image, 0, status, imageSourceUrl]
 *  Lesson/patternlist (164) {unitid}  [id, sentence, translation, audio, audioUrl, image, imageSourceUrl,
 *                                      direction (1 video, 2 audio section), video|audio file, notes,
 *                                      role lines, role translations, media URL]   (lines CRLF-separated)
 *  Lesson/songlist (149) {bookid, unitid}  [id, name, file, sourceUrl, 0 video / 1 audio, lyric, part]
 * content.example:
 *  POST /get_renjiao3/get_sections/song/<bookId>/<unitId> -> [{unitId, bookId, unitName, items: [{number,
 *  title, leftText (video), rightText (audio), lyric, url}]}]   ("" when the unit has no songs)
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SongRoutes implements RouteSet {

    /** One song of a unit: id, name, file, video?, lyric, part. */
    static final class Song {
        final int id;
        final String name, file, lyric;
        final boolean video;
        final int part;

        Song(int id, String name, boolean video, String lyric, int part) {
            this.id = id;
            this.name = name;
            this.video = video;
            this.file = "song" + id + (video ? ".mp4" : ".mp3");
            this.lyric = lyric;
            this.part = part;
        }
    }

    static List<Song> songs(String unitId) {
        int base;
        try {
            base = Integer.parseInt(unitId) * 10;
        } catch (NumberFormatException e) {
            return new ArrayList<>();
        }
        return List.of(
                new Song(base + 1, "Hello Song", true, "Hello, hello, hello!\nHow are you?", 1),
                new Song(base + 2, "Family Chant", false, "Father, mother,\nbrother and me.", 2));
    }

    static String unitName(String bookId, String unitId) {
        for (String[] u : SharedContentRoutes.units(bookId)) {
            if (u[0].equals(unitId)) {
                return u[1];
            }
        }
        return "";
    }

    @Override
    public void register(Routes r) {
        r.v3("Lesson/patternunit", c -> {
            List<Object> rows = new ArrayList<>();
            for (String[] u : SharedContentRoutes.units(c.param("bookid", ""))) {
                String image = "unit" + u[0] + ".png";
                rows.add(Json.arr(Integer.valueOf(u[0]), u[1], "", image, 0, "1", SharedContentRoutes.sourceUrl("unit", image)));
            }
            return rows;
        });
        r.v3("Lesson/patternlist", c -> {
            List<Object> rows = new ArrayList<>();
            for (SharedContentRoutes.Sentence s : SharedContentRoutes.sentences(c.param("unitid", ""))) {
                rows.add(Json.arr(s.id, s.text, s.translation, s.audio, SharedContentRoutes.sourceUrl("sentence", s.audio),
                        s.image, SharedContentRoutes.sourceUrl("sentence", s.image), s.video ? 1 : 2, s.media, s.notes,
                        s.roles, s.roleTranslations, SharedContentRoutes.sourceUrl("sentence", s.media)));
            }
            return rows;
        });
        r.v3("Lesson/songlist", c -> {
            List<Object> rows = new ArrayList<>();
            for (Song s : songs(c.param("unitid", ""))) {
                rows.add(Json.arr(s.id, s.name, s.file, SharedContentRoutes.sourceUrl("song", s.file), s.video ? 0 : 1,
                        s.lyric, s.part));
            }
            return rows;
        });
        r.raw("content.example", "/get_renjiao3/get_sections/song/", c -> {
            String[] ids = c.request.pathOnly().substring(c.route.length()).split("/");
            String bookId = ids[0];
            String unitId = ids.length > 1 ? ids[1] : "";
            List<Object> items = new ArrayList<>();
            for (Song s : songs(unitId)) {
                items.add(Json.obj("number", String.valueOf(s.part), "title", s.name, "leftText", s.video ? s.file : "",
                        "rightText", s.video ? "" : s.file, "lyric", s.lyric, "url", SharedContentRoutes.sourceUrl("song", s.file)));
            }
            if (items.isEmpty() || Catalogue.book(bookId) == null) {
                return "";
            }
            Map<String, Object> section = Json.obj("unitId", unitId, "bookId", Integer.valueOf(bookId),
                    "unitName", unitName(bookId, unitId), "items", items);
            return Json.arr(section);
        });
    }
}
