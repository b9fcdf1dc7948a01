package com.fensaro.security;

public class Constants {
	public static final String CIPHER_AES = "AES";
	public static final String CIPHER_RSA = "RSA";
	public static final String ALGORITHM_AES_KEY = "AES"; // usado na geracao da chave AES
	public static final String ALGORITHM_RSA_KEY = "RSA";
	public static final String PROVIDER_SUN_JCE = "SunJCE";
	public static final String PROVIDER_BOUNCY_CASTLE = "BC";
	/**
	 * Full transformation string. Crypto compares algorithm names against these constants with
	 * exact, case-sensitive equals.
	 */
	public static final String CIPHER_RSA_ECB_PKCS = "RSA/ECB/PKCS1PADDING"; // RSA com padding PKCS#1
}
