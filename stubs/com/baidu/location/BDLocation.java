// 替身（stand-in）：百度定位 SDK 的 BDLocation，只含应用调用的成员。
package com.baidu.location;

/** One location result: 61 with a position, 62 when there is none. */
public class BDLocation {

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
