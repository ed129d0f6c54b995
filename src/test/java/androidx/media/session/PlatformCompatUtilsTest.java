/*
 * Checks under Robolectric that registerReceiverWithFlags really registers the receiver. A
 * broadcast the app sends after registration must reach it exactly once, carrying its action.
 */
package androidx.media.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformCompatUtilsTest {

    @Test
    public void registersAReceiverWithFlagsThatGetsTheBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        };
        // The filter's action matches the broadcast sent next, and RECEIVER_NOT_EXPORTED still
        // lets the app's own broadcasts through.
        PlatformCompatUtils.registerReceiverWithFlags(context, receiver, new IntentFilter("test.PING"), Context.RECEIVER_NOT_EXPORTED);
        context.sendBroadcast(new Intent("test.PING"));
        // Broadcasts are delivered on the paused main looper, so the list stays empty until the
        // looper is run idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("test.PING"), received);
    }
}
