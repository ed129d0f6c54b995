/*
 * Stream helpers for closing quietly, writing a possibly null array, and copying an input stream
 * to an output stream in chunks. The copy overloads chain down to copyLarge with a byte buffer,
 * which reads until the stream reports end of input and returns the total byte count. The int
 * version of copy narrows that count. The copy methods close neither stream, so callers still own
 * both.
 */
package com.brilavan.core.common.utils.encrypt;

import decoder.StringDecoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * 流工具类
 */
public class IOUtils {

    /**
     * 默认大小 8k
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024 * 8;


    /**
     * 关闭流
     */
    public static void closeQuietly(final Closeable... closeables) {
        // A null array and null entries are skipped, and an IOException from one close is
        // swallowed so that the remaining closeables still get closed.
        if (closeables == null) {
            return;
        }
        for (final Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (final IOException ignored) {
                }
            }
        }
    }

    /**
     * 字节数组
     *
     * @param size 字节数组大小
     */
    public static byte[] byteArray(int size) {
        return new byte[size];
    }


    public static int copy(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final long count = copyLarge(inputStream, outputStream);
        // A count above Integer.MAX_VALUE cannot fit in an int, so -1 signals overflow; a 3 GB
        // copy still completes in full but returns -1.
        if (count > 2147483647L) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLarge(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        return copy(inputStream, outputStream, DEFAULT_BUFFER_SIZE);
    }

    public static void write(final byte[] data, final OutputStream output) throws IOException {
        // A null array writes nothing; output must be non-null whenever data is present.
        if (data != null) {
            output.write(data);
        }
    }

    public static long copy(final InputStream inputStream, final OutputStream outputStream, final int bufferSize) throws IOException {
        return copyLarge(inputStream, outputStream, byteArray(bufferSize));
    }

    public static long copyLarge(final InputStream inputStream, final OutputStream outputStream, final byte[] buffer) throws IOException {
        Objects.requireNonNull(inputStream, StringDecoder.decode(232, new byte[]{}));
        Objects.requireNonNull(outputStream, StringDecoder.decode(179, new byte[]{}));
        long count = 0L;
        // read may fill only part of the buffer, so each pass writes just bytesRead bytes, and the
        // loop ends only when read returns -1.
        for (int bytesRead = inputStream.read(buffer); -1 != bytesRead; bytesRead = inputStream.read(buffer)) {
            outputStream.write(buffer, 0, bytesRead);
            count += bytesRead;
        }
        return count;
    }
}
