/*
 * Runs a form for adding a product, with text fields, category, subcategory and currency spinners,
 * and a horizontal strip of chosen images. onCreate builds the Volley queue, an OkHttp client and
 * the API client, gets the camera view model from the host activity, and registers launchers for
 * camera permission, gallery, photo capture and cropping. Each launcher and listener passes its
 * result to a FragmentCallback or FormClickListener along with a numeric code. onCreateView seeds
 * both spinners with an id-0 placeholder and requests the category list for the preferred
 * language. Static helpers decode, rotate, resize, compress and watermark bitmaps and build file
 * names; onDestroyView cancels network work and stops the executor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The fields are public, and clearForm takes the fragment as a parameter instead of using this, so
 * code outside this class can read and set the views, lists and launchers directly.
 */
public class AddProductFragment extends BaseFragment {
    private static final String TAG = "AddProductFragment";

    public EditText productNameEditText, productDescriptionEditText, priceEditText, quantityEditText;
    public CheckBox defaultImageCheckBox;
    public Spinner categorySpinner, subcategorySpinner, currencySpinner;
    public ImageAdapter selectedImagesAdapter;
    public RecyclerView selectedImagesRecyclerView;
    public ActivityResultLauncher cameraPermissionLauncher;
    public ImageView productImageView;
    public LinearProgressIndicator progressIndicator;
    public View productImageCardView;

    public RequestQueue requestQueue;
    public OkHttpClient httpClient;
    public ApiClient apiClient;

    /**
     * mainHandler posts work to the UI thread. The single-thread executor runs its tasks one at a
     * time in the order they were submitted, and onDestroyView stops it with shutdownNow.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Backs categoryAdapter. Position 0 is always the placeholder with id 0, and
     * selectSuggestedCategory looks up an id here to find its spinner position.
     */
    public final ArrayList<CategoryItem> categoryItems = new ArrayList<>();
    public ArrayAdapter<CategoryItem> categoryAdapter;
    /**
     * Backs subcategoryAdapter. Both onCreateView and clearForm reset it to a single placeholder
     * with id 0.
     */
    public final ArrayList<SizeItem> subcategoryItems = new ArrayList<>();
    public ArrayAdapter<SizeItem> subcategoryAdapter;
    /**
     * Stays 0 until selectSuggestedCategory finds the suggested category, which then stores the
     * suggested subcategory id here.
     */
    public int suggestedSubcategoryId = 0;

    /**
     * The same list is handed to ImageAdapter. Whether it is empty decides which preview
     * updateImagePreviewVisibility shows, so callers must notify the adapter after changing it.
     */
    public final ArrayList<Uri> selectedImageUris = new ArrayList<>();

    public ActivityResultLauncher cameraLauncher;
    public ActivityResultLauncher galleryLauncher;
    public ActivityResultLauncher cropLauncher;
    /**
     * Taken from the activity's ViewModelStore, so it outlives this fragment instance. openCamera
     * stores the capture URI here before it launches the camera.
     */
    public CameraViewModel cameraViewModel;

    public AddProductFragment() {
        // Required empty public constructor
    }

