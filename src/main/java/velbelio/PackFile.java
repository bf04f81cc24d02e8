/*
 * Fixed description of one file in a pack: pack name, locale, byte size, flag list and two counts.
 * The flags list is kept as passed in.
 */
package velbelio;

import java.util.List;

final class PackFile
{
    final String packName;
    final String locale;
    final long bytes;
    final List<BooleanFlag> flags;
    final int downloaded;
    final int total;

    PackFile(String packName, String locale, long bytes, List<BooleanFlag> flags, int downloaded, int total)
    {
        this.packName = packName;
        this.locale = locale;
        this.bytes = bytes;
        this.flags = flags;
        this.downloaded = downloaded;
        this.total = total;
    }
}
