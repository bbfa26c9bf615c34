/*
 * Builds loggers straight from the log4j and java.util.logging factories, without AppLogger. It
 * checks rollover naming and order, the java.util.logging record layout, and that files can be
 * deleted only after stop.
 */
package com.fm.log;

import com.fm.libcore4all.core.enums.LogSizeType;
import com.fm.log.core.enums.LogLevelTypes;
import com.fm.log.core.interfaces.LogWrapper;
import com.fm.log.default_logger.LoggerFactory;
import com.fm.log.log4j_logger.Log4JFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class LogFactoriesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private String[] writeTenKb(String name, int maxFilesCount) {
        // The size limit is 1 KB; each record with its header line is well over 100 bytes, so 100
        // records force many rollovers.
        LogWrapper logger = new Log4JFactory().createDefaultLogger(name, tmp.getRoot().getPath(), name, name,
                LogLevelTypes.DEBUG, 1, LogSizeType.KB, maxFilesCount);
        for (int i = 0; i < 100; i++) {
            // Numbering from 1000 keeps every label four digits, so later records compare greater
            // as text.
            logger.log(LogLevelTypes.INFO, "record " + (1000 + i) + " 0123456789012345678901234567890123456789");
        }
        logger.stop();
        String[] files = logger.getLogDir().list();
        Arrays.sort(files);
        return files;
    }

    @Test
    public void log4jLoggerRollsOverToNumberedBackupsNewestFirst() throws IOException {
        // With 3 files, only roll.log, roll_1 and roll_2 remain however many rollovers happened,
        // and the newest record sits in roll.log.
        assertArrayEquals(new String[]{"roll.log", "roll_1.log", "roll_2.log"}, writeTenKb("roll", 3));
        File dir = new File(tmp.getRoot(), "roll");
        assertTrue(read(new File(dir, "roll.log")).contains("record 1099"));
        String newer = read(new File(dir, "roll_1.log"));
        String older = read(new File(dir, "roll_2.log"));
        // roll_2 holds older records than roll_1, so its text sorts first.
        assertTrue(older.compareTo(newer) < 0);
        // A file rolls only after passing the limit, so a backup holds at least 1024 characters.
        assertTrue(newer.length() >= 1024);

        // With one file, the log starts over at each rollover, so it stays under twice the limit.
        assertArrayEquals(new String[]{"spam.log"}, writeTenKb("spam", 1));
        assertTrue(new File(tmp.getRoot(), "spam/spam.log").length() < 2048);
    }

    @Test
    public void javaUtilLoggingLoggerWritesFormattedRecordsAndDeletesOnlyWhenStopped() throws IOException {
        LogWrapper logger = new LoggerFactory().createDefaultLogger("jul", tmp.getRoot().getPath(), "jul", "jul",
                LogLevelTypes.DEBUG, 1, LogSizeType.MB, 2);
        logger.log(LogLevelTypes.ERROR, "went wrong", new RuntimeException("cause"));

        // The java.util.logging logger's file is numbered from 0, unlike log4j's roll.log.
        String text = read(new File(tmp.getRoot(), "jul/jul_0.log"));
        // ERROR prints as SEVERE, and (?s) lets .* run across the stack trace's lines.
        assertTrue(text, text.matches("(?s)\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3} SEVERE: -{85}\n"
                + "went wrong\njava.lang.RuntimeException: cause\n\tat .*"));

        // deleteFiles must throw IllegalStateException while the logger runs; after stop it
        // removes the whole log folder.
        try {
            logger.deleteFiles();
            fail("deleteFiles on an active logger");
        } catch (IllegalStateException expected) {
        }
        logger.stop();
        logger.deleteFiles();
        assertFalse(logger.getLogDir().exists());
    }
}
