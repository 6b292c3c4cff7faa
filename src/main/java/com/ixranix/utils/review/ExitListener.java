package com.ixranix.utils.review;

/**
 * Told how a rating dialog closed: the DialogInterface button, or BUTTON_NEGATIVE when it was
 * dismissed without one.
 */
public interface ExitListener
{
	void onExitDialogDismissed(int which);
}
