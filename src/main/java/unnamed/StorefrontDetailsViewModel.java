/*
 * Three LiveData fields hold the values. The setters write them with setValue, so they must be
 * called on the main thread, and observers see each new value.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped storefront details shared between the My store screen and the store details
 * editor: the name and description shown on My store, and the last position taken from the
 * device location.
 */
public final class StorefrontDetailsViewModel extends ViewModel {
    public final MutableLiveData<String> storeName = new MutableLiveData<>();
    public final MutableLiveData<String> storeDescription = new MutableLiveData<>();
    public final MutableLiveData<String> currentPosition = new MutableLiveData<>();

    /**
     * Name and description are updated together in one call.
     */
    public void setUserData(String name, String description) {
        storeName.setValue(name);
        storeDescription.setValue(description);
    }

    public void setCurrentPosition(String position) {
        currentPosition.setValue(position);
    }
}
