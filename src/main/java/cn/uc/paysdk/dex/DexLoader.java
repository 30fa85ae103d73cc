/*
 * Copies module jars and the entry.xml config from assets into the app files directory, loads each
 * jar through a chain of DexClassLoader instances, and maps each Commands value to the IDispatcher
 * singleton of its module. creator() drives this: init() computes paths, setJarPath() and check()
 * decide from entry.xml's presence and version whether assets must be released again, and
 * JarEntryParser supplies the command and module maps. Each dispatcher is then registered with the
 * shared command map. A failure wipes the released files and retries once through reCreate(), and
 * the getDispatcher overloads answer only after a successful load.
 */
package cn.uc.paysdk.dex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;
import android.text.TextUtils;

import cn.uc.paysdk.SDKErrorCode;
import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.setting.SdkPreference;
import cn.uc.paysdk.utils.SDKLog;
import cn.uc.paysdk.utils.SDKSecurityUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 *         DEX动态加载器,资源释放,加载,管理类
 *         <p/>
 *         Mapping 对外提供一个调用
 *         API创建之间的Map,方便对SDK主体进行了解(SDK调用方可以不了解该解耦代码)
 */
public class DexLoader {
    private static final String CLASS_NAME = DexLoader.class.getSimpleName();// 日志参数
    /**
     * With a limit of 1, a failing load runs creator() at most twice: the first pass plus one
     * retry.
     */
    private static final int MAX_RETRY_COUNT = 1;// 最大重试次数
    /**
     * Single shared instance, created lazily by getInstance() and dropped by destroy().
     */
    private static DexLoader _loader = null;
    /**
     * Directory that holds the released jars and entry.xml; it is only valid after setJarPath()
     * has run.
     */
    private String baseUrl;// Jar包发布的目录
    private Context ctx = null;// 应用上下文
    private String xmlPath;// xml配置文件路径
    /**
     * Directory passed to DexClassLoader for optimized output; init() creates it if it is absent.
     */
    private String optimizeFolderPath;// dex优化文件生成存放的路径

    private static final String UCPAYSDK = "UCPaySDK";//sdk名词
    private static final String optimizeFolderName = "odex";// 优化后的Jar文件存放目录名
    private static final String jarFoldername = "jars";//jar包目录
    /**
     * Asset path prefix that ends in a separator, so file names from the XML can be appended
     * directly.
     */
    private String jarAssetPath;// 存放Jar包的目录(在assets下)
    private static final String ENTRY_XML = "entry.xml";//模块打包配置文件名

    /**
     * Command to module name, taken from the jarApi tags of entry.xml.
     */
    private HashMap<Commands, String> cmd2JarMap = null;//接口与jar包的映射
    /**
     * Module name to entry class and jar; being a LinkedHashMap, it keeps the XML order, which
     * fixes the order in which jars are chained and loaded.
     */
    private LinkedHashMap<String, JarEntryParser.DispatcherPath> jar2DispatcherMap = null;//jar包与模块的映射
    /**
     * Module name to the dispatcher instance obtained from its entry class's getInstance().
     */
    private HashMap<String, IDispatcher> jar2Dispatcher = null;//jar包与模块转发器的映射
    /**
     * The map returned to callers and handed to every dispatcher in register(); it is null after
     * reset().
     */
    private HashMap<Commands, IDispatcher> dexClassMap = null;//分发接口与类的映射通过该map进行动态加载
    /**
     * Counts retries made by reCreate(); it returns to 0 when the retry limit is hit.
     */
    private int retryCount = 0;//重试的次数
    /**
     * Required free space in MB before jars are released; the XML's minspace attribute overrides
     * the default of 2.
     */
    private int minSpace = 2;//最小内存空间(MB)
    /**
     * Set only after every dispatcher has registered; it gates the cached return in creator() and
     * both getDispatcher lookups.
     */
    private boolean loadSuccess = false;
    private AssetManager assetManager = null;
    /**
     * Passed to SDKSecurityUtil.ODexValidate; clearRexData() sets it to true whenever released
     * files are wiped.
     */
    private boolean needreBuild = false; //odex是否需要重新优化标识位(false表示未变化， true表示变化重新优化)


