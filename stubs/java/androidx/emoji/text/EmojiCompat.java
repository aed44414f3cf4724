// Stand-in for androidx.emoji:emoji (EmojiCompat), which the registry does not serve.
// Keeps the configuration API; no emoji metadata is ever loaded, so text is shown with the
// system font's emoji glyphs.
package androidx.emoji.text;

import androidx.annotation.NonNull;

public class EmojiCompat {

    private static volatile EmojiCompat instance;
    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
        config.metadataLoader.load(new MetadataRepoLoaderCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed(Throwable throwable) {
            }
        });
    }

    public static EmojiCompat init(@NonNull Config config) {
        instance = new EmojiCompat(config);
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) throw new IllegalStateException("EmojiCompat is not initialized.");
        return instance;
    }

    /** Returns the text unchanged: the stand-in has no emoji metadata to process it with. */
    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }

    public interface MetadataRepoLoader {
        void load(@NonNull MetadataRepoLoaderCallback loaderCallback);
    }

    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onLoaded();

        public abstract void onFailed(Throwable throwable);
    }

    public abstract static class Config {
        final MetadataRepoLoader metadataLoader;
        boolean replaceAll;

        protected Config(@NonNull MetadataRepoLoader metadataLoader) {
            this.metadataLoader = metadataLoader;
        }

        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }
    }
}
