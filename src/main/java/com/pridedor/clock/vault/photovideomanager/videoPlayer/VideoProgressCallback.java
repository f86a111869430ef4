/*
 * Listener that receives the current playback time together with its maximum.
 */
package com.pridedor.clock.vault.photovideomanager.videoPlayer;

public interface VideoProgressCallback {
    void onProgress(int time, int max);
}
