/*
 * Builds a custom toast view in code: a round drawable above one line of text, on a panel with
 * rounded corners, sized by screen density and shown centred for the short duration. The public
 * constructor fixes the text to the reset message, and subclasses pass another string resource
 * through the protected constructor. show can be called repeatedly and displays the same Toast
 * each time.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadanex.cleanrobot.R;

/**
 * A centred toast with a green mark over its text: a consumable was reset.
 */
public class ImageToast {
    private final Toast mToast;

    public ImageToast(Context context) {
        this(context, R.string.image_toast_reset_done);
    }

    protected ImageToast(Context context, int textRes) {
        // Density turns the constants below into pixels. At density 3, for example, the mark is
        // 96px square, the padding is 48px and the corner radius is 24px.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(0xFF2E7D32);
        ImageView image = new ImageView(context);
        image.setImageDrawable(mark);
        TextView text = new TextView(context);
        text.setText(textRes);
        text.setTextColor(0xFFFFFFFF);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC212121);
        background.setCornerRadius(8 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackground(background);
        int padding = (int) (16 * density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(image, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
        layout.addView(text);
        // The view is built once, in this constructor, so every later show reuses this layout and
        // text.
        mToast = new Toast(context);
        mToast.setView(layout);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void show() {
        mToast.show();
    }
}
