/*
 * Builds a view tree at runtime from XML layout text rather than from compiled resources. inflate
 * keeps a stack of open views: a start tag creates a view through its (Context) constructor,
 * applies its attributes and adds it to the view on top of the stack with its width and height,
 * then pushes it. An end tag pops it. The context comes from SdkController, and a failure in one
 * file is logged before the next path is tried.
 */
package com.mbridge.msdk.dycreator.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import com.mbridge.msdk.dycreator.engine.ResourceManager;
import com.mbridge.msdk.dycreator.utils.ViewAttributeApplier;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.tools.Logger2;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a template's view from its layout file on disk: the first of the option's files that parses
 * gives the view tree (each tag a view class: a full class name, or one of android.widget / android.view),
 * each view's attributes applied by ViewAttributeApplier. Null when no file gives a view.
 */
public class DynamicViewCreator {
    private static final DynamicViewCreator INSTANCE = new DynamicViewCreator();

    public static DynamicViewCreator getInstance() {
        return INSTANCE;
    }

    public View createDynamicView(DyOption option) {
        Context context = SdkController.getInstance().getContext();
        // Views cannot be built without the SDK context; with no context, option or path list
        // there is nothing to create.
        if (option == null || option.getFileDirs() == null || context == null) return null;
        for (String path : option.getFileDirs()) {
            // Null paths and paths that are not regular files, such as missing files or
            // directories, are skipped without logging.
            if (path == null || !new File(path).isFile()) continue;
            // try-with-resources closes the stream whether parsing succeeds or throws.
            try (InputStream in = new FileInputStream(path)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                View view = inflate(context, parser);
                // A document with no start tag gives a null root, so the next path is tried.
                if (view != null) return view;
            } catch (Exception e) {
                // An unknown tag class, bad XML or a failing constructor abandons this file only,
                // and the partly built tree is dropped.
                Logger2.debug("DynamicViewCreator", e.getMessage());
            }
        }
        return null;
    }

    private View inflate(Context context, XmlPullParser parser) throws Exception {
        View root = null;
        // The last element is the parent of the next start tag.
        List<View> parents = new ArrayList<>();
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                View view = newView(context, parser.getName());
                AttributeSet attrs = Xml.asAttributeSet(parser);
                ViewAttributeApplier.applyAttributes(view, attrs);
                // Only width and height go into these plain ViewGroup.LayoutParams.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size(attrs, "layout_width"), size(attrs, "layout_height"));
                // The first start tag becomes the root and takes the params directly, since it has
                // no parent to be added to.
                if (parents.isEmpty()) {
                    root = view;
                    view.setLayoutParams(params);
                } else if (parents.get(parents.size() - 1) instanceof ViewGroup) {
                    ((ViewGroup) parents.get(parents.size() - 1)).addView(view, params);
                }
                // Every view is pushed, even a non-group, so its end tag pops the right entry. A
                // child of a non-ViewGroup is created and pushed but added to nothing.
                parents.add(view);
            } else if (type == XmlPullParser.END_TAG) {
                // Pops the view that the matching start tag pushed.
                parents.remove(parents.size() - 1);
            }
        }
        return root;
    }

    private static View newView(Context context, String tag) throws Exception {
        // "TextView" tries android.widget.TextView and then android.view.TextView; a dotted tag
        // such as "a.b.C" is used as written.
        String[] names = tag.contains(".") ? new String[]{tag} : new String[]{"android.widget." + tag, "android.view." + tag};
        for (String name : names) {
            try {
                // Only ClassNotFoundException moves on to the next name. A missing (Context)
                // constructor or a non-View class throws out to createDynamicView and fails the
                // file.
                return (View) Class.forName(name).getConstructor(Context.class).newInstance(context);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(tag);
    }

    /** A layout size attribute: match_parent / fill_parent, wrap_content (also when absent) or a dimension. */
    private static int size(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attr = attrs.getAttributeName(i);
            // Matches the bare name or any prefixed form ending in ":name", such as
            // "android:layout_width". The first match wins.
            if (!attr.equals(name) && !attr.endsWith(":" + name)) continue;
            String value = attrs.getAttributeValue(i);
            if ("match_parent".equals(value) || "fill_parent".equals(value)) return ViewGroup.LayoutParams.MATCH_PARENT;
            if ("wrap_content".equals(value)) return ViewGroup.LayoutParams.WRAP_CONTENT;
            // "20dp" becomes pixels through parseDimension; an unparsable value gives 0.
            return ResourceManager.getInstance().parseDimension(value);
        }
        // An absent attribute gives WRAP_CONTENT.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
