// Stand-in for the asset-pack library's bundle key helper (not in the copy): the key of a per-pack value
// in a session bundle, such as the pack's status.
package velbelio;

final class Strings {
    private Strings() {
    }

    static String composeKey(String key, String packName) {
        return key + ":" + packName;
    }
}
