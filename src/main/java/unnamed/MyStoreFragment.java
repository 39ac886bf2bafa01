/*
 * Runs the seller's My store screen. It shows the logged-in user's storefront name, description,
 * position and banner, plus a list of that user's public and private products, all loaded through
 * ApiClient once the view exists. A new banner comes from the photo picker and is uploaded as
 * picked, or from the camera, whose photo goes through a cropper before upload; a successful
 * upload reloads the storefront. The position button reads the last known location and opens the
 * details editor with it. The product and details editors report back as fragment results that
 * reload the matching section, and each screen change goes through MainActivity.showFragment.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyStoreFragment extends BaseFragment {

   public TextView storeNameView, storeDescriptionView, positionView, noProductsView;
   public ImageView storefrontImage;
   public MaterialButton editStoreDetailsButton, addPositionButton;
   public FloatingActionButton editStorefrontButton;
   public RecyclerView productsRecyclerView;
   public ProductAdapter productsAdapter;
   /**
    * The list handed to ProductAdapter at creation and again to updateProducts after each reload;
    * loadProducts clears and refills it in place.
    */
   public ArrayList products;
    /**
     * Position text shown in positionView; it starts empty so the label stays hidden until the
     * server reply or a location fix fills it.
     */
    public String positionText = "";
   public FusedLocationProviderClient fusedLocationClient;
    public AppBarLayout appBarLayout;
    public View scrollToProductsLayout, addProductShortcut;

    // UI elements for the upload progress bar
    public LinearLayout uploadStatusContainer;
    public TextView uploadStatusView;
    public LinearProgressIndicator uploadProgressBar;

   /**
    * Base for the storefront upload endpoint: base_url plus "stores/", to which both upload
    * methods append "update_storefront.php".
    */
   public String storesUrl;
   public ApiClient storeApiClient;
   public ActivityResultLauncher<String> permissionLauncher;
   public ActivityResultLauncher<PickVisualMediaRequest> imagePickerLauncher;
   public ActivityResultLauncher<Uri> cameraLauncher;
   public ActivityResultLauncher<CropImageContractOptions> bannerCropLauncher;
   public ActivityResultLauncher<String> cameraPermissionLauncher;
   /**
    * Activity-scoped, so the camera photo URI set in launchCamera is still there when the capture
    * result arrives.
    */
   public CameraViewModel viewModel;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without a context only the product list is created, and no launchers or result listeners
      // are registered.
      if (getContext() == null) {
         products = new ArrayList<>();
         return;
      }

      storeApiClient = new ApiClient(requireContext());
      products = new ArrayList<>();
      viewModel = new ViewModelProvider(requireActivity()).get(CameraViewModel.class);
      fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity());

      try {
         storesUrl = getString(R.string.base_url) + "stores/";
         getString(R.string.full_product_images_url);
      } catch (Exception e) {
         storesUrl = ""; // Set to empty on error
      }


      // Launchers are registered in onCreate because the Activity Result API requires registration
      // before the fragment is started. A gallery pick skips the cropper and is uploaded directly.
      imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
         if (uri != null) uploadNewStorefrontImage(uri);
      });

      // TakePicture reports only a success flag; the image itself was written to the URI that
      // launchCamera stored in viewModel.photoUri.
      cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), success -> {
         if (success) {
            // Let the user crop the captured photo before uploading it
            openBannerCropper(viewModel.photoUri);
         }
      });

      // At most one branch runs per result: a success uploads the cropped file, a cancel shows a
      // toast, and any other failure that carries an error is logged.
      bannerCropLauncher = registerForActivityResult(new CropImageContract(), result -> {
         if (result.isSuccessful()) {
            // The user accepted the crop. Upload the new, cropped image.
            CropImageView.CropResult success = result;
            uploadCroppedStorefrontImage(success.getUriContent());
         } else if (result instanceof CropImage.CancelledResult) {
            // The user cancelled the crop.
            Toast.makeText(getContext(), "Crop cancelled.", Toast.LENGTH_SHORT).show();
         } else if (result.getError() != null) {
            // An error occurred during cropping.
            CropImageView.CropResult error = result;
            Logger2.error("Image crop failed", error.getError());
            Toast.makeText(getContext(), "Image crop failed.", Toast.LENGTH_SHORT).show();
         }
      });

      // Permission launcher for the camera
      cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
         // A denied camera permission does nothing further.
         if (isGranted) {
            launchCamera();
         }
      });

      // Permission launcher for location
      permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
         if (isGranted) {
            // On grant, requestLocation runs again and now takes its permitted branch.
            requestLocation();
         } else {
            Toast.makeText(getContext(), getString(R.string.msg_permission_denied), Toast.LENGTH_SHORT).show();
         }
      });

      // --- LISTENERS ---
      getParentFragmentManager().setFragmentResultListener("productSaved", this, (requestKey, bundle) -> loadProducts());
      getParentFragmentManager().setFragmentResultListener("storeDetailsSaved", this, (requestKey, bundle) -> loadStorefrontDetails());
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      View root = inflater.inflate(R.layout.fragment_my_store, container, false);

      // --- Initialize UI elements ---
      storefrontImage = root.findViewById(R.id.imageViewMyStorefront);
      storeNameView = root.findViewById(R.id.textViewMyStoreName);
      storeDescriptionView = root.findViewById(R.id.textViewMyStoreDescription);
      positionView = root.findViewById(R.id.textViewMyStorePosition);
      editStorefrontButton = root.findViewById(R.id.fabEditStorefrontImage);
      editStoreDetailsButton = root.findViewById(R.id.buttonEditStoreDetails);
      addPositionButton = root.findViewById(R.id.buttonAddPosition);
      scrollToProductsLayout = root.findViewById(R.id.layoutScrollToProducts);
      appBarLayout = root.findViewById(R.id.appBarLayoutMyStore);

      // --- Initialize progress bar views ---
      uploadStatusContainer = root.findViewById(R.id.upload_status_container);
      uploadStatusView = root.findViewById(R.id.textViewUploadStatus);
      uploadProgressBar = root.findViewById(R.id.linearUploadProgressBar);

      // Product Section UI
      productsRecyclerView = root.findViewById(R.id.recyclerViewMyProducts);
      addProductShortcut = root.findViewById(R.id.layoutAddProductShortcut);
      noProductsView = root.findViewById(R.id.textViewNoProducts);
      if (getContext() != null && productsRecyclerView != null) {
         // A span count of 1 shows one product per row.
         productsRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 1));
         // A tap opens the product editor by id, and the visibility action flips the product
         // between public and private on the server.
         productsAdapter = new ProductAdapter(products, requireContext(),
                 product -> openEditProductFragment(product.getId()),
                 this::toggleProductVisibility,
                 true);
         productsRecyclerView.setAdapter(productsAdapter);
         // Deleting a product is confirmed in a dialog first.
         productsAdapter.actionListener = new StoreCallback(this, 0);
         // Runs here while the list is still empty, so the no-products text shows until
         // loadProducts fills the list.
         updateProductsVisibility();
      }


      // --- Set up Listeners ---
      editStorefrontButton.setOnClickListener(v -> checkCameraPermissionAndLaunch());
      editStoreDetailsButton.setOnClickListener(v -> openEditStoreDetailsFragment());
      addPositionButton.setOnClickListener(v -> requestLocation());
      if (scrollToProductsLayout != null && appBarLayout != null) {
         scrollToProductsLayout.setOnClickListener(v -> {
            // This expands the AppBarLayout, revealing the rest of the content (the products section)
            appBarLayout.setExpanded(true, true);
         });
      }
      if (addProductShortcut != null) {
         // Opens the form for a new product.
         addProductShortcut.setOnClickListener(v -> ((MainActivity) requireActivity()).showFragment(new AddProductFragment(), false));
      }

      return root;
   }

