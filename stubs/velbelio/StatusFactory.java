// Stand-in for the asset-pack library's status factory (not in the copy). AssetPackComponent only passes
// it to the event sink's factory; nothing in the copy calls it, so it has no members.
package velbelio;

final class StatusFactory {
}
