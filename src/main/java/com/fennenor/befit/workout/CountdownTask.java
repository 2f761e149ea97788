/*
 * Timer task that, on each tick of the preview countdown timer, posts an empty message to
 * WorkflowFragment's static countdown handler.
 */
package com.fennenor.befit.workout;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	
	final WorkflowFragment owner;
	
	CountdownTask(WorkflowFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		WorkflowFragment.countdownHandler.sendMessage(WorkflowFragment.countdownHandler.obtainMessage());
	}
}
