package com.zennolio.mobile.activity;

import android.view.View;
import android.widget.TextView;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Tests of the app as its user starts it (AppHost.launch), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
abstract class StartedApp {
    Backend backend;
    ActivityController<XinxinH5GameActivity> started;
    XinxinH5GameActivity app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        started.pause().stop().destroy();
        backend.stop();
    }

    /** A view of the dialog on top. */
    View view(String id) {
        return AppHost.top(app).getDialog().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }
}
