package com.hihonor.hnanimscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.animation.AccelerateInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reads the app's scene res/xml/anim_scene.xml (module "toolbar", element "open").
 */
@RunWith(RobolectricTestRunner.class)
public class AnimSceneTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsEachTypeFromLiteralsAndResources() throws Exception {
        AnimScene scene = new AnimScene(app, "anim_scene");
        assertEquals("fade", scene.<String>getParameter("toolbar", "open", "name", AnimScene.TypeValue.TYPE_STRING));
        assertEquals(Integer.valueOf(31),
                scene.<Integer>getParameter("toolbar", "open", "delay", AnimScene.TypeValue.TYPE_INT));
        assertEquals(Integer.valueOf(20),
                scene.<Integer>getParameter("toolbar", "open", "limit", AnimScene.TypeValue.TYPE_INT));
        assertEquals(Float.valueOf(0.5f),
                scene.<Float>getParameter("toolbar", "open", "alpha", AnimScene.TypeValue.TYPE_FLOAT));
        assertEquals(Boolean.TRUE,
                scene.<Boolean>getParameter("toolbar", "open", "visible", AnimScene.TypeValue.TYPE_BOOLEAN));
        assertTrue(scene.getParameter("toolbar", "open", "interpolator", AnimScene.TypeValue.TYPE_INTERPOLATOR)
                instanceof AccelerateInterpolator);
        // the key is matched on module, element and attribute together
        assertThrows(ParameterInvalidException.class,
                () -> scene.getParameter("toolbar", "close", "alpha", AnimScene.TypeValue.TYPE_FLOAT));
    }

    @Test
    public void missingSceneIsInvalid() {
        assertThrows(ParameterInvalidException.class, () -> new AnimScene(app, "no_such_scene"));
    }
}
