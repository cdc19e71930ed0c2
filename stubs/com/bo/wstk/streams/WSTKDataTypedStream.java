/* Stand-in for the BusinessObjects web-services toolkit (com.bo.wstk, not the real product): only what repo_proxy calls. */
package com.bo.wstk.streams;

/**
 * Byte format of the data streams: big-endian 32-bit ints. A struct is written as its size in bytes, then its data;
 * an int array as its length, then its items.
 */
public class WSTKDataTypedStream {
    public int size_ints(int[] values) {
        return 4 + 4 * values.length;
    }
}
