/*
 * Sends a command map to the connected host through a native HTTP call: post adds a token from the
 * last connection's admin name and password, turns the map into JSON with Gson, encrypts it with
 * DecryptUtil and passes the bytes to Post. A zero result yields the decrypted reply; a null
 * result or a nonzero code becomes an ExceptionUtil.
 */
package com.valravia.intelligent.curl;

import android.util.Log;

import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.utils.ExceptionUtil;
import com.valravia.intelligent.debug.utils.IcsErrorCode;
import com.valravia.intelligent.decrypt.DecryptUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class CurlUtils {

	static {
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("curl");
		System.loadLibrary("mycurl");
	}

    //使用curl发送http
    public static synchronized String postHost(HashMap<String, Object> selDevCodeDic) throws ExceptionUtil {
		return post(selDevCodeDic);
    }

    public static String postHostByDim(HashMap<String, Object> selDevCodeByDim) throws ExceptionUtil {

		return post(selDevCodeByDim);
    }

	private static String post(HashMap<String, Object> selDevCodeDic) throws ExceptionUtil {
		// The caller's map is changed and keeps this token entry afterwards.
		selDevCodeDic.put("token", ConnMfManager.getLast().getAdminName()+"##"+ConnMfManager.getLast().getAdminPassword());
		Gson gson = new Gson();
		String requestJson = gson.toJson(selDevCodeDic);

		//加密
		DecryptUtil.RegisterKey();
		byte []byteParam = DecryptUtil.EncryptStr(requestJson.getBytes());
		int length = byteParam.length;

		String connUrl = ConnMfManager.getConnUrl();

		// 参数中含有管理员密码，不写入日志
		Log.i("--执行本地请求--",connUrl + "   CMD:" + selDevCodeDic.get("cmd").toString());
		//执行post请求
		CurlResData crd = Post(connUrl, byteParam, length);
		if (crd != null && crd.getRes() == 0) {
			//解密返回的数据
			String response = DecryptUtil.DecryptByte(crd.getData());
			Log.i("--执行本地请求 返回--", "---"+response);
			return response;
		} else if (crd == null) {
			Log.i("--执行本地请求 返回--", "--异常-返回null");
			throw new ExceptionUtil(IcsErrorCode.UNKNOWN_EXCEPTION);
		} else {
			Log.i("--执行本地请求 返回--", "--异常-返回:" + crd.getRes());
			// 55 and 56 share IO_EXCEPTION; any unlisted code becomes UNKNOWN_EXCEPTION.
			switch (crd.getRes()) {
				case 7:
					throw new ExceptionUtil(IcsErrorCode.CONNECT_EXCEPTION);
				case 28:
					throw new ExceptionUtil(IcsErrorCode.CONNECT_TIMEOUT_EXCEPTION);
				case 6:
					throw new ExceptionUtil(IcsErrorCode.UNKNOWN_HOST_EXCEPTION);
				case 55:
				case 56:
					throw new ExceptionUtil(IcsErrorCode.IO_EXCEPTION);
				default:
					throw new ExceptionUtil(IcsErrorCode.UNKNOWN_EXCEPTION);
			}
		}
	}

	private native static CurlResData Post(String url, byte[] bParam, int nParamLen);

}
