/*
 * Builds the category tabs: it reads every category from the main database, gives the list to a
 * CategoriesAdapter, and links a TabLayout to the ViewPager so each page gets a tab.
 */
package com.lanvodor.cutegirlsskins;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvodor.cutegirlsskins.adapter.CategoriesAdapter;
import com.lanvodor.cutegirlsskins.database.MinecraftSkinCategory;

import java.util.List;

public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        List<MinecraftSkinCategory> list = App.getInstance().getMainDatabase()
                .getCategories().getAll();

        // The child fragment manager is passed because the pages are fragments nested inside this
        // fragment.
        CategoriesAdapter adapter = new CategoriesAdapter(getActivity(),
                getChildFragmentManager(), list);

        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // Keeps two pages on either side of the current one alive, so nearby tabs are not rebuilt
        // while swiping.
        viewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = rootView.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }
}
