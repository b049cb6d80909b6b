/*
 * Stand-in for the maker's device library (com.uc108.mobile.mdevicebase.Identification): the device's
 * ids, read from Android's services, and the account key files that keep them.
 */
package com.uc108.mobile.mdevicebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.UUID;

public class Identification {

    private static final String KEY_FILE = ".accountkey";

    /** The ids an account key file holds. */
    public static class HardwareIDInfo {
        public String deviceID = "";
        public String androidID = "";
        public String hallUniqueID = "";
    }

    private final Context mContext;

    public Identification(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private interface Reader {
        String read(TelephonyManager tm);
    }

    @SuppressLint("MissingPermission")
    private String fromTelephony(Reader reader) {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String value = tm == null ? null : reader.read(tm);
            return value == null ? "" : value;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getDeviceId() {
        return fromTelephony(TelephonyManager::getDeviceId);
    }

    public String getImsi() {
        return fromTelephony(TelephonyManager::getSubscriberId);
    }

    public String getSimSerialNumber() {
        return fromTelephony(TelephonyManager::getSimSerialNumber);
    }

    public String getLine1Number() {
        return fromTelephony(TelephonyManager::getLine1Number);
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getMacAddess() {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** The id this device keeps in its account key files; made on first use. */
    public String getHallUniqueID() {
        prepareHardwareIDInfoFiles();
        String id = getHardwareInfoByAccountKeyFile(getAccountKeyFilePathInside()).hallUniqueID;
        return id.isEmpty() ? getHardwareInfoByAccountKeyFile(getAccountKeyFilePath()).hallUniqueID : id;
    }

    public String getHardID() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (getDeviceId() + getAndroidId() + getMacAddess()).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public String getAccountKeyFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/tcy/" + KEY_FILE;
    }

    public String getAccountKeyFilePathInside() {
        return mContext.getFilesDir().getAbsolutePath() + "/" + KEY_FILE;
    }

    public HardwareIDInfo getHardwareInfoByAccountKeyFile(String path) {
        HardwareIDInfo info = new HardwareIDInfo();
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            props.load(in);
        } catch (IOException e) {
            return info;
        }
        info.deviceID = props.getProperty("deviceID", "");
        info.androidID = props.getProperty("androidID", "");
        info.hallUniqueID = props.getProperty("hallUniqueID", "");
        return info;
    }

    /** Writes the account key files that are missing, both with the same hall id. */
    public void prepareHardwareIDInfoFiles() {
        String inside = getAccountKeyFilePathInside();
        String sd = getAccountKeyFilePath();
        String hall = getHardwareInfoByAccountKeyFile(inside).hallUniqueID;
        if (hall.isEmpty()) {
            hall = getHardwareInfoByAccountKeyFile(sd).hallUniqueID;
        }
        if (hall.isEmpty()) {
            hall = UUID.randomUUID().toString();
        }
        Properties props = new Properties();
        props.setProperty("deviceID", getDeviceId());
        props.setProperty("androidID", getAndroidId());
        props.setProperty("hallUniqueID", hall);
        for (String path : new String[] { inside, sd }) {
            File file = new File(path);
            if (file.exists()) {
                continue;
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                props.store(out, null);
            } catch (IOException e) {
                // the folder is not writable (no sd card): that copy is skipped
            }
        }
    }

    public boolean copyFile(String from, String to) {
        new File(to).getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
