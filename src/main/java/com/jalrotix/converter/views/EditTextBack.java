/*
 * onKeyPreIme sees the back key before the input method uses it to close the keyboard. The field
 * can therefore filter the adapter at that moment and still let back close the keyboard.
 */
package com.jalrotix.converter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.jalrotix.converter.adapters.CurrencyListAdapter;

/**
 * Currency filter field. Like BackTextView, the back key that closes the keyboard commits the
 * field: the list is filtered with its text. It does this only after setlAdapter has been called.
 */
public class EditTextBack extends EditText {

	private CurrencyListAdapter lAdapter;

	public EditTextBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Acting only on release filters once per press.
		if (lAdapter != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			lAdapter.getFilter().filter(getText());
		}
		// The event is always passed on, so back keeps its usual effect.
		return super.onKeyPreIme(keyCode, event);
	}

	public void setlAdapter(CurrencyListAdapter lAdapter) {
		this.lAdapter = lAdapter;
	}
}
