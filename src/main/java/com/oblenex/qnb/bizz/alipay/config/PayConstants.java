/*
 * The merchant's Alipay settings. These are placeholders, not a real merchant: the partner and
 * seller ids are made up and the RSA key (PKCS#8, Base64) was generated for this build only.
 */
package com.oblenex.qnb.bizz.alipay.config;

public final class PayConstants {

	// 合作商户ID
	public static final String PARTNER = "2088000000000000";

	// 卖家支付宝账号
	public static final String SELLER = "seller@mall.example";

	// 商户私钥，pkcs8格式
	public static final String RSA_PRIVATE = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBANZ6Qw5u/ufXLMK2L5cLSR7YNoEXot5ETFbT3MGo6k2m+CG//NXUJpB0ULlYURPxSZJRgilRSR0UQLVaeC1Z2+leMOvza0xiTRdk6iJ4ASHCLu6/CeTF45cdikQuXlSLIr2uvF/FT7ZY+8fmFcmamuz3r1l+dZoZ7eWinPfWJWeNAgMBAAECgYBHQTU3/V5Ije87/SUQbFptme15s+2TJGOsURS9bi3xgHBdXhhUvffV9B7BhPriwj3sE5JHwc6lj43z8kuM3Za2dHPJiySw6w2Bvmv/dN7xDHZELSJBHs0C2v828+FthcSmlYWeMLfMVT8Sk5xG6wJRnu+3XAqOXeYaGBJ+86C/zQJBAPhaqX96NPZMO8MEqyPGpeXHRs0qcPGOcEx2YlMZ0ngp4MyZ+N+etb51RZAevXEiluf5lEO0SPa7uXbyHvTX0fcCQQDdFJxRUwtEeBJLcfXI0BzvuxfBcx07w25Tq15qkNWQJ3RR+5rfvf52k9ImklAwRmTWeD0vKb5ueZO36vYnvzGbAkEAvAN2ugj8O1FvFK5eGVFzmkaIdR2iL1yT627b9OlhipK5mmseG7x8/litdvOumw2CjM9GzRKZAiEPwNp/UQBp9QJBAMIUfuoRyhlwgzcCMy/4Kv71svQbl3VIqoj/LyLERQeI61+xTpPO2h3ExT8hQQ4wLgPtiGDn94pKZriVp0TbXrMCQQDVZplls9taI2g9LzCUI6mFDST4b6TqXgNd+u2OkjxS5Lu8hzONXL1mAR39o89s1cesOpUgLUakufKlMyLqYq2R";
}
