// Stand-in for the asset-pack library's extraction service back end (not in the copy), which
// AssetPackComponent hands to AssetPackExtractionService. Nothing in the copy calls it, so it has no
// members: the service's calls from the store are library code.
package velbelio;

public final class ExtractionService {
    ExtractionService() {
    }
}
