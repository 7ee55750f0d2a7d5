/*
 * Inflates a whole GZIP byte array in memory, copying the decompressed stream through a 1024-byte
 * buffer into a growing output array that is returned at the end.
 */
package com.a.a.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/* GZip 解压缩 */
public class GZipUtils {

	public static byte[] decompress(byte[] data) throws IOException {
		GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 at end of stream, which ends the loop.
		while ((len = gis.read(buffer)) > 0) {
			baos.write(buffer, 0, len);
		}
		gis.close();
		return baos.toByteArray();
	}
}
