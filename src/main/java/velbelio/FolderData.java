/*
 * Gson-mapped folder entry: its name, a state flag starting at 0, and shortcut names mapped to
 * integer flags.
 */
package velbelio;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class FolderData
{
    @SerializedName("folder_name")
    public String folderName;
    public int state;
    @SerializedName("shortcuts")
    public Map<String, Integer> shortcuts;
    
    public FolderData() {
        this.state = 0;
    }
}
