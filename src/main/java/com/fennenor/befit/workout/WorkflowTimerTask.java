/*
 * Timer task that posts an empty message to the static workflow handler on each one-second tick of
 * the workflow timer.
 */
package com.fennenor.befit.workout;

import java.util.TimerTask;

class WorkflowTimerTask extends TimerTask {
	
	final WorkflowFragment owner;

	WorkflowTimerTask(WorkflowFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		WorkflowFragment.workflowHandler.sendMessage(WorkflowFragment.workflowHandler.obtainMessage());
	}
}
