/*
 * A static wrapper around one private SharedPreferences file, opened lazily from the application
 * context in CommonVars.context on first use. Each getter and setter opens the store when needed.
 * Getters read with a default of 0 or "", and setters write with a synchronous commit. ODEX
 * checksum values are stored per dex, under the base key plus "." and the dex name.
 */
package cn.uc.paysdk.setting;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.common.CommonVars;

public class SdkPreference {
    private static final String PREF_UCGAME_SDK_NAME = "cn.uc.paysdk.pref";

    private static final String PREF_RESET_UI = "cn.uc.paysdk.resetui";
     private static final String PREF_REX_PROJ = "cn.uc.paysdk.rexProj";
    private static final String PREF_ODEX_SUFFIX_MD5="cn.uc.paysdk.dex.suffix.md5";
    private static final String PREF_ODEX_PERFIX_MD5="cn.uc.paysdk.dex.perfix.md5";


    private static SharedPreferences _sdkPref = null;
    private static final String CLASS_NAME = "SdkPreference";

    /**
     * Synchronized and re-checked so that concurrent first calls open the preferences only once;
     * if the application context is null, _sdkPref stays null.
     */
    private static synchronized void init() {
        if (null == _sdkPref && null != CommonVars.context.getApplicationContext()) {
            _sdkPref = CommonVars.context.getApplicationContext().getSharedPreferences(PREF_UCGAME_SDK_NAME, Context.MODE_PRIVATE);
        }
    }


    public static SharedPreferences.Editor getEditor() {
        // Does not call init, so this returns null until another accessor has opened the store.
        return null == _sdkPref ? null : _sdkPref.edit();
    }

    public static synchronized void setResetUI(int reset) {
        if (null == _sdkPref) {
            init();
        }

        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putInt(PREF_RESET_UI, reset);
        editor.commit();
    }

    public static int getResetUI() {
        if (null == _sdkPref) {
            init();
        }
        return _sdkPref.getInt(PREF_RESET_UI, 0);
    }

    public static synchronized void setRexProj(String proj) {
        if (null == _sdkPref) {
            init();
        }

        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(PREF_REX_PROJ, proj);
        editor.commit();
    }

    public static String getRexProj() {
        if (null == _sdkPref) {
            init();
        }
        return _sdkPref.getString(PREF_REX_PROJ, "");
    }

    public static String getODexSuffixMd5(String dexName) {
        if (null == _sdkPref) {
            init();
        }
        // For example, dexName "a.dex" reads the key "cn.uc.paysdk.dex.suffix.md5.a.dex".
        return _sdkPref.getString(PREF_ODEX_SUFFIX_MD5+"."+dexName, "");
    }

    public  static synchronized void setODexSuffixMd5(String dexName,String suffix){
        if (null == _sdkPref) {
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(PREF_ODEX_SUFFIX_MD5+"."+dexName, suffix);
        editor.commit();
    }


    public static String getODexPerfixMd5(String dexName) {
        if (null == _sdkPref) {
            init();
        }

        return _sdkPref.getString(PREF_ODEX_PERFIX_MD5+"."+dexName, "");
    }

    public  static synchronized void setODexPerfixMd5(String dexName,String prefix){
        if (null == _sdkPref) {
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(PREF_ODEX_PERFIX_MD5+"."+dexName, prefix);
        editor.commit();
    }


    public static synchronized void clearData(){

        if (null == _sdkPref) {
            init();
        }

        SharedPreferences.Editor editor = _sdkPref.edit();
        // Removes every key in this preferences file, not only the ones declared here.
        editor.clear();
        editor.commit();
    }


}
