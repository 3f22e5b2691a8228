/*
 * Receives the index of the item the wheel settled on after a drag.
 */
package com.lannovia.tcjl.wheel;

public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