    /**
     * 单例
     *
     * @return
     */
    public static synchronized DexLoader getInstance() {
        // The method is synchronized, so concurrent first calls still produce a single instance.
        if (_loader == null) {
            _loader = new DexLoader();
        }
        return _loader;
    }

    /**
     * @Description
     * 初始化设置参数
     */
    private DexLoader() {
        // If CommonVars.context is not yet set, init() returns false and the path fields stay
        // null; creator() calls init() again before any work.
        retryCount = 0;
        init();
    }



    /**
     * @return
     * @Description 销毁单例
     */
    public static synchronized void destroy() {
        // Only drops the reference; released files, loaded classes and dispatchers are not
        // touched, and the next getInstance() builds a fresh loader.
        _loader = null;
    }

    /**
     * @return
     * @Description 初始化设置参数
     */
    public boolean init() {
        // Without a context no paths can be computed, so the caller gets false and creator()
        // returns null.
        if (null == CommonVars.context) {
            SDKLog.d(CLASS_NAME, "noinit");
            return false;
        }
        ctx = CommonVars.context.getApplicationContext();
        assetManager = ctx.getAssets();
        // For example, a files dir of /data/data/app/files gives
        // /data/data/app/files/UCPaySDK/jars/odex.
        optimizeFolderPath = ctx.getFilesDir() + File.separator + UCPAYSDK + File.separator + jarFoldername + File.separator + optimizeFolderName;
        File optimizeFolder = new File(optimizeFolderPath);
        if (!optimizeFolder.exists()) {
            optimizeFolder.mkdirs();
        }
        // Example result: UCPaySDK/jars/, so releaseXml opens UCPaySDK/jars/entry.xml from assets.
        jarAssetPath = UCPAYSDK + File.separator + jarFoldername + File.separator;
        SDKLog.d(CLASS_NAME, "init");
        return true;
    }

    /**
     * 设置jar包路径，判断sdk的jar包是用目录下的，还是用资源目录下
     */
    private void setJarPath() {
        // Either branch sets the same directory under the files dir; only the log message depends
        // on the stored preference.
        if (TextUtils.isEmpty(SdkPreference.getRexProj())) {
            //使用目录下的的jar包
            baseUrl = ctx.getFilesDir().getAbsolutePath() + File.separator + UCPAYSDK + File.separator + jarFoldername;
            SDKLog.d("setJarPath", "使用目录jar->" + baseUrl);
        } else {
            //使用资源目录下的jar包
            baseUrl = ctx.getFilesDir().getAbsolutePath() + File.separator + UCPAYSDK + File.separator + jarFoldername;
            SDKLog.d("setJarPath", "使用资源目录jar->" + baseUrl);
        }
    }

    /**
     * 清除资源
     *
     * @param force 是否需要强制重新释放
     */
    private void clearRexData(boolean force) {
        // Resets the stored preference, recomputes baseUrl and xmlPath, deletes the plain files at
        // the top of the jar and odex directories (creating them if missing), and marks the odex
        // output for rebuilding.
        SDKLog.d("clearRexData", "资源需要重置");
        // An empty preference is what needResetUI() reads as "resources never released" when it
        // logs a missing entry.xml.
        SdkPreference.setRexProj("");
        // setJarPath() must run before setXmlPath(), because xmlPath is built from baseUrl.
        setJarPath();
        setXmlPath();
        File baseDir = new File(baseUrl);
        if (null != baseDir) {
            if (baseDir.exists()) {
                File[] fileList = baseDir.listFiles();
                if (null != fileList) {
                    for (File file : fileList) {
                        if (file.isFile()) {
                            // 只删除文件,不删除子目录
                            file.delete();
                        }
                    }
                }
            } else {
                baseDir.mkdirs();
            }
        }
        File optiDir = new File(optimizeFolderPath);
        if (null != optiDir) {
            if (optiDir.exists()) {
                File[] fileList = optiDir.listFiles();
                if (null != fileList) {
                    for (File file : fileList) {
                        if (file.isFile()) {
                            // 只删除文件,不删除子目录
                            file.delete();
                        }
                    }
                }
            } else {
                optiDir.mkdirs();
            }
        }
        //强制重新释放，需要重新生成odex，
        needreBuild = true;
    }

