// Stand-in for the asset-pack library's last-update time store (not in the copy). AssetPackComponent only
// passes it to the extraction service's factory; nothing in the copy calls it, so it has no members.
package velbelio;

final class LastUpdatedTime {
}
