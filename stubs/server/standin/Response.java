/*
 * Test stand-in for the app's servers (not app code): one HTTP reply of the stand-in.
 */
package standin;

import java.nio.charset.StandardCharsets;

public final class Response {
    public final int code;
    public final String contentType;
    public final byte[] body;
    /** Extra header lines, each ending in CRLF (e.g. Content-Range), or "". */
    final String extraHeaders;

    public Response(int code, String contentType, byte[] body) {
        this(code, contentType, body, "");
    }

    Response(int code, String contentType, byte[] body, String extraHeaders) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
        this.extraHeaders = extraHeaders;
    }

    public static Response json(String json) {
        return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Any value {@link Json#write} takes. */
    public static Response jsonOf(Object value) {
        return json(Json.write(value));
    }

    public static Response text(String text) {
        return new Response(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response notFound(String what) {
        return new Response(404, "text/plain; charset=utf-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
    }

    public String bodyString() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
