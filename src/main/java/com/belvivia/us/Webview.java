/*
 * Shows a web page inside the app under a colored title bar. The launching intent supplies the
 * page address, the title text and a style code. onCreate binds the views, then applies the
 * intent's extras, then attaches the click handlers. That order matters because the later steps
 * use the view fields bound first. Style code 2 also reveals a button that opens BizeUlasin.
 */
package com.belvivia.us;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class Webview extends AppCompatActivity {
    public TextView title;
    public ImageView geri;
    public RelativeLayout appbar;
    public WebView webView;
    public Button geribildirim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Nesneler must run first, because Intentler and Clickler dereference the fields it fills
        // and would throw NullPointerException otherwise.
        Nesneler();
        Intentler();
        Clickler();
    }

    public final void Nesneler() {
        title = findViewById(R.id.title);
        geri = findViewById(R.id.geri);
        appbar = findViewById(R.id.appbar);
        webView = findViewById(R.id.webview);
        geribildirim = findViewById(R.id.gonder);
    }

    public final void Intentler() {
        // Extras are read without a null check, so the activity must be started with an extras
        // Bundle holding title, durum and url.
        title.setText(getIntent().getExtras().getString("title"));

        // A missing durum reads as 0 and falls through to the white bar with black text. A value
        // of 1 gives a mor bar, and 2 gives a koyu_pembe bar plus the feedback button.
        if (getIntent().getExtras().getInt("durum") == 1){
            appbar.setBackgroundColor(ContextCompat.getColor(this,R.color.mor));
            title.setTextColor(ContextCompat.getColor(this,R.color.beyaz));
            geri.setColorFilter(ContextCompat.getColor(this,R.color.beyaz));
        }
        else if (getIntent().getExtras().getInt("durum") == 2){
            appbar.setBackgroundColor(ContextCompat.getColor(this,R.color.koyu_pembe));
            title.setTextColor(ContextCompat.getColor(this,R.color.beyaz));
            geri.setColorFilter(ContextCompat.getColor(this,R.color.beyaz));
            geribildirim.setVisibility(View.VISIBLE);
        }
        else {
            appbar.setBackgroundColor(ContextCompat.getColor(this, R.color.beyaz));
            title.setTextColor(ContextCompat.getColor(this, R.color.siyah));
            geri.setColorFilter(ContextCompat.getColor(this, R.color.siyah));
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getExtras().getString("url"));
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; rv:15.0) Gecko/20120716 Firefox/15.0a2");
    }

    public final void Clickler() {
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow reuses the system back behavior, so it closes this screen the
                // same way the hardware back key does.
                onBackPressed();
            }
        });

        geribildirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Webview.this,BizeUlasin.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }
}
