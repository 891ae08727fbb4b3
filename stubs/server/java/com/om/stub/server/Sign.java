// Stands in for the app's back end (the "app server"): the `sign` form field every request carries.
// sign = Base64 of DES/ECB/PKCS5Padding (key: the UTF-8 bytes of "YOUR_KEY") of a JSON map's UTF-8 text,
// as the app's encrypt.EncryptTools makes it.
package com.om.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Sign {

	public static final String KEY = "YOUR_KEY";

	private Sign() {
	}

	/** The sign for a map, as the app sends it (tests use it to talk to the server directly). */
	public static String of(Map<String, ?> map) {
		try {
			byte[] text = JSON.toJSONString(map).getBytes(StandardCharsets.UTF_8);
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The JSON map inside a sign, or null when the sign is missing or is not one. */
	public static JSONObject open(String sign) {
		if (sign == null || sign.isBlank())
			return null;
		try {
			// Base64 has no spaces: a space is a '+' that was not form-encoded. Line breaks are skipped.
			byte[] data = Base64.getMimeDecoder().decode(sign.trim().replace(' ', '+'));
			String text = new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
			return JSON.parseObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DES"));
		return c;
	}
}
