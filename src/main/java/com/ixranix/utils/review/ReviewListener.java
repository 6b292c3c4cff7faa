package com.ixranix.utils.review;

/**
 * Told which DialogInterface button closed the review dialog.
 */
public interface ReviewListener
{
	void onReviewDismissed(int which);
}
