/*
 * Base of the job tests: runs them under Robolectric and makes a new Device before each test and
 * closes it after, so no device state carries over between tests.
 */
package com.telrato.jobs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test on the phone of Device, made new for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected Device device;

    @Before
    public void startDevice() throws Exception {
        device = new Device();
    }

    @After
    public void closeDevice() {
        device.close();
    }
}
