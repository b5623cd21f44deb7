/*
 * Encrypts text with AES in CBC mode under a fixed key and IV and turns the result into a
 * lowercase hex string with an 8-character check suffix. encodeWithChecksum prepends 32 random
 * letters, has encrypt space-pad to whole blocks, hex-encodes and appends the checksum.
 * decodeWithChecksum checks the suffix, lets decrypt parse the hex, then strips prefix and
 * padding. One Cipher is shared and re-initialised by every encrypt or decrypt call.
 */
package com.tellerex.flashcard.demo_base;

import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private Cipher cipher;
    private String ivText = "PLACEHOLDER_IV__";
    private String keyText = "PLACEHOLDER_KEY_";
    private Random  rand = new Random();
    private IvParameterSpec ivSpec = new IvParameterSpec(ivText.getBytes());
    private SecretKeySpec   keySpec = new SecretKeySpec(keyText.getBytes(), "AES");

    public AesCipher() {
        try {
            // NoPadding requires input in whole 16-byte blocks; if the lookup fails, cipher stays
            // null and later calls fail inside their try blocks.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        } catch (NoSuchPaddingException e) {
        	e.printStackTrace();
        }
    }
    
    public byte[] encrypt(String text) throws Exception
    {
        if(text == null || text.length() == 0)
            throw new Exception("Empty string");

        byte[] encrypted = null;

        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // Pad with spaces up to the next 16-byte block, since the cipher uses no padding
        	int paddingLength = (16 - (text.getBytes().length % 16));
        	StringBuilder strBuf = new StringBuilder(text);
        	for (int i = 0; i < paddingLength; i++) {
        		strBuf.append(' ');
        	}
            encrypted = cipher.doFinal(strBuf.toString().getBytes());
        } catch (Exception e)
        {
            throw new Exception("[encrypt] " + e.getMessage());
        }
        return encrypted;
    }

    public byte[] decrypt(String text) throws Exception
    {
        if(text == null || text.length() == 0)
            throw new Exception("Empty string");

        byte[] decrypted = null;

        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] bytes = null;
            if (text != null && text.length() >= 2) {
            	int len = text.length()/2;
                int x = 0;
            	bytes = new byte[len];
            	// Each pair of hex digits becomes one byte, so "0a1f" gives {10, 31}; a trailing
            	// odd digit is ignored.
            	for(int i=0; i<len; i++){
            		x = i*2;
            		bytes[i]=(byte)Integer.parseInt(text.substring(x, x+2),16);
            	}
            }
            decrypted = cipher.doFinal(bytes);
        } catch (Exception e)
        {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }
    public String encodeWithChecksum(String str) {
    	str = str.trim();
        try {
        	// 32 random uppercase letters are prepended before encryption
        	char[] chs = new char[32];
        	for (int i = 0; i < 32; i++) {
        		// nextInt(25) yields 0 to 24, so each character is 'A' through 'Y'.
        		chs[i] = (char) (rand.nextInt(25) + 65);
        	}
        	byte[] bs = encrypt(new String(chs) + str);
        	String result = null;
        	if (bs != null) {
        		StringBuilder sb = new StringBuilder();
                for (int i = 0; i < bs.length; i++) {
                    // Bytes below 16 get a leading zero so every byte takes exactly two hex
                    // digits, keeping positions fixed for checksum and decrypt.
                    if ((bs[i] & 0xFF) < 16) {
                    	sb.append("0");
                    }
                    sb.append(Integer.toHexString(bs[i] & 0xFF));
                }
                result = sb.toString();
        	}
        	result += checksum(result);
        	return result;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }
    private String checksum(String str) {
        // Needs at least 18 characters; encoded output always has at least 48 bytes, so 96 hex
        // digits.
        int[] ints = {17, 18, 7, 1, 13, 9, 11, 3};
    	char[] chs = new char[8];
    	for (int i = 0; i < ints.length; i++) {
    		chs[i] = str.charAt(ints[i]);
    	}
    	return new String(chs);
    }
    public String decodeWithChecksum(String str) {
    	try {
    		str = str.trim();
    		// The last eight characters are the checksum; input shorter than eight throws here and
    		// returns null.
    		String sign = str.substring(str.length() - 8);
    		str = str.substring(0, str.length() - 8);
    		if (sign.equals(checksum(str))) {
		    	byte[] bs = decrypt(str);
		    	String s = new String(bs);
		    	// Drops the 32 random letters and trims the trailing pad spaces.
		    	return s.substring(32).trim();
    		} else {
	    		return "ERROR";
    		}
    	} catch (Exception e ){
    		e.printStackTrace();
            return null;
    	}
	}
}