    /**
     * xml文件解析操作
     *
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    private boolean xmlParser() throws IOException, XmlPullParserException {
        // Replaces the command map, module map and minSpace with a fresh parse of xmlPath; it
        // returns true whenever no exception is thrown.
        JarEntryParser parser = new JarEntryParser();
        parser.parser(this.xmlPath);
        this.cmd2JarMap = parser.getMapping();
        this.jar2DispatcherMap = parser.getModuleMap();
        this.minSpace = parser.getMinRequireSpace();
        return true;
    }

    /**
     * 判断可用空间是否足够
     *
     * @return
     */
    private boolean isAppDataDirLeftSpaceEnough(int requiredMb) {
        boolean isEnough = false;
        double leftSpace = getDataDirLeftSpace();
        // The comparison is strict: with exactly 2.0 MB free and a requirement of 2, release is
        // refused.
        if (leftSpace > requiredMb) {
            isEnough = true;
        }
        return isEnough;
    }

    private double getDataDirLeftSpace() {
        String path = CommonVars.context.getFilesDir().getPath();
        StatFs statfs = new StatFs(path);
        // 获取block的SIZE
        long blockSize = statfs.getBlockSize();
        // 获取可用BLOCK数量
        long availableBlocks = statfs.getAvailableBlocks();

        // Free bytes converted to MB, e.g. 1024 available blocks of 4096 bytes give 4194304 bytes,
        // which is 4.0 MB.
        return (availableBlocks * blockSize) / 1024.0 / 1024.0;
    }

    /**
     * 检测是否需要重新加载资源
     *
     * @return flase:不需要 true:需要
     * @Description 条件 xml文件不存在或为空,或xml中的版本号低于当前版本
     */
    private boolean needResetUI() {

        // Returns true when entry.xml is absent or empty, or when its ve version compares below
        // CommonVars.SDK_SHELL_VERSION; a parse or read error only logs and leaves the result
        // false.
        boolean res = false;
        File xml_file = new File(xmlPath);
        res = !xml_file.exists() || (xml_file.length() == 0L);
        if (res) {
            if (TextUtils.isEmpty(SdkPreference.getRexProj())) {
                SDKLog.d("needResetUI", "没有进行过资源释放");
            } else {
                SDKLog.e("needResetUI", "已释放的资源文件中缺少" + ENTRY_XML + "文件");
            }
        } else {
            // xml版本比较
            try {
                JarEntryParser xml_parser = new JarEntryParser();
                xml_parser.parser(xmlPath);
                String xml_ver = xml_parser.getVE();
                SDKLog.d("needResetUI", "xml_ver:" + xml_ver + " dexloader_ver:" + CommonVars.SDK_SHELL_VERSION + " ");
                // A negative comparison result forces the assets to be released again.
                if (VersionUtil.versionCompare(xml_ver, CommonVars.SDK_SHELL_VERSION) < 0) {
                    res = true;
                }
            } catch (XmlPullParserException xpe) {
                Logger.markError("init", "module.xml_parse_error");
                SDKLog.e("needResetUI", ENTRY_XML + "文件XML解析错误!");
            } catch (Throwable e) {
                Logger.markError("init", "module.xml_parse_error");
                SDKLog.e("needResetUI", ENTRY_XML + "文件XML读取错误!");
            }
        }
        return res;
    }

