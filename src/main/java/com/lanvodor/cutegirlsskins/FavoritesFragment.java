/*
 * Shows the favourite skins in the same grid layout used for categories, with no category
 * argument. The adapter refills its list in onResume, so favourites changed on another screen
 * appear when the user returns. Taps hand an intent for ViewSkinActivity with the skin id to the
 * host, which must be a MainActivity since the cast fails otherwise.
 */
package com.lanvodor.cutegirlsskins;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvodor.cutegirlsskins.adapter.SkinsAdapter;
import com.lanvodor.cutegirlsskins.database.MinecraftSkin;

public class FavoritesFragment extends Fragment implements SkinsAdapter.OnSkinClickListener {

    private SkinsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        adapter = new SkinsAdapter(getActivity(), 0, this);
        RecyclerView recyclerView = rootView.findViewById(R.id.skins_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onSkinClick(MinecraftSkin skin) {
        Intent intent = new Intent(getActivity(), ViewSkinActivity.class);
        intent.putExtra("SKIN", skin.id);
        ((MainActivity) getActivity()).onSkinSelected(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView has set adapter, on every return to this fragment.
        adapter.loadFavorites();
    }
}
