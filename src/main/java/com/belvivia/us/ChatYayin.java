/*
 * Runs a broadcaster's live video room. On creation it builds a two-page pager whose second page,
 * CameraChat, receives the room id and owner name from the intent, and it wires the exit box and
 * the end-of-broadcast views. It then creates an Agora engine, configures it for live broadcasting
 * as the broadcaster and joins the channel named by the room id. Gift and boost callbacks are
 * forwarded to the CameraChat page, Finish(1) swaps the main content for the end screen, and
 * onDestroy leaves the channel and destroys the engine. The intent must carry the "id",
 * "sahip_adi" and "resim" extras.
 */
package com.belvivia.us;

import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvivia.us.Interface.BackInerface;
import com.belvivia.us.Interface.CihazBanIntercafe;
import com.belvivia.us.Interface.FinishInterface;
import com.belvivia.us.Interface.OdaBoostInterface;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class ChatYayin extends AppCompatActivity implements Hediye, BackInerface, CihazBanIntercafe, FinishInterface, OdaBoostInterface {
    /**
     * Set in initalizeAgoraEngine, stays null if RtcEngine.create threw, and is cleared again in
     * onDestroy.
     */
    public RtcEngine mRtcEngine;
    public String channelName;
    public int clientRole;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TabLayout.Tab tab;
    public String[] TabName;
    public ImageView geri;
    public ImageView finisgeri;
    public RelativeLayout back_box;
    public ImageView poweroff,blurbg;
    public ImageView bekle;
    public RelativeLayout bitis_content,anacontent;
    public TextView finish_name,finish_name2;
    public de.hdodenhof.circleimageview.CircleImageView finis_image;
    public FrameLayout video_container;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat_box);

    geri = findViewById(R.id.geri);
    finisgeri = findViewById(R.id.finisgeri);

    TabName = new String[]{"", ""};
    viewPager = findViewById(R.id.viewPager);
    tabLayout = findViewById(R.id.anatab);

    // The titles are two empty strings, so neither tab shows any text.
    viewPager.setAdapter(new AdaptorTab(getSupportFragmentManager(), 2, this.TabName));

    tabLayout.setupWithViewPager(viewPager);

    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    // Looks up back_box and wires its two buttons; Exit later only toggles back_box's visibility,
    // so this must run before geri can be tapped.
    Back();

    // Opens on the chat page at index 1 rather than on the blank camera page at index 0.
    tab = tabLayout.getTabAt(1);
    tab.select();

    ((CameraChat) viewPager.getAdapter().instantiateItem(viewPager, 1)).ResponsData(getIntent().getExtras().getString("id"), getIntent().getExtras().getString("sahip_adi"));
    // BroadCastControl also looks up blurbg, which the blur request below draws into, so it has to
    // run before that block.
    BroadCastControl();
    Clickler();

    // The blurred room image is loaded only on Android 8.1 and newer; on older devices blurbg
    // keeps whatever the layout gives it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        RequestCreator requestCreator = Picasso.get().load(getIntent().getExtras().getString("resim"));
        requestCreator.transform(new BlurTransform(ChatYayin.this));
        requestCreator.fit();
        requestCreator.centerInside();
        requestCreator.into(blurbg);
    }
    // The room id doubles as the Agora channel name that joinChannel uses.
    channelName = getIntent().getExtras().getString("id");
    clientRole = Constants.CLIENT_ROLE_BROADCASTER;
    initAgoraEngineAndJoinChannel();
}

    public final void Clickler() {
    geri.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Exit();
        }
    });
        finisgeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatYayin.this.finish();
            }
        });
    }

    /**
     * For a page it already holds, instantiateItem returns that existing fragment, so the gift
     * reaches the live CameraChat page rather than a new copy.
     */
    @Override
    public void HediyeData(int hid, int fiyat, String resim) {
        ((CameraChat) viewPager.getAdapter().instantiateItem(viewPager, 1)).ResponsGift(hid, fiyat, resim);
    }

    @Override
    public void OdaBoostFace(String isim, String resim, String uid, String yas) {
        ((CameraChat) viewPager.getAdapter().instantiateItem(viewPager, 1)).ResponsBoost(isim, resim, uid, yas);
    }

    /**
     * Back and Ban ignore their flag; Ban also closes every activity below this one in the task
     * through finishAffinity.
     */
    @Override
    public void Back(boolean type) {
        ChatYayin.this.finish();
    }
    @Override
    public void Ban(boolean type) {
        ChatYayin.this.finish();
        ChatYayin.this.finishAffinity();
    }

    /**
     * Only durum 1 switches to the end screen, and any other value is ignored; the three views it
     * uses are looked up in BroadCastControl.
     */
    @Override
    public void Finish(int durum) {
    if (durum == 1) {
        blurbg.setVisibility(View.VISIBLE);
        anacontent.setVisibility(View.GONE);
        bitis_content.setVisibility(View.VISIBLE);
    }
}
    /**
     * Shows the confirmation box: poweroff in it finishes the activity, while bekle hides it
     * again.
     */
    public final void Exit() {
        back_box.setVisibility(View.VISIBLE);

    }

    public final void Back() {
        back_box = findViewById(R.id.back_box);
        poweroff = findViewById(R.id.poweroff);
        poweroff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatYayin.this.finish();
            }
        });

        bekle = findViewById(R.id.bekle);
        bekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_box.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Binds the end-screen views and fills them ahead of time with "@" plus the owner name and the
     * room image, so Finish(1) only has to reveal them.
     */
    public final void BroadCastControl() {
    blurbg = findViewById(R.id.blurbg);
    bitis_content = findViewById(R.id.bitis_content);
    anacontent = findViewById(R.id.anacontent);
    finish_name = findViewById(R.id.finis_name);
    finish_name2 = findViewById(R.id.finis_name2);
    finis_image = findViewById(R.id.finis_image);

    finish_name.setText("@" + getIntent().getExtras().getString("sahip_adi"));
    finish_name2.setText("@" + getIntent().getExtras().getString("sahip_adi"));
    RequestCreator requestCreator = Picasso.get().load(getIntent().getExtras().getString("resim"));
    requestCreator.fit();
    requestCreator.into(finis_image);
}

    /**
     * The handler overrides nothing, so no engine callbacks such as joins, errors or remote users
     * are acted on here.
     */
    public IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
};

    /**
     * Order matters: the channel profile and client role are set before joining, and the local
     * view is attached before joinChannel so the preview is ready when the stream starts.
     */
    public final void initAgoraEngineAndJoinChannel() {
    initalizeAgoraEngine();
    mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
    mRtcEngine.setClientRole(clientRole);
    setupVideoProfile();
    setupLocalVideo();
    joinChannel();
}
    public final void initalizeAgoraEngine() {
    try {
        mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.private_app_id), mRtcEventHandler);
    } catch (Exception e) {
        e.printStackTrace();

    }
}
    public final void setupVideoProfile() {
    mRtcEngine.enableVideo();

    // Requests fixed-portrait output at 15 fps with the standard bitrate for the requested
    // resolution.
    mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_2540x1440,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,                                  VideoEncoderConfiguration.STANDARD_BITRATE,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
}

    public final void setupLocalVideo() {
    video_container = findViewById(R.id.video_container);
    SurfaceView surfaceView = RtcEngine.CreateRendererView(getBaseContext());
    video_container.addView(surfaceView);
    // RENDER_MODE_HIDDEN fills the container by cropping the preview instead of letterboxing it;
    // uid 0 denotes the local user.
    mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
}

    public final void joinChannel() {
    // Passes a null token and uid 0, so the engine assigns the user id itself.
    mRtcEngine.joinChannel(null, channelName, "Optional Data", 0);
}

    public final void leaveChannel() {
    mRtcEngine.leaveChannel();
}


    @Override
    public void onDestroy() {
    super.onDestroy();
    leaveChannel();
    RtcEngine.destroy();
    mRtcEngine = null;
}
    /**
     * Switches the local stream between the front and rear cameras.
     */
    public void onSwitchCameraClicked(View view) {
    mRtcEngine.switchCamera();
}
    public void onEndCallClicked(View view) {
    finish();
}


    /**
     * Position 0 maps to CameraBlank and position 1 to CameraChat; getCount returns the count
     * passed in, which is 2 here, so the null default is never requested.
     */
    public class AdaptorTab extends FragmentStatePagerAdapter {

        public String[] TitleList;
        public int mNumOfTabs;

        public AdaptorTab(FragmentManager fragmentManager, int NumOfTabs, String[] TitleList) {
            super(fragmentManager);
            this.mNumOfTabs = NumOfTabs;
            this.TitleList = TitleList;
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return new CameraBlank();
                case 1:
                    return new CameraChat();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TitleList must have at least getCount entries, or this index throws.
            return this.TitleList[position];
        }
    }
}
