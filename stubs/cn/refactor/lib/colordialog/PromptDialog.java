// Stand-in for the ColorDialog prompt dialog: a coloured header, title, content text and one button.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {

    public static final int DIALOG_TYPE_INFO = 0;
    public static final int DIALOG_TYPE_HELP = 1;
    public static final int DIALOG_TYPE_WRONG = 2;
    public static final int DIALOG_TYPE_SUCCESS = 3;
    public static final int DIALOG_TYPE_WARNING = 4;
    public static final int DIALOG_TYPE_DEFAULT = DIALOG_TYPE_INFO;

    private static final int[] COLORS = {0xFF57A6E0, 0xFF9C77D8, 0xFFE5585B, 0xFF6BC86B, 0xFFF5A623};
    private static final String[] SIGNS = {"i", "?", "\u2715", "\u2713", "!"};

    private int dialogType = DIALOG_TYPE_DEFAULT;
    private boolean animationEnable;
    private CharSequence title;
    private CharSequence content;
    private CharSequence buttonText;
    private OnPositiveListener positiveListener;

    private View root;
    private TextView signView;
    private TextView titleView;
    private TextView contentView;
    private Button positiveButton;

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    public PromptDialog(Context context) {
        super(context);
    }

    public PromptDialog setDialogType(int type) {
        dialogType = type;
        bind();
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        animationEnable = enable;
        return this;
    }

    public PromptDialog setTitleText(CharSequence text) {
        title = text;
        bind();
        return this;
    }

    public PromptDialog setContentText(CharSequence text) {
        content = text;
        bind();
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        buttonText = text;
        positiveListener = listener;
        bind();
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        card.setBackground(background);

        signView = new TextView(context);
        signView.setGravity(Gravity.CENTER);
        signView.setTextColor(Color.WHITE);
        signView.setTextSize(36);
        signView.setTypeface(Typeface.DEFAULT_BOLD);
        signView.setPadding(pad, pad, pad, pad);
        card.addView(signView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, 0);
        card.addView(titleView);

        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(14);
        contentView.setPadding(pad, pad / 2, pad, pad);
        card.addView(contentView);

        positiveButton = new Button(context);
        positiveButton.setTextColor(Color.WHITE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(PromptDialog.this);
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(pad, 0, pad, pad);
        card.addView(positiveButton, buttonParams);

        root = card;
        setContentView(card);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        bind();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (animationEnable && root != null) {
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(250);
            root.startAnimation(set);
        }
    }

    private void bind() {
        if (root == null) {
            return;
        }
        int type = dialogType >= 0 && dialogType < COLORS.length ? dialogType : DIALOG_TYPE_DEFAULT;
        GradientDrawable header = new GradientDrawable();
        header.setColor(COLORS[type]);
        float radius = 8 * getContext().getResources().getDisplayMetrics().density;
        header.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        signView.setBackground(header);
        // The header shows a text character here, where the ColorDialog library shows a drawable
        // icon for each dialog type.
        signView.setText(SIGNS[type]);
        titleView.setText(title);
        contentView.setText(content);
        positiveButton.setText(buttonText);
        GradientDrawable button = new GradientDrawable();
        button.setColor(COLORS[type]);
        button.setCornerRadius(4 * getContext().getResources().getDisplayMetrics().density);
        positiveButton.setBackground(button);
    }
}
