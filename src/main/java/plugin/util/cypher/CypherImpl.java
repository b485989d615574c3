/*
 * Implements RSA helpers: generating a 2048-bit key pair, encrypting bytes with the public key and
 * decrypting them with the private key through Cipher, and writing key encodings to files and
 * rebuilding keys from those bytes through KeyFactory. Every key, cipher and factory is obtained
 * with the algorithm from getAlgorighm, so keys made here fit the ciphers made here. exec chains
 * key generation, encryption and decryption as one round trip. The file and stream helpers catch
 * their I/O errors, print the stack trace, and return null or nothing instead of throwing. Hex
 * helpers convert byte arrays to and from strings.
 */
package plugin.util.cypher;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CypherImpl implements Cypher
{
	/**
	 * Algorithm name shared by getKeyPair, encrypt, decrypt and both key factories; changing it
	 * changes all of them together.
	 */
	private String algorighm = "RSA";

	public void decrypt() {
	}

	public void encrypt() {
	}
	
	// パスワードを公開鍵で暗号化・秘密鍵で復号化し、生成した鍵ペアを返す
	public KeyPair exec(char[] passwd)
	{
		// Any checked crypto or encoding exception below is caught, printed and turned into a null
		// return, so a caller can only tell failure by the null.
		try {
			// 秘密鍵と公開鍵の生成
			KeyPair keyPair = getKeyPair();
			PrivateKey privateKey = keyPair.getPrivate();
			PublicKey publicKey = keyPair.getPublic();
			System.out.println("Public Key:" + byte2String(publicKey.getEncoded()));

			// パスワードの暗号化
			byte[] bpasswd = new String(passwd).getBytes("UTF-8");
			// With "RSA" and a 2048-bit key, PKCS#1 v1.5 padding allows at most 256 - 11 = 245
			// input bytes. A longer UTF-8 password throws IllegalBlockSizeException and the method
			// returns null.
			byte[] enc = encrypt(bpasswd, publicKey);
			System.out.println("Encrypt:" + byte2String(enc));

			// パスワードの復号化
			byte[] dec = decrypt(enc, privateKey);
			// Only the length is printed; after a successful round trip it equals bpasswd.length.
			System.out.println("Decrypt:" + dec.length + " bytes");

			return keyPair;

		}catch(InvalidKeyException e)
		{
			e.printStackTrace();
		} catch(NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch(NoSuchPaddingException e) {
			e.printStackTrace();
		} catch(IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch(BadPaddingException e) {
			e.printStackTrace();
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Reached only when one of the catch blocks above ran.
		return null;
	}
	
	// 公開鍵と秘密鍵の生成
	public KeyPair getKeyPair() throws NoSuchAlgorithmException
	{
		KeyPair	keyPair				= null;
		KeyPairGenerator generator	= KeyPairGenerator.getInstance(getAlgorighm());
		// Throws NoSuchAlgorithmException, passed on to the caller, if no provider offers
		// SHA1PRNG.
		SecureRandom random			= SecureRandom.getInstance("SHA1PRNG");
		// Sets a 2048-bit modulus, with SHA1PRNG as the random source.
		generator.initialize(2048, random);
		keyPair						= generator.generateKeyPair();
		return keyPair;
	}

	// 公開鍵による暗号化
	public byte[] encrypt(byte[] source, PublicKey publicKey)
		throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,	IllegalBlockSizeException, BadPaddingException
	{
		// A new Cipher is built on every call, so no cipher state carries over between calls.
		Cipher cipher	= Cipher.getInstance(getAlgorighm());
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(source);
	}

	// 秘密鍵による復号化
	public byte[] decrypt(byte[] source, PrivateKey privateKey)
		throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,	IllegalBlockSizeException, BadPaddingException
	{
		Cipher cipher = Cipher.getInstance(getAlgorighm());
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(source);
	}

	String getAlgorighm() {
		return algorighm;
	}
	
	// バイト配列を文字列に変換します.
	public String byte2String(byte[] bs)
	{
		// Two hex digits per byte, high nibble first: byte 0x3a gives "3a".
		StringBuffer buf = new StringBuffer(bs.length * 2);
		for(int i=0;i < bs.length;i++)
		{
			// The shift sign-extends negative bytes, and the mask keeps four bits: byte -1 (0xff)
			// shifts to -1, then masks to 15, giving "f".
			buf.append(Integer.toHexString((bs[i] >> 4) & 0xf));
			buf.append(Integer.toHexString(bs[i] & 0xf));
		}
		return buf.toString();
	}

	// 秘密鍵をファイルに保存する
	public void savePrivateKey(PrivateKey key, String file)
	{
		// For RSA the private key encoding is PKCS#8, the format createPrivateKey reads back.
		saveBinary(key.getEncoded(), file);
	}

	// 公開鍵をファイルに保存する
	public void savePublicKey(PublicKey key, String file)
	{
		// For RSA the public key encoding is X.509, the format createPublicKey reads back.
		saveBinary(key.getEncoded(), file);
	}

	// 保存した秘密鍵をオブジェクトとして読みだす
	public PrivateKey loadPrivateKey(String file)
		throws InvalidKeySpecException, NoSuchAlgorithmException
	{
		// If the file cannot be opened, loadBinary returns null and that null is passed on to
		// createPrivateKey.
		return createPrivateKey(loadBinary(file));
	}

	// byte配列から秘密鍵を作成する
	public PrivateKey createPrivateKey(byte[] bs)
		throws InvalidKeySpecException, NoSuchAlgorithmException
	{
		KeyFactory keyFactory			= null;
		EncodedKeySpec keySpec			= null;
		PrivateKey privateKey			= null;
		keyFactory						= KeyFactory.getInstance(getAlgorighm());
		keySpec							= new PKCS8EncodedKeySpec(bs);
		privateKey						= keyFactory.generatePrivate(keySpec);
		return privateKey;
	}

	// 保存した公開鍵をオブジェクトとして読みだす
	public PublicKey loadPublicKey(String file)
		throws InvalidKeySpecException, NoSuchAlgorithmException
	{
		return createPublicKey(loadBinary(file));
	}

	// byte配列から公開鍵を作成する
	public PublicKey createPublicKey(byte[] bs)
		throws InvalidKeySpecException, NoSuchAlgorithmException
	{
		KeyFactory keyFactory		= null;
		EncodedKeySpec keySpec		= null;
		PublicKey publicKey			= null;
		keyFactory					= KeyFactory.getInstance(getAlgorighm());
		keySpec						= new X509EncodedKeySpec(bs);
		publicKey					= keyFactory.generatePublic(keySpec);
		return publicKey;
	}

	// array of byte型を直接保存する
	public void saveBinary(byte[] bs, String file)
	{
		FileOutputStream fos	= null;
		try {
			// Creates the file or replaces its contents; on failure the error is only printed, so
			// the caller cannot detect it.
			fos					= new FileOutputStream(file);
			fos.write(bs);
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// array of byte型を直接読み出す
	public byte[] loadBinary(String file)
	{
		FileInputStream fis				= null;
		byte[] bs						= null;
		try {
			fis							= new FileInputStream(file);
			// This overload closes nothing itself; the stream opened here is closed in the finally
			// block below.
			bs							= loadBinary(fis);
		} catch(FileNotFoundException e) {
			e.printStackTrace();
			// The finally block still runs after this return; fis is null here, so there is
			// nothing to close.
			return null;
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bs;
	}

	// array of byte型を直接読み出す
	public byte[] loadBinary(InputStream is)
	{
		ByteArrayOutputStream baos		= null;
		byte[] bs						= null;
		int len							= -1;
		try {
			baos			= new ByteArrayOutputStream();
			// Reads in chunks of up to 1024 bytes until read returns -1 at end of stream, copying
			// only the len bytes each read filled.
			bs				= new byte[1024];
			while( (len = is.read(bs)) != -1) {
				baos.write(bs, 0, len);
			}
			baos.flush();
		} catch(FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if(baos != null) {
				try {
					baos.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Calling toByteArray after close still works, since closing a ByteArrayOutputStream has
		// no effect.
		return baos.toByteArray();
	}

	// 文字列をbyte配列に変換します
	public byte[] toByte(String string) {
		int i,b;
		ByteArrayOutputStream baos		= null;
		// Reverses byte2String: "0a1f" gives the bytes 0x0a and 0x1f. An odd-length string makes
		// substring throw StringIndexOutOfBoundsException, and a non-hex pair makes parseInt throw
		// NumberFormatException.
		if(string == null) {
			return null;
		}
		baos							= new ByteArrayOutputStream();
		for(i=0; i < string.length(); i+=2) {
			b							= Integer.parseInt(string.substring(i, i+2), 16);
			// Values 128 to 255 become negative bytes; write keeps the low eight bits, so "ff" is
			// stored as 0xff.
			baos.write((byte)b);
		}
		return baos.toByteArray();
	}
	
	// byte配列を文字列に変換します
	public String toString(byte[] bs)
	{
		StringBuffer buf			= null;
		if(bs == null)
			return null;
		buf							= new StringBuffer(bs.length * 2);
	for(byte b : bs)
	{
		// The mask maps negative bytes to 0 to 255: byte -1 becomes 255, giving "ff". Values below
		// 0x10 get a leading zero, so byte 5 gives "05", matching byte2String.
		int bt						= b & 0xff;
		if(bt < 0x10)
		buf.append("0");
		System.out.println(b + " " + bt);
		String hex					= Integer.toHexString(bt);
		buf.append(hex);
		System.out.println("hex:" + hex + " hex2:" + Integer.toHexString(b));
	}
	return buf.toString();
}

}
