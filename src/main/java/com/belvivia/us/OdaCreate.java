/*
 * Full-screen screen for setting up a live room: a front-camera preview sits behind a one-page tab
 * pager holding a LiveRoom fragment, with a slide-up tag picker and an image pick-and-crop flow.
 * The implemented Tag, Back and CropImg callbacks open the tag menu, go back, or launch the image
 * picker. Picker and crop results arrive in onActivityResult, and the chosen tag or Base64 image
 * goes back to the LiveRoom fragment at pager position 0 through ResponsTag or ResponsCrop.
 * onCreate must call Init first because Objects and Clicks use the views it finds. The camera is
 * opened in every onStart and released in every onStop.
 */
package com.belvivia.us;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvivia.us.Interface.BackInerface;
import com.belvivia.us.Interface.CropImgInterface;
import com.belvivia.us.Interface.TagInerface;
import com.google.android.material.tabs.TabLayout;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class OdaCreate extends AppCompatActivity implements TagInerface, BackInerface, CropImgInterface {

    /*#######################################
      ############ LIVE ROOM ################
      #######################################*/
    public TabLayout RoomTab;
    /**
     * Built with a page count of 1, so the pager only ever shows one page.
     */
    public AdaptorTab adapter;
    public Fonksiyonlar functions=new Fonksiyonlar();
    public ViewPager viewPager;
    public View decorview;
    public String[] title;
    public Camera mCamera;
    public ShowCamera mPreview;

    /**
     * The eleven tag chips that TagClick treats as a single-choice group.
     */
    public TextView tag1,tag2,tag3,tag4,tag5,tag6,tag7,tag8,tag9,tag10,tag11;
    /**
     * tag holds the text of the last tapped chip and is sent as-is by ok, so it is "" if none was
     * chosen; image holds the Base64 text of the last crop.
     */
    public String tag="",image="";
    public LinearLayout tag_menu;
    public RelativeLayout tag_content;
    /**
     * Loaded in Animations, which runs after Clicks; this works because the listeners read them
     * only at click time.
     */
    public Animation slideup,slidedown;
    public Button ok;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oda_create);

        // Order matters: Init finds the views that Objects and Clicks dereference, so moving it
        // later would cause NullPointerExceptions.
        Init();
        Objects();
        Clicks();
        Animations();

    }

    public final void Init(){


        tag_menu=findViewById(R.id.tag_menu);
        tag_content=findViewById(R.id.tag_content);

        decorview = getWindow().getDecorView();
        viewPager =findViewById(R.id.viewpager);
        RoomTab = findViewById(R.id.RoomTab);

        tag1=findViewById(R.id.tag1);
        tag2=findViewById(R.id.tag2);
        tag3=findViewById(R.id.tag3);
        tag4=findViewById(R.id.tag4);
        tag5=findViewById(R.id.tag5);
        tag6=findViewById(R.id.tag6);
        tag7=findViewById(R.id.tag7);
        tag8=findViewById(R.id.tag8);
        tag9=findViewById(R.id.tag9);
        tag10=findViewById(R.id.tag10);
        tag11=findViewById(R.id.tag11);

        ok=findViewById(R.id.ok);


    }

    public final void Objects(){



        // Two titles are supplied, but with a page count of 1 only the first is ever requested by
        // getPageTitle.
        title=new String[]{getResources().getString(R.string.camerali_canli_yayin),
                getResources().getString(R.string.sesli_canli_yayin),
        };

        // Acts only when the reported value equals SYSTEM_UI_FLAG_VISIBLE, which is 0, and writes
        // that same value back.
        decorview.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if(visibility == View.SYSTEM_UI_FLAG_VISIBLE){
                    decorview.setSystemUiVisibility(visibility);
                }
            }
        });

        // Hides the navigation bar at start; onWindowFocusChanged later applies the fuller
        // immersive set.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The middle argument is the page count passed to AdaptorTab.getCount.
        adapter=new AdaptorTab(getSupportFragmentManager(),1,title);
        viewPager.setAdapter(adapter);
        RoomTab.setupWithViewPager(viewPager);
        RoomTab.setTabGravity(TabLayout.GRAVITY_FILL);
        RoomTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        RoomTab.setSelected(true);
        RoomTab.setTabTextColors(getResources().getColor(R.color.gri), getResources().getColor(R.color.beyaz));

    }

    /**
     * Makes the chips single-choice: all eleven are reset to the grey outline and grey text, then
     * only the tapped view gets the gradient and white text, and the ok button takes the same
     * active style. The clicked view must be a TextView or the cast throws. For example, tapping
     * tag3 after tag1 leaves only tag3 highlighted and sets tag to tag3's text.
     */
    public void TagClick(View view){

        tag1.setBackgroundResource(R.drawable.tam_oval_beyaz_gri_border);
        tag2.setBackgroundResource(R.drawable.tam_oval_beyaz_gri_border);
        tag3.setBackgroundResource(R.drawable.tam_oval_beyaz_gri_border);
        tag4.setBackgroundResource(R.drawable.tam_oval_beyaz_gri_border);
        tag5.setBackgroundResource(R.drawable.tam_oval_beyaz_gri_border);
        tag6.setBackgroundResource(R.drawable.tam_oval_beyaz_gri_border);
        tag7.setBackgroundResource(R.drawable.tam_oval_beyaz_gri_border);
        tag8.setBackgroundResource(R.drawable.tam_oval_beyaz_gri_border);
        tag9.setBackgroundResource(R.drawable.tam_oval_beyaz_gri_border);
        tag10.setBackgroundResource(R.drawable.tam_oval_beyaz_gri_border);
        tag11.setBackgroundResource(R.drawable.tam_oval_beyaz_gri_border);

        tag1.setTextColor(getColor(R.color.gri));
        tag2.setTextColor(getColor(R.color.gri));
        tag3.setTextColor(getColor(R.color.gri));
        tag4.setTextColor(getColor(R.color.gri));
        tag5.setTextColor(getColor(R.color.gri));
        tag6.setTextColor(getColor(R.color.gri));
        tag7.setTextColor(getColor(R.color.gri));
        tag8.setTextColor(getColor(R.color.gri));
        tag9.setTextColor(getColor(R.color.gri));
        tag10.setTextColor(getColor(R.color.gri));
        tag11.setTextColor(getColor(R.color.gri));

        view.setBackgroundResource(R.drawable.grad_oda_ac_bg);
        ((TextView) view).setTextColor(getColor(R.color.beyaz));
        ok.setBackgroundResource(R.drawable.grad_oda_ac_bg);
        ok.setTextColor(getColor(R.color.beyaz));

        // Each tap overwrites tag, so the last chip tapped is what ok sends.
        tag=((TextView) view).getText().toString();


    }

    public final void Clicks(){

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // instantiateItem returns the fragment the adapter already holds for page 0, and
                // creates one if none exists; the cast holds because getItem(0) always builds a
                // LiveRoom.
                LiveRoom fragment = (LiveRoom) viewPager.getAdapter().instantiateItem(viewPager, 0);
                fragment.ResponsTag(tag);

                functions.SlideDownL(slidedown,tag_menu);

                tag_content.setVisibility(View.GONE);
            }
        });

        // Tapping the backdrop closes the menu without sending anything, but tag keeps its value
        // for the next press of ok.
        tag_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                functions.SlideDownL(slidedown,tag_menu);
                tag_content.setVisibility(View.GONE);

            }
        });

    }

    public final void Animations(){

        slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidedown);

    }

    // ############## LIVE ROOM ##############
    public class AdaptorTab extends FragmentStatePagerAdapter {

        public int mNumOfTabs;
        public String[] TitleList;

        /**
         * NumOfTabs fixes getCount, and Title supplies the page titles by index.
         */
        public AdaptorTab(FragmentManager fm, int NumOfTabs, String [] Title) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.TitleList= Title;
        }

        @Override
        public Fragment getItem(int position) {

            // Only position 0 produces a fragment; any other position returns null, which the
            // pager never asks for while the count is 1.
            switch (position){
                case 0:
                    return new LiveRoom();
            }
            return null;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be below TitleList.length; with a count of 1 and two titles, only
            // index 0 is used.
            return TitleList[position];
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Create an instance of Camera

        CreateCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the camera and its preview; onStart opens them again.
        if (mCamera != null) mCamera.release();
        ((FrameLayout) findViewById(R.id.camera_preview)).removeView(mPreview);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies the sticky immersive flags each time the window regains focus, for example
        // after returning from the picker or crop screen, so the bars hide again.
        if(hasFocus)
        {

            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Uri imageUri;
        // Request code 1 is the picker started in CropImg; a non-null data Uri is handed to
        // startCrop, and otherwise nothing happens.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            final Uri selectedImage = imageReturnedIntent.getData();

            if(selectedImage!=null){

                startCrop(selectedImage);
            }

        }else if(requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK){

            // The crop output Uri points at the cache file named in startCrop.
            final Uri selectedImage = UCrop.getOutput(imageReturnedIntent);

            if (selectedImage != null) {

                try {
                    imageUri=selectedImage;

                    InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    // The cropped file, already JPEG at quality 70, is decoded to a Bitmap so
                    // getStringImage can re-encode it.
                    Bitmap selectedImages = BitmapFactory.decodeStream(imageStream);


                    // Base64 output can contain '+'; the request's form encoding carries it as it is.
                    image=getStringImage(selectedImages);

                    // Hands both the Base64 text and the file Uri to the LiveRoom page, located
                    // the same way as in the ok handler.
                    LiveRoom fragment = (LiveRoom) viewPager.getAdapter().instantiateItem(viewPager, 0);
                    fragment.ResponsCrop(image,imageUri);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compresses to JPEG at quality 100, then Base64 encodes it with NO_WRAP so the result has no
     * line breaks. Output length is 4/3 of the byte count rounded up to a multiple of 4, so 30,000
     * JPEG bytes become 40,000 characters.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        return encodedImage;
    }

    public final void startCrop(@NonNull Uri uri) {
        // A fixed name means each crop overwrites the previous file in the cache directory.
        String destinationFileName = "SampleCropImg";

        destinationFileName += ".jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        // Starts the crop frame as a square, and the result is scaled down to at most 450 px per
        // side.
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(450, 450);
        uCrop.withOptions(getCropOptions());
        uCrop.start(OdaCreate.this);
    }

    public final UCrop.Options getCropOptions() {
        UCrop.Options options = new UCrop.Options();


        options.setCompressionQuality(70);

        options.setHideBottomControls(false);
        // Free-style cropping lets the user resize the frame away from the initial 1:1 ratio.
        options.setFreeStyleCropEnabled(true);

        options.setStatusBarColor(getColor(R.color.dark_grey));
        options.setToolbarColor(getColor(R.color.dark_grey));
        options.setToolbarTitle(getString(R.string.resim_crop));

        return options;
    }

    @Override
    public void Tag(boolean tag_status) {

        // tag_status is ignored; any call slides the menu up and shows the dismissable backdrop.
        functions.SlideUpL(slideup,tag_menu);
        tag_content.setVisibility(View.VISIBLE);

    }

    @Override
    public void Back(boolean fbk) {
        // Only true triggers back navigation; false does nothing.
        if(fbk){
            onBackPressed();
        }
    }

    @Override
    public void CropImg(boolean fbk) {

        if(fbk){
            Intent photoPickerIntent = new Intent().setAction(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(photoPickerIntent, 1);
        }
    }
    /**
     * Opens the front camera, wraps it in a ShowCamera view, and adds that view to camera_preview;
     * onStop removes it, so views do not pile up across start/stop cycles.
     */
    public void CreateCamera(){

        mCamera = getCameraInstance();
        mPreview = new ShowCamera(OdaCreate.this, mCamera);
        FrameLayout preview = findViewById(R.id.camera_preview);
        preview.addView(mPreview);
    }

    /**
     * Any exception from Camera.open is swallowed and null is returned, and CreateCamera passes
     * that null on to ShowCamera unchanged.
     */
    public static Camera getCameraInstance(){
        Camera c =null;
        try {
            c = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c;
    }

}
