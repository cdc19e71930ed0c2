/* Stand-in for the BusinessObjects web-services toolkit (com.bo.wstk, not the real product): only what repo_proxy calls. */
package com.bo.wstk.streams.compression;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/** The data of a zlib-compressed block, as WSTKCompressedData writes it. */
public class WSTKUncompressedData {
    private final byte[] data;

    public WSTKUncompressedData(byte[] compressed) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(chunk);
            if (n == 0 && inflater.needsInput()) {
                throw new DataFormatException("truncated compressed data");
            }
            out.write(chunk, 0, n);
        }
        inflater.end();
        data = out.toByteArray();
    }

    public byte[] getData() {
        return data;
    }
}
