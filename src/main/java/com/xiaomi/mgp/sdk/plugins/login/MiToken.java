/*
 * Keeps the signed-in user's token set (user id, refresh token, server token and two keys) as one
 * process-wide instance and mirrors it to an AES-encrypted JSON file in the app's files directory.
 * getInstance restores the instance lazily through loadTokenFromLocal, which decrypts the file and
 * hands the JSON to parse; parse sets the instance and writes the file back. updateToken and
 * updateServerToken change both the fields and the kept JSONObject, then save that object, so disk
 * and memory match. reset deletes the file and clears the instance. Every disk path comes from
 * MiGameSdk's application, so that must be available first.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.text.TextUtils;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.utils.AESEncryption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public class MiToken {


    /**
     * Volatile for the double-checked lock in getInstance; null means no token is loaded.
     */
    private static volatile MiToken mInstance;
    private String refreshToken;
    private long userId;
    private String serverToken;
    private String aesKey;
    private String signKey;
    /**
     * The JSON passed to parse, kept as-is and edited in place so that saves write every key,
     * including ones with no matching field.
     */
    private JSONObject mTokenObject;

    private static String TOKEN_AES_KEY = "migamesdktokenal";
    private static String TOKEN_DISK_NAME = ".miofficialgame";

    public static MiToken getInstance() {
        if (mInstance == null) {
            synchronized (MiToken.class) {
                if (mInstance == null) {
                    File file = getDiskFile();
                    if (file != null && file.exists()) {
                        // Sets mInstance through parse; if reading or decrypting fails it stays
                        // null and the next call tries again.
                        loadTokenFromLocal();
                    } else {
                        mInstance = null;
                    }
                }
            }
        }
        return mInstance;
    }
    //重置serverToken
    public void updateServerToken(String token){
        // A null or empty token is ignored. mTokenObject must already be set, as parse does, since
        // it is used unchecked.
        if(TextUtils.isEmpty(token))return;
        this.serverToken = token;
        try {
            mTokenObject.put("token",token);
        }catch (Exception e){
            e.printStackTrace();
        }
        saveToken2Local(mTokenObject.toString());
    }

    public static MiToken parse(JSONObject data) {
        if (data == null) return null;
        MiToken token = new MiToken();
        token.userId = data.optLong("userId");
        token.refreshToken = data.optString("refreshToken");
        token.serverToken = data.optString("token");
        token.aesKey = data.optString("aesKey");
        token.signKey = data.optString("signKey");
        token.mTokenObject = data;
        mInstance = token;
        saveToken2Local(data.toString());
        return token;
    }

    /**
     * userId is kept; keys missing from data still overwrite the other fields with optString's
     * default. Any exception, including one from a null data, is caught and null is returned.
     */
    public static MiToken updateToken(JSONObject data) {
        if (mInstance == null) return null;
        try {
            mInstance.refreshToken = data.optString("refreshToken");
            mInstance.serverToken = data.optString("token");
            mInstance.aesKey = data.optString("aesKey");
            mInstance.signKey = data.optString("signKey");
            mInstance.mTokenObject.put("refreshToken", mInstance.refreshToken);
            mInstance.mTokenObject.put("token", mInstance.serverToken);
            mInstance.mTokenObject.put("aesKey", mInstance.aesKey);
            mInstance.mTokenObject.put("signKey", mInstance.signKey);
            saveToken2Local(mInstance.mTokenObject.toString());
            return mInstance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void reset() {

        File diskFile = getDiskFile();
        if (diskFile != null && diskFile.exists()) {
            diskFile.delete();
        }
        mInstance = null;
    }


    private static File getDiskFile() {
        return new File(MiGameSdk.getInstance().getApplication().getFilesDir(), TOKEN_DISK_NAME);
    }

    /**
     * Overwrites the file with the encrypted string; errors are only printed, so a failed write
     * leaves memory newer than disk.
     */
    private static void saveToken2Local(String value) {
        File diskFile = getDiskFile();
        if (diskFile == null) return;
        FileOutputStream fileOutputStream = null;
        try {
            byte[] encrypt = AESEncryption.Encrypt(value.getBytes(), TOKEN_AES_KEY.getBytes());
            fileOutputStream = new FileOutputStream(diskFile);
            fileOutputStream.write(encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.close();
            } catch (Exception e2) {
            }
        }
    }

    public static void loadTokenFromLocal() {
        File diskFile = getDiskFile();
        if (diskFile != null && diskFile.exists()) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(diskFile, "r");
                // The whole file is read in one call into a buffer sized to its length.
                byte[] buffer = new byte[(int) randomAccessFile.length()];
                randomAccessFile.read(buffer);

                buffer = AESEncryption.Decrypt(buffer, TOKEN_AES_KEY.getBytes());

                String decryptString = new String(buffer, "UTF-8");
                parse(new JSONObject(decryptString));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public long getUserId() {
        return userId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getServerToken() {
        return serverToken;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getSignKey() {
        return signKey;
    }

}
