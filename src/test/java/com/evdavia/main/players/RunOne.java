package com.evdavia.main.players;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class RunOne {
    @org.junit.Test
    public void run() throws Exception {
        String[] spec = System.getenv("ONE").split("#");
        Result r = new JUnitCore().run(Request.method(Class.forName(spec[0]), spec[1]));
        for (Failure f : r.getFailures()) {
            System.out.println("FAIL " + f.getTestHeader() + ": " + f.getMessage());
            f.getException().printStackTrace(System.out);
        }
        System.out.println("RESULT " + r.getRunCount() + " run, " + r.getFailureCount() + " failed");
    }
}
