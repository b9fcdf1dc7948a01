/*
 * Provides static helpers that create a 128-bit AES key, encrypt and decrypt whole byte arrays
 * with a Cipher chosen by its transformation name, and read a public or private key from a
 * keystore file of the platform default type. A key from getSecret, getPublicKey or getPrivateKey
 * is handed to cipherData or decipherData together with a matching algorithm string from
 * Constants. Each method turns checked exceptions into a plain Exception with a Portuguese
 * message, and only the catch-all branches keep the original cause. No state is kept between
 * calls.
 */
package com.fensaro.security;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Classe para operacoes de criptografia basica.
 * 
 */
public class Crypto {
	/**
	 * Metodo para gerar uma chave secreta baseando-se no algoritmo AES e
	 * provider SUN JCE.
	 * 
	 * @return Uma chave secreta AES.
	 * @throws Exception
	 */
	public static SecretKey getSecret() throws Exception {
		KeyGenerator keyGen = null;

		try {
			// The generator is tied to the SunJCE provider, so a runtime without that provider
			// fails with NoSuchProviderException, which is mapped below.
			keyGen = KeyGenerator.getInstance(Constants.ALGORITHM_AES_KEY, Constants.PROVIDER_SUN_JCE);
			// The first argument is the key size in bits, and a new SecureRandom supplies the key
			// material.
			keyGen.init(128, new SecureRandom());
		}

		catch (NoSuchAlgorithmException e) {
			throw new Exception("Algoritmo AES nao encontrado!");
		}

		catch (NoSuchProviderException e) {
			throw new Exception("Provider SUN JCE nao encontrado!");
		}

		// keyGen is non-null here, because any failure while obtaining it has already thrown.
		return keyGen.generateKey();
	}

	/**
	 * Metodo para cifrar dados utilizando uma chave.
	 * 
	 * @param plainData
	 *            Dados sem cifra.
	 * @param secretKey
	 *            Chave para cifrar os dados.
	 * @param algorithm
	 *            Algoritmo de criptografia.
	 * @return Um array de bytes com os dados cifrados.
	 * @throws Exception
	 */
	public static byte[] cipherData(byte[] plainData, Key secretKey, String algorithm) throws Exception {
		byte[] cipheredText = null;
		Cipher cipher;

		try {
			cipher = Cipher.getInstance(algorithm);

			// The branch is picked by exact string equality, so any other transformation, e.g.
			// "AES/CBC/PKCS5Padding", leaves the Cipher uninitialised and doFinal throws
			// IllegalStateException, which the catch-all wraps.
			if (algorithm.equals(Constants.CIPHER_AES)) {
				cipher.init(Cipher.ENCRYPT_MODE, secretKey, cipher.getParameters());
			}

			else if (algorithm.equals(Constants.CIPHER_RSA_ECB_PKCS)) {
				cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			}

			else if (algorithm.equals(Constants.CIPHER_RSA)) {
				cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			}

			// The whole input is processed in one call; with RSA PKCS#1 the input may be at most
			// the modulus size minus 11 bytes, e.g. 245 bytes for a 2048-bit key.
			cipheredText = cipher.doFinal(plainData);
		}

		catch (InvalidKeyException e) {
			throw new Exception("Chave secreta invalida!");
		}

		catch (InvalidAlgorithmParameterException e) {
			throw new Exception("Algoritmo de criptografia invalido!");
		}

		catch (BadPaddingException e) {
			throw new Exception("Padding de cipher nao encontrado!");
		}

		catch (Exception e) {
			throw new Exception("Erro desconhecido ao cifrar dados!", e);
		}

		return cipheredText;
	}

