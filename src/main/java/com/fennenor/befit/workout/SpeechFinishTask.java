/*
 * Timer task that posts an empty message to the static speech-finish handler on each tick, once
 * the last sentence of a sequence has been spoken.
 */
package com.fennenor.befit.workout;

import java.util.TimerTask;

class SpeechFinishTask extends TimerTask {
	
	final WorkflowFragment owner;
	
	SpeechFinishTask(WorkflowFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		WorkflowFragment.speechFinishHandler.sendMessage(WorkflowFragment.speechFinishHandler.obtainMessage());
	}
}
