/*
 * Covers logging end to end: SDKLog writing to a local file and uploading to the log server, the
 * upload table in LogAppenderProvider, age-based cleanup by HistoryLogCtrl, and the record format
 * of LogUtil files. The upload test runs LogServer's TLS listener with its own handler, which
 * unpacks the req_data form field into decoded M9 entries and collects them. It then polls for the
 * local file and for uploaded text, since both appear only after a delay.
 */
package cn.uc.paysdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.uc.paysdk.TestDevice;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.log.impl.FixLifeTimeFilter;
import cn.uc.paysdk.log.utils.LogUtil;
import cn.uc.paysdk.stub.LogServer;
import cn.uc.paysdk.utils.SDKLog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void warningIsWrittenEncodedThenUploaded() throws Exception {
        final List<String> received = new CopyOnWriteArrayList<String>();
        // log.example and log.paysdk.example point here through stubs/hosts; it takes TLS only
        HttpServer receiver = LogServer.open();
        receiver.createContext("/psdk/log.htm", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                try {
                    String form = new String(StreamUtil.toByteArray(exchange.getRequestBody()), "UTF-8");
                    // The body is req_data= followed by a URL-encoded JSON array, so the prefix is
                    // cut off before decoding, and each array element is one M9 entry.
                    JSONArray entries = new JSONArray(URLDecoder.decode(form.substring("req_data=".length()), "UTF-8"));
                    for (int i = 0; i < entries.length(); i++) {
                        received.add(SecurityUtil.decodeM9(entries.getString(i)));
                    }
                    exchange.sendResponseHeaders(200, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exchange.close();
            }
        });
        receiver.start();
        try {
            Application app = TestDevice.prepare();
            // The SDK is initialised before logging, so SDKLog runs on an inited SDK over the
            // Wi-Fi network that prepare set up.
            TestDevice.initedGame();
            SDKLog.w("LoggerTest", 5009, "disk almost full");
            // The file sits under shell_logs in the files directory, named by LogUtil for the
            // SYSTEM log type.
            File logFile = new File(app.getFilesDir(), "shell_logs/" + LogUtil.generateLogFileName(LogType.SYSTEM));
            // Waits up to about ten seconds: 100 tries of 100 ms.
            for (int i = 0; i < 100 && !logFile.exists(); i++) {
                Thread.sleep(100);
            }
            String record = LogUtil.readLog(new FileInputStream(logFile)).getString(0);
            // Records on disk are M9-encoded; once decoded, a warning carries its text after msg=.
            assertTrue(SecurityUtil.decodeM9(record).contains("msg=disk almost full"));

            // past the file size limit the file goes to the log server
            for (int i = 0; i < 10; i++) {
                SDKLog.w("LoggerTest", 5009, "disk almost full");
            }
            // received.toString joins every decoded entry, so one contains check covers all
            // uploads so far.
            for (int i = 0; i < 100 && !received.toString().contains("disk almost full"); i++) {
                Thread.sleep(100);
            }
            assertTrue(received.toString().contains("disk almost full"));
        } finally {
            receiver.stop(0);
        }
    }

    @Test
    public void uploadTableEdges() {
        // Levels 0 and 6 are outside the table and never upload, even at ALL.
        assertFalse(LogAppenderProvider.needUpload(0, LogUploadLevel.ALL));
        assertFalse(LogAppenderProvider.needUpload(6, LogUploadLevel.ALL));
        // -1 and 5 are not known upload levels, so nothing uploads under them.
        assertFalse(LogAppenderProvider.needUpload(3, -1));
        assertFalse(LogAppenderProvider.needUpload(3, 5));
        // Level 3 goes up at ERROR, while level 5 goes up only at STAT.
        assertTrue(LogAppenderProvider.needUpload(3, LogUploadLevel.ERROR));
        assertFalse(LogAppenderProvider.needUpload(5, LogUploadLevel.ERROR));
        assertTrue(LogAppenderProvider.needUpload(5, LogUploadLevel.STAT));
        // Level 1 stays local even at ALL.
        assertFalse(LogAppenderProvider.needUpload(1, LogUploadLevel.ALL));
    }

    @Test
    public void historyDeletesFilesOlderThanStorageDays() throws Exception {
        Application app = TestDevice.prepare();
        CommonVars.context = app;
        LogContext context = new LogContext();
        context.setSystemProxy(new Logger.DefaultSystemProxy());
        File folder = new File(context.getInternalLogPath());
        folder.mkdirs();
        long day = 86400000L;
        // Names follow sys_yyyyMMdd_log, and the date in the name sets the age: 100 days back is
        // past the 90-day limit, 10 days is within it.
        File old = new File(folder, "sys_" + LogUtil.formatDate(new Date(System.currentTimeMillis() - 100 * day), "yyyyMMdd") + "_log");
        File recent = new File(folder, "sys_" + LogUtil.formatDate(new Date(System.currentTimeMillis() - 10 * day), "yyyyMMdd") + "_log");
        File unnamed = new File(folder, "notes");
        for (File f : new File[]{old, recent, unnamed}) {
            assertTrue(f.createNewFile());
        }
        // The filter measures age from the present date with 90 storage days.
        HistoryLogCtrl.deleteLogs(context, new FixLifeTimeFilter(new Date(), 90));
        assertFalse(old.exists());
        assertTrue(recent.exists());
        // A name with no date to read is kept rather than deleted.
        assertTrue(unnamed.exists());
    }

    @Test
    public void logFileRecords() throws Exception {
        File file = new File(TestDevice.prepare().getFilesDir(), "records/sys_20260101_log");
        // writeLog appends rather than overwrites, so two calls make two records, and readLog
        // returns them in order as a JSON array.
        assertTrue(LogUtil.writeLog(file.getPath(), "first"));
        assertTrue(LogUtil.writeLog(file.getPath(), "2nd record"));
        assertEquals(2, LogUtil.getLogCount(file.getPath()));
        assertEquals("[\"first\",\"2nd record\"]", LogUtil.readLog(new FileInputStream(file)).toString());
        // A bare name with no folder part is refused with false rather than an exception.
        assertFalse(LogUtil.writeLog("no_folder_log", "x"));
    }
}
