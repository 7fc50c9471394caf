package com.dalrator.sdk.engine;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.tools.PreferenceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    // Every layout builds: each view class it names exists and can be made from XML.
    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // as the app has it before any screen: views size themselves by the stored screen width and
        // find their drawables by name
        PreferenceUtil.init(context);
        ResourceIndex.mountRessources("com.dalrator.apps.quanminmianfeibao.R");
        List failed = new ArrayList();
        Field[] fields = Class.forName("com.dalrator.apps.quanminmianfeibao.R$layout").getFields();
        for (Field f : fields) {
            try {
                View.inflate(context, f.getInt(null), null);
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null)
                    cause = cause.getCause();
                failed.add(f.getName() + ": " + cause);
            }
        }
        assertTrue(fields.length > 100);
        assertTrue("not inflating: " + failed, failed.isEmpty());
    }
}
