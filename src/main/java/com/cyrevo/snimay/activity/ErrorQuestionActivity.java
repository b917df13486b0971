/*
 * Wrong-question book screen: hosts an ErrorQuestionListWidget inside the layout's
 * LinearLayoutController, sets the header title and closes on the back button.
 */
package com.cyrevo.snimay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.exam.ErrorQuestionListWidget;

/**
 * 错题本
 * **/
public class ErrorQuestionActivity extends CyreVoActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_question);
		LinearLayoutController linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
		ErrorQuestionListWidget mBaseWidget = new ErrorQuestionListWidget(linearLayoutController);
		linearLayoutController.show(mBaseWidget, null);
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		((TextView) findViewById(R.id.headTextViewId)).setText("错题库");
	}

	@Override
	public void onClick(View view) {
		// Only the back button is handled, and it finishes the activity.
		if (view.getId() == R.id.getBackBtnId) {
			finish();
		}
	}
}
