// Stand-in for androidx.emoji.bundled.BundledEmojiCompatConfig of androidx.emoji:emoji-bundled, which no
// registry here serves (nor emoji2-bundled). The bundled emoji font can't be had, so it hands on to
// emoji2's default configuration, which loads the font from the device's font provider when there is one.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;
import androidx.emoji2.text.DefaultEmojiCompatConfig;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
        super(DefaultEmojiCompatConfig.create(context));
    }
}
