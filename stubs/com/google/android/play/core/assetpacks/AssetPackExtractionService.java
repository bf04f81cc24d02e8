// Stand-in for the asset-pack library's AssetPackExtractionService (the library is not served, and
// core-common does not hold it). Only the three fields AssetPackComponent.injectService fills: the
// context, the service's back end and the pack storage.
package com.google.android.play.core.assetpacks;

import android.content.Context;

import velbelio.ExtractionService;
import velbelio.PackStorage;

public class AssetPackExtractionService {
    public Context dAm;
    public ExtractionService dAn;
    public PackStorage dAo;
}
