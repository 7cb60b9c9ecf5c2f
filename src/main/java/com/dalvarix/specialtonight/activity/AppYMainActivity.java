/*
 * Runs one activity with two faces, a Y screen with a radar and room buttons and an R screen with
 * a web page, and swaps between them with a flip animation whose listener rebuilds the layout near
 * the end of the flip. On start it checks the server for a newer app version, then fetches an
 * opening window and schedules runnables that switch the Y screen between a waiting view and a
 * content view. Tapping the radar or a room button starts a location client whose listener turns
 * the first accepted fix into a list URL opened in WebShowActivity. Tab clicks load pages into
 * either WebView, and every link tapped inside those pages is opened in WebShowActivity instead.
 */
package com.dalvarix.specialtonight.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalvarix.specialtonight.R;
import com.dalvarix.specialtonight.bean.GetTimeBean;
import com.dalvarix.specialtonight.bean.UpDatepojo;
import com.dalvarix.specialtonight.util.Const;
import com.dalvarix.specialtonight.util.GsonRequest;
import com.dalvarix.specialtonight.util.NetUtil;
import com.dalvarix.specialtonight.util.Update;
import com.dalvarix.specialtonight.util.UpdateManager;
import com.dalvarix.specialtonight.view.RotateFAnimation;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is both the click listener for every control in both layouts and the flip-progress
 * listener, so onClick starts flips and interpolatedTime finishes them.
 */
