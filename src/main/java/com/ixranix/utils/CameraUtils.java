package com.ixranix.utils;

import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;

import com.crashlytics.android.Crashlytics;

import java.util.List;

/**
 * Opens cameras and picks sizes. A camera selector is 0 for the default camera, 1 for the
 * front-facing one and 2 for the back-facing one.
 */
public class CameraUtils
{
	public static boolean hasMultipleCameras()
	{
		return Camera.getNumberOfCameras() > 1;
	}

	/**
	 * The hardware id of the camera a selector names. The default camera is the first back-facing
	 * one, as Camera.open() takes it, or camera 0 when there is none.
	 */
	private static int findCamera(int cameraId)
	{
		int facing = (cameraId == 1) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();

		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			Camera.getCameraInfo(i, info);

			if (info.facing == facing)
			{
				return i;
			}
		}

		return 0;
	}

	/**
	 * Opens the camera the selector names and turns its preview to match the display rotation
	 * (a Surface.ROTATION_ value) and the way the camera is mounted.
	 */
	public static Camera getCameraInstance(int cameraId, int displayRotation)
	{
		Crashlytics.log(Log.DEBUG, "CameraUtils", "getCameraInstance: " + cameraId);

		int id = findCamera(cameraId);
		Camera camera = Camera.open(id);
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(id, info);

		int degrees = 0;

		switch (displayRotation)
		{
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}

		int result;

		// The front camera's preview is mirrored, so its turn is counted the other way.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else
		{
			result = (info.orientation - degrees + 360) % 360;
		}

		camera.setDisplayOrientation(result);

		return camera;
	}

	public static boolean isCameraFront(int cameraId)
	{
		if (Camera.getNumberOfCameras() == 0)
		{
			return false;
		}

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(findCamera(cameraId), info);

		return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public static Camera.Size getBestPictureSize(int width, int height, Camera.Parameters parameters)
	{
		return getBestSize(width, height, parameters.getSupportedPictureSizes());
	}

	public static Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters)
	{
		return getBestSize(width, height, parameters.getSupportedPreviewSizes());
	}

	/**
	 * The size whose aspect ratio is nearest width / height, the larger one on a tie, or null when
	 * there are no sizes.
	 */
	private static Camera.Size getBestSize(int width, int height, List<Camera.Size> sizes)
	{
		Camera.Size best = null;

		if (sizes == null)
		{
			return null;
		}

		double target = (double) width / height;
		double bestDiff = Double.MAX_VALUE;

		for (Camera.Size size : sizes)
		{
			double diff = Math.abs((double) size.width / size.height - target);

			if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height))
			{
				best = size;
				bestDiff = diff;
			}
		}

		Crashlytics.log(Log.DEBUG, "CameraUtils", "getBestSize: " + (best == null ? "none" : best.width + "x" + best.height));

		return best;
	}
}
