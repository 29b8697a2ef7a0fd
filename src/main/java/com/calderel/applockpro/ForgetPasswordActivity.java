/*
 * Shows the saved security question and compares the typed answer, trimmed, with the saved one by
 * exact, case-sensitive equality. A match opens GuideActivity with the forget_password extra set
 * to true and closes this screen; a mismatch only shows a toast.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The security question; its answer leads to the guide screen, where a new password is set.
 */
public class ForgetPasswordActivity extends Activity {

	private EditText answerInput = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		((TextView)findViewById(R.id.forget_question)).setText(PrefsStore.getSecurityQuestion(this));
		answerInput = (EditText)findViewById(R.id.forget_answer);
		findViewById(R.id.forget_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String answer = answerInput.getText().toString().trim();
				if(answer.equals(PrefsStore.getSecurityAnswer(ForgetPasswordActivity.this))) {
					Intent intent = new Intent(ForgetPasswordActivity.this, GuideActivity.class);
					intent.putExtra("forget_password", true);
					startActivity(intent);
					// finish keeps this screen out of the back stack, so going back from the guide
					// does not return to the question.
					finish();
				} else
					Toast.makeText(ForgetPasswordActivity.this, R.string.answer_wrong, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
