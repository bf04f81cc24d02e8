package velbelio

import com.google.gson.reflect.TypeToken

// Captures the generic list type for JSON deserialization
class AddressListType : TypeToken<List<SavedLocation>>() {
}
