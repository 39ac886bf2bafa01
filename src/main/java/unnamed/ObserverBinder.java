package unnamed;

public interface ObserverBinder extends androidx.lifecycle.LifecycleObserver {

  /**
   * Handles the given owner and event.
   */
  void bind(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.Lifecycle.Event event);
}
