/* Stand-in for the BusinessObjects web-services toolkit (com.bo.wstk, not the real product): only what repo_proxy calls. */
package com.bo.wstk.streams.compression;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/** Compresses a block with zlib, for WSTKUncompressedData to read. */
public class WSTKCompressedData {
    private final byte[] data;

    public WSTKCompressedData(byte[] raw) {
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        data = out.toByteArray();
    }

    public byte[] getData() {
        return data;
    }
}
