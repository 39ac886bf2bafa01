/*
 * Shows one product's details, vote rating, image strip and a chat with the product's owner or
 * another user. newInstance stores the product id, other user id and open-chat flag as arguments;
 * onCreate reads them and builds the Volley queue, vote client, session helper and login launcher;
 * onCreateView binds views, wires click listeners and starts fetchProductDetails when the id is
 * positive. Network results return through listener objects that call back into this fragment's
 * public fields and methods. While resumed, the fragment publishes itself in static MainActivity
 * fields and schedules refreshRunnable on the main-thread handler; onPause undoes both.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;

public class ProductDetailsFragment extends BaseFragment implements MessageActionListener {
    public TextView descriptionView;
    public RequestQueue requestQueue;
    public ActivityResultLauncher loginLauncher;
    /**
     * Compared with MainActivity.userId to decide whether the product is the current user's, and
     * used as the chat partner when otherUserId is -1.
     */
    public int ownerUserId;
    public String storefrontName;
    public int productId;
    public TextView productNameView;
    public TextView priceView;
    public TextView ownerNameView;
    public TextView storeNameView;
    public ImageView productImageView;
    public TextView noImagePlaceholder;
    public String productName;
    public RecyclerView productImagesRecycler;
    public LinearLayout ownerInfoLayout;
    public LinearLayout storeInfoLayout;
    public ProgressBar detailsProgressBar;
    public NestedScrollView scrollView;
    public View contentContainer;
    public LinearLayout ratingActionsLayout;
    public ImageView voteUpView;
    public ImageView voteDownView;
    public RatingBar ratingBar;

    /**
     * Vote counts feed the rating in updateVoteState; userVote 1 highlights the up icon, -1 the
     * down icon, and any other value neither.
     */
    public int positiveVotes = 0;
    public int negativeVotes = 0;
    public int userVote = 0;
    public ApiClient voteRepository;

    public ImageAdapter imageAdapter;
    /**
     * Passed to ImageAdapter in setupRecyclerView for the horizontal image strip.
     */
    public final ArrayList<String> imageUrls = new ArrayList<>();
    private static final String TAG = "ProductDetailsFragment";

    /**
     * -1 means no chat partner was given; fetchChatHistory then falls back to ownerUserId.
     */
    public int otherUserId = -1;
    public boolean openChat = false;
    public LinearLayout chatSectionLayout;
    public LinearLayout chatBoxLayout;
    public LinearLayout loginPromptLayout;
    public TextView chatTitleView;
    public RecyclerView chatMessagesRecycler;
    public EditText chatMessageInput;
    public ProgressBar chatProgressBar;

    public Button editProductButton;
    public Button registerChatButton;
    public AlertDialog loginDialog;

    public boolean hasStore;

    public ChatAdapter chatAdapter;
    public PreferencesHelper sessionManager;
    public final ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    /**
     * Bound to the main looper, so refreshRunnable runs on the UI thread and may touch views.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted in onResume and removed in onPause.
     */
    public final RefreshRunnable refreshRunnable = new RefreshRunnable(13, this);
    public String storeImageFilename;
    public String mainImageUrl;

    /**
     * The three argument keys are read back in onCreate; for example newInstance(42, -1, false)
     * opens product 42 with the owner as chat partner and the chat not forced open.
     */
    public static ProductDetailsFragment newInstance(int productId, int otherUserId, boolean openChat) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("product_id", productId);
        args.putInt("other_user_id", otherUserId);
        args.putBoolean("open_chat", openChat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's options menu callbacks below are not used.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            productId = getArguments().getInt("product_id");
            // The defaults -1 and false match the field defaults; a missing product_id reads as 0,
            // which onCreateView treats as invalid and skips the fetch.
            otherUserId = getArguments().getInt("other_user_id", -1);
            openChat = getArguments().getBoolean("open_chat", false);
        }

        if (getContext() != null) {
            // The queue and vote client are built on the application context rather than the
            // fragment's activity.
            requestQueue = RequestQueueProvider.newRequestQueue(requireContext().getApplicationContext());
            voteRepository = new ApiClient(requireContext().getApplicationContext());
            this.sessionManager = new PreferencesHelper(requireContext());
            ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
            // Activity result launchers must be registered while the fragment is being created,
            // which is why this happens in onCreate.
            this.loginLauncher = registerForActivityResult(contract, new ProductDetailsCallbacks(this, 6));
        } else {
            // On this path requestQueue stays null; fetchProductDetails checks for that and shows
            // a network error instead.
            Log.e(TAG, "onCreate: Context is null, cannot initialize network components.");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_product_detail, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);

        contentContainer = view.findViewById(R.id.content_container);
        productImageView = view.findViewById(R.id.imageViewProductDetailImage);
        productImageView.setOnClickListener(new ActionClickListener(this, 4));
        noImagePlaceholder = view.findViewById(R.id.textViewNoImagePlaceholder);
        productNameView = view.findViewById(R.id.textViewProductDetailName);
        priceView = view.findViewById(R.id.textViewProductDetailPrice);
        descriptionView = view.findViewById(R.id.textViewProductDetailDescription);
        ownerNameView = view.findViewById(R.id.textViewOwnerName);
        ownerInfoLayout = view.findViewById(R.id.layoutOwnerInfo);
        storeInfoLayout = view.findViewById(R.id.layoutStoreInfo);
        storeNameView = view.findViewById(R.id.textViewStoreName);
        productImagesRecycler = view.findViewById(R.id.recyclerViewProductImages);
        detailsProgressBar = view.findViewById(R.id.progressBarProductDetails);
        scrollView = view.findViewById(R.id.scrollViewProductDetails);
        Button buttonAddToCart = view.findViewById(R.id.buttonAddToCartDetails);

        ratingActionsLayout = view.findViewById(R.id.layoutProductRatingActionsDetails);
        voteUpView = view.findViewById(R.id.imageViewVoteUpDetails);
        voteDownView = view.findViewById(R.id.imageViewVoteDownDetails);
        ratingBar = view.findViewById(R.id.ratingBarProductDetails);
        chatSectionLayout = view.findViewById(R.id.layoutChatSection);
        chatBoxLayout = view.findViewById(R.id.layout_chatbox);
        loginPromptLayout = view.findViewById(R.id.layoutLoginPromptChat);
        chatTitleView = view.findViewById(R.id.textViewChatTitle);
        chatMessagesRecycler = view.findViewById(R.id.recyclerViewChatMessages);
        chatMessageInput = view.findViewById(R.id.editTextChatMessage);
        Button buttonSendMessage = view.findViewById(R.id.buttonSendMessage);
        chatProgressBar = view.findViewById(R.id.progressBarChatMessages);
        editProductButton = view.findViewById(R.id.buttonEditProduct);
        registerChatButton = view.findViewById(R.id.buttonRegisterChat);
        // The adapter receives the user id as it is at view creation. A login from the chat's
        // prompt gives it the new user (showLoggedInUser).
        chatAdapter = new ChatAdapter(chatMessages, MainActivity.userId, this);
        chatMessagesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        chatMessagesRecycler.setAdapter(chatAdapter);

        buttonSendMessage.setOnClickListener(new ActionClickListener(this, 5));
        // Only this button is null-checked, so a layout without it still works.
        if (registerChatButton != null) {
            registerChatButton.setOnClickListener(new ActionClickListener(this, 6));
        }
        setupRecyclerView(view);

        voteUpView.setOnClickListener(new ActionClickListener(this, 0));
        voteDownView.setOnClickListener(new ActionClickListener(this, 1));
        buttonAddToCart.setOnClickListener(new ActionClickListener(this, 7));

        // Only positive ids are fetched; 0 from a missing argument or any negative id gives the
        // error toast.
        if (productId > 0) {
            fetchProductDetails();
        } else {
            Log.e(TAG, "Product ID is invalid or not provided.");
            if (getContext() != null) {
                Toast.makeText(getContext(), "Error: Product information not available.", Toast.LENGTH_LONG).show();
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set again in onResume and reset to -1 in onPause.
        MainActivity.openChatProductId = productId;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The leave item is hidden for logged-out users and on the user's own product; the clear
        // item is shown to any logged-in user.
        boolean isMyProduct = (MainActivity.userId == ownerUserId);
        MenuItem leaveItem = menu.findItem(R.id.action_leave_discussion);
        MenuItem clearItem = menu.findItem(R.id.action_clear_messages);

        if (leaveItem != null) {
            leaveItem.setVisible(MainActivity.isLoggedIn.booleanValue() && !isMyProduct);
        }
        if (clearItem != null) {
            clearItem.setVisible(MainActivity.isLoggedIn.booleanValue());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_leave_discussion) {
            if (getContext() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.leave_discussion);
                builder.setMessage(R.string.msg_leave_discussion_confirm);

                builder.setPositiveButton(R.string.delete_button, new ProductDetailsDialogListener(this, 4));
                builder.setNegativeButton(R.string.cancel_button, null);
                builder.show();
            }
            // The selection is consumed even when no context was available for the dialog.
            return true;
        }
        else if (id == R.id.action_clear_messages) {
            if (getContext() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.clear_my_messages);
                builder.setMessage(R.string.msg_clear_messages_confirm);

                builder.setPositiveButton(R.string.delete_button, new ProductDetailsDialogListener(this, 3));
                builder.setNegativeButton(R.string.cancel_button, null);
                builder.show();
            }
            return true;
        }

        // Returning false leaves other menu items to other handlers.
        return false;
    }

    /**
     * showLoading turns on the chat spinner here, and both flags are passed to the response and
     * error handlers. Example: userId 5, otherUserId -1, ownerUserId 9, productId 42 gives the
     * query current_user_id=5&other_user_id=9&product_id=42.
     */
    public void fetchChatHistory(boolean showLoading, boolean isLoadMore) {
        if (getContext() == null)
            return;

        if (showLoading) {
            chatProgressBar.setVisibility(View.VISIBLE);
        }

        String url = getString(R.string.base_url)
                + "app_v1.0.24_php/get_chat_history.php?current_user_id="
                + MainActivity.userId
                + "&other_user_id="
                + (otherUserId == -1 ? ownerUserId : otherUserId)
                + "&product_id=" + productId;

        Log.d(TAG, "Fetching messages from: " + url);

        JsonObjectRequest request = new JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            new MessagesResponseHandler(this, showLoading, isLoadMore),
            new ChatHistoryErrorListener(this, showLoading, 2)
        );

        // The request runs asynchronously; the messages arrive in MessagesResponseHandler.
        requestQueue.add(request);
    }

    public void fetchProductDetails() {
        if (requestQueue == null) {
            Log.e(TAG, "RequestQueue is not initialized.");
            if (getContext() != null) Toast.makeText(getContext(), "Network error.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Content stays hidden behind the spinner until the response or error callback handles the
        // result.
        detailsProgressBar.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        String url = getString(R.string.base_url) + "app_v1.0.24_php/get_product_details.php?product_id=" + productId + "&user_id=" + MainActivity.userId;
        Log.d(TAG, "Fetching product details from URL: " + url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new ProductDetailsCallbacks(this, 3),
                new ProductDetailsCallbacks(this, 4)
                );
        requestQueue.add(jsonObjectRequest);
    }

    public void markMessagesRead() {
        // Nothing is sent for logged-out users or a detached fragment.
        if (getContext() == null || !MainActivity.isLoggedIn) {
            return;
        }
        String url = getString(R.string.base_url) + "app_v1.0.24_php/mark_read.php";
        MarkReadRequest markReadRequest = new MarkReadRequest(this, url,
                new ErrorCallback(10),
                new ErrorCallback(11),
                0
        );
        this.requestQueue.add(markReadRequest);
    }

    /**
     * Builds a horizontal, non-reversed strip over imageUrls; if either the context or the
     * recycler view is missing, only an error is logged and imageAdapter stays unset.
     */
    private void setupRecyclerView(View view) {
        if (getContext() != null && productImagesRecycler != null) {
            this.imageAdapter = new ImageAdapter(getContext(), this.imageUrls, this, 2);
            this.productImagesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            this.productImagesRecycler.setAdapter(this.imageAdapter);
        } else {
            Log.e(TAG, "Context or RecyclerView is null in setupRecyclerView.");
        }
    }

    public void voteProduct(String voteType) {
        // Any of the three checks failing shows the login prompt, even when only the product id is
        // invalid.
        if (voteRepository == null || MainActivity.userId <= 0 || productId <= 0) {
            Toast.makeText(getContext(), "Please log in to vote.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both icons are disabled before the request, and this method does not re-enable them;
        // that is left to the result handling.
        voteUpView.setEnabled(false);
        voteDownView.setEnabled(false);

        voteRepository.postProductInteraction(
            MainActivity.userId,
            productId,
            voteType,
            new VoteResultCallback(27, this));
    }

    /**
     * The rating is the share of up votes scaled to five stars. Example: 3 up and 1 down gives 3 /
     * 4 * 5 = 3.75; with no votes the rating is 0.
     */
    public void updateVoteState() {
        if (getContext() == null) return;

        float newRating = 0f;
        int totalVotes = positiveVotes + negativeVotes;

        if (totalVotes > 0) {
            // Casting positiveVotes to float first keeps the division from truncating to an
            // integer.
            newRating = (float) positiveVotes / totalVotes * 5f;
        }
        ratingBar.setRating(newRating);

        int filledColor = getContext().getColor(R.color.your_active_vote_color);
        int emptyColor = getContext().getColor(R.color.your_inactive_vote_color);
        voteUpView.setColorFilter(userVote == 1 ? filledColor : emptyColor);
        voteDownView.setColorFilter(userVote == -1 ? filledColor : emptyColor);
    }

    @Override
    public void onMessageLongClick(final ChatMessage message) {
        if (getContext() == null)
            return;

        // Only the user's own messages can be deleted, and only when their status is not 1.
        if (message.status == 1 || message.senderId != MainActivity.userId) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Delete Message");
        builder.setMessage("Are you sure you want to delete this message? It will be hidden for all users.");
        // The listener carries the message, so the confirmed action knows which one to delete.
        DialogActionListener positiveListener = new DialogActionListener(this, 3, message);
        builder.setPositiveButton("Delete", positiveListener);
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.title_product_details), true);
        }
        // The static listener and product id let MainActivity reach this fragment while it is
        // resumed; onPause clears both.
        MainActivity.openChatListener = new ProductDetailsCallbacks(this, 0);
        MainActivity.openChatProductId = productId;
        // The first refresh runs 10 seconds after resuming; onPause removes it so it does not fire
        // while paused.
        mainHandler.postDelayed(this.refreshRunnable, 10000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.openChatListener = null;
        MainActivity.openChatProductId = -1;
        mainHandler.removeCallbacks(this.refreshRunnable);
    }

    /**
     * Sends the Google ID token to the RegisterGoogle endpoint; success and failure go to the two
     * ProductDetailsCallbacks listeners.
     */
    public void registerGoogleAccount(String idToken) {
        if (getContext() == null) return;

        String signUpUrl = getString(R.string.base_url) + "app_v1.0.24_php/RegisterGoogle.php";
        ProductDetailsCallbacks responseListener = new ProductDetailsCallbacks(this, 1);
        ProductDetailsCallbacks errorListener = new ProductDetailsCallbacks(this, 2);

        JsonRequest signUpRequest = new JsonRequest(
            1,
            errorListener,
            responseListener,
            signUpUrl,
            idToken
        );
        requestQueue.add(signUpRequest);
    }

    /**
     * Stores the login state, current user id, username and language in MyPrefs; apply writes them
     * asynchronously.
     */
    public void saveLoginPrefs(String newUsername) {
        SharedPreferences sharedPreferences = requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLoggedIn", true);
        editor.putInt("User_ID", MainActivity.userId);
        editor.putString("ProfileUsername", newUsername);
        editor.putInt("preferred_language", MainActivity.preferredLanguage);
        editor.apply();
    }

    /**
     * Called once a sign-in from the chat prompt succeeded: keeps the login for the next start,
     * swaps the login prompt for the chat box and loads the chat.
     */
    public void showLoggedInUser(String username) {
        if (getContext() == null) return;
        saveLoginPrefs(username);
        if (chatBoxLayout != null) {
            chatBoxLayout.setVisibility(View.VISIBLE);
        }
        if (loginPromptLayout != null) {
            loginPromptLayout.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            // Rebuilds the options menu so onPrepareOptionsMenu shows the leave and clear items
            // for the logged-in user.
            getActivity().invalidateOptionsMenu();
        }
        chatAdapter.currentUserId = MainActivity.userId;
        // Loads the chat with the spinner as a fresh load, then marks the messages as read.
        fetchChatHistory(true, false);
        markMessagesRead();
    }

    /**
     * Closes the registration options dialog of the chat prompt if it is still open.
     */
    public void dismissLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so later checks see no dialog.
        loginDialog = null;
    }
}