    /**
     * Does nothing unless the fragment is attached and has a context. Otherwise it empties the
     * text fields and their errors, moves each spinner back to its placeholder, rebuilds the
     * subcategory list as a single disabled placeholder, hides and clears the large preview,
     * empties the image list and focuses the name field. The default-image box ends up checked.
     */
    public static void clearForm(AddProductFragment fragment) {
        ArrayList<SizeItem> subcategoryItems = fragment.subcategoryItems;
        if (fragment.getContext() != null && fragment.isAdded()) {
            Log.d(TAG, "Clearing form.");
            fragment.productNameEditText.setText("");
            fragment.productDescriptionEditText.setText("");
            fragment.priceEditText.setText("");
            fragment.quantityEditText.setText("");
            fragment.productNameEditText.setError(null);
            fragment.productDescriptionEditText.setError(null);
            fragment.priceEditText.setError(null);
            fragment.quantityEditText.setError(null);
            // Selects position 0, the placeholder, and only when the spinner has an adapter with
            // at least one item.
            if (fragment.categorySpinner.getAdapter() != null && fragment.categorySpinner.getCount() > 0) {
                fragment.categorySpinner.setSelection(0);
            }
            if (fragment.currencySpinner != null && fragment.currencySpinner.getAdapter() != null && fragment.currencySpinner.getCount() > 0) {
                fragment.currencySpinner.setSelection(0);
            }
            // The list is cleared before the hint is re-added, so the hint stays at position 0 and
            // the selection of 0 below lands on it.
            subcategoryItems.clear();
            if (fragment.getContext() != null) {
                subcategoryItems.add(new SizeItem(fragment.getString(R.string.select_subcategory_hint), 0));
            }
            if (fragment.subcategoryAdapter != null) {
                fragment.subcategoryAdapter.notifyDataSetChanged();
            }
            // The spinner is disabled again, matching the state onCreateView gives it while only
            // the placeholder exists.
            if (fragment.subcategorySpinner != null && fragment.subcategorySpinner.getAdapter() != null && fragment.subcategorySpinner.getCount() > 0) {
                fragment.subcategorySpinner.setSelection(0);
                fragment.subcategorySpinner.setEnabled(false);
            }
            if (fragment.productImageView != null) {
                // Glide's clear cancels any pending load for this view, so a late load cannot fill
                // the image again after it is hidden.
                Glide.with(fragment).clear(fragment.productImageView);
                fragment.productImageView.setImageDrawable(null);
                fragment.productImageView.setVisibility(View.GONE);
            }
            fragment.selectedImageUris.clear();
            if (fragment.selectedImagesAdapter != null) {
                fragment.selectedImagesAdapter.notifyDataSetChanged();
            }
            // Runs after the URI list is emptied, so the strip is hidden and the product image
            // card is shown.
            fragment.updateImagePreviewVisibility();
            fragment.defaultImageCheckBox.setChecked(true);
            fragment.productNameEditText.requestFocus();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning early leaves requestQueue, httpClient and every launcher null. onCreateView
        // then takes its requestQueue-null branch.
        if (getContext() == null) {
            Log.e(TAG, "Context is null in onCreate. Cannot initialize services.");
            return; // Cannot proceed without context
        }
        // The queue is built from the application context rather than the fragment's, so it holds
        // no reference to the current activity.
        requestQueue = Volley.newRequestQueue(requireContext().getApplicationContext());
        apiClient=new ApiClient(requireContext());
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Connect, write and read limits of 30, 90 and 60 seconds; write is longest because
        // uploads carry image data.
        httpClientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(90L, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        this.httpClient = httpClientBuilder.build();

        // The camera view model is scoped to the host activity
        FragmentActivity activity = requireActivity();
        // The provider is built from the activity's store, factory and creation extras, so the
        // view model is shared at activity scope rather than tied to this fragment.
        ViewModelStore modelStore = activity.getViewModelStore();
        ViewModelProvider.Factory modelFactory = activity.getDefaultViewModelProviderFactory();
        CreationExtras modelExtras = activity.getDefaultViewModelCreationExtras();
        ViewModelProvider modelProvider = new ViewModelProvider(modelStore, modelFactory, modelExtras);
        Class<CameraViewModel> modelType = CameraViewModel.class;
        String modelName = modelType.getCanonicalName();
        // getCanonicalName returns null for local and anonymous classes, and in that case the code
        // falls through to Logger2.fail.
        if (modelName != null) {
            // The key is the same default key that ViewModelProvider.get(Class) builds, so this
            // resolves to the instance that a plain get on the activity would return.
            cameraViewModel = (CameraViewModel) modelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(modelName), modelType);
            // AndroidX requires launchers to be registered before the fragment starts, which is
            // why this happens in onCreate. Results arrive at FragmentCallback codes 7
            // (permission), 8 (gallery), 9 (capture success flag) and 10 (crop).
            cameraPermissionLauncher = (ActivityResultLauncher) registerForActivityResult(new ActivityResultContracts.RequestPermission(), new FragmentCallback(this, 7));
            galleryLauncher = (ActivityResultLauncher) registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FragmentCallback(this, 8));
            cameraLauncher = (ActivityResultLauncher) registerForActivityResult(new ActivityResultContracts.TakePicture(), new FragmentCallback(this, 9));
            cropLauncher = (ActivityResultLauncher) registerForActivityResult(new CropImageContract(), new FragmentCallback(this, 10));
            // Returning here skips the failure call below, which is reached only when the class
            // has no canonical name.
            return;
        }
        Logger2.fail("Local and anonymous classes can not be ViewModels");
    }

