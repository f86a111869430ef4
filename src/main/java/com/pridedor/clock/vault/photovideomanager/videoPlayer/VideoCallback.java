/*
 * Listener for video playback events, most of which pass the VideoPlayer they concern: start,
 * pause, resume, stop, completion, errors, preparation, buffering, buffer changes and closing.
 */
package com.pridedor.clock.vault.photovideomanager.videoPlayer;

public interface VideoCallback {
    void onStarted(VideoPlayer videoPlayer);
    void onPaused(VideoPlayer videoPlayer);
    void onStopped(VideoPlayer videoPlayer);
    void onBuffering();
    void onCompleted(VideoPlayer videoPlayer);
    void onError(VideoPlayer videoPlayer, Exception e);
    void onVideoClosed();
    void onPrepared(VideoPlayer videoPlayer);
    void onResumed(VideoPlayer videoPlayer);
    void onBufferChanged(int percent);
}
