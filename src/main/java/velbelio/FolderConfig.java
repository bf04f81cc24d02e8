package velbelio;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The home-screen folders remote config gives: its version and the folders by their id.
 */
public final class FolderConfig {
    @SerializedName("version")
    public int version;
    @SerializedName("folders")
    public Map<Integer, FolderData> folders;
}
