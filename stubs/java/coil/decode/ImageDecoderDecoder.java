// Stand-in for coil-gif's ImageDecoderDecoder (coil-gif is not served by the registry): it takes GIF
// and animated WebP data and decodes it through BitmapFactory, so it shows as a still image.
package coil.decode;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import coil.bitmappool.BitmapPool;
import coil.size.Size;
import kotlin.coroutines.Continuation;
import okio.BufferedSource;

public final class ImageDecoderDecoder implements Decoder {

    @Override
    public boolean handles(@NonNull BufferedSource source, String mimeType) {
        return DecodeUtils.isGif(source) || DecodeUtils.isAnimatedWebP(source);
    }

    @Override
    public Object decode(@NonNull BitmapPool pool, @NonNull BufferedSource source, @NonNull Size size,
                         @NonNull Options options, @NonNull Continuation<? super DecodeResult> continuation) {
        try {
            return StandInBitmapDecoding.decode(Resources.getSystem(), source, size, options, "animated");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
