/*
 * Leads the user through creating the unlock pattern. The first drawing is kept, and a second
 * equal drawing confirms it and swaps the grid for the question form. Save then stores the
 * pattern, the question and the answer, and opens the main screen. save reads confirmedPattern,
 * which only a matching second drawing sets, so the drawing steps must come before it.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Draw a pattern, draw it again, then give a security question and its answer.
 */
public class CreateGesturePasswordActivity extends Activity {

	private TextView hintText = null;
	private LockPatternView patternView = null;
	private View questionLayout = null;
	private EditText questionInput = null;
	private EditText answerInput = null;
	/**
	 * Held between the two drawings; null means the next drawing counts as the first one.
	 */
	private List firstPattern = null;
	private List confirmedPattern = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_password);
		hintText = (TextView)findViewById(R.id.create_hint);
		questionLayout = findViewById(R.id.create_qa_layout);
		questionInput = (EditText)findViewById(R.id.create_question);
		answerInput = (EditText)findViewById(R.id.create_answer);
		patternView = (LockPatternView)findViewById(R.id.create_pattern);
		patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternCellAdded(List pattern) {
			}

			@Override
			public void onPatternDetected(List pattern) {
				onPatternDrawn(pattern);
			}
		});
		findViewById(R.id.create_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Clears the grid first, so each drawing starts empty. The list passed in is a copy made by
	 * LockPatternView, so keeping it is unaffected by the clear.
	 */
	private void onPatternDrawn(List pattern) {
		patternView.clear();
		if(firstPattern == null) {
			firstPattern = pattern;
			hintText.setText(R.string.create_confirm);
		} else if(firstPattern.equals(pattern)) {
			confirmedPattern = pattern;
			patternView.setVisibility(View.GONE);
			questionLayout.setVisibility(View.VISIBLE);
			hintText.setText(R.string.create_question);
		} else {
			// a different pattern starts over from the first drawing
			firstPattern = null;
			hintText.setText(R.string.create_mismatch);
		}
	}

	private void save() {
		// The answer is trimmed here and again in ForgetPasswordActivity, so surrounding spaces
		// never matter when it is checked.
		String answer = answerInput.getText().toString().trim();
		if(answer.isEmpty()) {
			Toast.makeText(this, R.string.answer_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The pattern is stored before the flag that makes pattern the lock type, and then the
		// question, the answer and the flag saying both exist.
		App.getInstance().getManager().savePattern(confirmedPattern);
		PrefsStore.setIsPattern(this, true);
		PrefsStore.setSecurityQuestion(this, questionInput.getText().toString().trim());
		PrefsStore.setSecurityAnswer(this, answer);
		PrefsStore.setHasSecurityQA(this, true);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
