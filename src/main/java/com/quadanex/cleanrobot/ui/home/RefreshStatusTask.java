/*
 * Immutable Runnable holding one snapshot of cleaning-status values. When it runs, it passes them
 * to ActivityHomeTHA.refreshStatus, so the update happens on whichever thread or handler executes
 * the task. All fields are final and set once in the constructor.
 */
package com.quadanex.cleanrobot.ui.home;

public final class RefreshStatusTask implements java.lang.Runnable {
		
		/**
		 * Strong reference, so the activity stays reachable for as long as this task is queued or
		 * held.
		 */
		private final ActivityHomeTHA home;
		private final int extraCurr;
		private final int currTimeSec;
		private final int currTimeSec2;
		private final int clsCount;
		private final int clsCount2;
		private final int extraCurr2;
		private final int pathCount;
		private final int pathCount2;
		private final int workSpeed;
		private final int workSpeed2;
		private final int speed;
		private final int speed2;
		private final double doublePathTotal;
		
		public RefreshStatusTask(ActivityHomeTHA home, int extraCurr, int currTimeSec, int currTimeSec2, int clsCount, int clsCount2, int extraCurr2, int pathCount, int pathCount2, int workSpeed, int workSpeed2, int speed, int speed2, double doublePathTotal) {
			this.home = home;
			this.extraCurr = extraCurr;
			this.currTimeSec = currTimeSec;
			this.currTimeSec2 = currTimeSec2;
			this.clsCount = clsCount;
			this.clsCount2 = clsCount2;
			this.extraCurr2 = extraCurr2;
			this.pathCount = pathCount;
			this.pathCount2 = pathCount2;
			this.workSpeed = workSpeed;
			this.workSpeed2 = workSpeed2;
			this.speed = speed;
			this.speed2 = speed2;
			this.doublePathTotal = doublePathTotal;
		}
		
		@Override
		public final void run() {
			// The ints are passed in the order they were given to the constructor; the one double
			// goes in as the cleaned area, the third parameter of refreshStatus.
			home.refreshStatus(extraCurr, currTimeSec, doublePathTotal, currTimeSec2, clsCount, clsCount2, extraCurr2, pathCount, pathCount2, workSpeed, workSpeed2, speed, speed2);
		}
		
	}