    /**
     * Opens the crop screen for sourceUri with guidelines, rotation and a movable window. The
     * output is JPEG at quality 90, and cropLauncher delivers the result to FragmentCallback code
     * 10, so onCreate must have registered it first.
     */
    public final void launchImageCropper(Uri sourceUri) {
        CropImageOptions cropOptions = new CropImageOptions();
        cropOptions.guidelines = CropImageView.Guidelines.ON;
        cropOptions.activityTitle = "Adjust Product Photo";
        cropOptions.cropMenuCropButtonTitle = "DONE";

        // Style and UI options
        cropOptions.showCropLabel = true;
        cropOptions.allowRotation = true;
        cropOptions.showCropOverlay = true;
        cropOptions.canChangeCropWindow = true;

        // Aspect ratio handling: 1:1 (Square)
        cropOptions.fixAspectRatio = true;
        cropOptions.aspectRatioX = 1;
        cropOptions.aspectRatioY = 1;

        // Output options
        cropOptions.outputCompressFormat = Bitmap.CompressFormat.JPEG;
        cropOptions.outputCompressQuality = 90; // Compression quality

        cropLauncher.launch(new CropImageContractOptions(sourceUri, cropOptions));
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_add_product, container, false);

        productImageView = rootView.findViewById (R.id.productImageView);
        Button selectPhotoButton=rootView.findViewById (R.id.SelectFromStorageButton);
        Button takePhotoButton=rootView.findViewById (R.id.takePictureButton);
        defaultImageCheckBox = rootView.findViewById(R.id.isDefaultImageCheckbox);
        productNameEditText = rootView.findViewById(R.id.ProductNameEditText);
        categorySpinner = rootView.findViewById(R.id.categorySpinner);
        subcategorySpinner = rootView.findViewById(R.id.subcategorySpinner);
        productDescriptionEditText = rootView.findViewById(R.id.ProductDescriptionEditText);
        priceEditText = rootView.findViewById(R.id.PriceEditText);
        currencySpinner = rootView.findViewById(R.id.currencySpinner);
        quantityEditText = rootView.findViewById(R.id.QuantityEditText);
        Button btnConfirmAddProduct = rootView.findViewById(R.id.FinalAddProductButton);
        Button buttonSuggestCategory=rootView.findViewById(R.id.buttonSuggestCategory);
        progressIndicator=rootView.findViewById(R.id.linearProgressBarAddProduct);
        selectedImagesRecyclerView = rootView.findViewById(R.id.recyclerViewSelectedImages);
        productImageCardView = rootView.findViewById(R.id.productImageCardView);

        // Init Category/Subcategory Spinners
        if (getContext() != null) {
            categoryItems.clear();
            String selectCategoryText = getString(R.string.select_category_hint);
            // Id 0 marks the placeholder entry, which is not a real category.
            categoryItems.add(new CategoryItem(selectCategoryText, 0)); // ID 0
            categoryAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, categoryItems);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(categoryAdapter);

