package velbelio

object LocationUtils {

    /**
     * The address parts as the suggestion row shows them: each part trimmed, blank parts dropped,
     * so "Paris , " gives "Paris" and "Paris,France" gives "Paris, France".
     */
    @JvmStatic
    fun formatAddress(address: String): String {
        return address.split(",").map { it.trim() }.filter { it.isNotEmpty() }.joinToString(", ")
    }
}
