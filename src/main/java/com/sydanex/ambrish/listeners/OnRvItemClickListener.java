/*
 * Callback that passes the position of a clicked item to its implementer.
 */
package com.sydanex.ambrish.listeners;

public interface OnRvItemClickListener {
	public void onRvItemClickListener(int position);
}
