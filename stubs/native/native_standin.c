/* Stand-in for the device-side native library (libjava_c_bridge): a plain host build of every native method the Java code declares, so it runs off-device. */

/*
 * What it does, per Java class:
 *
 * vpn/NativeVPN: runLoop stores its arguments and option blob, then reads the tun descriptor
 * until it is closed (VpnNativeBridge.stop closes it), dropping what it reads; it forwards
 * nothing and reports no traffic. The tunnel manager, the restart and feedback helper processes
 * and the device's default addresses do not exist here: they answer false, -1 or "".
 *
 * swig/java_c_bridgeJNI: file locks are real (flock); the Java4Native peer is a small struct
 * holding a weak reference to its Java object; boostLog writes to stderr; settings are stored.
 * getP has no device secret to give and answers "".
 *
 * swig/cipherJNI: no cipher here; the text passes through unchanged.
 *
 * util/TurboClient$MiniSpdyParser: keeps a global reference to its session; it has no protocol,
 * so input reports a parse failure (-1) and output writes nothing.
 *
 * permanent/internal/NativeHelper: no watcher process is started.
 *
 * Build (Linux x86_64 or aarch64):
 *   gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o stubs/native/libjava_c_bridge.so stubs/native/native_standin.c -lpthread
 * (from the project directory). Java finds it with -Djava.library.path=stubs/native.
 */

#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/file.h>
#include <unistd.h>

static pthread_mutex_t state_lock = PTHREAD_MUTEX_INITIALIZER;

/* ---- stored settings ---- */

static struct {
    int tun_fd;
    int mtu;
    int compress_level;
    int network_mode;
    int network_type;
    jboolean ad_protect;
    jboolean turbo_enable;
    unsigned char *options;
    jsize options_len;
    long long dropped_bytes;
} loop_state = { -1, 0, 0, 0, 0, JNI_FALSE, JNI_FALSE, NULL, 0, 0 };

static int ad_block_mode;
static jboolean turbo_profile;
static int stream_watcher_options[6];
static int swig_network_type;

/* ---- helpers ---- */

static jstring new_string(JNIEnv *env, const char *s)
{
    return (*env)->NewStringUTF(env, s);
}

/* Closed (or never open) descriptors: poll reports POLLNVAL and fcntl fails with EBADF. */
static int fd_closed(int fd)
{
    return fcntl(fd, F_GETFD) == -1 && errno == EBADF;
}

/* ======================================================================== */
/* com.opera.max.vpn.NativeVPN                                              */
/* ======================================================================== */

