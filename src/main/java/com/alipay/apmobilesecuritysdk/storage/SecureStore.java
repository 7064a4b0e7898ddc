/*
 * Keeps string values encrypted with CryptoUtils under the key from CryptoUtils.getKey(), either
 * as entries in named preferences through EncryptedPrefs or as members of a JSON object held in a
 * file. Reads decrypt what they find and turn blank input, blank stored text or any thrown error
 * into null. The two file methods lock the same class monitor, so a read cannot overlap the read,
 * merge and write done by putValueToFile. Writes swallow every error, so callers cannot tell
 * whether a value was saved.
 */
package com.alipay.apmobilesecuritysdk.storage;

import app.sdk.core.base.util.StringUtils;
import security.internal.common.util.crypto.CryptoUtils;
import security.internal.common.util.storage.FileUtils;
import security.internal.common.util.storage.EncryptedPrefs;
import security.internal.common.util.storage.StorageUtils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecureStore {
    /**
     * Returns null on a null context, blank prefsName or blank key, on a missing entry, or when
     * decryption throws.
     */
    public static String getEncryptedValue(Context context, String prefsName, String key) {
        String result = null;
        if (context == null || StringUtils.isBlank(prefsName)) {
            return result;
        }
        if (StringUtils.isBlank(key)) {
            return null;
        }
        try {
            // The "" default makes a missing key take the blank branch below instead of reaching
            // decrypt.
            String stored = EncryptedPrefs.getValue(context, prefsName, key, "");
            return StringUtils.isBlank(stored) ? null : CryptoUtils.decrypt(CryptoUtils.getKey(), stored);
        } catch (Throwable unused) {
            return result;
        }
    }

    public static String getValueFromFile(String fileName, String key) {
        String result = null;
        // Shares its monitor with putValueToFile, so it never runs while that method is between
        // reading and writing.
        synchronized (SecureStore.class) {
            if (!StringUtils.isBlank(fileName) && !StringUtils.isBlank(key)) {
                try {
                    String content = FileUtils.readFile(fileName);
                    if (StringUtils.isBlank(content)) {
                        return null;
                    }
                    // getString throws when the key is absent, and the catch below turns that into
                    // null.
                    String stored = new JSONObject(content).getString(key);
                    return StringUtils.isBlank(stored) ? null : CryptoUtils.decrypt(CryptoUtils.getKey(), stored);
                } catch (Throwable unused) {
                    return result;
                }
            }
            return null;
        }
    }

    /**
     * Merges one encrypted entry into the JSON object already in the file: other keys are kept and
     * an earlier value for the same key is replaced.
     */
    public static void putValueToFile(String fileName, String key, String value) {
        synchronized (SecureStore.class) {
            if (!StringUtils.isBlank(fileName) && !StringUtils.isBlank(key)) {
                try {
                    String content = FileUtils.readFile(fileName);
                    JSONObject json = new JSONObject();
                    if (StringUtils.isNotBlank(content)) {
                        try {
                            // Unparsable content leaves the empty object, so in that case only the
                            // new key gets written.
                            json = new JSONObject(content);
                        } catch (Exception e) {
                        }
                    }
                    String encrypted = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
                    json.put(key, encrypted);
                    String jsonString = json.toString();
                    try {
                        // Removes any system property named after the file, and ignores failures.
                        System.clearProperty(fileName);
                    } catch (Throwable unused) {
                    }
                    // Writes the updated JSON to the copy kept on external storage, which
                    // getValueFromFile reads
                    if (StorageUtils.isExternalStorageReady()) {
                        // For fileName "a.json" the target is .SystemConfig/a.json under the
                        // external storage root.
                        String relativePath = ".SystemConfig" + File.separator + fileName;
                        try {
                            if (StorageUtils.isExternalStorageReady()) {
                                File file = new File(Environment.getExternalStorageDirectory(), relativePath);
                                // Creates the .SystemConfig folder if it is absent, and FileWriter
                                // then replaces the whole file content.
                                file.getParentFile().mkdirs();
                                FileWriter writer = new FileWriter(file);
                                writer.write(jsonString);
                                writer.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Throwable unused2) {
                }
            }
        }
    }

    /**
     * Writes a one-entry map through EncryptedPrefs, and any failure is silently dropped.
     */
    public static void setEncryptedValue(Context context, String prefsName, String key, String value) {
        if (context == null || StringUtils.isBlank(prefsName) || StringUtils.isBlank(key)) {
            return;
        }
        try {
            String encrypted = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
            Map<String, String> values = new HashMap<>();
            values.put(key, encrypted);
            EncryptedPrefs.putValues(context, prefsName, values);
        } catch (Throwable unused) {
        }
    }
}