public class AppYMainActivity extends Activity implements View.OnClickListener,
		RotateFAnimation.InterpolatedTimeListener {
	/**
	 * Volley queue created once in onCreate and shared by the update check and the time request.
	 */
	private RequestQueue mQueue;
	// 适配屏幕相关定义
	private ImageView iv_frame;
	private Button btn_load;
	/**
	 * Side length in pixels for the three room buttons, one third of the screen width.
	 */
	private int endhw;
	// 雷达动画定义
	private LinearInterpolator linearInterpolator;
	private ImageView im_scan;
	private ImageView im_dian;
	private ImageView im_huan;
	private RelativeLayout rl_load;
	private RelativeLayout rl_have;
	private FrameLayout fl_leida;
	private AnimationDrawable loadanim;
	// 雷达控制定义
	private Boolean leida = false;
	// 屏幕尺寸定义
	private int screenWidth = 0;
	// 退出吐司提示定义
	private long mExitTime = 0;
	// 定位客户端
	public LocationClient mLocationClient = null;
	/**
	 * Passed to the location options on every InitLocation call.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Created with the activity, so it stays registered across each new LocationClient built by
	 * initYMain.
	 */
	public BDLocationListener myListener = new MyLocationListener();// 定位接口定义
	/**
	 * Query value sent in the list URL: "0" when the radar triggers the fix, "1" to "3" when a
	 * room button does.
	 */
	private String type = "0";

	// 判断设备的底部按键定义
	private String btntype = "yhome";
	/**
	 * Count of location callbacks that matched no branch; once it reaches 5, results with codes
	 * 65, 66 and 68 are accepted too. It is never reset, so that stays true for the rest of the
	 * activity's life.
	 */
	private int mapnum = 0;

	private Handler handler = new Handler();
	/**
	 * Posted 4000 ms after the radar is switched on, so the radar animation plays before the
	 * location client starts.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mLocationClient.start();
		}
	};

	// 定义翻转控制
	private boolean enableRefresh;

	// 时间
	private String starttime = "8";
	private String stoptime = "10";
	private TextView tv_start;
	private TextView tv_stop;
	// Y界面顶部布局
	private FrameLayout fl_top;
	// 初始化定义声明（Y-moon）
	private RelativeLayout rl_ymain;
	private WebView web_y;
	private Button btn_biaozhun;
	private Button btn_shushi;
	private Button btn_haohua;

	private TextView tv_ysun;
	private TextView tv_yhome;
	private TextView tv_yorder;
	// 初始化定义声明（R-sun）
	private RelativeLayout rl_rmain;
	private WebView web_r;
	private TextView tv_rsun;
	private TextView tv_rhome;
	private TextView tv_rorder;
	
	private UpdateManager mUpdateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(AppYMainActivity.this);
		updataTask();
		initRMain();
		initYMain();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any schedule left from earlier so timeTask does not add a second copy of either
		// runnable.
		handler.removeCallbacks(runnableA);
		handler.removeCallbacks(runnableB);
		timeTask();
	}

	// 初始化界面
	@SuppressWarnings("deprecation")
	private void initYMain() {
		// Each call replaces the content view and rebinds every Y field, so fields taken from the
		// previous layout no longer point at what is shown.
		setContentView(R.layout.activity_app_ymain);
		// 适配屏幕处理
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// For example, a 1080-pixel-wide screen gives 360-pixel buttons.
		endhw = screenWidth / 3;

		if (mLocationClient != null) {
			mLocationClient.stop(); // 停止上一个定位客户端
		}
		// A fresh client is built on each rebuild. InitLocation and the radar code assume this has
		// run before any location click.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		// 加载定义帧动画
		iv_frame = (ImageView) findViewById(R.id.iv_frame);
		iv_frame.setBackgroundResource(R.anim.anim_load);
		loadanim = (AnimationDrawable) iv_frame.getBackground();
		loadanim = (AnimationDrawable) iv_frame.getDrawable();
		btn_load = (Button) findViewById(R.id.btn_load_moon);
		btn_load.setOnClickListener(this);
		// 初始化雷达的控制变量
		rl_ymain = (RelativeLayout) findViewById(R.id.rl_app_moon);
		rl_load = (RelativeLayout) findViewById(R.id.rl_app_loading);
		rl_have = (RelativeLayout) findViewById(R.id.rl_app_have);
		// 雷达动画转载
		im_scan = (ImageView) findViewById(R.id.im_scan);
		im_dian = (ImageView) findViewById(R.id.im_dian);

		fl_top = (FrameLayout) findViewById(R.id.fl_appy_top);
		fl_leida = (FrameLayout) findViewById(R.id.fl_appy_leida);
		fl_leida.setOnClickListener(this);

		web_y = (WebView) findViewById(R.id.wb_appy);

		btn_biaozhun = (Button) findViewById(R.id.btn_appy_one);
		btn_biaozhun.setOnClickListener(this);
		setButtonHW(btn_biaozhun);
		btn_shushi = (Button) findViewById(R.id.btn_appy_two);
		btn_shushi.setOnClickListener(this);
		setButtonHW(btn_shushi);
		btn_haohua = (Button) findViewById(R.id.btn_appy_three);
		btn_haohua.setOnClickListener(this);
		setButtonHW(btn_haohua);
		// 读取设定的开启和结束时间
		tv_start = (TextView) findViewById(R.id.tv_load_starttime);
		tv_stop = (TextView) findViewById(R.id.tv_load_stoptime);

		tv_ysun = (TextView) findViewById(R.id.tv_appy_sun);
		tv_ysun.setOnClickListener(this);
		tv_yhome = (TextView) findViewById(R.id.tv_appy_home);
		tv_yhome.setOnClickListener(this);
		tv_yorder = (TextView) findViewById(R.id.tv_appy_order);
		tv_yorder.setOnClickListener(this);
		linearInterpolator = new LinearInterpolator();// 匀速
		// 按键背景控制
		btnBgShow(tv_yhome);
	}

	private void initRMain() {
		setContentView(R.layout.activity_app_rmain);
		rl_rmain = (RelativeLayout) findViewById(R.id.rl_app_sun);
		// 初始化底部点击和控制
		tv_rsun = (TextView) findViewById(R.id.tv_appr_sun);
		tv_rsun.setOnClickListener(this);
		tv_rhome = (TextView) findViewById(R.id.tv_appr_home);
		tv_rhome.setOnClickListener(this);
		tv_rorder = (TextView) findViewById(R.id.tv_appr_order);
		tv_rorder.setOnClickListener(this);
		web_r = (WebView) findViewById(R.id.wb_appr);
		// 按键背景转换
		btnBgShow(tv_rhome);
	}

	// 雷达转动显示
	private void animationShow() {
		RotateAnimation animation = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(2000);// 设置动画持续周期
		animation.setInterpolator(linearInterpolator);
		animation.setRepeatCount(Animation.INFINITE);// 设置重复次数
		im_scan.startAnimation(animation);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(4000);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		im_dian.startAnimation(alphaAnimation);

		// true makes the scale and alpha animations share one interpolator inside the set.
		AnimationSet set = new AnimationSet(true);
		im_huan = (ImageView) findViewById(R.id.im_huan);

		Animation scaleAnimation = getScaleAnimation();
		set.addAnimation(scaleAnimation);

		Animation alphaAnimation2 = getAlphaAnimation();
		set.addAnimation(alphaAnimation2);

		im_huan.startAnimation(set);

	}

	// 获取一个缩放动画
	public Animation getScaleAnimation() {
		// Doubles the view in both directions around its centre; paired with getAlphaAnimation,
		// the ring grows while it fades out.
		Animation animation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(1500);
		return animation;
	}

	// 获取一个透明度动画
	public Animation getAlphaAnimation() {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(1500);
		return animation;
	}


	// 事件监听方法
	@Override
	public void onClick(View v) {
		enableRefresh = true;
		if (v.getId() == R.id.fl_appy_leida) {
			// 雷达按键
			// 定位临时定义
			InitLocation();
			// The radar is a toggle. Turning it off also cancels the delayed start and stops the
			// client, so no fix opens a page afterwards.
			if (leida == true) {// 关闭
				leida = false;
				im_scan.clearAnimation();
				im_dian.clearAnimation();
				im_huan.clearAnimation();
				handler.removeCallbacks(runnable);
				mLocationClient.stop();
			} else {
				leida = true;
				type = "0";
				animationShow();// 雷达动画开始
				handler.removeCallbacks(runnable);
				// The delayed start is removed and reposted, so it is queued at most once.
				handler.postDelayed(runnable, 4000);
			}

		} else if (v.getId() == R.id.tv_appy_sun) {
			// 翻转到R界面
			float cX = rl_ymain.getWidth() / 2.0f;
			float cY = rl_ymain.getHeight() / 2.0f;
			RotateFAnimation rtFan = new RotateFAnimation(cX, cY, false, 1);
			if (rtFan != null) {
				rtFan.setInterpolatedTimeListener(this);
				rtFan.setFillAfter(true);
				rl_ymain.startAnimation(rtFan);
			}
		} else if (v.getId() == R.id.tv_appr_sun) {
			// 翻转到Y界面
			float cX = rl_rmain.getWidth() / 2.0f;
			float cY = rl_rmain.getHeight() / 2.0f;
			RotateFAnimation rtFan = new RotateFAnimation(cX, cY, true, 0);
			if (rtFan != null) {
				rtFan.setInterpolatedTimeListener(this);
				rtFan.setFillAfter(true);
				rl_rmain.startAnimation(rtFan);
			}
		} else if (v.getId() == R.id.btn_appy_one) {
			// 1标准房
			InitLocation();
			type = "1";
			// Room buttons start locating at once, with no 4-second radar delay, and carry their
			// own type into the list URL.
			mLocationClient.start();
		} else if (v.getId() == R.id.btn_appy_two) {
			// 2舒适房
			InitLocation();
			type = "2";
			mLocationClient.start();
		} else if (v.getId() == R.id.btn_appy_three) {
			// 3豪华房
			InitLocation();
			type = "3";
			mLocationClient.start();
		} else if (v.getId() == R.id.tv_appr_order) {
			// 底部订单
			btntype = "rorder";
			btnBgShow(tv_rorder);
			webSetting(web_r);// 加载web
			web_r.loadUrl("http://m3.hotel.example/order_list.asp");
		} else if (v.getId() == R.id.tv_appr_home) {
			// 底部首页
			if (!btntype.equals("rhome")) {
				btntype = "rhome";
				btnBgShow(tv_rhome);
				webSetting(web_r);// 加载web
				web_r.loadUrl("http://m3.hotel.example");
			}
		} else if (v.getId() == R.id.tv_appy_order) {
			// 底部订单
			btntype = "yorder";
			// On the Y face the order page replaces the top area rather than sitting under it; the
			// Y home branch reverses this.
			fl_top.setVisibility(View.GONE);
			web_y.setVisibility(View.VISIBLE);
			btnBgShow(tv_yorder);
			webSetting(web_y);// 加载web
			web_y.loadUrl("http://m2.hotel.example/order_list.asp");
		} else if (v.getId() == R.id.tv_appy_home) {
			// 底部首页
			if (!btntype.equals("yhome")) {
				btntype = "yhome";
				btnBgShow(tv_yhome);
				fl_top.setVisibility(View.VISIBLE);
				web_y.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.btn_load_moon) {
			// 翻转到R界面
			float cX = rl_ymain.getWidth() / 2.0f;
			float cY = rl_ymain.getHeight() / 2.0f;
			RotateFAnimation rtFan = new RotateFAnimation(cX, cY, false, 1);
			if (rtFan != null) {
				rtFan.setInterpolatedTimeListener(this);
				rtFan.setFillAfter(true);
				rl_ymain.startAnimation(rtFan);
			}
		}
	}

	// 播放动画监听
	@Override
	public void interpolatedTime(float interpolatedTime, int layoutId) {
		// Rebuilding waits until the flip is at least 99% complete, so the new layout replaces the
		// old one at the end of the turn.
		if (enableRefresh) {
			if (interpolatedTime >= 0.99f) {
				if (layoutId == 0) {
					// 转回Y
					web_r.pauseTimers();
					handler.removeCallbacks(runnableA);
					handler.removeCallbacks(runnableB);
					initYMain();
					// 时间（开启时间和结束时间）
					timeTask();
				}
				if (layoutId == 1) {
					// 转到R
					rl_ymain.clearAnimation();
					initRMain();
					webSetting(web_r);// 加载web
					web_r.resumeTimers();
					web_r.loadUrl("http://m3.hotel.example");
				}
				enableRefresh = false; // 防止重复切换界面
			}
		}
	}

	// 设置返回监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: the first press shows a toast and records the time, and
		// a second press within 2000 ms finishes the activity. Because mExitTime starts at 0, the
		// first press never exits. Other keys go to the default handler.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(AppYMainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	// 控制按键的高度
	private void setButtonHW(Button btn) {
		// Keeps the existing layout params and overwrites only the size, making each button a
		// square.
		ViewGroup.LayoutParams para;
		para = btn.getLayoutParams();
		para.height = endhw;// 按键边长为屏幕宽度的三分之一
		para.width = endhw;
		btn.setLayoutParams(para);
	}

	/**
	 * strx is the longitude and stry the latitude, as passed by the listener, so the URL gets
	 * landmark_x = longitude and landmark_y = latitude plus the current type. The radar animations
	 * stop here, but the client is stopped by the listener after this returns.
	 */
	private void StringWebMap(String strx, String stry) {
		String mapstr = "http://m2.hotel.example/list.asp?landmark_x=" + strx
				+ "&landmark_y=" + stry + "&type=" + type;

		Intent i = new Intent();
		i.putExtra("weburl", mapstr);
		i.setClass(AppYMainActivity.this, WebShowActivity.class);
		startActivity(i);
		if (leida == true) { // 停止雷达动画
			leida = false;
			im_scan.clearAnimation();
			im_dian.clearAnimation();
			im_huan.clearAnimation();
		}
	}

	// 设置WEB的属性
	private void webSetting(WebView web) {
		web.requestFocus();
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings setting = web.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setAllowFileAccess(true);
		// 设置可以支持缩放
		setting.setSupportZoom(true);
		// 设置出现缩放工具
		setting.setBuiltInZoomControls(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setSupportMultipleWindows(true);
		// 设置缓存
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启DOM storage API 功能
		setting.setDomStorageEnabled(true);
		// 开启application Cache功能
		setting.setAppCacheEnabled(true);
		setting.setLoadWithOverviewMode(true);
		setting.setDatabaseEnabled(true);
		// 设置UA(先获得之前的UA，然后在其后面拼接特定的字符串，然后再重新设置UA)
		String ua = setting.getUserAgentString();
		ua = ua + Const.JYTJ;
		setting.setUserAgentString(ua);
		// 链接交给WebShowActivity打开，出错时显示本地提示页
		web.setWebViewClient(new WebViewClient() {
			// Returning true stops the WebView from navigating itself, so a link tapped inside the
			// page opens in WebShowActivity while this view keeps its page.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("向后传递URL:" + url);
				Intent i = new Intent();
				i.putExtra("weburl", url);
				i.setClass(AppYMainActivity.this, WebShowActivity.class);
				startActivity(i);
				return true;
			}
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error makes the view load the page named by Const.ERROR in place of the
				// failed one.
				view.loadUrl(Const.ERROR);
			}
		});

		WebChromeClient wbc = new WebChromeClient() {
			@Override// 关闭js中的窗体
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				Log.d("TAG", "Window trying to close");
			}
		};
		web.setWebChromeClient(wbc);
	}

	// 设置底部按键背景
	private void btnBgShow(TextView tv) {
		if (tv.getId() == R.id.tv_appy_home) {
			tv.setBackgroundResource(R.drawable.bg_main_home_in);
			tv_yorder.setBackgroundResource(R.drawable.btn_main_order);
		} else if (tv.getId() == R.id.tv_appr_home) {
			tv.setBackgroundResource(R.drawable.bg_main_home_in);
			tv_rorder.setBackgroundResource(R.drawable.btn_main_order);
		} else if (tv.getId() == R.id.tv_appy_order) {
			tv.setBackgroundResource(R.drawable.bg_main_order_in);
			tv_yhome.setBackgroundResource(R.drawable.btn_main_home);
		} else if (tv.getId() == R.id.tv_appr_order) {
			tv.setBackgroundResource(R.drawable.bg_main_order_in);
			tv_rhome.setBackgroundResource(R.drawable.btn_main_home);
		}

	}

	/**
	 * Runs once from onCreate. Without a network it shows a toast and checks nothing.
	 */
	private void updataTask() {
		NetUtil net = new NetUtil();
		Boolean network = net.checkNetwork(AppYMainActivity.this);
		if (network) {
			// 升级版本相关代码
			getVolleyone();
		} else {
			Toast.makeText(AppYMainActivity.this, "网络未连接，请检查",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends an empty parameter map. With status 0 the server's int version is compared to the
	 * local version code as a float, and any difference, higher or lower, starts the update
	 * prompt. Other statuses show the server's message.
	 */
	public void getVolleyone() {
		String urlnet = "http://appapi.hotel.example/server/jinyetejia/checkupdate.asp";
		Map<String, String> map2 = new HashMap<String, String>();

		GsonRequest<UpDatepojo> gsonRequest = new GsonRequest<UpDatepojo>(
				urlnet, UpDatepojo.class, new Response.Listener<UpDatepojo>() {
					@Override
					public void onResponse(UpDatepojo udpj) {
						int zhuangtai = udpj.status;
						int newver = udpj.ver;
						String url = udpj.url;
						String fanstc = udpj.message;
						String updateMsg = udpj.description;
						if (zhuangtai == 0) {// 正常返回，比较版本号
							Update uf=new Update();
							float ver=uf.getVerCode(AppYMainActivity.this);
							if (newver != ver) {
								updateStart(url, updateMsg);
							}
						} else {
							Toast.makeText(AppYMainActivity.this, fanstc,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error message is shown as is and may be empty.
						Log.e("TAG", error.getMessage(), error);
						Toast.makeText(AppYMainActivity.this,
								error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}, map2);
		mQueue.add(gsonRequest);
	}

	public void updateStart(String apkUrl, String updateMsg) {
		mUpdateManager = new UpdateManager(AppYMainActivity.this);
		mUpdateManager.checkUpdateInfo(apkUrl, updateMsg);
	}

	/**
	 * Called from onResume, from runnableA and after a flip back to Y. Without a network it shows
	 * a toast and the connection dialog, and schedules nothing.
	 */
	private void timeTask() {
		NetUtil net = new NetUtil();
		Boolean network = net.checkNetwork(AppYMainActivity.this);
		if (network) {
			// 读取开启时间和结束时间
			String urlnet = "http://appapi.hotel.example/server/jinyetejia/datetime.asp";
			Map<String, String> map = new HashMap<String, String>();

			GsonRequest<GetTimeBean> gsonRequest = new GsonRequest<GetTimeBean>(
					urlnet, GetTimeBean.class, new Response.Listener<GetTimeBean>() {
						@Override
						public void onResponse(GetTimeBean gtb) {
							int zhuangtai = gtb.status;
							String fanstc = gtb.message;
							// Stored before the status check, so the labels take these values even
							// when the status is not 0.
							starttime = String.valueOf(gtb.starttime);
							stoptime=String.valueOf(gtb.stoptime);
							if (zhuangtai == 0) {//返回0，正常返回，
								openTimer(gtb.start,gtb.diff);
							} else {
								Toast.makeText(AppYMainActivity.this, fanstc,
										Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", error.getMessage(), error);
							Toast.makeText(AppYMainActivity.this,
									error.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}, map);
			mQueue.add(gsonRequest);
		} else {
			Toast.makeText(AppYMainActivity.this, "网络未连接，请检查",
					Toast.LENGTH_SHORT).show();
			net.showConnectionNADialog(AppYMainActivity.this);
		}
	}
	
	/**
	 * start is in seconds. A positive value is the wait until opening; otherwise its absolute
	 * value is the time since opening and diff is the length of the window. For example, start =
	 * 120 schedules runnableA after 120000 ms. With start = -600 and diff = 3600, 600 < 3600, so
	 * content is shown and runnableB runs after 3000 s. With start = -4000, the window is over and
	 * the waiting view stays.
	 */
	private void openTimer(int start,int diff) {
		int zhengstart=Math.abs(start);
		if (start>0) {//离开始还有多久，表示未开始
			rl_load.setVisibility(View.VISIBLE);
			rl_have.setVisibility(View.GONE);
			loadanim.start();
			tv_start.setText(starttime);
			tv_stop.setText(stoptime);
			handler.postDelayed(runnableA, start * 1000);
		} else {
			if (zhengstart>=diff) { //已经结束
				rl_load.setVisibility(View.VISIBLE);
				rl_have.setVisibility(View.GONE);
				loadanim.start();
				tv_start.setText(starttime);
				tv_stop.setText(stoptime);
			} else { //离结束还有多久，表示还没结束
				rl_load.setVisibility(View.GONE);
				rl_have.setVisibility(View.VISIBLE);
				loadanim.stop();
				handler.postDelayed(runnableB, (diff - zhengstart) * 1000);
			}
		}
	}

	/**
	 * At opening time it shows the content and asks the server again, and that reply schedules
	 * runnableB for the closing time.
	 */
	private Runnable runnableA = new Runnable() {
		@Override
		public void run() {
			// 到达开启时间，显示内容
			rl_load.setVisibility(View.GONE);
			rl_have.setVisibility(View.VISIBLE);
			loadanim.stop();
			timeTask();
		}
	};
	/**
	 * At closing time it restores the waiting view and clears both runnables, so no more switches
	 * happen until timeTask runs again.
	 */
	private Runnable runnableB = new Runnable() {
		@Override
		public void run() {
			rl_load.setVisibility(View.VISIBLE);
			rl_have.setVisibility(View.GONE);
			loadanim.start();
			tv_start.setText(starttime);
			tv_stop.setText(stoptime);
			handler.removeCallbacks(runnableA);
			handler.removeCallbacks(runnableB);
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(runnableA);
		handler.removeCallbacks(runnableB);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnableA);
		handler.removeCallbacks(runnableB);
		handler.removeCallbacks(runnable);
		// mLocationClient is created in initYMain during onCreate, so it is set by the time this
		// runs.
		mLocationClient.stop();
	}

	// 定位
	private void InitLocation() {
		// A new option set is built on each call and replaces the client's previous one. The 5000
		// ms interval keeps fixes arriving until a branch below stops the client.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(false);// 不需要地址信息
		mLocationClient.setLocOption(option);
	}

	// 实现BDLocationListener接口
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Codes 161 and 61 are accepted at once. Codes 65, 66 and 68 are accepted only after
			// five unmatched callbacks, and 62 and 63 show the connection dialog without stopping
			// the client. Every accepted fix opens one page and then cancels the delayed start and
			// stops the client, so later fixes do not open more pages.
			if (location.getLocType() == 161
					|| location.getLocType() == 61) {// 定位成功
				String y = String.valueOf(location.getLatitude());
				String x = String.valueOf(location.getLongitude());
				StringWebMap(x, y);
				handler.removeCallbacks(runnable);
				mLocationClient.stop();
			} else if (location.getLocType() == 65
					&& mapnum >= 5) {
				String y = String.valueOf(location.getLatitude());
				String x = String.valueOf(location.getLongitude());
				StringWebMap(x, y);
				handler.removeCallbacks(runnable);
				mLocationClient.stop();
			} else if (location.getLocType() == 66
					&& mapnum >= 5) {
				String y = String.valueOf(location.getLatitude());
				String x = String.valueOf(location.getLongitude());
				StringWebMap(x, y);
				handler.removeCallbacks(runnable);
				mLocationClient.stop();
			} else if (location.getLocType() == 68
					&& mapnum >= 5) {
				String y = String.valueOf(location.getLatitude());
				String x = String.valueOf(location.getLongitude());
				StringWebMap(x, y);
				handler.removeCallbacks(runnable);
				mLocationClient.stop();
			} else if (location.getLocType() == 65
					&& mapnum >= 5) {
				String y = String.valueOf(location.getLatitude());
				String x = String.valueOf(location.getLongitude());
				StringWebMap(x, y);
				handler.removeCallbacks(runnable);
				mLocationClient.stop();
			} else if (location.getLocType() == 62) {
				NetUtil.showConnectionNADialog(AppYMainActivity.this);
			} else if (location.getLocType() == 63) {
				NetUtil.showConnectionNADialog(AppYMainActivity.this);
			} else {
				// 记录未成功的定位次数
				mapnum = mapnum + 1;
			}
		}
	}
}
