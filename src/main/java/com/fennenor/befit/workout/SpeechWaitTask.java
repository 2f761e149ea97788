/*
 * Timer task that posts an empty message to the static speech-wait handler on each tick: first
 * after three seconds, then every 100 ms.
 */
package com.fennenor.befit.workout;

import java.util.TimerTask;

class SpeechWaitTask extends TimerTask {
	
	final WorkflowFragment owner;

	SpeechWaitTask(WorkflowFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		WorkflowFragment.speechWaitHandler.sendMessage(WorkflowFragment.speechWaitHandler.obtainMessage());
	}
}
