// Stand-in for the native OCR engine library belvira.forms.ocr: the Ltocr natives that the Java
// code calls, over Debian's Tesseract library (C API). A language file is Tesseract data, found
// as the engine directory plus the file template with %lang% replaced; pixels are read through
// the kernel stand-in's bitmap handles (belvira.ltkrn). Switches Tesseract has no counterpart for
// are accepted and ignored.
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <tesseract/capi.h>

/* L_ERROR and OCR_ERR_CODE values of the Java side. */
enum { FAILURE = 0, SUCCESS = 1, SUCCESS_ABORT = -2020 };
enum { ERR_NONE = 0, ERR_NO_MEM = 2, ERR_FILE_READ = 3, ERR_BAD_LANG = 9, ERR_BAD_STATE = 10, ERR_INIT = 20 };
/* A character recognized with less confidence than this counts as rejected. */
#define REJECT_CONFIDENCE 50
#define TESSERACT_RESOLUTION 300
/* Pixels of white around a zone rectangle, so that glyphs at its edge don't touch the crop. */
#define ZONE_MARGIN 10
/* The MICR fill method reads with the "Micr" language file; its symbols transit, amount, on-us
 * and dash come back as A to D. A whitelist keeps the space, or Tesseract reads a line as one
 * word with no confidence. */
#define MICR_FILL_METHOD 1
#define MICR_CHARACTERS "0123456789ABCD "

typedef struct Api { TessBaseAPI *api; struct Api *next; } Api;

typedef struct Lang {
	char code[64], path[4096];
	char *data;
	long size;
	Api *idle; /* initialized Tesseract handles that no instance uses */
	struct Lang *next;
} Lang;

typedef struct {
	pthread_mutex_t mutex;
	char dir[2048], template[1024];
	Lang *langs, *main;
	int error;
} Engine;

typedef struct {
	int yResolution;
	jlong lock, bitmap;
} SdkImage;

typedef struct {
	Engine *engine;
	Lang *lang;
	TessBaseAPI *api;
	SdkImage *image;
	int numeric, micr, error, recognized, characters, rejected;
	int rect[4], hasRect, excludeCount, *exclude; /* left, top, right, bottom */
	JNIEnv *env;
	jobject callback;
	jmethodID doCallback;
	int zoneIndex, words, aborted;
} Instance;

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_belvira_forms_ocr_Ltocr_##name

/* Finds a language's data, reading the file on first use. Callers hold the engine's mutex. */
static Lang *language(Engine *e, const char *code) {
	char path[4096];
	const char *at = strstr(e->template, "%lang%");
	if (at == NULL) {
		snprintf(path, sizeof path, "%s%s", e->dir, e->template);
	} else {
		snprintf(path, sizeof path, "%s%.*s%s%s", e->dir, (int) (at - e->template), e->template, code, at + 6);
	}
	Lang *l;
	for (l = e->langs; l != NULL && strcmp(l->path, path) != 0; l = l->next);
	FILE *f = l == NULL ? fopen(path, "rb") : NULL;
	if (f != NULL) {
		l = calloc(1, sizeof(Lang));
		snprintf(l->code, sizeof l->code, "%s", code);
		snprintf(l->path, sizeof l->path, "%s", path);
		fseek(f, 0, SEEK_END);
		l->size = ftell(f);
		rewind(f);
		l->data = malloc(l->size > 0 ? l->size : 1);
		if (fread(l->data, 1, l->size, f) != (size_t) l->size) {
			l->size = 0;
		}
		fclose(f);
		l->next = e->langs;
		e->langs = l;
	}
	return l;
}

static Lang *findLanguage(Engine *e, const char *code) {
	pthread_mutex_lock(&e->mutex);
	Lang *l = language(e, code);
	pthread_mutex_unlock(&e->mutex);
	return l;
}

/* Takes an idle Tesseract handle for the language, or makes one; NULL when the data is unusable. */
static TessBaseAPI *takeApi(Engine *e, Lang *l) {
	pthread_mutex_lock(&e->mutex);
	Api *a = l->idle;
	if (a != NULL) {
		l->idle = a->next;
	}
	pthread_mutex_unlock(&e->mutex);
	if (a != NULL) {
		TessBaseAPI *api = a->api;
		free(a);
		return api;
	}
	TessBaseAPI *api = TessBaseAPICreate();
	if (l->size == 0 || TessBaseAPIInit5(api, l->data, (int) l->size, l->code, OEM_DEFAULT, NULL, 0, NULL, NULL, 0, 0) != 0) {
		TessBaseAPIDelete(api);
		return NULL;
	}
	return api;
}

static void giveApi(Engine *e, Lang *l, TessBaseAPI *api) {
	Api *a = malloc(sizeof(Api));
	TessBaseAPIClear(api);
	a->api = api;
	pthread_mutex_lock(&e->mutex);
	a->next = l->idle;
	l->idle = a;
	pthread_mutex_unlock(&e->mutex);
}

static jint callInt(JNIEnv *env, jobject obj, const char *name, jlong handle) {
	return (*env)->CallIntMethod(env, obj, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, "(J)I"), handle);
}

