/*
 * Checks MainActivity's tab navigation: the fragment in R.id.container starts as WrodsFragment and
 * becomes MineFragment after the my-page tab is clicked. The message button on that page then
 * starts MessageActivityThree.
 */
package com.example.qsd.edictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.example.qsd.edictionary.activitys.MessageActivityThree;
import com.example.qsd.edictionary.fragment.MineFragment;
import com.example.qsd.edictionary.fragment.WrodsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class MainActivityTest extends AppTestCase {

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startsOnCoursesThenMyPageAndOpensNotices() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof WrodsFragment);

        activity.findViewById(R.id.tab_mine).performClick();
        // The tab click's fragment transaction runs on the main looper; idling it lets the switch
        // finish before the container is read.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof MineFragment);

        activity.findViewById(R.id.message).performClick();
        assertEquals(MessageActivityThree.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
