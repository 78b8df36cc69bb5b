/*
 * Stand-in for vlayout's DelegateAdapter (library not served): one RecyclerView adapter that shows
 * its sub-adapters' items one after the other, each laid out by the sub-adapter's LayoutHelper.
 * With hasConsistItemType the sub-adapters' view types are used as they are (each type belongs to
 * the adapter that reported it); otherwise every (sub-adapter, type) pair gets its own type.
 * Member names are the ones the app calls: addAdapter(adapter), b(adapters) = replace all.
 */
package com.alibaba.android.vlayout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager layoutManager;
    private final boolean hasConsistItemType;
    private final List<Adapter> adapters = new ArrayList<Adapter>();
    private final List<LayoutHelper> helpers = new ArrayList<LayoutHelper>();
    /** view type -> {adapter index, the adapter's own type} */
    private final SparseArray<int[]> types = new SparseArray<int[]>();
    private final List<int[]> remapped = new ArrayList<int[]>();

    /**
     * Every change in a sub-adapter is passed on as a full notifyDataSetChanged; vlayout's own
     * DelegateAdapter shifts the change by the sub-adapter's start position and passes on the
     * matching range notice.
     */
    private final RecyclerView.AdapterDataObserver childObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.layoutManager = layoutManager;
        this.hasConsistItemType = hasConsistItemType;
        layoutManager.setDelegate(this);
    }

    public void addAdapter(Adapter adapter) {
        adapters.add(adapter);
        helpers.add(helperOf(adapter));
        adapter.registerAdapterDataObserver(childObserver);
        changed();
    }

    public void b(List<Adapter> newAdapters) {
        for (Adapter adapter : adapters) {
            adapter.unregisterAdapterDataObserver(childObserver);
        }
        adapters.clear();
        helpers.clear();
        types.clear();
        remapped.clear();
        for (Adapter adapter : newAdapters) {
            adapters.add(adapter);
            helpers.add(helperOf(adapter));
            adapter.registerAdapterDataObserver(childObserver);
        }
        changed();
    }

    private static LayoutHelper helperOf(Adapter adapter) {
        LayoutHelper helper = adapter.onCreateLayoutHelper();
        return helper != null ? helper : new LayoutHelper() {
        };
    }

    private void changed() {
        layoutManager.setDelegate(this);
        notifyDataSetChanged();
    }

    /** {adapter index, position inside that adapter}, or null when out of range. */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < start + count) {
                return new int[]{i, position - start};
            }
            start += count;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (Adapter adapter : adapters) {
            total += adapter.getItemCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at == null) {
            return RecyclerView.INVALID_TYPE;
        }
        int ownType = adapters.get(at[0]).getItemViewType(at[1]);
        if (hasConsistItemType) {
            if (types.get(ownType) == null) {
                types.put(ownType, new int[]{at[0], ownType});
            }
            return ownType;
        }
        // Without consistent types, this stub numbers each (adapter index, type) pair from 0 in
        // order of first request, whereas vlayout combines index and type with a Cantor pairing,
        // so the type values differ from the library's.
        for (int i = 0; i < remapped.size(); i++) {
            int[] pair = remapped.get(i);
            if (pair[0] == at[0] && pair[1] == ownType) {
                return i;
            }
        }
        remapped.add(new int[]{at[0], ownType});
        return remapped.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] pair = hasConsistItemType ? types.get(viewType) : remapped.get(viewType);
        return adapters.get(pair[0]).onCreateViewHolder(parent, pair[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at != null) {
            adapters.get(at[0]).onBindViewHolder(holder, at[1]);
        }
    }

    int spanSizeAt(int position) {
        int[] at = locate(position);
        if (at == null) {
            return VirtualLayoutManager.SPANS;
        }
        LayoutHelper helper = helpers.get(at[0]);
        int column = at[1] % helper.columns();
        if (at[1] == adapters.get(at[0]).getItemCount() - 1) {
            // the block's last item takes the rest of its row, so the next block starts a new row
            int used = 0;
            for (int c = 0; c < column; c++) {
                used += spanOf(helper, c);
            }
            return Math.max(1, VirtualLayoutManager.SPANS - used);
        }
        return spanOf(helper, column);
    }

    private static int spanOf(LayoutHelper helper, int column) {
        return Math.max(1, Math.round(VirtualLayoutManager.SPANS * helper.columnShare(column)));
    }

    int backgroundAt(int position) {
        int[] at = locate(position);
        return at == null ? 0 : helpers.get(at[0]).bgColor;
    }

    /**
     * Gaps inside the block, then padding and margin on the block's outer edges; the block's last
     * item, which holds the rest of its row, keeps its own column's width (the rest stays empty).
     */
    void itemOffsets(int position, Rect outRect, int rowWidth) {
        outRect.set(0, 0, 0, 0);
        int[] at = locate(position);
        if (at == null) {
            return;
        }
        LayoutHelper helper = helpers.get(at[0]);
        int columns = helper.columns();
        int count = adapters.get(at[0]).getItemCount();
        int column = at[1] % columns;
        int row = at[1] / columns;
        int lastRow = (count - 1) / columns;
        outRect.left = column == 0 ? 0 : helper.hGap / 2;
        outRect.right = column == columns - 1 ? 0 : helper.hGap - helper.hGap / 2;
        outRect.bottom = row == lastRow ? 0 : helper.vGap;
        if (column == 0) {
            outRect.left += helper.padding[0] + helper.margin[0];
        }
        if (column == columns - 1) {
            outRect.right += helper.padding[2] + helper.margin[2];
        }
        if (row == 0) {
            outRect.top += helper.padding[1] + helper.margin[1];
        }
        if (row == lastRow) {
            outRect.bottom += helper.padding[3] + helper.margin[3];
        }
        int extraSpans = spanSizeAt(position) - spanOf(helper, column);
        if (extraSpans > 0) {
            outRect.right += rowWidth * extraSpans / VirtualLayoutManager.SPANS;
        }
    }
}