@Override public final void onResume() {
   super.onResume();
   // Sets the toolbar title when the fragment is visible.
   if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).configureToolbar(getString(R.string.title_my_store),
              false);
   }
}
   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Without a login there is no store to load: the user is asked to log in first.
      if (MainActivity.userId <= 0) {
         storeDescriptionView.setText(R.string.my_store_login_required);
         Toast.makeText(getContext(), getString(R.string.my_store_login_required), Toast.LENGTH_LONG).show();
         return;
      }
      // Both requests are started one after the other and fill their sections independently as
      // each reply arrives.
      loadStorefrontDetails();
      loadProducts();
   }

   private void checkCameraPermissionAndLaunch() {
      // Index 0 opens the system photo picker, which needs no runtime permission; index 1 goes to
      // the camera, requesting CAMERA permission first when it is missing.
      String[] options = {"Choose from Gallery", "Take a Photo"};
      new MaterialAlertDialogBuilder(requireContext())
              .setTitle("Add Storefront Image")
              .setItems(options, (dialog, which) -> {
                 if (which == 0) {
                    imagePickerLauncher.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build());
                 } else if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
                 } else {
                    launchCamera();
                 }
              })
              .show();
   }

   public final void launchCamera() {
      try {
         // Each capture gets a new file in the app's external cache, named with the current time
         // in milliseconds so earlier captures are not overwritten.
         File takeCaptureStore = new File(requireContext().getExternalCacheDir(), "store_capture_" + System.currentTimeMillis() + ".jpg");
         // The authority packageName + ".provider" must match the FileProvider declared in the
         // manifest, otherwise getUriForFile throws and the toast below is shown.
         Uri takeCaptureStoreUri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", takeCaptureStore);
         // Saved before launching because the result callback receives only a success flag, not
         // the URI.
         viewModel.photoUri = takeCaptureStoreUri;
         cameraLauncher.launch(takeCaptureStoreUri);
      } catch (Exception e) {
         Toast.makeText(getContext(), "Error preparing camera.", Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * Decodes the image at imageUri and turns it upright according to its EXIF orientation; returns
    * null when the stream cannot be decoded into a bitmap.
    */
   public final Bitmap loadRotatedBitmap(Uri imageUri) throws IOException {
      int rotation;
      // Each stream is closed even when reading it throws.
      try (InputStream streamForExif = requireContext().getContentResolver().openInputStream(imageUri)) {
         ExifInterface orientationReader = new ExifInterface(streamForExif);
         rotation = orientationReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      }

      Bitmap originalBitmap;
      // A second stream is opened because the EXIF reader has already consumed the first.
      try (InputStream streamForBitmap = requireContext().getContentResolver().openInputStream(imageUri)) {
         originalBitmap = BitmapFactory.decodeStream(streamForBitmap);
      }

      if (originalBitmap == null) return null;

      Matrix matrix = new Matrix();
      // EXIF orientation 6 needs a 90° turn, 3 a 180° turn and 8 a 270° turn; any other value,
      // including normal and the mirrored orientations, returns the decoded bitmap unchanged.
      switch (rotation) {
         case 6:
            matrix.postRotate(90);
            break;
         case 3:
            matrix.postRotate(180);
            break;
         case 8:
            matrix.postRotate(270);
            break;
         default:
            return originalBitmap;
      }
      // Example: a 4000x3000 photo tagged 6 comes back as a 3000x4000 bitmap.
      return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
   }


    /**
     * Posts both reloads to the main thread; does nothing once the fragment is detached from its
     * activity.
     */
    public final void reloadOnUiThread() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                loadStorefrontDetails();
                loadProducts();
            });
        }
    }

    // --- Data Loading ---
    public final void loadStorefrontDetails() {
        if (storeApiClient == null) return;
        int userId = MainActivity.userId;
        // Example: with userId 42 the URL ends in "?user_id=42". A successful reply string goes to
        // populateStorefrontUi.
        String url = storeApiClient.buildUrl(((Context) storeApiClient.context).getString(R.string.api_path_get_storefront_details)) + "?user_id=" + userId;

        // Load errors are ignored
        storeApiClient.getData(url, this::populateStorefrontUi, error -> {
        });
    }

    public final void loadProducts() {
        if (storeApiClient == null) return;
        // The reply is a JSON object with optional "public" and "private" arrays. Public items are
        // added first, then private ones flagged with setPrivate(true). Missing fields take the
        // optX defaults: 0 for id and stock_level, NaN for price, false for is_sold and an empty
        // string for the texts.
        storeApiClient.getUserProducts(MainActivity.userId, response -> {
            try {
                JSONObject data = new JSONObject((String) response);
                products.clear();
                JSONArray publicArray = data.optJSONArray("public");
                JSONArray privateArray = data.optJSONArray("private");

                if (publicArray != null) {
                    for (int i = 0; i < publicArray.length(); i++) {
                        JSONObject productJson = publicArray.getJSONObject(i);
                        Product product = new Product(productJson.optInt("id"), productJson.optString("name"), productJson.optString("description"), productJson.optDouble("price"), productJson.optInt("stock_level"), productJson.optBoolean("is_sold"), productJson.optString("image_url"));
                        products.add(product);
                    }
                }

                if (privateArray != null) {
                    for (int i = 0; i < privateArray.length(); i++) {
                        JSONObject productJson = privateArray.getJSONObject(i);
                        Product product = new Product(productJson.optInt("id"), productJson.optString("name"), productJson.optString("description"), productJson.optDouble("price"), productJson.optInt("stock_level"), productJson.optBoolean("is_sold"), productJson.optString("image_url"));
                        product.setPrivate(true);
                        products.add(product);
                    }
                }

                // A reply that arrives after the user left My store has no screen to fill.
                if (getActivity() == null) return;
                // Adapter and empty-state changes must run on the main thread.
                getActivity().runOnUiThread(() -> {
                    productsAdapter.updateProducts(products);
                    updateProductsVisibility();
                });
            } catch (JSONException e) {
                // A reply that is not valid JSON shows only this toast and the adapter is not
                // updated.
                Toast.makeText(getContext(), "Error parsing product data.", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            if (getContext() != null) Toast.makeText(getContext(), getString(R.string.failed_to_load_products), Toast.LENGTH_SHORT).show();
        });
    }

    // --- Location Logic ---
    public final void requestLocation() {
        // Without permission this only starts the request; its grant callback calls
        // requestLocation again.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            Toast.makeText(getContext(), getString(R.string.msg_getting_location), Toast.LENGTH_SHORT).show();
            // The last known location can be null when the device has no recent fix. The listener
            // is bound to the activity, so it is removed when the activity stops.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(requireActivity(), this::onLocationReceived);
        }
    }

   /**
    * Publishes a fresh location to the shared details model and the position label, then opens the
    * details editor pre-filled with the current name, description and coordinates; a null location
    * only shows a toast.
    */
   private void onLocationReceived(Location location) {
      if (location != null) {
         // Locale.US keeps the decimal point on any device language; e.g. latitude 12.5 and
         // longitude -3.25 give "Lat: 12.500000, Lon: -3.250000".
         String formattedLocation = String.format(Locale.US, "Lat: %.6f, Lon: %.6f", location.getLatitude(), location.getLongitude());
         StorefrontDetailsViewModel sharedModel = new ViewModelProvider(requireActivity()).get(StorefrontDetailsViewModel.class);
         sharedModel.setCurrentPosition(formattedLocation);
         positionText = formattedLocation;
         updatePositionLabel();
         Bundle bundle = new Bundle();
         // The editor reads "currentPos" and checks it has the form "lat,lon", so it gets the
         // plain coordinates; the label above keeps the readable "Lat: ..., Lon: ..." text.
         bundle.putString("currentPos", String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude()));
         bundle.putString("currentName", storeNameView.getText().toString());
         bundle.putString("currentDesc", storeDescriptionView.getText().toString());
         // positionText was just set to the formatted text, so on this path the flag is true.
         boolean exists = positionText != null && !positionText.isEmpty() && !positionText.equals("null");
         bundle.putBoolean("position_exists", exists);
         EditStoreDetailsFragment detailsFragment = new EditStoreDetailsFragment();
         detailsFragment.setArguments(bundle);
         ((MainActivity) requireActivity()).showFragment(detailsFragment, false);
      } else {
         Toast.makeText(getContext(), getString(R.string.msg_location_not_found), Toast.LENGTH_SHORT).show();
      }
   }

   // --- State Management & Navigation ---

   public final void openBannerCropper(Uri sourceUri) {
      // The cropper shows guidelines, titles its screen for the store banner and labels its
      // confirm button APPLY.
      CropImageOptions options = new CropImageOptions();

      options.guidelines = CropImageView.Guidelines.ON;

      options.activityTitle = "Adjust Store Banner";
      options.cropMenuCropButtonTitle = "APPLY";

      // The user may rotate and flip the image; counter-rotation is off, and the view auto-zooms
      // as the crop window changes.
      options.allowCounterRotation = false;
      options.autoZoomEnabled = true;
      options.allowRotation = true;
      options.canChangeCropWindow = true;
      options.allowFlipping = true;

      // Set the output format
      options.outputCompressFormat = Bitmap.CompressFormat.JPEG;

      // The crop result comes back in bannerCropLauncher's callback.
      bannerCropLauncher.launch(new CropImageContractOptions(sourceUri, options));
   }

   /**
    * Shows the status bar, then posts the image as the multipart field "storefront_image" together
    * with user_id. Both callbacks hide the bar, and success reloads the storefront so the new
    * image URL is fetched. An exception while preparing the request also hides the bar.
    */
   private void uploadNewStorefrontImage(Uri imageUri) {
      showUploadStatus("Uploading image...");
      try {
         String requestUrl = storesUrl + "update_storefront.php";
         Map<String, String> params = new HashMap<>();
         params.put("user_id", String.valueOf(MainActivity.userId));
         storeApiClient.uploadImage(requestUrl, params, "storefront_image", imageUri, "storefront.jpg", response -> {
            hideUploadStatus();
            Toast.makeText(getContext(), "Storefront image updated!", Toast.LENGTH_LONG).show();
            loadStorefrontDetails();
         }, error -> {
            hideUploadStatus();
            Toast.makeText(getContext(), "Error uploading image.", Toast.LENGTH_LONG).show();
         });
      } catch (Exception e) {
         hideUploadStatus();
         Toast.makeText(getContext(), "Failed to prepare image.", Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * Sends the same request as uploadNewStorefrontImage, but names the file storefront_cropped.jpg
    * and uses its own messages.
    */
   private void uploadCroppedStorefrontImage(Uri croppedImageUri) {
      showUploadStatus("Uploading image...");
      try {
         String requestUrl = storesUrl + "update_storefront.php";
         Map<String, String> params = new HashMap<>();
         params.put("user_id", String.valueOf(MainActivity.userId));
         storeApiClient.uploadImage(requestUrl, params, "storefront_image", croppedImageUri, "storefront_cropped.jpg", response -> {
            hideUploadStatus();
            Toast.makeText(getContext(), "Storefront image updated!", Toast.LENGTH_LONG).show();
            loadStorefrontDetails();
         }, error -> {
            hideUploadStatus();
            Toast.makeText(getContext(), "Error uploading cropped image.", Toast.LENGTH_LONG).show();
         });
      } catch (Exception e) {
         hideUploadStatus();
         Toast.makeText(getContext(), "Failed to prepare cropped image.", Toast.LENGTH_SHORT).show();
      }
   }


   /**
    * Passes the current texts to the editor twice: through the activity-scoped
    * StorefrontDetailsViewModel and through its arguments, which also carry positionText as it is.
    */
   private void openEditStoreDetailsFragment() {
      // Pre-populate the shared ViewModel with the current title/description
      StorefrontDetailsViewModel sharedModel = new ViewModelProvider(requireActivity()).get(StorefrontDetailsViewModel.class);

      sharedModel.setUserData(storeNameView.getText().toString(), storeDescriptionView.getText().toString());

      // The editor reads its starting values from its arguments.
      Bundle bundle = new Bundle();
      bundle.putString("currentName", storeNameView.getText().toString());
      bundle.putString("currentDesc", storeDescriptionView.getText().toString());
      bundle.putString("currentPos", positionText);
      EditStoreDetailsFragment editFragment = new EditStoreDetailsFragment();
      editFragment.setArguments(bundle);
      ((MainActivity) requireActivity()).showFragment(editFragment, false);
   }

   /**
    * Returns early before the view exists. Null, empty, or the word "null" in any case (e.g.
    * "NULL") hides the label; any other text is shown.
    */
   public final void updatePositionLabel() {
      if (positionView == null) return;
      if (positionText == null || positionText.isEmpty() || positionText.equalsIgnoreCase("null")) {
         positionView.setVisibility(View.GONE);
      } else {
         positionView.setText(positionText);
         positionView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Swaps the list for the empty text, and shows the jump-to-products shortcut only when there
    * are products to jump to.
    */
   public final void updateProductsVisibility() {
      if (products == null || products.isEmpty()) {
         productsRecyclerView.setVisibility(View.GONE);
         noProductsView.setVisibility(View.VISIBLE);
         // Hide the shortcut if there are no products
         if (scrollToProductsLayout != null) {
            scrollToProductsLayout.setVisibility(View.GONE);
         }
      } else {
         productsRecyclerView.setVisibility(View.VISIBLE);
         noProductsView.setVisibility(View.GONE);
         // Show the shortcut if there are products
         if (scrollToProductsLayout != null) {
            scrollToProductsLayout.setVisibility(View.VISIBLE);
         }
      }
   }

    /**
     * Asks the server to flip the product: a private product is sent is_hidden 0, a public one
     * is_hidden 1. Only a reply whose status is "success" reloads the products; any other reply
     * shows its message, or "Unknown error" when it has none.
     */
    private void toggleProductVisibility(Product product) {
        if (storeApiClient == null) return;
        int newHiddenState = product.isPrivate() ? 0 : 1;
        String apiUrl = storeApiClient.buildUrl(getString(R.string.api_path_toggle_product_visibility));
        Map<String, String> params = new HashMap<>();
        params.put("product_id", String.valueOf(product.getId()));
        params.put("is_hidden", String.valueOf(newHiddenState));

        storeApiClient.post(apiUrl, params, response -> {
            if (response.has("status") && "success".equals(response.optString("status"))) {
                Toast.makeText(getContext(), "Visibility updated!", Toast.LENGTH_SHORT).show();
                loadProducts();
            } else {
                Toast.makeText(getContext(), "Error: " + response.optString("message", "Unknown error"), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            Toast.makeText(getContext(), "Server error updating visibility.", Toast.LENGTH_SHORT).show();
        });
    }

   /**
    * The edit screen looks the product up by the "product_id" argument.
    */
   private void openEditProductFragment(int productId) {
      Bundle bundle = new Bundle();
      bundle.putInt("product_id", productId);
      EditProductFragment editFragment = new EditProductFragment();
      editFragment.setArguments(bundle);
      ((MainActivity) requireActivity()).showFragment(editFragment, false);
   }

   /**
    * Fills the header from the storefront reply, falling back to "My Store", an empty description
    * and an empty position. Any exception, such as a reply that is not JSON, is logged and leaves
    * the views as they were.
    */
   private void populateStorefrontUi(Object response) {
      try {
         JSONObject data = new JSONObject((String) response);
         storeNameView.setText(data.optString("store_name", "My Store"));
         storeDescriptionView.setText(data.optString("store_description", ""));
         positionText = data.optString("position", "");
         updatePositionLabel();
         String relativeImageUrl = data.optString("storefront_image_url", "");
         if (!relativeImageUrl.isEmpty()) {
            String baseUrl = getString(R.string.base_url) + "uploads/";
            // Values starting with "http" are used as given; any other value is relative to the
            // uploads folder, e.g. "banner.jpg" becomes base_url + "uploads/banner.jpg".
            String fullImageUrl = relativeImageUrl.startsWith("http") ? relativeImageUrl : baseUrl + relativeImageUrl;
            // logo_item is shown while the image loads and again if loading fails.
            Glide.with(this)
                    .load(fullImageUrl)
                    .placeholder(R.drawable.logo_item)
                    .error(R.drawable.logo_item)
                    .into(storefrontImage);
         } else {
            storefrontImage.setImageResource(R.drawable.logo_item);
         }
      } catch (Exception e) {
         Logger2.error("Error populating storefront UI.", e);
      }
   }

   /**
    * Does nothing when the status views are not bound, for example before onCreateView has run.
    */
   public void showUploadStatus(String message) {
      if (uploadStatusContainer != null && uploadStatusView != null) {
         uploadStatusView.setText(message);
         uploadStatusContainer.setVisibility(View.VISIBLE);
      }
   }

   public void hideUploadStatus() {
      if (uploadStatusContainer != null) {
         uploadStatusContainer.setVisibility(View.GONE);
      }
   }
}
