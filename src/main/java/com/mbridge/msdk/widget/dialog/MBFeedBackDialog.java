/*
 * Builds its layout in code as a vertical column of title, content area, confirm, cancel and
 * privacy, in that order. Each button's handler reads the listener field when it is clicked, so
 * setListener changes the receiver even after construction. With a null listener, the click is
 * simply dropped.
 */
package com.mbridge.msdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The feedback dialog: a title, the reasons, and confirm, cancel and privacy buttons that tell the listener. */
public class MBFeedBackDialog extends Dialog {
    private final LinearLayout root;
    private final TextView title;
    private final LinearLayout content;
    private final Button confirm;
    private final Button cancel;
    private final Button privacy;
    private DialogListener listener;

    public MBFeedBackDialog(Activity activity, DialogListener listener) {
        super(activity);
        this.listener = listener;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(activity);
        content = new LinearLayout(activity);
        confirm = new Button(activity);
        cancel = new Button(activity);
        privacy = new Button(activity);
        root.addView(title);
        root.addView(content);
        root.addView(confirm);
        root.addView(cancel);
        root.addView(privacy);
        confirm.setOnClickListener(v -> { if (this.listener != null) this.listener.onConfirm(); });
        cancel.setOnClickListener(v -> { if (this.listener != null) this.listener.onCancel(); });
        privacy.setOnClickListener(v -> { if (this.listener != null) this.listener.onPrivacy(); });
        setContentView(root);
    }

    public void setListener(DialogListener listener) { this.listener = listener; }
    /**
     * A String argument binds to this overload rather than Dialog.setTitle(CharSequence), so the
     * text goes to the title TextView inside the layout, not to the window title.
     */
    public void setTitle(String text) { title.setText(text); }
    public void setConfirmText(String text) { confirm.setText(text); }
    public void setCancelText(String text) { cancel.setText(text); }
    public void setPrivacyText(String text) { privacy.setText(text); }
    /**
     * Disables the button rather than hiding it, so it stays visible but the cancel listener gets
     * no clicks.
     */
    public void setCancelButtonClickable(boolean clickable) { cancel.setEnabled(clickable); }

    /**
     * Holds at most one view: the old one is removed first, and null leaves the area empty.
     */
    public void setContent(View view) {
        content.removeAllViews();
        if (view != null) content.addView(view);
    }
}