    /**
     * 释放xml资源
     *
     * @return
     */
    private boolean releaseXml() {
        // Copies entry.xml from assets to xmlPath, provided more than 1 MB is free; it returns
        // false on lack of space or any I/O or runtime error.
        SDKLog.d("releaseXml", "==releaseXML==");
        if (isAppDataDirLeftSpaceEnough(1)) {
            // 释放xml文件
            byte[] b = new byte[1024];
            int len = 0;
            InputStream inStream = null;
            FileOutputStream fileOutstream = null;
            try {
                inStream = assetManager.open(this.jarAssetPath + ENTRY_XML);
                File xmlFile = new File(this.xmlPath);
                // createNewFile does nothing if the file exists; the FileOutputStream below
                // truncates it either way.
                xmlFile.createNewFile();
                fileOutstream = new FileOutputStream(xmlFile);
                // Copies in 1 KB chunks; on an exception the partial file stays until the next
                // clearRexData.
                while ((len = inStream.read(b)) > 0) {
                    fileOutstream.write(b, 0, len);
                }
                // The streams are closed here and again in finally through StreamUtil.close.
                inStream.close();
                fileOutstream.close();
                return true;
            } catch (IOException e) {
                Logger.markError("init", "module.xml_parse_error");
                SDKLog.e("releaseXml", "读取" + ENTRY_XML + "配置文件失败!");
                return false;
            } catch (RuntimeException re) {
                Logger.markError("init", "module.xml_parse_error");
                re.printStackTrace();
                return false;
            } finally {
                StreamUtil.close(inStream);
                StreamUtil.close(fileOutstream);
            }
        } else {
            Logger.markError("init", "module.no_space");
            SDKLog.w("releaseXml", "内存不足，释放xml配置文件失败!");
            return false;
        }
    }

    private void setXmlPath() {
        // Uses a forward slash rather than File.separator, giving baseUrl/entry.xml.
        this.xmlPath = this.baseUrl + "/" + ENTRY_XML;
    }

    /**
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     * @Description 检测整个序列操作 检查+重新释放+重新加载
     */
    private boolean check() throws IOException, XmlPullParserException {
        // Requires baseUrl to be set, which creator() does through setJarPath() before calling
        // check().
        setXmlPath();
        if (needResetUI()) {
            // 需要重新释放资源并执行加载
            clearRexData(false);
            if (releaseXml() && xmlParser()) {
                return releaseJar();
            } else {
                return false;
            }
        } else {
            // No re-release is needed, so the existing entry.xml is only parsed and the jars
            // already on disk are reused.
            return xmlParser();
        }
    }

    /**
     * 从assets释放jar包
     *
     * @return
     */
    private boolean releaseJar() {
        // Copies each jar named in jar2DispatcherMap from assets into baseUrl, provided more than
        // minSpace MB is free; the first missing asset or runtime error stops the copy and returns
        // false, leaving earlier jars in place.
        SDKLog.d("releaseJar", "==releaseJar==");
        //判断内存空间是否足够
        if (isAppDataDirLeftSpaceEnough(this.minSpace)) {
            Iterator<String> keysIterator = jar2DispatcherMap.keySet().iterator();
            while (keysIterator.hasNext()) {
                String cm = keysIterator.next();
                JarEntryParser.DispatcherPath dp = jar2DispatcherMap.get(cm);
                String jarName = dp.entryjar;

                byte[] b = new byte[1024];
                int len = 0;
                InputStream inStream = null;
                FileOutputStream fileOutstream = null;
                try {
                    String file_path = this.jarAssetPath + jarName;
                    inStream = assetManager.open(file_path);
                    // The jar keeps its asset file name, flat inside baseUrl, which is where
                    // creator() builds its DexClassLoader path.
                    File notZipFile = new File(this.baseUrl + "/" + jarName);
                    notZipFile.createNewFile();

                    fileOutstream = new FileOutputStream(notZipFile);
                    while ((len = inStream.read(b)) > 0) {
                        fileOutstream.write(b, 0, len);
                    }
                    inStream.close();
                    fileOutstream.close();
                } catch (IOException e) {
                    Logger.markError("init", "module.file_no_exist");
                    SDKLog.e("releaseJar", "找不到对应的Jar包,释放失败");
                    return false;
                } catch (RuntimeException rte) {
                    Logger.markError("init", "module.release_failed");
                    rte.printStackTrace();
                    return false;
                } finally {
                    StreamUtil.close(inStream);
                    StreamUtil.close(fileOutstream);
                }
            }
            return true;
        } else {
            Logger.markError("init", "module.no_space");
            SDKLog.w("releaseJar", String.format("内存不足%dm，释放jar失败", minSpace));
            return false;
        }
    }

