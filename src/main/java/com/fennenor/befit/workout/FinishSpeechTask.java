/*
 * Timer task that posts an empty message to the static finish-speech handler on each tick: first
 * after one second, then every 100 ms.
 */
package com.fennenor.befit.workout;

import java.util.TimerTask;

class FinishSpeechTask extends TimerTask {
	
	final WorkflowFragment owner;
	
	FinishSpeechTask(WorkflowFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		WorkflowFragment.finishSpeechHandler.sendMessage(WorkflowFragment.finishSpeechHandler.obtainMessage());
	}
}
