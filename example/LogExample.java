/*
 * Writes one entry through each kind of logging call, then prints the files behind every logger
 * type. The log folders go under the folder given as the first argument, so running with no
 * argument throws.
 */
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.log.AppLoggerFactory;
import com.fm.log.core.enums.LogLevelTypes;
import com.fm.log.core.enums.LoggerType;

public class LogExample {

    public static void main(String[] args) {
        // With android false, file names carry the last argument, so the debug file is
        // myapp.debug/myapp.debug.v633.log under args[0].
        IAppLogger logger = AppLoggerFactory.createIAppLogger(args[0], LogLevelTypes.DEBUG, false, "MyApp", "7", "633");

        logger.info("Example", "started");
        logger.logError("Example", "something failed", new IllegalStateException("example error"));
        logger.addErrorToCrashLog("example crash", new RuntimeException("example cause"));
        logger.infoForAudioOrderLog("Example", "audio order placed", null);
        logger.infoForSpamLog("Example", "frequent event", null);

        for (LoggerType type : LoggerType.values()) {
            for (String file : logger.getLogger(type).getFiles()) {
                System.out.println(type + ": " + file);
            }
        }
    }
}
