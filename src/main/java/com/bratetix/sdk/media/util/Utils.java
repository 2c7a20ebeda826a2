/*
 * Static helpers the player shares: reflective method calls, a decoder choice and a device UUID
 * kept in the app-private "bratetix_player" preferences, hex digests of that UUID, and device
 * facts such as the storage path and screen size. The preferences are the only state; each call
 * reads them again through getPreferences, so a value written by setDecoderType or by the first
 * getPlayerID is seen by later calls.
 */
package com.bratetix.sdk.media.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;

import com.bratetix.sdk.media.MediaPlayerBase;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Utils {

    private static final String TAG = "Utils";
    private static final String PREF_NAME = "bratetix_player";
    private static final String PREF_DECODER_TYPE = "decoder_type";
    private static final String PREF_DEVICE_UUID = "device_uuid";

    /**
     * Constant names are stored as text, so renaming a constant makes valueOf fail on values saved
     * earlier.
     */
    public enum DecoderType {
        HW_CODEC,
        SW_CODEC
    }

    /**
     * Calls the named public method on the target through reflection, with argument types taken
     * from the arguments. Any failure is logged and gives null.
     */
    public static Object invoke(Object target, String methodName, Object[] args) {
        try {
            // Argument types are the exact runtime classes and getMethod matches exactly, so an
            // Integer argument finds only a method declared with Integer, not int or Number; a
            // null element throws inside the try and gives null.
            Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = args[i].getClass();
            }
            Method method = target.getClass().getMethod(methodName, types);
            // A void method also returns null, so null alone does not tell success from failure.
            return method.invoke(target, args);
        } catch (Exception e) {
            Log.e(TAG, "invoke " + methodName + " failed: " + e);
        }
        return null;
    }

    /**
     * Hardware decoding until a software decoder has been stored.
     */
    public static DecoderType getDecoderType(Context context) {
        String type = getPreferences(context).getString(PREF_DECODER_TYPE, DecoderType.HW_CODEC.name());
        // valueOf throws IllegalArgumentException if the stored text is not a constant name;
        // setDecoderType writes only names.
        return DecoderType.valueOf(type);
    }

    public static void setDecoderType(Context context, DecoderType type) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // following getDecoderType sees the new value.
        getPreferences(context).edit().putString(PREF_DECODER_TYPE, type.name()).apply();
    }

    /**
     * The player id is a UUID made on first use and kept with the app's data. The MD5 and SHA-1
     * device ids are hex digests of it.
     */
    public static String getPlayerID(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String uuid = preferences.getString(PREF_DEVICE_UUID, null);
        // The first call creates and stores the UUID; later calls return the stored one until the
        // app's data is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_DEVICE_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String createUUIDMD5(Context context) {
        // The MD5 of the UUID's UTF-8 text, as 32 lowercase hex digits; the SHA-1 form below gives
        // 40.
        return digest("MD5", getPlayerID(context));
    }

    public static String createUUIDSHA1(Context context) {
        return digest("SHA-1", getPlayerID(context));
    }

    public static int getRenderType(Context context) {
        // The context is not read; the value is always MediaPlayerBase's constant.
        return MediaPlayerBase.RENDER_MODEL;
    }

    /**
     * The same app folder the player is given as its storage path.
     */
    public static String getStoragePath(Context context) {
        // The path is the external storage root followed by "/Android/data/" and this app's
        // package name.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName();
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants rise from small to xlarge, so the >= test counts both large and
        // xlarge screens as tablets.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so 0x0a gives "0a", and a negative byte such as -1
                // gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5 and SHA-1, so this path is not expected; the
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
