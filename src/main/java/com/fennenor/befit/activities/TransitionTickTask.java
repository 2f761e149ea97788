/*
 * Timer task that turns each tick of a java.util.Timer into an empty message on DownloadActivity's
 * static transitionHandler. The handler decides what a tick does to the screen, not this task.
 */
package com.fennenor.befit.activities;

import java.util.TimerTask;

//-----------------------------------------------------------
// Transition Tick Task
//-----------------------------------------------------------

class TransitionTickTask extends TimerTask
{
    final DownloadActivity activity;

    TransitionTickTask(DownloadActivity activity_)
    {
        activity = activity_;
    }

/*****************************************************************************************/
//* Run --------------------------------------------------

     @Override
     public void run()
     {
    	 // Runs on the Timer's own thread and only posts a message, so view work happens on the
    	 // handler's thread. Ticks are skipped while transitionHandler is null.
    	 if (DownloadActivity.transitionHandler != null)
    	 {
    		 // obtainMessage takes a message from the pool with this handler as its target, so
    		 // sendMessage queues it back on the same handler.
    		 DownloadActivity.transitionHandler.sendMessage(DownloadActivity.transitionHandler.obtainMessage());
    	 }
     }
}
