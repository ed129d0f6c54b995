/*
 * Wraps one centred, white-text TextView that fills the frame and is reached through getButtonView
 * for its text. Changing either colour rebuilds the TextView's background as a RippleDrawable,
 * with the button colour as content and the ripple colour as the press effect. Until a setter is
 * first called, the TextView keeps its default background, so the transparent and white defaults
 * apply only after that.
 */
package com.brilavan.ad.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A call-to-action button: a text on a colour with a ripple of another colour when pressed. */
public class DYButtonView extends FrameLayout {
    private final TextView buttonView;
    private int buttonColor = Color.TRANSPARENT;
    private int ripplesColor = Color.WHITE;

    public DYButtonView(Context context) {
        this(context, null);
    }

    public DYButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DYButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(Color.WHITE);
        // Because the text view fills the frame, the frame's size sets both the coloured area and
        // the pressed area.
        addView(buttonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getButtonView() {
        return buttonView;
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        updateBackground();
    }

    public void setRipplesColor(int color) {
        ripplesColor = color;
        updateBackground();
    }

    private void updateBackground() {
        buttonView.setBackground(new RippleDrawable(ColorStateList.valueOf(ripplesColor), new ColorDrawable(buttonColor), null));
    }
}
