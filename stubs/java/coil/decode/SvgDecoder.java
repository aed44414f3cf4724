// Stand-in for coil-svg's SvgDecoder (coil-svg is not served by the registry): it takes SVG data
// (by MIME type or an "<svg" tag near the start) and hands it to BitmapFactory, which has no SVG
// renderer, so such a request ends with a decoding error and the request's error image.
package coil.decode;

import android.content.Context;

import androidx.annotation.NonNull;

import coil.bitmappool.BitmapPool;
import coil.size.Size;
import kotlin.coroutines.Continuation;
import okio.BufferedSource;
import okio.ByteString;

public final class SvgDecoder implements Decoder {

    private static final ByteString SVG_TAG = ByteString.encodeUtf8("<svg");

    private final Context context;

    public SvgDecoder(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean handles(@NonNull BufferedSource source, String mimeType) {
        if ("image/svg+xml".equals(mimeType)) return true;
        try {
            // Looks for the tag in the first kilobyte only, without consuming the source.
            BufferedSource peek = source.peek();
            peek.request(1024);
            long index = peek.buffer().indexOf(SVG_TAG, 0);
            return index != -1 && index < 1024;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Override
    public Object decode(@NonNull BitmapPool pool, @NonNull BufferedSource source, @NonNull Size size,
                         @NonNull Options options, @NonNull Continuation<? super DecodeResult> continuation) {
        try {
            return StandInBitmapDecoding.decode(context.getResources(), source, size, options, "SVG");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
