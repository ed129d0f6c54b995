/*
 * Packs one of three deferred static calls into a Runnable so it can be handed to an executor or
 * posted for later. The constructor stores a receiver, an int code and a payload, and run()
 * chooses the target method from actionType.
 */
package androidx.profileinstaller;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;

import java.util.Collection;

public final class DeferredAction implements Runnable {

    // Selects which of the wrapped actions run() performs.
    public final int actionType;

    public final Object target;

    public final int code;

    public final Object payload;

    /**
     * The third argument becomes actionType and the second becomes code; for example, new
     * DeferredAction(writer, 5, 0, data) later calls DeviceProfileWriter.deliverResult(writer, 5,
     * data).
     */
    public DeferredAction(Object obj, int i, int i2, Object obj2) {
        this.actionType = i2;
        this.target = obj;
        this.code = i;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            case 0:
                DeviceProfileWriter.deliverResult((DeviceProfileWriter) this.target, this.code, this.payload);
                return;
            case 1:
                ProfileInstaller.deliverDiagnostic((ProfileInstaller.DiagnosticsCallback) this.target, this.code, this.payload);
                return;
            // Any actionType other than 0 or 1 ends up here, so payload must then be a Collection.
            default:
                MaxAdPlacer.applyPositions((MaxAdPlacer) this.target, this.code, (Collection) this.payload);
                return;
        }
    }
}
