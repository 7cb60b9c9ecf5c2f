/*
 * Plays the splashalpha animation on the logo and reads the stored guide flag, then a delayed task
 * starts either AppYMainActivity (flag set) or GuidePageActivity (flag unset) and finishes this
 * screen. The flag is set only on the guide branch, so the guide shows once and later launches go
 * straight to the main activity.
 */
package com.dalvarix.specialtonight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalvarix.specialtonight.R;
import com.dalvarix.specialtonight.util.SharePreferenceUtil;

public class SplashScreen extends Activity {

	/**
	 * Stays false until loginStatus copies the stored value, so a missing preference leads to the
	 * guide page.
	 */
	private Boolean guideopen = false;
	private ImageView iv;
	private SharePreferenceUtil spu;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		
		iv = (ImageView) findViewById(R.id.img_splash_logo);
				
		// Opens the preference file named "tonight"; it must exist before loginStatus reads it.
		spu = new SharePreferenceUtil(SplashScreen.this, "tonight");
		Translate();
		// The flag is read once here, so a change made after onCreate is not seen by the delayed
		// task.
		loginStatus();
		// 延迟3秒后调用跳转
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (guideopen) {
					Intent intent = new Intent(SplashScreen.this,
							AppYMainActivity.class);

					startActivity(intent);
					finish();
				} else {
					
					Log.d("TAG", "进入引导页被启动");
					Intent intent = new Intent(SplashScreen.this,
							GuidePageActivity.class);
					startActivity(intent);
					// Writing the flag here makes the next launch take the main-activity branch.
					spu.setGuideOpen(true);
					finish();
				}
			}
		}, 3000);

	}

	// 离开启动页后不再跳转
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	private void loginStatus() {
		guideopen = spu.getGuideOpen();
	}
	
	public void Translate() {
		
		Animation myAnimation  = AnimationUtils.loadAnimation(this,
				R.anim.splashalpha);
		iv.startAnimation(myAnimation);
		   
		}
	
}
