/*
 * Runs the example host as a JUnit test under Robolectric from a plain main method: main runs this
 * class through JUnitCore, prints each failure's trace and exits with 0 on success or 1 otherwise,
 * while launch builds ExampleActivity through its full lifecycle setup, which runs all of its
 * onCreate work.
 */
package com.tencent.qqlive.example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the example host under Robolectric, Android's host here: {@code mvn -q exec:java}. */
@RunWith(RobolectricTestRunner.class)
public class Main {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Main.class);
        result.getFailures().forEach(f -> System.out.println("[host] failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        System.out.println("[host] done: " + activity.log.size() + " reports");
    }
}
