/*
 * Stand-in for the native patch library libbspatch_az.so that com.priravan.market.util.BSDiff loads
 * from <dataDir>/lib. It applies a BSDIFF40 patch: a 32-byte header ("BSDIFF40", then the length of
 * the control block, the length of the diff block and the size of the new file, each 8 bytes
 * sign-magnitude little-endian), followed by the three bzip2-compressed blocks: control (triples
 * x, y, z), diff (x bytes added to the old file's bytes) and extra (y bytes copied as they are; then
 * the old file's position moves by z).
 * bspatch(String[] {oldFile, newFile, patchFile}) writes newFile and returns 0; on any error it returns
 * non-zero and leaves no newFile (the callers judge the result by newFile's existence and size).
 * Built by the Maven build with libbz2 into ${project.build.directory}/native.
 */
#include <jni.h>
#include <bzlib.h>
#include <limits.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>

/* A value of the patch: 8 bytes, little-endian magnitude, sign in the top bit. */
static int64_t offtin(const unsigned char *b)
{
	int64_t y = b[7] & 0x7F;
	for (int i = 6; i >= 0; i--) {
		y = y * 256 + b[i];
	}
	return (b[7] & 0x80) ? -y : y;
}

/* One bzip2 block of the patch file, read from its offset on. */
typedef struct {
	FILE *f;
	BZFILE *bz;
} block;

static int block_open(block *b, const char *path, int64_t offset)
{
	int err = BZ_IO_ERROR;
	b->bz = NULL;
	b->f = fopen(path, "rb");
	if (b->f != NULL && fseeko(b->f, (off_t) offset, SEEK_SET) == 0) {
		b->bz = BZ2_bzReadOpen(&err, b->f, 0, 0, NULL, 0);
	}
	return err == BZ_OK ? 0 : -1;
}

/* Reads exactly len bytes of the block. */
static int block_read(block *b, unsigned char *buf, int64_t len)
{
	while (len > 0) {
		int err;
		int n = BZ2_bzRead(&err, b->bz, buf, len > INT_MAX ? INT_MAX : (int) len);
		if ((err != BZ_OK && err != BZ_STREAM_END) || n <= 0) {
			return -1;
		}
		buf += n;
		len -= n;
		if (err == BZ_STREAM_END && len > 0) {
			return -1;
		}
	}
	return 0;
}

static void block_close(block *b)
{
	int err;
	if (b->bz != NULL) {
		BZ2_bzReadClose(&err, b->bz);
	}
	if (b->f != NULL) {
		fclose(b->f);
	}
}

static unsigned char *read_file(const char *path, int64_t *size)
{
	unsigned char *data = NULL;
	FILE *f = fopen(path, "rb");
	if (f == NULL) {
		return NULL;
	}
	if (fseeko(f, 0, SEEK_END) == 0 && (*size = ftello(f)) >= 0 && fseeko(f, 0, SEEK_SET) == 0
			&& (data = malloc((size_t) *size + 1)) != NULL
			&& fread(data, 1, (size_t) *size, f) != (size_t) *size) {
		free(data);
		data = NULL;
	}
	fclose(f);
	return data;
}

/* 0: newpath written; 2: not a valid patch; 3: old file unreadable; 4: new file not written; 5: no memory. */
static int apply(const char *oldpath, const char *newpath, const char *patchpath)
{
	unsigned char header[32], ctrl[24];
	unsigned char *old = NULL, *out = NULL;
	int64_t oldsize = 0, newsize, ctrllen, difflen, oldpos = 0, newpos = 0;
	block cb = {NULL, NULL}, db = {NULL, NULL}, eb = {NULL, NULL};
	int rc = 2;

	FILE *f = fopen(patchpath, "rb");
	if (f == NULL) {
		return 2;
	}
	size_t got = fread(header, 1, sizeof header, f);
	fclose(f);
	if (got != sizeof header || memcmp(header, "BSDIFF40", 8) != 0) {
		return 2;
	}
	ctrllen = offtin(header + 8);
	difflen = offtin(header + 16);
	newsize = offtin(header + 24);
	if (ctrllen < 0 || difflen < 0 || newsize < 0) {
		return 2;
	}
	if ((old = read_file(oldpath, &oldsize)) == NULL) {
		return 3;
	}
	if ((out = malloc((size_t) newsize + 1)) == NULL) {
		free(old);
		return 5;
	}
	if (block_open(&cb, patchpath, 32) != 0 || block_open(&db, patchpath, 32 + ctrllen) != 0
			|| block_open(&eb, patchpath, 32 + ctrllen + difflen) != 0) {
		goto done;
	}
	while (newpos < newsize) {
		if (block_read(&cb, ctrl, 24) != 0) {
			goto done;
		}
		int64_t x = offtin(ctrl), y = offtin(ctrl + 8), z = offtin(ctrl + 16);
		if (x < 0 || y < 0 || x > newsize - newpos || block_read(&db, out + newpos, x) != 0) {
			goto done;
		}
		for (int64_t i = 0; i < x; i++) {
			if (oldpos + i >= 0 && oldpos + i < oldsize) {
				out[newpos + i] += old[oldpos + i];
			}
		}
		newpos += x;
		oldpos += x;
		if (y > newsize - newpos || block_read(&eb, out + newpos, y) != 0) {
			goto done;
		}
		newpos += y;
		oldpos += z;
	}
	rc = 4;
	f = fopen(newpath, "wb");
	if (f != NULL) {
		int ok = fwrite(out, 1, (size_t) newsize, f) == (size_t) newsize;
		if (fclose(f) == 0 && ok) {
			rc = 0;
		} else {
			remove(newpath);
		}
	}
done:
	block_close(&cb);
	block_close(&db);
	block_close(&eb);
	free(old);
	free(out);
	return rc;
}

/* BSDiff.bspatch(String[] {oldFile, newFile, patchFile}); 1: the arguments are missing. */
JNIEXPORT jint JNICALL Java_com_priravan_market_util_BSDiff_bspatch(JNIEnv *env, jclass cls, jobjectArray args)
{
	jstring s[3] = {NULL, NULL, NULL};
	const char *p[3] = {NULL, NULL, NULL};
	int rc = 1;
	(void) cls;
	if (args != NULL && (*env)->GetArrayLength(env, args) >= 3) {
		int ok = 1;
		for (int i = 0; i < 3; i++) {
			s[i] = (jstring) (*env)->GetObjectArrayElement(env, args, i);
			if (s[i] == NULL || (p[i] = (*env)->GetStringUTFChars(env, s[i], NULL)) == NULL) {
				ok = 0;
				break;
			}
		}
		if (ok) {
			rc = apply(p[0], p[1], p[2]);
		}
		for (int i = 0; i < 3; i++) {
			if (p[i] != NULL) {
				(*env)->ReleaseStringUTFChars(env, s[i], p[i]);
			}
		}
	}
	return rc;
}
