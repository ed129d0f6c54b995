/*
 * Saves the bitmap into the device's image store and opens the system share chooser with that
 * image, plus the tip and the link as text.
 */
package com.dalraria.football.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import game.GameApplication;

/** Shares a screenshot with a title, a tip and a link through the system chooser. */
public class ShareUtil {
    public static void shareImage(String title, String tip, String url, Bitmap bitmap) {
        GameApplication app = GameApplication.getInstance();
        String path = MediaStore.Images.Media.insertImage(app.getContentResolver(), bitmap, title, tip);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // insertImage returns null when saving fails, and the share then carries only the text.
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        }
        // Plain string concatenation writes a null tip or url as the word null.
        intent.putExtra(Intent.EXTRA_TEXT, tip + " " + url);
        Intent chooser = Intent.createChooser(intent, title);
        // The chooser is started from the application context rather than an activity, which
        // requires the new-task flag.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(chooser);
    }
}
