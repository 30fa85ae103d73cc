/*
 * Installs a downloaded SDK package by swapping folders under the activity's files directory. A
 * staged copy sits in ucpaysdk/temp/UCPaySDK and the active one in UCPaySDK, each with a version
 * in jars/entry.xml that JarEntryParser reads. checkDownloaded compares the two versions and
 * renames the staged folder into place only when it is newer. It always deletes the temp folder
 * afterwards. getVersion reports the active version.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.SDKErrorCode;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.dex.JarEntryParser;
import cn.uc.paysdk.setting.SdkPreference;
import cn.uc.paysdk.utils.SDKLog;

import java.io.File;

public class SDKUpgradeCtrl {
    private static final String TAG = "SDKUpgradeCtrl";
    private final Activity mActivity;

    private final  String mFilesSDKFolder;
    private final  String mTempFolder;
    private final  String mTempSDKFolder;

    private static final String jarFoldername = "jars";
    private static final String ENTRY_XML = "entry.xml";
    private static final String ucpaysdk = "ucpaysdk";
    private static final String ASSETS_UCPAYSDK = "UCPaySDK";
    private static final String TEMP_FOLDER = "temp";

    private final String mTempEntryXmlPath;
    private final String mFilesEntryXmlPath;

    public SDKUpgradeCtrl(Activity activity) {
        mActivity = activity;
        mTempFolder = mActivity.getFilesDir() + File.separator + ucpaysdk+ File.separator +TEMP_FOLDER;
        mTempSDKFolder = mTempFolder + File.separator + ASSETS_UCPAYSDK;
        // Staging layout: <files>/ucpaysdk/temp/UCPaySDK/jars/entry.xml, while the active layout
        // below is <files>/UCPaySDK/jars/entry.xml.
        mTempEntryXmlPath = mTempSDKFolder + File.separator + jarFoldername + File.separator + ENTRY_XML;

        mFilesSDKFolder = mActivity.getFilesDir().getAbsolutePath() + File.separator + ASSETS_UCPAYSDK;
        mFilesEntryXmlPath = mFilesSDKFolder + File.separator + jarFoldername + File.separator + ENTRY_XML;
    }

    public void checkDownloaded() {
        try {
            // The installed version replaces CommonVars.SDK_VERSION only when it is equal or
            // higher, so an older install never lowers the reported version.
            String currentVersion = getEntryVersion(mFilesEntryXmlPath);
            if(!TextUtils.isEmpty(currentVersion)){
                if(VersionUtil.versionCompare(currentVersion, CommonVars.SDK_VERSION) >= 0){
                    CommonVars.SDK_VERSION = currentVersion;
                }
            }
            File temp = new File(mTempFolder);
            if (!temp.exists()) {
                SDKLog.d(TAG,  "jar文件夹不存在, 不需要做文件夹替换操作");
                // The finally block still runs on this return, but there is no temp folder for it
                // to delete.
                return;
            }
            String newVersion = getEntryVersion(mTempEntryXmlPath);
            SDKLog.d(TAG,  "检查版本, 当前版本号:" + currentVersion + ",新版本号:" + newVersion);
            // An empty or not strictly newer staged version is left alone here, and the finally
            // block deletes it.
            if (TextUtils.isEmpty(newVersion) || VersionUtil.versionCompare(newVersion, currentVersion) <= 0) {
                return;
            } else {
                SDKLog.d(TAG,  "新版本号，大于当前版本号，执行文件夹重命名操作");
                // The old folder is moved into the temp folder first because renameTo onto an
                // existing directory can fail; it is put back when the swap fails.
                File old = new File(mTempFolder + File.separator + "old");
                new File(mFilesSDKFolder).renameTo(old);
                // Removes anything left at the active path if the rename above did not move it.
                delete(mFilesSDKFolder);
                File src = new File(mTempSDKFolder);
                File dest = new File(mFilesSDKFolder);
                boolean renameResult = src.renameTo(dest);
                SDKLog.d(TAG,  "重命名文件夹" + (renameResult?"成功":"失败")+" src:" + src + "  dest" + dest);
                if (!renameResult) {
                    old.renameTo(dest);
                    return;
                }
                // Preferences, including the per-dex checksums, are cleared once the new package
                // is in place.
                SdkPreference.clearData();
                CommonVars.SDK_VERSION = newVersion;
            }
        } catch (Exception ex) {
            SDKLog.e(TAG, SDKErrorCode.UPGRADE_CTRL_FAILED_TO_CHECK_UPGRADE, "检查升级失败!" + ex.getMessage());
        } finally {
            // Runs on every path, so both the staged copy and the "old" backup inside temp are
            // removed.
            delete(mTempFolder);
        }
    }

    public String getEntryVersion(String path) {
        File entryPath = new File(path);
        if (!entryPath.exists()) {
            return "";
        }
        JarEntryParser entryParser = new JarEntryParser();
        try {
            entryParser.parser(path);
            // Returns whatever JarEntryParser reports as the version; any parse failure is logged
            // and yields "".
            return entryParser.getVE();
        } catch (Throwable th) {
            th.printStackTrace();
            SDKLog.e(TAG, SDKErrorCode.UPGRADE_CTRL_FAILED_TO_PARSE_XML, "xml parse失败：" + path + " error:" + th.getMessage());
        }
        return "";
    }

    public static void delete(String filePath){
        if(TextUtils.isEmpty(filePath)){
            return ;
        }
        File fileToDel = new File(filePath);
        if (fileToDel==null || !fileToDel.exists()){
            return;
        }
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (fileToDel.isDirectory()){
            File[] files = fileToDel.listFiles();
            for (int i=0;i<files.length;i++){
                delete(files[i].toString());
            }
        }
        fileToDel.delete();
    }


    public String getVersion() {
        String currentVersion = getEntryVersion(mFilesEntryXmlPath);

        // With no readable installed entry, the shell version is reported instead.
        if(TextUtils.isEmpty(currentVersion)){
            currentVersion = CommonVars.SDK_SHELL_VERSION;
        }
        return currentVersion;
    }

}
