package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import app.collect.FastSafeIterableMap;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.model.content.RectangleShape;
import com.airbnb.lottie.model.content.Repeater;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.hihonor.brain.AbstractReceiverService;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnDrawingBoardTool;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import lottie.parser.PointFParser;
import lottie.parser.PointParser;
import lottie.parser.ScaleParser;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the first commit's parts that have no caller in the app: scene parameters (AnimScene), the
 * Lottie shape parsers, FastSafeIterableMap, the drawing board (HnDrawingBoardTool) and a brain
 * receiver (AbstractReceiverService). AnimScene needs a Context, so main runs {@link Run}
 * under Robolectric through JUnitCore, as host.Start does. Arguments: [scene [module element]], a
 * scene under res/xml whose element has the attributes name, delay, alpha, visible and
 * interpolator (default anim_scene toolbar open).
 */
public final class RestExample {
    /** The arguments travel as a system property: Robolectric loads its own copy of this class. */
    private static final String ARGS = "example.args";

    private static final String SHAPES = "{"
            + "\"rc\":{\"nm\":\"box\",\"p\":{\"a\":0,\"k\":[10,20]},"
            + "\"s\":{\"a\":0,\"k\":[100,50]},\"r\":{\"a\":0,\"k\":4}},"
            + "\"sr\":{\"nm\":\"star\",\"sy\":1,\"pt\":{\"a\":0,\"k\":5},"
            + "\"p\":{\"x\":{\"a\":0,\"k\":3},\"y\":{\"a\":0,\"k\":4}},"
            + "\"r\":{\"a\":0,\"k\":30},\"or\":{\"a\":0,\"k\":40},\"os\":{\"a\":0,\"k\":0},"
            + "\"ir\":{\"a\":0,\"k\":20},\"is\":{\"a\":0,\"k\":0}},"
            + "\"mm\":{\"nm\":\"merge\",\"mm\":4,\"hd\":true},"
            + "\"rp\":{\"nm\":\"copies\",\"c\":{\"a\":0,\"k\":3},\"o\":{\"a\":0,\"k\":1},"
            + "\"tr\":{\"p\":{\"a\":0,\"k\":[5,0]}}}}";

    private RestExample() {
    }

