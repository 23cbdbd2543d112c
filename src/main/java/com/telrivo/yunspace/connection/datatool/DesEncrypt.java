package com.telrivo.yunspace.connection.datatool;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密解密工具，密文经Base64编码，并把"+"、"/"替换为"."、"_"
 */
public class DesEncrypt {

	private Key key;
	//获取密钥
	public DesEncrypt(String strKey) {
		setKey(strKey);// 生成密匙
	}
	private void setKey(String strKey) {
		key=getKey(strKey);
	}
	// 由密钥字符串生成密钥，同一字符串得到同一密钥
	private static Key getKey(String strKey) {
		Key key;
		try {
			SecretKeyFactory _factory = SecretKeyFactory.getInstance("DES");
			key = _factory.generateSecret(new DESKeySpec(strKey.getBytes("UTF8")));
		} catch (Exception e) {
			e.printStackTrace();
			key=null;
		}
		return key;
	}
	/********************* 加密 *************************/
	/**
	 * 加密String明文输入,String密文输出
	 *
	 * @param strMing 明文
	 * @return 密文
	 */
	public String getEncString(String strMing) throws Exception {
		return getEncString(this.key,strMing);
	}
	/**
	 *
	 * @param strKey 密钥
	 * @param strMing 明文
	 * @return 密文
	 * @throws Exception
	 */
	public static String getEncString(String strKey, String strMing) throws Exception {
		if(strKey==null){
			return null;
		}
		Key key = getKey(strKey);
		return getEncString(key,strMing);
	}
	/**
	 *
	 * @param key 密钥
	 * @param strMing 明文
	 * @return 密文
	 * @throws Exception
	 */
	private static String getEncString(Key key, String strMing) throws Exception {
		if(key==null){
			return null;
		}
		if(strMing==null){
			return null;
		}
		String strMi	= null;
		byte[] byteMi	= null;
		byte[] byteMing = null;
		try {
			byteMing = strMing.getBytes("UTF8");
			byteMi	 = getEncCode(key,byteMing);
			strMi	 = Base64.encodeToString(byteMi, Base64.DEFAULT);
		} catch (Throwable e) {
			throw e;
		}
		return strMi.replace("+", ".").replace("/", "_");
	}
	/********************* 解密 *************************/
	/**
	 * 解密 以String密文输入,String明文输出
	 *
	 * @param strMi 密文
	 * @return 明文
	 */
	public String getDesString(String strMi) throws Exception {
		return getDesString(this.key,strMi);
	}
	/**
	 *
	 * @param keyString 密钥
	 * @param strMi 密文
	 * @return 明文
	 * @throws Exception
	 */
	public static String getDesString(String keyString, String strMi) throws Exception {
		if(keyString==null){
			return null;
		}
		Key key = getKey(keyString);
		return getDesString(key,strMi);
	}
	/**
	 *
	 * @param key 密钥
	 * @param strMi 密文
	 * @return 明文
	 * @throws Exception
	 */
	private static String getDesString(Key key, String strMi) throws Exception {
		if(strMi==null){
			return null;
		}
		String strMing			= null;
		byte[]byteMing 			= null;
		byte[] byteMi 			= null;
		try {
			strMi		= strMi.replace(".", "+").replace("_", "/");
			byteMi			= Base64.decode(strMi,Base64.DEFAULT);
			byteMing		= getDesCode(key,byteMi);
			strMing			= new String(byteMing, "UTF8");
		} catch (Throwable e) {
			throw e;
		}
		return strMing;
	}
	/**
	 * 加密以byte明文输入,byte密文输出
	 *
	 * @param key 密钥
	 * @param byteS 明文
	 * @return 密文
	 */
	private static byte[] getEncCode(Key key, byte[] byteS) throws Exception {
		if(byteS==null){
			return null;
		}
		byte[] byteFina = null;
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byteFina = cipher.doFinal(byteS);
		} catch (Throwable e) {
			throw e;
		}
		return byteFina;
	}
	/**
	 * 解密以byte密文输入,以byte明文输出
	 *
	 * @param key 密钥
	 * @param byteD 密文
	 * @return 明文
	 */
	private static byte[] getDesCode(Key key, byte[] byteD) throws Exception{
		if(byteD==null){
			return null;
		}
		byte[] byteFina = null;
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byteFina = cipher.doFinal(byteD);
		} catch (Throwable e) {
			throw e;
		}
		return byteFina;
	}
	/********************* main *************************/
	/**
	 * 测试主函数
	 *
	 * @param args
	 */
	public static void main(String args[]) throws Exception {

		String jsonStr = "{" +
				"\"maaNo\":\"AP00001571\"," +
				"\"rdid\":\"111111\"" +
				"}";
		//调用加密
		System.out.println("des demo");
		String strKey = "YOUR_DES_KEY";
		DesEncrypt des=new DesEncrypt(strKey);
		System.out.println("key="+strKey);
		String ctext = des.getEncString(jsonStr);
		System.out.println("密文="+ctext);
		//调用解密
		DesEncrypt des2 =  new DesEncrypt(strKey);
		String strDes = des2.getDesString(ctext);
		System.out.println("明文="+strDes);
	}
}
