/*
 * Runs a five-step photo-framing workflow: pick a frame, supply a photo, add accessories and text,
 * rotate and save, then share. A stateless4j state machine moves through the steps, and each
 * state's entry action rebuilds the screen for that step. Photos come from a live in-app camera
 * preview, an external camera app or the gallery, and are placed over the frame in
 * CollageFingerView layers. The layout is then snapshotted and cropped into currentBitmap, which
 * is saved as a JPEG that the share actions read. Button handlers check the current state and the
 * navigationEnabled flag, which is cleared while a camera, picker or child activity is busy and
 * set again on every completion path. On recreation, saved state carries the step, file paths and
 * a cached JPEG snapshot, which onCreate decodes and start() puts back on screen.
 */
package com.ixranix.frames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SerialBitmap;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.collage.CollageFingerView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixranix.camera.CameraPreview;
import com.ixranix.photoshoot.fun2.R;
import com.ixranix.utils.AppUtils;
import com.ixranix.utils.CameraUtils;
import com.ixranix.utils.FileUtils;
import com.ixranix.utils.ImageUtils;
import com.ixranix.utils.ShareUtils;
import com.ixranix.utils.TourGuideUtils;
import com.ixranix.utils.ThemeUtils;
import com.ixranix.utils.ViewUtils;
import com.ixranix.utils.accessories.AccessoriesActivity;
import com.ixranix.utils.base.PhotoActivity;
import com.ixranix.utils.chroma.ChromaActivity;
import com.ixranix.utils.editor.EditorActivity;
import com.ixranix.utils.gallery.GalleryActivity;
import com.ixranix.utils.imageeffect.ImageEffectActivity;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.StateMachineConfig;
import com.github.oxo42.stateless4j.delegates.Action;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The activity registers itself as the dialog click, autofocus, JPEG and shutter callback, so
 * dialog buttons and the camera's asynchronous results arrive in the onClick, onAutoFocus,
 * onPictureTaken and onShutter methods of this class.
 */
@SuppressLint("Registered")
public class FrameActivity extends PhotoActivity implements DialogInterface.OnClickListener, Camera.AutoFocusCallback, Camera.PictureCallback, Camera.ShutterCallback {
  /**
   * Entry actions, one per State. configureStateMachine attaches each to its state, so every
   * transition into a step runs the matching enable method, and that method rebuilds the whole
   * screen for the step and ends by re-enabling navigation.
   */
  private Action frameListener = new Action() {
    @Override
    public void doIt() {
      FrameActivity.this.enableFrameState();
    }
  };
  private Action photoListener = new Action() {
    @Override
    public void doIt() {
      FrameActivity.this.enablePhotoState();
    }
  };
  private Action accessoriesListener = new Action() {
    @Override
    public void doIt() {
      FrameActivity.this.enableAccessoriesState();
    }
  };
  private Action rotateListener = new Action() {
    @Override
    public void doIt() {
      FrameActivity.this.enableRotateState();
    }
  };
  private Action shareListener = new Action() {
    @Override
    public void doIt() {
      FrameActivity.this.enableShareState();
    }
  };
  /**
   * Working composite image. preparePictureBitmap fills it from a layout snapshot, rotateLeft and
   * rotateRight replace it, and savePicture and onSaveInstanceState write it to disk. onCreate
   * restores it from the cache file or from pictureFile.
   */
  private Bitmap currentBitmap = null;
  /**
   * Copy of gallery_preview's drawing cache, taken when entering the Accessories step and shown in
   * imagenGalleries under the accessory layer.
   */
  private Bitmap galleryBitmap = null;
  private StateMachine<State, Trigger> stateMachine;
  /**
   * Created in onCreate. Each enable method queues tooltips and plays them as a sequence, and most
   * handlers clear them before acting.
   */
  TourGuideUtils tooltipHelper;
  /**
   * Passed to CameraUtils.getCameraInstance and isCameraFront. selectCamera sets 2 and
   * rotateCamera sets 1, and initCamera overrides either with 0 when
   * CameraUtils.hasMultipleCameras is false.
   */
  private int cameraId = 2;
  /**
   * A value of 2 means the live camera preview is in use; only then does onPause release the
   * camera and onResume reopen it. Every other path sets 1.
   */
  private int cameraMode = 1;
  /**
   * Held so that onClick can hide the dialog after either button.
   */
  private AlertDialog rewardDialog;
  private Camera camera;
  private FrameLayout cameraContainer;
  private CameraPreview cameraPreview;
  /**
   * Guard read by most button handlers. disableNavigation clears it before slow work, and
   * enableNavigation sets it again on completion, failure, state entry and onResume, so a handler
   * that returns early without re-enabling leaves the buttons locked until one of those runs.
   */
  private boolean navigationEnabled = true;
  /**
   * The saved JPEG. savePicture creates it, the Share-step actions read its path, and it is put
   * into the saved instance state so onCreate can decode it again in the Share step.
   */
  private File pictureFile;
  /**
   * File handed to the external camera app as its output target. The request-100 result crops it,
   * and it is kept across recreation because the camera app may outlive this activity instance.
   */
  private File externalPhotoFile;
  /**
   * Snapshot of ViewUtils.isLandscapeRotation taken in getFrameLayoutParams. initCamera,
   * preparePictureBitmap and onSaveInstanceState read it to decide whether widths and heights are
   * swapped, so it is only as current as the last getFrameLayoutParams call.
   */
  private int sensorOrientation = 0;
  /**
   * Display rotation in degrees, captured with sensorOrientation. onSaveInstanceState rotates the
   * cached snapshot by it in landscape.
   */
  private int displayRotation = 0;
  /**
   * Read from the saved "imageLoaded" flag. When true, onCreate decoded the cached snapshot into
   * currentBitmap and start() shows it in the step's views.
   */
  private boolean restoredImageLoaded = false;
  /**
   * Makes onAutoFocus act only once per photo() call. photo() clears it before requesting focus
   * and the first callback sets it.
   */
  private boolean focusRequested = false;

  /**
   * Builds a linear chain Frame, Photo, Accessories, Rotate, Share, where each XReady trigger
   * moves one step forward and every state after Frame also accepts Reset back to Frame. Frame
   * permits no Reset and Share no forward trigger; callers wrap fire in a catch for
   * IllegalStateException for such cases. Example: in Rotate, RotateReady enters Share and runs
   * enableShareState, and Reset from Share re-enters Frame and runs enableFrameState.
   */
  private void configureStateMachine(State initial)
  {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","configureFSM");
    StateMachineConfig<State, Trigger> stateMachineConfig = new StateMachineConfig<>();
    stateMachineConfig.configure(State.Frame).onEntry(frameListener).permit(Trigger.FrameReady, State.Photo);
    stateMachineConfig.configure(State.Photo).onEntry(photoListener).permit(Trigger.PhotoReady, State.Accessories).permit(Trigger.Reset, State.Frame);
    stateMachineConfig.configure(State.Accessories).onEntry(accessoriesListener).permit(Trigger.AccessoriesReady, State.Rotate).permit(Trigger.Reset, State.Frame);
    stateMachineConfig.configure(State.Rotate).onEntry(rotateListener).permit(Trigger.RotateReady, State.Share).permit(Trigger.Reset, State.Frame);
    stateMachineConfig.configure(State.Share).onEntry(shareListener).permit(Trigger.Reset, State.Frame);
    stateMachine = new StateMachine<>(initial, stateMachineConfig);
  }
  /**
   * Returns the UI to the first step. It releases the camera, so that onResume does not reopen it,
   * clears all previews and shows the toolbar, which every other state hides.
   */
  private void enableFrameState() {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","enableFrame");
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // The gallery shortcut only appears once savePicture has stored bImageSaved, and in that case
    // a tooltip is shown on it straight away rather than queued.
    ImageView showGalleryButton = (ImageView)this.findViewById(R.id.bShowGallery);
    if (preferences.getBoolean("bImageSaved", false))
    {
      showGalleryButton.setVisibility(View.VISIBLE);
      this.tooltipHelper.showTooltip(showGalleryButton, this.getResources().getString(R.string.frameContentTitle3), this.getResources().getString(R.string.frameContentDetail3), Gravity.TOP | Gravity.RIGHT);
    } else
    {
      showGalleryButton.setVisibility(View.INVISIBLE);
    }

    // Animate back to the first step from whichever step bar is currently shown
    LinearLayout f0 = (LinearLayout)this.findViewById(R.id.b0);
    // The animation only runs when b0 is hidden. The chain picks the first visible bar among b1,
    // b2 and b3, falling back to b4 when none of those three is visible.
    if (f0.getVisibility() == View.INVISIBLE)
    {
      LinearLayout fFrom = (LinearLayout)this.findViewById(R.id.b1);
      if (fFrom.getVisibility() == View.INVISIBLE)
      {
        fFrom = (LinearLayout)this.findViewById(R.id.b2);
        if (fFrom.getVisibility() == View.INVISIBLE)
        {
          fFrom = (LinearLayout)this.findViewById(R.id.b3);
          if (fFrom.getVisibility() == View.INVISIBLE)
          {
            fFrom = (LinearLayout)this.findViewById(R.id.b4);
          }
        }
      }

      // A result of 0 from isLandscapeRotation slides the bars horizontally and 1 slides them
      // vertically; every enable method uses the same choice.
      if (ViewUtils.isLandscapeRotation(this) == 0)
      {
        ViewUtils.switchLayouts(this, fFrom, f0, ViewUtils.HideDirection.RightLeft);
      } else
      {
        ViewUtils.switchLayouts(this, fFrom, f0, ViewUtils.HideDirection.DownUp);
      }
    }

    // All five bars are then set directly, so exactly b0 ends visible whether or not the animation
    // ran.
    LinearLayout b0 = (LinearLayout)this.findViewById(R.id.b0);
    b0.setVisibility(View.VISIBLE);
    LinearLayout b1 = (LinearLayout)this.findViewById(R.id.b1);
    b1.setVisibility(View.INVISIBLE);
    LinearLayout b2 = (LinearLayout)this.findViewById(R.id.b2);
    b2.setVisibility(View.INVISIBLE);
    LinearLayout b3 = (LinearLayout)this.findViewById(R.id.b3);
    b3.setVisibility(View.INVISIBLE);
    LinearLayout b4 = (LinearLayout)this.findViewById(R.id.b4);
    b4.setVisibility(View.INVISIBLE);
    // Recycles the three ImageView bitmaps and clears both collage layers, so nothing from an
    // earlier pass survives into a new one.
    this.cleanPreviews();
    Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
    toolbar.setVisibility(View.VISIBLE);
    this.updateUnlockButton();
    ImageView pinchPreview = (ImageView)this.findViewById(R.id.iPinch);
    pinchPreview.setVisibility(View.INVISIBLE);
    this.cameraMode = 1;
    this.releaseCamera();
    this.updateImage();
    RelativeLayout previewLayout = (RelativeLayout)this.findViewById(R.id.gallery_layout);
    // resetScreenSize and computeScreenSize run before getFrameLayoutParams here, as in every step
    // that resizes the frame.
    this.resetScreenSize();
    this.computeScreenSize();
    previewLayout.setLayoutParams(this.getFrameLayoutParams());
    // When the transparentBackground resource is true, the preview area gets the
    // background_transparent drawable; otherwise its current background is kept.
    if (this.getResources().getBoolean(R.bool.transparentBackground))
    {
      previewLayout.setBackgroundResource(R.drawable.background_transparent);
    }

    RelativeLayout cameraLayout = (RelativeLayout)this.findViewById(R.id.gallery_layout_2);
    // Clears any colour chosen through frameColor.
    cameraLayout.setBackgroundColor(Color.TRANSPARENT);
    ImageButton forward = (ImageButton)this.findViewById(R.id.bForward);
    // Tooltips are queued in the order they should appear and played together by
    // playTooltipSequence.
    this.tooltipHelper.addTooltip(forward, this.getResources().getString(R.string.frameContentTitle2), this.getResources().getString(R.string.frameContentDetail2), Gravity.TOP);
    ImageButton unlock = (ImageButton)this.findViewById(R.id.bOK1);
    this.tooltipHelper.addTooltip(unlock, this.getResources().getString(R.string.frameContentTitle4), this.getResources().getString(R.string.frameContentDetail4), Gravity.TOP | Gravity.LEFT);
    this.tooltipHelper.playTooltipSequence();
    this.enableNavigation();
  }

