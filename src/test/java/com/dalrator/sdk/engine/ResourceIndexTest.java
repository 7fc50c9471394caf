package com.dalrator.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.dalrator.apps.quanminmianfeibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIndexTest {

    @Test
    public void mountedNamesResolveToTheGeneratedIdsAndUnknownOnesToZero() {
        ResourceIndex.mountRessources("com.dalrator.apps.quanminmianfeibao.R");
        int id = ResourceIndex.getResourceId("R.string.app_name");
        assertEquals(R.string.app_name, id);
        assertNotEquals(0, id);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Quanminmianfeibao", context.getString(id));
        assertEquals(0, ResourceIndex.getResourceId("R.string.no_such_name"));
    }
}
