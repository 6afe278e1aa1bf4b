/*
 * Callback with no arguments, so the implementer learns only that the event happened.
 */
package com.sydanex.ambrish.listeners;

public interface OnSpeakingError {
	public void onSpeakingError();
}
