/*
 * Builds a radio group of font choices in code and wires each button to shared settings in
 * MainGlobalVariable. createRadioGroup sizes and styles the group, adds one button per dataSource
 * entry and calls setOnclicks on each. It then checks the button at the stored selected index,
 * which fires that button's checked listener and writes the index back into the pending setting.
 */
package com.nineoldandroids.mygs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

public class ViewGenerator {

	/**
	 * Created lazily by getInstance.
	 */
	private static ViewGenerator instance = null;

	/**
	 * These spacing values go straight to setPadding and setMargins, which take pixels, so they do
	 * not scale with screen density.
	 */
	int groupLeftPadding = 10;
	int groupTopPadding = 5;
	int groupRightPadding = 10;
	int groupBottomPadding = 5;

	int groupLeftMargin = 10;
	int groupTopMargin = 5;
	int groupRightMargin = 10;
	int groupBottomMargin = 7;

	int childLeftPadding = 10;
	int childTopPadding = 0;
	int childRightPadding = 10;
	int childBottomPadding = 7;

	int childLeftMargin = 10;
	int childTopMargin = 0;
	int childRightMargin = 10;
	int childBottomMargin = 7;

	private ViewGenerator() {
	}

	public static ViewGenerator getInstance() {
		if (instance == null) {
			synchronized (ViewGenerator.class) {
				instance = new ViewGenerator();
			}
		}
		return instance;
	}

	public View createRadioGroup(final Context context, int groupId, String selectedText, List<String> dataSource,
			String textCss, int orientation, int gravity, boolean clickable, final boolean specFontSize,
			boolean isFontSizeSet) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(groupLeftMargin, groupTopMargin, groupRightMargin, groupBottomMargin);
        
        final RadioGroup rdbGroup = new RadioGroup(context);
        rdbGroup.setTag(specFontSize);
        
        rdbGroup.setGravity(gravity);
        rdbGroup.setLayoutParams(lp);
        rdbGroup.setPadding(groupLeftPadding, groupTopPadding, groupRightPadding, groupBottomPadding);
        rdbGroup.removeAllViews();

        rdbGroup.setOrientation(orientation);

		// Disabling the group does not disable its children, which is why each button also gets
		// setClickable(clickable) below.
		if (!clickable) {
			rdbGroup.setEnabled(false);
		}

        //****************child****************//
        LinearLayout.LayoutParams rdbChildlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rdbChildlp.setMargins(childLeftMargin, childTopMargin, childRightMargin, childBottomMargin);

		// One button per dataSource entry. Each shows textCss, and its position i is the index the
		// listeners store.
		for (int i = 0; i < dataSource.size(); i++) {
        	RadioButton rdb = new RadioButton(context);
        	// All buttons share this one LayoutParams object, so changing it later affects every
        	// button.
        	rdb.setLayoutParams(rdbChildlp);
            rdb.setPadding(childLeftPadding, childTopPadding, childRightPadding, childBottomPadding);
            rdb.setText(textCss);
            rdb.setTextColor(Color.BLACK);
            rdb.setChecked(false);
            rdb.setClickable(clickable);

            // The system radio drawable is drawn on the right at 57 by 72 pixels.
            // setCompoundDrawables needs those bounds set first. The default left button is hidden
            // with a transparent drawable.
            Drawable rdbDrawable = context.getResources().getDrawable(android.R.drawable.btn_radio);
            rdbDrawable.setBounds(0, 0, 57, 72);
            rdb.setCompoundDrawables(null, null, rdbDrawable, null);
			rdb.setButtonDrawable(android.R.color.transparent);
			rdb.setBackgroundDrawable(null);

            // isFontSizeSet is passed as setOnclicks' specFontSize, so a size group writes
            // T_FONT_SIZE and a type group writes T_FONT_TYPE.
            setOnclicks(context, isFontSizeSet, rdb, i);
            // Setting the long-click listener makes the button long-clickable; a group that is not
            // clickable stays so.
            rdb.setLongClickable(clickable);

			if (!isFontSizeSet) {
				FontUtil.getInstance().setFont(i, true, rdb);
			} else {
				FontUtil.getInstance().setFont(MainGlobalVariable.SELECTED_FONT_TYPE, i, rdb);
			}

			rdbGroup.addView(rdb);
		}
	
			RadioButton rdbSelectItem;
		// The stored index must lie from 0 to dataSource.size() - 1. Otherwise getChildAt returns
		// null and toggle throws a NullPointerException, as it also does for an empty dataSource.
		// Example: SELECTED_FONT_SIZE 2 with three entries checks the third button.
		if (!isFontSizeSet) {
			rdbSelectItem = (RadioButton) rdbGroup.getChildAt(MainGlobalVariable.SELECTED_FONT_TYPE);
		} else {
			rdbSelectItem = (RadioButton) rdbGroup.getChildAt(MainGlobalVariable.SELECTED_FONT_SIZE);
		}
        // Every button starts unchecked, so toggle checks this one. Its listener then copies the
        // index into T_FONT_SIZE or T_FONT_TYPE, making the pending value match the saved one.
        rdbSelectItem.toggle();

			SpannableString sb = new SpannableString(textCss);
            // Only the selected button gets its text recoloured, with alpha 250 over the whole of
            // textCss.
            sb.setSpan(new ForegroundColorSpan(Color.argb(250, 100, 120, 240)), 0, textCss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rdbSelectItem.setText(sb, TextView.BufferType.SPANNABLE);

        return rdbGroup;
	}

		/**
		 * Only a button becoming checked stores index, and unchecking is ignored. A long click stores
		 * index and applies the change at once. This requires context to implement
		 * ChangeFontListener; if it does not, the cast throws.
		 */
		protected void setOnclicks(final Context context,final boolean specFontSize, RadioButton rdb, final int index) {
			rdb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						if (specFontSize) {
							MainGlobalVariable.T_FONT_SIZE = index;
						} else
							MainGlobalVariable.T_FONT_TYPE = index;
					}
				}
			});

			rdb.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (specFontSize) {
						MainGlobalVariable.T_FONT_SIZE = index;
					} else
						MainGlobalVariable.T_FONT_TYPE = index;
					((ChangeFontListener) context).changeFont();
					// Returning true consumes the long press, so no click follows and the button's
					// checked state stays as it was.
					return true;
				}
			});
		}
}
