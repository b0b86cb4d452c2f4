/*
 * Declares one callback, symbolChanged, which takes no arguments and returns nothing.
 */
package com.jalrotix.converter.listeners;

public interface SymbolChangedListener {
	void symbolChanged();
}
