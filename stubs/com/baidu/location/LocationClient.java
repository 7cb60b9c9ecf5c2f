// 替身（stand-in）：百度定位 SDK 的 LocationClient。它从 Android 的 LocationManager 读取设备的
// GPS 位置，在 start() 时以及此后每个定位间隔，在主线程上报给注册的监听，直到 stop()。
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			Location l = null;
			try {
				// Only the GPS provider's last fix is read here, whereas Baidu's client locates
				// through its own service.
				l = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} catch (SecurityException e) {
				// 没有定位权限，按没有位置处理
			}
			BDLocation result = l == null ? new BDLocation(62, 0, 0)
					: new BDLocation(61, l.getLatitude(), l.getLongitude());
			// In this stub any positive span repeats, whereas Baidu treats spans under 1000 ms as
			// a single fix.
			if (option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(result);
			}
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(locate);
		handler.post(locate);
	}

	public void stop() {
		handler.removeCallbacks(locate);
	}
}
