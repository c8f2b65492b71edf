/*
 * Shows a live camera preview on a SurfaceView driven by the holder's callbacks. surfaceCreated
 * gets the camera from Utils.getCameraInstance and binds it to the surface. surfaceChanged
 * restarts the preview with the rotation chosen at construction. surfaceDestroyed releases the
 * camera. releaseCamera lets the owner release it early and hide the view.
 */
package com.sylevio.sixlauncher.launcher;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback  {

    private SurfaceHolder mHolder;
    private Camera mCamera;
		private int rotation;

		public CameraView(Context context) {
        super(context);
				mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				// Portrait needs a 90 degree display rotation. It is read once here, so a later
				// orientation change does not update it.
				if(MainActivity.portrait) rotation = 90;
				else rotation = 0;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCamera = Utils.getCameraInstance();
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.d("CameraView", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mHolder.getSurface() == null){
          return;
        }
        try {
            // The preview is stopped before it is reconfigured. Stopping when no preview is
            // running may throw, and that is ignored.
            mCamera.stopPreview();
        } catch (Exception e){
        }

        try {
            mCamera.setPreviewDisplay(mHolder);
  					// Orientation is set before startPreview so the first frames already use the
  					// stored rotation.
  					mCamera.setDisplayOrientation(rotation);
            mCamera.startPreview();
        } catch (Exception e){
            Log.i("CameraView", "CameraView: eror starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null){
          mCamera.release();
        }
				Log.i("CameraView", "CameraView destroyed");
    }

		public void releaseCamera(boolean shouldRelease){
			 try{
				if(shouldRelease){
					if (mCamera != null){mCamera.release(); this.setVisibility(GONE);}
				}
			 }catch(Exception e){e.printStackTrace();}
		}
}
