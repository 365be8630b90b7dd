package net.welrivik;

import com.android.volley.toolbox.ByteArrayPool;

/**
 * Pool of byte buffers reused while reading response bodies, up to the given total size.
 */
public class BufferPool extends ByteArrayPool {
    public BufferPool(int sizeLimit) {
        // The limit bounds the total bytes held; once returned buffers pass it, the pool drops its
        // oldest ones.
        super(sizeLimit);
    }
}
