/*
 * Parses the module config that DexLoader releases. The file is read whole, passed through
 * SecurityUtil.decryptM9ByClientKey, and the resulting text is walked with an XmlPullParser. The
 * project tag supplies the version and minimum space, each jarApi tag maps a command name to a
 * module name, and each entry tag maps a module name to its entry class and jar. Callers run
 * parser() and then read the results through the getters; before a parse, or after one with an
 * empty path, the maps are null.
 */
package cn.uc.paysdk.dex;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.face.Commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 分发类的配置文件解析类
 * 说明：通过解析xml文件，得到jar包中的class名字、命令字、集合和关联关系表
 * xml实例： 
 * <pre>
 * <?xml version="1.0" encoding="UTF-8"?>
 * <project ve="1.0" minspace="2">
 * 	<jarApi name="getPayList" entry="PayInfo"/>
 * 	<jarApi name="getPcBaseparams" entry="PayInfo"/>
 * 	<jarApi name="queryItem" entry="PayInfo"/>
 *  <jarApi name="warningLog" entry="PayInfo"/>
 * 	<jarApi name="getOnlineList" entry="Other"/>
 * 
 * 	<entry name="PayInfo" entryclass="cn.uc.paysdk.PayInfoDispatcher" entryjar="PayInfo.jar"/>
 * 	<entry name="Other" entryclass="cn.uc.paysdk.OtherDispatcher" entryjar="Other.jar"/>
 * </project>
 * </pre>
 *        
 */
public class JarEntryParser {
    private static final String CLASS_NAME = JarEntryParser.class.getSimpleName();
    // xml节点属性字段
    //根节点1
    private static final String XML_PROJECT = "project"; //根节点名
    private static final String XML_PROJECT_VE = "ve";//工程版本号
    private static final String XML_PROJECT_MIN_SPACE = "minspace";//最小空间
    //根节点2
    private static final String XML_JAR_CMD = "jarApi";
    private static final String XML_JAR_CMD_NAME = "name";
    /**
     * The jarApi entry attribute holds a module name that must match the name attribute of an
     * entry tag.
     */
    private static final String XML_JAR_CMD_ENTRY = "entry";
    //根节点3
    private static final String XML_ENTRY_MODULE = "entry";
    private static final String XML_ENTRY_MODULE_NAME = "name";
    private static final String XML_ENTRY_MODULE_ENTRY_CLASS = "entryclass";
    private static final String XML_ENTRY_MODULE_ENTRY_JAR= "entryjar";


    /**
     * 命令与模块对应关系
     */
    private HashMap<Commands, String> cmd2JarMap;
    /**
     * 模块映射
     */
    private LinkedHashMap<String, DispatcherPath> jar2DispatcherMap;
    /**
     * 工程版本信息
     */
    private String mVersion;
    /**
     * 最小空间(MB)
     */
    private int minSpace = 2;


