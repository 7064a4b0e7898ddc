/*
 * Test stand-in for the app's servers (not app code): serves media (images, audio, video, html, apk)
 * for the image/media hosts the app names (images.example, img.example, media.example, cdn.example,
 * files.example, ...). The file is chosen by the query parameter "filename=" or else the last path
 * segment, and read from the data set folder stubs/server-data; an unknown name gets that folder's
 * default placeholder of the same kind (default.png, default.jpg, default.mp3, default.mp4,
 * default.html, default.apk). Supports a single "Range: bytes=a-b" request.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public final class Media {
    private final File dir;

    Media(File dir) {
        this.dir = dir;
    }

    /** The data set folder: -Dstandin.data, else stubs/server-data in the working directory or a parent. */
    static File locateData() {
        String prop = System.getProperty("standin.data");
        if (prop != null) {
            return new File(prop);
        }
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server-data");
            if (f.isDirectory()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/server-data not found from " + System.getProperty("user.dir"));
    }

    public File dir() {
        return dir;
    }

    /** The bytes for a file name: the data set's file, else the placeholder of its kind, else null. */
    public byte[] bytes(String name) throws IOException {
        File f = find(name);
        return f == null ? null : Files.readAllBytes(f.toPath());
    }

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static String contentType(String ext) {
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "wav": return "audio/wav";
            case "m4a": case "aac": return "audio/mp4";
            case "mp4": case "m4v": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "txt": case "lrc": return "text/plain; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static String placeholder(String ext) {
        switch (ext) {
            case "png": case "gif": case "webp": case "bmp": return "default.png";
            case "jpg": case "jpeg": return "default.jpg";
            case "mp3": case "amr": case "wav": case "m4a": case "aac": return "default.mp3";
            case "mp4": case "m4v": case "3gp": return "default.mp4";
            case "html": case "htm": case "txt": case "lrc": return "default.html";
            case "apk": return "default.apk";
            default: return null;
        }
    }

    private File find(String name) {
        String base = new File(name).getName();
        if (base.isEmpty() || base.startsWith(".")) {
            return null;
        }
        File f = new File(dir, base);
        if (f.isFile()) {
            return f;
        }
        String ph = placeholder(extension(base));
        if (ph == null) {
            return null;
        }
        f = new File(dir, ph);
        return f.isFile() ? f : null;
    }

    /** The reply for a media request, or null if the request names no file with an extension. */
    Response serve(Request r) throws IOException {
        String name = r.queryParam("filename");
        if (name == null || name.isEmpty()) {
            name = r.lastSegment();
        }
        if (extension(name).isEmpty()) {
            return null;
        }
        File f = find(name);
        if (f == null) {
            return Response.notFound(name);
        }
        byte[] all = Files.readAllBytes(f.toPath());
        String type = contentType(extension(name));
        String range = r.header("range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).split("-", -1);
            try {
                long start = se[0].isEmpty() ? Math.max(0, all.length - Long.parseLong(se[1])) : Long.parseLong(se[0]);
                long end = se[0].isEmpty() || se[1].isEmpty() ? all.length - 1 : Math.min(Long.parseLong(se[1]), all.length - 1);
                if (start >= all.length || start > end) {
                    return new Response(416, type, new byte[0], "Content-Range: bytes */" + all.length + "\r\n");
                }
                return new Response(206, type, Arrays.copyOfRange(all, (int) start, (int) end + 1),
                        "Content-Range: bytes " + start + "-" + end + "/" + all.length + "\r\nAccept-Ranges: bytes\r\n");
            } catch (NumberFormatException e) {
                // ignore a malformed range: whole file
            }
        }
        return new Response(200, type, all, "Accept-Ranges: bytes\r\n");
    }

    @Override
    public String toString() {
        return "Media(" + dir + ")";
    }
}
