/*
 * Compresses and decompresses whole byte arrays with gzip, pumping data through 4096-byte buffers
 * into an in-memory output stream. Streams are closed in finally blocks with close errors
 * swallowed, while read or write IOExceptions propagate to the caller.
 */
package app.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	public static byte[] decompress(byte[] data) throws IOException {
		ByteArrayInputStream in = null;
		GZIPInputStream gin = null;
		try {
			in = new ByteArrayInputStream(data);
			gin = new GZIPInputStream(in);
			byte[] buffer = new byte[4096];
			int offset = -1;
			ByteArrayOutputStream sout = new ByteArrayOutputStream();
			// read returns -1 at the end of the gzip data; a corrupt or truncated stream throws
			// IOException instead.
			while ((offset = gin.read(buffer, 0, buffer.length)) != -1) {
				sout.write(buffer, 0, offset);
			}
			sout.flush();

			byte[] result = sout.toByteArray();
			try {
				sout.close();
			} catch (Exception ignored) {
			}

			return result;

		} finally {
			try {
				// If the GZIPInputStream constructor fails on a bad header, gin is still null here
				// and the resulting exception from close is swallowed.
				gin.close();
			} catch (Exception ignored) {
			}
			try {
				in.close();
			} catch (Exception ignored) {
			}
		}
	}

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayInputStream bin = null;
		ByteArrayOutputStream bout = null;
		GZIPOutputStream gzip = null;
		try {
			bin = new ByteArrayInputStream(data);
			bout = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(bout);
			int offset = -1;
			byte[] buffer = new byte[4096];
			while ((offset = bin.read(buffer)) != -1) {
				gzip.write(buffer, 0, offset);
			}
			gzip.flush();
			// 写完压缩数据的剩余部分
			gzip.finish();
			// The bytes are taken after finish, so the gzip trailer is included; taking them
			// before finish would give an incomplete stream.
			byte[] result = bout.toByteArray();
			return result;
		} finally {
			try {
				bin.close();
			} catch (Exception ignored) {
			}
			try {
				bout.close();
			} catch (Exception ignored) {
			}
			try {
				gzip.close();
			} catch (Exception ignored) {
			}
		}
	}

}
