/*
 * Serializes a map to JSON, logs the JSON, encrypts it with DesUtil and logs the encrypted string
 * before returning it.
 */
package com.om.project.encrypt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.om.project.utils.LogUtils;

import java.util.Map;

/**
 * <p>标题: 加密工具类</p>
 * 
 */
public class EncryptTools {

	/**
	 * 获取加密字符串 
	 * 第一步 将Map转换成String
	 * 第二步 对String进行加密
	 * @param map
	 * @return 加密字符串
	 */
	public static String getEncrypt(Map<String, Object> map) {
		
		String encrypt = null;
		
		try {
			
			// With circular reference detection off, fastjson writes a repeated object in full
			// each time instead of as a $ref reference.
			String jsonString = JSON.toJSONString(map,SerializerFeature.DisableCircularReferenceDetect);
			
			LogUtils.i(jsonString);
			
			encrypt = DesUtil.encrypt(jsonString, "YOUR_KEY");
			
			LogUtils.i(encrypt);
			
		} catch (Exception e) {

			e.printStackTrace();
			
		}
		
		// Stays null if serializing or encrypting throws, because the exception is only printed.
		return encrypt;
	}
	
}
