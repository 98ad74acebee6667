/*
 * Shows swipeable instruction pages in a ViewPager2 and finishes with RESULT_OK when the continue
 * button is pressed, so a caller that started it for a result learns the user went past them.
 */
package com.lanvodor.cutegirlsskins;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.lanvodor.cutegirlsskins.adapter.InstructionAdapter;

public class InstructionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        ViewPager2 viewPager = findViewById(R.id.view_swipe_images);
        viewPager.setAdapter(new InstructionAdapter());
        // Keeps up to three pages on each side of the current one built.
        viewPager.setOffscreenPageLimit(3);
        // Puts 16 pixels of margin between pages.
        viewPager.setPageTransformer(new MarginPageTransformer(16));

        AppCompatButton continueBtn = findViewById(R.id.button_continue);
        continueBtn.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
