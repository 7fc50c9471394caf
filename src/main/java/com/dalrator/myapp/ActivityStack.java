package com.dalrator.myapp;

import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * The stack of open module screens: each UIViewAcitivity pushes itself when created; the back key
 * and the screens' own "done" paths pop and finish the top one. Entries of screens already
 * finished some other way are dropped when the top is read.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private static final Stack<WeakReference<DalratorActivity>> stack = new Stack<WeakReference<DalratorActivity>>();

    public static ActivityStack getInstanse() {
        return instance;
    }

    public static void push(DalratorActivity activity) {
        stack.push(new WeakReference<DalratorActivity>(activity));
    }

    /**
     * The screen pushed last and still open. Throws EmptyStackException when none is open.
     */
    public static WeakReference<DalratorActivity> getLastReference() {
        dropClosed();
        return stack.peek();
    }

    /**
     * The first screen pushed (the one opened from the tab bar). Throws NoSuchElementException
     * when none is open.
     */
    public static DalratorActivity getBottomActivity() {
        DalratorActivity activity = stack.firstElement().get();
        while (activity == null || activity.isFinishing()) {
            stack.remove(0);
            activity = stack.firstElement().get();
        }
        return activity;
    }

    /**
     * Pops the top open screen and finishes it; does nothing when none is open.
     */
    public static void removeLastActivity() {
        dropClosed();
        if (!stack.isEmpty()) {
            stack.pop().get().finish();
        }
    }

    /**
     * Closes up to count module screens from the top.
     */
    public void closeAllModuleActvity(int count) {
        for (int i = 0; i < count; i++) {
            removeLastActivity();
        }
    }

    /**
     * Finishes every module screen and the activities CrashApplication keeps.
     */
    public static void finishAllActivities() {
        while (!stack.isEmpty()) {
            removeLastActivity();
        }
        CrashApplication.getInstance().finishActivities();
    }

    private static void dropClosed() {
        while (!stack.isEmpty() && (stack.peek().get() == null || stack.peek().get().isFinishing())) {
            stack.pop();
        }
    }
}
