/*
 * Signs the Alipay order string: RSA with SHA-1 over the UTF-8 bytes, keyed by a Base64 PKCS#8
 * private key, the signature returned in Base64.
 */
package com.oblenex.qnb.bizz.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtil {

	public static String sign(String content, String rsaPrivateKey) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(rsaPrivateKey));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		return Base64Codec.encode(signature.sign());
	}
}
