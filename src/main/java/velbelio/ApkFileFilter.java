/*
 * Accepts file names of the form prefix-...apk; for example, with prefix "base" it accepts
 * "base-1.apk".
 */
package velbelio;

import java.io.File;
import java.io.FilenameFilter;

final class ApkFileFilter implements FilenameFilter {
    private final String prefix;

    ApkFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File file, String name) {
        // String.valueOf turns a null prefix into the text "null".
        return name.startsWith(String.valueOf(prefix).concat("-")) && name.endsWith(".apk");
    }
}
