/*
 * Checks ActivityStack's back and close-all steps on activities that are built but never created,
 * and are pushed onto the stack by hand in order.
 */
package com.dalrator.myapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    /** The stack is static: screens of earlier tests in this JVM are closed first. */
    @Before
    public void emptyStack() {
        ActivityStack.finishAllActivities();
    }

    private static DalratorActivity screen() {
        // get() runs no lifecycle, so isFinishing is the only state the assertions read.
        DalratorActivity activity = Robolectric.buildActivity(DalratorActivity.class).get();
        ActivityStack.push(activity);
        return activity;
    }

    @Test
    public void backPopsAndFinishesTheTopScreenOnly() {
        DalratorActivity first = screen();
        DalratorActivity second = screen();
        DalratorActivity third = screen();
        // a screen finished without the stack is skipped
        third.finish();
        assertSame(second, ActivityStack.getLastReference().get());

        // Back finishes second, the top screen still live, and leaves first below it as the bottom
        // screen.
        ActivityStack.removeLastActivity();
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertSame(first, ActivityStack.getBottomActivity());
        // closeAllModuleActvity(3) then finishes first as well, so the stack holds no live screen
        // for the next back.
        ActivityStack.getInstanse().closeAllModuleActvity(3);
        assertTrue(first.isFinishing());
        // nothing left: back does nothing
        ActivityStack.removeLastActivity();
    }

    @Test
    public void finishAllClosesModuleScreensAndTheApplicationsActivities() {
        DalratorActivity module = screen();
        Activity root = Robolectric.buildActivity(Activity.class).get();
        // finishAllActivities has to reach both the stack's screens and the activities kept in
        // CrashApplication's list.
        CrashApplication.getInstance().addActivity(root);

        ActivityStack.finishAllActivities();
        assertTrue(module.isFinishing());
        assertTrue(root.isFinishing());
    }
}
