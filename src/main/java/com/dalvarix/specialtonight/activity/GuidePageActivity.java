/*
 * Shows the guide layout; tapping its enter button starts the main activity and finishes this one,
 * so the back key from the main screen does not lead back to the guide.
 */
package com.dalvarix.specialtonight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvarix.specialtonight.R;

/**
 * First-launch guide; its button opens the main screen.
 */
public class GuidePageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_guide_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuidePageActivity.this, AppYMainActivity.class));
				finish();
			}
		});
	}
}
