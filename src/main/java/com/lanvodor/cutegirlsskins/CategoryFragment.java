/*
 * Lists the skins of one category in a three-column grid. The category id travels in the
 * fragment's arguments, set by newInstance, and onCreateView uses it to look the category up in
 * the app's main database before building the adapter. Each tap raises a click count kept in Paper
 * storage, then hands an intent for ViewSkinActivity, carrying the skin id, to the host activity,
 * which must be a MainActivity or the cast fails.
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
import com.lanvodor.cutegirlsskins.database.MinecraftSkinCategory;

import io.paperdb.Paper;

public class CategoryFragment extends Fragment implements SkinsAdapter.OnSkinClickListener {

    private static final String BUNDLE_CATEGORY_ID = "CATEGORY_ID";
    private SkinsAdapter adapter;

    /**
     * Holds the last count written to Paper; onSkinClick recomputes it from storage rather than
     * from this field.
     */
    public static int number_of_click;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // Paper must be initialised here before onSkinClick reads and writes its book.
        Paper.init(getActivity());

        // Falls back to -1 when the bundle holds no id.
        long categoryId = getArguments().getLong(BUNDLE_CATEGORY_ID, -1);
        MinecraftSkinCategory category = App.getInstance().getMainDatabase().getCategories()
                .getById(categoryId);

        adapter = new SkinsAdapter(getActivity(), 1, category, this);
        RecyclerView recyclerView = rootView.findViewById(R.id.skins_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recyclerView.setAdapter(adapter);


        return rootView;
    }

    public static CategoryFragment newInstance(MinecraftSkinCategory category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_CATEGORY_ID, category.id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSkinClick(MinecraftSkin skin) {
        // Reads the stored count, defaulting to 0, and adds one: a stored 4 becomes 5, which is
        // written back.
        number_of_click = Paper.book().read("number_of_click", 0) + 1 ;
        Paper.book().write("number_of_click", number_of_click);

        Intent intent = new Intent(getActivity(), ViewSkinActivity.class);
        intent.putExtra("SKIN", skin.id);
        ((MainActivity) getActivity()).onSkinSelected(intent);
    }
}
