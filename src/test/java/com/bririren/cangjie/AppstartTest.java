package com.bririren.cangjie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppstartTest extends AppTestBase {

    @Test
    public void newUserOfflineGetsDataAndTheGuide() {
        setNetwork(false);
        Viewpager guide = startFrom(Viewpager.class);
        assertTrue(new File(root() + "engine").exists());
        assertTrue(new File(root() + "favoris").exists());
        assertTrue(new File(root() + "files/1.png").exists());
        assertEquals(1, shadowOf(app()).getBroadcastIntents().size());
    }

    @Test
    public void returningUserGetsMain() {
        Main main = registeredMain("901");
        assertEquals(Main.instance, main);
    }
}
