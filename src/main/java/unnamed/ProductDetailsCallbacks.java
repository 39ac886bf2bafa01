/*
 * Routes Volley replies and errors, notification-cleared events and the Google Sign-In activity
 * result back into a ProductDetailsFragment. The results are written straight into the fragment's
 * fields and views. The login branch also sets MainActivity's static session fields (user id,
 * name, language, logged-in flag), which later branches read to decide ownership and which chat
 * controls to show. The product-details branch fills the whole screen and then calls
 * fetchChatHistory; markMessagesRead follows only when a user is logged in.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves several request callbacks. kind picks the branch in onResponse and onErrorResponse.
 * In onResponse, 1 is the login reply, 3 product details, 5 clearing messages and 7 leaving the
 * discussion; every other kind is treated as a send-message reply. In onErrorResponse, 2 and 4 have their
 * own handling and every other kind is treated as a send error.
 */
public final class ProductDetailsCallbacks implements Response.Listener, Response.ErrorListener, ChatNotificationListener, ActivityResultCallback {
    public final int kind;
    public final ProductDetailsFragment fragment;

    public ProductDetailsCallbacks(ProductDetailsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Only acts when the cleared notification's id equals the product id, the same id the
     * leave-discussion branch cancels with. It then reloads the chat with flags false and true and
     * marks the messages read.
     */
    @Override // unnamed.ChatNotificationListener
    public final void onNotificationCleared(int notificationId) {
        ProductDetailsFragment productDetailsFragment = this.fragment;
        if (notificationId == productDetailsFragment.productId) {
            productDetailsFragment.fetchChatHistory(false, true);
            productDetailsFragment.markMessagesRead();
        }
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object result) {
        ProductDetailsFragment fragment = this.fragment;
        switch (this.kind) {
            // On "success", getInt and getString throw if User_ID or username is missing; that
            // lands in the catch and shows the parsing toast. preferred_language falls back to 2.
            case 1: {
                String body = (String) result;
                try {
                    JSONObject json = new JSONObject(body);
                    String status = json.optString("status");
                    String message = json.optString("message");
                    if ("success".equals(status)) {
                        MainActivity.userId = json.getInt("User_ID");
                        MainActivity.userName = json.getString("username");
                        MainActivity.preferredLanguage = json.optInt("preferred_language", 2);
                        MainActivity.isLoggedIn = Boolean.TRUE;
                        fragment.showLoggedInUser(MainActivity.userName);
                        // The activity is told about the login only when it is a MainActivity.
                        if (fragment.getActivity() instanceof MainActivity) {
                            ((MainActivity) fragment.getActivity()).onUserLoggedIn();
                        }
                        fragment.dismissLoginDialog();
                        // A success message uses the short duration (0); a failure message uses
                        // the long one (1).
                        Toast.makeText(fragment.getContext(), message, 0).show();
                    } else {
                        Toast.makeText(fragment.getContext(), message, 1).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(fragment.getContext(), "Error parsing server response", 0).show();
                }
                return;
            }
            case 3: {
                JSONObject response = (JSONObject) result;
                ArrayList imageUrls = fragment.imageUrls;
                // The progress bar is hidden (8 is View.GONE) before the attachment check, so it
                // goes away even when the reply arrives after the fragment is detached.
                fragment.detailsProgressBar.setVisibility(8);
                // When detached or without a context, the reply is only logged.
                if (fragment.isAdded() && fragment.getContext() != null) {
                    Log.d("ProductDetailsFragment", "Product Details Response received: " + response.toString());
                    try {
                        // "error" defaults to true, so a reply with no "error" key counts as a
                        // failure even if "product" is present.
                        if (response.optBoolean("error", true) || !response.has("product")) {
                            String message = response.optString("message", "Error fetching product details.");
                            Toast.makeText(fragment.getContext(), message, 1).show();
                            return;
                        }
                        JSONObject product = response.getJSONObject("product");
                        // The name is also kept on the fragment so the no-image placeholder can
                        // show it.
                        String productName = fragment.productName = product.optString("product_name", "N/A");
                        fragment.productNameView.setText(productName);
                        double price = product.optDouble("price", 0.0);
                        // The price is given in its own currency (DZD when absent) and formatted
                        // against MainActivity.selectedCurrency.
                        String currency = product.optString("currency", "DZD");
                        String displayCurrency = MainActivity.selectedCurrency;
                        String formattedPrice = CurrencyFormatter.format(fragment.getContext(), price, currency, displayCurrency);
                        fragment.priceView.setText(formattedPrice);
                        String description = product.optString("product_description");
                        // A blank or whitespace-only description leaves the view's current text.
                        if (!description.trim().isEmpty()) {
                            fragment.descriptionView.setText(description);
                        }
                        fragment.ownerUserId = product.optInt("owner_id", 0);
                        fragment.storefrontName = product.optString("storefront_name", "");
                        // Example: {"has_store":0,"storefront_name":"Null"} gives false because of
                        // the case-insensitive "null" check; "has_store":1 gives true whatever the
                        // name.
                        fragment.hasStore = product.optInt("has_store", 0) == 1
                                || !fragment.storefrontName.isEmpty() && !fragment.storefrontName.equalsIgnoreCase("null");
                        // store_image_filename wins; storefront_image_url is used only when the
                        // first is empty.
                        if ((fragment.storeImageFilename = product.optString("store_image_filename", "")).isEmpty()) {
                            fragment.storeImageFilename = product.optString("storefront_image_url", "");
                        }
                        // Example: name_shared 1 with an empty owner_name still shows the
                        // username.
                        String ownerName = product.optString("owner_name", "");
                        String username = product.optString("username", "");
                        // Fall back to the username unless the owner chose to share the name
                        if (product.optInt("name_shared", 0) != 1 || ownerName.isEmpty()) {
                            ownerName = username;
                        }
                        fragment.ownerNameView.setText(ownerName);
                        int ownerId = fragment.ownerUserId;
                        View ownerView = fragment.ownerInfoLayout;
                        // owner_id defaults to 0, so a product without an owner hides the owner
                        // row.
                        if (ownerId > 0) {
                            ownerView.setVisibility(0);
                            fragment.ownerInfoLayout.setOnClickListener(new ClickHandler(fragment, 2, ownerName));
                            // -1 means no chat partner is chosen yet. An existing value is kept,
                            // and viewers of their own product don't become their own partner.
                            if (fragment.otherUserId == -1) {
                                int currentUserId = MainActivity.userId;
                                int productOwnerId = fragment.ownerUserId;
                                if (currentUserId != productOwnerId) {
                                    fragment.otherUserId = productOwnerId;
                                }
                            }
                            // The open-chat request is used once: the task is posted to run on the
                            // container's queue, and the flag is cleared so a later details reply
                            // doesn't post it again.
                            if (fragment.openChat) {
                                fragment.contentContainer.post(new ProductTask(fragment, 1));
                                fragment.openChat = false;
                            }
                        } else {
                            ownerView.setVisibility(8);
                        }
                        if (fragment.hasStore) {
                            fragment.storeNameView.setText(fragment.storefrontName);
                            fragment.storeInfoLayout.setVisibility(0);
                            fragment.storeInfoLayout.setOnClickListener(new ActionClickListener(fragment, 2));
                        } else {
                            fragment.storeInfoLayout.setVisibility(8);
                        }
                        // Vote counts and the user's own vote are stored before updateVoteState
                        // redraws the voting controls.
                        fragment.positiveVotes = product.optInt("like_count", 0);
                        fragment.negativeVotes = product.optInt("unlike_count", 0);
                        fragment.userVote = product.optInt("currentUserVoteStatus", 0);
                        fragment.updateVoteState();
                        fragment.ratingActionsLayout.setVisibility(0);
                        // With no main_image_url, optString returns null and the concatenation
                        // yields a URL ending in "product_images/null", which the check at 258
                        // treats as no image.
                        fragment.mainImageUrl = fragment.getString(R.string.base_url) + "product_images/"
                                + product.optString("main_image_url", null);
                        String imagesBaseUrl = fragment.getString(R.string.full_product_images_url);
                        JSONArray images = product.optJSONArray("images");
                        // The list is cleared before refilling so a repeated reply doesn't
                        // duplicate images. Null or empty file names are skipped.
                        imageUrls.clear();
                        if (images != null) {
                            for (int index = 0; index < images.length(); index++) {
                                String fileName = images.optString(index, null);
                                if (fileName != null && !fileName.isEmpty()) {
                                    imageUrls.add(imagesBaseUrl + fileName);
                                }
                            }
                        }
                        String mainImageUrl = fragment.mainImageUrl;
                        // A URL ending in "/null" (no main image name) is treated as having no
                        // main image.
                        if (mainImageUrl != null && !mainImageUrl.endsWith("/null")) {
                            fragment.productImageView.setVisibility(0);
                            fragment.noImagePlaceholder.setVisibility(8);
                            // The fragment's attachment was checked at 175, and requireContext is
                            // called after that check.
                            Context context = fragment.requireContext();
                            com.bumptech.glide.Glide.with(context).load(fragment.mainImageUrl)
                                    .placeholder(R.drawable.ic_non_available).error(R.drawable.ic_non_available).into(fragment.productImageView);
                        } else {
                            fragment.productImageView.setVisibility(8);
                            fragment.noImagePlaceholder.setVisibility(0);
                            String name = fragment.productName;
                            // The placeholder text is the product name, or "?" when the name is
                            // empty.
                            if (name != null && !name.isEmpty()) {
                                fragment.noImagePlaceholder.setText(fragment.productName);
                            } else {
                                fragment.noImagePlaceholder.setText("?");
                            }
                        }
                        // The adapter is notified after the list is rebuilt. The thumbnail strip
                        // is hidden (8) when there are no extra images.
                        fragment.imageAdapter.notifyDataSetChanged();
                        fragment.productImagesRecycler.setVisibility(imageUrls.isEmpty() ? 8 : 0);
                        fragment.contentContainer.setVisibility(0);
                        fragment.chatSectionLayout.setVisibility(0);
                        // Ownership compares the static session user id with owner_id. Logged out
                        // with a user id still equal to owner_id, the title reads as the owner's.
                        boolean isOwner = MainActivity.userId == fragment.ownerUserId;
                        TextView chatTitleView = fragment.chatTitleView;
                        if (chatTitleView != null) {
                            chatTitleView.setText(isOwner ? R.string.my_product_label : R.string.chat_about_this_product);
                        }
                        boolean loggedIn = MainActivity.isLoggedIn;
                        View loggedInLayout = fragment.chatBoxLayout;
                        // Logged in: show the chat box, hide the login prompt, rebuild the options
                        // menu, show the edit button only to the owner, then load the chat and
                        // mark it read.
                        if (loggedIn) {
                            if (loggedInLayout != null) {
                                loggedInLayout.setVisibility(0);
                            }
                            View loginPromptLayout = fragment.loginPromptLayout;
                            if (loginPromptLayout != null) {
                                loginPromptLayout.setVisibility(8);
                            }
                            if (fragment.getActivity() != null) {
                                fragment.getActivity().invalidateOptionsMenu();
                            }
                            View ownerOptionsView = fragment.editProductButton;
                            if (ownerOptionsView != null) {
                                ownerOptionsView.setVisibility(isOwner ? 0 : 8);
                                fragment.editProductButton.setOnClickListener(new ActionClickListener(fragment, 3));
                            }
                            fragment.fetchChatHistory(true, false);
                            fragment.markMessagesRead();
                            return;
                        }
                        // Logged out: the opposite visibility, no edit button, and the chat is
                        // loaded without marking anything read.
                        if (loggedInLayout != null) {
                            loggedInLayout.setVisibility(8);
                        }
                        View loginPromptLayout = fragment.loginPromptLayout;
                        if (loginPromptLayout != null) {
                            loginPromptLayout.setVisibility(0);
                        }
                        View ownerOptionsView = fragment.editProductButton;
                        if (ownerOptionsView != null) {
                            ownerOptionsView.setVisibility(8);
                        }
                        fragment.fetchChatHistory(true, false);
                        return;
                    } catch (JSONException e) {
                        Log.e("ProductDetailsFragment", "JSON parsing error: ", e);
                        Toast.makeText(fragment.getContext(), "Error parsing product data.", 1).show();
                    }
                } else {
                    Log.w("ProductDetailsFragment",
                            "Fragment not attached or context is null after network response.");
                }
                return;
            }
            // Clearing messages: on success the chat is reloaded with both flags false. A reply
            // without success gets no feedback, and any exception, including a parse failure, is
            // only logged.
            case 5: {
                String body = (String) result;
                try {
                    if (new JSONObject(body).optBoolean("success")) {
                        Toast.makeText(fragment.getContext(), R.string.clear_my_messages, 0).show();
                        fragment.fetchChatHistory(false, false);
                    }
                } catch (Exception e) {
                    Log.e("ProductDetailsFragment", "Error clearing messages", e);
                }
                return;
            }
            // Leaving a discussion empties the fragment's message list and the adapter's own list,
            // then rebuilds the menu. It cancels the notification whose id is the product id and
            // whose tag is null.
            case 7: {
                String body = (String) result;
                try {
                    if (new JSONObject(body).optBoolean("success")) {
                        Toast.makeText(fragment.getContext(), "Left discussion", 0).show();
                        fragment.chatMessages.clear();
                        ChatAdapter chatAdapter = fragment.chatAdapter;
                        ArrayList emptyList = new ArrayList<>();
                        ArrayList messages = chatAdapter.messages;
                        // Clearing and then adding an empty list leaves the adapter's list empty;
                        // notifyDataSetChanged redraws it.
                        messages.clear();
                        messages.addAll(emptyList);
                        chatAdapter.notifyDataSetChanged();
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().invalidateOptionsMenu();
                        }
                        Context context = fragment.requireContext();
                        int notificationId = fragment.productId;
                        new NotificationHelper(context).manager.cancel(null, notificationId);
                    }
                } catch (Exception e) {
                    Log.e("ProductDetailsFragment", "Error leaving discussion", e);
                }
                return;
            }
            // Any other kind is a send reply. getString throws when "status" or "message" is
            // absent, and that is only logged. On success the input is cleared and the chat
            // reloads with the first flag true.
            default: {
                String body = (String) result;
                Log.d("ProductDetailsFragment", "Send message response: " + body);
                try {
                    JSONObject json = new JSONObject(body);
                    if ("success".equals(json.getString("status"))) {
                        fragment.chatMessageInput.setText("");
                        fragment.fetchChatHistory(true, false);
                    } else {
                        Toast.makeText(fragment.getContext(), "Failed to send: " + json.getString("message"), 0).show();
                    }
                } catch (JSONException e) {
                    Log.e("ProductDetailsFragment", "Error parsing send message response", e);
                }
                return;
            }
        }
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError event) {
        ProductDetailsFragment productDetailsFragment = this.fragment;
        switch (this.kind) {
            // Kind 2 reports the Volley message with the long duration.
            case 2:
                Toast.makeText(productDetailsFragment.getContext(), "Network Error: " + event.getMessage(), 1).show();
                break;
            // Kind 4 always hides the progress bar but shows its toast only while attached.
            case 4:
                productDetailsFragment.detailsProgressBar.setVisibility(8);
                if (productDetailsFragment.isAdded() && productDetailsFragment.getContext() != null) {
                    Log.e("ProductDetailsFragment", "Volley error: ", event);
                    Toast.makeText(productDetailsFragment.getContext(), "Failed to fetch product details.", 1).show();
                    break;
                }
                break;
            // Any other kind logs and shows a generic short toast.
            default:
                Log.e("ProductDetailsFragment", "Send message error", event);
                Toast.makeText(productDetailsFragment.getContext(), "An error occurred.", 0).show();
                break;
        }
    }

    /**
     * An empty result intent does nothing. getResult(ApiException.class) rethrows a failed sign-in
     * as ApiException, whose status code is logged.
     */
    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        ProductDetailsFragment fragment = this.fragment;
        Intent data = ((ActivityResult) result).getData();
        if (data != null) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                if (false) {
                    throw (ApiException) null;
                }
                String idToken = task.getResult(ApiException.class).getIdToken();
                if (idToken != null) {
                    // Only a non-null ID token goes on to registerGoogleAccount. A signed-in
                    // account without one gets its own toast.
                    fragment.registerGoogleAccount(idToken);
                    return;
                }
                Toast.makeText(fragment.getContext(), "Google Sign-In failed: No ID Token", 0).show();
                return;
            } catch (ApiException failure) {
                Log.w("ProductDetailsFragment", "signInResult:failed code=" + failure.getStatusCode());
                Toast.makeText(fragment.getContext(), "Google Sign-In failed: " + failure.getMessage(), 0).show();
                return;
            }
        }
    }
}
