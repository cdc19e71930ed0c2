/* Stand-in for the BusinessObjects web-services toolkit (com.bo.wstk, not the real product): only what repo_proxy calls. */
package com.bo.wstk.streams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Writes the format described in WSTKDataTypedStream. */
public class WSTKDataOutputStream extends WSTKDataTypedStream implements WSTKOutputStream {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public void writeStruct(WSTKSerializable struct) {
        writeInt(struct.objectSize(this));
        struct.writeObject(this);
    }

    public void writeInts(int[] values) {
        writeInt(values.length);
        for (int value : values) {
            writeInt(value);
        }
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private void writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
