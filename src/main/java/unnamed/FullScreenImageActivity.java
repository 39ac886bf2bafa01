package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.app.R;

import java.util.ArrayList;

/**
 * Shows images one per page, swiped sideways. The intent gives the URLs in "extra_image_urls"
 * and the page to open in "extra_current_position" (DEFAULT_INDEX when absent or out of range).
 * The close button keeps clear of the system bars through InsetsMarginListener.
 */
public class FullScreenImageActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;

    public final ArrayList<String> imageUrls = new ArrayList<>();
    public RecyclerView pager;
    public TextView counterText;
    public LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("extra_image_urls");
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        int position = getIntent().getIntExtra("extra_current_position", DEFAULT_INDEX);
        if (position < 0 || position >= imageUrls.size()) {
            position = DEFAULT_INDEX;
        }

        pager = findViewById(R.id.recyclerViewFullScreenImages);
        counterText = findViewById(R.id.textViewImageCounter);
        ImageButton closeButton = findViewById(R.id.buttonCloseFullScreen);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewCompat.setOnApplyWindowInsetsListener(closeButton, new InsetsMarginListener(this));

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(new ImageAdapter(this, imageUrls, this, 4));
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int shown = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (shown != RecyclerView.NO_POSITION) {
                        showCounter(shown);
                    }
                }
            }
        });
        pager.scrollToPosition(position);
        showCounter(position);
    }

    /**
     * "2 / 5" for the second of five images; hidden when there is at most one image.
     */
    public void showCounter(int position) {
        if (imageUrls.size() <= 1) {
            counterText.setVisibility(View.GONE);
            return;
        }
        counterText.setVisibility(View.VISIBLE);
        counterText.setText((position + 1) + " / " + imageUrls.size());
    }
}
