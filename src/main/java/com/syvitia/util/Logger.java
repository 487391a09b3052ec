/*
 * Sends messages to logcat and buffers each one with a timestamp so it can be appended to a file
 * in batches. The debug variants log only when LogConfig.enabled is set; errorLog, linkErrorLog
 * and linkLog always log. writeLog collects lines under a lock and, at most once every five
 * seconds, hands the whole batch to a single background thread. That thread appends the batch to
 * logFile, rolls the file over at 1 MiB, and every six days prunes old files in logDir.
 * setLogPaths must be called before file output happens, and setContext before the pruning time
 * can be stored.
 */
package com.syvitia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 说明：日志打印工具类 <br>
 */
public final class Logger {
    /**
     * Used only to read and store the pruning start time in SharedPreferences; while it is null,
     * nothing is stored.
     */
    static Context context;
    static String  logDir;
    static String  logFile;
    /**
     * Time of the last pruning pass in epoch millis. 0 means it has not yet been loaded.
     */
    static long    startTime;

    public static void setContext(Context context) {
        Logger.context = context;
    }

    public static void setLogPaths(String logDir, String logFile) {
        Logger.logDir = logDir;
        Logger.logFile = logFile;
    }

    public static void debugLog(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (LogConfig.enabled) {
            Log.d(tag, msg);
            writeLog(msg);
        }
    }

    public static void errorLog(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.e(tag, msg);
        writeLog(tag + " : " + msg);
    }

    public static void linkErrorLog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.e("link", msg);
        // Setting lastFlushTime to zero makes the writeLog call below flush at once, so error
        // lines skip the five-second wait.
        lastFlushTime = 0;
        writeLog(msg);
    }

    public static void linkDebugLog(String log) {
        if (!TextUtils.isEmpty(log)) {
            if (LogConfig.enabled) {
                Log.d("link", log);
                writeLog(log);
            }
        }
    }

    public static void linkLog(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.e("link", msg);
            writeLog(msg);
        }
    }

    private static final ArrayList<String> pendingLines = new ArrayList<String>();
    private static long                    lastFlushTime;
    /**
     * A single worker runs the flush tasks one at a time in the order they are submitted, so
     * batches are appended without interleaving.
     */
    private static final ExecutorService   executor    = Executors.newSingleThreadScheduledExecutor();

    private static void writeLog(String line) {
        synchronized (pendingLines) {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String time = format.format(date);
            line = time + "  " + line;
            pendingLines.add(line);
        }

        // Lines stay buffered until a call comes at least 5000 ms after the last flush. No timer
        // flushes them, so lines logged just before a quiet period wait for the next log call.
        if (System.currentTimeMillis() - lastFlushTime < 5000) {
            return;
        }
        lastFlushTime = System.currentTimeMillis();

        final ArrayList<String> copy;
        synchronized (pendingLines) {
            if (pendingLines.size() <= 0) {
                return;
            }
            // The batch is copied and the buffer cleared under the lock, so callers can keep
            // adding lines while the worker writes.
            copy = new ArrayList<String>(pendingLines);
            pendingLines.clear();
        }

        if (copy.size() <= 0) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // 转换成字符串
                    StringBuilder sb = new StringBuilder("\n");
                    for (String line : copy) {
                        sb.append(line).append("\n");
                    }
                    copy.clear();
                    String text = sb.toString();

                    // 写入到文件中
                    try {
                        if (!TextUtils.isEmpty(logFile)) {
                            File file = new File(logFile);
                            // At 1 MiB (1048576 bytes) the file is renamed to logDir/<millis>.txt.
                            // This batch then starts a fresh file through prepareFile.
                            if (FileUtils.fileLength(file) >= 1024 * 1024) {// 如果大于1M则归档新建文件，保证有保存最近1M的日志
                                File newFile = new File(logDir, System.currentTimeMillis() + ".txt");
                                file.renameTo(newFile);

                            }
                            // ---------- 写入文件
                            if (!TextUtils.isEmpty(text)) {
                                FileOutputStream out = null;
                                try {
                                    // Creates the parent folders and an empty file when the file
                                    // is missing, for example right after a rollover. The stream
                                    // then opens in append mode.
                                    if (FileUtils.prepareFile(file, true, false) != null) {
                                        // 写入日志
                                        out = new FileOutputStream(file, true);
                                        out.write(text.getBytes());
                                        out.flush();
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                } finally {
                                    FileUtils.close(out);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // 写文件出错时忽略，继续清理旧日志
                    }

                    // ---------- 定期删除文件夹中过期的日志文件
                    if (startTime == 0) {
                        if (context == null) {
                            startTime = 0;
                        } else {
                            SharedPreferences sp = context.getSharedPreferences("uilog_start_time", Context.MODE_PRIVATE);
                            // The preference file name and the key are the same string, which
                            // matches how saveLong stores the value.
                            startTime = sp.getLong("uilog_start_time", 0);// 默认日志时间
                        }
                        if (startTime == 0) {
                            // On first use, or when there is no context, the six days are counted
                            // from now.
                            startTime = System.currentTimeMillis();
                            saveLong("uilog_start_time", startTime);
                        }
                    }

                    try {
                        // 超过6天
                        if (System.currentTimeMillis() - startTime >= 86400000 * 6) {
                            File file = new File(logDir);
                            if (!file.isDirectory()) {
                                // This return ends only the current flush task. startTime is
                                // unchanged, so the check runs again with the next batch.
                                return;
                            }

                            File[] files = file.listFiles();
                            if (files != null) {
                                if (files.length == 0) {
                                    return;
                                }

                                // 删除3天之前的日志
                                long dayMills = System.currentTimeMillis() - 86400000 * 3;
                                for (File f : files) {
                                    if (f != null) {
                                        long lastModify = f.lastModified();
                                        if (lastModify < dayMills) {
                                            f.delete();
                                        }
                                    }
                                }
                                startTime = System.currentTimeMillis();
                                saveLong("uilog_start_time", startTime);
                            }
                        }
                    } catch (Throwable e) {
                        // 清理失败时忽略
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    static void saveLong(String key, long value) {
        if (context == null) {
            return;
        }
        // The key doubles as the preference file name. commit writes synchronously on the calling
        // thread, which is the worker thread when called during a flush.
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
