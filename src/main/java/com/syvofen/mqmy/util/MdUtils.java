/*
 * Static helpers that produce a 10-digit seconds timestamp, Base64 text, and 32-character
 * lowercase hex MD5 digests. The digests cover a string, a string plus salt, a repeatedly hashed
 * string, or a file's bytes. The digest methods return an empty string for empty input or failure
 * instead of throwing. md5(String, int) is built on md5(String).
 */
package com.syvofen.mqmy.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MdUtils {
    /**
     * 获取10位秒级时间戳
     *
     * @return
     */
    public static String Stamptime() {
        // Seconds since the epoch, zero-padded to at least 10 digits; 5 seconds would give
        // "0000000005".
        long timeStampSec = System.currentTimeMillis() / 1000;
        String timestamp = String.format("%010d", timeStampSec);

        return timestamp;
    }

    /**
     * base64编码
     *
     * @param string
     * @return
     */
    public static String encodedBase64(String string) {

        // getBytes() uses the platform default charset; NO_WRAP keeps the output on one line with
        // no trailing newline.
        String encodedString = Base64.encodeToString(string.getBytes(),
                Base64.NO_WRAP);
        return encodedString;
    }

    /**
     * base64解码
     *
     * @param string
     * @return
     */
    public static String decodedBase64(String string) {
        // The decoded bytes are read back with the default charset; malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        String decodedString = new String(Base64.decode(string, Base64.NO_WRAP));
        return decodedString;
    }

    // ***************************加密**********************************************//

    /**
     * 用MD5算法进行加密
     *
     * @param str 需要加密的内容
     * @return String 返回加密后的内容
     */
    public static String md5(String str) {

        String md5 = "";

        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(str)) {
            return md5;
        }
        try {
            MessageDigest complete = MessageDigest.getInstance("MD5");
            byte[] b = complete.digest(str.getBytes());
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so adding 256 maps -1 to 255, which prints as "ff". Values
                // under 16 get a leading zero, so 10 becomes "0a", keeping two characters per
                // byte.
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5 = "";
        }

        return md5;
    }

    public static String md5(String str, int times) {

        String md5Str = "";
        if (TextUtils.isEmpty(str)) {
            return md5Str;
        }

        // Hashes times + 1 times in all: once here, times - 1 times in the loop, and once more
        // below. times = 3 gives 4 rounds; times of 0 or less still gives 2.
        md5Str = md5(str);
        for (int i = 0; i < times - 1; i++) {
            md5Str = md5(md5Str);
        }
        md5Str = md5(md5Str);
        return md5Str;

    }


    public static String md5(String str, String slat) {
        String s = "";

        if (TextUtils.isEmpty(str)) {
            return s;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The salt is appended to str before hashing, and a null salt becomes the text "null"
            // through string concatenation. An empty str returns "" whatever the salt.
            digest.update((str + slat).getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String

            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                int number = b & 0xff;// 加上0xff不会出现负数
                String str1 = Integer.toHexString(number);
                if (str1.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(str1);

            }
            s = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * 获取文件的md5值
     *
     * @param file
     * @return
     */
    public static String md5(File file) {
        String result = "";
        // isFile() already implies exists(); null, missing files and directories all return "".
        if (file != null && file.isFile() && file.exists()) {
            FileInputStream in = null;
            byte buffer[] = new byte[8192];
            int len;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // Reads 8192 bytes at a time, so the whole file is never held in memory.
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
                byte bytes[] = digest.digest();
                for (byte b : bytes) {
                    int number = b & 0xff;// 加上0xff不会出现负数
                    String str = Integer.toHexString(number);
                    if (str.length() == 1) {
                        result += "0";
                    }
                    result += str;
                }
            } catch (Exception e) {
                // Any failure while reading returns "", because the hex text is only built after
                // the digest is complete.
                e.printStackTrace();
                return result;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        } else {
            return result;
        }
    }
}
