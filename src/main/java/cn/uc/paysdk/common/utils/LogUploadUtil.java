/*
 * Sends a batch of log entries to a given URL as one form POST. The whole JSON array goes in the
 * "req_data" field, and the request is made only when the network check in APNUtil passes.
 */
package cn.uc.paysdk.common.utils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.net.ApacheHttpUtils;

import java.util.HashMap;

import org.json.JSONArray;

public class LogUploadUtil {

	/**
	 * post 批量发送日志到远程服务器
	 * 
	 * @param urlString
	 * @param log_data
	 * @return boolean
	 */
	public static boolean postLogToRemoteServerByBatch(String urlString, JSONArray log_data) {
		boolean bPostRet = false;
		try {
			// With no connected network, nothing is sent and the result stays false. Any exception
			// also yields false.
			if ( APNUtil.isNetworkAvailable(CommonVars.context)){
			//发送日志请求		
			ApacheHttpUtils apache = new ApacheHttpUtils();
			HashMap<String ,String > paramMap = new HashMap<String, String>();
			paramMap.put("req_data", log_data.toString());
			bPostRet = apache.requestByHttpPost(urlString, paramMap);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bPostRet;
	}
}