static int luminance(int r, int g, int b) {
	return (r * 299 + g * 587 + b * 114) / 1000;
}

/* Reads the bitmap behind the instance's image as 8-bit gray, rows top-down; exclusions are white. */
static unsigned char *readGray(JNIEnv *env, Instance *in, int *width, int *height) {
	if (in->image == NULL || in->image->bitmap == 0) {
		in->error = ERR_BAD_STATE;
		return NULL;
	}
	jlong handle = in->image->bitmap;
	jclass cls = (*env)->FindClass(env, "belvira/ltkrn");
	jobject kernel = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	int w = callInt(env, kernel, "BITMAPHANDLE_getWidth", handle), h = callInt(env, kernel, "BITMAPHANDLE_getHeight", handle);
	int bpp = callInt(env, kernel, "BITMAPHANDLE_getBitsPerPixel", handle), bpl = callInt(env, kernel, "BITMAPHANDLE_getBytesPerLine", handle);
	int bgr = callInt(env, kernel, "BITMAPHANDLE_getOrder", handle) == 1;
	unsigned char lut[256];
	if (bpp <= 8 && !(*env)->ExceptionCheck(env)) {
		jobjectArray palette = (*env)->CallObjectMethod(env, kernel, (*env)->GetMethodID(env, cls, "BITMAPHANDLE_getPalette", "(J)[Lbelvira/RasterColor;"), handle);
		jclass color = (*env)->FindClass(env, "belvira/RasterColor");
		jmethodID r = (*env)->GetMethodID(env, color, "getR", "()B"), g = (*env)->GetMethodID(env, color, "getG", "()B"), b = (*env)->GetMethodID(env, color, "getB", "()B");
		int n = palette != NULL ? (*env)->GetArrayLength(env, palette) : 0;
		for (int i = 0; i < (1 << bpp); i++) {
			jobject c = i < n ? (*env)->GetObjectArrayElement(env, palette, i) : NULL;
			lut[i] = c != NULL ? luminance((*env)->CallByteMethod(env, c, r) & 0xFF, (*env)->CallByteMethod(env, c, g) & 0xFF, (*env)->CallByteMethod(env, c, b) & 0xFF) : i * 255 / ((1 << bpp) - 1);
			(*env)->DeleteLocalRef(env, c);
		}
	}
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}
	jmethodID getRow = (*env)->GetMethodID(env, cls, "GetBitmapRow", "(J[BIII)J");
	jbyteArray row = (*env)->NewByteArray(env, bpl);
	unsigned char *src = malloc(bpl), *gray = malloc((size_t) w * h);
	for (int y = 0; y < h; y++) {
		(*env)->CallLongMethod(env, kernel, getRow, handle, row, 0, y, bpl);
		(*env)->GetByteArrayRegion(env, row, 0, bpl, (jbyte *) src);
		unsigned char *dst = gray + (size_t) y * w;
		for (int x = 0; x < w; x++) {
			if (bpp == 1) {
				dst[x] = lut[(src[x >> 3] >> (7 - (x & 7))) & 1];
			} else if (bpp == 4) {
				dst[x] = lut[(src[x >> 1] >> ((x & 1) ? 0 : 4)) & 15];
			} else if (bpp == 8) {
				dst[x] = lut[src[x]];
			} else {
				unsigned char *p = src + x * (bpp / 8);
				dst[x] = bgr ? luminance(p[2], p[1], p[0]) : luminance(p[0], p[1], p[2]);
			}
		}
	}
	free(src);
	for (int i = 0; i < in->excludeCount; i++) {
		int *e = in->exclude + 4 * i;
		for (int y = e[1] < 0 ? 0 : e[1]; y < e[3] && y < h; y++) {
			for (int x = e[0] < 0 ? 0 : e[0]; x < e[2] && x < w; x++) {
				gray[(size_t) y * w + x] = 255;
			}
		}
	}
	*width = w;
	*height = h;
	return gray;
}

/* The image's resolution; the Java side keeps it when it enlarges a low-resolution page. */
static int resolution(Instance *in) {
	return in->image != NULL && in->image->yResolution > 0 ? in->image->yResolution : 300;
}

/* Gives Tesseract the instance's image, limited to the zone rectangle when one was set. A zone may
 * be a tight ink box, so the page outside it is painted white and Tesseract reads it with a white
 * margin around it. Tesseract is told at least 300 dpi, as its layout analysis misses large text
 * at low resolutions. */
