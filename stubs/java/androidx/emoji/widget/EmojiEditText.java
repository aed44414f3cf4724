// Stand-in for androidx.emoji's EmojiEditText (androidx.emoji is not served by the registry): a plain
// EditText, since the EmojiCompat stand-in replaces no emoji.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.EditText;

public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
