// Stand-in for support-compat's LocalBroadcastManager (android.support.v4.content), under the name the
// app calls it by. The app registers and unregisters receivers itself in the public maps b (by
// receiver; also the lock) and c (by action); b(intent) is sendBroadcast, delivering to the matching
// live records on the main looper.
package j;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class b {

    // ReceiverRecord: a is the filter, b the receiver, d set once the receiver is unregistered.
    public static class c_2 {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        public boolean d;

        public c_2(IntentFilter filter, BroadcastReceiver receiver) {
            this.a = filter;
            this.b = receiver;
        }
    }

    private static b instance;

    public final HashMap<BroadcastReceiver, ArrayList<c_2>> b = new HashMap<>();
    public final HashMap<String, ArrayList<c_2>> c = new HashMap<>();
    private final Context context;
    private final Handler handler;

    private b(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }

    public static b a(Context context) {
        synchronized (b.class) {
            if (instance == null) {
                instance = new b(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void b(final Intent intent) {
        final ArrayList<c_2> receivers = new ArrayList<>();
        synchronized (b) {
            ArrayList<c_2> entries = c.get(intent.getAction());
            if (entries == null) {
                return;
            }
            String type = intent.resolveTypeIfNeeded(context.getContentResolver());
            for (c_2 entry : entries) {
                if (entry.a.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "j.b") >= 0) {
                    receivers.add(entry);
                }
            }
        }
        if (receivers.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (c_2 entry : receivers) {
                    if (!entry.d) {
                        entry.b.onReceive(context, intent);
                    }
                }
            }
        });
    }
}
