/*
 * Empties LoginActivity's password field whenever the username field reports a text count change,
 * whatever the counts are.
 */
package com.syvovio.activity.login;

class TextCountClearListener implements IconEditText.OnTextCountListener {
	final LoginActivity activity;

	TextCountClearListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextCountChanged(int start, int before, int lengthBefore,
			int lengthAfter) {
		activity.passwordField.setText("");
	}
}
