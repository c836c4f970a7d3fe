package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Stand-in for the device framework's own resources (package 0x02), which the host does not have:
 * the board animates with one of its interpolators, which gets a standard curve here.
 */
@Implements(AnimationUtils.class)
public class VendorInterpolators {
    @Implementation
    protected static Interpolator loadInterpolator(Context context, int id) {
        if ((id >>> 24) == 0x02) {
            return new PathInterpolator(0.2f, 0f, 0.2f, 1f);
        }
        return reflector(Loader.class).loadInterpolator(context, id);
    }

    @ForType(AnimationUtils.class)
    interface Loader {
        @Static
        @Direct
        Interpolator loadInterpolator(Context context, int id);
    }
}
