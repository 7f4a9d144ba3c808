package com.tds.achievement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM for the local cache files. Each key name gets a random 256-bit key the first time it is
 * used, kept in this app's private preferences, so it never leaves the device.
 */
class CryptoUtils {
    private static final String PREFS = "tds_achievement_keys";
    private static final int IV_LENGTH = 12;
    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();

    private CryptoUtils(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static CryptoUtils getInstance(Context context) {
        return new CryptoUtils(context);
    }

    /**
     * Returns null when encryption fails.
     */
    EncryptData aesEncrypt(String keyName, String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(keyName), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return new EncryptData(keyName, Base64.encodeToString(out, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Returns null for data that is damaged or was sealed with another key.
     */
    String aesDecrypt(EncryptData data) {
        try {
            byte[] in = Base64.decode(data.data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(data.keyName), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private SecretKeySpec key(String keyName) {
        String stored = prefs.getString(keyName, null);
        if (stored == null) {
            byte[] fresh = new byte[32];
            random.nextBytes(fresh);
            stored = Base64.encodeToString(fresh, Base64.NO_WRAP);
            prefs.edit().putString(keyName, stored).commit();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }

    /**
     * Sealed text and the name of its key; toString gives the text as it is stored in the file.
     */
    static class EncryptData {
        final String keyName;
        final String data;

        EncryptData(String keyName, String data) {
            this.keyName = keyName;
            this.data = data;
        }

        @Override
        public String toString() {
            return data;
        }
    }
}
