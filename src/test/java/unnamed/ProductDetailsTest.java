/*
 * Robolectric tests that start MainActivity against a local stub server, open a product's details
 * screen and check both what it shows and what the server stores. Each test starts from a fresh
 * server, cleared statics and preferences, and then either starts as a guest or launches as a
 * logged-in user through launchAs, which keeps the activity controller. Screens are opened the way
 * the app opens them, and every check that depends on a network reply waits with waitFor until the
 * reply has arrived. The private helpers read the adapters' data and the server's message and vote
 * lists directly, so assertions do not depend on which rows are on screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppTestSupport.*;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.GoogleSignInStandIn;
import stubs.StubServer;

/** Product details, votes, the chat with the seller and its deletions, the sign-up prompt, seller details. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
    /**
     * Started on port 8089 before every test; its messages, votes and user records are read
     * directly by the assertions.
     */
    private StubServer server;
    private Context ctx;
    /**
     * Set only by launchAs. It lets a test tear down one user's app before launching another's. It
     * stays unset in tests that build the activity themselves as a guest.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The server starts before anything else so the app's first requests find it. The statics
        // reset and the cleared MyPrefs keep a login saved by an earlier test, such as the User_ID
        // the Google sign-in test writes, from carrying over.
        server = StubServer.start(8089);
        ctx = RuntimeEnvironment.getApplication();
        resetStatics();
        ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        startDevice();
    }

    /** A Home card opens the product with its name, description, price in the chosen currency, images, seller and store. */
    @Test
    public void homeCardOpensProductDetails() throws Exception {
        // The currency is chosen before the activity starts, so the first price the screen shows
        // is already formatted in EUR.
        ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("selected_currency", "EUR").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The price check below is only meaningful once currency_prefs holds an EUR entry, so the
        // test waits for that key first.
        waitFor(() -> ctx.getSharedPreferences("currency_prefs", Context.MODE_PRIVATE).contains("EUR"));
        HomeFragment home = waitForScreen(activity, HomeFragment.class);
        // Home cards are bound asynchronously, and homeCard returns null until the card's view
        // holder exists, so this loops until the card is on screen.
        waitFor(() -> homeCard(home, 101) != null);
        homeCard(home, 101).performClick();
        ProductDetailsFragment details = waitForScreen(activity, ProductDetailsFragment.class);
        // contentContainer is checked for null because the details view may not be inflated yet
        // when polling starts.
        waitFor(() -> details.contentContainer != null && details.contentContainer.getVisibility() == View.VISIBLE);

        assertEquals("Smartphone X10", details.productNameView.getText().toString());
        assertEquals("6.5 inch screen, 128 GB.", details.descriptionView.getText().toString());
        assertEquals("310.50 EUR", details.priceView.getText().toString());
        assertEquals("Karim Benali", details.ownerNameView.getText().toString());
        assertEquals(View.VISIBLE, details.ownerInfoLayout.getVisibility());
        assertEquals("Karim Electro", details.storeNameView.getText().toString());
        assertEquals(View.VISIBLE, details.storeInfoLayout.getVisibility());
        assertEquals(View.VISIBLE, details.productImageView.getVisibility());
        assertEquals(2, details.imageAdapter.getItemCount());
        assertEquals(View.VISIBLE, details.productImagesRecycler.getVisibility());

        // The main image opens the full-screen viewer on it, followed by the other images.
        details.productImageView.performClick();
        // Reads the intent the image click started. The extras below check that the clicked image
        // comes first and that the list holds the same two images as the adapter.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<String> urls = viewer.getStringArrayListExtra("extra_image_urls");
        assertEquals(server.baseUrl + "product_images/p101_a.png", urls.get(0));
        assertEquals(2, urls.size());
    }

    /** Like, then unlike; the server counts each vote and the screen shows the user's vote. */
    @Test
    public void likeThenUnlikeAreCountedByServer() throws Exception {
        // Drops any earlier vote of user 4 on product 102, so the first click is a fresh like and
        // vote() would return 0 before it.
        server.votes.removeIf(v -> v.optInt("user_id") == 4 && v.optInt("product_id") == 102);
        MainActivity activity = launchAs(4, "nadia");
        ProductDetailsFragment details = openDetails(activity, 102, -1);

        details.voteUpView.performClick();
        // The test takes the button being enabled again as the sign that the server's reply has
        // been applied.
        waitFor(() -> details.voteUpView.isEnabled());
        assertEquals(1, vote(4, 102));
        assertEquals(1, details.userVote);
        // positiveVotes is compared with a count over all users' votes on 102 held by the server,
        // not with a fixed number.
        assertEquals(votes(102, 1), details.positiveVotes);

        details.voteDownView.performClick();
        waitFor(() -> details.voteDownView.isEnabled());
        // After the switch the server holds -1 for this user, and the positive count still matches
        // the server. The vote is replaced, not added a second time.
        assertEquals(-1, vote(4, 102));
        assertEquals(-1, details.userVote);
        assertEquals(votes(102, 1), details.positiveVotes);
        assertEquals(votes(102, -1), details.negativeVotes);
    }

    /** A buyer's message is stored by the server; the seller sees it in the same history, which marks it read. */
    @Test
    public void buyerMessageReachesSellerAndIsMarkedRead() throws Exception {
        // The nanoTime suffix makes the text unique, so serverMessage finds this message and no
        // other stored one.
        String text = "Is it still available? " + System.nanoTime();
        MainActivity buyerApp = launchAs(3, "amina");
        ProductDetailsFragment buyer = openDetails(buyerApp, 101, -1);
        assertEquals(View.VISIBLE, buyer.chatBoxLayout.getVisibility());
        buyer.chatMessageInput.setText(text);
        buyer.requireView().findViewById(R.id.buttonSendMessage).performClick();
        waitFor(() -> contents(buyer).contains(text));
        assertEquals("", buyer.chatMessageInput.getText().toString());
        JSONObject stored = serverMessage(text);
        assertEquals(3, stored.getInt("sender_id"));
        // Recipient 2 is the product's seller, the same id the seller's app logs in with below.
        assertEquals(2, stored.getInt("recipient_id"));
        assertEquals(101, stored.getInt("product_id"));
        assertEquals(0, stored.getInt("is_read"));
        // The buyer's activity is torn down before the seller's app is launched, and the next
        // launchAs replaces the controller.
        controller.pause().stop().destroy();

        // The seller opens the chat with the buyer, as the message notification opens it.
        MainActivity sellerApp = launchAs(2, "karim");
        // Passing the buyer's id 3 as otherUserId opens the seller's conversation with that buyer.
        ProductDetailsFragment seller = openDetails(sellerApp, 101, 3);
        waitFor(() -> contents(seller).contains(text));
        assertEquals(ctx.getString(R.string.my_product_label), seller.chatTitleView.getText().toString());
        // is_read turns to 1 on the server only after the seller's screen has loaded the history.
        waitFor(() -> serverMessage(text).optInt("is_read") == 1);

        // While the chat is open, a new message of the buyer shows within the 10-second refresh and is marked read.
        String later = "Can you deliver to Oran? " + System.nanoTime();
        // Sent straight to the server, as the buyer's own app would send it. The seller's open
        // screen can only learn of it through its periodic refresh.
        post("send_message.php", "sender_id=3&recipient_id=2&product_id=101&content=" + URLEncoder.encode(later, "UTF-8"));
        // Advances the main looper's clock by 10 seconds so the scheduled refresh runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> contents(seller).contains(later) && serverMessage(later).optInt("is_read") == 1);
    }

    /** One message deleted by a long press, then all of mine cleared, then the discussion left. */
    @Test
    public void deleteOneClearMineAndLeave() throws Exception {
        MainActivity activity = launchAs(4, "nadia");
        ProductDetailsFragment details = openDetails(activity, 102, -1);
        // Counts the messages already in the history, so the first message sent lands at adapter
        // position before.
        int before = details.chatAdapter.getItemCount();
        send(details, "first message");
        send(details, "second message");

        // A long press on my first message, then Delete.
        waitFor(() -> chatRow(details, before) != null);
        chatRow(details, before).performLongClick();
        // The long press opens a confirmation dialog, and its positive button deletes the message.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !contents(details).contains("first message"));
        assertTrue(contents(details).contains("second message"));
        assertFalse(serverContents(4, 102).contains("first message"));
        assertTrue(serverContents(4, 102).contains("second message"));

        // Clear my messages (menu).
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_clear_messages));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !contents(details).contains("second message"));
        // Clearing removes every message user 4 sent about product 102 from the server, not just
        // from the screen.
        assertTrue(serverContents(4, 102).isEmpty());

        // Leave the discussion (menu): it is hidden from me on the server and on the screen.
        send(details, "third message");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_leave_discussion));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> details.chatAdapter.getItemCount() == 0);
        JSONObject third = serverMessage("third message");
        // Leaving keeps the message on the server but lists user 4 in its deleted_for array.
        assertEquals(4, third.getJSONArray("deleted_for").getInt(0));
        // Reloads the history from the server to show that the discussion stays hidden after a
        // fresh fetch, not only after the local removal.
        details.fetchChatHistory(true, false);
        idle();
        waitFor(() -> details.chatProgressBar.getVisibility() == View.GONE);
        assertEquals(0, details.chatAdapter.getItemCount());
    }

    /** A guest gets the sign-up prompt; its Google option signs in through RegisterGoogle.php and opens the chat as that user. */
    @Test
    public void guestGetsSignUpPromptAndGoogleLogsIn() throws Exception {
        // Built without launchAs, so the app starts as a guest with no saved login.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProductDetailsFragment details = openDetails(activity, 101, -1);
        assertEquals(View.VISIBLE, details.loginPromptLayout.getVisibility());
        assertEquals(View.GONE, details.chatBoxLayout.getVisibility());

        details.registerChatButton.performClick();
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The prompt offers e-mail registration on the negative button and login on the neutral
        // one. The positive button is the Google option clicked below.
        assertEquals(ctx.getString(R.string.register_with_email), prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(ctx.getString(R.string.login), prompt.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                GoogleSignInStandIn.signInResult("lina.google@gmail.com", "Lina G"));
        // isLoggedIn is compared through Boolean.TRUE.equals, so the check also holds while the
        // field is still null.
        waitFor(() -> Boolean.TRUE.equals(MainActivity.isLoggedIn));
        idle();
        // The id is assigned by the stub server when RegisterGoogle.php registers the account, so
        // it is read back from the server, not fixed.
        int id = server.userByName("lina.google@gmail.com").getInt("id");
        assertEquals(id, MainActivity.userId);
        assertEquals(id, ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("User_ID", 0));
        assertEquals(View.VISIBLE, details.chatBoxLayout.getVisibility());
        assertEquals(View.GONE, details.loginPromptLayout.getVisibility());
        assertFalse(prompt.isShowing());

        // What the new user sends is theirs.
        send(details, "Hello from Lina");
        // Waits until the last row is bound, so its sender label can be read from the view holder.
        waitFor(() -> details.chatMessagesRecycler.findViewHolderForAdapterPosition(details.chatAdapter.getItemCount() - 1) != null);
        assertEquals(ctx.getString(R.string.chat_sender_you), ((ChatAdapter.MessageViewHolder) details.chatMessagesRecycler
                .findViewHolderForAdapterPosition(details.chatAdapter.getItemCount() - 1)).senderText.getText().toString());
    }

    /** The seller row opens the seller's shared details; "View storefront" opens the store. */
    @Test
    public void sellerRowOpensSharedDetails() throws Exception {
        MainActivity activity = launchAs(3, "amina");
        ProductDetailsFragment details = openDetails(activity, 101, -1);
        details.ownerInfoLayout.performClick();
        OwnerDetailsFragment owner = waitForScreen(activity, OwnerDetailsFragment.class);
        // The username check makes the wait last until this seller's data has been filled in, not
        // just until the spinner hides.
        waitFor(() -> owner.progressBar != null && owner.progressBar.getVisibility() == View.GONE
                && "karim".contentEquals(owner.usernameText.getText()));

        assertEquals("Karim Benali", owner.nameText.getText().toString());
        assertEquals("Karim Electro", owner.companyNameText.getText().toString());
        assertEquals("0550123456", owner.phoneMainText.getText().toString());
        assertEquals(View.VISIBLE, owner.requireView().findViewById(R.id.layoutOwnerPhoneMain).getVisibility());
        // Karim does not share his e-mail address.
        assertEquals(View.GONE, owner.requireView().findViewById(R.id.layoutOwnerEmail).getVisibility());
        assertEquals(View.VISIBLE, owner.messageSellerButton.getVisibility());
        assertEquals(View.VISIBLE, owner.viewStorefrontButton.getVisibility());

        // "Message seller" goes back to the product's chat; the seller row again, then "View storefront".
        owner.messageSellerButton.performClick();
        // waitForScreen returns the details fragment now shown, and getView is checked because its
        // view may not exist yet.
        ProductDetailsFragment back = waitForScreen(activity, ProductDetailsFragment.class);
        waitFor(() -> back.getView() != null && back.contentContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, back.chatBoxLayout.getVisibility());
        back.ownerInfoLayout.performClick();
        OwnerDetailsFragment again = waitForScreen(activity, OwnerDetailsFragment.class);
        waitFor(() -> again.viewStorefrontButton != null && again.viewStorefrontButton.getVisibility() == View.VISIBLE);
        again.viewStorefrontButton.performClick();
        StoreProfileFragment store = waitForScreen(activity, StoreProfileFragment.class);
        assertNotNull(store);
    }

    // ==================== Helpers ====================

    /** A logged-in start: the saved login SessionManager.load reads. */
    private MainActivity launchAs(int userId, String username) {
        // Keeps the controller so a test can later pause, stop and destroy this activity.
        controller = AppTestSupport.launchAs(ctx, userId, username);
        return controller.get();
    }

    /** Opens the product as the app opens it (MainActivity.showFragment of ProductDetailsFragment.newInstance). */
    private ProductDetailsFragment openDetails(MainActivity activity, int productId, int otherUserId) throws Exception {
        // otherUserId -1 is used when no particular conversation partner is chosen, as on the
        // buyer side.
        ProductDetailsFragment details = ProductDetailsFragment.newInstance(productId, otherUserId, false);
        activity.showFragment(details, false);
        // Also waiting for the chat spinner to hide means the history has loaded before callers
        // count or compare messages.
        waitFor(() -> details.isResumed() && details.contentContainer.getVisibility() == View.VISIBLE
                && details.chatProgressBar.getVisibility() == View.GONE);
        return details;
    }

    private void send(ProductDetailsFragment details, String text) throws Exception {
        details.chatMessageInput.setText(text);
        details.requireView().findViewById(R.id.buttonSendMessage).performClick();
        // Returns only once the sent text is in the chat adapter, so each call sees the result of
        // the one before.
        waitFor(() -> contents(details).contains(text));
    }

    /** A request of another user's app, straight to the server. */
    private void post(String script, String form) throws Exception {
        // setDoOutput makes this a POST of the url-encoded form. Only the 200 status is checked,
        // and the response body is never read.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl + "app_v1.0.24_php/" + script).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static void clickDialogButton(int which) {
        // Idling first lets the dialog appear; idling after the click lets its handler and any
        // follow-up work run.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static View homeCard(HomeFragment home, int productId) {
        // Only the first four Home positions are scanned, and rows that are not sections are
        // skipped. A matching card that is not bound returns null, so waitFor keeps polling.
        for (int section = 0; section < 4; section++) {
            RecyclerView.ViewHolder row = home.recyclerView.findViewHolderForAdapterPosition(section);
            if (!(row instanceof SectionsAdapter.SectionViewHolder)) continue;
            RecyclerView cards = ((SectionsAdapter.SectionViewHolder) row).recyclerView;
            ProductAdapter adapter = (ProductAdapter) cards.getAdapter();
            for (int i = 0; adapter != null && i < adapter.productList.size(); i++) {
                if (adapter.productList.get(i).getProductId() == productId) {
                    RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(i);
                    if (card != null) return card.itemView;
                }
            }
        }
        return null;
    }

    private static View chatRow(ProductDetailsFragment details, int position) {
        RecyclerView.ViewHolder holder = details.chatMessagesRecycler.findViewHolderForAdapterPosition(position);
        // Null while the row is off-screen or not yet bound.
        return holder == null ? null : holder.itemView;
    }

    private static List<String> contents(ProductDetailsFragment details) {
        List<String> list = new ArrayList<>();
        // Reads the adapter's message list, so messages scrolled out of view are included.
        for (ChatMessage message : details.chatAdapter.messages) list.add(message.content);
        return list;
    }

    private JSONObject serverMessage(String content) {
        // Iterates over a copy of the server's list, so an entry added during the scan does not
        // disturb the loop.
        for (JSONObject message : new ArrayList<>(server.messages)) {
            if (content.equals(message.optString("content"))) return message;
        }
        // Throws when the text is absent. Callers only look up a message once it has been sent and
        // seen.
        throw new AssertionError("no message " + content);
    }

    /** What the server holds that the user sent about the product. */
    private List<String> serverContents(int senderId, int productId) {
        List<String> list = new ArrayList<>();
        for (JSONObject message : new ArrayList<>(server.messages)) {
            if (message.optInt("sender_id") == senderId && message.optInt("product_id") == productId) {
                list.add(message.optString("content"));
            }
        }
        return list;
    }

    private int vote(int userId, int productId) {
        for (JSONObject entry : new ArrayList<>(server.votes)) {
            // The first matching entry gives the vote, and 0 means the user has not voted.
            if (entry.optInt("user_id") == userId && entry.optInt("product_id") == productId) return entry.optInt("vote");
        }
        return 0;
    }

    /**
     * Counts every user's votes of the given value on the product, e.g. all +1 entries for product
     * 102.
     */
    private int votes(int productId, int value) {
        int count = 0;
        for (JSONObject entry : new ArrayList<>(server.votes)) {
            if (entry.optInt("product_id") == productId && entry.optInt("vote") == value) count++;
        }
        return count;
    }
}
