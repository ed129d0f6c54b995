/*
 * One callback object serving two unrelated interfaces, with two untyped slots whose meaning
 * depends on which interface method is called. Each method casts the slots, so the creator must
 * fill them with the types that method expects, or a ClassCastException follows.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.facebook.appevents.internal.FileDownloadTask;
import com.facebook.appevents.ml.Model;
import com.facebook.appevents.ml.ModelManager;

import java.io.File;

import v1.DeferredValue;

public final class AdapterCompleterCallback implements CallbackToFutureAdapter.Resolver, FileDownloadTask.Callback {

    /**
     * onComplete casts this to ModelManager.TaskHandler, and attachCompleter casts it to
     * DeferredValue.
     */
    public final Object target;

    /**
     * onComplete casts this to Model, while attachCompleter passes it on uncast.
     */
    public final Object argument;

    public AdapterCompleterCallback(Object obj, Object obj2) {
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onComplete(File file) {
        ModelManager.TaskHandler.Companion.onModelDownloaded((ModelManager.TaskHandler) this.target, (Model) this.argument, file);
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return CoroutineAdapterKt.attachDeferredCompleter((DeferredValue) this.target, this.argument, completer);
    }
}
