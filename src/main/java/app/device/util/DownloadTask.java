/*
 * Downloads one URL to a local file on a background thread and reports through a DownloadListener.
 * doInBackground takes the URL and the target path, streams the body in 1024-byte chunks, and
 * publishes percent progress that onProgressUpdate relays to the listener. It returns either the
 * path or a string beginning with "ERR_", and onPostExecute passes that string to onResult.
 */
package app.device.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * May be null; both callbacks check it before calling.
     */
    public final DownloadListener listener;

    public DownloadTask(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onProgress(values);
        }
    }

    @Override
    public void onPostExecute(String s) {
        if (listener != null) {
            listener.onResult(s);
        }
    }

    @Override
    public String doInBackground(String... params) {
        // params must hold at least two entries, the URL then the destination path; fewer throws
        // ArrayIndexOutOfBoundsException before the try block.
        String fileUrl = params[0];
        String storageUri = params[1];
        URL url;
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        int fileLength;
        try {
            url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "ERR_Server returned HTTP "
                        + connection.getResponseCode() + " "
                        + connection.getResponseMessage();
            }
            // getContentLength gives -1 when the size is unknown; only exactly 0 is treated as an
            // empty download below.
            fileLength = connection.getContentLength();
            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(storageUri);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop when the task has been cancelled
                if (isCancelled()) {
                    input.close();
                    return "ERR_CANCELLED";
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                {
                    // total is a long, so total*100 cannot overflow; with fileLength 4096, after
                    // two 1024-byte reads this publishes 2048*100/4096 = 50.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an I/O failure, becomes "ERR_" plus its
            // text, and the partly written file stays at storageUri.
            return "ERR_" + e.toString();
        } finally {
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        // A server reporting Content-Length 0 leaves an empty file, which is deleted here so no
        // zero-byte file remains at storageUri.
        if (fileLength == 0) {
            File file = new File(storageUri);
            if (file.isFile() && file.exists()) {
                if (!file.delete()) {
                    return "ERR_FAIL_DELFILE";
                }
            }

            return "ERR_FILE_SIZE";
        }

        return storageUri;
    }

    public interface DownloadListener {
        void onProgress(Integer... values);

        void onResult(String path);
    }
}
