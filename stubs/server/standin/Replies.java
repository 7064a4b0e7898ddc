/*
 * Test stand-in for the app's servers (not app code): shared reply shapes.
 * content.example replies are bare JSON (ApiClient parses them with JsonUtils.fromJson for one object,
 * fromJsonData for a list, binding JSON keys to model FIELD NAMES with exact JSON types); most
 * callers treat a body containing "error" as failure and "[]" / "" as nothing found.
 */
package standin;

import java.util.Map;

public final class Replies {
    private Replies() {}

    /** A content.example failure reply: any body holding "error" makes ApiClient send the failure code. */
    public static Map<String, Object> error(String why) {
        return Json.obj("error", why);
    }

    /** The "nothing" reply ApiClient checks with equals("[]"). */
    public static final String EMPTY_LIST = "[]";

    /**
     * A book as content.example lists it (app.ui.model.DialogItem, bound by FIELD name, every value a
     * string): id is the row id BookDetailActivity keeps as book_id, bookId the book id LoginActivity
     * asks about, dataBookId the data book id (data_book_id, Catalogue), group the group the list shows, image the
     * cover file name, description the intro, extra the feature lines; a null lessonTypes (all tiles)
     * is left out.
     */
    public static Map<String, Object> contentBook(Catalogue.Book b) {
        return Json.obj(
                "id", b.id,
                "bookId", b.id,
                "dataBookId", b.dataId,
                "group", b.typeName(),
                "title", b.title,
                "name", b.title + " " + b.subtitle,
                "author", b.author,
                "subtitle", b.subtitle,
                "image", b.fileName,
                "price", String.valueOf(b.price),
                "originalPrice", String.valueOf(b.originalPrice),
                "priceText", b.priceText(),
                "description", b.intro,
                "publisher", b.publisher,
                "year", b.year,
                "edition", b.edition,
                "extra", b.features,
                "lessonTypes", b.lessonTypes);
    }

    /**
     * A content.example user (the app keeps it as app.pay.entity.OrderDetail: orderNo = union id,
     * remark = user id, amount = chosen book id, createTime = avatar URL), plus the
     * app.pay.entity.UserInfo keys (userId number, nickname, avatar).
     */
    public static Map<String, Object> contentUser(State.Account a, String bookId) {
        return Json.obj(
                "orderNo", a.unionId,
                "remark", a.userId,
                "amount", bookId,
                "createTime", a.avatar,
                "userId", Integer.valueOf(a.userId),
                "nickname", a.nickname,
                "avatar", a.avatar);
    }
}
