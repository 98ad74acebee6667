/*
 * Fills a grid with skins read from the database. The list comes either from one category when the
 * adapter is constructed, or from the favourites each time loadFavorites is called. Each row's
 * picture is decoded from the asset path stored in the skin, and a tap hands that skin to the
 * caller's listener. Both queries run synchronously on the calling thread.
 */
package com.lanvodor.cutegirlsskins.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvodor.cutegirlsskins.App;
import com.lanvodor.cutegirlsskins.R;
import com.lanvodor.cutegirlsskins.database.MinecraftSkin;
import com.lanvodor.cutegirlsskins.database.MinecraftSkinCategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The skins grid: type 1 shows the skins of a category, type 0 the favourites, loaded by
 * loadFavorites().
 */
public class SkinsAdapter extends RecyclerView.Adapter<SkinsAdapter.ViewHolder> {

    public interface OnSkinClickListener {
        void onSkinClick(MinecraftSkin skin);
    }

    private final Context context;
    private final OnSkinClickListener listener;
    /**
     * The list starts empty, so a favourites adapter shows nothing until loadFavorites runs; the
     * list is replaced, never changed in place.
     */
    private List<MinecraftSkin> skins = new ArrayList<>();

    public SkinsAdapter(Context context, int type, OnSkinClickListener listener) {
        // Any type other than 1 leaves the list empty, so the category may be null here.
        this(context, type, null, listener);
    }

    public SkinsAdapter(Context context, int type, MinecraftSkinCategory category, OnSkinClickListener listener) {
        this.context = context;
        this.listener = listener;
        if (type == 1) {
            // Type 1 needs a category, because its id selects the rows, ordered by skin id.
            skins = App.getInstance().getMainDatabase().getSkins().getByCategory(category.id);
        }
    }

    public void loadFavorites() {
        // Rows come in the order the favourites were added; calling this again picks up rows added
        // since, and notifyDataSetChanged redraws every row.
        skins = App.getInstance().getMainDatabase().getSkins().getFavorites();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_skin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MinecraftSkin skin = skins.get(position);
        holder.name.setText(skin.name);
        // The picture is decoded anew on every bind. If the asset can't be opened, the error is
        // printed and the recycled holder keeps its previous picture.
        try (InputStream inputStream = context.getAssets().open(skin.skin)) {
            holder.image.setImageBitmap(BitmapFactory.decodeStream(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(v -> listener.onSkinClick(skin));
    }

    @Override
    public int getItemCount() {
        return skins.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.skin_image);
            name = itemView.findViewById(R.id.skin_name);
        }
    }
}
