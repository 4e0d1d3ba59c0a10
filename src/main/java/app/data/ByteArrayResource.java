/*
 * Wraps a non-null byte array as a Glide resource whose reported size is the array length in
 * bytes, with nothing freed on recycle.
 */
package app.data;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public int getSize() {
        return this.bytes.length;
    }

    /**
     * Nothing to release here; the array stays reachable for as long as this resource is.
     */
    @Override
    public void recycle() {
    }
}
