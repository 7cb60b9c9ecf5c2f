// 替身（stand-in）：百度定位 SDK 的 LocationClientOption，只含应用调用的成员。
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored here, whereas Baidu's real option converts results to this coordinate type.
	 */
	public void setCoorType(String coorType) {
	}

	// 定位间隔（毫秒），0 表示只定位一次
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
