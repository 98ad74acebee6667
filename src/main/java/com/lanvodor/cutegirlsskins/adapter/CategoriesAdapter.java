/*
 * Feeds a ViewPager with one page per category, in list order. Each page's fragment is built from
 * its category, and the tab titles are read from the same list by the same position.
 */
package com.lanvodor.cutegirlsskins.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanvodor.cutegirlsskins.CategoryFragment;
import com.lanvodor.cutegirlsskins.database.MinecraftSkinCategory;

import java.util.List;

/** One CategoryFragment a page, titled with the category's name. */
public class CategoriesAdapter extends FragmentPagerAdapter {

    private final List<MinecraftSkinCategory> categories;

    public CategoriesAdapter(Context context, FragmentManager fragmentManager, List<MinecraftSkinCategory> categories) {
        // With this behaviour only the page on screen reaches the resumed state; neighbouring
        // pages the pager keeps alive stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return CategoryFragment.newInstance(categories.get(position));
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }
}
