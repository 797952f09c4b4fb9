/*
 * Encrypts text with AES under a fixed key held in the class, and carries the ciphertext as
 * uppercase hex. encrypt turns text into bytes, encrypts them, then hex-encodes the result;
 * decrypt undoes those steps in reverse order. Both directions build a fresh Cipher on each call
 * from the same key bytes and the same "AES" transformation, so hex produced by encrypt decrypts
 * back to the original text.
 */
package com.drareren.live;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher 
{
	private static final String hexDigits = "0123456789ABCDEF";
    /**
     * Sixteen bytes, which is the AES-128 key size; Cipher.init rejects keys that are not 16, 24
     * or 32 bytes long.
     */
    private static final byte[] key =
        { (byte) 'R', (byte) 'E', (byte) 'P', (byte) 'L',
                (byte) 'A', (byte) 'C', (byte) 'E', (byte) '_', (byte) 'W',
                (byte) 'I', (byte) 'T', (byte) 'H', (byte) '_',
                (byte) 'K', (byte) 'E', (byte) 'Y' };

    private static void appendHex(StringBuffer sb, byte b) 
    {
        // The 0x0f masks keep each index in 0..15 despite sign extension. Byte 0xB3 (-77) gives (b
        // >> 4) & 0x0f = 11, which is 'B', and b & 0x0f = 3, which is '3'.
        sb.append(hexDigits.charAt((b >> 4) & 0x0f)).append(hexDigits.charAt(b & 0x0f));
    }

    public static String decrypt(String encryptedHexData) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        byte[] msg = hexToBytes(encryptedHexData);
        return new String(aesDecryptBytes(msg));
    }

    private static byte[] aesDecryptBytes(byte[] msg) throws InvalidKeyException, NoSuchAlgorithmException,
    		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        SecretKeySpec key = new SecretKeySpec(AesHexCipher.key, "AES");
        Cipher aesCipher = Cipher.getInstance("AES");
        aesCipher.init(Cipher.DECRYPT_MODE, key);
        return aesCipher.doFinal(msg);
    }

    public static String encrypt(String plainText) throws InvalidKeyException, NoSuchAlgorithmException, 
    		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Text becomes bytes in the platform default charset, and decrypt rebuilds the String the
        // same way, so both sides need the same default charset.
        return bytesToHex(aesEncryptBytes(getKey(), plainText.getBytes()));
    }

    private static byte[] aesEncryptBytes(byte[] keyBytes, byte[] msg) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher aesCipher = Cipher.getInstance("AES");
        aesCipher.init(Cipher.ENCRYPT_MODE, key);
        return aesCipher.doFinal(msg);
    }

    private static byte[] getKey()
    {
        return new SecretKeySpec(key, "AES").getEncoded();
    }

    public static byte[] hexToBytes(String hexString) 
    {
        // Each byte takes two hex digits, so an odd-length input drops its last digit. Example:
        // "0AFF" gives 10, then -1, because Integer.valueOf yields 255 and byteValue wraps it. A
        // non-hex pair throws NumberFormatException.
        byte[] data = new byte[hexString.length() / 2];
        for (int k = 0; k < data.length; k++)
            data[k] = Integer.valueOf(hexString.substring(k * 2, k * 2 + 2), 16).byteValue();
        return data;
    }

    public static String bytesToHex(byte[] data) 
    {
        if (data == null)
        {
            // Null input yields an empty string instead of throwing.
            return "";
        }
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++)
        {
            appendHex(sb, data[i]);
        }
        return sb.toString();
    }
}