static int setImage(JNIEnv *env, Instance *in, TessBaseAPI *api, int useRect) {
	int w, h;
	unsigned char *gray = readGray(env, in, &w, &h);
	if (gray == NULL) {
		return 0;
	}
	int l = 0, t = 0, r = w, b = h;
	if (useRect && in->hasRect) {
		l = in->rect[0] < 0 ? 0 : in->rect[0], t = in->rect[1] < 0 ? 0 : in->rect[1];
		r = in->rect[2] > w ? w : in->rect[2], b = in->rect[3] > h ? h : in->rect[3];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (x < l || x >= r || y < t || y >= b) {
					gray[(size_t) y * w + x] = 255;
				}
			}
		}
	}
	TessBaseAPISetImage(api, gray, w, h, 1, w);
	free(gray);
	TessBaseAPISetSourceResolution(api, resolution(in) > TESSERACT_RESOLUTION ? resolution(in) : TESSERACT_RESOLUTION);
	if (useRect && in->hasRect) {
		l = l > ZONE_MARGIN ? l - ZONE_MARGIN : 0, t = t > ZONE_MARGIN ? t - ZONE_MARGIN : 0;
		r = r + ZONE_MARGIN < w ? r + ZONE_MARGIN : w, b = b + ZONE_MARGIN < h ? b + ZONE_MARGIN : h;
		TessBaseAPISetRectangle(api, l, t, r > l ? r - l : 0, b > t ? b - t : 0);
	}
	return 1;
}

/* Layout analysis of the whole image; the caller deletes the iterator and *api. */
static TessPageIterator *layout(JNIEnv *env, Instance *in, TessBaseAPI **api) {
	*api = TessBaseAPICreate();
	TessBaseAPIInitForAnalysePage(*api);
	TessBaseAPISetPageSegMode(*api, PSM_AUTO);
	return setImage(env, in, *api, 0) ? TessBaseAPIAnalyseLayout(*api) : NULL;
}

/* Skew of the text lines in degrees, clockwise, from their baselines weighted by length; lines of
 * a page turned by quarter turns count from the nearest axis. */
static double skewDegrees(JNIEnv *env, Instance *in) {
	TessBaseAPI *api;
	TessPageIterator *it = layout(env, in, &api);
	double sum = 0, total = 0;
	if (it != NULL) {
		do {
			int x1, y1, x2, y2;
			if (TessPageIteratorBaseline(it, RIL_TEXTLINE, &x1, &y1, &x2, &y2) && (x1 != x2 || y1 != y2)) {
				double length = hypot(x2 - x1, y2 - y1), degrees = atan2(y2 - y1, x2 - x1) * 180 / M_PI;
				degrees -= 90 * floor((degrees + 45) / 90);
				sum += degrees * length;
				total += length;
			}
		} while (TessPageIteratorNext(it, RIL_TEXTLINE));
		TessPageIteratorDelete(it);
	}
	TessBaseAPIDelete(api);
	return total > 0 ? sum / total : 0;
}

static jobject newObject(JNIEnv *env, const char *className, jint count) {
	jclass cls = (*env)->FindClass(env, className);
	return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(I)V"), count);
}

static void getRect(JNIEnv *env, jobject rect, int *ltrb) {
	const char *names[] = { "getLeft", "getTop", "getRight", "getBottom" };
	jclass cls = (*env)->GetObjectClass(env, rect);
	for (int i = 0; i < 4; i++) {
		ltrb[i] = (*env)->CallIntMethod(env, rect, (*env)->GetMethodID(env, cls, names[i], "()I"));
	}
}

/* Keeps the zone rectangle and the rectangles to leave out of it for the next recognition. */
static jint setZone(JNIEnv *env, jlong handle, jobject rect, jobjectArray excludes, jint count) {
	Instance *in = (Instance *) handle;
	in->hasRect = rect != NULL;
	if (rect != NULL) {
		getRect(env, rect, in->rect);
	}
	in->excludeCount = excludes != NULL && count > 0 ? count : 0;
	in->exclude = realloc(in->exclude, sizeof(int) * 4 * (in->excludeCount + 1));
	for (int i = 0; i < in->excludeCount; i++) {
		jobject r = (*env)->GetObjectArrayElement(env, excludes, i);
		if (r != NULL) {
			getRect(env, r, in->exclude + 4 * i);
		} else {
			memset(in->exclude + 4 * i, 0, sizeof(int) * 4);
		}
		(*env)->DeleteLocalRef(env, r);
	}
	return SUCCESS;
}

static bool progress(ETEXT_DESC *monitor, int left, int right, int top, int bottom) {
	Instance *in = TessMonitorGetCancelThis(monitor);
	if (in->callback != NULL && !in->aborted) {
		JNIEnv *env = in->env;
		jint ret = (*env)->CallIntMethod(env, in->callback, in->doCallback, (jlong) (intptr_t) in, in->zoneIndex, TessMonitorGetProgress(monitor), in->words);
		in->aborted = ret == SUCCESS_ABORT || (*env)->ExceptionCheck(env);
	}
	return true;
}

static bool cancel(void *instance, int words) {
	Instance *in = instance;
	in->words = words;
	return in->aborted;
}

