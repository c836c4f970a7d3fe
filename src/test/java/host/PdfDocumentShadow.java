// Stand-in for the device framework's native PDF engine behind android.graphics.pdf.PdfDocument (absent on the host).
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

/**
 * Each page's canvas draws into an ARGB bitmap of the page size; writeTo writes a PDF 1.4 file
 * with one page per bitmap, the bitmap's pixels (over white paper) as a Flate-compressed RGB image.
 */
@Implements(PdfDocument.class)
public class PdfDocumentShadow {
    /**
     * The framework object this shadow replaces. Only close uses it, to reach its guard.
     */
    @RealObject
    private PdfDocument document;
    /**
     * Finished pages in finish order. currentBitmap is the page being drawn between startPage and
     * finishPage.
     */
    private final List<Bitmap> pages = new ArrayList<>();
    private Bitmap currentBitmap;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        // A new ARGB_8888 bitmap starts fully transparent, so undrawn areas come out white in the
        // file.
        currentBitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(),
                Bitmap.Config.ARGB_8888);
        // The Page is built through its non-public constructor, with a canvas that draws into the
        // bitmap.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(currentBitmap)),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        ReflectionHelpers.callInstanceMethod(page, "finish");
        pages.add(currentBitmap);
        currentBitmap = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        // The file is built in memory so each object's byte offset is known for the
        // cross-reference table.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            // The catalog is object 1 and the page tree is object 2. Each page then takes three
            // numbers: page 3+3i, contents 4+3i, image 5+3i. For two pages, kids is "3 0 R 6 0 R".
            kids.append(i == 0 ? "" : " ").append(3 + 3 * i).append(" 0 R");
        }
        // Numbers are not written explicitly; each comes from the count of objects so far, so the
        // call order here must match the numbering above.
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>\n");
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>\n");
        for (int i = 0; i < pages.size(); i++) {
            Bitmap bitmap = pages.get(i);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int page = 3 + 3 * i;
            // The MediaBox is the bitmap size, so one pixel maps to one PDF unit.
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height
                    + "] /Resources << /XObject << /Im0 " + (page + 2) + " 0 R >> >> /Contents "
                    + (page + 1) + " 0 R >>\n");
            // Scales the unit-square image to the full page; q and Q save and restore the graphics
            // state.
            byte[] content = ("q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q\n")
                    .getBytes(StandardCharsets.ISO_8859_1);
            stream(pdf, offsets, "<< /Length " + content.length + " >>", content);
            byte[] image = deflate(rgbOverWhite(bitmap));
            stream(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length "
                    + image.length + " >>", image);
        }
        int xref = pdf.size();
        // Object 0 is the fixed free entry, so the count is the number of objects plus one. Each
        // entry is exactly 20 bytes, as the format requires.
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(pdf, table.toString());
        pdf.writeTo(out);
    }

    @Implementation
    protected void close() {
        // Finished pages are dropped, so writeTo after close writes an empty page tree.
        pages.clear();
        // The framework releases its guard only with a native document, which the host never has.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(document, "mCloseGuard"), "close");
        currentBitmap = null;
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) {
        offsets.add(pdf.size());
        // The object number equals the offsets count after this offset is added.
        write(pdf, offsets.size() + " 0 obj\n" + body + "endobj\n");
    }

    private static void stream(ByteArrayOutputStream pdf, List<Integer> offsets, String dict, byte[] data) {
        offsets.add(pdf.size());
        // /Length covers only the data; the newline before endstream is not counted.
        write(pdf, offsets.size() + " 0 obj\n" + dict + "\nstream\n");
        pdf.write(data, 0, data.length);
        write(pdf, "\nendstream\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        pdf.write(bytes, 0, bytes.length);
    }

    /** Rows top to bottom, as PDF images are stored; transparent pixels show the white page. */
    private static byte[] rgbOverWhite(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        byte[] rgb = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            // The unsigned shift keeps alpha in 0–255.
            int alpha = pixels[i] >>> 24;
            for (int c = 0; c < 3; c++) {
                // c = 0, 1, 2 takes red, green and blue from shifts 16, 8 and 0.
                int value = (pixels[i] >> (16 - 8 * c)) & 0xFF;
                // Blends onto white: alpha 0 gives 255, alpha 255 keeps the value, and value 0 at
                // alpha 128 gives 255·127/255 = 127.
                rgb[3 * i + c] = (byte) ((value * alpha + 255 * (255 - alpha)) / 255);
            }
        }
        return rgb;
    }

    private static byte[] deflate(byte[] data) {
        // Deflater's default output is zlib-wrapped data, which is what FlateDecode reads.
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            // Drains until all input is compressed. end() then frees the deflater's native memory.
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }
}
