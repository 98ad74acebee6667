package com.lanvodor.cutegirlsskins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String name(RecyclerView grid, int position) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.skin_name)).getText().toString();
    }

    @Test
    public void opensOnCategoryTabsWithTheFirstCategorysSkins() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Cute", tabs.getTabAt(0).getText());
        assertEquals("Anime", tabs.getTabAt(1).getText());
        RecyclerView grid = activity.findViewById(R.id.skins_grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Pink Girl", name(grid, 0));
    }
}
