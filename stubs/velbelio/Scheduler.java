// Stand-in for the asset-pack library's scheduler (not in the copy). AssetPackComponent only passes it to
// the Installer and ChunkListener factories; nothing in the copy calls it, so it has no members.
package velbelio;

final class Scheduler {
}
