/*
 * MD5 helpers that return hex digests. getMD5OfString hashes a string's bytes to lowercase hex.
 * getMD5OfFile streams a file in 8 KB chunks to uppercase hex. checkMD5OfFile compares a given
 * hash with the file's digest; the comparison is case-sensitive, so the expected hash must be in
 * uppercase.
 */
package com.pridatro.sdk;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/**
	 * Each byte is masked to 0..255 and written as two hex digits, with a leading 0 for
	 * single-digit values (0x0A becomes "0a"), giving 32 characters. Returns null only if MD5 is
	 * unavailable.
	 */
	public static String getMD5OfString(String string) {
		MessageDigest md5 = null;
		byte[] byteArray = null;

		try {

			md5 = MessageDigest.getInstance("MD5");
			md5.update(string.getBytes());
			byteArray = md5.digest();

			StringBuffer md5StrBuff = new StringBuffer();

			for (int i = 0; i < byteArray.length; i++) {
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
					md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
				else
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}

			return md5StrBuff.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}

	}

	/* 获取文件md5 */
	public static String getMD5OfFile(String filePath) {
		// Returns null for an empty path, a missing file, or any error while reading.
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		File file = new File(filePath);
		if (file.exists() == false) {
			return null;
		}

		FileInputStream fileInputStream = null;
		BufferedInputStream bufferedInputStream = null;
		StringBuilder sb = new StringBuilder();
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			fileInputStream = new FileInputStream(file);
			bufferedInputStream = new BufferedInputStream(fileInputStream);
			byte[] temp = new byte[8192];
			int length;
			while ((length = bufferedInputStream.read(temp, 0, temp.length)) != -1) {
				md5.update(temp, 0, length);
			}

			byte[] finalTemp = md5.digest();
			for (byte b : finalTemp) {
				// %02X writes two uppercase digits per byte, so the result has 32 characters.
				sb.append(String.format("%02X", b));
			}

			bufferedInputStream.close();

		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			// The file stream is also closed here, so it is released even when reading fails
			// before the buffered stream is closed.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();
	}

	/* 检查文件md5 */
	public static boolean checkMD5OfFile(String filePath, String md5) {

		// An empty path or hash gives false. A missing or unreadable file makes getMD5OfFile
		// return null, which equals never matches.
		boolean result = false;

		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
			return result;
		}

		String fileMd5 = MD5Utils.getMD5OfFile(filePath);
		return md5.equals(fileMd5);
	}
}
