package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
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

import java.util.Collections;

/**
 * The screen behind the app (--screen): an activity of another app, shown as the top task.
 * SPEC is colour blocks side by side (names or #RRGGBB, comma separated), {@code edittext} (a text
 * field, focused), {@code list:N} (N numbered rows, each in its own colour) or
 * {@code text:WORDS[+shape]} (black words on white at 40,200, with a red disc under them).
 */
final class Screens {
    static final int ROW_HEIGHT = 60;

    private Screens() {
    }

    static Activity show(String spec) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        Activity activity = controller.setup().windowFocusChanged(true).get();
        View content;
        if ("edittext".equals(spec)) {
            EditText field = new EditText(activity);
            field.setId(Input.FIELD_ID);
            field.setGravity(Gravity.TOP | Gravity.START);
            LinearLayout page = new LinearLayout(activity);
            page.addView(field, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
            content = page;
        } else if (spec.startsWith("list:")) {
            content = rows(activity, Integer.parseInt(spec.substring(5)));
        } else if (spec.startsWith("text:")) {
            content = textAndShape(activity, spec.substring(5));
        } else {
            LinearLayout screen = new LinearLayout(activity);
            for (String colour : spec.split(",")) {
                View block = new View(activity);
                block.setBackgroundColor(Color.parseColor(colour));
                screen.addView(block, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            content = screen;
        }
        activity.setContentView(content);
        content.requestFocus();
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
        list.setAdapter(new ArrayAdapter<String>(activity, 0, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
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

    private static View textAndShape(Activity activity, String spec) {
        boolean shape = spec.endsWith("+shape");
        FrameLayout page = new FrameLayout(activity);
        page.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setText(shape ? spec.substring(0, spec.length() - 6) : spec);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        text.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        at.leftMargin = 40;
        at.topMargin = 200;
        page.addView(text, at);
        if (shape) {
            View disc = new View(activity) {
                private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                @Override
                protected void onDraw(Canvas canvas) {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
                }
            };
            FrameLayout.LayoutParams under = new FrameLayout.LayoutParams(160, 160);
            under.leftMargin = 80;
            under.topMargin = 300;
            page.addView(disc, under);
        }
        return page;
    }
}
