// Part of the stand-ins for coil-gif / coil-svg (not served by the registry): the shared decoding of
// GifDecoder, ImageDecoderDecoder and SvgDecoder, which here draw the first frame / the image through
// BitmapFactory into a still BitmapDrawable, sampled down to the requested size.
package coil.decode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import coil.size.PixelSize;
import coil.size.Size;
import okio.BufferedSource;

final class StandInBitmapDecoding {

    private StandInBitmapDecoding() {
    }

    static DecodeResult decode(Resources resources, BufferedSource source, Size size, Options options,
                               String format) throws java.io.IOException {
        byte[] bytes;
        try {
            bytes = source.readByteArray();
        } finally {
            source.close();
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = options.getConfig();
        if (size instanceof PixelSize && bounds.outWidth > 0 && bounds.outHeight > 0) {
            PixelSize pixelSize = (PixelSize) size;
            decodeOptions.inSampleSize = Math.max(1, DecodeUtils.calculateInSampleSize(
                    bounds.outWidth, bounds.outHeight, pixelSize.getWidth(), pixelSize.getHeight(), options.getScale()));
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
        if (bitmap == null) {
            throw new IllegalStateException("Could not decode the " + format + " image");
        }
        return new DecodeResult(new BitmapDrawable(resources, bitmap), decodeOptions.inSampleSize > 1);
    }
}
