/*
 * Test stand-in for the app's servers (not app code): endpoints that screens of several areas call
 * alike, each registered only if no other route set has it yet (the registry throws on a duplicate).
 *  content simple_units {user_id, book_id} -> one object per unit of the book, with the keys both unit
 *      models bind (UnitItem: id, bookId, title, image; ChannelInfo: id, album = book id, title,
 *      size = image file, url); all values strings; the last entry is titled "Review" (the grids drop
 *      it); "[]" for an unknown book. Unit ids are the book id and a two-digit number ("1101").
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class SharedContentRoutes implements RouteSet {

    @Override
    public void register(Routes r) {
        if (!r.hasContent("simple_units")) {
            r.content("simple_units", c -> {
                Catalogue.Book b = Catalogue.book(c.param("book_id", ""));
                if (b == null) {
                    return Replies.EMPTY_LIST;
                }
                List<Object> out = new ArrayList<>();
                for (int k = 1; k <= 3; k++) {
                    String id = b.id + String.format("%02d", k);
                    String image = "unit" + id + ".png";
                    out.add(Json.obj("id", id, "bookId", b.id, "album", b.id, "title", k < 3 ? "Unit " + k : "Review",
                            "image", image, "size", image, "url", "http://media.example/upload/unit/img?id=" + id));
                }
                return out;
            });
        }
    }
}
