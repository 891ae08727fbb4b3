package com.om.project.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * <p>标题: DES 加密工具类</p>
 * 
 */
public class DesUtil {

	private static final String CHARSET = "UTF-8";

	/**
	 * DES 加密 (DES/ECB/PKCS5Padding)
	 * @param data : 明文
	 * @param key : 密钥, 取其 UTF-8 编码的前 8 个字节
	 * @return Base64 编码的密文
	 */
	public static String encrypt(String data, String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes(CHARSET));
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] bytes = cipher.doFinal(data.getBytes(CHARSET));
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
