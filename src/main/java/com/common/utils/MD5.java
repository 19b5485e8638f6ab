/*
 * Hashes a string's bytes, taken in the platform default charset, with MD5. It returns the 16-byte
 * digest as 32 lowercase hex characters, or null after logging if anything fails.
 */
package com.common.utils;

import android.util.Log;

import java.security.MessageDigest;

public class MD5 {
    public static String getMD5(String strEndCode)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(strEndCode.getBytes());
            return getString(md5.digest());
        }
        catch (Exception e)
        {
            Log.e("MD5", "MD5 is not support!! string=" + strEndCode);
            // A null input also ends here, through the NullPointerException from getBytes, so
            // callers must handle a null result.
            return null;
        }
    }

    private static String getString(byte[] digest)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++)
        {
            // &0xff ：作用是与运算低8位
            int c = digest[i] & 0xff;
            // The mask turns a signed byte such as -1 into 255. Values below 16 get a leading
            // zero, so 0x0a gives "0a" and every byte takes exactly two characters.
            if (c < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(c));
        }
        return sb.toString();
    }
}