static jint recognize(JNIEnv *env, jlong handle) {
	Instance *in = (Instance *) handle;
	in->recognized = in->characters = in->rejected = 0;
	if (in->api == NULL && (in->lang == NULL || (in->api = takeApi(in->engine, in->lang)) == NULL)) {
		in->error = ERR_INIT;
		return FAILURE;
	}
	TessBaseAPISetVariable(in->api, "tessedit_char_whitelist", in->micr ? MICR_CHARACTERS : in->numeric ? "0123456789 " : "");
	TessBaseAPISetPageSegMode(in->api, PSM_AUTO);
	if (!setImage(env, in, in->api, 1)) {
		return FAILURE;
	}
	ETEXT_DESC *monitor = TessMonitorCreate();
	TessMonitorSetCancelThis(monitor, in);
	TessMonitorSetCancelFunc(monitor, cancel);
	TessMonitorSetProgressFunc(monitor, progress);
	in->env = env;
	in->aborted = 0;
	in->recognized = TessBaseAPIRecognize(in->api, monitor) == 0;
	TessMonitorDelete(monitor);
	TessResultIterator *it = in->recognized ? TessBaseAPIGetIterator(in->api) : NULL;
	if (it != NULL) {
		do {
			char *text = TessResultIteratorGetUTF8Text(it, RIL_SYMBOL);
			if (text != NULL) {
				in->characters++;
				in->rejected += TessResultIteratorConfidence(it, RIL_SYMBOL) < REJECT_CONFIDENCE;
			}
			TessDeleteText(text);
		} while (TessResultIteratorNext(it, RIL_SYMBOL));
		TessResultIteratorDelete(it);
	}
	return in->aborted ? SUCCESS_ABORT : SUCCESS;
}

/* Decodes the first code point of a UTF-8 string. */
static int codePoint(const unsigned char *s) {
	if (s[0] < 0x80) {
		return s[0];
	}
	int n = s[0] >= 0xF0 ? 3 : s[0] >= 0xE0 ? 2 : 1, c = s[0] & (0x3F >> n);
	for (int i = 1; i <= n && s[i] != 0; i++) {
		c = (c << 6) | (s[i] & 0x3F);
	}
	return c;
}

typedef struct { int box[4], code, confidence, base, position, leading, fontSize, fontStyle, permuter; } Character;

NATIVE(jlong, NewPreProcEngine)(JNIEnv *env, jobject self) {
	Engine *e = calloc(1, sizeof(Engine));
	if (e != NULL) {
		pthread_mutex_init(&e->mutex, NULL);
	}
	return (jlong) (intptr_t) e;
}

NATIVE(void, DeletePreProcEngine)(JNIEnv *env, jobject self, jlong handle) {
	Engine *e = (Engine *) handle;
	while (e != NULL && e->langs != NULL) {
		Lang *l = e->langs;
		e->langs = l->next;
		while (l->idle != NULL) {
			Api *a = l->idle;
			l->idle = a->next;
			TessBaseAPIEnd(a->api);
			TessBaseAPIDelete(a->api);
			free(a);
		}
		free(l->data);
		free(l);
	}
	free(e);
}

/* Loads the main language from directory + template and checks that Tesseract takes it. */
NATIVE(jint, PreProcEngineInit)(JNIEnv *env, jobject self, jlong handle, jstring dir, jstring lang, jstring template) {
	Engine *e = (Engine *) handle;
	const char *d = (*env)->GetStringUTFChars(env, dir, NULL), *t = (*env)->GetStringUTFChars(env, template, NULL), *c = (*env)->GetStringUTFChars(env, lang, NULL);
	pthread_mutex_lock(&e->mutex);
	size_t length = strlen(d);
	snprintf(e->dir, sizeof e->dir, "%s%s", d, length > 0 && d[length - 1] != '/' ? "/" : "");
	snprintf(e->template, sizeof e->template, "%s", t);
	Lang *l = language(e, c);
	pthread_mutex_unlock(&e->mutex);
	(*env)->ReleaseStringUTFChars(env, dir, d);
	(*env)->ReleaseStringUTFChars(env, template, t);
	(*env)->ReleaseStringUTFChars(env, lang, c);
	TessBaseAPI *api = l != NULL ? takeApi(e, l) : NULL;
	if (api == NULL) {
		e->error = l == NULL ? ERR_FILE_READ : ERR_BAD_LANG;
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "The language file cannot be loaded");
		return FAILURE;
	}
	giveApi(e, l, api);
	e->main = l;
	e->error = ERR_NONE;
	return SUCCESS;
}

NATIVE(jint, PreProcEngineGetLastErrorCode)(JNIEnv *env, jobject self, jlong handle) {
	return handle != 0 ? ((Engine *) handle)->error : ERR_NO_MEM;
}

NATIVE(void, PreProcEngineSetAdaptedTemplatesFileName)(JNIEnv *env, jobject self, jlong handle, jstring fileName) {
}

NATIVE(void, PreProcEngineSetCapsCaps)(JNIEnv *env, jobject self, jlong handle, jboolean enable) {
}

NATIVE(void, PreProcEngineSetSpeed)(JNIEnv *env, jobject self, jlong handle, jint speed) {
}

NATIVE(void, PreProcEngineSetFontAttributes)(JNIEnv *env, jobject self, jlong handle, jboolean enable) {
}

NATIVE(jlong, NewPreProcInstance)(JNIEnv *env, jobject self) {
	return (jlong) (intptr_t) calloc(1, sizeof(Instance));
}


