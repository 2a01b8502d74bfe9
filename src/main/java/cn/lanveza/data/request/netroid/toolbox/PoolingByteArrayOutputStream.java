/*
 * A ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool instead of being
 * allocated directly. The constructor takes an array of at least 256 bytes from the pool. Every
 * write first runs ensureCapacity, which borrows a bigger array, copies the bytes written so far
 * and hands the old array back. close returns the current array to the pool, so after close the
 * pool owns it again.
 */
package cn.lanveza.data.request.netroid.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 重新实现内部Byte数组缓冲区，避免数组的尺寸增加时分配新的数组
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    /**
     * Minimum size of the underlying buffer. When the buffer is full, it is replaced by one of twice the needed size.
     */
    private static final int MIN_BUFFER_SIZE = 256;

    private final ByteArrayPool pool;

    /**
     * Constructs a new PoolingByteArrayOutputStream.  The buffer capacity is initially 256 bytes, though its size
     * increases if necessary.
     */
    public PoolingByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, MIN_BUFFER_SIZE);
    }

    /**
     * Constructs a new {@code PoolingByteArrayOutputStream} with a default size of {@code size} bytes. If more than
     * {@code size} bytes are written to this instance, the underlying byte array will expand.
     *
     * @param size initial size for the underlying byte array. The value will be pinned to a default minimum size.
     */
    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Sizes below the minimum are raised, so a request for 100 bytes asks the pool for 256.
        buf = this.pool.getBuf(Math.max(size, MIN_BUFFER_SIZE));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        // Clearing the reference keeps this stream from touching an array the pool may lend out
        // again.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    /**
     * Ensures there is enough space in the buffer for the given number of
     * additional bytes.
     */
    private void ensureCapacity(int minCapacity) {
        if (count + minCapacity > buf.length) {
            // Asks for twice the total needed, so small writes do not swap arrays every time. For
            // example, 200 bytes held plus 100 new bytes on a 256-byte array requests 600.
            byte[] newbuf = pool.getBuf((count + minCapacity) * 2);
            // Only the first count bytes hold written data, so only they are copied before the old
            // array goes back to the pool.
            System.arraycopy(buf, 0, newbuf, 0, count);
            pool.returnBuf(buf);
            buf = newbuf;
        }
    }

    /**
     * Writes a piece of bytes to the output stream.
     *
     * @param smallBuf the buffer to get output from.
     * @param pOffset  where to start on the buffer.
     * @param pLength  how many bytes to write.
     */
    @Override
    public synchronized void write(byte[] smallBuf, int pOffset, int pLength) {
        // Room is made before the superclass write, so the superclass already has space and does
        // not grow the array itself.
        ensureCapacity(pLength);
        super.write(smallBuf, pOffset, pLength);
    }

    /**
     * Writes a single byte to the output stream.
     *
     * @param oneByte the byte in an integer to be written.
     */
    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