    /**
     * 创建分发器
     *
     * @return
     */
    @SuppressLint("NewApi")
    public synchronized Map<Commands, IDispatcher> creator() {
        // Returns the cached map after a successful load; otherwise it resets state, checks or
        // releases assets, loads every module and registers its dispatcher. It returns null if
        // init fails, check() fails, or the retry limit is reached.
        SDKLog.d("creator", "==creator==");
        if (!this.init()) {
            SDKLog.w(CLASS_NAME, "DexLoader初始化失败");
            return null;
        } else {
            SDKLog.d(CLASS_NAME, "DexLoader初始化成功");
        }
        // 先判断是否已经加载过，省去了jar重新释放
        if (this.loadSuccess && this.dexClassMap != null) {
            SDKLog.d("creator", "jar包已经加载成功");
            return this.dexClassMap;
        }
        // 重置变量参数
        reset();
        dexClassMap = new HashMap<Commands, IDispatcher>();// 接口 与 具体实现类之间的映射
        IDispatcher dispatcher = null;// dicpatcher实例
        // The loader of each module becomes the parent of the next, so a later jar can resolve
        // classes from earlier ones; the first loader uses the app's class loader as its parent.
        DexClassLoader dexloader = null;
        Class<?> dispatcherClass = null;
        setJarPath();
        try {
            // TODO xml 配置文件校验文件签名
            if (this.check()) {
                this.jar2Dispatcher = new HashMap<String, IDispatcher>();// 模块映射
                Iterator<String> keysIterator = jar2DispatcherMap.keySet().iterator();
                while (keysIterator.hasNext()) {
                    String cm = keysIterator.next();
                    JarEntryParser.DispatcherPath dp = jar2DispatcherMap.get(cm);
                    // 获取entryclass
                    String entryClass = dp.entryClass;
                    String entryjar = dp.entryjar;
                    // Name of the optimized file to check, e.g. PayInfo.jar gives PayInfo.dex in
                    // optimizeFolderPath.
                    String entryodex = entryjar.replace(".jar", ".dex");
                    SDKLog.d("creator", "entryClass:" + entryClass + " entryjar:" + entryjar + " coreName:" + cm + " ");
                    dexloader = new DexClassLoader(this.baseUrl + File.separator + entryjar,
                            optimizeFolderPath, null, dexloader == null ? ctx.getClassLoader() : dexloader);
                    dispatcherClass = dexloader.loadClass(entryClass);
                    // 校验dex文件的MD5
                    String odexFilePath = optimizeFolderPath + File.separator + entryodex;
                    // Validation runs only when the optimized file exists and is non-empty.
                    if (new File(odexFilePath).length() > 0) {
                        if (!SDKSecurityUtil.ODexValidate(odexFilePath, cm, needreBuild)) {
                            // 需要重新释放
                            Logger.markError("init", "module.md5_error");
                            SDKLog.e("creator", "validate odex maybe modify or load occur error!");
                            // A failed check abandons this pass and goes through reCreate(), which
                            // wipes the files and may retry.
                            return this.reCreate();
                        }
                    }

                    // The entry class must declare a static no-argument getInstance(); the
                    // missing-method, access and invocation failures are each caught below.
                    dispatcher = (IDispatcher) dispatcherClass.getMethod("getInstance").invoke(null);
                    this.jar2Dispatcher.put(cm, dispatcher);
                }
                // 然后对接口命令进行预加载
                Iterator<Commands> cmdIterator = this.cmd2JarMap.keySet().iterator();
                while (cmdIterator.hasNext()) {
                    Commands cmd = cmdIterator.next();
                    String moduleName = this.cmd2JarMap.get(cmd);// 获取对应的模块名字
                    if (this.jar2Dispatcher.containsKey(moduleName)) {
                        dispatcher = this.jar2Dispatcher.get(moduleName);
                        // A null dispatcher leaves its command unmapped without failing the load.
                        if (null != dispatcher) {
                            this.dexClassMap.put(cmd, dispatcher);
                        }
                    } else {
                        throw new ClassNotFoundException();
                    }
                }
                // 分发器初始化操作
                Iterator<String> iterator = this.jar2Dispatcher.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    dispatcher = this.jar2Dispatcher.get(key);
                    //第一个参数是上下文(暴露给api内部使用),第二个参数是版本号,第三个参数是上层回调,第四个参数是IDispatcher接口表
                    dispatcher.register(ctx, CommonVars.SDK_SHELL_VERSION, SdkListener.getSdkListener(), dexClassMap);
                }
                // 加载成功
                this.loadSuccess = true;
                return dexClassMap;
            } else {
                return null;
            }
        } catch (ClassNotFoundException e) {
            Logger.markError("init", "module.not_find_entry");
            SDKLog.e("creator", SDKErrorCode.DEX_LOAD_CAN_NOT_FIND_ENTRY_CLASS, "找不到对应jar包入口类");
        } catch (IllegalAccessException e) {
            Logger.markError("init", "module.instance_failure");
            SDKLog.e("creator", SDKErrorCode.DEX_LOAD_FAILED_TO_CREATE_ENTRY_CLASS_INSTANCE, "创建jar入口类实例失败");
        } catch (IOException e) {
            Logger.markError("init", "module.file_no_exist");
            SDKLog.e("creator", SDKErrorCode.DEX_LOAD_FAILED_TO_CREATE_ENTRY_CLASS_INSTANCE, e.getMessage());
        } catch (XmlPullParserException e) {
            Logger.markError("init", "module.xml_parse_error");
            SDKLog.e("creator", SDKErrorCode.DEX_LOAD_FAILED_TO_CREATE_ENTRY_CLASS_INSTANCE, e.getMessage());
        } catch (InvocationTargetException e) {
            SDKLog.e("creator", SDKErrorCode.DEX_LOAD_FAILED_TO_CREATE_ENTRY_CLASS_INSTANCE_NO_REASON, "入口类实例化错误,配置文件错误?");
        } catch (NoSuchMethodException e) {
            Logger.markError("init", "module.not_find_entry");
            SDKLog.e("creator", SDKErrorCode.DEX_LOAD_CAN_NOT_FIND_METHOD_getInstance, "找不到入口实例方法 getInstance()");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Every caught exception, including any Throwable, falls through to a cleanup and a single
        // retry.
        this.loadSuccess = false;
        return this.reCreate();
    }