/* The caller passes numeric mode, fill method and language (null: the engine's main language). */
NATIVE(jint, PreProcInstanceInit)(JNIEnv *env, jobject self, jlong handle, jlong engine, jboolean numeric, jint fillMethod, jstring lang) {
	Instance *in = (Instance *) handle;
	in->engine = (Engine *) engine;
	in->numeric = numeric;
	in->micr = fillMethod == MICR_FILL_METHOD;
	if (in->micr) {
		in->lang = findLanguage(in->engine, "Micr");
	} else if (lang != NULL) {
		const char *c = (*env)->GetStringUTFChars(env, lang, NULL);
		in->lang = findLanguage(in->engine, c);
		(*env)->ReleaseStringUTFChars(env, lang, c);
	} else {
		in->lang = in->engine->main;
	}
	in->error = in->lang != NULL ? ERR_NONE : ERR_BAD_LANG;
	return in->lang != NULL ? SUCCESS : FAILURE;
}

NATIVE(void, PreProcInstanceFree)(JNIEnv *env, jobject self, jlong handle) {
	Instance *in = (Instance *) handle;
	if (in->api != NULL) {
		giveApi(in->engine, in->lang, in->api);
		in->api = NULL;
	}
	in->recognized = in->hasRect = in->excludeCount = 0;
	in->image = NULL;
}

NATIVE(void, DeletePreProcInstance)(JNIEnv *env, jobject self, jlong handle) {
	Instance *in = (Instance *) handle;
	if (in != NULL) {
		Java_belvira_forms_ocr_Ltocr_PreProcInstanceFree(env, self, handle);
		free(in->exclude);
	}
	free(in);
}

NATIVE(jint, PreProcInstanceSetImage)(JNIEnv *env, jobject self, jlong handle, jlong image) {
	((Instance *) handle)->image = (SdkImage *) image;
	return SUCCESS;
}

NATIVE(jobject, PreProcInstanceStart)(JNIEnv *env, jobject self, jlong handle, jint zoneIndex, jobject callback, jintArray ret) {
	Instance *in = (Instance *) handle;
	in->zoneIndex = zoneIndex;
	if (in->callback != NULL) {
		(*env)->DeleteGlobalRef(env, in->callback);
	}
	in->callback = callback != NULL ? (*env)->NewGlobalRef(env, callback) : NULL;
	if (callback != NULL) {
		in->doCallback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, callback), "DoCallback", "(JIII)I");
	}
	if (ret != NULL && (*env)->GetArrayLength(env, ret) > 0) {
		jint success = SUCCESS;
		(*env)->SetIntArrayRegion(env, ret, 0, 1, &success);
	}
	return callback;
}

NATIVE(jint, PreProcInstanceStop)(JNIEnv *env, jobject self, jlong handle, jboolean abort) {
	Instance *in = (Instance *) handle;
	if (in->callback != NULL) {
		(*env)->DeleteGlobalRef(env, in->callback);
		in->callback = NULL;
	}
	return SUCCESS;
}

NATIVE(void, PreProcInstanceClearInstanceBlobs)(JNIEnv *env, jobject self, jlong handle) {
	Instance *in = (Instance *) handle;
	in->recognized = in->characters = in->rejected = 0;
	if (in->api != NULL) {
		TessBaseAPIClear(in->api);
	}
}

NATIVE(jint, PreProcInstanceFindLinesPreprocessCheck)(JNIEnv *env, jobject self, jlong handle, jobject rect, jint isDraw, jobject zone, jboolean saveDiffRaster, jobjectArray rects, jint count) {
	return setZone(env, handle, rect, rects, count);
}

NATIVE(jint, PreProcInstanceFindLinesMaskFilter)(JNIEnv *env, jobject self, jlong handle, jobject rect, jint isDraw, jobject zone, jobjectArray rects, jint count) {
	return setZone(env, handle, rect, rects, count);
}

NATIVE(jint, PreProcInstanceRecognize)(JNIEnv *env, jobject self, jlong handle, jobject zone) {
	return recognize(env, handle);
}

NATIVE(jint, PreProcInstanceRecognizeThread)(JNIEnv *env, jobject self, jlong handle, jobject zone) {
	return recognize(env, handle);
}

NATIVE(jlong, PreProcInstancePageRes)(JNIEnv *env, jobject self, jlong handle) {
	return ((Instance *) handle)->recognized ? handle : 0;
}

/* Characters of the last recognition, in page pixels (offsets added); words below the minimum
 * confidence are left out when asked. A character's confidence is the lower of its own and its
 * word's. Position bits: 2 ends a word, 4 a line, 8 a paragraph. */
