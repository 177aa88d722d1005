package com.syvofen.mqmy.util;

import java.nio.charset.StandardCharsets;

public class HexUtils {

    /** The UTF-8 bytes of str as upper-case hex digits, two a byte. */
    public static String str2HexStr(String str) {
        StringBuilder sb = new StringBuilder();
        for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
