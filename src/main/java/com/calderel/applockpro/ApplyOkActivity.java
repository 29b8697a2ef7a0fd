/*
 * Confirmation screen with an OK image; both OK and Back open MainActivity and clear
 * MainActivity.active, but only OK finishes this activity. onCreate marks
 * MainActivity.permissionDialogShown, keeps the root layout invisible, and posts a message after
 * 10 ms. The destroyed flag makes the handler ignore any message that arrives after onDestroy.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ApplyOkActivity extends Activity implements View.OnClickListener {
	
	private RelativeLayout rootLayout = null;
	private ImageView okImage = null;
	private TextView messageText = null;
	
	public Context context = null;
	private final int MSG_AUTO_CLOSE = 1001;
	private boolean destroyed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.apply_ok);
		
		destroyed = false;
		context = this;
		// Static flag read by MainActivity; set before the views load so it is already true while
		// this screen is shown.
		MainActivity.permissionDialogShown = true;
		
		messageText = (TextView)findViewById(R.id.txt_message_text);
		rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);
		//처음에는 Hide 시킨다.
		rootLayout.setVisibility(RelativeLayout.INVISIBLE);
		
		okImage = (ImageView)findViewById(R.id.ok_btn);
		okImage.setOnClickListener(this);
		handler.sendEmptyMessageDelayed(MSG_AUTO_CLOSE, 10L);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages already queued may still arrive after onDestroy, so they are dropped once
			// the activity is gone.
			if(destroyed)
				return;
			switch(msg.what) {
				case MSG_AUTO_CLOSE:
					break;
			}
		}
	};
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.ok_btn) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			MainActivity.active = false;
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
	@Override
    protected void onResume() {
        super.onResume();

    }	

    @Override
    protected void onDestroy() {
        super.onDestroy();
		destroyed = true;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not finish this activity; it only opens MainActivity on top of it and consumes
		// the key.
		if(keyCode != KeyEvent.KEYCODE_BACK)
			return(super.onKeyDown(keyCode, event));
		startActivity(new Intent(this, MainActivity.class));
		MainActivity.active = false;
		return(true);
	}
}
