/*
 * Static helpers shared by the app's activities: network and keyboard checks, locale switching,
 * fonts loaded from assets, dialogs, toasts and a notification, slide animations, status-bar
 * colour, background selection and cache deletion. The class holds no state, so each method works
 * only from its arguments and any instance can be used. Callers create one instance and call
 * whichever helper they need. The dialog and animation helpers take the view or context to act on;
 * trimCache and deleteDir are static and work together to empty the cache directory recursively.
 */
package com.belvivia.us;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.Locale;

public class Fonksiyonlar {

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the first check fails and the second call is skipped.
     */
    public boolean InternetKontrolu(Activity activity){
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo()!=null && cm.getActiveNetworkInfo().isConnected());
    }

    /**
     * Replaces the locale in the activity's resource configuration, so strings and resources
     * looked up after this call use the new language. Text already set on views is not changed by
     * this method.
     */
    public void DilDegistir(Activity activity, String dil){
        Locale newLocale = new Locale(dil);
        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = newLocale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Shows a plain dialog that can't be dismissed by back or outside taps, so the "Tamam" button
     * is the only way to close it.
     */
    public void Alert(Context context, String text) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(text)
                .setCancelable(false)
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = dialog.create();
        alert.show();

    }

    /**
     * Each font helper loads the typeface from the assets' fonts folder on every call and applies
     * it to the one given view.
     */
    public void RobotoBold(Activity activity, TextView text) {
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),  "fonts/Roboto-Bold.ttf");
        text.setTypeface(tf);
    }
    public void RobotoBoldBtn(Activity activity, Button buton) {
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),  "fonts/Roboto-Bold.ttf");
        buton.setTypeface(tf);
    }

    public void RobotoRegular(Activity activity, TextView text) {
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),  "fonts/Roboto-Regular.ttf");
        text.setTypeface(tf);
    }

    public void RobotoRegularBtn(Activity activity, Button buton) {
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),  "fonts/Roboto-Regular.ttf");
        buton.setTypeface(tf);
    }

    public void RobotoLight(Activity activity, TextView text) {
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),"fonts/Roboto-Light.ttf");
        text.setTypeface(tf);
    }

    public void GoodFont(Activity activity, TextView text) {
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),"fonts/good.ttf");
        text.setTypeface(tf);
    }

    /**
     * Hides the soft keyboard for whichever view has focus. With no focused view nothing happens,
     * and any exception is only printed.
     */
    public void CloseKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
     * showing hides it.
     */
    public void OpenKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    /**
     * Posts a notification that opens Bildirimler with the text in the "message" extra.
     * Notification id 0 and request code 0 are fixed, so each call replaces the previous
     * notification, and FLAG_UPDATE_CURRENT makes the pending intent carry the latest text.
     * setAutoCancel removes it once tapped.
     */
    public void Nottification(Context context, String title, String text){
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.blogo);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);



        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        Intent resultIntent = new Intent(context, Bildirimler.class);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("message", text);
        PendingIntent pending = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pending);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());
    }
    /**
     * Returns 1 if deger exactly equals one comma-separated entry of dizi, else 0. Entries are not
     * trimmed: "3,7,12" with "7" gives 1, but "3, 7" with "7" gives 0 because the entry is " 7". A
     * null dizi throws inside the try and yields 0.
     */
    public int AdminKontrol(String dizi, String deger) {
        int sonuc = 0;
        try {
            String[] admin = dizi.split(",");
            for (int i = 0; i < admin.length; i++) {
                if (admin[i].equals(deger) ) {
                    sonuc = 1;
                    break;
                }
            }
        }catch (Exception e){
            e.getStackTrace();
        }
        return sonuc;
    }
    /**
     * resource is a colour resource id. Translucent status must be cleared and system-bar
     * backgrounds enabled for setStatusBarColor to have a visible effect.
     */
    public void StatusBarBackground(Activity activity, Integer resource) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, resource));
    }

    /**
     * The layout is made visible before animating so it is drawn during the slide. The listener
     * attached here does nothing on any event.
     */
    public void SlideUpL(Animation slideUp, LinearLayout diyalog) {
        diyalog.setVisibility(View.VISIBLE);
        diyalog.startAnimation(slideUp);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Hides the layout with GONE once the animation ends, so it stops taking layout space.
     * setAnimationListener replaces any listener already on the same Animation object.
     */
    public void SlideDownL(Animation slide, final LinearLayout diyalog) {
        diyalog.startAnimation(slide);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                diyalog.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same as SlideUpL but for a RelativeLayout: show first, then animate, with an empty listener.
     */
    public void SlideUpR(Animation slideUp, RelativeLayout diyalog) {
        diyalog.setVisibility(View.VISIBLE);
        diyalog.startAnimation(slideUp);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same as SlideDownL for a RelativeLayout, with any exception from starting the animation
     * printed instead of thrown.
     */
    public void SlideDownR(Animation slide, final RelativeLayout diyalog) {
        try {
            diyalog.startAnimation(slide);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    diyalog.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * Deletes the whole cache directory tree, including the directory itself, through deleteDir;
     * failures are printed, not reported.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();

            deleteDir(dir);

        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * Deletes depth-first: every child is removed before its parent, because a non-empty directory
     * cannot be deleted. It returns false at the first child that fails, leaving the rest in
     * place. A null or nonexistent path returns false.
     */
    public static boolean deleteDir(File dir) {

        if(dir!= null && dir.isDirectory()) {

            String[] children = dir.list();

            for(int i = 0; i < children.length; i++) {

                boolean success = deleteDir(new File(dir, children[i]));

                if(!success) return false;
            }

            return dir.delete();
        }

        // plain files inside the tree are removed directly
        if(dir != null && dir.isFile()) return dir.delete();

        return false;

    }
    /**
     * Picks the short oval background by colour name. Any unmatched name, including an empty one,
     * falls back to tamovalsiyah.
     */
    public void KonusmaDegis(LinearLayout award, String durum) {
        if(durum.equals("tamovalsari")) {
            award.setBackgroundResource(R.drawable.tamovalsari);
        } else if(durum.equals("tamovalmor")){
            award.setBackgroundResource(R.drawable.tamovalmor);
        }else if(durum.equals("tamovalyesil")){
            award.setBackgroundResource(R.drawable.tamovalyesil);
        }else if(durum.equals("tamovalmavi")){
            award.setBackgroundResource(R.drawable.tamovalmavi);
        }else if(durum.equals("tamovalkirmizi")){
            award.setBackgroundResource(R.drawable.tamovalkirmizi);
        }else {
            award.setBackgroundResource(R.drawable.tamovalsiyah);
        }
    }
    /**
     * Same colour keys as KonusmaDegis but sets the long drawables, with tamovalsiyahuzun as the
     * fallback.
     */
    public void KonusmaDegisUzun(LinearLayout award, String durum) {
        if(durum.equals("tamovalsari")) {
            award.setBackgroundResource(R.drawable.tamovalsariuzun);
        } else if(durum.equals("tamovalmor")){
            award.setBackgroundResource(R.drawable.tamovalmoruzun);
        }else if(durum.equals("tamovalyesil")){
            award.setBackgroundResource(R.drawable.tamovalyesiluzun);
        }else if(durum.equals("tamovalmavi")){
            award.setBackgroundResource(R.drawable.tamovalmaviuzun);
        }else if(durum.equals("tamovalkirmizi")){
            award.setBackgroundResource(R.drawable.tamovalkirmiziuzun);
        }else {
            award.setBackgroundResource(R.drawable.tamovalsiyahuzun);
        }
    }
    /**
     * Shows a short toast naming the Volley error type; any other error type shows nothing. Order
     * matters: in Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
     * first to get its own message.
     */
    public void HandlerVolleyError(Context context, VolleyError val) {
        if (val instanceof TimeoutError) {
            Toast.makeText(context,"Time Out'a Düştü",Toast.LENGTH_SHORT).show();
        }else if(val instanceof NoConnectionError) {
            Toast.makeText(context, "Url Bağlantı Hatası", Toast.LENGTH_SHORT).show();
        }else if (val instanceof AuthFailureError) {
            Toast.makeText(context,"Kimlik doğrulama hatası",Toast.LENGTH_SHORT).show();
        } else if (val instanceof ServerError) {
            Toast.makeText(context,"Server Hatası",Toast.LENGTH_SHORT).show();
        } else if (val instanceof NetworkError) {
            Toast.makeText(context,"Network hatası",Toast.LENGTH_SHORT).show();

        } else if (val instanceof ParseError) {
            Toast.makeText(context,"Json parseleme hatası",Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Shows a PromptDialog of the "wrong" type. text is the label of its only button, which just
     * dismisses the dialog. Any exception while building or showing it is printed.
     */
    public void AlertError(String title, String message,String text, Context context) {
        try{
            PromptDialog dialog = new PromptDialog(context);
            dialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                    .setAnimationEnable(true)
                    .setTitleText(title)
                    .setContentText(message)
                    .setPositiveListener(text, new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Identical to AlertError except for the warning dialog type.
     */
    public void AlertWarning(String title, String message,String text, Context context) {
        try{
            PromptDialog dialog = new PromptDialog(context);
            dialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText(title)
                    .setContentText(message)
                    .setPositiveListener(text, new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Identical to AlertError except for the success dialog type.
     */
    public void AlertSuccses(String title, String message,String text, Context context) {
        try{
            PromptDialog dialog = new PromptDialog(context);
            dialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                    .setAnimationEnable(true)
                    .setTitleText(title)
                    .setContentText(message)
                    .setPositiveListener(text, new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Paints the text with a vertical gradient from color1 at y=8 to color2 at y=18 pixels,
     * mirrored beyond that band. Color.parseColor throws on malformed strings such as "red1". Once
     * a shader is set on the paint, the black text colour set before it no longer decides the RGB
     * drawn.
     */
    public void TextGradient(String color1, String color2,TextView text,Activity activity) {
        Shader textShader = new LinearGradient(0, 8, 0, 18,
                new int[]{Color.parseColor(color1), Color.parseColor(color2)},
                new float[]{0,1}, Shader.TileMode.MIRROR);
        text.setTextColor(activity.getResources().getColor(R.color.siyah));
        text.getPaint().setShader(textShader);
    }
}
