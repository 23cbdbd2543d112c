/*
 * Encrypts and decrypts UTF-8 text with DES under a key built from a string. Ciphertext is
 * returned as Base64 with '+' and '/' swapped for '.' and '_'. getEncString and getDesString
 * reverse each other when both sides build the key from the same string.
 */
package com.telrivo.yunspace.userinterface;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesEncrypt {
	private final String transformation = "DES";
	private Key key;

	/**
	 * 初始化DES的秘钥(至少8位以上的字符)
	 * 
	 * @param strKey
	 */
	public DesEncrypt(String strKey) {
		try {
			// getBytes uses the platform default charset. If key creation fails, the error is only
			// printed and key stays null, so later calls throw when the cipher is initialised.
			key = getKey(strKey.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Key getKey(byte[] arrBTmp) throws Exception {
		// Only the first 8 bytes count, so a 10-byte string and its first 8 bytes give the same
		// key; a shorter string is padded with zero bytes.
		byte[] arrB = new byte[8];
		// 创建一个空的8位字节数组（默认值为0）
		for (int i = 0; (i < arrBTmp.length) && (i < arrB.length); i++) {
			arrB[i] = arrBTmp[i];
		}
		Key key = new SecretKeySpec(arrB, transformation);
		// 生成密钥
		return key;
	}

	public String getEncString(String strMing) throws Exception {
		if (strMing == null) {
			return null;
		} else {
			try {
				byte[] byteMing = strMing.getBytes("UTF8");
				byte[] byteMi = getEncCode(byteMing);
				// Flag 0 is Base64.DEFAULT, which breaks lines every 76 characters; a Base64
				// output of "ab+/" is returned as "ab._".
				return new String(Base64.encode(byteMi, 0)).replace("+", ".")
						.replace("/", "_");
			} catch (Exception e) {
				throw e;
			}
		}

	}

	public String getDesString(String strMi) throws Exception {
		if (strMi == null) {
			return null;
		} else {
			try {
				// Undoes the character swap made by getEncString before decoding.
				byte[] byteMi = Base64.decode(
						strMi.replace(".", "+").replace("_", "/"), 0);
				byte[] byteMing = getDesCode(byteMi);
				return new String(byteMing, "UTF8");

			} catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * 加密以byte[]明文输入,byte[]密文输出
	 * 
	 * @param byteS
	 * @return
	 * @throws Exception
	 */
	private byte[] getEncCode(byte[] byteS) throws Exception {
		byte[] byteFina = null;
		if (byteS == null)
			return null;
		Cipher cipher;
		try {
			// "DES" on its own leaves the mode and padding to the provider default; a new Cipher
			// is fetched on every call.
			cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byteFina = cipher.doFinal(byteS);
		} catch (Exception e) {
			throw e;
		}
		return byteFina;
	}

	/**
	 * 解密以byte[]密文输入,以byte[]明文输出
	 * 
	 * @param byteD
	 * @return
	 * @throws Exception
	 */
	private byte[] getDesCode(byte[] byteD) throws Exception {
		Cipher cipher;
		byte[] byteFina = null;
		if (byteD == null)
			return null;

		try {
			cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, key);
			byteFina = cipher.doFinal(byteD);
		} catch (Exception e) {
			throw e;
		}
		return byteFina;
	}

	/**
	 * Demo that encrypts a sample JSON string, then decrypts it with a second instance built from
	 * the same key string to show the round trip.
	 */
	public static void main(String[] args) throws Exception {
		 String jsonStr="{\"reqNo\":\"req0000243\",\"rdid\":\"111111\"}";
		 System.out.println("des demo");
		 String strKey="YOUR_DES_KEY";
		 DesEncrypt des=new DesEncrypt(strKey);
		 System.out.println("key="+strKey);
         String ctext=des.getEncString(jsonStr);
         System.out.println("密文="+ctext);

         DesEncrypt des2=new DesEncrypt(strKey);
         String strDes=des2.getDesString(ctext);
         System.out.println("明文="+strDes);
	}

}