    /**
     * 重新创建分发器回调
     *
     * @return
     */
    private Map<Commands, IDispatcher> reCreate() {
        // Clears in-memory state and released files; the first call retries creator() with the
        // counter at 1, and a second failure resets the counter and returns null.
        this.reset();
        // 清空资源
        this.clearRexData(false);
        if (this.retryCount < MAX_RETRY_COUNT) {
            // 再次尝试
            this.retryCount++;
            return this.creator();
        }
        SDKLog.e("reCreate", SDKErrorCode.DEX_LOAD_REACH_MAX_LOAD_COUNT, String.format("达到最大动态加载重试次数：%s,异常停止", MAX_RETRY_COUNT));
        this.retryCount = 0;
        return null;
    }

    /**
     * 部分重置变量
     */
    private void reset() {
        // Clears only in-memory results; released files and the parsed XML maps are left for the
        // next check().
        this.loadSuccess = false;
        if (null != this.jar2Dispatcher) {
            this.jar2Dispatcher.clear();
            this.jar2Dispatcher = null;
        }
        if (null != this.dexClassMap) {
            // The map itself is left whole: callers and registered dispatchers may hold it.
            this.dexClassMap = null;
        }
        SDKLog.d(CLASS_NAME, "重置Dexloader(重置内部变量而不重新release jar包)!");
    }


    /**
     * 获取分发器
     *
     * @param coreName
     *            模块名
     * @return 分发器接口
     */
    public IDispatcher getDispatcher(String coreName) {
        // The key is checked in the parsed module map, but the value comes from the dispatcher
        // map; a module without a loaded instance yields null.
        if (this.loadSuccess && this.jar2DispatcherMap != null && this.jar2DispatcherMap.containsKey(coreName)) {
            return this.jar2Dispatcher.get(coreName);
        }
        return null;
    }

    /**
     * 根据 命令获取获取分发器
     *
     * @param command
     * @return
     */
    public IDispatcher getDispatcher(Commands command) {
        // Returns null until a load has succeeded, or when the command was not listed in
        // entry.xml.
        if (this.loadSuccess && this.dexClassMap != null && this.dexClassMap.containsKey(command)) {
            return this.dexClassMap.get(command);
        }
        return null;
    }

}
