/*
 * Tests the saved-annotations list and its export to the shared Documents folder. setUp installs a
 * system file manager package with its provider, writes two annotations into cache/annotations as
 * the save does, and names the app of the first. export drives one round: the save button opens
 * the choice dialog for a result, the test feeds the chosen option back, then runs the invisible
 * export activity that follows, waits for TaskExecutor's pool to drain and picks the single new
 * file. Files already exported are renamed with a done prefix so each round finds only its own
 * output.
 */
package com.hihonor.globalwrite.annotation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.fileservice.filemanager.GeneralFileManagerProvider;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.AnnotationManager;
import com.hihonor.globalwrite.business.TaskExecutor;

import host.PdfDocumentShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PdfDocumentShadow.class)
public class AnnotationExportTest {
    private Application app;
    private File documents;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Installed with FLAG_SYSTEM set, along with the file manager provider under its
        // authority, before any export runs.
        PackageInfo fileManager = new PackageInfo();
        fileManager.packageName = "com.hihonor.filemanager";
        fileManager.applicationInfo = new ApplicationInfo();
        fileManager.applicationInfo.packageName = fileManager.packageName;
        fileManager.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(fileManager);
        Robolectric.setupContentProvider(GeneralFileManagerProvider.class,
                "com.hihonor.fileservice.filemanager.GeneralFileManagerProvider");
        // Exported files are looked for in Documents/Global Write on the emulated external
        // storage.
        documents = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "Global Write");
        // Two annotations as the annotation save leaves them in cache/annotations.
        saveAnnotation("annotation_1", 100, 50, 1000L);
        saveAnnotation("annotation_2", 100, 70, 2000L);
        // Only annotation_1 gets an app name, Notes, which the PDF file name then starts with.
        app.getSharedPreferences("annotation_app_names", 0).edit().putString("annotation_1", "Notes").commit();
    }

    private void saveAnnotation(String name, int width, int height, long time) throws Exception {
        File dir = new File(app.getCacheDir(), "annotations");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid fill; the tests check sizes and page counts, not content.
        bitmap.eraseColor(0xFFFF0000);
        // Each annotation gets a full image and a thumbnail with the same pixels.
        for (String file : new String[] {name + ".png", name + "_thumbnail.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The one-byte .ent file gets a set modification time, 1000 ms for the first annotation
        // and 2000 ms for the second.
        File ent = new File(dir, name + ".ent");
        Files.write(ent.toPath(), new byte[] {1});
        ent.setLastModified(time);
    }

    /** Picks the given option of the save dialog and runs the export activity it starts. */
    private File export(Activity list, int option, String suffix) throws Exception {
        list.findViewById(R.id.annotation_main_save).performClick();
        // The save click starts the choice dialog for a result; the result code fed back is the
        // option, 0 for the image and 1 for the PDF in these tests.
        Intent dialog = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(dialog, option, new Intent().putExtra("saveType", "chosen"));
        Intent export;
        // Other activities may be started on the way, so the queue is drained until the export
        // activity shows up or the queue is empty.
        do {
            export = shadowOf(app).getNextStartedActivity();
        } while (export != null
                && !ExportTransparentActivity.class.getName().equals(export.getComponent().getClassName()));
        // No export activity means the save stopped early, as with nothing selected.
        if (export == null) {
            return null;
        }
        Robolectric.buildActivity(ExportTransparentActivity.class, export).create();
        ThreadPoolExecutor executor = TaskExecutor.getExecutor();
        // Waits at most 500 rounds of 10 ms, five seconds, until the pool has completed as many
        // tasks as it was given; both counts are approximate, so the loop also ends on its bound.
        for (int i = 0; i < 500 && executor.getCompletedTaskCount() < executor.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        // Runs the main-thread work the background task posted when done.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one new file with the suffix must exist; earlier outputs already carry the done
        // prefix and are skipped.
        File[] files = documents.listFiles((dir, name) -> name.endsWith(suffix) && !name.startsWith("done"));
        assertEquals(1, files.length);
        // A PDF named Notes_x.pdf exported with option 1 becomes done1Notes_x.pdf; the returned
        // path is that renamed file.
        files[0].renameTo(new File(documents, "done" + option + files[0].getName()));
        return new File(documents, "done" + option + files[0].getName());
    }

    /** Nothing to export, as a missing list or a PDF of none: the invisible activity closes. */
    @Test
    public void exportWithoutAnnotationsClosesTheActivity() {
        // No exportData extra at all.
        Intent noList = new Intent(app, ExportTransparentActivity.class).putExtra("exportType", "img");
        assertTrue(Robolectric.buildActivity(ExportTransparentActivity.class, noList).create().get().isFinishing());
        Intent emptyPdf = new Intent(app, ExportTransparentActivity.class).putExtra("exportType", "pdf")
                .putExtra("exportData", new ArrayList<>());
        assertTrue(Robolectric.buildActivity(ExportTransparentActivity.class, emptyPdf).create().get().isFinishing());
    }

    /** The save dialog started without its type closes at once and reports a cancel. */
    @Test
    public void saveDialogWithoutTypeClosesAsCancel() {
        Activity dialog = Robolectric.buildActivity(OperateDialogActivity.class).create().get();
        assertTrue(dialog.isFinishing());
        // The cancel comes back as an empty saveType.
        assertEquals("", shadowOf(dialog).getResultIntent().getStringExtra("saveType"));
    }

    @Test
    public void listsSavedAnnotationsAndExportsTheSelection() throws Exception {
        ActivityController<AnnotationMainActivity> controller =
                Robolectric.buildActivity(AnnotationMainActivity.class).setup();
        Activity list = controller.get();
        RecyclerView recycler = list.findViewById(R.id.annotation_main_list);
        // Both cached annotations are listed.
        assertEquals(2, recycler.getAdapter().getItemCount());

        // Nothing selected: the export stops before any activity is started.
        assertNull(export(list, 0, ".png"));

        list.findViewById(R.id.annotation_main_select_all).performClick();
        assertEquals(2, AnnotationManager.getInstance().getSelectedAnnotations().size());

        // The PDF option: one page per selected annotation, named after the first one's app.
        File pdfFile = export(list, 1, ".pdf");
        assertTrue(pdfFile.getName().startsWith("done1Notes_"));
        String pdf = new String(Files.readAllBytes(pdfFile.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        // Splitting on "/Type /Page" with a word boundary leaves out "/Type /Pages", and the -1
        // limit keeps trailing empty parts, so parts minus one counts page objects: two pages give
        // three parts.
        assertEquals(2, pdf.split("/Type /Page\\b", -1).length - 1);
        Bitmap longImage = BitmapFactory.decodeFile(export(list, 0, ".png").getPath());
        // Stacked vertically: width 100 of both, height 50 plus 70.
        assertEquals(100, longImage.getWidth());
        assertEquals(120, longImage.getHeight());
        // The file manager's copy goes to the media scan, whose answer brings the snack bar.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().stream()
                .anyMatch(p -> p.startsWith(documents.getPath())));

        // One annotation alone is handed over as its own image.
        list.findViewById(R.id.annotation_main_select_all).performClick();
        // Measured and laid out by hand so view holders exist for
        // findViewHolderForAdapterPosition.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bitmap single = BitmapFactory.decodeFile(export(list, 0, ".png").getPath());
        assertEquals(70, single.getHeight());
        // The export leaves the collection whole: the list opened again still shows both.
        RecyclerView reopened = Robolectric.buildActivity(AnnotationMainActivity.class).setup().get()
                .findViewById(R.id.annotation_main_list);
        assertEquals(2, reopened.getAdapter().getItemCount());
    }
}
