/*
 * Computes MD5 digests as hex text, either for a string or for the bytes of a file or stream read
 * in 8192-byte chunks. Each file and stream variant returns an empty string when reading fails,
 * and encode returns empty if MD5 is unavailable. The letter case depends on the entry point:
 * encode and the File and InputStream variants give lowercase, while the path variant returns
 * byte2hex's uppercase. toHexString is a separate lowercase converter built on HEXCHAR.
 */
package com.common.update.utils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String encode(String plainText) {
		String returnStr = "";
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");

			// Encodes the text with the platform default charset before hashing.
			messageDigest.update(plainText.getBytes());
			byte b[] = messageDigest.digest();

			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so adding 256 maps a value such as -1 to 255, which
				// prints as ff.
				i = b[offset];
				if (i < 0)
					i += 256;
				// Pads single-digit values so each byte gives exactly two characters, e.g. 10
				// becomes 0a, and the 16 digest bytes give 32 characters.
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			//32位加密
			returnStr=buf.toString();


		} catch (NoSuchAlgorithmException e) {
		}

		return returnStr;
	}

	/**
	 * 获得文件的MD5
	 * @param file
	 * @return
	 */
	public static String getFileMD5(File file) {
		MessageDigest digest = null;
		BufferedInputStream in = null;

		try {
			digest = MessageDigest.getInstance("MD5");
			in = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Lowercased here, unlike the path overload, which returns byte2hex's uppercase result
		// unchanged.
		return byte2hex(digest.digest()).toLowerCase();
	}
	
	/**
	 * 获得文件的MD5
	 * @param path
	 * @return
	 */
	public static String getFileMD5(String path) {
		MessageDigest digest = null;
		BufferedInputStream in = null;

		try {
			digest = MessageDigest.getInstance("MD5");
			in = new BufferedInputStream(new FileInputStream(path));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return byte2hex(digest.digest());
	}

	/**
	 * 获得输入流的MD5
	 * @param inputStream
	 * @return
	 */
	public static String getFileMD5(InputStream inputStream) {
		MessageDigest digest = null;
		BufferedInputStream in = null;

		try {
			digest = MessageDigest.getInstance("MD5");
			in = new BufferedInputStream(inputStream);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Closing the buffered wrapper also closes the caller's stream.
			safelyClose(in);
		}
		
		return digest == null ? "" : byte2hex(digest.digest()).toLowerCase();
	}
	
	/**
	 * Does nothing for null; a failed close is only printed as a stack trace and not rethrown.
	 */
	public static void safelyClose(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static char[] HEXCHAR = { '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Converts byte array to hex string<br>
	 * 将byte数组转成16进制<br>
	 * 
	 * @param bytes 需要转换的byte数组
	 * @return 16进制的字符串
	 */
	public static String toHexString(byte[] bytes) {

		StringBuilder sb = new StringBuilder(bytes.length * 2);

		// For byte 0xAB the high half indexes 'a' and the low half 'b', appending "ab".
		for (int i = 0; i < bytes.length; i++) {
			sb.append(HEXCHAR[(bytes[i] & 0xf0) >>> 4]);// 取字节中高4位的数字转换，  
			// >>>为无符号右移，
			// 无论最高位是0还是1，空缺位都用0补齐
			sb.append(HEXCHAR[bytes[i] & 0x0f]);// 取字节中低4位的数字转换
		}

		return sb.toString();
	}
	
    private static String byte2hex(byte[] bytes)
    { 
        String hex="";
        String byteHex="";
        for (int n=0;n<bytes.length;n++)
        {
            // Masking with 0XFF turns a negative byte into 0 to 255, e.g. -16 becomes 240, giving
            // "f0".
            byteHex=(Integer.toHexString(bytes[n] & 0XFF));
            if (byteHex.length()==1) hex=hex+"0"+byteHex;
            else hex=hex+byteHex;
        }
        // Always uppercase; getFileMD5(File) and getFileMD5(InputStream) lowercase it afterwards.
        return hex.toUpperCase();
    }
}
