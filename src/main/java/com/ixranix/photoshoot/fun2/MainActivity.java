/*
 * The launch screen: the FrameActivity flow on the activity_main layout, started once the content
 * is set.
 */
package com.ixranix.photoshoot.fun2;

import android.os.Bundle;

import com.ixranix.frames.FrameActivity;

public class MainActivity extends FrameActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		start();
	}
}
