package app.service;

import com.tellalia.app.chinese.util.crashutils.CrashHandler;

/**
 * The crash handler under the name the channel SDK code uses; it is the one CrashHandler.
 */
public class CrashHandler2 extends CrashHandler {

    private static final CrashHandler2 INSTANCE = new CrashHandler2();

    public static CrashHandler2 getInstance() {
        return INSTANCE;
    }
}
