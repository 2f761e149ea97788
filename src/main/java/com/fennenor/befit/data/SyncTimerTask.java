package com.fennenor.befit.data;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread. Each tick posts an empty message to the static
 * SyncService.syncHandler, so the broadcast itself happens on that handler's thread. While the
 * handler is null, a tick does nothing.
 */
class SyncTimerTask extends TimerTask {

    final SyncService service;

    // ###------------------------------###---------------------------###
    // ###--------------------------- --- ctor ---------------------------###
    // ###----------------------------###---------------------------###
    SyncTimerTask(SyncService s)
    {
        super();
        service = s;
    }

    @Override
    public void run()
    {
        // we access this handler from the background timer
        // thread, so we read it once and test if it is valid first.
        Handler handler = SyncService.syncHandler;
        if (handler != null)
        {
            // create and initialize an android system message
            Message msg = handler.obtainMessage();

            // now, send the message out with the handler
            //  to eventually call the handleMessage method
            handler.sendMessage(msg);
        }
    }
}
