// Stand-in for androidx.emoji:emoji-bundled, which the registry does not serve.
// The real class loads the bundled emoji font; this one has no font and loads nothing.
package androidx.emoji.bundled;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(@NonNull Context context) {
        super(loaderCallback -> loaderCallback.onFailed(new IllegalStateException("No bundled emoji font")));
    }
}
