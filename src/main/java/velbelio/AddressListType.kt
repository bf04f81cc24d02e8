package velbelio

import com.google.gson.reflect.TypeToken as JsonTypeToken

// Captures the generic list type for JSON deserialization
class AddressListType : JsonTypeToken<List<SavedLocation>>() {
}
