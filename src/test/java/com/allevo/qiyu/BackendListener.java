package com.allevo.qiyu;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Surefire run listener: starts the backend stand-in once per test JVM, before any test (and before the app starts). */
public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        standin.backend.Backend.start(Integer.getInteger("qiyu.backend.port", 18089));
    }
}
