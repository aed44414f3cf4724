// Stand-in for coil-gif's GifDecoder (coil-gif is not served by the registry): it takes GIF data and
// decodes it through BitmapFactory, so a GIF shows as a still image of its first frame.
package coil.decode;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import coil.bitmappool.BitmapPool;
import coil.size.Size;
import kotlin.coroutines.Continuation;
import okio.BufferedSource;

public final class GifDecoder implements Decoder {

    @Override
    public boolean handles(@NonNull BufferedSource source, String mimeType) {
        return DecodeUtils.isGif(source);
    }

    @Override
    public Object decode(@NonNull BitmapPool pool, @NonNull BufferedSource source, @NonNull Size size,
                         @NonNull Options options, @NonNull Continuation<? super DecodeResult> continuation) {
        try {
            return StandInBitmapDecoding.decode(Resources.getSystem(), source, size, options, "GIF");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
