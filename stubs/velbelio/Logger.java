// Stand-in for the asset-pack library's logger (not in the copy): a tag and format-string messages,
// written to Android's log.
package velbelio;

import android.util.Log;

import java.util.Locale;

final class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    void verbose(String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    void info(String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    void warn(String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    void error(String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