	/**
	 * Utilizada para decifrar dados baseando-se em uma chave secreta e em um
	 * algoritmo de decriptacao.
	 * 
	 * @param cipheredData
	 *            Dados cifrados.
	 * @param secretKey
	 *            Chave secreta para decifrar os dados.
	 * @param algorithm
	 *            Algoritmo para decifrar os dados.
	 * @return Um array de bytes com os dados ja decifrados.
	 * @throws Exception
	 */
	public static byte[] decipherData(byte[] cipheredData, Key secretKey, String algorithm) throws Exception {
		byte[] plainText = null;
		Cipher cipher = null;

		try {
			cipher = Cipher.getInstance(algorithm);

			if (algorithm.equals(Constants.CIPHER_AES)) {
				cipher.init(Cipher.DECRYPT_MODE, secretKey, cipher.getParameters());
			}

			else if (algorithm.equals(Constants.CIPHER_RSA_ECB_PKCS)) {
				cipher.init(Cipher.DECRYPT_MODE, secretKey);
			}

			else if (algorithm.equals(Constants.CIPHER_RSA)) {
				cipher.init(Cipher.DECRYPT_MODE, secretKey);
			}

			// A wrong key or corrupted input usually shows up here as BadPaddingException;
			// decipherData has no specific catch for it, so it reaches the catch-all below.
			plainText = cipher.doFinal(cipheredData);
		}

		catch (InvalidKeyException e) {
			throw new Exception("Chave secreta invalida!");
		}

		catch (NoSuchAlgorithmException e) {
			throw new Exception("Algoritmo de cipher nao encontrado!");
		}

		catch (NoSuchPaddingException e) {
			throw new Exception("Padding de cipher nao encontrado!");
		}

		catch (InvalidAlgorithmParameterException e) {
			throw new Exception("Algoritmo de criptografia invalido!");
		}

		catch (Exception e) {
			throw new Exception("Erro desconhecido ao decifrar dados!", e);
		}

		return plainText;
	}

	public static PublicKey getPublicKey(String ksFilename, String ksPwd, String ksAlias) throws Exception {
		PublicKey publicKey = null;

		try {
			// The default type comes from the keystore.type security property.
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			FileInputStream fis = new FileInputStream(ksFilename);
			// The store password is used to check the file's integrity; a wrong password is
			// normally reported as IOException, so it yields the I/O message.
			ks.load(fis, ksPwd.toCharArray());
			fis.close();

			// The public key is read from the alias's certificate, so this works for
			// trusted-certificate entries as well as private-key entries.
			X509Certificate cert = (X509Certificate) ks.getCertificate(ksAlias);
			publicKey = cert.getPublicKey();
		}

		catch (KeyStoreException e) {
			throw new Exception("Impossivel instanciar um KeyStore!");
		}

		catch (FileNotFoundException e) {
			throw new Exception("Nao foi possivel encontrar o arquivo do KeyStore!");
		}

		catch (NoSuchAlgorithmException e) {
			throw new Exception("Algoritmo de checagem do KeyStore nao encontrado!");
		}

		catch (CertificateException e) {
			throw new Exception("Pelo menos um dos certificados do KeyStore nao puderam ser carregados!");
		}

		catch (IOException e) {
			throw new Exception("Erro de I/O na manipulacao do arquivo do KeyStore!");
		}

		return publicKey;
	}

	public static PrivateKey getPrivateKey(String ksFilename, String ksPwd, String ksPrivatePwd, String ksAlias)
			throws Exception {
		PrivateKey privateKey = null;

		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			FileInputStream fis = new FileInputStream(ksFilename);
			ks.load(fis, ksPwd.toCharArray());
			fis.close();

			// The entry password may differ from the store password. If the alias does not exist,
			// getKey returns null, the cast passes, and null is returned.
			privateKey = (PrivateKey) ks.getKey(ksAlias, ksPrivatePwd.toCharArray());
		}

		catch (KeyStoreException e) {
			throw new Exception("Impossivel instanciar um KeyStore!");
		}

		catch (FileNotFoundException e) {
			throw new Exception("Nao foi possivel encontrar o arquivo do KeyStore!");
		}

		catch (NoSuchAlgorithmException e) {
			throw new Exception("Algoritmo de checagem do KeyStore nao encontrado!");
		}

		catch (CertificateException e) {
			throw new Exception("Pelo menos um dos certificados do KeyStore nao puderam ser carregados!");
		}

		catch (IOException e) {
			throw new Exception("Erro de I/O na manipulacao do arquivo do KeyStore!");
		}

		catch (UnrecoverableKeyException e) {
			throw new Exception("Nao foi possivel recuperar a chave do KeyStore!");
		}

		return privateKey;
	}
}
