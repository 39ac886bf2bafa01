/*
 * Holds only the result callback; the initializer passed to the constructor is not kept.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompatInitializer;

public final class EmojiInitCallbackHolder implements EmojiInitCallback {
  public final EmojiResultCallback callback;

  public EmojiInitCallbackHolder(EmojiCompatInitializer emojiCompatInitializer,
      EmojiResultCallback emojiResultCallback) {

    this.callback = emojiResultCallback;
  }
}