NATIVE(jobject, PreProcInstanceBuildCharacters)(JNIEnv *env, jobject self, jlong handle, jboolean discardLowConfidenceWords, jint minimumWordConfidence, jint offsetX, jint offsetY) {
	Instance *in = (Instance *) handle;
	TessResultIterator *it = in->recognized ? TessBaseAPIGetIterator(in->api) : NULL;
	Character *chars = malloc(sizeof(Character) * (in->characters + 1)), word = { 0 };
	int count = 0, skip = 0;
	float wordConfidence = 0;
	while (it != NULL && count < in->characters) {
		TessPageIterator *p = TessResultIteratorGetPageIterator(it);
		if (TessPageIteratorIsAtBeginningOf(p, RIL_WORD)) {
			BOOL bold = 0, italic = 0, underlined = 0, monospace = 0, serif = 0, smallcaps = 0;
			int size = 0, font = 0;
			const char *name = TessResultIteratorWordFontAttributes(it, &bold, &italic, &underlined, &monospace, &serif, &smallcaps, &size, &font);
			word.fontSize = size * TessBaseAPIGetSourceYResolution(in->api) / resolution(in);
			word.fontStyle = name == NULL ? 0 : (bold ? 2 : 0) | (italic ? 4 : 0) | (underlined ? 8 : 0) | (serif ? 0x20 : 0x10) | (monospace ? 0 : 0x40);
			word.permuter = TessResultIteratorWordIsFromDictionary(it) ? 8 : TessResultIteratorWordIsNumeric(it) ? 2 : 4;
			word.leading = !TessPageIteratorIsAtBeginningOf(p, RIL_TEXTLINE);
			wordConfidence = TessResultIteratorConfidence(it, RIL_WORD);
			skip = discardLowConfidenceWords && wordConfidence < minimumWordConfidence;
		}
		char *text = skip ? NULL : TessResultIteratorGetUTF8Text(it, RIL_SYMBOL);
		Character *c = chars + count;
		int b[4], x1, y1, x2, y2;
		if (text != NULL && TessPageIteratorBoundingBox(p, RIL_SYMBOL, b, b + 1, b + 2, b + 3)) {
			*c = (Character) { { b[0] + offsetX, b[1] + offsetY, b[2] + offsetX, b[3] + offsetY }, codePoint((unsigned char *) text),
				(int) fminf(TessResultIteratorConfidence(it, RIL_SYMBOL), wordConfidence), 0, 0, word.leading, word.fontSize, word.fontStyle, word.permuter };
			if (TessPageIteratorBaseline(p, RIL_SYMBOL, &x1, &y1, &x2, &y2)) {
				c->base = (y1 + y2) / 2 + offsetY;
			}
			c->position = (TessPageIteratorIsAtFinalElement(p, RIL_WORD, RIL_SYMBOL) ? 2 : 0) | (TessPageIteratorIsAtFinalElement(p, RIL_TEXTLINE, RIL_SYMBOL) ? 4 : 0)
				| (TessPageIteratorIsAtFinalElement(p, RIL_PARA, RIL_SYMBOL) ? 8 : 0);
			word.leading = 0;
			count++;
		}
		TessDeleteText(text);
		if (!TessResultIteratorNext(it, RIL_SYMBOL)) {
			break;
		}
	}
	if (it != NULL) {
		TessResultIteratorDelete(it);
	}
	jobject result = newObject(env, "belvira/forms/ocr/PreProcCharacters", count);
	jclass cls = (*env)->FindClass(env, "belvira/forms/ocr/PreProcCharacter");
	jobjectArray array = (*env)->GetObjectField(env, result, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, result), "_chars", "[Lbelvira/forms/ocr/PreProcCharacter;"));
	jmethodID init = (*env)->GetMethodID(env, cls, "initPreProcCharacter", "(IIIIII)V");
	const char *fields[] = { "_Code", "_Confidence", "_Base", "_Position", "_LeadingSpaces", "_FontSize", "_FontStyle", "_Permuter" };
	for (int i = 0; i < count; i++) {
		jobject c = (*env)->GetObjectArrayElement(env, array, i);
		(*env)->CallVoidMethod(env, c, init, chars[i].box[0], chars[i].box[1], chars[i].box[2], chars[i].box[3], 0, 0);
		for (int f = 0; f < 8; f++) {
			(*env)->SetIntField(env, c, (*env)->GetFieldID(env, cls, fields[f], "I"), (&chars[i].code)[f]);
		}
		(*env)->DeleteLocalRef(env, c);
	}
	free(chars);
	return result;
}

NATIVE(jint, PreProcInstanceGetLastErrorCode)(JNIEnv *env, jobject self, jlong handle) {
	return handle != 0 ? ((Instance *) handle)->error : ERR_NO_MEM;
}

