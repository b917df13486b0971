// Stand-in for the xrichtext library's RichTextEditor: a scrolling column of text fields and images.
// insertImage splits the focused field at the cursor and puts the image between the halves;
// buildEditData lists the column in order.
package com.sendtion.xrichtext;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RichTextEditor extends ScrollView {

	public static class EditData {
		public String inputStr;
		public String imagePath;
	}

	private final LinearLayout column;
	private EditText lastFocused;

	public RichTextEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lastFocused = addEditText(0, "");
	}

	/** The image takes the editor's full width; width is not used. */
	public void insertImage(String imagePath, int width) {
		int index = column.indexOfChild(lastFocused);
		String text = lastFocused.getText().toString();
		int cursor = Math.max(0, lastFocused.getSelectionStart());
		lastFocused.setText(text.substring(0, cursor));
		ImageView image = new ImageView(getContext());
		image.setAdjustViewBounds(true);
		image.setTag(imagePath);
		ImageLoader.getInstance().displayImage(imagePath.contains("://") ? imagePath : "file://" + imagePath, image);
		column.addView(image, index + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addEditText(index + 2, text.substring(cursor)).requestFocus();
	}

	public List<EditData> buildEditData() {
		List<EditData> list = new ArrayList<>();
		for (int i = 0; i < column.getChildCount(); i++) {
			View child = column.getChildAt(i);
			EditData data = new EditData();
			if (child instanceof EditText) {
				data.inputStr = ((EditText) child).getText().toString();
			} else {
				data.imagePath = (String) child.getTag();
			}
			list.add(data);
		}
		return list;
	}

	private EditText addEditText(int index, String text) {
		final EditText editText = new EditText(getContext());
		editText.setBackground(null);
		editText.setText(text);
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lastFocused = editText;
				}
			}
		});
		column.addView(editText, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		lastFocused = editText;
		return editText;
	}
}
