/*
 * Two lists hold the same buffers in different orders: age order decides which buffers to drop,
 * and size order finds the smallest buffer that fits. currentSize tracks the total length of the
 * pooled buffers and is kept in step with both lists. Both public methods are synchronized, so
 * callers on different threads share this state consistently. A caller takes a buffer with getBuf
 * and hands it back with returnBuf when done.
 */
package cn.lanveza.data.request.netroid.toolbox;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps returned byte arrays for reuse, so reading responses does not allocate a new buffer each
 * time. The pooled arrays never add up to more than sizeLimit bytes; when they would, the ones
 * returned longest ago are dropped.
 */
public class ByteArrayPool {
    /** Pooled buffers, oldest first. */
    private final LinkedList<byte[]> buffersByAge = new LinkedList<byte[]>();
    /** The same buffers, smallest first. */
    private final List<byte[]> buffersBySize = new ArrayList<byte[]>();
    /**
     * Limits the total pooled bytes, and also the size of any single buffer that can be pooled.
     */
    private final int sizeLimit;
    /**
     * Sum of the lengths of the buffers currently in both lists.
     */
    private int currentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * Returns a pooled buffer at least len bytes long, or a new one of exactly len bytes if the
     * pool has none. Its contents are not cleared.
     */
    public synchronized byte[] getBuf(int len) {
        // The scan is smallest-first, so the first fit is the tightest one: with 1024 and 4096
        // pooled, getBuf(2000) takes the 4096 buffer and leaves the 1024 one.
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buf = buffersBySize.get(i);
            if (buf.length >= len) {
                buffersBySize.remove(i);
                // List.remove(Object) compares arrays by identity, so exactly this instance leaves
                // the age list.
                buffersByAge.remove(buf);
                currentSize -= buf.length;
                return buf;
            }
        }
        return new byte[len];
    }

    /**
     * Gives a buffer back to the pool. Null and buffers larger than the size limit are ignored.
     */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffersByAge.add(buf);
        int index = 0;
        // Linear insertion keeps the list sorted by length; a new buffer goes before existing
        // buffers of equal length.
        while (index < buffersBySize.size() && buffersBySize.get(index).length < buf.length) {
            index++;
        }
        buffersBySize.add(index, buf);
        currentSize += buf.length;
        // Eviction example with a limit of 8192: with 4096 (oldest) and 2048 pooled, returning
        // 4096 makes 10240, so the oldest 4096 is dropped and 6144 remains.
        while (currentSize > sizeLimit) {
            byte[] oldest = buffersByAge.removeFirst();
            buffersBySize.remove(oldest);
            currentSize -= oldest.length;
        }
    }
}
