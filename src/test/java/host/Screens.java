/*
 * Builds the screen a test runs against: a Robolectric activity whose content view is chosen by a
 * spec string, with colour blocks as the fallback for any spec without a known prefix. After
 * setting the content, show focuses it, runs pending main-looper work and registers one running
 * task (id 1) with this activity as its top and base activity, so code that lists running tasks
 * through the ActivityManager sees it on top. rows, field and textAndShape only build views; field
 * is used by both the edittext screen and the text:...+field screen.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The screen behind the app (--screen): an activity of another app, shown as the top task.
 * SPEC is colour blocks side by side (names or #RRGGBB, comma separated), {@code edittext} (a text
 * field, focused), {@code list:N} (N numbered rows, each in its own colour) or
 * {@code text:WORDS[+shape][+field]} (black words on white at 40,200, with a red disc under them and a
 * text field at y 500).
 */
final class Screens {
    /**
     * Fixed pixel height of every list row; with the divider removed the rows touch, so row i
     * (from 0) covers y i*60 to i*60+59 of the unscrolled list.
     */
    static final int ROW_HEIGHT = 60;

    private Screens() {
    }

    static Activity show(String spec) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme has to be set before setup, which creates the window and its decor.
        controller.get().setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        // setup runs the activity through create, start, resume and visible; window focus is given
        // so the later requestFocus can focus a view in the window.
        Activity activity = controller.setup().windowFocusChanged(true).get();
        View content;
        if ("edittext".equals(spec)) {
            LinearLayout page = new LinearLayout(activity);
            page.addView(field(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
            content = page;
        } else if (spec.startsWith("list:")) {
            // "list:12" gives 12 rows; a count that is not an integer throws NumberFormatException
            // here.
            content = rows(activity, Integer.parseInt(spec.substring(5)));
        } else if (spec.startsWith("text:")) {
            content = textAndShape(activity, spec.substring(5));
        } else {
            LinearLayout screen = new LinearLayout(activity);
            // "red,#00FF00" gives two blocks; width 0 with weight 1 makes every block an equal
            // share of the width, and a colour Color.parseColor does not know throws
            // IllegalArgumentException.
            for (String colour : spec.split(",")) {
                View block = new View(activity);
                block.setBackgroundColor(Color.parseColor(colour));
                screen.addView(block, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            content = screen;
        }
        activity.setContentView(content);
        // A layout that cannot take focus itself passes the request to a focusable child, which is
        // how the edittext screen ends up with its field focused.
        content.requestFocus();
        // Runs the layout passes and posted work queued by setContentView and requestFocus before
        // the activity is returned.
        ShadowLooper.idleMainLooper();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = 1;
        task.topActivity = activity.getComponentName();
        task.baseActivity = activity.getComponentName();
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        return activity;
    }

    /** Any two rows differ by 80 in at least one colour channel. */
    static int rowColor(int row) {
        // Each channel takes 0, 80, 160 or 240 from one base-4 digit of the row, so the colours
        // repeat every 64 rows; row 5 gives rgb(80, 80, 0) and row 17 gives rgb(80, 0, 80).
        return Color.rgb(row % 4 * 80, row / 4 % 4 * 80, row / 16 % 4 * 80);
    }

    private static View rows(Activity activity, int count) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = "Row " + (i + 1);
        }
        ListView list = new ListView(activity);
        list.setDivider(null);
        list.setVerticalScrollBarEnabled(false);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // getView is overridden, so the layout resource id 0 passed here is never inflated.
        list.setAdapter(new ArrayAdapter<String>(activity, 0, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view keeps the previous row's settings, so every property is set
                // again on each call to show this position's text and colour.
                TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                // ListView children need AbsListView.LayoutParams; this fixes every row at
                // ROW_HEIGHT pixels.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(20, 0, 0, 0);
                row.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
                row.setTextColor(Color.WHITE);
                row.setBackgroundColor(rowColor(position));
                row.setText(getItem(position));
                return row;
            }
        });
        return list;
    }

    /** A text field; it takes an image dropped on it, read with the drag's read grant. */
    private static EditText field(Activity activity) {
        EditText field = new EditText(activity);
        field.setId(Input.FIELD_ID);
        field.setGravity(Gravity.TOP | Gravity.START);
        field.setOnDragListener((view, event) -> {
            // For every action but the drop, the answer is whether the dragged clip offers an
            // image; returning false at drag start stops this view from getting the rest of that
            // drag.
            if (event.getAction() != DragEvent.ACTION_DROP) {
                return event.getClipDescription().hasMimeType("image/*");
            }
            // Only the first item of the dropped clip is read.
            Uri uri = event.getClipData().getItemAt(0).getUri();
            // Without this grant the content uri of another app cannot be opened; a null answer
            // ends the drop as refused.
            DragAndDropPermissions grant = activity.requestDragAndDropPermissions(event);
            if (grant == null) {
                Host.say("text field: no read grant for " + uri);
                return false;
            }
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Only the image's size is decoded, no bitmap is allocated; data that is not an image
            // leaves outWidth and outHeight at -1.
            size.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, size);
            } catch (IOException e) {
                Host.say("text field: cannot read " + uri + ": " + e);
                return false;
            } finally {
                // try-with-resources closes the stream first, so the grant is released after the
                // read, whether it succeeded or failed.
                grant.release();
            }
            Host.say("text field took the dropped " + uri + ", image " + size.outWidth + "x" + size.outHeight);
            return true;
        });
        return field;
    }

    private static View textAndShape(Activity activity, String spec) {
        // The plus is escaped because split takes a regex; "Hi there+shape+field" gives the text
        // "Hi there" and the two flags, in any order after the first part.
        List<String> parts = Arrays.asList(spec.split("\\+"));
        FrameLayout page = new FrameLayout(activity);
        page.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setText(parts.get(0));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        text.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        at.leftMargin = 40;
        at.topMargin = 200;
        page.addView(text, at);
        if (parts.contains("field")) {
            FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
            below.topMargin = 500;
            page.addView(field(activity), below);
        }
        if (parts.contains("shape")) {
            View disc = new View(activity) {
                private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                @Override
                protected void onDraw(Canvas canvas) {
                    paint.setColor(Color.RED);
                    // The radius is half the width, so in its 160x160 box the disc is centred at
                    // (80, 80) and fills the box edge to edge.
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
                }
            };
            // In page coordinates the disc spans x 80 to 240 and y 300 to 460, between the text at
            // y 200 and the field at y 500.
            FrameLayout.LayoutParams under = new FrameLayout.LayoutParams(160, 160);
            under.leftMargin = 80;
            under.topMargin = 300;
            page.addView(disc, under);
        }
        return page;
    }
}
