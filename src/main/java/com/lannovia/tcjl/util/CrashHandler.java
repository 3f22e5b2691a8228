/*
 * Process-wide handler for uncaught exceptions that chains in front of the previous default
 * handler. On a crash it writes the stack trace to a log file on external storage, shows a toast
 * from a new looper thread that also kills the app's other processes except ":push", waits three
 * seconds, starts the home screen and kills its own process. init must run before a crash can be
 * handled, because the stored context is used to show the toast and start the home activity.
 * Because handleException returns true for any non-null throwable, the previous handler runs only
 * for a null one.
 */
package com.lannovia.tcjl.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Gates file writing: when false, saveCrashLog builds the text but writes nothing and returns
	 * null.
	 */
	public static final boolean debug = true;

	/**
	 * Eager singleton; every call to getInstance returns this same handler.
	 */
	private static final CrashHandler instance = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Map<String, String> extraInfo = new HashMap<String, String>();
	/**
	 * Names files to the second, so two crashes in the same second share a name and the later
	 * write overwrites the earlier file.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	public static final File crashDir = new File(Environment.getExternalStorageDirectory(), "tcjl");

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler is kept so uncaughtException can hand over to it when this one
		// declines.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (handleException(ex) || defaultHandler == null) {
			try {
				// The three-second pause lets the toast thread display its message before the
				// process is ended.
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
			}
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		} else {
			// Reached only when ex is null and a previous handler exists.
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 保存错误日志文件
		saveCrashLog(ex);
		// 弹框提示

		StackTraceElement[] elements = ex.getStackTrace();
		String exStr = ex.toString() + "<br/>";
		if (ex.getMessage() != null) {
			exStr += ex.getMessage() + "<br/>";
		}

		for (StackTraceElement e : elements) {
			exStr += e.toString() + "<br/>";
		}
		ex.printStackTrace();
		// A toast needs a Looper on the thread that shows it, so a new thread prepares one, and
		// loop() keeps it running until the process is killed.
		new Thread() {
			public void run() {
				try {
					Looper.prepare();
					Toast.makeText(context, "抱歉，系统出错，即将退出.", Toast.LENGTH_LONG).show();
					ActivityManager activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> procList = activityManager
							.getRunningAppProcesses();
					String packageName = context.getPackageName();
					for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
						String procName = appProcess.processName;
						// Kills every process whose name starts with the package name, except the
						// ":push" process and this one, which uncaughtException ends after the toast.
						if (procName.startsWith(packageName)&&!procName.endsWith(":push")
								&& appProcess.pid != android.os.Process.myPid()) {
							android.os.Process.killProcess(appProcess.pid);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
		return true;
	}

	/**
	 * Builds the log as extraInfo key=value lines followed by the stack trace of ex and of each
	 * cause down the chain. Returns the file name, which is set before the storage check, or null
	 * when debug is off or an exception occurs.
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		String fileName = null;
		if (debug) {
			try {
				String time = dateFormat.format(new Date());
				fileName = "crash-" + time + ".log";
				String state = Environment.getExternalStorageState();
				// Writes only when external storage is mounted; otherwise no file is created.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					File dir = new File(crashDir, "crash");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File crashFile = new File(dir, fileName);
					if (!crashFile.exists()) {
						crashFile.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(crashFile);
					try {
						// getBytes uses the platform default charset, UTF-8 on Android.
						fos.write(sb.toString().getBytes());
					} finally {
						fos.close();
					}
				}
			} catch (Exception e) {
				fileName = null;
			}
		}
		return fileName;
	}
}
