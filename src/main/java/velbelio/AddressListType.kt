package velbelio

// Captures the generic list type for JSON deserialization
class AddressListType : JsonTypeToken<List<SavedLocation>>() {
}
