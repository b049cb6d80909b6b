/*
 * Keeps the library's user records in files on shared or app-private storage and reaches them
 * through native methods from the tcyuserlibrary library. init must run once first: it stores the
 * Context, checks whether external storage is writable, creates the tcy/temp and tcy/.usldir
 * folders and builds the Identification object that the device-ID getters forward to. Each public
 * Ex method calls prepareUserInfo before its native call. prepareUserInfo syncs the common usl
 * file between its temp and .usldir copies and runs nativeMatchUserInfo. All state is static and
 * is set once by init.
 */
package com.uc108.mobile.tcy.userlibrary;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.uc108.mobile.mdevicebase.Identification;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UserUtils {

    /**
     * Set only by checkExternalStorage, and decides whether getSavePath uses the external storage
     * root or searches other mounts.
     */
    private static boolean mExternalStorageWriteable = false; // sdcard is writable?

    private static final String DIR_TCY = "tcy";

    private static final String DIR_TEMP = "temp";

    private static final String DIR_USL = ".usldir";

    private static final String COMMON_FILE = "szgq_an.usl";

    /**
     * Holds the last values passed to returnUserInfo; the instance getters read these fields.
     */
    private static UserUtils s_Instance = new UserUtils();

    /**
     * Makes init a one-time call: later calls return at once, even when given a different Context.
     */
    private static boolean initd = false;

    private String sUserName = null;

    private String sPassword = null;

    private int sUserid = 0;

    private boolean sRem = false;

    private static final char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    private static Context sActivity;

    private static Identification sIdentification;

    private UserUtils() {
    }

    /**
     * Only MEDIA_MOUNTED counts as writable, so a read-only mount is treated like an absent card.
     */
    private static void checkExternalStorage() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageWriteable = false;
        }
    }

    /**
     * Sizes the buffer from available() and decodes with the platform default charset; returns
     * null when opening or reading throws an IOException.
     */
    private static String readFile(String filePath) {

        FileInputStream fin = null;

        String result = null;
        try {

            fin = new FileInputStream(filePath);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            result = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Splits /etc/vold.fstab on single spaces and takes the token two after each token containing
     * dev_mount, keeping it only if that path exists. For example "dev_mount sdcard /mnt/sdcard
     * auto" yields /mnt/sdcard. A missing file gives an empty list.
     */
    private static ArrayList<String> getDevMountList() {

        String toSearch = readFile("/etc/vold.fstab");
        ArrayList<String> mountDirs = new ArrayList<>();

        if (toSearch == null) {
            return mountDirs;
        }

        String[] out = toSearch.split(" ");

        for (int i = 0; i < out.length; i++) {
            // The i + 2 bound stops a dev_mount token near the end of the text from indexing past
            // the array.
            if (out[i].contains("dev_mount") && i + 2 < out.length) {

                if (new File(out[i + 2]).exists()) {
                    mountDirs.add(out[i + 2]);
                }
            }
        }

        return mountDirs;
    }

    /**
     * With writable external storage this returns its root. Otherwise it returns the last writable
     * directory from getDevMountList, and failing that the app's private files dir, which needs
     * sActivity from init.
     */
    private static String getSavePath() {

        String filepath = null;

        if (mExternalStorageWriteable) {

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            filepath = file.getAbsolutePath();
        } else {
            ArrayList<String> list = getDevMountList();

            for (String devMount : list) {

                File file = new File(devMount);

                if (file.isDirectory() && file.canWrite()) {
                    filepath = file.getAbsolutePath();

                }
            }

            if (filepath != null) {
                File file = new File(filepath);
                filepath = file.getAbsolutePath();
            } else {
                File file = sActivity.getFilesDir();
                filepath = file.getAbsolutePath();
            }
        }

        return filepath;
    }

    /**
     * Makes sure the tcy, temp and .usldir folders exist under the save path.
     */
    private static void makeTempDir() {

        String path = getSavePath();

        path = path + "/" + DIR_TCY;

        // tcy is created before its two subfolders because mkdir does not create missing parents.
        File dir_tcy = new File(path);
        if (!dir_tcy.exists()) {
            dir_tcy.mkdir();
        }

        String dir_temp = path + "/" + DIR_TEMP;
        File file_temp = new File(dir_temp);
        if (!file_temp.exists()) {
            file_temp.mkdir();
        }

        String dir_usl = path + "/" + DIR_USL;
        File file_usl = new File(dir_usl);
        if (!file_usl.exists()) {
            file_usl.mkdir();
        }

    }

    public static void init(Context activity) {

        if (initd) {
            return;
        } else {
            // The flag is set before the setup below runs, so any later call returns here however
            // this one ended.
            initd = true;
        }

        sActivity = activity;

        // The storage flag must be known before makeTempDir asks getSavePath where to create the
        // folders.
        checkExternalStorage();
        makeTempDir();

        sIdentification = new Identification(sActivity);
    }

    public static String getImei() {
        return sIdentification.getDeviceId();
    }

    /**
     * The SD and Inside variants take a field from the record that getHardwareInfoByAccountKeyFile
     * returns for the external or internal key file path.
     */
    public static String getImeiSD() {
        return sIdentification.getHardwareInfoByAccountKeyFile(
                sIdentification.getAccountKeyFilePath()).deviceID;
    }

    public static String getImeiInside() {

        return sIdentification.getHardwareInfoByAccountKeyFile(
                sIdentification.getAccountKeyFilePathInside()).deviceID;
    }

    public static String getImsi() {
        return sIdentification.getImsi();
    }

    public static String getSimSerialNumber() {
        return sIdentification.getSimSerialNumber();
    }

    public static String getSystemId() {
        return sIdentification.getAndroidId();
    }

    public static String getSystemIdSD() {
        return sIdentification.getHardwareInfoByAccountKeyFile(
                sIdentification.getAccountKeyFilePath()).androidID;
    }

    public static String getSystemIdInside() {
        return sIdentification.getHardwareInfoByAccountKeyFile(
                sIdentification.getAccountKeyFilePathInside()).androidID;
    }

    public static String getWifi() {
        return sIdentification.getMacAddess();
    }

    public static String getLine1Number() {
        return sIdentification.getLine1Number();
    }

    public static String getHallUniqueID() {
        return sIdentification.getHallUniqueID();
    }

    public static String getHallUniqueIDSD() {
        return sIdentification.getHardwareInfoByAccountKeyFile(
                sIdentification.getAccountKeyFilePath()).hallUniqueID;
    }

    public static String getHallUniqueIDInside() {
        return sIdentification.getHardwareInfoByAccountKeyFile(
                sIdentification.getAccountKeyFilePathInside()).hallUniqueID;
    }

    public static String getHardID() {
        return sIdentification.getHardID();
    }

    /**
     * Calls makeTempDir each time so the folders exist first; the result is <save
     * path>/tcy/temp/szgq_an.usl.
     */
    public static String getCommonUslPath() {
        makeTempDir();
        return getSavePath() + "/" + DIR_TCY + "/" + DIR_TEMP + "/" + COMMON_FILE;
    }

    /**
     * Points into the app-private files dir, so unlike the other two copies it does not depend on
     * external storage.
     */
    public static String getPackageUslPath() {
        return getWritablePath() + "/" + COMMON_FILE;
    }

    /**
     * Backup copy under tcy/.usldir with the same file name; prepareUserInfoFiles copies between
     * this path and the temp copy.
     */
    public static String getBackupCommonUslPath() {
        makeTempDir();
        return getSavePath() + "/" + DIR_TCY + "/" + DIR_USL + "/" + COMMON_FILE;
    }

    public static String getAccountKeyFilePathSD() {
        return sIdentification.getAccountKeyFilePath();
    }

    public static String getAccountKeyFilePathInside() {
        return sIdentification.getAccountKeyFilePathInside();
    }

    public static String getWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * A null path or any exception while checking gives false rather than throwing.
     */
    public static boolean isFileExist(String path) {

        boolean exist = false;

        try {
            if (path != null) {
                File file = new File(path);
                if (file != null && file.exists()) {
                    exist = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return exist;
    }

    /**
     * Overwrites all four values on s_Instance each time.
     */
    public static void returnUserInfo(String name, String pwd, int user_id, boolean remember) {

        s_Instance.sUserName = name;
        s_Instance.sPassword = pwd;
        s_Instance.sUserid = user_id;
        s_Instance.sRem = remember;
    }

    public String getUserName() {

        return sUserName;
    }

    public String getUserPassword() {
        return sPassword;
    }

    static {
        System.loadLibrary("tcyuserlibrary");
    }

    public static native String encryptString(String strToEncrypt);

    public static String getEncryptedUserName(String strToEncrypt) {
        return encryptString(strToEncrypt);
    }

    public static String getEncryptedPassword(String strToEncrypt) {
        return encryptString(strToEncrypt);
    }

    /**
     * prepareHardwareIDInfoFiles runs both before and after the file sync and native match. Both
     * calls are skipped when init has not yet created sIdentification.
     */
    private static void prepareUserInfo() {

        if (sIdentification != null) {
            sIdentification.prepareHardwareIDInfoFiles();
        }

        prepareUserInfoFiles();
        matchUserInfo();

        if (sIdentification != null) {
            sIdentification.prepareHardwareIDInfoFiles();
        }

    }

    /**
     * If the temp copy exists, it is backed up to .usldir only when the package copy exists and no
     * backup does. If the temp copy is missing but a backup exists, the backup is copied back. For
     * example, after the temp file is deleted, the next call restores it from .usldir.
     */
    private static void prepareUserInfoFiles() {

        if (UserUtils.isFileExist(UserUtils.getCommonUslPath())) {
            if (UserUtils.isFileExist(UserUtils.getPackageUslPath())) {
                if (!UserUtils.isFileExist(UserUtils.getBackupCommonUslPath()))
                    sIdentification.copyFile(UserUtils.getCommonUslPath(),
                            UserUtils.getBackupCommonUslPath());
            }
        } else if (UserUtils.isFileExist(UserUtils.getBackupCommonUslPath())) {
            sIdentification.copyFile(UserUtils.getBackupCommonUslPath(),
                    UserUtils.getCommonUslPath());
            if (UserUtils.isFileExist(UserUtils.getPackageUslPath())) {
            }
        } else if (UserUtils.isFileExist(UserUtils.getPackageUslPath())) {
        }
    }

    public native static void setUserNameAndPassword(String name, String pwd, int userid,
            boolean rem, String phonenum, boolean issz);

    private static void matchUserInfo() {

        nativeMatchUserInfo();
    }

    public native static void nativeMatchUserInfo();

    public native static ArrayList<UserInfo> getUserInfoList();

    public native static UserInfo getLastUserInfo();

    public native static void deleteUser(String name);

    /**
     * The log line reads the list size, so this expects getUserInfoList to return a non-null list.
     */
    public static ArrayList<UserInfo> getUserInfoListEx() {
        prepareUserInfo();
        ArrayList<UserInfo> array = getUserInfoList();
        Log.d("USER_LIB", "getUserInfoListEx()#array["+array.size()+"]");
        return array;
    }

    public static UserInfo getLastUserInfoEx() {
        prepareUserInfo();
        Log.d("USER_LIB", "getLastUserInfo");
        return getLastUserInfo();
    }

    /**
     * info must be non-null; its fields are passed in the native order, with userid before rem and
     * isTcyAccount as issz.
     */
    public static void saveUserInfoEx(UserInfo info) {
        prepareUserInfo();
        setUserNameAndPassword(info.getName(), info.getPassword(), info.getUserId(),
                info.getRemember(), info.getPhoneNum(), info.isTcyAccount());
    }

    /**
     * The files are synced first so the native delete acts on the restored data.
     */
    public static void deleteUserEx(String name) {
        prepareUserInfo();
        deleteUser(name);
    }
}
