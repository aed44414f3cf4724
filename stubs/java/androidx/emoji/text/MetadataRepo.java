// Stand-in for androidx.emoji's MetadataRepo (androidx.emoji is not served by the registry): the
// emoji metadata of a font. This stand-in carries none; it only exists for the loader callback.
package androidx.emoji.text;

public final class MetadataRepo {
    MetadataRepo() {
    }
}