            subcategoryItems.clear();
            String selectSubcategoryText = getString(R.string.select_subcategory_hint);
            subcategoryItems.add(new SizeItem(selectSubcategoryText, 0)); // ID 0
            subcategoryAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, subcategoryItems);
            subcategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            subcategorySpinner.setAdapter(subcategoryAdapter);
            // Stays disabled while it holds only the placeholder.
            subcategorySpinner.setEnabled(false);
        }
        if (getContext() != null) {
            // The adapter is given selectedImageUris and a FragmentCallback with code 4, and the
            // strip scrolls horizontally.
            selectedImagesAdapter = new ImageAdapter(getContext(),selectedImageUris,new FragmentCallback(this,4),3);
            selectedImagesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            selectedImagesRecyclerView.setAdapter(selectedImagesAdapter);
        }
        if(requestQueue!=null) {
            // Fetch the categories for the current language
            if (getContext() != null && isAdded() && requestQueue != null) {
                String baseUrl = getString(R.string.base_url);
                String categoriesUrl = baseUrl + "app_v1.0.24_php/get_categories.php";

                // Defaults to language code 2 and is replaced only by a preferredLanguage of 0, 1
                // or 2. For example, a preferredLanguage of 5 still sends lang=2, while 1 sends
                // lang=1.
                String languageCode = String.valueOf(2); // Default
                if (getContext() != null) {
                    int selectedLang = MainActivity.preferredLanguage;
                    if (selectedLang == 0 || selectedLang == 1 || selectedLang == 2) {
                        languageCode = String.valueOf(selectedLang);
                    }
                }
                // appendQueryParameter encodes the value and adds it as the lang parameter of the
                // categories URL.
                String finalUrl = Uri.parse(categoriesUrl).buildUpon()
                        .appendQueryParameter("lang", languageCode)
                        .build().toString();

                // A GET with no body. The JSON response goes to FragmentCallback code 2 and Volley
                // errors go to code 3.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, finalUrl, null,
                        new FragmentCallback(this,2),new FragmentCallback(this,3));
                requestQueue.add(jsonObjectRequest);
            }
        }
        else {
            // Reached when onCreate returned early without a context, so categories never load
            // during this view's life.
            Log.e(TAG, "VolleyRequestQueue not initialized in onCreateView. Categories will not load.");
            if (getContext() != null) Toast.makeText(getContext(), "Error: Could not initialize network service.", Toast.LENGTH_SHORT).show();
        }

        // Select from storage, take picture, confirm and suggest category map to FormClickListener
        // codes 0 to 3.
        selectPhotoButton.setOnClickListener(new FormClickListener(this, 0));
        takePhotoButton.setOnClickListener(new FormClickListener(this, 1));
        btnConfirmAddProduct.setOnClickListener(new FormClickListener(this, 2));
        buttonSuggestCategory.setOnClickListener(new FormClickListener(this, 3));
        productNameEditText.addTextChangedListener(new NameTextWatcher());
        // Category Spinner Listener
        categorySpinner.setOnItemSelectedListener(new CategorySelectionListener(0,this));
        return rootView;
    }

    /**
     * Needs both a context and an activity. It creates a uniquely named JPEG path in the external
     * cache directory and turns it into a content URI through FileProvider with authority
     * packageName + ".provider". It then launches TakePicture, which writes the photo into that
     * URI. Any exception while preparing shows a toast and launches nothing.
     */
    public final void openCamera() {
        if (getContext() == null || getActivity() == null) {
            Log.w(TAG, "openCamera: Context or Activity is null.");
            return;
        }
        File photoFile = null;
        try {
            File storageDir = requireContext().getExternalCacheDir();
            photoFile = new File(storageDir, "product_capture_" + System.currentTimeMillis() + ".jpg"); // Timestamp keeps the filename unique
            // Deletion matters only if a file already exists with the same millisecond timestamp,
            // and a failure is just logged.
            if (photoFile.exists() && !photoFile.delete()) {
                Log.w(TAG, "Failed to delete existing photoFile: " + photoFile.getAbsolutePath());
            }

            Uri photoUri = FileProvider.getUriForFile(requireContext(),
                    requireContext().getPackageName() + ".provider", // Authority must match manifest
                    photoFile);
            // TakePicture reports only a success flag to FragmentCallback code 9, so the target
            // URI is kept in the activity-scoped view model before launching.
            cameraViewModel.capturedImageUri = photoUri;

            cameraLauncher.launch(photoUri);

        } catch (Exception ex) {
            Log.e(TAG, "Error launching camera contract", ex);
            Toast.makeText(getContext(), "Error preparing camera.", Toast.LENGTH_SHORT).show();
        }
    }

    // --- Image Handling Listeners and Callbacks ---
    public final FragmentCallback pickerCallback = new FragmentCallback(this,0);

    /**
     * Shows exactly one of the two previews: the product image card when no URI is selected,
     * otherwise the image strip. It needs the views that onCreateView set up.
     */
    public final void updateImagePreviewVisibility() {
        if (selectedImageUris.isEmpty()) {
            selectedImagesRecyclerView.setVisibility(View.GONE);
            productImageCardView.setVisibility(View.VISIBLE);
        } else {
            selectedImagesRecyclerView.setVisibility(View.VISIBLE);
            productImageCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an ARGB_8888 mutable copy with centered, translucent white bold text drawn at -35
     * degrees. The input bitmap is left unchanged, and if the copy fails the input itself is
     * returned without a watermark.
     */
    public static Bitmap addWatermark(Bitmap bitmap) {
        // Ensure the bitmap is mutable
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (mutableBitmap == null) {
            Log.e(TAG, "Failed to create mutable copy for watermarking.");
            return bitmap; // Return original if copy fails
        }

        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        paint.setColor(Color.WHITE);
        // An alpha of 70 out of 255 makes the text about 27 percent opaque.
        paint.setAlpha(70);

        // The size is a tenth of the shorter side, clamped to 40 to 180, then multiplied by 1.5. A
        // 1080x1440 image gives 108, drawn at 162. A 4000x3000 image gives 300, clamped to 180 and
        // drawn at 270. A 200x200 image gives 20, raised to 40 and drawn at 60.
        float baseTextSize = Math.min(mutableBitmap.getWidth(), mutableBitmap.getHeight()) / 10f;
        float textSize = Math.max(40f, Math.min(baseTextSize, 180f));
        paint.setTextSize(textSize * 1.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);

        String watermarkText = "AcmeShop";

        float x = mutableBitmap.getWidth() / 2f;
        float y = mutableBitmap.getHeight() / 2f;

        // save and restore limit the rotation to this single drawText call.
        canvas.save();
        canvas.rotate(-35, x, y);
        // ascent is negative, so half of descent + ascent is the distance from the baseline to the
        // middle of the glyphs. For example, ascent -40 and descent 10 give -15, so the baseline
        // sits at y+15 and the text is centered vertically on y.
        float textYOffset = (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(watermarkText, x, y - textYOffset, paint);
        canvas.restore();

        return mutableBitmap;
    }


    /**
     * Opens the URI up to three times: once to read the dimensions, once for EXIF if MediaStore
     * gives no orientation, and once to decode with a power-of-two sample size. The result is then
     * rotated upright. It returns null if a stream cannot be opened or decoding fails, and an
     * IOException from the bounds pass propagates to the caller.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri imageUri) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(imageUri);
        if (input == null) {
            Logger2.logUriError(imageUri, "Unable to open input stream for URI: ");
            return null;
        }
        // Maximum dimension for reading
        final int REQUIRED_SIZE = 2048;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds, only outWidth and outHeight are filled and no pixels are
        // allocated. The stream is consumed, so a fresh one is opened later.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, opts);
        input.close(); // Close the stream used for bounds checking

        // -1 means no orientation has been found yet. Any value of 0 or less causes no rotation.
        int orientationValue = -1; // Use this to store the int value

        // The MediaStore ORIENTATION column holds degrees. A null or empty cursor leaves the value
        // at -1, and a returned 0 skips the EXIF fallback.
        try (Cursor cursor = context.getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Get the orientation from the MediaStore cursor.
                orientationValue = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not get orientation from MediaStore. Trying EXIF. URI: " + imageUri, e);
        }

        // If the MediaStore query returned a valid orientation, we are done.
        if (orientationValue != -1) {
            // The query was successful and gave an orientation. We can skip the EXIF fallback.
        } else {
            // Fallback to EXIF if MediaStore fails or doesn't provide a value.
            try {
                ExifInterface exifReader;
                try (InputStream exifInput = context.getContentResolver().openInputStream(imageUri)) {
                    if (exifInput != null) {
                        exifReader = new ExifInterface(exifInput);
                        int exifOrientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // EXIF codes 6, 3 and 8 are the rotate-90, rotate-180 and rotate-270
                        // orientations from the EXIF standard. Every other code, including the
                        // mirrored ones, maps to 0.
                        switch (exifOrientation) {
                            case 6: orientationValue = 90; break;
                            case 3: orientationValue = 180; break;
                            case 8: orientationValue = 270; break;
                            default: orientationValue = 0; break;
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "Could not get EXIF orientation for URI: " + imageUri, e);
            }
        }

        // Re-open stream for actual decoding
        input = context.getContentResolver().openInputStream(imageUri);
        if (input == null) {
            Logger2.logUriError(imageUri, "Unable to open input stream for URI: ");
            return null;
        }

        int scale = 1;
        if (opts.outHeight > REQUIRED_SIZE || opts.outWidth > REQUIRED_SIZE) {
            // log(2048/max)/log(0.5) equals log2(max/2048), which is rounded and then raised to a
            // power of 2. For example, 4000 gives 1.95, log2 0.97, rounding to 1 and a scale of 2,
            // so the image decodes at about 2000. 6000 gives 2.93, log2 1.55, rounding to 2 and a
            // scale of 4. 5000 gives 1.29, rounding to 1, so the image decodes at 2500.
            scale = (int) Math.pow(2, (int) Math.round(Math.log(REQUIRED_SIZE / (double) Math.max(opts.outHeight, opts.outWidth)) / Math.log(0.5)));
        }

        // Decode with inSampleSize
        opts = new BitmapFactory.Options();
        opts.inSampleSize = scale;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888; // Good default

        Bitmap bitmap = BitmapFactory.decodeStream(input, null, opts);
        input.close();

        if (bitmap == null) {
            Log.e(TAG, "BitmapFactory.decodeStream returned null for " + imageUri);
            return null;
        }
        Log.d(TAG, "Decoded bitmap with inSampleSize " + scale + ", dimensions: " + bitmap.getWidth() + "x" + bitmap.getHeight());

        if (orientationValue > 0) {
            Matrix m = new Matrix();
            m.postRotate(orientationValue);
            // Create a new bitmap with the rotation applied.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            Log.d(TAG, "Bitmap rotated by " + orientationValue + " degrees.");
        }

        return bitmap;
    }


    /**
     * Never returns null or an empty string. A null uri yields "unknown_file.jpg". A content URI
     * uses the provider's DISPLAY_NAME, and a file URI, or a failed query, falls back to the last
     * path segment. If that is also empty, an image_<millis>.jpg name is used.
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        String result = null;
        if (uri == null) return "unknown_file.jpg";

        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex > -1) { // CHECK IF INDEX IS VALID
                        result = cursor.getString(nameIndex);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "getFileNameFromUri (Openable): " + e.getMessage());
            }
        }
        if (result == null) { // Fallback for file URIs or if above failed
            result = uri.getLastPathSegment();
            if (result != null) {
                // Basic sanitization of last segment for filename
                result = result.replaceAll("[^a-zA-Z0-9.\\-_ ]", "_").trim().replaceAll("\\s+", "_").replaceAll("^_+|_+$", "");
            }
        }
        // Ensure a valid filename
        if (result == null || result.isEmpty()) {
            result = "image_" + System.currentTimeMillis() + ".jpg";
        }
        return result;
    }

    /**
     * Width is checked before height: a width over 1080 is capped at 1080, otherwise a height over
     * 1080 is capped, keeping the aspect ratio. The result is compressed to JPEG quality 80 in
     * memory and decoded back, so the returned bitmap carries the compression. On OutOfMemoryError
     * the original is recompressed instead, and any other error returns the original unchanged.
     */
    public static Bitmap resizeAndCompressProductImage(Bitmap originalBitmap) {
        try {
            final int MAX_PRODUCT_IMAGE_DIMENSION = 1080;
            int originalWidth = originalBitmap.getWidth();
            int originalHeight = originalBitmap.getHeight();
            float aspectRatio = (float) originalHeight / originalWidth;

            int targetWidth = originalWidth;
            int targetHeight = originalHeight;

            // For example, 3000x4000 has a ratio of 1.333 and becomes 1080x1440. Only the width is
            // capped in this branch, so 2000x3000 becomes 1080x1620. 800x2000 takes the height
            // branch instead and becomes 432x1080.
            if (originalWidth > MAX_PRODUCT_IMAGE_DIMENSION) {
                targetWidth = MAX_PRODUCT_IMAGE_DIMENSION;
                targetHeight = (int) (targetWidth * aspectRatio);
            } else if (originalHeight > MAX_PRODUCT_IMAGE_DIMENSION) {
                // If width is NOT > max_dim, but height IS, then we scale by height
                targetHeight = MAX_PRODUCT_IMAGE_DIMENSION;
                targetWidth = (int) (targetHeight / aspectRatio);
                if (targetWidth <= 0 && originalWidth > 0) targetWidth = originalWidth;
            }
            // Ensure target dimensions are valid
            if (targetWidth <= 0) {
                targetWidth = Math.max(originalWidth/2, 1);
            }
            if (targetHeight <= 0) {
                targetHeight = Math.max(originalHeight/2, 1);
            }


            Bitmap resizedBitmap;
            // When nothing changes, the original bitmap is passed on to compression without a
            // scaled copy.
            if (targetWidth == originalWidth && targetHeight == originalHeight) {
                Log.d(TAG, "No resizing needed for product image.");
                resizedBitmap = originalBitmap;
            } else {
                Log.d(TAG, "Resizing product image from " + originalWidth + "x" + originalHeight + " to " + targetWidth + "x" + targetHeight);
                resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true);
            }

            // Compression to keep the file size small
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int qualityToUse = 80; // A good balance for product images after resizing
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, qualityToUse, byteArrayOutputStream);
            Log.d(TAG,"Product image compressed with quality " + qualityToUse + ". Size: " + byteArrayOutputStream.size());
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            return BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));

        } catch (
        OutOfMemoryError e){
            Log.e(TAG, "OOM in resizeAndCompressProductImage", e);
            // Fallback: compress original if OOM occurs during scaling
            try {
                // Recompress the *original* bitmap directly if scaled ops failed
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Recompresses the unscaled original at quality 60.
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(60, 40), baos);
                return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
            } catch (Exception compressError) {
                Log.e(TAG, "Failed to compress original on OOM fallback.", compressError);
                return originalBitmap; // last fallback return original
            }
        } catch (
        Exception e){
            Log.e(TAG, "Error in resizeAndCompressProductImage", e);
            return originalBitmap; // Fallback to original on other errors
        }
    }

    /**
     * Cancels Volley requests with the "SubCategoriesTag" tag and then every remaining request
     * through an always-true filter. It also cancels queued and running OkHttp calls and
     * interrupts the executor. The queue, client and executor objects themselves are kept.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            // Cancel the requests tagged "SubCategoriesTag"
            requestQueue.cancelAll("SubCategoriesTag");
            // Cancel all remaining requests in the queue
            requestQueue.cancelAll(request -> true);
        }
        if (httpClient != null) {
            httpClient.dispatcher().cancelAll();
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        Log.d(TAG, "onDestroyView: Requests cancelled, executor shutdown.");
    }

    /**
     * Tries the internal cache directory first and falls back to the external cache directory. It
     * returns null when there is no activity or neither directory can be made. The prefix is
     * PRODUCT_PROCESSED_ plus a yyyyMMdd_HHmmss timestamp in Locale.US and an underscore, and
     * createTempFile adds a generated part before .jpg, so files made in the same second still
     * differ.
     */
    public final java.io.File createImageFile() throws IOException {
        java.io.File imageFile = null;
        if (getActivity() != null) {
            String imageFileName = String.join("", "PRODUCT_PROCESSED_", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new java.util.Date()), "_");
            java.io.File storageDir = requireActivity().getCacheDir(); // Use cache dir for processed/temp

            if (storageDir == null || (!storageDir.exists() && !storageDir.mkdirs())) {
                Log.w(TAG, "Cache directory not available. Using external cache dir.");
                storageDir = requireActivity().getExternalCacheDir();
                if (storageDir == null || (!storageDir.exists() && !storageDir.mkdirs())) {
                    Logger2.logError("Cannot get a writable cache directory for image file.");
                    return null; // Cannot create file
                }
            }
            imageFile = java.io.File.createTempFile(imageFileName, ".jpg", storageDir);
            Log.d(TAG, "Temporary image file created: " + imageFile.getAbsolutePath());
        } else {
            Logger2.logError("Activity is null, cannot create image file.");
        }
        return imageFile;
    }

    /**
     * Searches categoryItems by id. When the category is found, the spinner moves to that position
     * and the subcategory id is stored. When it isn't found, a toast shows the missing id and
     * suggestedSubcategoryId is left unchanged.
     */
    public final void selectSuggestedCategory(int suggestedCategoryId, int suggestedSubcategoryIdVal) {
        if (categorySpinner == null) return;

        for (int i = 0; i < categoryItems.size(); i++) {
            if (categoryItems.get(i).id == suggestedCategoryId) {
                categorySpinner.setSelection(i);
                this.suggestedSubcategoryId = suggestedSubcategoryIdVal; // Store for subcategory selection
                return;
            }
        }
        // If not found, show a toast from resources
        String message = getFormattedString(R.string.suggested_category_not_found_toast, String.valueOf(suggestedCategoryId));

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }


}
