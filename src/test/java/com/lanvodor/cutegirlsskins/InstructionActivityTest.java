/*
 * Robolectric test of the instruction screen: its pager must hold three pages, and the continue
 * button must set RESULT_OK and finish the activity.
 */
package com.lanvodor.cutegirlsskins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstructionActivityTest {

    @Test
    public void showsThePagesAndContinueReturnsOk() {
        InstructionActivity activity = Robolectric.setupActivity(InstructionActivity.class);
        ViewPager2 pages = activity.findViewById(R.id.view_swipe_images);
        // This fails if a page is added to or removed from the pager's adapter.
        assertEquals(3, pages.getAdapter().getItemCount());
        activity.findViewById(R.id.button_continue).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
