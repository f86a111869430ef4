/*
 * Takes one picture with the first front-facing camera, with no preview on screen, provided the
 * intruder-selfie preference is on and the camera permission is held. The picture arrives
 * asynchronously in the takePicture callback, which frees the camera and passes the JPEG bytes to
 * save. save writes the bytes as a timestamped file under SELFIE_DIRECTORY. It then records the
 * file in the database through an OrmLite helper that it takes and releases itself.
 */
package com.pridedor.clock.vault.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.IntruderSelfie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Takes the intruder selfie: with the intruder-selfie switch on, one front-camera picture into the
 * intruder-selfie folder, recorded as an IntruderSelfie row.
 */
public class IntruderCamera {
    public static final String SELFIE_DIRECTORY = "/.clockVaultLock/.intruder-selfies";

    private IntruderCamera() {
    }

    public static void takeSelfie(final Context context) {
        // Both conditions are checked first, so the camera is never opened unless the switch is on
        // and the permission is held; the switch defaults to off.
        if (!new PreferenceUtils(context).getBooleanOrDefault(R.string.pref_key_intruder_selfie, false)
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    Camera camera = Camera.open(id);
                    // The Camera API needs a running preview before takePicture, and a
                    // SurfaceTexture gives it a target with nothing shown on screen.
                    camera.setPreviewTexture(new SurfaceTexture(0));
                    camera.startPreview();
                    // The camera is released inside the callback, so it stays open until the JPEG
                    // has arrived.
                    camera.takePicture(null, null, (jpeg, taken) -> {
                        taken.release();
                        save(context, jpeg);
                    });
                } catch (RuntimeException | IOException e) {
                    // Camera.open throws a RuntimeException when the camera is busy or
                    // unavailable; either failure is logged and no selfie is taken.
                    Log.e("IntruderCamera", "No selfie taken", e);
                }
                // Only the first front camera is tried, and a device without one gets no picture.
                return;
            }
        }
    }

    private static void save(Context context, byte[] jpeg) {
        // Named by the current time in milliseconds, so later selfies sort after earlier ones.
        File file = new File(Utility.createExternalDirectory(SELFIE_DIRECTORY), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            Log.e("IntruderCamera", "Selfie not saved", e);
            // A failed write returns before the database step, so no row is recorded for that
            // file.
            return;
        }
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // file.length() is read after the stream is closed, so it is the full size of the
            // written JPEG.
            helper.getIntruderSelfieDao().create(new IntruderSelfie(context.getPackageName(), context.getString(R.string.app_name),
                    "image/jpeg", file.getPath(), file.length(), System.currentTimeMillis()));
        } catch (SQLException e) {
            Log.e("IntruderCamera", "Selfie not recorded", e);
        } finally {
            // Released in finally, so the helper count taken above drops again even when create
            // fails.
            OpenHelperManager.releaseHelper();
        }
    }
}
