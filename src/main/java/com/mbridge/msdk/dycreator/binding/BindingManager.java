/*
 * Keeps one process-wide registry of views in four sets: bound, attached, registered and observed.
 * Adding a view never keeps it alive after its layout is dropped, and only membership in the bound
 * set can be queried.
 */
package com.mbridge.msdk.dycreator.binding;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** The views of a dynamic layout that take part in its actions (bound, attached, registered, observed). */
public class BindingManager {
    private static final BindingManager INSTANCE = new BindingManager();
    /**
     * Each set is the key set of a WeakHashMap wrapped for synchronized access, so views can be
     * added from any thread and drop out once garbage collected. Adding the same view twice leaves
     * a single entry.
     */
    private final Set<View> bound = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));
    private final Set<View> attached = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));
    private final Set<View> registered = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));
    private final Set<View> observed = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));

    public static BindingManager getInstance() {
        return INSTANCE;
    }

    public void bind(View v) { bound.add(v); }
    public void attach(View v) { attached.add(v); }
    public void register(View v) { registered.add(v); }
    public void observe(View v) { observed.add(v); }
    public boolean isBound(View v) { return bound.contains(v); }
}
