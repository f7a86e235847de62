package com.brarorel.main.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start (README): runs AppLauncher under Robolectric, then exits with its status. System.exit
 * is needed: Robolectric leaves non-daemon threads behind.
 */
public class RunApp {
	public static void main(String[] args) {
		Result r = new JUnitCore().run(AppLauncher.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTestHeader());
			System.err.println(f.getTrace());
		}
		System.out.println("[run] " + (r.wasSuccessful() ? "OK" : "FAILED") + " in " + r.getRunTime() + " ms");
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
