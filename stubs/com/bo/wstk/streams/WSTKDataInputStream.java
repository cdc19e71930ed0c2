/* Stand-in for the BusinessObjects web-services toolkit (com.bo.wstk, not the real product): only what repo_proxy calls. */
package com.bo.wstk.streams;

import java.nio.ByteBuffer;

/** Reads the format described in WSTKDataTypedStream. */
public class WSTKDataInputStream implements WSTKInputStream {
    private final ByteBuffer buffer;

    public WSTKDataInputStream(byte[] data) {
        buffer = ByteBuffer.wrap(data);
    }

    public Object readStruct(Class type) throws Exception {
        buffer.getInt();
        WSTKSerializable struct = (WSTKSerializable) type.getConstructor().newInstance();
        struct.readObject(this);
        return struct;
    }

    public int[] readInts() {
        int[] values = new int[buffer.getInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = buffer.getInt();
        }
        return values;
    }
}
