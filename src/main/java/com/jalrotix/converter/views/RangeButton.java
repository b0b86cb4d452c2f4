/*
 * A plain Button subclass that only passes the three standard view constructors to Button and adds
 * no behaviour of its own.
 */
package com.jalrotix.converter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RangeButton extends Button {

	public RangeButton(Context context) {
		super(context);
	}

	public RangeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
