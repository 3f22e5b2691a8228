/*
 * Sends messages to Logcat under the tag "mylog" and can also append them to a single file in
 * external storage. Every public method funnels into log with a level letter, and the Object
 * overloads convert the message with toString() first. Both the Logcat switch and the file switch
 * start off. deleteExpiredLog removes a log file whose name starts with a date computed from
 * daysToKeep.
 */
package com.lannovia.tcjl.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 文件日志记录、清理
 */
public class FileLogger {
    private static final String TAG = "mylog";
    /**
     * enabled gates all output. fileEnabled additionally gates the file writes.
     */
    private static Boolean enabled = false;
    private static Boolean fileEnabled = false;
    /**
     * With 'v', every message reaches Logcat. With any other letter, only messages of that same
     * letter do.
     */
    private static char level = 'v'; // 使用v/d/i/w/e

    /**
     * Read once, when the class is loaded.
     */
    private static String logDir = Environment.getExternalStorageDirectory().toString(); // 默认是sdcard目录
    /**
     * Subtracted from today's date in getRetentionDate, so with 0 the file deleted is the one
     * prefixed with today's date.
     */
    private static int daysToKeep = 0; // 默认清除超过0天的日志
    private static String logFileName = "xiaoneng.txt"; // 日志文件名

    /**
     * SimpleDateFormat is not thread-safe, so the two methods that share these are synchronized.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 警告信息
     */
    public static void warn(Object message) {
        // A null message throws NullPointerException here, at the toString() call.
        log(message.toString(), 'w');
    }

    /**
     * 错误信息
     */
    public static void error(Object message) {
        log(message.toString(), 'e');
    }

    /**
     * 调试信息
     */
    public static void debug(Object message) {
        log(message.toString(), 'd');
    }

    /**
     * 一般信息
     */
    public static void info(Object message) {
        log(message.toString(), 'i');
    }

    /**
     * 所有信息
     */
    public static void verbose(Object message) {
        log(message.toString(), 'v');
    }

    /**
     * 警告信息
     */
    public static void warn(String message) {
        log(message, 'w');
    }

    /**
     * 错误信息
     */
    public static void error(String message) {
        log(message, 'e');
    }

    /**
     * 调试信息
     */
    public static void debug(String message) {
        log(message, 'd');
    }

    /**
     * 一般信息
     */
    public static void info(String message) {
        log(message, 'i');
    }

    /**
     * 所有信息
     */
    public static void verbose(String message) {
        log(message, 'v');
    }

    /**
     * Example: with level 'w', an 'e' message matches no branch and skips Logcat. The final branch
     * catches only 'v' messages while level is 'v'. The file write does not check level, so with
     * fileEnabled set every message is written.
     */
    private static void log(String message, char lev) {
        if (enabled) {
            if ('e' == lev && ('e' == level || 'v' == level)) {
                Log.e(TAG, message);
            } else if ('w' == lev && ('w' == level || 'v' == level)) {
                Log.w(TAG, message);
            } else if ('d' == lev && ('d' == level || 'v' == level)) {
                Log.d(TAG, message);
            } else if ('i' == lev && ('i' == level || 'v' == level)) {
                Log.i(TAG, message);
            } else if ('v' == level) {
                Log.v(TAG, message);
            }

            if (fileEnabled) {
                writeToFile(String.valueOf(lev), message);
            }
        }
    }

    /**
     * Synchronized because dateFormat and timeFormat are shared. Each line reads "time    level
     * mylog    message". The file is opened in append mode on every call and closed in finally. An
     * IOException is printed and the message is lost.
     */
    private static synchronized void writeToFile(String lev, String message) {
        Date now = new Date();
        String date = dateFormat.format(now);
        String time = timeFormat.format(now);
        String writeMessage = time + "    " + lev + "    " + TAG + "    " + message;
        File dirFile = new File(logDir, logFileName);
        try {
            // 日志不分文件，直接同文件名追加到日志里面
            FileWriter fw = new FileWriter(dirFile, true); // 构建FileWriter
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                bw.write(writeMessage);
                bw.newLine();
            } finally {
                bw.close();
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除某些日志
     */
    public static synchronized void deleteExpiredLog() {
        // 删除这个时间点的日志
        String expireTimeStr = dateFormat.format(getRetentionDate());
        // The name is a "yyyy-MM-dd" date directly followed by logFileName. The file is deleted
        // only if one with that exact name exists.
        File dirFile = new File(logDir, expireTimeStr + logFileName);
        if (dirFile.exists()) {
            dirFile.delete();
        }
    }

    private static Date getRetentionDate() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // The lenient Calendar resolves a day below 1 into the previous month. For example, the
        // 3rd minus 5 days lands near the end of the month before.
        cal.set(Calendar.DATE, (cal.get(Calendar.DATE) - daysToKeep));
        return cal.getTime();
    }

}
