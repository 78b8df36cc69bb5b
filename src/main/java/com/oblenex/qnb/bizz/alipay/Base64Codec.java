/*
 * Converts between byte arrays and Base64 text using the alphabet A–Z, a–z, 0–9, + and /, with '='
 * padding. Two static blocks build the lookup tables once: encodeTable maps 6-bit values to
 * characters, and decodeTable maps ASCII codes back to 6-bit values, holding -1 for characters
 * outside the alphabet. encode reads the input in 3-byte groups and writes 4 characters per group.
 * decode first strips whitespace, requires a multiple of 4 characters, and returns null for any
 * invalid or non-canonical input.
 */
package com.oblenex.qnb.bizz.alipay;

/**
 * 实现BASE64文本格式与普通文本格式的相互转换。
 */
public final class Base64Codec {

    /**
     * BASE64文本格式的编译表。
     */
    private static final byte decodeTable[] = new byte[128];

    /**
     * BASE64编码表。
     */
    private static final char encodeTable[] = new char[64];

    /**
     * 初始化编译表。
     */
    static {
        // Every entry starts as -1, so isValidChar rejects any ASCII code not set below, including
        // '='.
        int i = 0;
        for (; i < Base64Codec.decodeTable.length; i++) {
            Base64Codec.decodeTable[i] = -1;
        }
        for (i = 'Z'; i >= 'A'; i--) {
            // 'A' maps to 0 and 'Z' to 25. Lowercase letters continue from 26 and digits from 52,
            // so 'c' gives 2+26=28.
            Base64Codec.decodeTable[i] = (byte) (i - 'A');
        }
        for (i = 'z'; i >= 'a'; i--) {
            Base64Codec.decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (i = '9'; i >= '0'; i--) {
            Base64Codec.decodeTable[i] = (byte) (i - '0' + 52);
        }
        Base64Codec.decodeTable['+'] = 62;
        Base64Codec.decodeTable['/'] = 63;
    }

    /**
     * 初始化编译表。
     */
    static {
        // Mirror of the decode table: indexes 0..25 give 'A'..'Z', 26..51 give 'a'..'z', and
        // 52..61 give '0'..'9'.
        for (int i = 0; i <= 25; i++) {
            Base64Codec.encodeTable[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            Base64Codec.encodeTable[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            Base64Codec.encodeTable[i] = (char) ('0' + j);
        }
        Base64Codec.encodeTable[62] = '+';
        Base64Codec.encodeTable[63] = '/';
    }

    /**
     * 判断是否为空白符号。
     *
     * @param c
     *            需要判断的字符。
     * @return true，如果是空白符号；否则返回false。
     */
    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    /**
     * 判断是否为填充符号。
     *
     * @param c
     *            需要判断的字符。
     * @return true，如果是填充符号；否则返回false。
     */
    private static boolean isPadding(char c) {
        return c == '=';
    }

    /**
     * 判断是否是BASE64文本中的合法字符。
     *
     * @param c
     *            需要判断的字符。
     * @return true，如果是BASE64文本的合法字符；否则返回false。
     */
    private static boolean isValidChar(char c) {
        // Checking c < 128 first keeps the table lookup within its 128 entries.
        return c < 128 && decodeTable[c] != -1;
    }

    /**
     * 编码
     *
     * @param data
     *            待编码的字节数组。
     * @return BASE64文本数组。
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // The work is counted in bits. after is 0, 8 or 16 and tells how many bytes are left over
        // beyond whole 3-byte groups; 5 bytes give 40 bits, which is one full group and after =
        // 16.
        int bits = data.length * 8;
        if (bits == 0) {
            return "";
        }
        int i = 0, j = 0;
        int after = bits % 24;
        // The output length rounds up to whole 4-character blocks, so 5 bytes need 2 blocks, or 8
        // characters.
        char[] ret = new char[(after != 0 ? bits / 24 + 1 : bits / 24) * 4];
        byte b1, b2, b3;
        byte t1, t2, t3;
        for (i = 0; i < bits / 24; i++) {
            b1 = data[j++];
            b2 = data[j++];
            b3 = data[j++];
            // t1 keeps the low 4 bits of the second byte and t2 the low 2 bits of the first byte;
            // both belong to the following output character.
            t1 = (byte) (b2 & 0xf);
            t2 = (byte) (b1 & 0x3);
            // Java's >> on a byte sign-extends, so for a negative byte the XOR clears the copied
            // sign bits and leaves an unsigned value that indexes the table correctly. For byte
            // 0xFF, >> 2 gives -1, XOR 0xC0 leaves 0x3F once cast to byte, which is 63.
            b1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1 >> 2) ^ 0xc0);
            b2 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4)
                    : (byte) ((b2 >> 4) ^ 0xf0);
            t3 = (b3 & 0x80) == 0 ? (byte) (b3 >> 6)
                    : (byte) ((b3 >> 6) ^ 0xfc);

            ret[i * 4] = encodeTable[b1];
            // The second character joins the first byte's low 2 bits with the second byte's high 4
            // bits. The third joins the second byte's low 4 bits with the third byte's high 2
            // bits. The fourth is the third byte's low 6 bits.
            ret[i * 4 + 1] = encodeTable[b2 | (t2 << 4)];
            ret[i * 4 + 2] = encodeTable[t3 | (t1 << 2)];
            ret[i * 4 + 3] = encodeTable[b3 & 0x3f];
        }
        // One leftover byte gives two data characters and two '=' pads. The second character
        // carries only the byte's low 2 bits, shifted up.
        if (after == 8) {
            b1 = data[j++];
            b2 = 0;
            b3 = 0;
            t1 = 0;
            t2 = (byte) (b1 & 0x3);
            b1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1 >> 2) ^ 0xc0);
            b2 = 0;
            b3 = 0;
            ret[i * 4] = encodeTable[b1];
            ret[i * 4 + 1] = encodeTable[b2 | (t2 << 4)];
            ret[i * 4 + 2] = '=';
            ret[i * 4 + 3] = '=';
        } else if (after == 16) {
            b1 = data[j++];
            b2 = data[j++];
            b3 = 0;
            t1 = (byte) (b2 & 0xf);
            t2 = (byte) (b1 & 0x3);
            b1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1 >> 2) ^ 0xc0);
            b2 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4)
                    : (byte) ((b2 >> 4) ^ 0xf0);
            b3 = 0;
            ret[i * 4] = encodeTable[b1];
            ret[i * 4 + 1] = encodeTable[b2 | (t2 << 4)];
            ret[i * 4 + 2] = encodeTable[b3 | (t1 << 2)];
            ret[i * 4 + 3] = '=';
        }

        return new String(ret);
    }

    /**
     * 解码。
     *
     * @param str
     *            要解码的BASE64文本。
     * @return 返回解码后的字节数组。如果str中有非法的字符，则返回null。
     */
    public static byte[] decode(String str) {
        int i = 0, j = 0;
        byte b1, b2, b3, b4;
        byte[] out = null;
        if (str == null) {
            return out;
        }
        char[] data = str.toCharArray();
        // Whitespace is removed in place so that line-wrapped input decodes. len counts the
        // characters that remain.
        int len = stripWhitespace(data);
        // A length not divisible by 4 returns null, while empty or whitespace-only input returns
        // an empty array.
        if (len % 4 != 0) {
            return out;
        }
        len = len / 4;
        if (len == 0) {
            return new byte[0];
        }
        // Sized for full groups. When the last block has padding, a shorter copy is returned
        // instead.
        out = new byte[len * 3];
        // Any break out of this labeled block falls through to the final return null.
        out:
        {
            char c1, c2, c3, c4;
            // Every block except the last must be four alphabet characters. Padding is accepted
            // only in the final block, which is handled below.
            for (i = 0; i < len - 1; i++) {
                c1 = data[j++];
                c2 = data[j++];
                c3 = data[j++];
                c4 = data[j++];
                if (!isValidChar(c1) || !isValidChar(c2) || !isValidChar(c3)
                        || !isValidChar(c4)) {
                    break out;
                }
                b1 = decodeTable[c1];
                b2 = decodeTable[c2];
                b3 = decodeTable[c3];
                b4 = decodeTable[c4];
                // Rebuilds three bytes from four 6-bit values: b2 >> 4 takes b2's top 2 bits, and
                // (b3 >> 2) & 0xf takes b3's top 4 bits.
                out[i * 3] = (byte) ((b1 << 2) | (b2 >> 4));
                out[i * 3 + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                out[i * 3 + 2] = (byte) ((b3 << 6) | b4);
            }
            c1 = data[j++];
            c2 = data[j++];
            if (!isValidChar(c1) || !isValidChar(c2)) {
                break out;
            }
            b1 = decodeTable[c1];
            b2 = decodeTable[c2];
            c3 = data[j++];
            c4 = data[j++];
            if (isValidChar(c3) && isValidChar(c4)) {
                b3 = decodeTable[c3];
                b4 = decodeTable[c4];
                out[i * 3] = (byte) ((b1 << 2) | (b2 >> 4));
                out[i * 3 + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                out[i * 3 + 2] = (byte) ((b3 << 6) | b4);
            } else if (isPadding(c3) && isPadding(c4)) {
                // With two pads only one byte is encoded, so the low 4 bits of the second value
                // must be zero; otherwise the text is rejected.
                if ((b2 & 0xf) != 0) {
                    break out;
                }
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(out, 0, tmp, 0, i * 3);
                tmp[i * 3] = (byte) ((b1 << 2) | (b2 >> 4));
                return tmp;
            } else if (!isPadding(c3) && isPadding(c4)) {
                b3 = decodeTable[c3];
                // With one pad, two bytes are encoded and the low 2 bits of the third value must
                // be zero. For example, "QUI=" gives values 16, 20 and 8, which decode to 0x41 and
                // 0x42.
                if ((b3 & 0x3) != 0) {
                    break out;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(out, 0, tmp, 0, i * 3);
                tmp[i * 3] = (byte) ((b1 << 2) | (b2 >> 4));
                tmp[i * 3 + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                break out;
            }
            return out;
        }
        return null;
    }

    /**
     * 去掉字符中的所有空格符号。
     *
     * @param data
     * @return 剩下字符的个数。
     */
    private static int stripWhitespace(char data[]) {
        // Moves the non-whitespace characters to the front of the same array and returns their
        // count. A null array yields 0.
        int size = 0;

        if (data != null) {
            int len = data.length;
            for (int i = 0; i < len; i++) {
                if (!isWhitespace(data[i])) {
                    data[size++] = data[i];
                }
            }
        }
        return size;
    }


}
