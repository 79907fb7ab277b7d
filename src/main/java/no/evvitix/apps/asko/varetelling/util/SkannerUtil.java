package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview surface. It sizes the preview once and runs it rotated 90 degrees for portrait.
 */
public class SkannerUtil extends SurfaceView implements SurfaceHolder.Callback {

    private Camera kamera;
    private View layoutKamera;
    private SurfaceHolder overflateHolder;
    private Camera.PreviewCallback forhaandsvisningCallback;
    private Camera.AutoFocusCallback autoFokusCallback;
    private boolean storrelseErBestemt;

    public SkannerUtil(Context context) {
        super(context);
    }

    public SkannerUtil(Context context, Camera camera, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback, View layoutKamera) {
        super(context);

        this.kamera = camera;
        this.layoutKamera = layoutKamera;
        this.forhaandsvisningCallback = previewCallback;
        this.autoFokusCallback = autoFocusCallback;

        // Installer overflate-holderen
        overflateHolder = getHolder();
        overflateHolder.addCallback(this);
        // Beskjed til Android-systemet
        overflateHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Overflaten er laget; vis en forhåndsvisning
        try {
            kamera.setPreviewDisplay(holder);

        } catch (IOException e) {
            Log.d("DBG", "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Empty. Take care of releasing the Camera preview in your activity.
    }

    /**
     * Runs once per instance. Later surface changes keep the first chosen layout and preview size.
     */
    private void setPreviewSize(Camera.Parameters parameters, int width, int height) {
        if (storrelseErBestemt) return;
        storrelseErBestemt = true;

        // velg største støttede oppløsning som passer innenfor høyden
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size cameraSize = getBestPreviewSize(previewSizes, height);

        int hoyde;
        int bredde;
        // Camera sizes are landscape, so with the 90 degree rotation camera width maps to view
        // height. For example, with height 800 and size 1280x720, the view is 800 high and 720 x
        // 0.625 = 450 wide.
        if (height < cameraSize.width) {
            hoyde = height;
            double foerhold = (double) hoyde / cameraSize.width;
            bredde = (int) (cameraSize.height * foerhold);
        } else {
            hoyde = cameraSize.width;
            bredde = cameraSize.height;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bredde, hoyde);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutKamera.setLayoutParams(lp);

        parameters.setPreviewSize(cameraSize.width, cameraSize.height);

    }

    /**
     * Picks the widest size whose width fits displayHeight, even when the first entry is wider. If
     * none fits, the first entry stays.
     * Returns null for a null or empty list.
     */
    private Camera.Size getBestPreviewSize(List<Camera.Size> supportedPreviewSizes, int displayHeight) {
        Camera.Size result = null;

        if (supportedPreviewSizes != null && supportedPreviewSizes.size() >= 1) {

            result = supportedPreviewSizes.get(0);
            for (Camera.Size size : supportedPreviewSizes) {
                if (size.width <= displayHeight && (size.width > result.width || result.width > displayHeight)) {
                    result = size;
                }
            }
        }

        return result;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // ikke klart - ikke prøv å justere
        if (overflateHolder.getSurface() == null) {
            return;
        }

        // stopp forhåndsvisningen før forandre
        try {
            // Preview must be stopped before changing parameters. Failure is only logged, since
            // preview may not be running yet.
            kamera.stopPreview();
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), e);
        }

        // gjør forandringene her

        Camera.Parameters parameters = kamera.getParameters();

        // velg størrelse på forhåndsvisningen
        setPreviewSize(parameters, w, h);

        // lagre nye parameterene
        kamera.setParameters(parameters);

        // start forhåndsvisning med de nye innstillingene
        try {
            // Rotation, display and callback are reapplied on every change before preview
            // restarts.
            kamera.setDisplayOrientation(90);
            kamera.setPreviewDisplay(overflateHolder);
            kamera.setPreviewCallback(forhaandsvisningCallback);
            kamera.startPreview();
            if (autoFokusCallback != null) {
                kamera.autoFocus(autoFokusCallback);
            }

        } catch (Exception e) {
            Log.d("DBG", "Error starting camera preview: " + e.getMessage());
        }
    }

}
