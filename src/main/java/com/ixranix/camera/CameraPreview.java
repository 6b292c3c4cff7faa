/*
 * Binds a given Camera to this SurfaceView's holder. surfaceCreated attaches the holder and starts
 * the preview, surfaceChanged stops it and starts it again on the same holder, and
 * surfaceDestroyed stops it. This class never opens or releases the camera.
 */
package com.ixranix.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;

/**
 * Shows a camera's preview, starting, restarting and stopping it with its surface.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
	private final Camera camera;

	public CameraPreview(Context context, Camera camera)
	{
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
	}

	private void startPreview(SurfaceHolder holder)
	{
		try
		{
			// The display is attached before the preview starts. An IOException is only logged,
			// which leaves no preview.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e)
		{
			Crashlytics.log(Log.DEBUG, "CameraPreview", "startPreview: exception: " + e.getMessage());
			Crashlytics.logException(e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Crashlytics.log(Log.DEBUG, "CameraPreview", "surfaceCreated");
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		Crashlytics.log(Log.DEBUG, "CameraPreview", "surfaceChanged");

		if (holder.getSurface() == null)
		{
			return;
		}

		// The running preview is stopped before it is attached to the changed surface again.
		camera.stopPreview();
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Crashlytics.log(Log.DEBUG, "CameraPreview", "surfaceDestroyed");
		camera.stopPreview();
	}
}
