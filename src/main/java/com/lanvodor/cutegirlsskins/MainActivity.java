/*
 * Hosts one fragment in R.id.container, which the bottom navigation swaps between the category
 * pages and the favourites. It also starts whatever activity a chosen skin's Intent names.
 */
package com.lanvodor.cutegirlsskins;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnItemSelectedListener(item -> {
            // Any item other than favourites builds a new MainFragment, the categories item
            // included, and each tap replaces the shown fragment with a fresh one.
            showFragment(item.getItemId() == R.id.nav_favorites ? new FavoritesFragment() : new MainFragment());
            return true;
        });
        // This runs only on a first start, because after recreation the fragment manager restores
        // the fragment it was showing.
        if (savedInstanceState == null) {
            showFragment(new MainFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void onSkinSelected(Intent intent) {
        startActivity(intent);
    }
}
