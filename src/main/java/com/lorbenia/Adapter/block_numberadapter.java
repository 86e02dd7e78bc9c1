/*
 * Holds no copy of the list: it reads and removes entries in the caller's list, so the caller
 * appends each page to that same list and then notifies the adapter. A scroll listener fires the
 * load-more callback once when the last row comes into view, then stays quiet until setLoaded is
 * called. The delete button removes a row from the database, the list and the screen together.
 */
package com.lorbenia.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenia.Class.GetSetmemberlist;
import com.lorbenia.Class.OnLoadMoreListener;
import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.R;

import java.util.List;

/**
 * Rows of the blocked-number list, over the list it shares with blocknumberlist. A null entry
 * shows as a loading row. Scrolling to the last row asks the listener for the next page.
 */
public class block_numberadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private final List<GetSetmemberlist> items;
    private final Activity activity;
    private final DataBaseHelper db;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set by the scroll trigger and cleared only by setLoaded, so only one page request runs at a
     * time.
     */
    private boolean isLoading;

    public block_numberadapter(ProgressDialog pg, RecyclerView recyclerView, Fragment fragment,
                               List<GetSetmemberlist> items, Activity activity, FragmentManager fm,
                               DataBaseHelper db) {
        this.items = items;
        this.activity = activity;
        this.db = db;
        // Registered in the constructor, so each adapter built for a RecyclerView adds its own
        // listener to it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                // Fires when the last visible position is the last index: with 20 rows, that is
                // when row 19 comes into view. An empty list never fires.
                if (!isLoading && onLoadMoreListener != null && getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                    // Set before the callback, so a scroll event during loading cannot ask again.
                    isLoading = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called after every page, even an empty one, or no later scroll will ask for more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADING) {
            // The loading row has nothing to bind, so an anonymous holder just wraps the inflated
            // layout.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading, parent, false)) {
            };
        }
        return new ItemHolder(inflater.inflate(R.layout.blocknumberlayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        ItemHolder row = (ItemHolder) holder;
        // The entry is never null here, because a null entry gets the loading type and a plain
        // holder, which returned above.
        GetSetmemberlist item = items.get(position);
        row.name.setText(item.getName());
        row.mobile.setText(item.getNumber());
        // The position is read from the holder when the user clicks, not the bound position,
        // because earlier removals shift the rows below.
        row.delete.setOnClickListener(v -> {
            int current = row.getAdapterPosition();
            // NO_POSITION means the row is being removed or is not laid out, so the click is
            // ignored.
            if (current == RecyclerView.NO_POSITION) {
                return;
            }
            // The database, list and adapter change in that order; notifyItemRemoved keeps the
            // other rows' positions right for later clicks.
            db.deleteById(items.get(current).getId());
            items.remove(current);
            notifyItemRemoved(current);
            Toast.makeText(activity, "Number Removed.", Toast.LENGTH_SHORT).show();
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name, mobile, delete;

        ItemHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            mobile = view.findViewById(R.id.mobile);
            delete = view.findViewById(R.id.delete);
        }
    }
}