/* Text blocks from Tesseract's layout analysis, in image pixels. */
NATIVE(jobject, PreProcInstanceAutoZone)(JNIEnv *env, jobject self, jlong handle) {
	TessBaseAPI *api;
	TessPageIterator *it = layout(env, (Instance *) handle, &api);
	int count = 0, capacity = 16, (*blocks)[5] = malloc(sizeof(int[5]) * capacity);
	if (it != NULL) {
		do {
			TessPolyBlockType type = TessPageIteratorBlockType(it);
			if ((type == PT_FLOWING_TEXT || type == PT_HEADING_TEXT || type == PT_PULLOUT_TEXT || type == PT_TABLE || type == PT_VERTICAL_TEXT
					|| type == PT_CAPTION_TEXT || type == PT_INLINE_EQUATION)
					&& TessPageIteratorBoundingBox(it, RIL_BLOCK, blocks[count], blocks[count] + 1, blocks[count] + 2, blocks[count] + 3)) {
				blocks[count][4] = type;
				if (++count == capacity) {
					blocks = realloc(blocks, sizeof(int[5]) * (capacity *= 2));
				}
			}
		} while (TessPageIteratorNext(it, RIL_BLOCK));
		TessPageIteratorDelete(it);
	}
	TessBaseAPIDelete(api);
	jobject zones = (*env)->ExceptionCheck(env) ? NULL : newObject(env, "belvira/forms/ocr/sdk_zones", count);
	jclass cls = (*env)->FindClass(env, "belvira/forms/ocr/sdk_zone");
	for (int i = 0; zones != NULL && i < count; i++) {
		jobject zone = (*env)->CallObjectMethod(env, zones, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, zones), "getZone", "(I)Lbelvira/forms/ocr/sdk_zone;"), i);
		(*env)->CallVoidMethod(env, zone, (*env)->GetMethodID(env, cls, "initsdkzone", "(IIII)V"), blocks[i][0], blocks[i][1], blocks[i][2], blocks[i][3]);
		(*env)->SetIntField(env, zone, (*env)->GetFieldID(env, cls, "_Type", "I"), blocks[i][4]);
		(*env)->DeleteLocalRef(env, zone);
	}
	free(blocks);
	return zones;
}

/* Zones hold no native data here. */
NATIVE(void, PreProcInstanceFreeZone)(JNIEnv *env, jobject self, jobject zone) {
}

NATIVE(void, PreProcInstanceEnableDoubleZoning)(JNIEnv *env, jobject self, jlong handle, jboolean enable) {
}

NATIVE(void, PreProcInstanceEnableDiscardNoiseLikeCharacters)(JNIEnv *env, jobject self, jlong handle, jboolean enable) {
}

/* The angle, in hundredths of a degree clockwise, that straightens the text lines. */
NATIVE(jint, PreProcInstanceGetSkewAngle)(JNIEnv *env, jobject self, jlong handle, jintArray angle, jboolean determinePageOrientation) {
	jint value = (jint) lround(-skewDegrees(env, (Instance *) handle) * 100);
	(*env)->SetIntArrayRegion(env, angle, 0, 1, &value);
	return SUCCESS;
}

/* The skew of the text lines (hundredths of a degree, clockwise), the clockwise rotation in
 * degrees that turns the page upright, from Tesseract's orientation detection with the "osd"
 * language file, and its confidence in percent (0 when the page shows too little text). */
NATIVE(jint, PreProcInstanceGetRotationAngle)(JNIEnv *env, jobject self, jlong handle, jintArray skewAngle, jintArray orientation, jboolean determinePageOrientation, jintArray confidence) {
	Instance *in = (Instance *) handle;
	jint skew = (jint) lround(skewDegrees(env, in) * 100), angle = 0, percent = 0;
	Lang *osd = findLanguage(in->engine, "osd");
	TessBaseAPI *api = osd != NULL ? takeApi(in->engine, osd) : NULL;
	if (api != NULL) {
		int degrees;
		float conf, scriptConf;
		const char *script;
		TessBaseAPISetPageSegMode(api, PSM_OSD_ONLY);
		if (setImage(env, in, api, 0) && TessBaseAPIDetectOrientationScript(api, &degrees, &conf, &script, &scriptConf)) {
			angle = (360 - degrees) % 360;
			percent = conf * 10 > 100 ? 100 : (jint) (conf * 10);
		}
		giveApi(in->engine, osd, api);
	}
	(*env)->SetIntArrayRegion(env, skewAngle, 0, 1, &skew);
	(*env)->SetIntArrayRegion(env, orientation, 0, 1, &angle);
	(*env)->SetIntArrayRegion(env, confidence, 0, 1, &percent);
	return SUCCESS;
}

NATIVE(void, PreProcInstanceSetFlowTextNotTable)(JNIEnv *env, jobject self, jlong handle, jboolean flag) {
}

NATIVE(void, PreProcInstanceEnableAutoSecondPass)(JNIEnv *env, jobject self, jlong handle, jboolean set) {
}

NATIVE(void, PreProcInstanceEnablePreprocess)(JNIEnv *env, jobject self, jlong handle, jboolean flag) {
}

/* Whether the rectangle holds dark pixels. */
NATIVE(jboolean, PreProcInstanceDoesRectHaveZoneBlobs)(JNIEnv *env, jobject self, jlong handle, jobject rect, jobject zone) {
	int w, h, r[4];
	unsigned char *gray = readGray(env, (Instance *) handle, &w, &h);
	jboolean found = JNI_FALSE;
	getRect(env, rect, r);
	for (int y = r[1] < 0 ? 0 : r[1]; gray != NULL && !found && y < r[3] && y < h; y++) {
		for (int x = r[0] < 0 ? 0 : r[0]; !found && x < r[2] && x < w; x++) {
			found = gray[(size_t) y * w + x] < 128;
		}
	}
	free(gray);
	return found;
}

