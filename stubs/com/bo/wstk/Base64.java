/* Stand-in for the BusinessObjects web-services toolkit (com.bo.wstk, not the real product): only what repo_proxy calls. */
package com.bo.wstk;

import java.nio.charset.StandardCharsets;

public class Base64 {
    public static String encode(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(byte[] encoded) {
        return new String(java.util.Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}
