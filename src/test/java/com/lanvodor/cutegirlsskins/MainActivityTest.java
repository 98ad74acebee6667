/*
 * Robolectric tests of the main screen against the catalogue database. They check the category
 * tabs and the first category's grid, a skin tap that counts clicks in Paper storage and starts
 * the viewer, and the favourites tab reloading on resume. The helpers lay the grid out, read a
 * row's name and check the last started intent.
 */
package com.lanvodor.cutegirlsskins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lanvodor.cutegirlsskins.database.Favorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static RecyclerView grid(Activity activity) {
        // Runs pending main-thread work, such as the fragment transaction, before the grid is
        // looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = activity.findViewById(R.id.skins_grid);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create holders for the
        // rows that fit, which findViewHolderForAdapterPosition needs.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static String name(RecyclerView grid, int position) {
        TextView name = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.skin_name);
        return name.getText().toString();
    }

    private static void assertOpens(Activity activity, long skinId) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewSkinActivity.class.getName(), intent.getComponent().getClassName());
        // The skin id travels as a long extra named SKIN; the default of 0 shows up when it is
        // missing.
        assertEquals(skinId, intent.getLongExtra("SKIN", 0));
    }

    private static void favourite(long skinId) {
        Favorite favorite = new Favorite();
        favorite.skin_id = skinId;
        App.getInstance().getMainDatabase().getFavorites().insert(favorite);
    }

    @Test
    public void opensOnCategoryTabsWithTheFirstCategorysSkins() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Cute", tabs.getTabAt(0).getText());
        assertEquals("Anime", tabs.getTabAt(1).getText());
        RecyclerView grid = grid(activity);
        // The Cute category must hold three skins, with Pink Girl first by id.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Pink Girl", name(grid, 0));
    }

    @Test
    public void pickingASkinStoresTheClickCountAcrossLaunchesAndOpensIt() {
        // The test launches twice, so the stored count must reach 1 and then 2, proving it
        // persists across activity instances.
        for (int launch = 1; launch <= 2; launch++) {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            // Position 1 of the first category is skin 2, the id that assertOpens expects.
            grid(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals(launch, (int) Paper.book().read("number_of_click", 0));
            assertOpens(activity, 2);
        }
    }

    @Test
    public void favouritesTabReloadsOnResumeOpensASkinAndSwitchesBack() {
        favourite(4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(R.id.nav_favorites);
        assertEquals("Violet Girl", name(grid(activity), 0));

        favourite(1);
        // The new row shows only after a pause and resume, so the fragment must reload on resume,
        // bringing the count to 2.
        controller.pause().resume();
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 is still skin 4 because favourites keep the order they were added, not skin id
        // order.
        assertOpens(activity, 4);

        navigation.setSelectedItemId(R.id.nav_categories);
        // The navigation swap is a fragment transaction, which runs only once the main looper is
        // idled.
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.findViewById(R.id.sliding_tabs));
    }
}
