import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

import com.fensaro.security.Constants;
import com.fensaro.security.Crypto;

/**
 * Exemplo de uso da biblioteca: cifra e decifra TEXT com AES e com o par RSA
 * de um keystore PKCS12 (onde a senha da chave e a do keystore).
 * 
 * Uso: java -cp target/classes example/Example.java KEYSTORE STOREPASS ALIAS TEXT
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String ksFilename = args[0], ksPwd = args[1], ksAlias = args[2];
		// The text goes through the platform default charset both ways, so the printed lines
		// should show the input unchanged.
		byte[] text = args[3].getBytes();

		SecretKey secretKey = Crypto.getSecret();
		byte[] cipheredData = Crypto.cipherData(text, secretKey, Constants.CIPHER_AES);
		System.out.println("AES: " + new String(Crypto.decipherData(cipheredData, secretKey, Constants.CIPHER_AES)));

		PublicKey publicKey = Crypto.getPublicKey(ksFilename, ksPwd, ksAlias);
		// The same password is passed twice, for the store and for the key.
		PrivateKey privateKey = Crypto.getPrivateKey(ksFilename, ksPwd, ksPwd, ksAlias);
		// Ciphering uses the public key and deciphering the private key of the same alias.
		cipheredData = Crypto.cipherData(text, publicKey, Constants.CIPHER_RSA_ECB_PKCS);
		System.out.println("RSA: " + new String(Crypto.decipherData(cipheredData, privateKey, Constants.CIPHER_RSA_ECB_PKCS)));
	}
}
