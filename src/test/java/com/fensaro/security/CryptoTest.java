/*
 * Exercises Crypto through its public static methods, as a client would: it generates AES keys,
 * round-trips data with AES and with the RSA pair from a PKCS12 keystore, and checks the messages
 * thrown for wrong keys, passwords and files. The RSA and failure tests share the keystore fixture
 * constants below. Every call is static and no test keeps state, so the tests can run in any
 * order.
 */
package com.fensaro.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Testes da classe Crypto, chamada como um cliente a chama.
 * 
 */
public class CryptoTest {
	// keystore PKCS12 gerado com keytool: a senha da chave e a do keystore
	private static final String KS_FILE = "src/test/resources/teste.p12";
	/**
	 * Opens both the store and the key inside it, so tests pass it twice to getPrivateKey.
	 */
	private static final String KS_PWD = "segredo";
	private static final String KS_ALIAS = "teste";
	private static final byte[] PLAIN = "Dados de teste".getBytes();

	@Test
	public void getSecretGivesNewAes128Key() throws Exception {
		SecretKey secretKey = Crypto.getSecret();

		assertEquals("AES", secretKey.getAlgorithm());
		// Sixteen encoded bytes means a 128-bit AES key.
		assertEquals(16, secretKey.getEncoded().length);
		// A second call must give different key bytes, so getSecret cannot hand back one cached
		// key.
		assertFalse(Arrays.equals(secretKey.getEncoded(), Crypto.getSecret().getEncoded()));
	}

	@Test
	public void aesDeciphersWhatItCiphers() throws Exception {
		SecretKey secretKey = Crypto.getSecret();
		byte[] cipheredData = Crypto.cipherData(PLAIN, secretKey, Constants.CIPHER_AES);

		// Fails if the cipher returns the input unchanged, which a round trip alone would not
		// catch.
		assertFalse(Arrays.equals(PLAIN, cipheredData));
		assertArrayEquals(PLAIN, Crypto.decipherData(cipheredData, secretKey, Constants.CIPHER_AES));
	}

	@Test
	public void rsaPrivateKeyDeciphersWhatPublicKeyCiphers() throws Exception {
		PublicKey publicKey = Crypto.getPublicKey(KS_FILE, KS_PWD, KS_ALIAS);
		PrivateKey privateKey = Crypto.getPrivateKey(KS_FILE, KS_PWD, KS_PWD, KS_ALIAS);

		// Both RSA transformation names must round-trip with the same key pair.
		for (String algorithm : new String[] { Constants.CIPHER_RSA, Constants.CIPHER_RSA_ECB_PKCS }) {
			byte[] cipheredData = Crypto.cipherData(PLAIN, publicKey, algorithm);

			assertFalse(Arrays.equals(PLAIN, cipheredData));
			assertArrayEquals(PLAIN, Crypto.decipherData(cipheredData, privateKey, algorithm), algorithm);
		}
	}

	@Test
	public void getPublicKeyGivesCertificateKey() throws Exception {
		PublicKey publicKey = Crypto.getPublicKey(KS_FILE, KS_PWD, KS_ALIAS);

		assertEquals("RSA", publicKey.getAlgorithm());
		// The fixture certificate holds a 2048-bit RSA key.
		assertEquals(2048, ((RSAPublicKey) publicKey).getModulus().bitLength());
	}

	@Test
	public void getPrivateKeyGivesPairOfCertificateKey() throws Exception {
		PrivateKey privateKey = Crypto.getPrivateKey(KS_FILE, KS_PWD, KS_PWD, KS_ALIAS);
		PublicKey publicKey = Crypto.getPublicKey(KS_FILE, KS_PWD, KS_ALIAS);

		assertEquals("RSA", privateKey.getAlgorithm());
		// Equal moduli show that the private key belongs to the certificate's public key.
		assertEquals(((RSAPublicKey) publicKey).getModulus(), ((RSAPrivateKey) privateKey).getModulus());
	}

	@Test
	public void aesFailuresThrowLibraryMessages() throws Exception {
		PublicKey rsaKey = Crypto.getPublicKey(KS_FILE, KS_PWD, KS_ALIAS);
		// chaves fixas: com chaves aleatorias o padding ainda poderia sair valido por acaso
		byte[] cipheredData = Crypto.cipherData(PLAIN, new SecretKeySpec(new byte[16], "AES"), Constants.CIPHER_AES);

		// An RSA public key given to the AES cipher must be reported as an invalid secret key.
		assertMessage("Chave secreta invalida!", () -> Crypto.cipherData(PLAIN, rsaKey, Constants.CIPHER_AES));
		// The wrong key is also 16 bytes, so it is accepted, but the padding check then fails and
		// surfaces as the generic decipher message.
		assertMessage("Erro desconhecido ao decifrar dados!", () -> Crypto.decipherData(cipheredData,
				new SecretKeySpec("outra chave AES!".getBytes(), "AES"), Constants.CIPHER_AES));
	}

	@Test
	public void keyStoreFailuresThrowLibraryMessages() {
		assertMessage("Nao foi possivel encontrar o arquivo do KeyStore!",
				() -> Crypto.getPublicKey("nao-existe.p12", KS_PWD, KS_ALIAS));
		// A wrong store password fails while loading the file and is reported as an I/O error.
		assertMessage("Erro de I/O na manipulacao do arquivo do KeyStore!",
				() -> Crypto.getPrivateKey(KS_FILE, "errada", KS_PWD, KS_ALIAS));
		// The right store password with a wrong key password must fail only when the key is
		// recovered.
		assertMessage("Nao foi possivel recuperar a chave do KeyStore!",
				() -> Crypto.getPrivateKey(KS_FILE, KS_PWD, "errada", KS_ALIAS));
	}

	private static void assertMessage(String message, Executable call) {
		// Only the message is compared, so any Exception subclass passes.
		assertEquals(message, assertThrows(Exception.class, call).getMessage());
	}
}
