package com.valravia.intelligent.debug.utils.callback;

/**
 * 回调结果的接口
 */
public interface RequestCallBack {
	/**
	 * 成功时将结果给调用方
	 * 
	 * @param object
	 *            结果
	 */
	public void onSuccess(Object object);

	/**
	 * 失败时将结果给调用方
	 * 
	 * @param object
	 *            失败信息
	 */
	public void onFailer(Object object);
}
