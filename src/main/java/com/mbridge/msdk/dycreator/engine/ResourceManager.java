/*
 * Turns the string attribute values of dynamic layouts into Android values: pixel sizes, colours,
 * two-colour gradients, Gravity flags, strings and resource ids from the host app. A single
 * instance also maps attribute names to ViewType constants. Lookups that need a Context get it
 * from SdkController. Without one, dimensions fall back to the raw number, strings resolve to
 * themselves and resource ids to 0.
 */
package com.mbridge.msdk.dycreator.engine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;

import com.mbridge.msdk.foundation.controller.SdkController;

import java.util.HashMap;
import java.util.Locale;

/** Resolves the values of dynamic-view attributes: dimensions, colours, gradients, gravity, strings, images. */
public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();
    private final HashMap<String, ViewType> viewTypes = new HashMap<>();

    private ResourceManager() {
        for (ViewType t : ViewType.values()) {
            viewTypes.put(t.getAttributeName(), t);
            // Each ViewType is registered under its full attribute name and under that name
            // without the "android:" prefix, so XML written either way finds it. This assumes
            // every attribute name begins with that 8-character prefix.
            viewTypes.put(t.getAttributeName().substring("android:".length()), t);
        }
    }

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    /** XML attribute name to its type. */
    public HashMap<String, ViewType> getSecondaryViewTypeMap() {
        // Hands out the shared map itself, so a caller that changes it changes the lookups for
        // every user of the singleton.
        return viewTypes;
    }

    private static Context context() {
        return SdkController.getInstance().getContext();
    }

    /** "12dp", "12sp", "12px" or "12" (px) to pixels. */
    public int parseDimension(String value) {
        // A null value gives 0 pixels.
        if (value == null) return 0;
        String v = value.trim();
        int unit = TypedValue.COMPLEX_UNIT_PX;
        // "dip" counts as "dp". Any other suffix, including "px" or none, stays pixels.
        if (v.endsWith("dp") || v.endsWith("dip")) unit = TypedValue.COMPLEX_UNIT_DIP;
        else if (v.endsWith("sp")) unit = TypedValue.COMPLEX_UNIT_SP;
        // Strips the trailing run of letters, so "12dp" becomes "12". A value with no digits
        // leaves an empty string, which fails to parse and gives 0.
        String num = v.replaceAll("[a-zA-Z]+$", "");
        try {
            float f = Float.parseFloat(num);
            Context ctx = context();
            // Without a context there are no display metrics, so the number is used as pixels
            // whatever its unit.
            if (ctx == null) return (int) f;
            // The cast truncates: 10.5dp at density 1.5 gives 15.75, which is returned as 15.
            return (int) TypedValue.applyDimension(unit, f, ctx.getResources().getDisplayMetrics());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int parseColor(String value) {
        try {
            // A null or unrecognised colour throws; it is caught and returned as transparent (0).
            return Color.parseColor(value.trim());
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    /** Three parts: start colour, end colour, angle (0, 90, 180, 270). */
    public GradientDrawable createGradient(String[] parts) {
        if (parts == null || parts.length != 3) return null;
        try {
            GradientDrawable.Orientation o;
            // 90 gives bottom to top, 180 right to left and 270 top to bottom; any other integer
            // gives left to right. For {"#FF0000","#0000FF","90"}, red starts at the bottom and
            // blue ends at the top. A non-integer angle or a bad colour returns null.
            switch (Integer.parseInt(parts[2].trim())) {
                case 90: o = GradientDrawable.Orientation.BOTTOM_TOP; break;
                case 180: o = GradientDrawable.Orientation.RIGHT_LEFT; break;
                case 270: o = GradientDrawable.Orientation.TOP_BOTTOM; break;
                default: o = GradientDrawable.Orientation.LEFT_RIGHT;
            }
            return new GradientDrawable(o, new int[]{Color.parseColor(parts[0].trim()), Color.parseColor(parts[1].trim())});
        } catch (Exception e) {
            return null;
        }
    }

    /** A Gravity constant by name ("center", "left|top", ...). */
    public int getStaticIntField(String name) {
        if (name == null) return Gravity.NO_GRAVITY;
        int result = 0;
        // Each "|"-separated name is upper-cased with Locale.ROOT, which avoids locale-specific
        // case rules, read as a static field of Gravity and OR-ed in. Unknown names are skipped,
        // so an all-unknown string returns 0.
        for (String part : name.split("\\|")) {
            try {
                result |= Gravity.class.getField(part.trim().toUpperCase(Locale.ROOT)).getInt(null);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /** "@string/name" to the app's string, else the text itself. */
    public String resolveString(String value) {
        if (value == null) return "";
        Context ctx = context();
        if (ctx != null && value.startsWith("@string/")) {
            // substring(8) drops "@string/". A name missing from the app's resources (id 0) falls
            // through, and the reference text itself is returned.
            int id = ctx.getResources().getIdentifier(value.substring(8), "string", ctx.getPackageName());
            if (id != 0) return ctx.getString(id);
        }
        return value;
    }

    public int getResourceId(String name) {
        Context ctx = context();
        if (ctx == null || name == null) return 0;
        int slash = name.indexOf('/');
        // The type is the part before the slash, minus a leading "@": "@drawable/icon" gives type
        // "drawable" and name "icon". With no slash the whole string is the name and the type is
        // drawable. Returns 0 when nothing matches.
        String type = slash > 0 ? name.substring(name.startsWith("@") ? 1 : 0, slash) : "drawable";
        return ctx.getResources().getIdentifier(name.substring(slash + 1), type, ctx.getPackageName());
    }

    public void setImageSource(String src, ImageView view) {
        int id = getResourceId(src);
        // An id of 0 means no resource was found, and the view keeps its current image.
        if (id != 0 && view != null) view.setImageResource(id);
    }
}