NATIVE(jint, PreProcInstanceGetZoneConfidence)(JNIEnv *env, jobject self, jlong handle) {
	Instance *in = (Instance *) handle;
	return in->recognized ? TessBaseAPIMeanTextConf(in->api) : 0;
}

/* Tesseract reports no underlines. */
NATIVE(jobject, PreProcInstanceGetUnderlineRects)(JNIEnv *env, jobject self, jlong handle, jint width, jint height) {
	return NULL;
}

NATIVE(jint, PreProcInstanceGetRecommendedDownScale)(JNIEnv *env, jobject self, jlong handle) {
	return 1;
}

NATIVE(jint, PreProcInstanceSetRecognitionSpeed)(JNIEnv *env, jobject self, jlong handle, jint speed) {
	return SUCCESS;
}

NATIVE(jint, PreProcInstanceSetCapsCaps)(JNIEnv *env, jobject self, jlong handle, jboolean enable) {
	return SUCCESS;
}

NATIVE(jint, PreProcInstanceSetFontAttributes)(JNIEnv *env, jobject self, jlong handle, jboolean enable) {
	return SUCCESS;
}

NATIVE(jint, PreProcPageResCharacterCount)(JNIEnv *env, jobject self, jlong pageRes) {
	return ((Instance *) pageRes)->characters;
}

NATIVE(jint, PreProcPageResRejectionCount)(JNIEnv *env, jobject self, jlong pageRes) {
	return ((Instance *) pageRes)->rejected;
}

NATIVE(jlong, NewSdkImage)(JNIEnv *env, jobject self) {
	return (jlong) (intptr_t) calloc(1, sizeof(SdkImage));
}

NATIVE(void, DeleteSdkImage)(JNIEnv *env, jobject self, jlong image) {
	free((SdkImage *) image);
}

NATIVE(void, SdkImageSetWidth)(JNIEnv *env, jobject self, jlong image, jint value) {
}

NATIVE(void, SdkImageSetHeight)(JNIEnv *env, jobject self, jlong image, jint value) {
}

NATIVE(void, SdkImageSetXResolution)(JNIEnv *env, jobject self, jlong image, jint value) {
}

NATIVE(void, SdkImageSetYResolution)(JNIEnv *env, jobject self, jlong image, jint value) {
	((SdkImage *) image)->yResolution = value;
}

NATIVE(void, SdkImageSetBytesPerLine)(JNIEnv *env, jobject self, jlong image, jint value) {
}

NATIVE(jint, SdkImageGetUserData)(JNIEnv *env, jobject self, jlong image, jobject data) {
	jclass cls = (*env)->GetObjectClass(env, data);
	(*env)->SetLongField(env, data, (*env)->GetFieldID(env, cls, "_lock", "J"), ((SdkImage *) image)->lock);
	(*env)->SetLongField(env, data, (*env)->GetFieldID(env, cls, "_bitmap", "J"), ((SdkImage *) image)->bitmap);
	return SUCCESS;
}

NATIVE(void, SdkImageSetUserData)(JNIEnv *env, jobject self, jlong image, jobject data) {
	jclass cls = (*env)->GetObjectClass(env, data);
	((SdkImage *) image)->lock = (*env)->GetLongField(env, data, (*env)->GetFieldID(env, cls, "_lock", "J"));
	((SdkImage *) image)->bitmap = (*env)->GetLongField(env, data, (*env)->GetFieldID(env, cls, "_bitmap", "J"));
}

/* The pixels are read from the bitmap handle at each use, so access needs no mapping. */
NATIVE(void, SdkImageAccess)(JNIEnv *env, jobject self, jlong image) {
}

NATIVE(void, SdkImageRelease)(JNIEnv *env, jobject self, jlong image) {
}

NATIVE(jlong, ReaderWriterLockCreate)(JNIEnv *env, jobject self) {
	pthread_rwlock_t *lock = malloc(sizeof(pthread_rwlock_t));
	if (lock != NULL && pthread_rwlock_init(lock, NULL) != 0) {
		free(lock);
		lock = NULL;
	}
	return (jlong) (intptr_t) lock;
}

NATIVE(jboolean, ReaderWriterLockIsCreated)(JNIEnv *env, jobject self, jlong lock) {
	return lock != 0;
}

/* Holds a read lock until ReaderWriterLockReleaseLock. */
NATIVE(void, ReaderWriterLockAcquireLock)(JNIEnv *env, jobject self, jlong lock) {
	pthread_rwlock_rdlock((pthread_rwlock_t *) lock);
}

NATIVE(void, ReaderWriterLockReleaseLock)(JNIEnv *env, jobject self, jlong lock) {
	pthread_rwlock_unlock((pthread_rwlock_t *) lock);
}

/* A lock of 0, from a failed creation, is left alone. */
NATIVE(void, ReaderWriterLockDestroy)(JNIEnv *env, jobject self, jlong lock) {
	if (lock != 0) {
		pthread_rwlock_destroy((pthread_rwlock_t *) lock);
		free((void *) (intptr_t) lock);
	}
}
