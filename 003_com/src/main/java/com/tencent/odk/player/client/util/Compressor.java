/*
 * Compresses and decompresses whole byte arrays with zlib through Deflater and Inflater, writing
 * 1024-byte chunks into a growing output buffer. On any failure either method logs and returns the
 * input array itself, so the result alone does not show whether the data was transformed. The
 * native Deflater or Inflater is ended in finally on every path.
 */
package com.tencent.odk.player.client.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 对字节数组的压缩工具类
 *
 */
public class Compressor {

    /**
     * 压缩数据
     */
    public static byte[] compress(byte[] data) {
        byte[] output = new byte[0];
        Deflater compresser = null;
        ByteArrayOutputStream bos = null;
        try {

			compresser = new Deflater();
			compresser.reset(); // 复位  
			compresser.setInput(data); // 需要处理的数据  
			compresser.finish(); // 完成  
			// Sized to the input as a starting guess; the stream grows if the output is longer.
			bos = new ByteArrayOutputStream(data.length);
			final byte[] buf = new byte[1024];
			// finish() was called, so deflate keeps emitting up to 1024 bytes per pass until all
			// input and the stream trailer are written.
			while (!compresser.finished()) {
				final int i = compresser.deflate(buf);
				bos.write(buf, 0, i);
			}
			output = bos.toByteArray();

        } catch (final Throwable e) {

			Logger.error("compress", e);
			// Falls back to the uncompressed input, including a null input, which reaches here
			// through the thrown exception.
			output = data;

        } finally {

			Utils2.closeQuietly(bos);
			endDeflater(compresser);
        }
        return output;
    }

    /**
     * 解压数据
     */
    public static byte[] decompress(byte[] data) {
        byte[] output = new byte[0];
        Inflater decompresser = null;
        ByteArrayOutputStream bos = null;

        try {

			decompresser = new Inflater();
			decompresser.reset();
			decompresser.setInput(data);
			bos = new ByteArrayOutputStream(data.length);
			final byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				final int i = decompresser.inflate(buf);
				// If inflate produced nothing and wants more input or a preset dictionary, the
				// data is truncated or needs a dictionary. Without this check the loop would spin
				// forever; throwing sends it to the catch, which returns the input.
				if (i == 0 && !decompresser.finished()
						&& (decompresser.needsInput() || decompresser.needsDictionary())) {
					throw new DataFormatException("incomplete compressed data");
				}
				bos.write(buf, 0, i);
			}
			output = bos.toByteArray();

        } catch (final Exception e) {
            /* 解压失败时返回原数据 */
			Logger.error("decompress", e);
			// Returns the original bytes, so a caller cannot tell from the result alone whether
			// decompression worked.
			output = data;
        } finally {
			endInflater(decompresser);
			Utils2.closeQuietly(bos);
        }
        return output;
    }

    /**
     * 结束解压缩算法
     */
    private static void endInflater(final Inflater decompresser) {
        try {
			if (null != decompresser) {
                decompresser.end();
            }
		} catch (final Throwable e) {
			Logger.error("finishInflater", e);
        }
    }

    /**
     * 结束压缩算法
     */
    private static void endDeflater(final Deflater compresser) {
        try {
			if (null != compresser) {
                compresser.end();
            }
		} catch (final Throwable e) {
			Logger.error("finishDeflater", e);
        }
    }
}
