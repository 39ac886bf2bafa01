package unnamed;

public interface ObserverBinder extends EmojiInitCallback {

  /**
   * Handles the given owner and event.
   */
  void bind(BindingOwner owner, BindingEvent event);
}
