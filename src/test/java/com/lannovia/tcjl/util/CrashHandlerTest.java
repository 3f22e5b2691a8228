/*
 * Throws from a fresh thread and checks what CrashHandler does with it. The handler writes one log
 * into crash under CrashHandler.crashDir, named with the date and time and holding both the
 * exception and its cause, and it kills the process only after a delay. External storage is marked
 * mounted first, and for the duration a SecurityManager that refuses System.exit replaces the
 * previous one, which finally restores.
 */
package com.lannovia.tcjl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Process;

import com.lannovia.tcjl.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

public class CrashHandlerTest extends AppTest {

	@Test
	public void uncaughtExceptionIsLoggedBeforeTheProcessEnds() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The process's exit is the device's: here it is refused, so that the test's JVM lives on.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread crash = new Thread(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException("boom", new ArithmeticException("root cause"));
				}
			});
			crash.start();
			// The toast shows for a while before the process ends.
			crash.join(1500);
			// At 1.5 s the process must not yet have been killed; the second join then waits up to
			// 20 s for the handler to finish.
			boolean killedWhileShowing = ShadowProcess.wasKilled(Process.myPid());
			crash.join(20000);
			assertFalse(killedWhileShowing);
		} finally {
			System.setSecurityManager(previous);
		}
		File[] logs = new File(CrashHandler.crashDir, "crash").listFiles();
		assertEquals(1, logs.length);
		// The name must follow crash-yyyy-MM-dd-HH-mm-ss.log.
		assertTrue(logs[0].getName().matches("crash-\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.log"));
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log.contains("java.lang.IllegalStateException: boom"));
		assertTrue(log.contains("java.lang.ArithmeticException: root cause"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