    public static void main(String[] args) {
        System.setProperty(ARGS, String.join(" ", args));
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            scene(RuntimeEnvironment.getApplication());
            lottie();
            map();
            board(RuntimeEnvironment.getApplication());
            receiver(RuntimeEnvironment.getApplication());
        }
    }

    static void scene(Context context) throws ParameterInvalidException {
        String line = System.getProperty(ARGS, "").trim();
        String[] args = line.isEmpty() ? new String[0] : line.split(" ");
        String name = args.length > 0 ? args[0] : "anim_scene";
        String module = args.length > 2 ? args[1] : "toolbar";
        String element = args.length > 2 ? args[2] : "open";
        AnimScene scene = new AnimScene(context, name);
        String[] attributes = {"name", "delay", "alpha", "visible", "interpolator"};
        for (AnimScene.TypeValue type : AnimScene.TypeValue.values()) {
            String attribute = attributes[type.ordinal()];
            Object value = scene.getParameter(module, element, attribute, type);
            System.out.println("scene " + name + " " + module + "/" + element + "/" + attribute + " as " + type
                    + ": " + value);
        }
        try {
            new AnimScene(context, "no_such_scene");
        } catch (ParameterInvalidException e) {
            System.out.println("scene no_such_scene: ParameterInvalidException " + e.getMessage());
        }
    }

    static void lottie() throws Exception {
        LottieComposition composition = new LottieComposition();
        JsonReader reader = JsonReader.of(new Buffer().writeUtf8(SHAPES));
        reader.beginObject();
        while (reader.hasNext()) {
            String type = reader.nextName();
            reader.beginObject();
            switch (type) {
                case "rc":
                    RectangleShape rect = (RectangleShape) parse("RectangleShapeParser", reader, composition);
                    System.out.println("rectangle " + rect.getName() + " position " + value(rect.getPosition())
                            + " size " + value(rect.getSize()) + " corner " + value(rect.getCornerRadius()));
                    break;
                case "sr":
                    PolystarShape star = (PolystarShape) parse("PolystarShapeParser", reader, composition);
                    System.out.println("polystar " + star.getName() + " " + star.getType()
                            + " points " + value(star.getPoints()) + " position " + value(star.getPosition())
                            + " rotation " + value(star.getRotation())
                            + " radii " + value(star.getInnerRadius()) + "/" + value(star.getOuterRadius()));
                    break;
                case "mm":
                    MergePaths merge = (MergePaths) parse("MergePathsParser", reader, null);
                    System.out.println("merge paths " + merge.getName() + " " + merge.getMode()
                            + " hidden " + merge.isHidden());
                    break;
                default:
                    Repeater repeater = (Repeater) parse("RepeaterParser", reader, composition);
                    System.out.println("repeater " + repeater.getName() + " copies " + value(repeater.getCopies())
                            + " offset " + value(repeater.getOffset())
                            + " position " + value(repeater.getTransform().getPosition()));
            }
            reader.endObject();
        }
        reader.endObject();
        System.out.println("point " + PointFParser.INSTANCE.parse(JsonReader.of(new Buffer().writeUtf8("[1,2]")), 2f)
                + " float parser "
                + PointParser.INSTANCE.parse(JsonReader.of(new Buffer().writeUtf8("{\"x\":1,\"y\":2}")), 1f)
                + " scale " + ScaleParser.INSTANCE.parse(JsonReader.of(new Buffer().writeUtf8("[50,200]")), 1f));
    }

    /** The shape parsers are package-private (no caller in the app), so they are reached by reflection. */
    private static Object parse(String parser, JsonReader reader, LottieComposition composition) throws Exception {
        Class<?> cls = Class.forName("lottie.parser." + parser);
        Method method = composition == null ? cls.getDeclaredMethod("parse", JsonReader.class)
                : cls.getDeclaredMethod("parse", JsonReader.class, LottieComposition.class);
        method.setAccessible(true);
        return composition == null ? method.invoke(null, reader) : method.invoke(null, reader, composition);
    }

    private static Object value(AnimatableValue<?, ?> value) {
        return value.createAnimation().getValue();
    }

    static void map() {
        FastSafeIterableMap<String, Integer> map = new FastSafeIterableMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        System.out.println("map " + map + ", put a=9 keeps " + map.put("a", 9));
        for (Map.Entry<String, Integer> entry : map) {
            System.out.println("  iterator visits " + entry);
            if (entry.getKey().equals("a")) {
                System.out.println("  remove b -> " + map.remove("b") + ", put d=4");
                map.put("d", 4);
            }
        }
        Iterator<Map.Entry<String, Integer>> it = map.iteratorWithAdditions();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            System.out.println("  iteratorWithAdditions visits " + entry);
            if (entry.getKey().equals("c")) {
                System.out.println("  put e=5");
                map.put("e", 5);
            }
        }
        System.out.println("map " + map + ", size " + map.size() + ", entry before d: " + map.getEntry("d"));
    }

    static void board(Context context) {
        HnDrawingBoardTool board = new HnDrawingBoardTool(context);
        board.init();
        View view = board.initView();
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        stroke(view, 100, 100, 200, 150, 300, 120);
        stroke(view, 400, 300, 500, 450);
        System.out.println("board two strokes: canUndo " + board.canUndo() + " isEmpty " + board.isEmpty()
                + " isChanged " + board.isChanged() + " content range " + board.getContentRange());
        board.undo();
        System.out.println("board undo: canRedo " + board.canRedo() + " content range " + board.getContentRange());
        board.redo();
        Rect range = board.getContentRange();
        System.out.println("board redo: canRedo " + board.canRedo() + " content range " + range);
        File file = new File(context.getFilesDir(), "board.ent");
        System.out.println("board save " + file + ": " + board.save(file.getPath()) + ", " + file.length()
                + " bytes, isChanged " + board.isChanged());
        board.clear();
        System.out.println("board clear: isEmpty " + board.isEmpty() + " content range " + board.getContentRange());
        System.out.println("board load: " + board.load(file.getPath()) + " isEmpty " + board.isEmpty() + " content range "
                + board.getContentRange() + (range.equals(board.getContentRange()) ? " (as saved)" : " (differs)"));
    }

    /** A stroke through the points x,y,... delivered to the view as touch events. */
    private static void stroke(View view, int... points) {
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, i * 10L, action, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A caller's receiver: the brain service notifies it. */
    public static class Receiver extends AbstractReceiverService {
        @Override
        public void handleNotify() {
            System.out.println("receiver: handleNotify ran");
        }
    }

    static void receiver(Application app) throws Exception {
        ComponentName name = new ComponentName(app, Receiver.class);
        Intent intent = new Intent().setComponent(name);
        // the system's part: the service is created and its binder handed to whoever binds it
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name,
                Robolectric.buildService(Receiver.class, intent).create().get().onBind(intent));
        IBinder[] bound = new IBinder[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName component, IBinder service) {
                bound[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName component) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("receiver bound: " + bound[0].getInterfaceDescriptor());
        for (int code = 1; code <= 2; code++) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInterfaceToken("com.hihonor.brain.INotify");
            if (code == 1) {
                data.writeMap(Collections.singletonMap("event", "note"));
            } else {
                data.writeString("note");
            }
            boolean handled = bound[0].transact(code, data, reply, 0);
            reply.readException();
            System.out.println("receiver code " + code + ": transact " + handled + (code == 2 ? ", reply \"" + reply.readString() + "\"" : ""));
            data.recycle();
            reply.recycle();
        }
    }
}
