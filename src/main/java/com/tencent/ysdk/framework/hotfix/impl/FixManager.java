/*
 * Loads hot-fix patches at startup and falls back to the bundled native library and dex when
 * patches are missing or fail checks. init reads logging settings from an asset properties file,
 * copies a bundled dex out of the assets and loads it, then reads a JSON patch list from shared
 * preferences. parsePatch sorts that list into one jar (dex) patch and one so (native) patch, and
 * loadPatches checks each cached file by MD5 and by a version signature before loading it,
 * deleting it or scheduling a download. All state lives in the fields of one lazily created
 * singleton. loadResults gathers short status codes, and a persisted YSDK_PATCH_RESULT flag tells
 * the next start to skip patching after a bad run.
 */
package com.tencent.ysdk.framework.hotfix.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.tencent.ysdk.framework.hotfix.PatchInfo;
import com.tencent.ysdk.framework.hotfix.util.AssetUtils;
import com.tencent.ysdk.framework.hotfix.util.Md5Utils;
import com.tencent.ysdk.libware.download.Downloader;
import com.tencent.ysdk.libware.hash.FileHash;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class FixManager {

  /**
   * Set only by init, so getDexPatchPath, getSoPatchPath and the loaders throw
   * NullPointerException if called before init.
   */
  private Context context;
  private SharedPreferences prefs;
  /**
   * Holds the last array entry whose fileName ends in "jar", so a later entry replaces an earlier
   * one; null means no dex patch.
   */
  private PatchInfo dexPatch;
  /**
   * Set when the dex patch fails its version check, fails to load or throws while being checked;
   * getPatchState reads it.
   */
  private boolean patchBad;
  private PatchInfo soPatch;
  /**
   * Seeded from the YSDK_PATCH_RESULT preference during init, and set true when the so patch fails
   * its version signature or fails to link.
   */
  private boolean skipPatch;
  /**
   * Whether the bundled ysdk_hackdex.jar loaded; below API 20 a false value blocks the dex patch
   * entirely.
   */
  private boolean defaultDexOk;
  public static long startTime;
  /**
   * Maps step names to codes, e.g. "loadSo" to "1" loaded, "2" version signature mismatch, "3" MD5
   * mismatch, "0" link error; "parsePatch" keeps only the last failure reason.
   */
  private HashMap loadResults;
  /**
   * Makes init run once; a second call only logs an error.
   */
  private boolean initialized;
  private static final String SO_NAME = "libYSDK.so";

  public FixManager() {
    this.context = null;
    this.prefs = null;
    this.dexPatch = null;
    this.patchBad = false;
    this.soPatch = null;
    this.skipPatch = false;
    this.defaultDexOk = false;

    this.loadResults = new HashMap();
    this.initialized = false;
  }

  /**
   * Double-checked locking; it relies on the instance field being volatile so another thread never
   * sees a half-built object.
   */
  public static FixManager getInstance() {
    if (instance == null) {
      synchronized(FixManager.class) {
        if (instance == null) {
          instance = new FixManager();
        }
      }
    }

    return instance;
  }

  /**
   * Opens and parses the whole asset file on every call, and trims the value, so "  3 " yields
   * "3".
   */
  private String readAssetProperty(String confName, String key, String defaultValue) {
    // the default only applies when there is no context; a missing key or a read error yields ""
    String ret = "";
    if (this.getContext() == null) {
      Logger.error("YSDK Fix", "readConfigFromFile context is null");
      return defaultValue;
    } else {
      InputStream in = null;

      String value;
      try {
        in = this.getContext().getResources().getAssets().open(confName);
        Properties pro = new Properties();
        pro.load(in);
        String res = pro.getProperty(key, "");
        // A key that is present but blank counts the same as a missing key.
        if (res != null && res.length() != 0) {
          value = res.trim();
          return value;
        }

        Logger.info("YSDK Fix", "no key: " + key);
        value = ret;
      } catch (IOException e) {
        e.printStackTrace();
        return ret;
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (Exception closeError) {
            closeError.printStackTrace();
          }
        }

      }

      return value;
    }
  }

  /**
   * Only logs the outcome; the result drives the choice between loading and downloading in
   * loadPatches.
   */
  private boolean isFileExist(String filePath) {
    Logger.info("YSDK Fix", "checkFileExist");
    File file = new File(filePath);
    if (file.exists()) {
      Logger.info("YSDK Fix", "File exists:" + file.getAbsolutePath().toString());
      return true;
    } else {
      Logger.info("YSDK Fix", "File not found:" + filePath);
      return false;
    }
  }

  /**
   * Must run after context is set, otherwise both reads fall back to their defaults: level "1" and
   * an empty app id.
   */
  private void initLog(Context context) {
    String level = this.readAssetProperty("ysdkconf.ini", "YSDK_LOG_LEVEL", String.valueOf(1));
    String appid = this.readAssetProperty("ysdkconf.ini", "QQ_APP_ID", "");
    Logger.init(context, appid, level);
  }

  /**
   * Expects a JSON array of objects, each turned into a PatchInfo. Entries are sorted only by the
   * suffix of fileName. An exception stops the loop, but entries parsed before it stay assigned.
   */
  private void parsePatch(String patchStr) {
    try {
      Logger.infoMessage(patchStr);
      JSONArray array = new JSONArray(patchStr);

      for (int patch = 0; patch < array.length(); ++patch) {
        JSONObject item = array.getJSONObject(patch);
        PatchInfo info = new PatchInfo(item);
        if (info.fileName.endsWith("jar")) {
          this.dexPatch = info;
        } else if (info.fileName.endsWith("so")) {
          this.soPatch = info;
        } else {
          Logger.error("YSDK Fix", "parsePatch bad file type");
          this.loadResults.put("parsePatch", "badFile");
        }
      }
    } catch (Exception e) {
      Logger.error("YSDK Fix", "parsePatch exception");
      e.printStackTrace();
      this.loadResults.put("parsePatch", "exception");
    }

  }

  /**
   * Mixed into every version signature, so changing this value makes the versionSig of every
   * cached patch mismatch.
   */
  public static String getVersion() {
    return "1.6.8";
  }

  /**
   * Creates FixInfo by reflection and logs what testFix returns, next to the version and tag. Any
   * failure, including a missing class or method, is only logged.
   */
  private void testResult() {
    try {
      Logger.info("YSDK Fix", "testResult");
      Class fixInfoClass = Class.forName("com.tencent.ysdk.framework.hotfix.FixInfo");
      Object obj = fixInfoClass.newInstance();
      Method method = fixInfoClass.getDeclaredMethod("testFix");
      String msg = (String)method.invoke(obj);
      Logger.info("YSDK Fix", "YSDK DEX:" + msg);
      Logger.info("YSDK Fix", "YSDK Origion Version:" + getVersion());
      Logger.info("YSDK Fix", "YSDK Origion Tag:" + getTag());
    } catch (Exception e) {
      Logger.info("YSDK Fix", "testResult Exception");
      e.printStackTrace();
    }

  }

  /**
   * Only logged by testResult; the value is not parsed here.
   */
  public static String getTag() {
    return "Tag_YSDK_1.6.8.b-985f22a0357041b5af2d130026c4b38b_e278214";
  }

  /**
   * Catches Throwable so an UnsatisfiedLinkError from a missing or broken libYSDK.so cannot abort
   * init.
   */
  private void loadDefaultSo() {
    Logger.info("YSDK Fix", "loadDefaultSo");

    try {
      System.loadLibrary("YSDK");
      Logger.info("YSDK Fix", "YSDKSo module is OK");
    } catch (Throwable e) {
      e.printStackTrace();
      Logger.info("YSDK Fix", "YSDKSo module is bad");
    }

  }

  /**
   * Called only when soPatch is non-null. It accepts the cached file only when its MD5 equals the
   * decoded cloud MD5 and the stored versionSig equals stringHash(cloudMd5 + version). Every
   * reject path deletes the file and loads the bundled library so native code is still present.
   */
  private void loadPatchSo() {
    Logger.info("YSDK Fix", "loadPatchSo");
    boolean redownload = false;
    String soPath = this.getSoPatchPath();
    File file = new File(soPath);
    if (file.exists()) {
      try {
        String fileMd5 = FileHash.fileMd5(file);
        String cloudFileMd5 = Md5Utils.decode(this.soPatch.md5);
        if (fileMd5.equalsIgnoreCase(cloudFileMd5)) {
          Logger.info("YSDK Fix", "file exist:" + this.soPatch.fileName);
          // the version signature binds the patch to this SDK version
          String vsig = FileHash.stringHash(cloudFileMd5 + this.getVersion());
          if (vsig.equalsIgnoreCase(this.soPatch.versionSig)) {
            Logger.info("YSDK Fix", "file is ok, try to load");
            // System.load needs an absolute path, unlike loadLibrary, which takes a bare name.
            System.load(file.getAbsolutePath());
            this.loadResults.put("loadSo", "1");
          } else {
            Logger.warn("YSDK Fix", "file is bad, version is not good");
            file.delete();
            this.skipPatch = true;
            this.loadDefaultSo();
            redownload = true;
            this.loadResults.put("loadSo", "2");
          }
        } else {
          Logger.warn("YSDK Fix", "file is bad, sig is bad");
          file.delete();
          this.loadDefaultSo();
          redownload = true;
          this.loadResults.put("loadSo", "3");
        }
      } catch (UnsatisfiedLinkError e) {
        Logger.info("YSDK Fix", "load so  is bad,so is not good");
        this.skipPatch = true;
        file.delete();
        this.loadDefaultSo();
        e.printStackTrace();
        this.loadResults.put("loadSo", "0");
      } catch (Exception e) {
        e.printStackTrace();
        this.loadDefaultSo();
        redownload = true;
      }
    } else {
      Logger.info("YSDK Fix", "File not found");
      redownload = true;
    }

    // The download writes to the same path the next start checks, and it is given the decoded MD5.
    if (redownload) {
      try {
        Downloader.getInstance().download(new URL(this.soPatch.url), this.getSoPatchPath(), Md5Utils.decode(this.soPatch.md5));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Uses the same MD5 and version-signature checks as loadPatchSo but loads nothing as a fallback.
   * Only a missing file, an MD5 mismatch or an exception triggers a new download. A version
   * mismatch or a failed load just deletes the file and sets patchBad.
   */
  private void loadPatchJar() {
    Logger.info("YSDK Fix", "loadPatchJar");
    boolean redownload = false;
    File file = new File(this.getDexPatchPath());

    try {
      if (file.exists()) {
        String fileMd5 = FileHash.fileMd5(file);
        String cloudFileMd5 = Md5Utils.decode(this.dexPatch.md5);
        if (fileMd5.equalsIgnoreCase(cloudFileMd5)) {
          Logger.info("YSDK Fix", "file exist:" + this.dexPatch.fileName);
          String vsig = FileHash.stringHash(cloudFileMd5 + this.getVersion());
          if (vsig.equalsIgnoreCase(this.dexPatch.versionSig)) {
            Logger.info("YSDK Fix", "file is ok, try to load");
            // The class name is passed to DexLoader along with the jar path; false counts as a
            // failed patch.
            boolean loaded = DexLoader.load(this.context, file.getAbsolutePath(), "com.tencent.ysdk.framework.hotfix.FixInfo");
            if (loaded) {
              Logger.infoMessage("fixResult is ok");
              this.loadResults.put("loadJar", "1");
            } else {
              this.patchBad = true;
              Logger.warnMessage("fixResult is bad");
              file.delete();
              this.loadResults.put("loadJar", "0");
            }
          } else {
            this.patchBad = true;
            Logger.warn("YSDK Fix", "file is bad, version is not good");
            Logger.warn("YSDK Fix", "vsig:" + vsig);
            Logger.warn("YSDK Fix", "cloud vsig:" + this.dexPatch.versionSig);
            file.delete();
            this.loadResults.put("loadJar", "2");
          }
        } else {
          Logger.info("YSDK Fix", "cloud md5 is bad,cloudFileMd5:" + cloudFileMd5 + ";fileMd5:" + fileMd5);
          file.delete();
          redownload = true;
          this.loadResults.put("loadJar", "3");
        }
      } else {
        Logger.info("YSDK Fix", "file not exist");
        redownload = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      this.patchBad = true;
      if (file.exists()) {
        file.delete();
      }

      redownload = true;
      this.loadResults.put("loadJar", "0");
    }

    if (redownload) {
      try {
        Logger.info("YSDK Fix", "download new file ");
        Downloader.getInstance().download(new URL(this.dexPatch.url), this.getDexPatchPath(), Md5Utils.decode(this.dexPatch.md5));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * updateType 1 or 3 means load or fetch the patch, 2 means delete the cached file only, and any
   * other value is recorded as "badUpdateType:N". The so patch is handled before the dex patch,
   * and any exception ends both quietly.
   */
  private void loadPatches() {
    try {
      if (this.soPatch != null) {
        String soPath = this.getSoPatchPath();
        if (1 != this.soPatch.updateType && 3 != this.soPatch.updateType) {
          if (2 == this.soPatch.updateType) {
            File soFile = new File(soPath);
            soFile.delete();
          } else {
            Logger.error("YSDK Fix", "unknow file update type:" + this.soPatch.updateType);
            this.loadResults.put("loadFix", "badUpdateType:" + this.soPatch.updateType);
          }
        } else if (this.isFileExist(soPath)) {
          this.loadPatchSo();
        } else {
          Logger.error("YSDK Fix", "file not exist");
          // The bundled library is loaded now, and the patch only takes effect on a later start,
          // once the download has finished.
          this.loadDefaultSo();
          String soMd5 = Md5Utils.decode(this.soPatch.md5);
          Downloader.getInstance().download(new URL(this.soPatch.url), soPath, soMd5);
        }
      } else {
        Logger.info("YSDK Fix", "not so fix");
        this.loadDefaultSo();
      }

      Logger.info("YSDK Fix", "mLoadDefaultDexIsOK:" + this.defaultDexOk);
      if (this.dexPatch != null) {
        // Below API 20, a failed bundled dex load skips the whole dex patch step, including any
        // download or delete.
        if (Build.VERSION.SDK_INT < 20 && !this.defaultDexOk) {
          return;
        }

        String dexPath = this.getDexPatchPath();
        if (1 != this.dexPatch.updateType && 3 != this.dexPatch.updateType) {
          if (2 == this.dexPatch.updateType) {
            File dexFile = new File(dexPath);
            dexFile.delete();
          } else {
            Logger.error("YSDK Fix", "unknow file update type" + this.dexPatch.updateType);
            this.loadResults.put("loadFix", "badUpdateType:" + this.dexPatch.updateType);
          }
        } else if (this.isFileExist(dexPath)) {
          this.loadPatchJar();
        } else {
          Logger.error("YSDK Fix", "file not exist");
          String dexMd5 = Md5Utils.decode(this.dexPatch.md5);
          Downloader.getInstance().download(new URL(this.dexPatch.url), dexPath, dexMd5);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * The order matters: context is set before initLog so the asset reads work, and prefs is set
   * before getPatchItem, which returns "" while prefs is null. Exceptions inside the try still
   * reach the skip-flag write and testResult below.
   */
  public void init(Context c) {
    Log.d("YSDK Fix", "init start");
    if (this.initialized) {
      Log.e("YSDK Fix", "fix has been init");
    } else {
      this.initialized = true;
      this.context = c;
      startTime = System.currentTimeMillis();
      this.initLog(this.context);
      this.prefs = c.getSharedPreferences("YSDK_PATCH", 0);
      // On API 9 and lower nothing is loaded here, not even the bundled so, but the skip flag is
      // still written.
      if (Build.VERSION.SDK_INT > 9) {
        try {
          // The asset is copied into the app-private "dex" directory first, because DexLoader
          // takes a file path, not an asset.
          File hackDexFile = new File(this.context.getDir("dex", 0), "ysdk_hackdex.jar");
          AssetUtils.copyAsset(this.context, hackDexFile, "ysdk_hackdex.jar");
          boolean defaultDexLoaded = DexLoader.load(this.context, hackDexFile.getAbsolutePath(), "com.tencent.ysdk.framework.hotfix.impl.Fix");
          this.defaultDexOk = defaultDexLoaded;
          this.loadResults.put("defaultDex", this.defaultDexOk? "1":"0");
          String patchStr = this.getPatchItem();
          // The value saved by the previous start; when true, patches are neither parsed nor
          // loaded this time.
          if (this.prefs.contains("YSDK_PATCH_RESULT")) {
            this.skipPatch = this.prefs.getBoolean("YSDK_PATCH_RESULT", false);
          }

          Logger.warn("YSDK_DOCTOR", "mShouldSkipLoadPatchSoNextTime current value:" + this.skipPatch);
          if (!StringUtil.isEmpty(patchStr)) {
            this.loadResults.put("hasFix", "1");
            this.printPatch();
            if (this.skipPatch) {
              Logger.info("YSDK_DOCTOR", "last patch is bas skipped");
              this.loadDefaultSo();
              this.loadResults.put("skipFix", "1");
            } else {
              this.parsePatch(patchStr);
              this.loadPatches();
              this.loadResults.put("skipFix", "0");
            }
          } else {
            this.loadResults.put("hasFix", "0");
            Logger.info("YSDK Fix", "patchInfo is null");
            this.loadDefaultSo();
          }
        } catch (Exception e) {
          Logger.info("YSDK Fix", "init Exception");
          e.printStackTrace();
        }
      } else {
        Logger.info("YSDK Fix", "SDK_INT is low:" + Build.VERSION.SDK_INT);
      }

      // A state above 0 saves true. Once skipPatch is true, getPatchState returns 4, so true is
      // written again on every later start.
      this.setSkipPatchNextTime(this.getPatchState() > 0);
      this.testResult();
      Logger.info("YSDK Fix", "init end");
    }
  }

  /**
   * If init has not set prefs, this needs a non-null context. commit writes to disk synchronously
   * before returning.
   */
  protected void setSkipPatchNextTime(boolean current) {
    Logger.warn("YSDK_DOCTOR", "setSkipPatchNextTime current value:" + current);
    Logger.warn("YSDK_DOCTOR", "setSkipPatchNextTime origin value:" + this.skipPatch);
    if (this.prefs == null) {
      this.prefs = this.getContext().getSharedPreferences("YSDK_PATCH", 0);
    }

    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putBoolean("YSDK_PATCH_RESULT", current);
    editor.commit();
  }

  public Context getContext() {
    return this.context;
  }

  // 0: fine, 2: dex patch bad, 3: dex and so patch bad, 4: patch was skipped
  public int getPatchState() {
    // Example: skipPatch false, dexPatch set and patchBad true give dexPatchBad 1 and soPatchBad
    // 0, so the result is 2.
    if (this.skipPatch) {
      return 4;
    } else {
      int dexPatchBad = this.dexPatch != null && this.patchBad ? 1 : 0;
      int soPatchBad = this.soPatch != null && this.skipPatch ? 1 : 0;
      return dexPatchBad != 0?(soPatchBad != 0?3:2):soPatchBad;
    }
  }

  /**
   * The loaders, the existence checks and the downloader all use this same path, so it must stay
   * stable between starts.
   */
  public String getDexPatchPath() {
    return this.context.getFilesDir().getAbsolutePath() + "/" + "ysdk_patchdex.jar";
  }

  public String getSoPatchPath() {
    return this.context.getFilesDir().getAbsolutePath() + "/" + SO_NAME;
  }

  private void printPatch() {
    Logger.info("YSDK Fix", " ===================print patch start ===================");
    String patch = this.getPatchItem();
    if (StringUtil.isEmpty(patch)) {
      Logger.info("YSDK Fix", "null");
    } else {
      Logger.info("YSDK Fix", patch);
    }

    Logger.info("YSDK Fix", " ===================print patch end ===================");
  }

  /**
   * Returns "" before init, when the key is absent, or when reading throws, for example on a
   * stored value that is not a string.
   */
  public String getPatchItem() {
    try {
      return this.prefs != null && this.prefs.contains("YSDK_PATCH_ITEM")?this.prefs.getString("YSDK_PATCH_ITEM", ""):"";
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Returns the live map rather than a copy, so callers see later updates and can change it.
   */
  public HashMap getLoadResults() {
    return this.loadResults;
  }

  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built object.
   */
  private static volatile FixManager instance = null;
}
