/*
 * Stand-in for the game's native library libRakNet.so, which can't be had here: the Raknet_* natives of
 * natives.RakNet over plain UDP, one message a datagram, ids as in RakNet; user data is [134][channel, 2 bytes][payload].
 * One peer, no threads: callbacks run inside the calling native. No NAT, crypto or modules.
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <stdarg.h>
#include <stdlib.h>
#include <time.h>
#include <unistd.h>
#include <sys/socket.h>
#include <netinet/in.h>

#define ID_CONNECTION_REQUEST 9
#define ID_CONNECTION_REQUEST_ACCEPTED 16
#define ID_DISCONNECTION_NOTIFICATION 21
#define ID_USER_PACKET 134
#define ID_CONNECTION_ATTEMPT_FAILED 17
#define ID_CONNECTION_LOST 22

enum { NOT_CONNECTED, CONNECTING, CONNECTED, DISCONNECTING };

static jobject callBack;
static int sock = -1;
static int state = NOT_CONNECTED;
static time_t connectStart;

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_me_garlenex_au_natives_RakNet_Raknet_1##name

static void call(JNIEnv *env, const char *name, const char *sig, ...) {
    va_list args;
    va_start(args, sig);
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, callBack), name, sig);
    (*env)->CallVoidMethodV(env, callBack, method, args);
    va_end(args);
}

static void fail(JNIEnv *env, int code) {
    int wasConnecting = state == CONNECTING;
    state = NOT_CONNECTED;
    call(env, wasConnecting ? "onConnectFail" : "onDisConnect", "(I)V", code);
}

NATIVE(jboolean, Init)(JNIEnv *env, jobject self, jobject cb, jboolean useNat, jboolean useCrypto) {
    callBack = (*env)->NewGlobalRef(env, cb);
    sock = socket(AF_INET, SOCK_DGRAM | SOCK_NONBLOCK, 0);
    state = NOT_CONNECTED;
    return sock >= 0;
}

NATIVE(jboolean, Connect)(JNIEnv *env, jobject self, jstring host, jint port) {
    const char *name = (*env)->GetStringUTFChars(env, host, NULL);
    struct addrinfo hints = {.ai_family = AF_INET, .ai_socktype = SOCK_DGRAM}, *found;
    int resolved = getaddrinfo(name, NULL, &hints, &found) == 0;
    (*env)->ReleaseStringUTFChars(env, host, name);
    if (!resolved) {
        return JNI_FALSE;
    }
    ((struct sockaddr_in *) found->ai_addr)->sin_port = htons(port);
    unsigned char request = ID_CONNECTION_REQUEST;
    int sent = connect(sock, found->ai_addr, found->ai_addrlen) == 0 && send(sock, &request, 1, 0) == 1;
    freeaddrinfo(found);
    if (!sent) {
        return JNI_FALSE;
    }
    state = CONNECTING;
    connectStart = time(NULL);
    return JNI_TRUE;
}

NATIVE(void, UpdateMsg)(JNIEnv *env, jobject self) {
    static unsigned char buf[65536];
    ssize_t n;
    while (state != NOT_CONNECTED && !(*env)->ExceptionCheck(env)) {
        n = recv(sock, buf, sizeof buf, 0);
        if (n < 0) {
            if (errno == ECONNREFUSED) {
                fail(env, state == CONNECTING ? ID_CONNECTION_ATTEMPT_FAILED : ID_CONNECTION_LOST);
            }
            break;
        }
        if (n > 0 && buf[0] == ID_CONNECTION_REQUEST_ACCEPTED && state == CONNECTING) {
            state = CONNECTED;
            call(env, "onConnect", "()V");
        } else if (buf[0] == ID_USER_PACKET && n >= 3) {
            jbyteArray data = (*env)->NewByteArray(env, n - 3);
            (*env)->SetByteArrayRegion(env, data, 0, n - 3, (jbyte *) buf + 3);
            call(env, "handleRead", "([BIS)V", data, (jint) (n - 3), (jshort) (buf[1] << 8 | buf[2]));
            (*env)->DeleteLocalRef(env, data);
        } else if (buf[0] == ID_DISCONNECTION_NOTIFICATION) {
            state = NOT_CONNECTED;
            call(env, "onDisConnect", "(I)V", ID_DISCONNECTION_NOTIFICATION);
        }
    }
    if (state == CONNECTING && time(NULL) - connectStart >= 5) {
        fail(env, ID_CONNECTION_ATTEMPT_FAILED);
    }
}

NATIVE(void, SendMsg)(JNIEnv *env, jobject self, jbyteArray data, jint datalen, jshort channel) {
    if (state != CONNECTED) {
        return;
    }
    unsigned char *buf = malloc(datalen + 3);
    buf[0] = ID_USER_PACKET;
    buf[1] = (unsigned short) channel >> 8;
    buf[2] = channel & 0xff;
    (*env)->GetByteArrayRegion(env, data, 0, datalen, (jbyte *) buf + 3);
    send(sock, buf, datalen + 3, 0);
    free(buf);
}

NATIVE(void, Disconnect)(JNIEnv *env, jobject self) {
    unsigned char notification = ID_DISCONNECTION_NOTIFICATION;
    if (state == CONNECTED && send(sock, &notification, 1, 0) == 1) {
        state = DISCONNECTING;
    }
}

NATIVE(jint, GetConnectState)(JNIEnv *env, jobject self) {
    return state;
}

NATIVE(void, Dispose)(JNIEnv *env, jobject self) {
    close(sock);
    sock = -1;
    (*env)->DeleteGlobalRef(env, callBack);
    callBack = NULL;
    state = NOT_CONNECTED;
}

NATIVE(void, LoadModule)(JNIEnv *env, jobject self) {
}

NATIVE(void, UnLoadModule)(JNIEnv *env, jobject self) {
}
