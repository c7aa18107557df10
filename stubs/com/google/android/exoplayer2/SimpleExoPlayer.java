// Stand-in for ExoPlayer's SimpleExoPlayer: a player that plays nothing.
package com.google.android.exoplayer2;

public class SimpleExoPlayer {

    public void stop() {
    }

    public void release() {
    }
}
