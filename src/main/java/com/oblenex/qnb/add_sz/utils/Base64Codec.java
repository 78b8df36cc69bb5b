/*
 * Converts bytes to and from standard Base64 with the +/ alphabet and = padding. encode packs each
 * three bytes into four six-bit symbols and adds a space after every 60 output characters.
 * decodeToStream skips any character at or below space between four-character groups, so those
 * spaces are dropped again, and it writes up to three bytes per group into a byte stream.
 * decodeSextet maps one symbol back to its six-bit value.
 */
package com.oblenex.qnb.add_sz.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encode or decode.
 */

public class Base64Codec {

    /** 所需的64个字符. */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    public static String encode(byte[] data) {
        int start = 0;
        int len = data.length;
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);

        int end = len - 3;
        int i = start;
        int n = 0;

        // Handles whole three-byte groups; end is len-3 so i+2 stays in range. On empty input this
        // loop and both tails are skipped, giving an empty string.
        while (i <= end) {
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 0x0ff) << 8)
                    | (((int) data[i + 2]) & 0x0ff);

            buf.append(ALPHABET[(d >> 18) & 0x3f]);
            buf.append(ALPHABET[(d >> 12) & 0x3f]);
            buf.append(ALPHABET[(d >> 6) & 0x3f]);
            buf.append(ALPHABET[d & 0x3f]);

            i += 3;

            // n counts groups since the last break; the check fires when n was 14, so a space
            // follows every 15th group, i.e. every 60 characters.
            if (n++ >= 14) {
                n = 0;
                buf.append(" ");
            }
        }

        // One or two bytes remain. Example: bytes 0x4D 0x61 give d = 0x4D6100, sextets 19, 22, 4,
        // so "TWE="; a single leftover byte yields two symbols and "==".
        if (i == start + len - 2) {
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 255) << 8);

            buf.append(ALPHABET[(d >> 18) & 0x3f]);
            buf.append(ALPHABET[(d >> 12) & 0x3f]);
            buf.append(ALPHABET[(d >> 6) & 0x3f]);
            buf.append("=");
        } else if (i == start + len - 1) {
            int d = (((int) data[i]) & 0x0ff) << 16;

            buf.append(ALPHABET[(d >> 18) & 0x3f]);
            buf.append(ALPHABET[(d >> 12) & 0x3f]);
            buf.append("==");
        }

        return buf.toString();
    }

    /**
     * Decode by char.
     *
     * @param sextet - char
     * @return decode value
     */
    @SuppressWarnings({
                              "OverlyLongMethod"
                      })
    private static int decodeSextet(char sextet) {
        int value;
        // Inverts ALPHABET by range: 'a' gives 26 and '5' gives 57. '=' counts as zero bits, and
        // any other character, including a space, throws.
        if (sextet >= 'A' && sextet <= 'Z') // A-Z
        {
            value = sextet - 65;
        } else if (sextet >= 'a' && sextet <= 'z') // a-z
        {
            value = sextet - 97 + 26;
        } else if (sextet >= '0' && sextet <= '9') // 0-9
        {
            value = sextet - 48 + 26 + 26;
        } else {
            switch (sextet) {
                case '+':
                    value = 62;
                    break; // +
                case '/':
                    value = 63;
                    break; // /
                case '=':
                    value = 0;
                    break; // special end of input indicator
                default:
                    throw new RuntimeException("unexpected code: " + sextet);
            }
        }

        return value;
    }

    public static byte[] decode(String s) {
        byte[] bytes;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            decodeToStream(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }

        bytes = bos.toByteArray();

        try {
            bos.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return bytes;
    }

    /**
     * Decode to stream.
     *
     * @param s   - the s is converted data
     * @param out - out stream
     * @throws IOException has exception
     */
    private static void decodeToStream(String s, OutputStream out) throws IOException {
        int i = 0;

        int len = s.length();

        // Whitespace is skipped only between groups, and each group must then hold four characters
        // or charAt throws. A '=' in third place stops after one byte and a '=' in fourth place
        // after two, so decoding ends at the first padded group.
        while (true) {
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }

            if (i == len) {
                break;
            }

            int tri = (decodeSextet(s.charAt(i)) << 18)
                    + (decodeSextet(s.charAt(i + 1)) << 12)
                    + (decodeSextet(s.charAt(i + 2)) << 6)
                    + (decodeSextet(s.charAt(i + 3)));
            out.write((tri >> 16) & 255);

            if (s.charAt(i + 2) == '=') {
                break;
            }

            out.write((tri >> 8) & 255);

            if (s.charAt(i + 3) == '=') {
                break;
            }
            out.write(tri & 255);

            i += 4;
        }
    }

}
