/*
 * Runs a viewer screen for a live video channel and joins that channel through an Agora RtcEngine
 * as an audience member. onCreate saves the channel id and owner name, builds a two-page pager
 * whose second page, a CameraChat fragment, receives the channel data and every gift and boost
 * forwarded through the implemented interfaces. An end-of-broadcast panel (blurred background,
 * owner name and picture) replaces the main content when the "yayin" extra is 0 or when Finish(1)
 * is called. The engine is created and joined in onCreate, reconfigured and joined again in each
 * onStart, and left and destroyed in onDestroy.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class ChatBox extends AppCompatActivity implements Hediye, BackInerface, CihazBanIntercafe, FinishInterface, OdaBoostInterface {
    public SharedPreferences  sharedPreferences;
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

    public SimpleExoPlayer player;
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat_box);
    sharedPreferences = ChatBox.this.getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
    // Requires intent extras: getExtras() is dereferenced directly, so the activity cannot start
    // without them. The id and owner name are persisted under "kanal" and "sahip_adi".
    sharedPreferences.edit().putString("kanal", getIntent().getExtras().getString("id")).apply();
    sharedPreferences.edit().putString("sahip_adi", getIntent().getExtras().getString("sahip_adi")).apply();

    geri = findViewById(R.id.geri);

    //BitişEkranı
    finisgeri = findViewById(R.id.finisgeri);

    TabName = new String[]{"", ""};
    viewPager = findViewById(R.id.viewPager);
    tabLayout = findViewById(R.id.anatab);

    // Two pages whose titles are the two empty strings, so the tabs carry no text.
    viewPager.setAdapter(new AdaptorTab(getSupportFragmentManager(), 2, this.TabName));

    tabLayout.setupWithViewPager(viewPager);

    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    // Back() must run before Clickler(): both set a click listener on geri, a view keeps only its
    // last listener, so Clickler's Exit() handler replaces the onBackPressed one set here.
    Back();

    // Page 1 is shown first. instantiateItem returns the fragment the adapter holds for position
    // 1, creating it through getItem if needed, and the cast only holds because getItem(1) returns
    // a CameraChat.
    tab = tabLayout.getTabAt(1);
    tab.select();

    ((CameraChat) viewPager.getAdapter().instantiateItem(viewPager, 1)).ResponsData(getIntent().getExtras().getString("id"), getIntent().getExtras().getString("sahip_adi"));
    // BroadCastControl() looks up blurbg, which the blur load below draws into, and the panel
    // views used by the "yayin" check and Finish().
    BroadCastControl();
    Clickler();

    // The blurred background is loaded only on API 27 and later; on older devices blurbg stays
    // without an image.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        RequestCreator requestCreator = Picasso.get().load(getIntent().getExtras().getString("resim"));
        requestCreator.transform(new BlurTransform(ChatBox.this));
        requestCreator.fit();
        requestCreator.centerInside();
        requestCreator.into(blurbg);
    }
    channelName = getIntent().getExtras().getString("id");
    // The role is fixed to audience, so this screen only receives the broadcast.
    int cRole = Constants.CLIENT_ROLE_AUDIENCE;
    if (cRole == -1) {
        Log.e("TAG: ", "No profile");

    }
    clientRole = cRole;
    // This is our usual steps for joining
// a channel and starting a call.
    initAgoraEngineAndJoinChannel();
    // getInt returns 0 when "yayin" is absent, so a missing extra also shows the ended panel at
    // once; the channel has already been joined either way.
    if (getIntent().getExtras().getInt("yayin") == 0) {
        blurbg.setVisibility(View.VISIBLE);
        anacontent.setVisibility(View.GONE);
        bitis_content.setVisibility(View.VISIBLE);

    }

}

    /**
     * Registers the two close paths: geri only opens the confirmation box, while finisgeri on the
     * ended panel closes the screen directly.
     */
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
                try {
                    ChatBox.this.finish();
                    // After finish(), the superclass back handling is called directly, skipping
                    // this class's onBackPressed.
                    ChatBox.super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Repeats the profile, role, video setup and join each time the activity becomes visible,
     * including the first start right after onCreate has already joined.
     */
    @Override
    public void onStart() {
    super.onStart();
    // enter the broadcast mod
    mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
    mRtcEngine.setClientRole(clientRole);
        
        
    setupVideoProfile();
    joinChannel();
}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void HediyeData(int hid, int fiyat, String resim) {
        ((CameraChat) viewPager.getAdapter().instantiateItem(viewPager, 1)).ResponsGift(hid, fiyat, resim);
    }

    @Override
    public void OdaBoostFace(String isim, String resim, String uid, String yas) {
        ((CameraChat) viewPager.getAdapter().instantiateItem(viewPager, 1)).ResponsBoost(isim, resim, uid, yas);
    }

    /**
     * The flag is ignored; any call closes only this activity.
     */
    @Override
    public void Back(boolean type) {
        try {
            ChatBox.this.finish();
        } catch (Exception exception) {
        exception.printStackTrace();
        }
    }
    /**
     * finishAffinity also closes the activities below this one in the same task, not just this
     * screen.
     */
    @Override
    public void Ban(boolean type) {
        try {
            ChatBox.this.finish();
            ChatBox.this.finishAffinity();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Only the value 1 switches to the ended panel; other values change nothing, and nothing here
     * switches back.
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
     * Shows the confirmation box; poweroff in it closes the screen and bekle hides it again.
     */
    public final void Exit() {
        back_box.setVisibility(View.VISIBLE);

    }

    /**
     * Looks up the confirmation box views and wires them.
     */
    public final void Back() {
        back_box = findViewById(R.id.back_box);
        poweroff = findViewById(R.id.poweroff);
        poweroff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ChatBox.this.finish();
                    ChatBox.super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bekle = findViewById(R.id.bekle);
        bekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_box.setVisibility(View.GONE);

            }
        });

        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    //Yayın Hazırını kontrol Et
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

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * No callbacks are overridden, so engine events are received but ignored.
     */
    public IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
};

    public final void initAgoraEngineAndJoinChannel() {
    initalizeAgoraEngine();
    mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
    mRtcEngine.setClientRole(clientRole);
    setupVideoProfile();
    joinChannel();
}
    public final void initalizeAgoraEngine() {
    try {
        // On failure the exception is only printed and mRtcEngine is not assigned.
        mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.private_app_id), mRtcEventHandler);
    } catch (Exception e) {
        e.printStackTrace();

    }
}
    public final void setupVideoProfile() {
    mRtcEngine.enableVideo();

    // Fixed portrait encoding at 15 fps with the standard bitrate.
    mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_2540x1440,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,                                  VideoEncoderConfiguration.STANDARD_BITRATE,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
}

    public final void joinChannel() {
    // Joins with no token, "Optional Data" as the extra info string and uid 0, which lets the
    // engine pick the user id.
    mRtcEngine.joinChannel(null, channelName, "Optional Data", 0);
}

    public final void leaveChannel() {
    mRtcEngine.leaveChannel();
}


    @Override
    public void onDestroy() {
    // Leaves the channel before destroying the shared engine, then clears the field so nothing
    // reuses the destroyed instance.
    super.onDestroy();
    leaveChannel();
    RtcEngine.destroy();
    mRtcEngine = null;
}
    public void onSwitchCameraClicked(View view) {
    mRtcEngine.switchCamera();
}
    public void onEndCallClicked(View view) {
    finish();
}


    /**
     * Supplies the two pager pages: position 0 is an empty CameraBlank page, and position 1 is the
     * CameraChat page that receives the forwarded data. Any other position yields null. TitleList
     * is indexed by position, so it must hold at least mNumOfTabs entries.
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
            return this.TitleList[position];
        }
    }
}
