/*
 * Timer callback that posts an empty message to the service's static progressHandler on each tick,
 * and skips the tick when no handler exists.
 */
package com.fennenor.befit.download2;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask
{
    final Service service;

    ProgressTimerTask(final Service service)
    {
        super();

        this.service = service;
    }

    @Override
    public void run()
    {
        if (Service.progressHandler != null)
        {
            Service.progressHandler.sendMessage(Service.progressHandler.obtainMessage());
        }
    }
}
