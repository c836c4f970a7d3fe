/*
 * Native part of com.hihonor.HnMultiScreenShot.CompareBitmap.
 *
 * captureProcess(upper, lower, mode) returns how many rows the two strips share: the largest h for
 * which the last h rows of the upper strip show the same pixels as the first h rows of the lower
 * strip, or 0 when no row is shared or the strips cannot be compared. Two pixels count as the same
 * while none of their colour channels differs by more than mode.
 */
#include <jni.h>
#include <stdlib.h>

typedef struct {
    jint width;
    jint height;
    jint *pixels;
    long long *sums;   /* per row: sums of the A, R, G and B channels */
    jint *uniform;     /* per row: 1 when every pixel of the row has the row's first colour */
} Strip;

static int readStrip(JNIEnv *env, jobject bitmap, Strip *strip)
{
    jclass cls;
    jmethodID getWidth;
    jmethodID getHeight;
    jmethodID getPixels;
    jintArray array;
    jint y;
    jint x;
    jint c;

    if (bitmap == NULL) {
        return 0;
    }
    cls = (*env)->GetObjectClass(env, bitmap);
    getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    if (getWidth == NULL || getHeight == NULL || getPixels == NULL) {
        return 0;
    }
    strip->width = (*env)->CallIntMethod(env, bitmap, getWidth);
    strip->height = (*env)->CallIntMethod(env, bitmap, getHeight);
    if (strip->width <= 0 || strip->height <= 0) {
        return 0;
    }
    array = (*env)->NewIntArray(env, strip->width * strip->height);
    if (array == NULL) {
        return 0;
    }
    (*env)->CallVoidMethod(env, bitmap, getPixels, array, 0, strip->width, 0, 0, strip->width, strip->height);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->DeleteLocalRef(env, array);
        return 0;
    }
    strip->pixels = malloc(sizeof(jint) * strip->width * strip->height);
    strip->sums = calloc((size_t) strip->height * 4, sizeof(long long));
    strip->uniform = malloc(sizeof(jint) * strip->height);
    if (strip->pixels == NULL || strip->sums == NULL || strip->uniform == NULL) {
        (*env)->DeleteLocalRef(env, array);
        return 0;
    }
    (*env)->GetIntArrayRegion(env, array, 0, strip->width * strip->height, strip->pixels);
    (*env)->DeleteLocalRef(env, array);
    for (y = 0; y < strip->height; y++) {
        const jint *row = strip->pixels + (size_t) y * strip->width;
        strip->uniform[y] = 1;
        for (x = 0; x < strip->width; x++) {
            for (c = 0; c < 4; c++) {
                strip->sums[y * 4 + c] += ((unsigned int) row[x] >> (c * 8)) & 0xFF;
            }
            if (row[x] != row[0]) {
                strip->uniform[y] = 0;
            }
        }
    }
    return 1;
}

static void freeStrip(Strip *strip)
{
    free(strip->pixels);
    free(strip->sums);
    free(strip->uniform);
}

static int sameColor(jint a, jint b, jint tolerance)
{
    int c;
    for (c = 0; c < 32; c += 8) {
        int d = (int) (((unsigned int) a >> c) & 0xFF) - (int) (((unsigned int) b >> c) & 0xFF);
        if (d > tolerance || -d > tolerance) {
            return 0;
        }
    }
    return 1;
}

static int sameRow(const Strip *upper, jint upperRow, const Strip *lower, jint lowerRow, jint tolerance)
{
    const jint *a = upper->pixels + (size_t) upperRow * upper->width;
    const jint *b = lower->pixels + (size_t) lowerRow * lower->width;
    long long limit = (long long) tolerance * upper->width;
    jint x;
    int c;

    /* Rows whose pixels all match within the tolerance have channel sums within width * tolerance */
    for (c = 0; c < 4; c++) {
        long long d = upper->sums[upperRow * 4 + c] - lower->sums[lowerRow * 4 + c];
        if (d > limit || -d > limit) {
            return 0;
        }
    }
    if (upper->uniform[upperRow] && lower->uniform[lowerRow]) {
        return sameColor(a[0], b[0], tolerance);
    }
    for (x = 0; x < upper->width; x++) {
        if (!sameColor(a[x], b[x], tolerance)) {
            return 0;
        }
    }
    return 1;
}

JNIEXPORT jint JNICALL Java_com_hihonor_HnMultiScreenShot_CompareBitmap_captureProcess(JNIEnv *env, jclass clazz,
    jobject bitmap0, jobject bitmap1, jint mode)
{
    Strip upper = { 0, 0, NULL, NULL, NULL };
    Strip lower = { 0, 0, NULL, NULL, NULL };
    jint result = 0;
    jint overlap;
    jint row;

    (void) clazz;
    if (readStrip(env, bitmap0, &upper) && readStrip(env, bitmap1, &lower) && upper.width == lower.width) {
        overlap = upper.height < lower.height ? upper.height : lower.height;
        for (; overlap > 0 && result == 0; overlap--) {
            for (row = 0; row < overlap; row++) {
                if (!sameRow(&upper, upper.height - overlap + row, &lower, row, mode)) {
                    break;
                }
            }
            if (row == overlap) {
                result = overlap;
            }
        }
    }
    freeStrip(&upper);
    freeStrip(&lower);
    return result;
}
