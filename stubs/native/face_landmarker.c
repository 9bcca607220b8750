/*
 * Stand-in for the face SDK's native landmark library (libJalralioFaceLandmarker600_java), whose
 * binary is not in the project: the native side of com.jalralio.sdk.FaceLandmarker, built by the
 * Maven build with the machine's gcc and the JDK's JNI headers. It marks five points (eyes, nose
 * tip, mouth corners) as the darkest pixel of each one's region of the face rectangle.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define POINTS 5

/* regions in per cent of the face rectangle: x0, x1, y0, y1 */
static const int REGIONS[POINTS][4] = {
    {10, 50, 20, 50}, {50, 90, 20, 50}, {35, 65, 45, 70}, {15, 50, 70, 90}, {50, 85, 70, 90}
};

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetFieldID(env, cls, name, sig);
}

JNIEXPORT void JNICALL Java_com_jalralio_sdk_FaceLandmarker_construct(JNIEnv *env, jobject self, jobject setting) {
    int *impl = malloc(sizeof(int));
    *impl = POINTS;
    (*env)->SetLongField(env, self, field(env, self, "impl", "J"), (jlong) (intptr_t) impl);
}

JNIEXPORT void JNICALL Java_com_jalralio_sdk_FaceLandmarker_dispose(JNIEnv *env, jobject self) {
    jfieldID id = field(env, self, "impl", "J");
    free((void *) (intptr_t) (*env)->GetLongField(env, self, id));
    (*env)->SetLongField(env, self, id, (jlong) 0);
}

JNIEXPORT jint JNICALL Java_com_jalralio_sdk_FaceLandmarker_number(JNIEnv *env, jobject self) {
    return POINTS;
}

static void mark(JNIEnv *env, jobject image, jobject face, jobjectArray points, jintArray mask) {
    jint width = (*env)->GetIntField(env, image, field(env, image, "width", "I"));
    jint height = (*env)->GetIntField(env, image, field(env, image, "height", "I"));
    jint channels = (*env)->GetIntField(env, image, field(env, image, "channels", "I"));
    jbyteArray dataArray = (*env)->GetObjectField(env, image, field(env, image, "data", "[B"));
    jint fx = (*env)->GetIntField(env, face, field(env, face, "x", "I"));
    jint fy = (*env)->GetIntField(env, face, field(env, face, "y", "I"));
    jint fw = (*env)->GetIntField(env, face, field(env, face, "width", "I"));
    jint fh = (*env)->GetIntField(env, face, field(env, face, "height", "I"));
    jbyte *data = (*env)->GetByteArrayElements(env, dataArray, NULL);
    jclass pointClass = (*env)->FindClass(env, "com/jalralio/sdk/JalralioPointF");
    jmethodID ctor = (*env)->GetMethodID(env, pointClass, "<init>", "(DD)V");
    jsize n = (*env)->GetArrayLength(env, points);
    for (int p = 0; p < POINTS && p < n; p++) {
        int x0 = fx + fw * REGIONS[p][0] / 100, x1 = fx + fw * REGIONS[p][1] / 100;
        int y0 = fy + fh * REGIONS[p][2] / 100, y1 = fy + fh * REGIONS[p][3] / 100;
        int bestX = (x0 + x1) / 2, bestY = (y0 + y1) / 2, best = 1 << 30;
        for (int y = y0 < 0 ? 0 : y0; y < y1 && y < height; y++) {
            for (int x = x0 < 0 ? 0 : x0; x < x1 && x < width; x++) {
                int sum = 0;
                for (int c = 0; c < channels; c++) {
                    sum += (unsigned char) data[(y * width + x) * channels + c];
                }
                if (sum < best) {
                    best = sum;
                    bestX = x;
                    bestY = y;
                }
            }
        }
        jobject point = (*env)->NewObject(env, pointClass, ctor, (jdouble) bestX, (jdouble) bestY);
        (*env)->SetObjectArrayElement(env, points, p, point);
        (*env)->DeleteLocalRef(env, point);
    }
    (*env)->ReleaseByteArrayElements(env, dataArray, data, JNI_ABORT);
    if (mask != NULL) {
        jsize m = (*env)->GetArrayLength(env, mask);
        jint zero = 0;
        for (jsize i = 0; i < m; i++) {
            (*env)->SetIntArrayRegion(env, mask, i, 1, &zero);
        }
    }
}

JNIEXPORT void JNICALL
Java_com_jalralio_sdk_FaceLandmarker_mark__Lcom_jalralio_sdk_JalralioImageData_2Lcom_jalralio_sdk_JalralioRect_2_3Lcom_jalralio_sdk_JalralioPointF_2(
        JNIEnv *env, jobject self, jobject image, jobject face, jobjectArray points) {
    mark(env, image, face, points, NULL);
}

JNIEXPORT void JNICALL
Java_com_jalralio_sdk_FaceLandmarker_mark__Lcom_jalralio_sdk_JalralioImageData_2Lcom_jalralio_sdk_JalralioRect_2_3Lcom_jalralio_sdk_JalralioPointF_2_3I(
        JNIEnv *env, jobject self, jobject image, jobject face, jobjectArray points, jintArray mask) {
    mark(env, image, face, points, mask);
}
