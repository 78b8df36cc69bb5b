/*
 * Encrypts and decrypts UTF-8 text with Triple DES in CBC mode with PKCS5 padding, carrying the
 * ciphertext as Base64 through Base64Codec. Both methods build a fresh key and cipher from the
 * same fixed key and IV strings, so they share no state. Only text produced by encrypt with these
 * constants decrypts.
 */
package com.oblenex.qnb.add_sz.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DecodeUtil {

    static String storedValue = "ius4~ywth4wth5w{gttktmhgu5vkttmuE)F";


    private static final String DESEDE_KEY = "YOUR_DESEDE_KEY_PLACEHOLDER";

    /**
     * Its bytes form the CBC IV, which must be eight bytes long to match the DES block size.
     */
    private static final String IV_PARAMETER = "69536318";

    /**
     * 对数据进行加密.
     *
     * @param data the parameter code
     * @return encrypt str
     * @throws Exception - Exception
     */
    public static String encrypt(String data) throws Exception {
        SecretKey secretKey;
        Cipher cipher;
        // DESedeKeySpec reads the first 24 bytes of the key string, encoded in the platform
        // default charset, and throws if there are fewer.
        DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(DESEDE_KEY.getBytes());
        secretKey = SecretKeyFactory.getInstance("desede").generateSecret(deSedeKeySpec);


        cipher = Cipher.getInstance("desede" + "/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

        byte[] results = cipher.doFinal(data.getBytes("utf-8"));

        return com.oblenex.qnb.add_sz.utils.Base64Codec.encode(results);

    }

    /**
     * 对加密数据进行解密.
     *
     * @param data the parameter code
     * @return decrypt str
     * @throws Exception - Exception
     */
    @SuppressWarnings({
                              "OverlyStrongTypeCast",
            "UseOfObsoleteCollectionType"
                      })
    public static String decrypt(String data) throws Exception {
        SecretKey secretKey;
        Cipher cipher;

        DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(DESEDE_KEY.getBytes());
        secretKey = SecretKeyFactory.getInstance("desede").generateSecret(deSedeKeySpec);

        cipher = Cipher.getInstance("desede" + "/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

        // A wrong key, altered text or malformed Base64 surfaces as an exception from decode or
        // doFinal.
        byte[] plainBytes = cipher.doFinal(com.oblenex.qnb.add_sz.utils.Base64Codec.decode(data));

        return new String(plainBytes, "utf-8");
    }

}
