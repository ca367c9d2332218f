// Stand-in for androidx.emoji.text.EmojiCompat of androidx.emoji:emoji (the old emoji library), which no
// registry here serves. It hands on to the served androidx.emoji2 library.
package androidx.emoji.text;

import androidx.annotation.Nullable;

public class EmojiCompat {
    private EmojiCompat() {
    }

    /**
     * Starts emoji2 with the configuration the old one wraps. With no emoji font to be had (no font
     * provider on the device) nothing is started and null is returned: text keeps the system emoji.
     */
    @Nullable
    public static androidx.emoji2.text.EmojiCompat init(Config config) {
        androidx.emoji2.text.EmojiCompat.Config emoji2 = config.emoji2Config;
        return emoji2 == null ? null : androidx.emoji2.text.EmojiCompat.init(emoji2);
    }

    /** A configuration of the old library: here, the emoji2 configuration it stands for. */
    public abstract static class Config {
        final androidx.emoji2.text.EmojiCompat.Config emoji2Config;

        protected Config(@Nullable androidx.emoji2.text.EmojiCompat.Config emoji2Config) {
            this.emoji2Config = emoji2Config;
        }
    }
}