JNIEXPORT jint JNICALL Java_com_opera_max_vpn_NativeVPN_runLoop(JNIEnv *env, jclass cls,
        jint tunfd, jint mtu, jstring deviceId, jint expiration, jint maxconn, jint country_id,
        jint compress_level, jboolean loggar_on, jboolean logcat_on, jboolean ad_protect,
        jboolean turboEnable, jboolean pm_enable, jboolean adaptive_reconnect_multiplier,
        jstring device_mode, jint network_mode, jint network_type, jstring opera_version,
        jstring gw0, jstring gw1, jstring product_token, jstring proxyhost, jstring version_info,
        jstring extra_info, jbyteArray option_feild, jint app_install_time)
{
    unsigned char *options = NULL;
    jsize options_len = 0;
    unsigned char *buffer;
    size_t buffer_len;

    (void) cls; (void) deviceId; (void) expiration; (void) maxconn; (void) country_id;
    (void) loggar_on; (void) logcat_on; (void) pm_enable; (void) adaptive_reconnect_multiplier;
    (void) device_mode; (void) opera_version; (void) gw0; (void) gw1; (void) product_token;
    (void) proxyhost; (void) version_info; (void) extra_info; (void) app_install_time;

    if (tunfd < 0 || fd_closed(tunfd)) {
        return -EBADF;
    }

    if (option_feild != NULL) {
        options_len = (*env)->GetArrayLength(env, option_feild);
        options = malloc(options_len > 0 ? (size_t) options_len : 1);
        if (options == NULL) {
            return -ENOMEM;
        }
        (*env)->GetByteArrayRegion(env, option_feild, 0, options_len, (jbyte *) options);
    }

    pthread_mutex_lock(&state_lock);
    free(loop_state.options);
    loop_state.options = options;
    loop_state.options_len = options_len;
    loop_state.tun_fd = tunfd;
    loop_state.mtu = mtu;
    loop_state.compress_level = compress_level;
    loop_state.network_mode = network_mode;
    loop_state.network_type = network_type;
    loop_state.ad_protect = ad_protect;
    loop_state.turbo_enable = turboEnable;
    loop_state.dropped_bytes = 0;
    pthread_mutex_unlock(&state_lock);

    buffer_len = mtu > 0 ? (size_t) mtu : 4096;
    buffer = malloc(buffer_len);
    if (buffer == NULL) {
        return -ENOMEM;
    }

    /* Runs until the descriptor is closed from Java. The timeout lets a close made while
     * poll waits be seen on the next round. */
    for (;;) {
        struct pollfd pfd;
        int ready;

        pfd.fd = tunfd;
        pfd.events = POLLIN;
        pfd.revents = 0;
        ready = poll(&pfd, 1, 500);
        if (ready < 0) {
            if (errno == EINTR) {
                continue;
            }
            break;
        }
        if (ready == 0) {
            if (fd_closed(tunfd)) {
                break;
            }
            continue;
        }
        if (pfd.revents & (POLLNVAL | POLLERR | POLLHUP)) {
            break;
        }
        if (pfd.revents & POLLIN) {
            ssize_t n = read(tunfd, buffer, buffer_len);
            if (n < 0) {
                if (errno == EINTR || errno == EAGAIN) {
                    continue;
                }
                break;
            }
            if (n == 0) {
                /* An open tun device never reads as ended; a descriptor at its end is idle
                 * like a tun without packets until it is closed. */
                usleep(100000);
                continue;
            }
            pthread_mutex_lock(&state_lock);
            loop_state.dropped_bytes += n;
            pthread_mutex_unlock(&state_lock);
        }
    }
    free(buffer);

    pthread_mutex_lock(&state_lock);
    loop_state.tun_fd = -1;
    pthread_mutex_unlock(&state_lock);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_opera_max_vpn_NativeVPN_testTunManConnectivity(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    /* There is no tunnel manager process here. */
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_opera_max_vpn_NativeVPN_enableAdBlock(JNIEnv *env, jclass cls, jint value)
{
    (void) env; (void) cls;
    pthread_mutex_lock(&state_lock);
    ad_block_mode = value;
    pthread_mutex_unlock(&state_lock);
}

JNIEXPORT void JNICALL Java_com_opera_max_vpn_NativeVPN_tryStartAutoRestartProcess(JNIEnv *env, jclass cls,
        jstring appPath, jstring args, jboolean bKillItself, jlong killPid)
{
    (void) env; (void) cls; (void) appPath; (void) args; (void) bKillItself; (void) killPid;
    /* No restart helper exists here; nothing is started. */
}

JNIEXPORT jint JNICALL Java_com_opera_max_vpn_NativeVPN_tryStartFeedbackProcess(JNIEnv *env, jclass cls,
        jstring appPath, jstring logPath, jstring commandLine, jboolean headless, jlong timeout,
        jstring context_info)
{
    (void) env; (void) cls; (void) appPath; (void) logPath; (void) commandLine; (void) headless;
    (void) timeout; (void) context_info;
    /* No feedback helper exists here. */
    return -1;
}

JNIEXPORT jstring JNICALL Java_com_opera_max_vpn_NativeVPN_getDefaultIp(JNIEnv *env, jclass cls, jboolean v6)
{
    (void) cls; (void) v6;
    /* No device default; the Java side then uses its own tunnel address. */
    return new_string(env, "");
}

JNIEXPORT jbyteArray JNICALL Java_com_opera_max_vpn_NativeVPN_getPrivateData(JNIEnv *env, jclass cls, jint which)
{
    (void) cls; (void) which;
    /* No private data is held here. */
    return (*env)->NewByteArray(env, 0);
}

/* ======================================================================== */
/* com.opera.max.swig.java_c_bridgeJNI                                      */
/* ======================================================================== */

struct java4native {
    jweak self;
    jboolean owned;
};

#define MAX_LOCKS 16

static struct {
    char *path;
    int fd;
} file_locks[MAX_LOCKS];

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_swig_1module_1init(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
}

/* Takes an exclusive lock on the file, creating it; false when it is held elsewhere. */
JNIEXPORT jboolean JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_lockFile(JNIEnv *env, jclass cls, jstring jpath)
{
    const char *path;
    jboolean result = JNI_FALSE;
    int i, slot = -1, fd;

    (void) cls;
    if (jpath == NULL) {
        return JNI_FALSE;
    }
    path = (*env)->GetStringUTFChars(env, jpath, NULL);
    if (path == NULL) {
        return JNI_FALSE;
    }
    pthread_mutex_lock(&state_lock);
    for (i = 0; i < MAX_LOCKS; i++) {
        if (file_locks[i].path != NULL && strcmp(file_locks[i].path, path) == 0) {
            /* Already held by this process. */
            result = JNI_TRUE;
            goto done;
        }
        if (file_locks[i].path == NULL && slot < 0) {
            slot = i;
        }
    }
    if (slot < 0) {
        goto done;
    }
    fd = open(path, O_RDWR | O_CREAT | O_CLOEXEC, 0600);
    if (fd < 0) {
        goto done;
    }
    if (flock(fd, LOCK_EX | LOCK_NB) != 0) {
        close(fd);
        goto done;
    }
    file_locks[slot].path = strdup(path);
    if (file_locks[slot].path == NULL) {
        flock(fd, LOCK_UN);
        close(fd);
        goto done;
    }
    file_locks[slot].fd = fd;
    result = JNI_TRUE;
done:
    pthread_mutex_unlock(&state_lock);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_unlockFile(JNIEnv *env, jclass cls, jstring jpath)
{
    const char *path;
    jboolean result = JNI_FALSE;
    int i;

    (void) cls;
    if (jpath == NULL) {
        return JNI_FALSE;
    }
    path = (*env)->GetStringUTFChars(env, jpath, NULL);
    if (path == NULL) {
        return JNI_FALSE;
    }
    pthread_mutex_lock(&state_lock);
    for (i = 0; i < MAX_LOCKS; i++) {
        if (file_locks[i].path != NULL && strcmp(file_locks[i].path, path) == 0) {
            flock(file_locks[i].fd, LOCK_UN);
            close(file_locks[i].fd);
            free(file_locks[i].path);
            file_locks[i].path = NULL;
            file_locks[i].fd = -1;
            result = JNI_TRUE;
            break;
        }
    }
    pthread_mutex_unlock(&state_lock);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return result;
}

JNIEXPORT jlong JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_new_1Java4Native(JNIEnv *env, jclass cls)
{
    struct java4native *peer;

    (void) cls;
    peer = calloc(1, sizeof(*peer));
    if (peer == NULL) {
        jclass oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
        if (oom != NULL) {
            (*env)->ThrowNew(env, oom, "Java4Native peer");
        }
        return 0;
    }
    peer->owned = JNI_TRUE;
    return (jlong) (intptr_t) peer;
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_enableTurboProfile(JNIEnv *env, jclass cls, jboolean enable)
{
    (void) env; (void) cls;
    pthread_mutex_lock(&state_lock);
    turbo_profile = enable;
    pthread_mutex_unlock(&state_lock);
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_turboStreamWatcherOptions(JNIEnv *env, jclass cls,
        jint a, jint b, jint c, jint d, jint e, jint f)
{
    (void) env; (void) cls;
    pthread_mutex_lock(&state_lock);
    stream_watcher_options[0] = a;
    stream_watcher_options[1] = b;
    stream_watcher_options[2] = c;
    stream_watcher_options[3] = d;
    stream_watcher_options[4] = e;
    stream_watcher_options[5] = f;
    pthread_mutex_unlock(&state_lock);
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_Java4Native_1boostLog(JNIEnv *env, jclass cls,
        jlong cptr, jobject self, jchar level, jstring jtag, jstring jmsg)
{
    const char *tag = jtag != NULL ? (*env)->GetStringUTFChars(env, jtag, NULL) : NULL;
    const char *msg = jmsg != NULL ? (*env)->GetStringUTFChars(env, jmsg, NULL) : NULL;

    (void) cls; (void) cptr; (void) self;
    fprintf(stderr, "%c/%s: %s\n", level < 128 ? (char) level : '?', tag ? tag : "", msg ? msg : "");
    if (tag != NULL) {
        (*env)->ReleaseStringUTFChars(env, jtag, tag);
    }
    if (msg != NULL) {
        (*env)->ReleaseStringUTFChars(env, jmsg, msg);
    }
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_Java4Native_1call_1fun(JNIEnv *env, jclass cls,
        jlong cptr, jobject self, jint i, jstring s)
{
    (void) env; (void) cls; (void) cptr; (void) self; (void) i; (void) s;
    /* The base implementation has nothing to do. */
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_setNetworkType(JNIEnv *env, jclass cls, jint type)
{
    (void) env; (void) cls;
    pthread_mutex_lock(&state_lock);
    swig_network_type = type;
    pthread_mutex_unlock(&state_lock);
}

JNIEXPORT jstring JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_getP(JNIEnv *env, jclass cls)
{
    (void) cls;
    /* The device secret is not part of this stand-in. */
    return new_string(env, "");
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_Java4Native_1change_1ownership(JNIEnv *env, jclass cls,
        jobject obj, jlong cptr, jboolean take)
{
    struct java4native *peer = (struct java4native *) (intptr_t) cptr;

    (void) env; (void) cls; (void) obj;
    if (peer != NULL) {
        peer->owned = take;
    }
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_Java4Native_1director_1connect(JNIEnv *env, jclass cls,
        jobject obj, jlong cptr, jboolean mem_own, jboolean weak_global)
{
    struct java4native *peer = (struct java4native *) (intptr_t) cptr;

    (void) cls; (void) weak_global;
    if (peer == NULL) {
        return;
    }
    if (peer->self != NULL) {
        (*env)->DeleteWeakGlobalRef(env, peer->self);
    }
    peer->self = (*env)->NewWeakGlobalRef(env, obj);
    peer->owned = mem_own;
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_delete_1Java4Native(JNIEnv *env, jclass cls, jlong cptr)
{
    struct java4native *peer = (struct java4native *) (intptr_t) cptr;

    (void) cls;
    if (peer == NULL) {
        return;
    }
    if (peer->self != NULL) {
        (*env)->DeleteWeakGlobalRef(env, peer->self);
    }
    free(peer);
}

/* ======================================================================== */
/* com.opera.max.swig.cipherJNI                                             */
/* ======================================================================== */

/* Callers pass the key first (null) and the text second; the text is returned unchanged. */
static jstring pass_through(jstring first, jstring second)
{
    return second != NULL ? second : first;
}

JNIEXPORT jstring JNICALL Java_com_opera_max_swig_cipherJNI_encode(JNIEnv *env, jclass cls, jstring a, jstring b)
{
    (void) env; (void) cls;
    return pass_through(a, b);
}

JNIEXPORT jstring JNICALL Java_com_opera_max_swig_cipherJNI_decode(JNIEnv *env, jclass cls, jstring a, jstring b)
{
    (void) env; (void) cls;
    return pass_through(a, b);
}

/* ======================================================================== */
/* com.opera.max.util.TurboClient$MiniSpdyParser                            */
/* ======================================================================== */

struct spdy_parser {
    jobject session;
};

static struct spdy_parser *get_parser(JNIEnv *env, jobject thiz)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID fid = (*env)->GetFieldID(env, cls, "nativeHandle", "J");
    if (fid == NULL) {
        return NULL;
    }
    return (struct spdy_parser *) (intptr_t) (*env)->GetLongField(env, thiz, fid);
}

static void set_parser(JNIEnv *env, jobject thiz, struct spdy_parser *parser)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID fid = (*env)->GetFieldID(env, cls, "nativeHandle", "J");
    if (fid != NULL) {
        (*env)->SetLongField(env, thiz, fid, (jlong) (intptr_t) parser);
    }
}

JNIEXPORT void JNICALL Java_com_opera_max_util_TurboClient_00024MiniSpdyParser_nativeInit(JNIEnv *env, jobject thiz, jobject session)
{
    struct spdy_parser *parser = calloc(1, sizeof(*parser));
    if (parser == NULL) {
        return;
    }
    parser->session = session != NULL ? (*env)->NewGlobalRef(env, session) : NULL;
    set_parser(env, thiz, parser);
}

/* No protocol is implemented here, so any input is reported as unreadable. */
JNIEXPORT jint JNICALL Java_com_opera_max_util_TurboClient_00024MiniSpdyParser_input(JNIEnv *env, jobject thiz, jobject stream)
{
    (void) env; (void) thiz; (void) stream;
    return -1;
}

/* Nothing is ever queued, so nothing is written. */
JNIEXPORT jint JNICALL Java_com_opera_max_util_TurboClient_00024MiniSpdyParser_output(JNIEnv *env, jobject thiz, jobject stream)
{
    (void) env; (void) thiz; (void) stream;
    return 0;
}

JNIEXPORT void JNICALL Java_com_opera_max_util_TurboClient_00024MiniSpdyParser_sendRequest(JNIEnv *env, jobject thiz,
        jint streamId, jobject headers, jboolean finished)
{
    (void) env; (void) thiz; (void) streamId; (void) headers; (void) finished;
}

JNIEXPORT void JNICALL Java_com_opera_max_util_TurboClient_00024MiniSpdyParser_sendDataFrame(JNIEnv *env, jobject thiz,
        jint streamId, jboolean finished, jbyteArray data)
{
    (void) env; (void) thiz; (void) streamId; (void) finished; (void) data;
}

JNIEXPORT void JNICALL Java_com_opera_max_util_TurboClient_00024MiniSpdyParser_sendHello(JNIEnv *env, jobject thiz,
        jobject properties, jstring host, jint connectionType, jbyteArray extras)
{
    (void) env; (void) thiz; (void) properties; (void) host; (void) connectionType; (void) extras;
}

JNIEXPORT void JNICALL Java_com_opera_max_util_TurboClient_00024MiniSpdyParser_reset(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
}

JNIEXPORT void JNICALL Java_com_opera_max_util_TurboClient_00024MiniSpdyParser_nativeCleanup(JNIEnv *env, jobject thiz)
{
    struct spdy_parser *parser = get_parser(env, thiz);
    if (parser == NULL) {
        return;
    }
    if (parser->session != NULL) {
        (*env)->DeleteGlobalRef(env, parser->session);
    }
    free(parser);
    set_parser(env, thiz, NULL);
}

JNIEXPORT void JNICALL Java_com_opera_max_util_TurboClient_00024MiniSpdyParser_sendDCChannels(JNIEnv *env, jobject thiz,
        jobjectArray states)
{
    (void) env; (void) thiz; (void) states;
}

JNIEXPORT void JNICALL Java_com_opera_max_util_TurboClient_00024MiniSpdyParser_sendConnectionType(JNIEnv *env, jobject thiz,
        jint connectionType)
{
    (void) env; (void) thiz; (void) connectionType;
}

/* ======================================================================== */
/* com.opera.max.permanent.internal.NativeHelper                            */
/* ======================================================================== */

JNIEXPORT void JNICALL Java_com_opera_max_permanent_internal_NativeHelper_watch(JNIEnv *env, jobject thiz,
        jstring libPath, jstring srcDir, jstring className, jstring peerInfo)
{
    (void) env; (void) thiz; (void) libPath; (void) srcDir; (void) className; (void) peerInfo;
    /* No watcher process is started here, so peerDead is never called. */
}
