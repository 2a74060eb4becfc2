package com.syvovio.activity.where;

/**
 * 不同功能机状态回调
 * 
 */
public interface FuncDeviceActionListener {

	/**
	 * 功能机导航
	 */
	void openNavigation(String deviceIndex);

	/**
	 * 各功能机设置
	 */
	void openSettings(long deviceId);

	/**
	 * 功能机足迹
	 */
	void openFootprint(String deviceIndex);

	/**
	 * 家庭号码
	 */
	void openFamilyNumbers(long deviceId);

}