  /**
   * Slides b0 out and b1 in and sets the photo controls to their idle layout. It does not open the
   * camera; selectCamera does that, and initCamera calls back here when the camera fails to open.
   */
  private void enablePhotoState()
  {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","enablePhoto");
    LinearLayout b0 = (LinearLayout)this.findViewById(R.id.b0);
    LinearLayout b1 = (LinearLayout)this.findViewById(R.id.b1);
    if (ViewUtils.isLandscapeRotation(this) == 0)
    {
      ViewUtils.switchLayouts(this, b0, b1, ViewUtils.HideDirection.LeftRight);
    } else
    {
      ViewUtils.switchLayouts(this, b0, b1, ViewUtils.HideDirection.UpDown);
    }

    LinearLayout b2 = (LinearLayout)this.findViewById(R.id.b2);
    b2.setVisibility(View.INVISIBLE);
    LinearLayout b3 = (LinearLayout)this.findViewById(R.id.b3);
    b3.setVisibility(View.INVISIBLE);
    LinearLayout b4 = (LinearLayout)this.findViewById(R.id.b4);
    b4.setVisibility(View.INVISIBLE);
    // Idle layout: select-camera and OK visible, rotate-camera and shutter gone. selectCamera
    // swaps these when the live preview starts.
    ImageButton selectCamButton = (ImageButton)this.findViewById(R.id.bSelectCamera);
    selectCamButton.setVisibility(View.VISIBLE);
    ImageButton rotateCamButton = (ImageButton)this.findViewById(R.id.bRotateCamera);
    rotateCamButton.setVisibility(View.GONE);
    ImageButton okButton = (ImageButton)this.findViewById(R.id.bOK2);
    okButton.setVisibility(View.VISIBLE);
    ImageButton photoButton = (ImageButton)this.findViewById(R.id.bPhoto);
    photoButton.setVisibility(View.GONE);
    // Resetting cameraMode here means a failed initCamera, which ends in enablePhotoState, is not
    // retried by onResume.
    this.cameraMode = 1;
    Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
    toolbar.setVisibility(View.GONE);
    RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.gallery_layout);
    // Recomputes the screen size before sizing the frame, the same order as in enableFrameState.
    this.resetScreenSize();
    this.computeScreenSize();
    layout.setLayoutParams(this.getFrameLayoutParams());
    // Both the frame area and the camera layout get the theme's colorPrimaryMedium background for
    // this step.
    layout.setBackgroundColor(ThemeUtils.getColorAttr(this, R.attr.colorPrimaryMedium));
    RelativeLayout cameraLayout = (RelativeLayout)this.findViewById(R.id.gallery_layout_2);
    cameraLayout.setBackgroundColor(ThemeUtils.getColorAttr(this, R.attr.colorPrimaryMedium));
    ImageButton externalCamButton = (ImageButton)this.findViewById(R.id.bSelectExternalCamera);
    this.tooltipHelper.addTooltip(externalCamButton, this.getResources().getString(R.string.frameContentTitle12), this.getResources().getString(R.string.frameContentDetail12), Gravity.TOP);
    ImageButton galleryButton = (ImageButton)this.findViewById(R.id.bSelectGallery);
    this.tooltipHelper.addTooltip(galleryButton, this.getResources().getString(R.string.frameContentTitle13), this.getResources().getString(R.string.frameContentDetail13), Gravity.TOP);
    ImageButton nextButton = (ImageButton)this.findViewById(R.id.bOK2);
    this.tooltipHelper.addTooltip(nextButton, this.getResources().getString(R.string.frameContentTitle14), this.getResources().getString(R.string.frameContentDetail14), Gravity.TOP | Gravity.LEFT);
    this.tooltipHelper.playTooltipSequence();
    this.enableNavigation();
  }

  /**
   * Slides b1 out and b2 in, then flattens the positioned gallery image: it snapshots
   * gallery_preview, shows that snapshot in imagenGalleries and clears the collage view so the
   * accessory layer can be edited on top of a fixed picture.
   */
  private void enableAccessoriesState()
  {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","enableAccessories");
    LinearLayout b0 = (LinearLayout)this.findViewById(R.id.b0);
    b0.setVisibility(View.INVISIBLE);
    LinearLayout b1 = (LinearLayout)this.findViewById(R.id.b1);
    LinearLayout b2 = (LinearLayout)this.findViewById(R.id.b2);
    if (ViewUtils.isLandscapeRotation(this) == 0)
    {
      ViewUtils.switchLayouts(this, b1, b2, ViewUtils.HideDirection.LeftRight);
    } else
    {
      ViewUtils.switchLayouts(this, b1, b2, ViewUtils.HideDirection.UpDown);
    }

    LinearLayout b3 = (LinearLayout)this.findViewById(R.id.b3);
    b3.setVisibility(View.INVISIBLE);
    LinearLayout b4 = (LinearLayout)this.findViewById(R.id.b4);
    b4.setVisibility(View.INVISIBLE);

    try
    {
      CollageFingerView cameraPreview = (CollageFingerView)this.findViewById(R.id.gallery_preview);
      // Restores full opacity, undoing the 0.5 that loadGallery sets while the image is being
      // positioned.
      cameraPreview.setAlpha(1.0F);
      cameraPreview.setDrawingCacheEnabled(true);
      // On a null drawing cache the copy is skipped; the cache is still turned off and the collage
      // cleared below.
      this.galleryBitmap = cameraPreview.getDrawingCache();
      if (this.galleryBitmap != null)
      {
        ImageView imagenGalleries = (ImageView)this.findViewById(R.id.imagenGalleries);

        ImageUtils.recycleBitmap(imagenGalleries);
        // In landscape the snapshot is rotated by minus the display rotation; with a display
        // rotation of 90 it is turned by -90 degrees.
        if (ViewUtils.isLandscapeRotation(this) == 1)
        {
          Matrix matrix = new Matrix();
          matrix.postRotate(-ViewUtils.getDisplayRotation(this));
          this.galleryBitmap = Bitmap.createBitmap(this.galleryBitmap, 0, 0, this.galleryBitmap.getWidth(), this.galleryBitmap.getHeight(), matrix, true);
        }

        // Passed through Bitmap.createBitmap while the drawing cache is still enabled; the cache
        // is turned off only after the bitmap is set on the view.
        this.galleryBitmap = Bitmap.createBitmap(this.galleryBitmap);
        imagenGalleries.setImageBitmap(this.galleryBitmap);
      }

      cameraPreview.setDrawingCacheEnabled(false);
      cameraPreview.clear();
    } catch (Exception e)
    {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","enableAccessories: exception: " + e.getMessage());
      Crashlytics.logException(e);
      Toast.makeText(this, this.getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
    }

    ImageView photoPreview = (ImageView)this.findViewById(R.id.iPinch);
    photoPreview.setVisibility(View.INVISIBLE);
    Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
    toolbar.setVisibility(View.GONE);
    ImageButton accessoriesButton = (ImageButton)this.findViewById(R.id.bAccessories);
    this.tooltipHelper.addTooltip(accessoriesButton, this.getResources().getString(R.string.frameContentTitle22), this.getResources().getString(R.string.frameContentDetail22), Gravity.TOP);
    ImageButton editorButton = (ImageButton)this.findViewById(R.id.bTextEditor);
    this.tooltipHelper.addTooltip(editorButton, this.getResources().getString(R.string.frameContentTitle21), this.getResources().getString(R.string.frameContentDetail21), Gravity.TOP);
    ImageButton nextButton = (ImageButton)this.findViewById(R.id.bOK3);
    this.tooltipHelper.addTooltip(nextButton, this.getResources().getString(R.string.frameContentTitle23), this.getResources().getString(R.string.frameContentDetail23), Gravity.TOP | Gravity.LEFT);
    this.tooltipHelper.playTooltipSequence();
    this.enableNavigation();
  }

  /**
   * Slides b2 out and b3 in, hides the pinch hint and toolbar, and queues the rotate-left,
   * rotate-right and save tooltips. The composite prepared by ok3 is in currentBitmap when this
   * runs.
   */
  private void enableRotateState()
  {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","enableRotate");
    LinearLayout b0 = (LinearLayout)this.findViewById(R.id.b0);
    b0.setVisibility(View.INVISIBLE);
    LinearLayout b1 = (LinearLayout)this.findViewById(R.id.b1);
    b1.setVisibility(View.INVISIBLE);
    LinearLayout b2 = (LinearLayout)this.findViewById(R.id.b2);
    LinearLayout b3 = (LinearLayout)this.findViewById(R.id.b3);
    if (ViewUtils.isLandscapeRotation(this) == 0)
    {
      ViewUtils.switchLayouts(this, b2, b3, ViewUtils.HideDirection.LeftRight);
    } else
    {
      ViewUtils.switchLayouts(this, b2, b3, ViewUtils.HideDirection.UpDown);
    }

    LinearLayout b4 = (LinearLayout)this.findViewById(R.id.b4);
    b4.setVisibility(View.INVISIBLE);
    ImageView photoPreview = (ImageView)this.findViewById(R.id.iPinch);
    photoPreview.setVisibility(View.INVISIBLE);
    Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
    toolbar.setVisibility(View.GONE);
    ImageButton leftButton = (ImageButton)this.findViewById(R.id.bRotateLeft);
    this.tooltipHelper.addTooltip(leftButton, this.getResources().getString(R.string.frameContentTitle31), this.getResources().getString(R.string.frameContentDetail31), Gravity.TOP);
    ImageButton rightButton = (ImageButton)this.findViewById(R.id.bRotateRight);
    this.tooltipHelper.addTooltip(rightButton, this.getResources().getString(R.string.frameContentTitle32), this.getResources().getString(R.string.frameContentDetail32), Gravity.TOP);
    ImageButton saveButton = (ImageButton)this.findViewById(R.id.bSave);
    this.tooltipHelper.addTooltip(saveButton, this.getResources().getString(R.string.frameContentTitle33), this.getResources().getString(R.string.frameContentDetail33), Gravity.TOP | Gravity.LEFT);
    this.tooltipHelper.playTooltipSequence();
    this.enableNavigation();
  }

  /**
   * Slides b3 out and b4 in and queues tooltips for the image-effect, send and social-publish
   * buttons. The share actions work on pictureFile, written just before this state is entered.
   */
  private void enableShareState()
  {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","enableShare");
    LinearLayout b0 = (LinearLayout)this.findViewById(R.id.b0);
    b0.setVisibility(View.INVISIBLE);
    LinearLayout b1 = (LinearLayout)this.findViewById(R.id.b1);
    b1.setVisibility(View.INVISIBLE);
    LinearLayout b2 = (LinearLayout)this.findViewById(R.id.b2);
    b2.setVisibility(View.INVISIBLE);
    LinearLayout b3 = (LinearLayout)this.findViewById(R.id.b3);
    LinearLayout b4 = (LinearLayout)this.findViewById(R.id.b4);
    if (ViewUtils.isLandscapeRotation(this) == 0)
    {
      ViewUtils.switchLayouts(this, b3, b4, ViewUtils.HideDirection.LeftRight);
    } else
    {
      ViewUtils.switchLayouts(this, b3, b4, ViewUtils.HideDirection.UpDown);
    }

    ImageView photoPreview = (ImageView)this.findViewById(R.id.iPinch);
    photoPreview.setVisibility(View.INVISIBLE);
    Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
    toolbar.setVisibility(View.GONE);
    ImageButton imageEffectButton = (ImageButton)this.findViewById(R.id.bImageEffect);
    this.tooltipHelper.addTooltip(imageEffectButton, this.getResources().getString(R.string.frameContentTitle41), this.getResources().getString(R.string.frameContentDetail41), Gravity.TOP);
    ImageButton shareButton = (ImageButton)this.findViewById(R.id.bSend);
    this.tooltipHelper.addTooltip(shareButton, this.getResources().getString(R.string.frameContentTitle43), this.getResources().getString(R.string.frameContentDetail43), Gravity.TOP);
    ImageButton shareFacebookButton = (ImageButton)this.findViewById(R.id.bFacebook);
    this.tooltipHelper.addTooltip(shareFacebookButton, this.getResources().getString(R.string.frameContentTitle44), this.getResources().getString(R.string.frameContentDetail44), Gravity.TOP | Gravity.LEFT);
    this.tooltipHelper.playTooltipSequence();
    this.enableNavigation();
  }

  /**
   * Sizes the preview area to the current frame drawable's aspect ratio, fitted inside screenSize
   * and pinned to the top centre. Only the drawable's bounds are decoded, not its pixels. The
   * drawable is named by the prefijo_foto string followed by the getCurrentImageIndex() value.
   */
  private RelativeLayout.LayoutParams getFrameLayoutParams()
  {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","getFrameImageLayout");
    Options options = new Options();
    options.inJustDecodeBounds = true;
    String frame = this.getResources().getString(R.string.prefijo_foto) + this.getCurrentImageIndex();
    int picture = this.getResources().getIdentifier(frame, "drawable", this.getPackageName());
    BitmapFactory.decodeResource(this.getResources(), picture, options);
    // Side effect: sensorOrientation and displayRotation are refreshed on every call, and
    // initCamera relies on that for its ratio choice a few lines after calling this method.
    this.sensorOrientation = ViewUtils.isLandscapeRotation(this);
    this.displayRotation = ViewUtils.getDisplayRotation(this);
    int imageWidth;
    int imageHeight;
    // When the orientation flag is 1 the drawable's width and height are swapped before fitting.
    if (this.sensorOrientation == 1)
    {
      imageWidth = options.outHeight;
      imageHeight = options.outWidth;
    } else
    {
      imageWidth = options.outWidth;
      imageHeight = options.outHeight;
    }

    int width;
    int height;

    // Fit the frame's aspect ratio inside the screen
    if ((float)this.screenSize.y / (float)imageHeight > (float)this.screenSize.x / (float)imageWidth)
    {
      width = this.screenSize.x;
      height = this.screenSize.x * imageHeight / imageWidth;
    } else
    {
      width = this.screenSize.y * imageWidth / imageHeight;
      height = this.screenSize.y;
    }

    RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(width, height);
    // Top alignment and centring are both added; the frame hangs from the top of its parent.
    frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    frameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "getFrameImageLayout: width: " + width);
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "getFrameImageLayout: height: " + height);
    return frameLayoutParams;
  }

    /**
     * Makes the screen match the state the machine was created in by calling that state's enable
     * method itself, then, for a restored session, puts currentBitmap back into the step's views.
     * The tutorial opens first when tutorialEnabled is true, which is the default when the key is
     * absent.
     */
    @Override
    protected void start() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","start");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean tutorial = preferences.getBoolean("tutorialEnabled", true);
        if (tutorial) {
            Intent intent = new Intent(this, TutorialActivity.class);
            startActivity(intent);
        }
        // The base start runs after the tutorial intent is sent and before any state is rebuilt.
        super.start();
        ImageView imagen;
        ImageView imagenCamera;
        ImageView imagenAccesories;
        if (stateMachine.getState() == State.Frame) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","start: State.Frame");
            Answers.getInstance().logCustom(new CustomEvent("AppInit").putCustomAttribute("State","Frame"));
            enableFrameState();
        } else if (stateMachine.getState() == State.Photo) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","start: State.Photo");
            Answers.getInstance().logCustom(new CustomEvent("AppInit").putCustomAttribute("State","Photo"));
            enablePhotoState();
            // Only when onCreate decoded the cached snapshot. In landscape the Photo snapshot is
            // turned by minus the display rotation, undoing the turn onSaveInstanceState applied
            // before writing it; for 90 degrees saved it turns -90 here.
            if (restoredImageLoaded) {
                imagenCamera = (ImageView)this.findViewById(R.id.imagenCamera);
                ImageUtils.recycleBitmap(imagenCamera);
                if (ViewUtils.isLandscapeRotation(this) == 1) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-ViewUtils.getDisplayRotation(this));
                    currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                }
                imagenCamera.setImageBitmap(currentBitmap);
            }
        } else if (stateMachine.getState() == State.Accessories) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","start: State.Accessories");
            Answers.getInstance().logCustom(new CustomEvent("AppInit").putCustomAttribute("State","Accessories"));
            enableAccessoriesState();
            if (restoredImageLoaded) {
                // Accessories and Rotate show the restored composite in imagenAccesories, with
                // imagen reset to the transparent placeholder.
                imagen = (ImageView)this.findViewById(R.id.imagen);
                ImageUtils.recycleBitmap(imagen);
                imagen.setImageResource(R.drawable.custom_background_transparent);
                imagenAccesories = (ImageView)this.findViewById(R.id.imagenAccesories);
                ImageUtils.recycleBitmap(imagenAccesories);
                imagenAccesories.setImageBitmap(currentBitmap);
            }
        } else {
            if (stateMachine.getState() == State.Rotate) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","start: State.Rotate");
                Answers.getInstance().logCustom(new CustomEvent("AppInit").putCustomAttribute("State","Rotate"));
                enableRotateState();
                if (restoredImageLoaded) {
                    imagen = (ImageView)this.findViewById(R.id.imagen);
                    ImageUtils.recycleBitmap(imagen);
                    imagen.setImageResource(R.drawable.custom_background_transparent);
                    imagenAccesories = (ImageView)this.findViewById(R.id.imagenAccesories);
                    ImageUtils.recycleBitmap(imagenAccesories);
                    imagenAccesories.setImageBitmap(currentBitmap);
                }
            } else if (stateMachine.getState() == State.Share) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","start: State.Share");
                Answers.getInstance().logCustom(new CustomEvent("AppInit").putCustomAttribute("State","Share"));
                enableShareState();
                // Share does not check restoredImageLoaded, because its bitmap was decoded from
                // pictureFile in onCreate.
                imagen = (ImageView)this.findViewById(R.id.imagen);
                ImageUtils.recycleBitmap(imagen);
                imagen.setImageResource(R.drawable.custom_background_transparent);
                imagenAccesories = (ImageView)this.findViewById(R.id.imagenAccesories);
                ImageUtils.recycleBitmap(imagenAccesories);
                imagenAccesories.setImageBitmap(currentBitmap);
            }
        }

        // Registers which activities the drawer and menu open for About and Help.
        getDrawerHelper().setAboutActivity(AboutActivity.class);
        getMenuHelper().setAboutActivity(AboutActivity.class);
        getMenuHelper().setHelpActivity(TutorialActivity.class);
    }

  /**
   * Chooses the machine's starting state: Frame on a fresh start, otherwise the saved
   * "photoStatus", together with the saved file paths and flag. The ad listeners are handed to the
   * base class before its onCreate runs.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "onCreate");
    setInterstitialListener(new AdEventListener());
    setRewardedListener(new RewardListener());
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      this.configureStateMachine(State.Frame);
    } else {
      this.configureStateMachine((State)savedInstanceState.getSerializable("photoStatus"));
      this.externalPhotoFile = (File)savedInstanceState.getSerializable("externalPhotoFile");
      this.pictureFile = (File)savedInstanceState.getSerializable("pictureFile");
      this.restoredImageLoaded = savedInstanceState.getBoolean("imageLoaded");

      File file;
      // Share decodes the saved JPEG from pictureFile whatever the flag says. Photo, Accessories
      // and Rotate decode the cached "tmpfile" only when imageLoaded is true, and Frame decodes
      // nothing.
      if (this.stateMachine.getState() != State.Photo && this.stateMachine.getState() != State.Accessories && this.stateMachine.getState() != State.Rotate) {
        if (this.stateMachine.getState() == State.Share) {
          file = new File(this.pictureFile.getPath());
          this.currentBitmap = BitmapFactory.decodeFile(file.getPath());
        }
      } else if (this.restoredImageLoaded) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onCreate: loading Image");
        file = new File(this.getCacheDir(), "tmpfile");
        this.currentBitmap = BitmapFactory.decodeFile(file.getPath());
      }
    }

    // The tooltip helper is needed by every enable method, so it is created here in onCreate.
    this.tooltipHelper = new TourGuideUtils(this);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // lockedImages is written only once. AppUtils.isFreshInstall decides its value; when it is
    // false, updateUnlockButton never locks a frame, and later launches keep the stored value
    // because of the contains check.
    if (!preferences.contains("lockedImages")) {
      Editor editor = preferences.edit();
      if (AppUtils.isFreshInstall(this)) {
        editor.putBoolean("lockedImages", true);
      } else {
        editor.putBoolean("lockedImages", false);
      }

      editor.apply();
    }
  }

  /**
   * Only acts in the Frame step and opens GalleryActivity on the fragment with index 1.
   */
  public void showGallery(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "showGallery");
    if (!this.stateMachine.isInState(State.Frame)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "showGallery: estado incorrecto");
    } else {
      this.tooltipHelper.clearTooltips();
      Answers.getInstance().logCustom(new CustomEvent("Show Gallery"));
      Intent intent = new Intent(this, GalleryActivity.class);
      intent.putExtra("com.ixranix.gallery.FRAGMENT_INDEX", 1);
      this.startActivity(intent);
    }

  }

  /**
   * A frame is locked when its getCurrentImageIndex() value is a multiple of iUnlockInterval, lockedImages
   * is true, and "unlockImagen<n>" is not set. Example: with an interval of 4, frame 8 shows
   * bUnlock instead of bOK1 until "unlockImagen8" is stored.
   */
  private void updateUnlockButton() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    if (this.getCurrentImageIndex() % this.getResources().getInteger(R.integer.iUnlockInterval) == 0 && preferences.getBoolean("lockedImages", false) && !preferences.getBoolean("unlockImagen" + this.getCurrentImageIndex(), false)) {
      ImageButton b1 = (ImageButton)this.findViewById(R.id.bOK1);
      b1.setVisibility(View.GONE);
      ImageButton b2 = (ImageButton)this.findViewById(R.id.bUnlock);
      b2.setVisibility(View.VISIBLE);
    } else {
      ImageButton b1 = (ImageButton)this.findViewById(R.id.bOK1);
      b1.setVisibility(View.VISIBLE);
      ImageButton b2 = (ImageButton)this.findViewById(R.id.bUnlock);
      b2.setVisibility(View.GONE);
    }

  }

  @Override
  public void forward(View v) {
    // After the base class handles the button, the unlock button is recomputed for the current
    // getCurrentImageIndex().
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "forward");
    super.forward(v);
    this.updateUnlockButton();
  }

  @Override
  public void back(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "forward");
    super.back(v);
    this.updateUnlockButton();
  }

  /**
   * Advances Frame to Photo for an unlocked frame. Nothing happens while navigation is disabled,
   * and an unpermitted trigger is logged and swallowed.
   */
  public void ok1(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "ok1");
    if (!this.stateMachine.isInState(State.Frame)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "ok1: estado incorrecto");
    } else if (this.navigationEnabled) {
      this.tooltipHelper.clearTooltips();

      try {
        this.stateMachine.fire(Trigger.FrameReady);
      } catch (IllegalStateException e) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","ok1: exception: " + e.getMessage());
        Crashlytics.logException(e);
      }
    }

  }

  /**
   * Offers a rewarded video for a locked frame. The dialog's buttons land in this activity's
   * onClick, and the unlock itself happens in RewardListener.onRewarded.
   */
  public void unlock(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "unlock");
    if (!this.stateMachine.isInState(State.Frame)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "ok1: estado incorrecto");
    } else if (this.navigationEnabled) {
      this.tooltipHelper.clearTooltips();
      AlertDialog.Builder builder = new AlertDialog.Builder(this, ThemeUtils.getDialogThemeId(this));
      View checkBoxView = LayoutInflater.from(this).inflate(R.layout.review_dialog, null);
      String message = this.getResources().getString(R.string.tRewardedAdText);
      ((TextView)checkBoxView.findViewById(R.id.text_content)).setText(message);
      // Both buttons are routed to this activity's onClick, which tells them apart by the which
      // argument.
      this.rewardDialog = builder.setView(checkBoxView).setTitle(this.getResources().getString(R.string.tRewardedAdTitle)).setIcon(R.drawable.ic_lock_open_white_24dp).setNegativeButton(this.getResources().getString(R.string.tReviewYesBNeu), this).setPositiveButton(this.getResources().getString(R.string.tReviewBYes), this).create();
      this.rewardDialog.show();
    }

  }

  /**
   * The positive button asks the base class to show a rewarded ad and shows the eRewardedAd toast
   * when that call returns false. The negative button only records the choice.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The dialog is hidden whichever button was pressed.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      Answers.getInstance().logCustom(new CustomEvent("RewardedAd").putCustomAttribute("Accept","Yes"));
      if (!this.showRewardedAd()) {
        Toast.makeText(this, this.getResources().getString(R.string.eRewardedAd), Toast.LENGTH_SHORT).show();
      }
    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
      Answers.getInstance().logCustom(new CustomEvent("RewardedAd").putCustomAttribute("Accept","No"));
    }
    this.rewardDialog.hide();
  }

  /**
   * Opens the live in-app camera. Without the CAMERA permission it asks for it with request code
   * 1, and onRequestPermissionsResult calls this method again once granted. With permission it
   * sets cameraMode 2, shows the shutter in place of OK, offers the rotate-camera button when more
   * than one camera exists, clears earlier previews and opens camera id 2.
   */
  public void selectCamera(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "selectCamera");
    if (!this.stateMachine.isInState(State.Photo)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "selectCamera: estado incorrecto");
    } else if (this.navigationEnabled) {
      this.tooltipHelper.clearTooltips();
      int cameraPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
      if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
        String[] neededPermissions = new String[] { "android.permission.CAMERA" };
        ActivityCompat.requestPermissions(this, neededPermissions, 1);
        this.enableNavigation();
      } else {
        this.cameraMode = 2;
        Answers.getInstance().logCustom(new CustomEvent("Load Image").putCustomAttribute("Source","Internal Camera"));
        this.disableNavigation();
        this.findViewById(R.id.bOK2).setVisibility(View.GONE);
        this.findViewById(R.id.bPhoto).setVisibility(View.VISIBLE);
        if (CameraUtils.hasMultipleCameras()) {
          this.findViewById(R.id.bSelectCamera).setVisibility(View.GONE);
          this.findViewById(R.id.bRotateCamera).setVisibility(View.VISIBLE);
        }

        this.cleanPreviews();
        ImageView pinch = (ImageView)this.findViewById(R.id.iPinch);
        pinch.setVisibility(View.INVISIBLE);
        // The previous camera is released before the new one opens, so only one Camera instance is
        // held at a time.
        this.cameraId = 2;
        this.releaseCamera();
        this.initCamera();
        this.enableNavigation();
      }
    }
  }

  /**
   * Switches the preview to camera id 1 and swaps the buttons back, so the next selectCamera
   * returns to id 2. Repeated presses alternate between the two ids.
   */
  public void rotateCamera(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "rotateCamera");
    if (!this.stateMachine.isInState(State.Photo)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "rotateCamera: estado incorrecto");
    } else if (this.navigationEnabled) {
      this.disableNavigation();
      this.findViewById(R.id.bSelectCamera).setVisibility(View.VISIBLE);
      this.findViewById(R.id.bRotateCamera).setVisibility(View.GONE);
      this.cameraId = 1;
      this.releaseCamera();
      this.initCamera();
      this.enableNavigation();
    }
  }

  /**
   * Stops any live preview, restores the idle photo controls and asks the system for any image
   * through GET_CONTENT with request code 101. Navigation stays disabled until onActivityResult.
   */
  public void selectGallery(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "selectGallery");
    if (!this.stateMachine.isInState(State.Photo)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "selectGallery: estado incorrecto");
    } else if (this.navigationEnabled) {
      this.tooltipHelper.clearTooltips();
      Answers.getInstance().logCustom(new CustomEvent("Load Image").putCustomAttribute("Source","Gallery"));
      this.disableNavigation();
      this.findViewById(R.id.bOK2).setVisibility(View.VISIBLE);
      this.findViewById(R.id.bPhoto).setVisibility(View.GONE);
      this.findViewById(R.id.bSelectCamera).setVisibility(View.VISIBLE);
      this.findViewById(R.id.bRotateCamera).setVisibility(View.GONE);
      this.cameraMode = 1;
      this.releaseCamera();
      Intent intent = new Intent("android.intent.action.GET_CONTENT");
      intent.setType("image/*");
      this.startActivityForResult(intent, 101);
    }

  }

  /**
   * Hands capture to an external camera app, writing into a new file. It needs both storage and
   * camera permission; otherwise it requests both with code 3 and is called again from
   * onRequestPermissionsResult.
   */
  public void selectExternalCamera(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "selectExternalCamera");
    if (!this.stateMachine.isInState(State.Photo)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "selectGallery: estado incorrecto");
    } else if (this.navigationEnabled) {
      this.tooltipHelper.clearTooltips();
      int writeFilePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
      int cameraPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
      if (writeFilePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED) {
        Answers.getInstance().logCustom(new CustomEvent("Load Image").putCustomAttribute("Source","External Camera"));
        this.disableNavigation();
        this.findViewById(R.id.bOK2).setVisibility(View.VISIBLE);
        this.findViewById(R.id.bPhoto).setVisibility(View.GONE);
        this.findViewById(R.id.bSelectCamera).setVisibility(View.VISIBLE);
        this.findViewById(R.id.bRotateCamera).setVisibility(View.GONE);
        this.cameraMode = 1;
        this.releaseCamera();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        try {
          // When the output file cannot be created, the eSDCard toast is shown, any partial file
          // is deleted and the method returns with navigation re-enabled, without launching the
          // camera app.
          this.externalPhotoFile = FileUtils.createFile("Original", null);
          Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "selectExternalCamera: externalPhotoFile: " + this.externalPhotoFile.getPath());
        } catch (Exception e) {
          Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "selectExternalCamera: exception: " + e.getMessage());
          Crashlytics.logException(e);
          Toast.makeText(this, this.getResources().getString(R.string.eSDCard), Toast.LENGTH_SHORT).show();
          this.enableNavigation();

          try {
            if (this.externalPhotoFile != null) {
              this.externalPhotoFile.delete();
            }
          } catch (Throwable deleteError) {
          }

          return;
        }

        try {
          Uri uri;
          // Fall back to a file URI when the FileProvider cannot serve the file
          try {
            String fileProvider = this.getPackageName() + ".provider";
            uri = FileProvider.getUriForFile(this, fileProvider, this.externalPhotoFile);
          } catch (Exception e) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "selectExternalCamera: exception: " + e.getMessage());
            Crashlytics.logException(e);
            uri = Uri.fromFile(this.externalPhotoFile);
          }
          // The "output" extra is the key MediaStore reads for the capture target; the result
          // arrives as request 100.
          intent.putExtra("output", uri);
          this.startActivityForResult(intent, 100);
        } catch (Exception e) {
          Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "selectExternalCamera: exception: " + e.getMessage());
          Crashlytics.logException(e);
          Toast.makeText(this, this.getResources().getString(R.string.eExtCamara), Toast.LENGTH_SHORT).show();
          this.enableNavigation();

          try {
            if (this.externalPhotoFile != null) {
              this.externalPhotoFile.delete();
            }
          } catch (Throwable deleteError) {
          }
        }
      } else {
        // Request code 3; the result handler needs both grants, in this order, before retrying.
        String[] neededPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        ActivityCompat.requestPermissions(this, neededPermissions, 3);
        this.enableNavigation();
      }
    }
  }

    /**
     * Starts autofocus; the picture is taken only in onAutoFocus. If the camera is not open or
     * autoFocus throws, the exception is caught, logged with a toast and navigation is re-enabled.
     */
    public void photo(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","photo");
        if (!stateMachine.isInState(State.Photo)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","photo: estado incorrecto");
        } else if (navigationEnabled) {
            disableNavigation();
            focusRequested = false;
            try {
                camera.autoFocus(this);
            } catch (Exception err) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","photo: exception" + err.getMessage());
                Crashlytics.logException(err);
                Toast.makeText(this, getResources().getString(R.string.eCamara2), Toast.LENGTH_SHORT).show();
                Answers.getInstance().logCustom(new CustomEvent("Take photo").putCustomAttribute("Result","Init error"));
                enableNavigation();
            }
        }
    }

  /**
   * Sends the cropped image's path to ChromaActivity with the cache file "chroma" as output; the
   * result returns as request 300 and its "output" extra is read back there.
   */
  private void applyChroma(Uri data) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","applyChroma");
    Intent editorIntent = new Intent(this, ChromaActivity.class);
    editorIntent.putExtra("image", data.getPath());
    Uri output = Uri.fromFile(new File(this.getCacheDir(), "chroma"));
    editorIntent.putExtra("output", output);
    this.startActivityForResult(editorIntent, 300);
  }

  /**
   * Two passes over the stream: the first reads only the bounds, the second decodes with a
   * power-of-two sample size. Halving continues while the halved size still exceeds the screen in
   * either dimension. Example, a 4000x3000 image on a 1080x1920 screen: 2000 > 1080 gives scale 2
   * and 2000x1500; then 1000 is not above 1080 and 750 is not above 1920, so the image decodes at
   * 2000x1500.
   */
  private Bitmap decodeUri(Uri selectedImage) throws IOException {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","decodeUri");
    Options o = new Options();
    o.inJustDecodeBounds = true;
    try (InputStream bounds = this.getContentResolver().openInputStream(selectedImage)) {
      BitmapFactory.decodeStream(bounds, null, o);
    }
    int width_tmp = o.outWidth;
    int height_tmp = o.outHeight;
    int scale = 1;
    this.computeScreenSize();

    while(width_tmp / 2 > this.screenSize.x || height_tmp / 2 > this.screenSize.y) {
      width_tmp /= 2;
      height_tmp /= 2;
      scale *= 2;
    }

    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "decodeUri: scale: " + scale);
    o.inJustDecodeBounds = false;
    o.inSampleSize = scale;
    // RGB_565 stores each pixel in two bytes instead of four and has no alpha channel.
    o.inPreferredConfig = Bitmap.Config.RGB_565;
    // The first stream was used up by the bounds pass, so the image is opened again.
    try (InputStream image = this.getContentResolver().openInputStream(selectedImage)) {
      return BitmapFactory.decodeStream(image, null, o);
    }
  }

    /**
     * Every result, including a cancelled one, ends by re-enabling navigation, because each
     * launcher disabled it. Only RESULT_OK results are processed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: RESULT_OK");
            switch(requestCode) {
                // External camera result: crops externalPhotoFile into the cache file "cropped",
                // limited to 4000x4000; the outcome returns as Crop.REQUEST_CROP.
                case 100:
                    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: SELECT_PHOTO");
                    try {
                        Uri output = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
                        Crop.of(Uri.fromFile(externalPhotoFile),output).withMaxSize(4000, 4000).start(this);
                    } catch (Throwable err) {
                        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: exception: " + err.getMessage());
                        Crashlytics.logException(err);
                        Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Gallery result: the picked URI is cropped the same way into the same cache file.
                case 101:
                    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: SELECT_GALLERY");

                    try {
                        Uri output = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
                        Crop.of(data.getData(),output).withMaxSize(4000, 4000).start(this);
                    } catch (Throwable err) {
                        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "onActivityResult: exception: " + err.getMessage());
                        Crashlytics.logException(err);
                        Toast.makeText(this, this.getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Text editor result: the editor's bitmap arrives in a SerialBitmap extra and goes
                // to the accessory layer.
                case 200:
                    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: INSERT_TEXT");

                    try {
                        SerialBitmap serBitmap = (SerialBitmap)data.getSerializableExtra("com.ixranix.editor.SER_KEY");
                        this.loadAccessory(serBitmap.bitmap, 1.0F);
                    } catch (Throwable err) {
                        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "onActivityResult: exception: " + err.getMessage());
                        Crashlytics.logException(err);
                        Toast.makeText(this, this.getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Accessory result: a drawable resource id, decoded sampled toward 256x256 before
                // it is added to the accessory layer. A missing extra gives id 0, which fails
                // inside the try and shows the toast.
                case 201:
                    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: INSERT_ACCESSORY");

                    try {
                        int id = data.getIntExtra("com.ixranix.accessories.SER_KEY", 0);
                        Bitmap inputBitmap = ImageUtils.decodeSampledBitmapFromResource(this.getResources(), id, 256, 256);
                        this.loadAccessory(inputBitmap, 0.25F);
                    } catch (Throwable err) {
                        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: exception: " + err.getMessage());
                        Crashlytics.logException(err);
                        Toast.makeText(this, this.getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Chroma result: the output URI is decoded at full size through MediaStore and
                // loaded into the gallery layer.
                case 300:
                    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: APPLY_CHROMA");

                    try {
                        Uri filePath = data.getParcelableExtra("output");
                        Bitmap image = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                        this.loadGallery(image);
                    } catch (Throwable err) {
                        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: exception: " + err.getMessage());
                        Crashlytics.logException(err);
                        Toast.makeText(this, this.getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The crop result. When the bChroma resource is true, the cropped image
                // goes through ChromaActivity first and comes back as request 300. Otherwise it is
                // decoded at screen scale and loaded directly.
                case Crop.REQUEST_CROP:
                    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: REQUEST_CROP");

                    try {
                        boolean useChroma = this.getResources().getBoolean(R.bool.bChroma);
                        if (useChroma) {
                            Uri imageUri = Crop.getOutput(data);
                            this.applyChroma(imageUri);
                        } else {
                            Uri filePath = Crop.getOutput(data);
                            Bitmap image = this.decodeUri(filePath);
                            this.loadGallery(image);
                        }
                    } catch (Throwable err) {
                        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: exception: " + err.getMessage());
                        Crashlytics.logException(err);
                        Toast.makeText(this, this.getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A picked image is sent to the crop screen with a smaller 1000x1000 limit; its
                // result comes back through REQUEST_CROP.
                case Crop.REQUEST_PICK:
                    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onActivityResult: REQUEST_PICK");
                    Uri output = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
                    Crop.of(data.getData(),output).withMaxSize(1000, 1000).start(this);
            }
        }

        // Reached for every request and result code, including cancelled ones.
        this.enableNavigation();
    }

    /**
     * Opens the selected camera, sets auto focus and auto flash when supported, picks a picture
     * size for the frame's dimensions, sizes the preview container to that picture's aspect ratio
     * and attaches a CameraPreview. Any failure releases the camera and calls enablePhotoState,
     * which returns the controls to idle and sets cameraMode to 1.
     */
    private void initCamera() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","initCamera");
        if (!CameraUtils.hasMultipleCameras()) {
            cameraId = 0;
        }

        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "initCamera: Rotation: " + rotation);
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "initCamera: selectedCamera: " + cameraId);
        try {
            camera = CameraUtils.getCameraInstance(cameraId, rotation);
            Camera.Parameters params = camera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains("auto")) {
                params.setFocusMode("auto");
            }

            List<String> flashModes = params.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains("auto")) {
                params.setFlashMode("auto");
            }

            // Besides giving the frame size, this call refreshes sensorOrientation, which the
            // ratio code below reads.
            RelativeLayout.LayoutParams frameLayout = this.getFrameLayoutParams();
            Camera.Size bestPictureSize;
            // In orientation 0 the frame size is passed as (height, width), and as (width, height)
            // otherwise; the preview size below uses the same swap.
            if (ViewUtils.isLandscapeRotation(this) == 0) {
                bestPictureSize = CameraUtils.getBestPictureSize(frameLayout.height, frameLayout.width, params);
            } else {
                bestPictureSize = CameraUtils.getBestPictureSize(frameLayout.width, frameLayout.height, params);
            }

            // When no size is chosen, the camera's current picture size is kept and used for the
            // ratios below.
            if (bestPictureSize != null) {
                params.setPictureSize(bestPictureSize.width, bestPictureSize.height);
            } else {
                bestPictureSize = params.getPictureSize();
            }

            float screenRatio;
            float cameraRatio;
            int width;
            int height;
            // Example with sensorOrientation 0, screen 1080x1920 and picture 4000x3000:
            // screenRatio is 1080/3000 = 0.36 and cameraRatio 1920/4000 = 0.48, so with the
            // smaller ratio 0.36 the container is 1080 wide and 1920*0.36/0.48 = 1440 tall, a 3:4
            // box centred in its parent.
            if (this.sensorOrientation == 0) {
                screenRatio = (float)this.screenSize.x / (float)bestPictureSize.height;
                cameraRatio = (float)this.screenSize.y / (float)bestPictureSize.width;
            } else {
                screenRatio = (float)this.screenSize.x / (float)bestPictureSize.width;
                cameraRatio = (float)this.screenSize.y / (float)bestPictureSize.height;
            }

            width = (int)((float)this.screenSize.x * Math.min(screenRatio, cameraRatio) / screenRatio);
            height = (int)((float)this.screenSize.y * Math.min(screenRatio, cameraRatio) / cameraRatio);
            cameraContainer = (FrameLayout)this.findViewById(R.id.camera_preview);
            RelativeLayout.LayoutParams cameraPreviewLayout = new RelativeLayout.LayoutParams(width, height);
            cameraPreviewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            cameraContainer.setLayoutParams(cameraPreviewLayout);
            Camera.Size bestPreviewSize;
            if (ViewUtils.isLandscapeRotation(this) == 0) {
                bestPreviewSize = CameraUtils.getBestPreviewSize(height, width, params);
            } else {
                bestPreviewSize = CameraUtils.getBestPreviewSize(width, height, params);
            }

            if (bestPreviewSize != null) {
                params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            }
            // A rejected parameter set is only logged; the preview is still attached and runs with
            // the camera's own settings.
            try {
                camera.setParameters(params);
            } catch (Exception e) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","initCamera: exception: " + e.getMessage());
                Crashlytics.logException(e);
            }

            cameraPreview = new CameraPreview(this, camera);
            cameraContainer.addView(cameraPreview);
        } catch (Exception e) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","initCamera: exception: " + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(this, this.getResources().getString(R.string.eCamara), Toast.LENGTH_SHORT).show();
            this.releaseCamera();
            this.enablePhotoState();
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onAutoFocus");
        if (focusRequested) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onAutoFocus. Segunda llamada. Saliendo para evitar error");
        } else {
            focusRequested = true;
            try {
                if (success) {
                    camera.takePicture(this, null, this);
                } else {
                    enableNavigation();
                    Answers.getInstance().logCustom(new CustomEvent("Take photo").putCustomAttribute("Result","No focus"));
                }
            } catch (RuntimeException e) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onAutoFocus: exception: " + e.getMessage());
                enableNavigation();
                Crashlytics.logException(e);
                Answers.getInstance().logCustom(new CustomEvent("Take photo").putCustomAttribute("Result","Focus error"));
                Toast.makeText(this, this.getResources().getString(R.string.eCamara2), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onPictureTaken");
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            int scale = 1;
            String frame = this.getResources().getString(R.string.prefijo_foto) + this.getCurrentImageIndex();
            int picture = this.getResources().getIdentifier(frame, "drawable", this.getPackageName());
            Matrix m = new Matrix();
            BitmapFactory.decodeResource(this.getResources(), picture, options);
            int frameWidth = options.outWidth;
            int frameHeight = options.outHeight;
            // The same options object is reused, so outWidth and outHeight now hold the photo's
            // size rather than the frame's.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Power-of-two sample size so the photo roughly matches the frame size
            if (options.outWidth > frameHeight || options.outHeight > frameWidth) {
                // imageMin takes the larger photo side. Example, frame 1000x1500 and photo
                // 8000x6000: 1500/8000 = 0.1875, log base 0.5 of that is about 2.42, rounded to 2,
                // 2^2 = 4, halved to a sample size of 2. A 4000x3000 photo gives about 1.42,
                // rounded to 1, then 2 halved to 1.
                int imageMax = Math.max(frameWidth, frameHeight);
                int imageMin = Math.max(options.outHeight, options.outWidth);
                scale = (int)Math.pow(2.0D, (int)Math.round(Math.log((double)imageMax / (double)imageMin) / Math.log(0.5D)));
                scale /= 2;
            }

            if (scale < 1) {
                scale = 1;
            }

            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // A front-camera image is mirrored horizontally before the rotation.
            if (CameraUtils.isCameraFront(this.cameraId)) {
                m.postScale(-1.0F, 1.0F);
            }

            // The rotation is 90 minus the display rotation: 90 degrees at rotation 0, none at
            // rotation 90.
            m.postRotate((float)(90 - ViewUtils.getDisplayRotation(this)));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // The camera is released before the state change, and cameraMode is set back to 1 so
            // onResume does not reopen it.
            this.releaseCamera();
            ImageView imagenView = (ImageView)this.findViewById(R.id.imagenCamera);
            ImageUtils.recycleBitmap(imagenView);
            imagenView.setImageBitmap(bitmap);
            // PhotoReady enters Accessories, so enableAccessoriesState runs inside this call.
            this.stateMachine.fire(Trigger.PhotoReady);
            this.cameraMode = 1;
            Answers.getInstance().logCustom(new CustomEvent("Take photo").putCustomAttribute("Result","OK"));
            this.enableNavigation();
        } catch (Throwable err) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onPictureTaken: exception: " + err.getMessage());
            Crashlytics.logException(err);
            Toast.makeText(this, this.getResources().getString(R.string.eCamara2), Toast.LENGTH_SHORT).show();
            this.releaseCamera();
            Answers.getInstance().logCustom(new CustomEvent("Take photo").putCustomAttribute("Result","Final error"));
            this.enablePhotoState();
            this.enableNavigation();
        }

    }

    /**
     * Replaces the collage content with the bitmap rather than appending it, and shows it at half
     * opacity so the frame stays visible beneath while the user positions it.
     */
    private void loadGallery(Bitmap bitmap) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "cargaGaleria");
        try {
            CollageFingerView preview = (CollageFingerView) this.findViewById(R.id.gallery_preview);
            preview.setAppendMode(false);
            preview.addBitmap(bitmap);
            preview.setAlpha(0.5F);
            preview.setMode(3);

        } catch (Throwable e) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","cargaAccesorio: exception: " + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(this, this.getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as loadGallery but into the accessory layer, with opacity left unchanged.
     */
    private void loadAccessory(Bitmap bitmap, float alpha) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "cargaAccesorio");

        try {
            CollageFingerView preview = (CollageFingerView)this.findViewById(R.id.accessory_preview);
            preview.setAppendMode(false);
            preview.addBitmap(bitmap);
            preview.setMode(3);
        } catch (Throwable e) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "cargaAccesorio: exception: " + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(this, this.getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
        }

    }

  /**
   * Advances Photo to Accessories with the image currently placed in the gallery layer. On success
   * the Accessories entry action re-enables navigation; an unpermitted trigger re-enables it here
   * instead.
   */
  public void ok2(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "ok2");
    if (!this.stateMachine.isInState(State.Photo)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "ok2: estado incorrecto");
    } else if (this.navigationEnabled) {
      this.tooltipHelper.clearTooltips();
      this.disableNavigation();
      ImageView imageView = (ImageView)this.findViewById(R.id.imagen);
      imageView.requestFocus();

      try {
        this.stateMachine.fire(Trigger.PhotoReady);
      } catch (IllegalStateException e) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "ok2: exception: " + e.getMessage());
        Crashlytics.logException(e);
        this.enableNavigation();
      }
    }

  }

    /**
     * Opens EditorActivity for a result with request code 200, only in the Accessories step.
     */
    public void textEditor(View v) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","textEditor");
        if (!stateMachine.isInState(State.Accessories)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","textEditor: estado incorrecto");
        } else if (navigationEnabled) {
            tooltipHelper.clearTooltips();
            disableNavigation();
            Answers.getInstance().logCustom(new CustomEvent("TextEditor"));
            Intent intent = new Intent(this, EditorActivity.class);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Opens AccessoriesActivity for a result with request code 201, only in the Accessories step.
     */
    public void accessories(View v) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","accessories");
        if (!this.stateMachine.isInState(State.Accessories)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","accessories: estado incorrecto");
        } else if (this.navigationEnabled) {
            tooltipHelper.clearTooltips();
            this.disableNavigation();
            Intent intent = new Intent(this, AccessoriesActivity.class);
            this.startActivityForResult(intent, 201);
        }
    }

    /**
     * Finishes the Accessories step. Navigation stays disabled until the Rotate entry action
     * re-enables it, or until a failed snapshot or trigger re-enables it here.
     */
    public void ok3(View v) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","ok3");
        if (!this.stateMachine.isInState(State.Accessories)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","ok3: estado incorrecto");
        } else if (this.navigationEnabled) {
            tooltipHelper.clearTooltips();
            disableNavigation();
            ImageView imagenView = (ImageView)this.findViewById(R.id.imagen);
            imagenView.requestFocus();
            try {
                // Crops gallery_layout into currentBitmap. The step only advances when that
                // succeeds.
                boolean prepared = this.preparePictureBitmap(R.id.gallery_layout);
                if (prepared) {
                    this.stateMachine.fire(Trigger.AccessoriesReady);
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.eErrorFichero), Toast.LENGTH_SHORT).show();
                    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","ok3: bitmap no preparado");
                    this.enableNavigation();
                }
            } catch (IllegalStateException err) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","ok3: exception: " + err.getMessage());
                Crashlytics.logException(err);
                this.enableNavigation();
            }
        }
    }

    /**
     * Turns currentBitmap 90 degrees counterclockwise, clears every preview layer and shows the
     * result alone in imagen; a 1080x1440 bitmap becomes 1440x1080. It does not check
     * navigationEnabled.
     */
    public void rotateLeft(View v) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","rotateLeft");
        if (!this.stateMachine.isInState(State.Rotate)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","rotateLeft: estado incorrecto");
        } else {
            tooltipHelper.clearTooltips();
            Matrix m = new Matrix();
            m.postRotate(-90.0F);
            this.currentBitmap = Bitmap.createBitmap(this.currentBitmap, 0, 0, this.currentBitmap.getWidth(), this.currentBitmap.getHeight(), m, true);
            this.cleanPreviews();
            ImageView accessoriesView = (ImageView)this.findViewById(R.id.imagen);
            ImageUtils.recycleBitmap(accessoriesView);
            accessoriesView.setImageBitmap(this.currentBitmap);
        }

    }

    /**
     * Mirror of rotateLeft, turning 90 degrees clockwise; four presses in either direction return
     * the original orientation.
     */
    public void rotateRight(View v) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","rotateRight");
        if (!this.stateMachine.isInState(State.Rotate)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","rotateRight: estado incorrecto");
        } else {
            tooltipHelper.clearTooltips();
            Matrix m = new Matrix();
            m.postRotate(90.0F);
            this.currentBitmap = Bitmap.createBitmap(this.currentBitmap, 0, 0, this.currentBitmap.getWidth(), this.currentBitmap.getHeight(), m, true);
            this.cleanPreviews();
            ImageView accessoriesView = (ImageView)this.findViewById(R.id.imagen);
            ImageUtils.recycleBitmap(accessoriesView);
            accessoriesView.setImageBitmap(this.currentBitmap);
        }

    }

    /**
     * Snapshots a layout's drawing cache into currentBitmap and crops it, centred, to the frame
     * drawable's aspect ratio. Returns false on a null cache, and on any thrown error after
     * showing the eErrorFichero toast.
     */
    private boolean preparePictureBitmap(int layoutId) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","preparePictureBitmap");
        try {
            RelativeLayout layout = (RelativeLayout)this.findViewById(layoutId);
            layout.setDrawingCacheEnabled(true);
            currentBitmap = layout.getDrawingCache();
            if (currentBitmap == null) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","preparePictureBitmap: bitmap is null");
                layout.setDrawingCacheEnabled(false);
                return false;
            } else {
                Options options = new Options();
                options.inJustDecodeBounds = true;
                String frame = this.getResources().getString(R.string.prefijo_foto) + this.getCurrentImageIndex();
                int picture = this.getResources().getIdentifier(frame, "drawable", this.getPackageName());
                BitmapFactory.decodeResource(this.getResources(), picture, options);
                int frameWidth;
                int frameHeight;
                // Which frame side counts as width depends on sensorOrientation as last set by
                // getFrameLayoutParams.
                if (this.sensorOrientation == 1) {
                    frameHeight = options.outHeight;
                    frameWidth = options.outWidth;
                } else {
                    frameHeight = options.outWidth;
                    frameWidth = options.outHeight;
                }

                // Crop the captured layout to the frame's aspect ratio, centered
                float dx = (float)currentBitmap.getHeight() / (float)frameWidth;
                float dy = (float)currentBitmap.getWidth() / (float)frameHeight;
                int cropHeight;
                int cropWidth;

                // Example: frameWidth 800, frameHeight 600, capture 1080x1500. dx is 1.875 and dy
                // is 1.8, so the crop is 1080 wide and 1440 tall, starting 30 px from the top.
                // Equal ratios keep the whole capture.
                if (dx > dy) {
                    cropWidth = currentBitmap.getWidth();
                    cropHeight = (int)((float)frameWidth * dy);
                } else {
                    cropHeight = currentBitmap.getHeight();
                    cropWidth = (int)((float)frameHeight * dx);
                }

                Matrix mat = new Matrix();
                // The crop starts half the excess in from each edge and uses an identity matrix.
                currentBitmap = Bitmap.createBitmap(currentBitmap, (currentBitmap.getWidth() - cropWidth) / 2, (currentBitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight, mat, true);
                // The cache is turned off only after the cropped bitmap has been made from it.
                layout.setDrawingCacheEnabled(false);
                return true;
            }
        } catch (Throwable e) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","preparePictureBitmap: exception: " + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(this, this.getResources().getString(R.string.eErrorFichero), Toast.LENGTH_SHORT).show();

            return false;
        }
    }

    /**
     * Saves the composite and, when that works, advances Rotate to Share, whose entry action
     * re-enables navigation. Without storage permission it requests it with code 2 and
     * onRequestPermissionsResult calls save again once granted.
     */
    public void save(View v) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "save");
        if (!this.stateMachine.isInState(State.Rotate)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "save: estado incorrecto");
        } else {
            this.tooltipHelper.clearTooltips();
            if (this.navigationEnabled) {
                this.disableNavigation();

                try {
                    int result = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        String[] neededPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                        ActivityCompat.requestPermissions(this, neededPermissions, 2);
                        this.enableNavigation();
                    } else if (this.savePicture()) {
                        this.stateMachine.fire(Trigger.RotateReady);
                    } else {
                        this.enableNavigation();
                    }
                } catch (IllegalStateException e) {
                    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "save: exception: " + e.getMessage());
                    Crashlytics.logException(e);
                    this.enableNavigation();
                }
            }
        }

    }

  /**
   * Writes currentBitmap as a JPEG at quality 90 to a new file, asks the media scanner to index it
   * and records bImageSaved, which makes the gallery shortcut appear in the Frame step. Returns
   * false after any failure, having deleted the partial file.
   */
  private boolean savePicture() {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","savePicture");
    boolean saved = false;

    try {
      // Cleared first, so that if createFile throws, the catch below has no earlier saved picture
      // to delete.
      this.pictureFile = null;
      this.pictureFile = FileUtils.createFile(this.getResources().getString(R.string.tRoute), null);
      try (FileOutputStream fos = new FileOutputStream(this.pictureFile)) {
        this.currentBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        fos.flush();
      }
      Uri uri = Uri.fromFile(this.pictureFile);
      this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      Editor editor = preferences.edit();
      editor.putBoolean("bImageSaved", true);
      editor.apply();
      Toast.makeText(this, this.getResources().getString(R.string.tGuardar), Toast.LENGTH_SHORT).show();
      Answers.getInstance().logCustom(new CustomEvent("Save photo").putCustomAttribute("Frame", "Frame " + this.getCurrentImageIndex()).putCustomAttribute("Result","OK"));
      saved = true;
    } catch (Throwable e) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","savePicture: exception: " + e.getMessage());
      Crashlytics.logException(e);
      Toast.makeText(this, this.getResources().getString(R.string.eErrorFichero), Toast.LENGTH_SHORT).show();
      Answers.getInstance().logCustom(new CustomEvent("Save photo").putCustomAttribute("Result","Failed"));

      try {
        if (this.pictureFile != null) {
          this.pictureFile.delete();
        }
      } catch (Throwable deleteError) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","savePicture: exception: " + deleteError.getMessage());
        Crashlytics.logException(deleteError);
      }
    }

    return saved;
  }

  /**
   * Opens ImageEffectActivity on the saved file with startActivity rather than for a result, so
   * navigation stays disabled until onResume re-enables it.
   */
  public void imageEffect(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","imageEffect");
    if (!this.stateMachine.isInState(State.Share)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","imageEffect: estado incorrecto");
    } else if (this.navigationEnabled) {
      this.tooltipHelper.clearTooltips();
      this.disableNavigation();
        Intent editorIntent = new Intent(this, ImageEffectActivity.class);
        editorIntent.putExtra("image", this.pictureFile.getPath());
        startActivity(editorIntent);
    }

  }

  @Override
  public void wallpaper(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","wallpaper");
    if (!this.stateMachine.isInState(State.Share)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","wallpaper: estado incorrecto");
    } else {
        ImageUtils.showWallpaperDialog(this,pictureFile.getPath());
    }

  }

  @Override
  public void send(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","send");
    if (!this.stateMachine.isInState(State.Share)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","send: estado incorrecto");
    } else {
        ShareUtils.send(this,pictureFile.getPath());
    }

  }

  /**
   * No state check; navigation is disabled only for the duration of the call.
   */
  public void publishFacebook(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","publishFacebook");
    if (this.navigationEnabled) {
      this.disableNavigation();
      ShareUtils.publishFacebook(this);
      this.enableNavigation();
    }

  }

  /**
   * Restarts the workflow. When AppUtils.isSdkInRange(O, O) is true, or showInterstitialAd returns
   * false, Reset is fired here; otherwise AdEventListener.onAdClosed fires it once the ad closes.
   * Either way navigation comes back through enableFrameState, or through the catch when Reset is
   * not permitted, as in the Frame step.
   */
  public void start(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","start(View)");
    if (this.navigationEnabled) {
      this.tooltipHelper.clearTooltips();
      this.disableNavigation();
      if (AppUtils.isSdkInRange(Build.VERSION_CODES.O, Build.VERSION_CODES.O) || !this.showInterstitialAd()) {
        try {
          this.stateMachine.fire(Trigger.Reset);
        } catch (IllegalStateException e) {
          Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "start(View): exception: " + e.getMessage());
          Crashlytics.logException(e);
          this.enableNavigation();
        }
      }
    }

  }

  /**
   * Hides the pinch hint when tapped.
   */
  public void hidePinch(View v) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","hidePinch");
    ImageView pinchView = (ImageView)this.findViewById(R.id.iPinch);
    pinchView.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void onPause() {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onPause");
    super.onPause();
    // Paired with onResume: only the live preview (cameraMode 2) is released here and reopened
    // there.
    if (this.cameraMode == 2) {
      this.releaseCamera();
    }

  }

  @Override
  protected void onResume() {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onResume");
    super.onResume();
    if (this.cameraMode == 2) {
      this.initCamera();
    }

    // Runs on every resume, which is how navigation comes back after screens opened with
    // startActivity, such as the image effect or gallery screens.
    this.enableNavigation();
  }

  /**
   * Re-enables the five photo-source buttons and then the flag; other buttons depend on the flag
   * alone.
   */
  private void enableNavigation() {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "habilitaNavegacion");
    this.findViewById(R.id.bPhoto).setEnabled(true);
    this.findViewById(R.id.bSelectGallery).setEnabled(true);
    this.findViewById(R.id.bSelectExternalCamera).setEnabled(true);
    this.findViewById(R.id.bSelectCamera).setEnabled(true);
    this.findViewById(R.id.bRotateCamera).setEnabled(true);
    this.navigationEnabled = true;
  }

  /**
   * Clears the flag before disabling the buttons, the reverse of enableNavigation.
   */
  private void disableNavigation() {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "deshabilitaNavegacion");
    this.navigationEnabled = false;
    this.findViewById(R.id.bPhoto).setEnabled(false);
    this.findViewById(R.id.bSelectGallery).setEnabled(false);
    this.findViewById(R.id.bSelectExternalCamera).setEnabled(false);
    this.findViewById(R.id.bSelectCamera).setEnabled(false);
    this.findViewById(R.id.bRotateCamera).setEnabled(false);
  }

    /**
     * Does nothing when no camera is open, so every path can call it freely. The preview is
     * stopped and its callbacks removed before release, and the preview view, if initCamera got
     * as far as making one, is removed afterwards.
     */
    private void releaseCamera() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","releaseCamera");
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.setPreviewCallback(null);
            if (this.cameraPreview != null) {
                this.cameraPreview.getHolder().removeCallback(this.cameraPreview);
            }
            this.camera.release();
            if (this.cameraContainer != null) {
                this.cameraContainer.removeAllViews();
            }
            this.cameraPreview = null;
            this.camera = null;
        }

    }

  @Override
  public void onShutter() {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onShutter");
    AudioManager audio = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
    audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onCreateOptionsMenu");
    MenuInflater inflater = this.getMenuInflater();
    inflater.inflate(R.menu.menu_main_help, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onOptionsItemSelected");
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  public void onBackPressed() {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onBackPressed");
    ImageLoader.getInstance().clearMemoryCache();
    super.onBackPressed();
  }

  /**
   * Clears every preview layer: each ImageView's bitmap is recycled and then detached, and both
   * collage views are cleared.
   */
  private void cleanPreviews() {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","cleanPreviews");

    ImageView imagenGalleries = (ImageView)this.findViewById(R.id.imagenGalleries);
    ImageUtils.recycleBitmap(imagenGalleries);
    imagenGalleries.setImageBitmap(null);

    ImageView imagenCamera = (ImageView)this.findViewById(R.id.imagenCamera);
    ImageUtils.recycleBitmap(imagenCamera);
    imagenCamera.setImageBitmap(null);

    ImageView imagenAccesories = (ImageView)this.findViewById(R.id.imagenAccesories);
    ImageUtils.recycleBitmap(imagenAccesories);
    imagenAccesories.setImageBitmap(null);

    CollageFingerView imagen = (CollageFingerView)this.findViewById(R.id.gallery_preview);
    imagen.clear();
    CollageFingerView imagenEdit = (CollageFingerView)this.findViewById(R.id.accessory_preview);
    imagenEdit.clear();
  }

  @Override
  protected void onDestroy() {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onDestroy");

    try {
      this.setContentView(new View(this));
    } catch (Exception e) {
    }

    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onRequestPermissionsResult");
    switch(requestCode) {
      case 1:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          this.selectCamera(null);
        } else {
          Toast.makeText(this, this.getResources().getString(R.string.eCamara), Toast.LENGTH_SHORT).show();
        }
        break;
      case 2:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          this.save(null);
        } else {
          Toast.makeText(this, this.getResources().getString(R.string.eErrorFichero), Toast.LENGTH_SHORT).show();
        }
        break;
      case 3:
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
          this.selectExternalCamera(null);
        } else {
          Toast.makeText(this, this.getResources().getString(R.string.eErrorFichero), Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    boolean saveOK = false;
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onSaveInstanceState");
    savedInstanceState.putSerializable("photoStatus", this.stateMachine.getState());
    savedInstanceState.putSerializable("externalPhotoFile", this.externalPhotoFile);
    savedInstanceState.putSerializable("pictureFile", this.pictureFile);
    savedInstanceState.putBoolean("imageLoaded", this.restoredImageLoaded);
    if (this.stateMachine.isInState(State.Photo)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onSaveInstanceState: State.Photo");
      // gallery_preview is drawn at half opacity while positioning; the snapshot takes it whole.
      View preview = this.findViewById(R.id.gallery_preview);
      // Full opacity only for the snapshot, then the 0.5 positioning opacity is restored.
      preview.setAlpha(1.0F);
      saveOK = this.preparePictureBitmap(R.id.gallery_layout_2);
      preview.setAlpha(0.5F);
    } else if (this.stateMachine.isInState(State.Accessories)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onSaveInstanceState: State.Accessories");
      saveOK = this.preparePictureBitmap(R.id.gallery_layout);
    } else if (this.stateMachine.isInState(State.Rotate)) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onSaveInstanceState: State.Rotate");
      saveOK = true;
    }

    try {
      if (saveOK && this.currentBitmap != null) {
        // In landscape the snapshot is turned by displayRotation before writing; with 90 it turns
        // +90, and start() turns the Photo snapshot back by -90.
        if (this.sensorOrientation == 1) {
          Matrix matrix = new Matrix();
          matrix.postRotate((float)this.displayRotation);
          this.currentBitmap = Bitmap.createBitmap(this.currentBitmap, 0, 0, this.currentBitmap.getWidth(), this.currentBitmap.getHeight(), matrix, true);
        }

        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onSaveInstanceState: saving tmpfile");
        File file = new File(this.getCacheDir(), "tmpfile");
        try (FileOutputStream fos = new FileOutputStream(file)) {
          this.currentBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
          fos.flush();
        }
        // Overwrites the flag stored above, so a restore knows the file matches this session.
        savedInstanceState.putBoolean("imageLoaded", true);
      }
    } catch (IOException e) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onSaveInstanceState: exception: " + e.getMessage());
      Crashlytics.logException(e);
    }

    // Called last, after all the keys above have been put in the bundle.
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onRestoreInstanceState");
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onStart() {
    Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onStart");
    // Checks for a theme change before the base onStart runs.
    ThemeUtils.recreateIfThemeChanged(this);
    super.onStart();
  }

  /**
   * Shows a colour wheel with no sliders. OK paints the camera layout's background with the chosen
   * colour and Cancel sets it back to transparent.
   */
  public void frameColor(View v) {
    ColorPickerDialogBuilder.with(this).setTitle("Choose color").wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).noSliders()
        .setPositiveButton("ok", new ColorPickerClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            ((RelativeLayout) FrameActivity.this.findViewById(R.id.gallery_layout_2)).setBackgroundColor(selectedColor);
          }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ((RelativeLayout) FrameActivity.this.findViewById(R.id.gallery_layout_2)).setBackgroundColor(Color.TRANSPARENT);
          }
        }).build().show();
  }

  // In landscape, pin every step bar to the bottom of the screen
  @Override
  protected void hideAds() {
    super.hideAds();
    if (ViewUtils.isLandscapeRotation(this) == 0) {
      LinearLayout b0 = (LinearLayout)this.findViewById(R.id.b0);
      // Each bar's existing layout params gain ALIGN_PARENT_BOTTOM and are set again so the change
      // takes effect; all five bars get it, whichever is visible.
      RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams)b0.getLayoutParams();
      params0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      b0.setLayoutParams(params0);
      LinearLayout b1 = (LinearLayout)this.findViewById(R.id.b1);
      RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)b1.getLayoutParams();
      params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      b1.setLayoutParams(params1);
      LinearLayout b2 = (LinearLayout)this.findViewById(R.id.b2);
      RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)b2.getLayoutParams();
      params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      b2.setLayoutParams(params2);
      LinearLayout b3 = (LinearLayout)this.findViewById(R.id.b3);
      RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)b3.getLayoutParams();
      params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      b3.setLayoutParams(params3);
      LinearLayout b4 = (LinearLayout)this.findViewById(R.id.b4);
      RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)b4.getLayoutParams();
      params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      b4.setLayoutParams(params4);
    }
  }

  // Only when the app was bought: in landscape, pin every step bar to the bottom of the screen
  @Override
  protected void hideAdsIfPurchased() {
    super.hideAdsIfPurchased();
    // Reads the bAppComprada preference, defaulting to false when absent.
    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bAppComprada", false)
        && ViewUtils.isLandscapeRotation(this) == 0) {
      LinearLayout b0 = (LinearLayout)this.findViewById(R.id.b0);
      RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams)b0.getLayoutParams();
      params0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      b0.setLayoutParams(params0);
      LinearLayout b1 = (LinearLayout)this.findViewById(R.id.b1);
      RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)b1.getLayoutParams();
      params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      b1.setLayoutParams(params1);
      LinearLayout b2 = (LinearLayout)this.findViewById(R.id.b2);
      RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)b2.getLayoutParams();
      params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      b2.setLayoutParams(params2);
      LinearLayout b3 = (LinearLayout)this.findViewById(R.id.b3);
      RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)b3.getLayoutParams();
      params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      b3.setLayoutParams(params3);
      LinearLayout b4 = (LinearLayout)this.findViewById(R.id.b4);
      RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)b4.getLayoutParams();
      params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      b4.setLayoutParams(params4);
    }
  }

  /**
   * Interstitial listener. Only onAdClosed acts: it fires Reset to finish the restart begun by
   * start(View), and re-enables navigation when Reset is not permitted.
   */
  private class AdEventListener extends AdListener {
    @Override
    public void onAdLoaded() {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onAdFailedToLoad");
    }

    @Override
    public void onAdOpened() {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onAdOpened");
    }

    @Override
    public void onAdClosed() {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onAdClosed");

      try {
        FrameActivity.this.stateMachine.fire(Trigger.Reset);
      } catch (IllegalStateException e) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onAdClosed: exception: " + e.getMessage());
        Crashlytics.logException(e);
        FrameActivity.this.enableNavigation();
      }

    }

    @Override
    public void onAdLeftApplication() {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2", "onAdLeftApplication");
    }
  }

  /**
   * Rewarded video listener. Closing the video loads the next one, and a reward stores
   * "unlockImagen" plus the current index, then advances Frame to Photo.
   */
  private class RewardListener implements RewardedVideoAdListener {
    @Override
    public void onRewardedVideoAdLoaded() {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onRewardedVideoAdClosed");
      FrameActivity.this.loadRewardedAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onRewarded");
      Context context = FrameActivity.this.getApplicationContext();
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      Editor editor = preferences.edit();
      // The same key updateUnlockButton reads, so the unlocked frame stays unlocked on later
      // visits.
      editor.putBoolean("unlockImagen" + FrameActivity.this.getCurrentImageIndex(), true);
      editor.apply();

      try {
        // When the reward arrives outside the Frame step, the trigger is not permitted and the
        // exception is only logged.
        FrameActivity.this.stateMachine.fire(Trigger.FrameReady);
      } catch (IllegalStateException e) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onRewarded: exception: " + e.getMessage());
        Crashlytics.logException(e);
      }

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
      Crashlytics.log(Log.DEBUG, "com.ixranix.photoshoot.fun2","onRewardedVideoAdFailedToLoad");
    }
  }

  /**
   * Steps in workflow order. The current value is saved as "photoStatus" through Java enum
   * serialization, which stores constants by name, so renaming a constant stops an older saved
   * state from restoring.
   */
  private enum State {
    Frame,
    Photo,
    Accessories,
    Rotate,
    Share
  }

  /**
   * Each XReady trigger moves forward one step and is only accepted in the state just before that
   * step; Reset is accepted in every state except Frame.
   */
  private enum Trigger {
    FrameReady,
    PhotoReady,
    AccessoriesReady,
    RotateReady,
    Reset
  }
}
