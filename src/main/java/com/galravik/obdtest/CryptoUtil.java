/*
 * Keeps a static two-bit option mask and turns encrypted byte arrays into ASCII text. decrypt
 * hashes the given key with the digest named by MainActivity.digestAlgorithm, then hashes that
 * digest again. It splits the second digest into a first half used as the AES key and a second
 * half used as the CBC IV. The class initializer builds keyAlgorithm, the algorithm name handed to
 * SecretKeySpec, before any call can reach decrypt. UpdateCheckCallback drives the option bits
 * through the two setters.
 */
package com.galravik.obdtest;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.LinkedList;
import java.util.Queue;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    public static void reset() {
    }

    /**
     * Works on bit 1 (value 2) of flags; clearing with 0xFFFFFFFD leaves every other bit as it
     * was, so flags 3 becomes 1.
     */
    public static void setOptionTwo(boolean enabled) {
        if (enabled) {
            CryptoUtil.flags |= 0x2;
        } else {
            CryptoUtil.flags &= 0xFFFFFFFD;
        }
    }

    /**
     * Works on bit 0 (value 1) of flags; clearing with 0xFFFFFFFE turns 3 into 2 and leaves 2
     * unchanged.
     */
    public static void setOptionOne(boolean enabled) {
        if (enabled) {
            CryptoUtil.flags |= 0x1;
        } else {
            CryptoUtil.flags &= 0xFFFFFFFE;
        }
    }

    /**
     * Derives the cipher key and IV from a twice-applied digest of the given key,
     * decrypts the data and returns it up to the first zero byte.
     */
    public static String decrypt(final byte[] key, final byte[] ciphered) {
        try {
            final MessageDigest sha1 = MessageDigest.getInstance(MainActivity.digestAlgorithm);
            sha1.update(key);
            final byte[] keyDigest = sha1.digest();
            final byte[] hash0 = new byte[keyDigest.length];
            System.arraycopy(keyDigest, 0, hash0, 0, hash0.length);
            sha1.reset();
            sha1.update(hash0);
            final byte[] keyAndIv = sha1.digest();
            // The halves are keyAndIv.length / 2 bytes each, so a 32-byte digest yields a 16-byte
            // key and a 16-byte IV.
            final byte[] keyBytes = new byte[keyAndIv.length / 2];
            final byte[] ivBytes = new byte[keyAndIv.length / 2];
            System.arraycopy(keyAndIv, 0, keyBytes, 0, keyAndIv.length / 2);
            System.arraycopy(keyAndIv, keyAndIv.length / 2, ivBytes, 0, keyAndIv.length / 2);
            final Key cryptoKey = new SecretKeySpec(keyBytes, CryptoUtil.keyAlgorithm);
            final AlgorithmParameterSpec iv = new IvParameterSpec(ivBytes);
            // With NoPadding the input length must be a multiple of the 16-byte AES block, or
            // doFinal throws IllegalBlockSizeException, which the catch below turns into a null
            // result.
            final Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, cryptoKey, iv);
            System.arraycopy(keyAndIv, 0, hash0, 0, hash0.length);
            final int outputLength = cipher.getOutputSize(ciphered.length);
            final byte[] buff = new byte[outputLength];
            cipher.doFinal(ciphered, 0, ciphered.length, buff, 0);
            // A zero byte ends the text, so plaintext bytes 'A', 'B', 0, 'C' yield "AB".
            int zero = 0;
            while (buff[zero] != 0 && zero < outputLength - 1) {
                ++zero;
            }
            return new String(buff, 0, zero, "US-ASCII");
        } catch (
                NoSuchAlgorithmException
                        | NoSuchPaddingException
                        | InvalidKeyException
                        | IllegalBlockSizeException
                        | BadPaddingException
                        | ShortBufferException
                        | UnsupportedEncodingException
                        | InvalidAlgorithmParameterException error) {
            // Every checked crypto or encoding failure is only printed, and the caller then
            // receives null.
            error.printStackTrace();
        }

        return null;
    }


    /**
     * Starts at 3 with both option bits set, the same state UpdateCheckCallback applies when its
     * container names no option.
     */
    private static int flags = 3;
    private static Queue<Object> pendingQueue = new LinkedList<>();
    private static String unusedText = null;
    private static String decodedText = null;
    private static String keyAlgorithm = null;

    // Each string is stored as two byte arrays that are XOR-ed together
    static {
        byte[] key0 = new byte[]  {(byte)0x97, (byte)0x33, (byte)0x67, (byte)0xe5, (byte)0x32, (byte)0x70, (byte)0x10, (byte)0xcf, (byte)0x18, (byte)0x52, (byte)0xd1, (byte)0xc7, (byte)0x1f, (byte)0x4b, (byte)0x8d, (byte)0xf7, (byte)0xaf, (byte)0xf3, (byte)0x63, (byte)0xc6 };
        byte[] key1 = new byte[] { (byte)0xd6, (byte)0x76, (byte)0x34, (byte)0xca, (byte)0x71, (byte)0x32, (byte)0x53, (byte)0xe0, (byte)0x48, (byte)0x19, (byte)0x92, (byte)0x94, (byte)0x2a, (byte)0x1b, (byte)0xec, (byte)0x93, (byte)0xcb, (byte)0x9a, (byte)0x0d, (byte)0xa1 };
        StringBuilder sb = new StringBuilder();
        // XOR runs on the sign-extended int value of each byte pair, and each result is cast to
        // one char.
        for (int i = 0; i < 20; i++) {
            sb.append((char)(key0[i] ^ key1[i]));
        }
        decodedText = sb.toString();

        byte[] key2 = new byte[]  {(byte)0xd4, (byte)0xbb, (byte)0x86 };
        byte[] key3 = new byte[] { (byte)0x95, (byte)0xfe, (byte)0xd5 };
        sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            sb.append((char)(key2[i] ^ key3[i]));
        }
        keyAlgorithm = sb.toString();
    }
}