    /**
     *  xml解析类
     * @param xmlFilePath
     * @throws IOException
     * @throws XmlPullParserException
     */
    public void parser(String xmlFilePath) throws IOException, XmlPullParserException {
        // With an empty path, nothing is parsed and the maps keep their previous values, which are
        // null on a fresh instance.
        if (!TextUtils.isEmpty(xmlFilePath)) {
            cmd2JarMap = new HashMap<Commands, String>();
            jar2DispatcherMap = new LinkedHashMap<String, DispatcherPath>();
         

            // The decrypted text is parsed; a null result skips parsing and leaves both maps
            // empty.
            String xml = decryptXmlConfig(xmlFilePath);
            try {
                if (null != xml) {
                    XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
                    pullFactory.setValidating(false);
                    XmlPullParser parser = pullFactory.newPullParser();
                    parser.setInput(new StringReader(xml));


                    String projectName = "";// 工程名
                    String command = "";// 命令字
                    String jarName = "";// jar包名
                    String entryClassName = "";// 入口类名
                    String jarCMName = "";
                    // Starting at -1 makes the first pass hit the default branch, after which
                    // next() advances into the document.
                    int eventType = -1;
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                // do nothing
                                break;
                            case XmlPullParser.START_TAG:
                                // 解析节点 读取相应属性
                                String tagName = parser.getName();
                                if (XML_PROJECT.equals(tagName)) {
                                    // 工程属性
                                    String projectVer = parser.getAttributeValue(null, XML_PROJECT_VE);
                                    String minSpaceString = parser.getAttributeValue(null, XML_PROJECT_MIN_SPACE);
                                    if (null != minSpaceString) {
                                        // A non-numeric minspace raises NumberFormatException,
                                        // which is not rewrapped by the catches below and reaches
                                        // the caller as is.
                                        this.minSpace = Integer.parseInt(minSpaceString);
                                    }
                                    this.mVersion = projectVer;
                                } else if (XML_JAR_CMD.equals(tagName)) {
                                    // 具体每个接口的详细字段
                                    command = parser.getAttributeValue(null, XML_JAR_CMD_NAME);
                                    jarName = parser.getAttributeValue(null, XML_JAR_CMD_ENTRY);
                                    // A command name that Commands does not know stops the whole
                                    // parse; a repeated name simply overwrites the earlier module.
                                    if (null != Commands.getCommand(command)) {
                                        cmd2JarMap.put(Commands.getCommand(command), jarName);
                                     } else {
                                         throw new XmlPullParserException("找不到配置文件定义的接口,配置文件错误");
                                     }
                                } else if(XML_ENTRY_MODULE.equals(tagName)){
                                	DispatcherPath dispatherEntry = new DispatcherPath();
                                 	jarCMName = parser.getAttributeValue(null, XML_ENTRY_MODULE_NAME);
                                    entryClassName = parser.getAttributeValue(null,XML_ENTRY_MODULE_ENTRY_CLASS);
                                    jarName = parser.getAttributeValue(null, XML_ENTRY_MODULE_ENTRY_JAR);
                                    dispatherEntry.entryClass = entryClassName;
                                    dispatherEntry.entryjar = jarName;
                                    // A repeated module name replaces the earlier value but keeps
                                    // the LinkedHashMap position of the first occurrence, and with
                                    // it the load order.
                                    jar2DispatcherMap.put(jarCMName, dispatherEntry);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            default:
                                break;
                        }
                        eventType = parser.next();
                    }
                }
            } catch (IOException e) {
                throw new IOException("读取Jar配置文件出错");
            } catch (XmlPullParserException e) {
                throw new XmlPullParserException("解析Jar配置文件出错");
            }
        }
    }

    /**
     * 获取最小要求空间大小(MB)
     * @return
     */
    public int getMinRequireSpace() {
        return this.minSpace;
    }

    
    /**
     * 解密xml文件
     * 
     * @param path
     * @return
     */
    private String decryptXmlConfig(String path) throws IOException {
        // The FileInputStream is handed straight to StreamUtil.toByteArray; the shown code does
        // not close it.
        try {
            File xmlFile = new File(path);// jar包入口配置文件
            byte[] raw = StreamUtil.toByteArray(new FileInputStream(xmlFile));
            return SecurityUtil.decryptM9ByClientKey(raw);
        } catch (FileNotFoundException e) {
            throw new IOException("找不到XML文件或文件不可读");
        } catch (IOException e) {
            throw new IOException("entry.xml读取错误");
        }
    }
    
  
    /**
     * 命令与模块对应关系
     * @return
     */
    public HashMap<Commands, String> getMapping() {
        return this.cmd2JarMap;
    }
    
    /**
     * 获取core二级映射表
     * @return
     */
    public LinkedHashMap<String, DispatcherPath> getModuleMap(){
    	return this.jar2DispatcherMap;
    }

    /**
     * 分发器路径
     */
    public class DispatcherPath{
    	public String entryClass;
    	public String entryjar;
    }
    
    /**
     * 获取版本信息
     * @return
     */
    public String getVE(){
    	// The raw ve attribute, or null if the project tag lacks it or was never seen.
    	return this.mVersion;
    }
}
