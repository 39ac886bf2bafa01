package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.pelvalix.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Runnable with two modes: mode 0 builds the processed image and posts its URI back to mainHandler
 * as a mode-1 task; any other mode adds that URI to the list and updates the views.
 */
public final class ProductImageTask implements Runnable {
    public final int mode;
    public final AddProductFragment fragment;
    public final Uri uri;

    public ProductImageTask(AddProductFragment fragment, Uri uri, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public final void run() {
        Uri originalUri = this.uri;
        AddProductFragment fragment = this.fragment;
        // Every value other than 0 takes the default branch, not just 1.
        switch (this.mode) {
            case 0:
                // Every failure path leaves this at originalUri, so the follow-up task always
                // shows something.
                Uri finalImageUri = originalUri; // Default to original until successful processing
                File processedImageFile = null; // To hold the path of the new file

                // Ensure we have a context and a source URI
                if (fragment.getContext() == null || originalUri == null) {
                    Log.e("AddProductFragment", "getProcessedImageUri: Context or sourceUri is null.");
                    // finalImageUri remains originalUri
                } else {
                    Log.d("AddProductFragment", "Starting processing for product image URI: " + originalUri);
                    // finalImageUri is already set to originalUri here.

                    try {
                        // 1. Load the bitmap with its orientation applied
                        Bitmap orientedBitmap = AddProductFragment.decodeBitmapFromUri(fragment.requireContext(), originalUri);
                        if (orientedBitmap == null) {
                            Log.e("AddProductFragment", "Failed to get an oriented bitmap from URI: " + originalUri);
                            // Fall through: finalImageUri remains originalUri
                        } else {
                            Log.d("AddProductFragment", "Oriented bitmap created: " + orientedBitmap.getWidth() + "x" + orientedBitmap.getHeight());

                            // 2. Resize and compress the oriented bitmap
                            Bitmap resizedCompressedBitmap = AddProductFragment.resizeAndCompressProductImage(orientedBitmap);
                            // A null result falls back to the oriented bitmap, so addWatermark
                            // never receives null here.
                            if (resizedCompressedBitmap == null) {
                                Log.e("AddProductFragment", "Failed to resize/compress bitmap. Using oriented bitmap for watermark.");
                                // If resizing/compression fails, use the oriented bitmap
                                resizedCompressedBitmap = orientedBitmap;
                            } else if (resizedCompressedBitmap != orientedBitmap) {
                                // Only checks the state; the intermediate bitmap is not recycled here
                                orientedBitmap.isRecycled();
                            }
                            Log.d("AddProductFragment", "Resized/Compressed bitmap: " + resizedCompressedBitmap.getWidth() + "x" + resizedCompressedBitmap.getHeight());


                            // 3. Add watermark to the resized and compressed bitmap
                            Bitmap watermarkedBitmap = AddProductFragment.addWatermark(resizedCompressedBitmap);
                            if (watermarkedBitmap != resizedCompressedBitmap) {
                                // Only checks the state; the intermediate bitmap is not recycled here
                                resizedCompressedBitmap.isRecycled();
                            }
                            Log.d("AddProductFragment", "Watermarked bitmap ready.");


                            // 4. Save the final bitmap (resized, compressed, watermarked) to a file
                            processedImageFile = fragment.createImageFile();
                            try (FileOutputStream out = new FileOutputStream(processedImageFile)) {
                                watermarkedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out); // 80% quality
                            }
                            Log.d("AddProductFragment", "Processed product image saved to: " + processedImageFile.getAbsolutePath());

                            // 5. Get URI for the processed file
                            finalImageUri = FileProvider.getUriForFile(
                                    fragment.requireContext(),
                                    fragment.requireContext().getPackageName() + ".provider",
                                    processedImageFile
                            );
                        }
                    } catch (IOException e) {
                        Log.e("AddProductFragment", "IOException during product image processing for URI (" + originalUri + "):", e);
                        if (processedImageFile != null && processedImageFile.exists()) {
                            if (!processedImageFile.delete()) { // Clean up partially written file
                                Log.w("AddProductFragment", "Failed to clean up processedImageFile: " + processedImageFile.getAbsolutePath());
                            }
                        }
                        finalImageUri = originalUri; // Fallback to original on error
                    } catch (OutOfMemoryError oom) {
                        Log.e("AddProductFragment", "OutOfMemoryError during product image processing:", oom);
                        if (processedImageFile != null && processedImageFile.exists()) {
                            if (!processedImageFile.delete()) { // Clean up partially written file
                                Log.w("AddProductFragment", "Failed to clean up processedImageFile (OOM): " + processedImageFile.getAbsolutePath());
                            }
                        }
                        finalImageUri = originalUri;
                    }
                }

                // Ensure finalImageUri is not null before posting
                Uri nonNullFinalUri = (finalImageUri != null) ? finalImageUri : originalUri;

                // The result goes back through mainHandler as a mode-1 task, so the list and views
                // are only changed from that handler's thread.
                fragment.mainHandler.post(new ProductImageTask(fragment, nonNullFinalUri, 1));
                break;
            default:
                final ArrayList<Uri> selectedImageUris = fragment.selectedImageUris;
                // When getContext() is null or isAdded() is false, the URI is dropped and nothing
                // changes.
                if (fragment.getContext() == null || !fragment.isAdded()) {
                    return;
                }
                if (fragment.progressIndicator != null) {
                    fragment.progressIndicator.setVisibility(View.GONE);
                }
                // The URI is appended before notifying, so the new item sits at size minus one;
                // three items after the add gives position 2, count 1.
                selectedImageUris.add(this.uri);
                if (fragment.selectedImagesAdapter != null) {
                    int newPosition = selectedImageUris.size() - 1;
                    fragment.selectedImagesAdapter.notifyItemRangeInserted(newPosition, 1);
                }
                fragment.updateImagePreviewVisibility();
                // Cleared only after the URI has been added to the list.
                fragment.cameraViewModel.capturedImageUri = null;
                // The Glide load is skipped when the preview view is absent.
                if (fragment.productImageView != null) {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(fragment).load(this.uri).centerCrop())
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                            .placeholder(R.drawable.ic_non_available))
                            .error(R.drawable.ic_non_available))
                            .into(fragment.productImageView);
                }
                break;
        }
    }
}
