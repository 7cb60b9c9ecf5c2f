// 替身（stand-in）：百度定位 SDK 的 BDLocationListener，只含应用调用的成员。
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
