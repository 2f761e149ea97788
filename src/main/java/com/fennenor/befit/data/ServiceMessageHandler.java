package com.fennenor.befit.data;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fennenor.befit.FunctionTracer;

import java.lang.ref.WeakReference;

// Handler class that broadcasts the current service state
class ServiceMessageHandler extends Handler {
    /**
     * Weak, so a queued message does not keep a stopped service alive. The raw WeakReference needs
     * a cast when it is read.
     */
    private final WeakReference serviceRef;

    public ServiceMessageHandler(SyncService service)
    {
        // keep the reference to the service without holding onto it
        // so it can still be gc-ed when the service shuts down
        serviceRef = new WeakReference(service);
    }


        // does the actual message handling
        @Override
        public void handleMessage(Message m)
        {
            // add entry to auxiliary log
            FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().syncService, "handleMessage");

            // Null once the service has been collected; the message is then dropped without a
            // broadcast.
            SyncService myService = ((SyncService)(serviceRef.get()));
            if (myService != null)
            {
                // Receivers must register for this exact action string. The state and the
                // per-category counts are read from SyncService at send time, not when the message
                // was queued.
                Intent intent = new Intent("com.fennenor.befit.data.syncservice.action.message");
                intent.putExtra("message_service_state", SyncService.syncState);
                intent.putExtra("message_number_available_exercises_per_category", SyncService.availableExercisesPerCategory);
                SyncService.broadcastManager.sendBroadcast(intent);
            }
        }
}
