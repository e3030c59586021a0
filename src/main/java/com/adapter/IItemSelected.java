package com.adapter;

import java.util.List;

/**
 * Answer of the list dialogs: the list shown and the chosen index, or (null, -1) when cancelled.
 */
public interface IItemSelected {
	void onItemSelected(List list, int sel);
}
