package com.obsazo.nymfz.seemove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obsazo.nymfz.fragment.WikipediaFragment;
import com.obsazo.nymfz.sgnb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTitleTabsAndInfoTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.movieName),
                ((TextView) activity.findViewById(R.id.tv_movie_name)).getText().toString());
        int[] visibleTabs = {R.id.rb_wikipedia, R.id.rb_pot, R.id.rb_picture};
        for (int id : visibleTabs) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.rb_video).getVisibility());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_wikipedia)).isChecked());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ll_content) instanceof WikipediaFragment);
        assertTrue(((ViewGroup) activity.findViewById(R.id.ll_content)).getChildCount() > 0);
    }
}
