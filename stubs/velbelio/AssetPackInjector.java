// Stand-in for the asset-pack library's injector interface (not in the copy), which AssetPackComponent
// implements: it fills the extraction service's fields.
package velbelio;

import com.google.android.play.core.assetpacks.AssetPackExtractionService;

interface AssetPackInjector {
    void injectService(AssetPackExtractionService assetPackExtractionService);
}
