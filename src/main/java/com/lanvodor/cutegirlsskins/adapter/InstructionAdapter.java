/*
 * Supplies a RecyclerView-based pager with three pages, each a full-size ImageView showing the
 * drawable at its position in PAGES.
 */
package com.lanvodor.cutegirlsskins.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvodor.cutegirlsskins.R;

/** The instruction pages, one image each. */
public class InstructionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Page order is array order, and getItemCount follows the array's length, so adding a drawable
     * here adds a page.
     */
    private static final int[] PAGES = {R.drawable.instruction_1, R.drawable.instruction_2, R.drawable.instruction_3};

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the holder
        // needs nothing beyond its itemView.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(PAGES[position]);
    }

    @Override
    public int getItemCount() {
        return PAGES.length;
    }
}
