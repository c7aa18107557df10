/*
 * Shows the device's own camera in a video call. It creates an Agora engine, renders the local
 * video into local_video and joins the channel named by the "kanal" extra. Ending the call leaves
 * the channel and finishes the activity, and onDestroy destroys the engine.
 */
package com.belvivia.us;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class TekilCamera extends AppCompatActivity {

    public RtcEngine mRtcEngine;
    public String kanal;
    public FrameLayout local_video;

    public IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tekil_camera);
        kanal = getIntent().getExtras().getString("kanal");
        local_video = findViewById(R.id.local_video);
        initAgoraEngineAndJoinChannel();
    }

    public final void initAgoraEngineAndJoinChannel() {
        // All steps share one try block, so a failure at any step is logged and skips the rest,
        // leaving the screen without video.
        try {
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.private_app_id), mRtcEventHandler);
            mRtcEngine.enableVideo();
            SurfaceView surfaceView = RtcEngine.CreateRendererView(getBaseContext());
            local_video.addView(surfaceView);
            // The local view fills the frame by cropping, and uid 0 denotes the local user.
            mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
            mRtcEngine.joinChannel(null, kanal, "Optional Data", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSwitchCameraClicked(View view) {
        mRtcEngine.switchCamera();
    }

    /**
     * Leaves the channel before finishing, since onDestroy only destroys the engine.
     */
    public void onEndCallClicked(View view) {
        mRtcEngine.leaveChannel();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RtcEngine.destroy();
        mRtcEngine = null;
    }
}
