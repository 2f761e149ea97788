/*
 * Timer task that posts an empty message to the static speech-sequence handler on each tick while
 * a preview sentence sequence still has sentences left.
 */
package com.fennenor.befit.workout;

import java.util.TimerTask;

class SpeechSequenceTask extends TimerTask {
	
	final WorkflowFragment owner;

	SpeechSequenceTask(WorkflowFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		WorkflowFragment.speechSequenceHandler.sendMessage(WorkflowFragment.speechSequenceHandler.obtainMessage());
	}
}
