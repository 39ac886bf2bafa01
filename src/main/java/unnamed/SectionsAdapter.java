/*
 * Outer adapter of the home screen: four fixed rows, each hosting one of the section
 * ProductAdapters in a nested RecyclerView. HomeFragment drives it through the setLoading methods,
 * and each section adapter's onChanged notification redraws its row. Both paths go through
 * notifyItemChanged with a payload. onBindViewHolder sets the visibility of the title, the spinner
 * and the list from the section's card count and its loading flag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.app.R;

import java.util.List;

/**
 * The four home sections as four rows of one list: featured, new and best sellers scroll
 * sideways, the remaining products follow as a two-column grid. Each row shows its title, a
 * spinner while its list loads and the cards of its ProductAdapter. A row with no cards that is
 * not loading shows nothing.
 */
public class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.SectionViewHolder> {

    /**
     * These constants are both adapter positions and indexes into sectionAdapters, loading and
     * titles, so their order must match.
     */
    public static final int FEATURED = 0;
    public static final int NEW = 1;
    public static final int BEST = 2;
    public static final int REMAINING = 3;

    // A payload makes the row rebind in place, so its nested list keeps its adapter and scroll.
    private static final Object PAYLOAD_STATE = "state";

    public final HomeFragment fragment;
    public final ProductAdapter[] sectionAdapters;
    /**
     * All four start false, so a section shows nothing until it is marked loading or gets cards.
     */
    public final boolean[] loading = new boolean[4];
    public final int[] titles = {R.string.home_section_featured, R.string.home_section_new,
            R.string.home_section_best, R.string.home_section_remaining};

    public SectionsAdapter(HomeFragment fragment, ProductAdapter featured, ProductAdapter newest,
                           ProductAdapter best, ProductAdapter remaining) {
        this.fragment = fragment;
        this.sectionAdapters = new ProductAdapter[]{featured, newest, best, remaining};
        // A row shows or hides with its cards, so a change in a section's list redraws the row.
        for (int i = 0; i < sectionAdapters.length; i++) {
            final int section = i;
            // Only onChanged is overridden, so the redraw follows a whole-list notification of a
            // section adapter; the other observer callbacks keep their empty defaults.
            sectionAdapters[i].registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyItemChanged(section, PAYLOAD_STATE);
                }
            });
        }
    }

    public void setLoadingFeatured(boolean isLoading) {
        setLoading(FEATURED, isLoading);
    }

    public void setLoadingNew(boolean isLoading) {
        setLoading(NEW, isLoading);
    }

    public void setLoadingBest(boolean isLoading) {
        setLoading(BEST, isLoading);
    }

    /**
     * The remaining products are already in the fourth adapter; this records whether the full
     * list is still loading and redraws the row.
     */
    public void updateRemainingSection(List<Product> remainingProducts, boolean isLoading) {
        setLoading(REMAINING, isLoading);
    }

    public void setLoading(int section, boolean isLoading) {
        // An unchanged flag causes no redraw.
        if (loading[section] != isLoading) {
            loading[section] = isLoading;
            // The three-argument onBindViewHolder is not overridden, so a payload bind still runs
            // the full bind below on the same holder.
            notifyItemChanged(section, PAYLOAD_STATE);
        }
    }

    @Override
    public int getItemCount() {
        return sectionAdapters.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep the grid holder from being reused for a sideways row and the other
        // way round.
        return position == REMAINING ? 1 : 0;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_section, parent, false);
        SectionViewHolder holder = new SectionViewHolder(view);
        if (viewType == 1) {
            holder.recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), 2));
            // The grid grows with its rows; the outer list does the scrolling.
            holder.recyclerView.setNestedScrollingEnabled(false);
        } else {
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        ProductAdapter adapter = sectionAdapters[position];
        // Rebinding the same adapter is skipped because setAdapter would drop the nested list's
        // views and scroll position.
        if (holder.recyclerView.getAdapter() != adapter) {
            holder.recyclerView.setAdapter(adapter);
        }
        holder.titleView.setText(titles[position]);
        boolean hasItems = adapter.getItemCount() > 0;
        // Example: a loading section with no cards shows its title and spinner; a finished section
        // with three cards shows its title and cards; an empty section that is not loading
        // collapses to nothing.
        holder.titleView.setVisibility(hasItems || loading[position] ? View.VISIBLE : View.GONE);
        holder.progressBar.setVisibility(loading[position] ? View.VISIBLE : View.GONE);
        holder.recyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ProgressBar progressBar;
        public final RecyclerView recyclerView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textViewSectionTitle);
            progressBar = itemView.findViewById(R.id.progressBarSection);
            recyclerView = itemView.findViewById(R.id.recyclerViewSection);
        }
    }
}
