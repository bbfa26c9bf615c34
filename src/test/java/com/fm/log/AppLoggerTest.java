/*
 * Drives the logger from AppLoggerFactory against a temporary folder and checks what it leaves
 * behind. It covers folder and file names, the record layout and which log each call reaches. It
 * also covers pause, stop and deletion. Each create call builds the loggers anew in that test's
 * folder, and tearDown stops whatever AppLogger's single instance still holds.
 */
package com.fm.log;

import com.fm.libcore4all.core.LastErrorInLoggerInfo;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.log.core.enums.LogLevelTypes;
import com.fm.log.core.enums.LoggerType;
import com.fm.log.core.interfaces.LogWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class AppLoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * MyApp appears lowercased in folder and file names; "7" names the files when android is true,
     * "633" when it is false.
     */
    private IAppLogger create(LogLevelTypes level, boolean android) {
        return AppLoggerFactory.createIAppLogger(tmp.getRoot().getPath(), level, android, "MyApp", "7", "633");
    }

    private String read(String folder) throws IOException {
        // Current file of one log folder: folder crash gives myapp.crash/myapp.crash.v633.log.
        // This fits only loggers created with android false.
        File file = new File(tmp.getRoot(), "myapp." + folder + "/myapp." + folder + ".v633.log");
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @After
    public void tearDown() {
        // Stops loggers a test left running, so none keeps writing while the next test creates its
        // own.
        AppLogger.getInstance().stopAllLoggers();
    }

    @Test
    public void createIAppLoggerMakesFourLogsNamedByVersion() {
        create(LogLevelTypes.DEBUG, false);
        for (String folder : new String[]{"debug", "crash", "audio_order", "spam"}) {
            assertTrue(folder, new File(tmp.getRoot(), "myapp." + folder + "/myapp." + folder + ".v633.log").isFile());
        }

        // A second create builds the loggers again; with android true the spam file takes 7
        // instead of 633.
        create(LogLevelTypes.DEBUG, true);
        assertTrue(new File(tmp.getRoot(), "myapp.spam/myapp.spam.v7.log").isFile());
    }

    @Test
    public void separateProcessLoggerHasOnlyDebugAndCrashLogs() {
        IAppLogger logger = AppLoggerFactory.createIAppLoggerForSeparateProcess(tmp.getRoot().getPath(),
                LogLevelTypes.DEBUG, false, "sp", "7", "633");
        try {
            assertTrue(new File(tmp.getRoot(), "sp.debug/sp.debug.v633.log").isFile());
            assertTrue(new File(tmp.getRoot(), "sp.crash/sp.crash.v633.log").isFile());
            // The separate-process logger creates no spam folder and has no audio or spam logger,
            // yet it keeps a crash logger.
            assertFalse(new File(tmp.getRoot(), "sp.spam").exists());
            assertNotNull(logger.getLogger(LoggerType.CRASH_LOGGER_TYPE));
            assertNull(logger.getLogger(LoggerType.AUDIO_LOGGER_TYPE));
            assertNull(logger.getLogger(LoggerType.SPAM_LOGGER_TYPE));
        } finally {
            logger.stopAllLoggers();
        }
    }

    @Test
    public void infoWritesRecordAtDebugAndNothingAtWarn() throws IOException {
        create(LogLevelTypes.DEBUG, false).info("tag", "hello");
        // The whole file must be exactly one record. It has a dd.MM.yyyy HH:mm:ss.SSS time, the
        // level, 85 dashes, then tag and message joined by ": ".
        assertTrue(read("debug").matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3} INFO: -{85}\ntag: hello\n"));

        // At WARN an info call writes nothing to the debug log.
        create(LogLevelTypes.WARN, false).info("tag", "quiet");
        assertFalse(read("debug").contains("quiet"));
    }

    @Test
    public void logErrorWritesStackTraceAndKeepsLastError() throws IOException {
        long before = System.currentTimeMillis();
        IAppLogger logger = create(LogLevelTypes.DEBUG, false);
        // Fetched once, before logging, and read after each call, so each logError updates this
        // same object.
        LastErrorInLoggerInfo lastError = AppLogger.getInstance().getLastErrorInLoggerInfo();

        logger.logError("tag", "failed", new IllegalStateException("bad state"));
        String debug = read("debug");
        assertTrue(debug.contains("ERROR: ---"));
        assertTrue(debug.contains("tag: failed\njava.lang.IllegalStateException: bad state\n\tat "));
        // The last error is the message, a newline, then "Throwable: " and the throwable's
        // message. Fixed texts take its place when the throwable is null or has no message.
        assertEquals("failed\nThrowable: bad state", lastError.getLastError());
        // The time is set at logging, so it is at least the time read before the logger was
        // created.
        assertTrue(lastError.getLastErrorTime() >= before);

        logger.logError("tag", "no cause", null);
        assertEquals("no cause\nThrowable: Throwable is null", lastError.getLastError());
        logger.logError("tag", "no message", new RuntimeException());
        assertEquals("no message\nThrowable: Throwable message is empty", lastError.getLastError());
    }

    @Test
    public void addErrorToCrashLogWritesCrashAndDebugLogs() throws IOException {
        create(LogLevelTypes.DEBUG, false).addErrorToCrashLog("crashed", new RuntimeException("cause"));
        assertTrue(read("crash").contains("crashed\njava.lang.RuntimeException: cause"));
        // One call writes both logs; in the debug log the message follows a tag and ": ", hence
        // the leading colon.
        assertTrue(read("debug").contains(": crashed\njava.lang.RuntimeException: cause"));
    }

    @Test
    public void audioOrderAndSpamGoOnlyToTheirOwnLogs() throws IOException {
        IAppLogger logger = create(LogLevelTypes.DEBUG, false);
        logger.infoForAudioOrderLog("tag", "audio order", null);
        logger.infoForSpamLog("tag", "spam entry", null);

        assertTrue(read("audio_order").contains("tag: audio order"));
        assertTrue(read("spam").contains("tag: spam entry"));
        // Each special call must reach only its own log, never debug, crash or the other special
        // log.
        for (String folder : new String[]{"debug", "crash", "spam"}) {
            assertFalse(read(folder).contains("audio order"));
        }
        for (String folder : new String[]{"debug", "crash", "audio_order"}) {
            assertFalse(read(folder).contains("spam entry"));
        }
    }

    @Test
    public void pausedAndStoppedLoggersWriteNothingUntilCreatedAgain() throws IOException {
        IAppLogger logger = create(LogLevelTypes.DEBUG, false);
        logger.pauseLoggers();
        assertNull(logger.getLogger(LoggerType.DEBUG_LOGGER_TYPE));
        // With the loggers paused, info is ignored without throwing and without writing.
        logger.info("tag", "while paused");

        logger = create(LogLevelTypes.DEBUG, false);
        LogWrapper debug = logger.getLogger(LoggerType.DEBUG_LOGGER_TYPE);
        logger.stopAllLoggers();
        assertNull(logger.getLogger(LoggerType.DEBUG_LOGGER_TYPE));
        // A wrapper fetched before stopAllLoggers must also write nothing once stopped, not just
        // lookups through the app logger.
        debug.log(LogLevelTypes.ERROR, "while stopped");
        logger.info("tag", "while stopped");

        // Creating again writes to the same file, which must hold none of the records sent while
        // paused or stopped.
        create(LogLevelTypes.DEBUG, false).info("tag", "resumed");
        String text = read("debug");
        assertFalse(text.contains("while"));
        assertTrue(text.contains("tag: resumed"));
    }

    @Test
    public void existenceChecksLookInTheLogFolder() {
        IAppLogger logger = create(LogLevelTypes.DEBUG, false);
        logger.info("tag", "written");
        assertTrue(logger.existsRealLogFilesInFS());
        assertTrue(AppLogger.isDebugLoggerExists());
        logger.deleteLogFilesAsSafe();
        assertFalse(logger.existsRealLogFilesInFS());
        // Both checks turn false once deleteLogFilesAsSafe has removed the folders.
        assertFalse(AppLogger.isDebugLoggerExists());

        IAppLogger sp = AppLoggerFactory.createIAppLoggerForSeparateProcess(tmp.getRoot().getPath(),
                LogLevelTypes.DEBUG, false, "sp", "7", "633");
        sp.info("tag", "written");
        assertTrue(sp.existsRealLogFilesInFS());
        // The separate-process class has its own static check, which sees the sp files.
        assertTrue(AppLoggerForSP.isDebugLoggerExists());
        sp.stopAllLoggers();
    }

    @Test
    public void deleteLogFilesAsSafeRemovesLogFolders() {
        create(LogLevelTypes.DEBUG, false).deleteLogFilesAsSafe();
        // Nothing is left in the parent folder, so all four log folders go, not just their files.
        assertArrayEquals(new String[0], tmp.getRoot().list());
    }

    @Test
    public void deleteLogFilesExceptCurrentKeepsCurrentFileAndFirstBackup() throws IOException {
        IAppLogger logger = create(LogLevelTypes.DEBUG, false);
        File dir = new File(tmp.getRoot(), "myapp.debug");
        for (String name : new String[]{"myapp.debug.v632.log", "myapp.debug.v633_1.log", "myapp.debug.v633_2.log"}) {
            assertTrue(new File(dir, name).createNewFile());
        }

        // The v632 file and backup _2 are deleted; the current v633 file and its first backup, _1,
        // stay.
        logger.deleteLogFilesExceptCurrent(false);

        String[] left = dir.list();
        java.util.Arrays.sort(left);
        assertArrayEquals(new String[]{"myapp.debug.v633.log", "myapp.debug.v633_1.log"}, left);
    }
}
