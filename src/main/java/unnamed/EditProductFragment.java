/*
 * Edits an existing product: it loads the product's details and image list from server endpoints
 * and shows the images in a three-column grid. The user can add pictures from storage or the
 * camera, with a square crop step. onCreate builds every endpoint URL, reads product_id and
 * registers four result launchers; onCreateView wires the views and starts the two loads. Volley
 * responses, launcher results and adapter taps all arrive in ProductEditCallback instances whose
 * int kind tells which event they stand for, while the three buttons use EditProductClickListener
 * kinds 0 to 2. The camera file URI is held in an activity-scoped CameraViewModel between
 * launching the camera and handling its result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.android.material.button.MaterialButton;
import com.pelvalix.app.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class EditProductFragment extends BaseFragment {
    public EditText nameEditText, descriptionEditText, priceEditText, quantityEditText;
    public MaterialButton saveChangesButton;
    public Button selectFromStorageButton, takePictureButton;
    public RecyclerView imagesRecyclerView;
    public ProductImagesAdapter imagesAdapter;
    public RequestQueue requestQueue;
    /**
     * Stays -1 when there are no arguments or no product_id key. onCreateView then leaves the
     * screen instead of loading.
     */
    public int productId = -1;
    public int defaultPictureId = -1;

    public String productImagesBaseUrl;

    public String productDetailsUrl, productImagesUrl, updateProductUrl, addProductImageUrl, deleteProductImageUrl, setDefaultProductImageUrl;

    /**
     * Source for the adapter's initial list. The adapter receives a copy in setupRecyclerView, so
     * later changes here do not reach the adapter by themselves.
     */
    public final ArrayList imageList = new ArrayList<>();

    /**
     * Taken from the activity's store so it lives as long as the activity. The camera URI set in
     * openCamera is still there when the capture result arrives.
     */
    public CameraViewModel viewModel;
    public ActivityResultLauncher cameraPermissionLauncher;
    public ActivityResultLauncher cameraLauncher;
    public ActivityResultLauncher pickImageLauncher;
    public ActivityResultLauncher cropLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String baseEndpoint;
        requireContext().getString(R.string.base_url);
        baseEndpoint = getString(R.string.base_url);
        // Every URL is the base_url resource with a path appended, so base_url must end with a
        // separator for the joins to form valid URLs.
        productImagesBaseUrl = baseEndpoint + getString(R.string.product_images_url);
        productDetailsUrl = baseEndpoint + "app_v1.0.24_php/get_product_details.php";
        productImagesUrl = baseEndpoint + "app_v1.0.24_php/get_product_images.php";
        updateProductUrl = baseEndpoint + "app_v1.0.24_php/update_product.php";
        addProductImageUrl = baseEndpoint + "app_v1.0.24_php/add_product_image.php";
        deleteProductImageUrl = baseEndpoint + "app_v1.0.24_php/delete_product_image.php";
        setDefaultProductImageUrl = baseEndpoint + "app_v1.0.24_php/set_default_product_image.php";

        BaseBundle args = getArguments();
        if (args != null) {
            // A missing key gives -1, the same value as having no arguments at all.
            productId = args.getInt("product_id", -1);
        }
        // Created here so it exists before onCreateView queues the first requests.
        requestQueue = RequestQueueProvider.newRequestQueue(requireContext());
        // The view model is taken from the host activity's store
        FragmentActivity activity = requireActivity();
        ViewModelStore modelStore = activity.getViewModelStore();
        ViewModelProvider.Factory modelFactory = activity.getDefaultViewModelProviderFactory();
        CreationExtras modelExtras = activity.getDefaultViewModelCreationExtras();
        ViewModelProvider modelProvider = new ViewModelProvider(modelStore, modelFactory, modelExtras);
        Class<CameraViewModel> modelClass = CameraViewModel.class;
        String qualifiedName = modelClass.getCanonicalName();
        if (qualifiedName != null) {
            // The key has the same form ViewModelProvider.get(Class) builds, so any code asking
            // the activity for CameraViewModel by class gets this same instance.
            viewModel = (CameraViewModel) modelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), modelClass);
            // AndroidX requires launchers to be registered while the fragment is still being
            // created, which is why this happens in onCreate. Callback kinds 11 to 14 receive the
            // permission, picker, camera and crop results, in that order.
            cameraPermissionLauncher = (ActivityResultLauncher) registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ProductEditCallback(this, 11));
            pickImageLauncher = (ActivityResultLauncher) registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ProductEditCallback(this, 12));
            cameraLauncher = (ActivityResultLauncher) registerForActivityResult(new ActivityResultContracts.TakePicture(), new ProductEditCallback(this, 13));
            cropLauncher = (ActivityResultLauncher) registerForActivityResult(new CropImageContract(), new ProductEditCallback(this, 14));
            return;
        }
        // Reached only when the class has no canonical name; in that case no launchers are
        // registered.
        Logger2.failArgument("Local and anonymous classes can not be ViewModels");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_edit_product, container, false);
        nameEditText = (EditText) view.findViewById(R.id.editTextEditProductName);
        descriptionEditText = (EditText) view.findViewById(R.id.editTextEditProductDescription);
        priceEditText = (EditText) view.findViewById(R.id.editTextEditProductPrice);
        quantityEditText = (EditText) view.findViewById(R.id.editTextEditProductQuantity);
        saveChangesButton = (MaterialButton) view.findViewById(R.id.buttonEditSaveChanges);
        selectFromStorageButton = (Button) view.findViewById(R.id.buttonEditSelectFromStorage);
        takePictureButton = (Button) view.findViewById(R.id.buttonEditTakePicture);
        imagesRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewEditProductImages);
        // Recomputed from the same resources as in onCreate, so it gets the same value.
        productImagesBaseUrl = getString(R.string.base_url) + requireContext().getString(R.string.product_images_url);
        // Runs before any request is queued, so the adapter is in place before a response can be
        // delivered.
        setupRecyclerView();
        saveChangesButton.setOnClickListener(new EditProductClickListener(this, 0));
        selectFromStorageButton.setOnClickListener(new EditProductClickListener(this, 1));
        takePictureButton.setOnClickListener(new EditProductClickListener(this, 2));
        // With no id, the fragment pops itself off the back stack and returns its view without
        // queuing any request.
        if (productId == -1) {
            Toast.makeText(getContext(), "Error: No Product ID found.", Toast.LENGTH_LONG).show();
            getParentFragmentManager();
            getParentFragmentManager().popBackStack();
            return view;
        }
        String url = productDetailsUrl + "?product_id=" + productId;
        Log.d("EditProductFragment", "Loading product details from: " + url);
        ProductEditCallback responseCallback = new ProductEditCallback(this, 15);
        ProductEditCallback errorCallback = new ProductEditCallback(this, 16);
        // Method 0 is GET in Volley, and the id travels in the query string; for example, id 42
        // gives the details URL plus "?product_id=42". Kind 15 handles the JSON response and kind
        // 16 the error.
        JsonObjectRequest request = new JsonObjectRequest(0, url, null, responseCallback, errorCallback);
        requestQueue.add(request);
        // Details and images load in parallel, so their callbacks can arrive in either order.
        loadProductImages(productId);
        return view;
    }

    private void setupRecyclerView() {
        Context context = requireContext();
        ProductEditCallback productEditCallback = new ProductEditCallback(this, 3);
        ProductEditCallback productEditCallback2 = new ProductEditCallback(this, 4);
        ProductEditCallback productEditCallback3 = new ProductEditCallback(this, 5);
        ProductImagesAdapter productImagesAdapter = new ProductImagesAdapter();
        // -1 marks that no default image is known yet.
        productImagesAdapter.defaultImageId = -1;
        productImagesAdapter.images = new ArrayList(imageList);
        productImagesAdapter.context = context;
        productImagesAdapter.imageBaseUrl = context.getString(R.string.base_url) + context.getString(R.string.product_images_url);
        productImagesAdapter.onItemClick = productEditCallback;
        productImagesAdapter.onLongClick = productEditCallback2;
        productImagesAdapter.onDeleteClick = productEditCallback3;
        Log.d("ProductImagesAdapter", "Constructor: Initial internalImageList size: " + productImagesAdapter.images.size());
        imagesAdapter = productImagesAdapter;
        // Three columns per row.
        imagesRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        imagesRecyclerView.setAdapter(imagesAdapter);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not keep the destroyed view hierarchy reachable.
        // requestQueue and viewModel are kept because they belong to the fragment rather than its
        // views.
        nameEditText = null;
        descriptionEditText = null;
        priceEditText = null;
        quantityEditText = null;
        saveChangesButton = null;
        selectFromStorageButton = null;
        takePictureButton = null;
        imagesRecyclerView = null;
        imagesAdapter = null;
    }

    /**
     * Builds the toast text in steps, each able to replace the last: fallbackMessage, then the
     * status code appended, then the body's JSON "message" field if present. For example, fallback
     * "Update failed." with a 500 and body {"message":"Invalid price"} shows "Invalid price". A
     * body that does not parse lands in the catch and leaves "Update failed. Status Code: 500".
     * With no network response, the error's own message is used if it is non-null.
     */
    public final void showVolleyError(VolleyError error, String fallbackMessage) {
        String errorMessage = fallbackMessage;
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            errorMessage = fallbackMessage + " Status Code: " + networkResponse.statusCode;
            try {
                String jsonString = new String(networkResponse.data, "utf-8");
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("message")) {
                    errorMessage = jsonObject.getString("message");
                }
                Log.e("EditProductFragment", "Volley Error Data: " + jsonString);
            } catch (Exception e) {
                Log.e("EditProductFragment", "Error parsing volley error response data: " + e.getMessage());
            }
        } else if (error.getMessage() != null) {
            errorMessage = error.getMessage();
        }
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        Log.e("EditProductFragment", "Volley Error: " + error.toString(), error.fillInStackTrace());
    }

    public final void loadProductImages(int productId) {
        // GET with the product id in the query string. Kind 1 handles the string response and kind
        // 2 the error.
        String url = productImagesUrl + "?product_id=" + productId;
        Log.d("EditProductFragment", "Loading product images from: " + url);
        StringRequest request = new StringRequest(0, url, new ProductEditCallback(this, 1), new ProductEditCallback(this, 2));
        requestQueue.add(request);
    }

    public final void openCamera() {
        // Guard so that a call while the fragment has no context or activity only logs and
        // returns.
        if (getContext() == null || getActivity() == null) {
            Log.w("EditProductFragment", "openCamera: Context or Activity is null.");
            return;
        }
        try {
            File cacheDir = requireContext().getExternalCacheDir();
            // The millisecond timestamp gives each capture its own file name, so the delete below
            // only runs on a name collision.
            File photoFile = new File(cacheDir, "product_capture_" + System.currentTimeMillis() + ".jpg");
            if (photoFile.exists()) {
                if (!photoFile.delete()) {
                    Log.w("EditProductFragment", "Failed to delete existing photoFile: " + photoFile.getAbsolutePath());
                }
            }
            // The authority must match a FileProvider declared as the package name plus
            // ".provider". Otherwise getUriForFile throws and the catch shows the error toast.
            Uri photoUri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", photoFile);
            // Stored before launching because the TakePicture result carries only a success flag,
            // not the URI.
            viewModel.cameraImageUri = photoUri;
            cameraLauncher.launch(photoUri);
        } catch (Exception e) {
            Log.e("EditProductFragment", "Error launching camera contract", e);
            Toast.makeText(getContext(), "Error preparing camera.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the cropper on the given image with a fixed 1:1 aspect ratio and JPEG output. The
     * cropped result arrives at the kind-14 callback registered in onCreate.
     */
    public final void openImageEditor(Uri imageUri) {
        CropImageOptions cropOptions = new CropImageOptions();
        cropOptions.guidelines = CropImageView.Guidelines.ON;
        cropOptions.activityTitle = "Edit Image";
        cropOptions.cropMenuCropButtonTitle = "SAVE";
        cropOptions.allowRotation = true;
        cropOptions.allowFlipping = true;
        cropOptions.autoZoomEnabled = true;
        cropOptions.multiTouchEnabled = true;
        cropOptions.fixAspectRatio = true;
        cropOptions.aspectRatioX = 1;
        cropOptions.aspectRatioY = 1;
        cropOptions.outputCompressFormat = Bitmap.CompressFormat.JPEG;
        cropLauncher.launch(new CropImageContractOptions(imageUri, cropOptions));
    }
}
