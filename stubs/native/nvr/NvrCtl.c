/*
 * Stand-in for the NVR device SDK behind com.valravia.intelligent.nvr.NvrCtl (library "NvrCtl"):
 * the recorders and their channels are read from the data file NVR_DATA (stubs/nvr/nvrs.txt).
 * nvr_init logs in to the recorder at an address and SDK port; the other calls answer for that
 * recorder until nvr_deinit. Playback sessions outlive a login, as NvrTools logs in for each call.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#ifndef NVR_DATA
#define NVR_DATA "stubs/nvr/nvrs.txt"
#endif

#define MAX_NVRS 16
#define MAX_CHANS 32
#define MAX_SESSIONS 64

/* nvr_init codes: 4 is a wrong user or password (NvrTools shows its own message for it). */
#define ERR_NO_DEVICE (-1)
#define ERR_LOGIN 4
#define ERR_NOT_LOGGED_IN (-2)
#define ERR_NO_SESSION (-3)

/* sdk_start_playback's except codes, as VideoPlayerActivity reads them. */
#define EXCEPT_OK 0
#define EXCEPT_DISK_FULL 1
#define EXCEPT_NO_DISK 2
#define EXCEPT_NO_RECORDING 3
#define EXCEPT_PLAYBACK_FAILED 4

struct chan {
	int id;
	char address[64], user[64], password[64];
	int rtsp_port;
	int records;
};

struct nvr {
	char address[64];
	int port, internet_port;
	char user[64], password[64], disk[16];
	int nchans;
	struct chan chans[MAX_CHANS];
};

struct session {
	int sid; /* 0 = free */
	int nvr, chan;
	long long start_ms;  /* recording time at which the session started or last jumped */
	long long begun_ms;  /* wall clock at that moment */
	long long paused_ms; /* wall clock when paused, 0 while playing */
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct nvr nvrs[MAX_NVRS];
static int nnvrs;
static int current = -1; /* the recorder logged in to, -1 when none */
static struct session sessions[MAX_SESSIONS];
static int next_sid = 1;

static long long now_ms(void) {
	struct timespec ts;
	clock_gettime(CLOCK_REALTIME, &ts);
	return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static int load(void) {
	FILE *f = fopen(NVR_DATA, "r");
	char line[512];
	if (!f)
		return -1;
	nnvrs = 0;
	while (fgets(line, sizeof line, f)) {
		if (strncmp(line, "nvr ", 4) == 0 && nnvrs < MAX_NVRS) {
			struct nvr *n = &nvrs[nnvrs];
			memset(n, 0, sizeof *n);
			if (sscanf(line, "nvr %63s %d %d %63s %63s %15s", n->address, &n->port, &n->internet_port,
					n->user, n->password, n->disk) == 6)
				nnvrs++;
		} else if (strncmp(line, "chan ", 5) == 0 && nnvrs > 0) {
			struct nvr *n = &nvrs[nnvrs - 1];
			struct chan *c = &n->chans[n->nchans];
			char records[8];
			if (n->nchans < MAX_CHANS && sscanf(line, "chan %d %63s %63s %63s %d %7s", &c->id, c->address,
					c->user, c->password, &c->rtsp_port, records) == 6) {
				c->records = strcmp(records, "yes") == 0;
				n->nchans++;
			}
		}
	}
	fclose(f);
	return 0;
}

static struct chan *find_chan(struct nvr *n, int id) {
	for (int i = 0; i < n->nchans; i++)
		if (n->chans[i].id == id)
			return &n->chans[i];
	return NULL;
}

static struct session *find_session(int sid) {
	for (int i = 0; i < MAX_SESSIONS; i++)
		if (sid > 0 && sessions[i].sid == sid)
			return &sessions[i];
	return NULL;
}

static long long play_time(struct session *s) {
	long long until = s->paused_ms ? s->paused_ms : now_ms();
	return s->start_ms + (until - s->begun_ms);
}

static jstring str(JNIEnv *env, const char *s) {
	return (*env)->NewStringUTF(env, s);
}

static jobject new_list(JNIEnv *env, jmethodID *add) {
	jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
	*add = (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z");
	return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_nvr_NvrCtl_nvr_1init(JNIEnv *env, jclass cls,
		jstring protocol, jstring ipaddr, jint port, jstring username, jstring password, jstring path) {
	const char *ip = (*env)->GetStringUTFChars(env, ipaddr, NULL);
	const char *user = (*env)->GetStringUTFChars(env, username, NULL);
	const char *pwd = (*env)->GetStringUTFChars(env, password, NULL);
	int result = ERR_NO_DEVICE;
	pthread_mutex_lock(&lock);
	current = -1;
	if (load() == 0) {
		for (int i = 0; i < nnvrs; i++) {
			if (strcmp(nvrs[i].address, ip) == 0 && (nvrs[i].port == port || nvrs[i].internet_port == port)) {
				if (strcmp(nvrs[i].user, user) == 0 && strcmp(nvrs[i].password, pwd) == 0) {
					current = i;
					result = 0;
				} else {
					result = ERR_LOGIN;
				}
				break;
			}
		}
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, ipaddr, ip);
	(*env)->ReleaseStringUTFChars(env, username, user);
	(*env)->ReleaseStringUTFChars(env, password, pwd);
	return result;
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_nvr_NvrCtl_nvr_1deinit(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	int was = current;
	current = -1;
	pthread_mutex_unlock(&lock);
	return was < 0 ? ERR_NOT_LOGGED_IN : 0;
}

JNIEXPORT jobject JNICALL Java_com_valravia_intelligent_nvr_NvrCtl_sdk_1get_1ipclist(JNIEnv *env, jclass cls) {
	jclass dev = (*env)->FindClass(env, "com/valravia/intelligent/nvr/ResqGetIpcdev");
	jmethodID ctor = (*env)->GetMethodID(env, dev, "<init>",
			"(IIIIILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
			"Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;)V");
	jmethodID add;
	jobject list = NULL;
	char sn[32], mac[32], mres[256], sres[256];
	pthread_mutex_lock(&lock);
	if (current >= 0) {
		struct nvr *n = &nvrs[current];
		list = new_list(env, &add);
		for (int i = 0; i < n->nchans; i++) {
			struct chan *c = &n->chans[i];
			unsigned a = 0, b = 0, d = 0, e = 0;
			sscanf(c->address, "%u.%u.%u.%u", &a, &b, &d, &e);
			snprintf(sn, sizeof sn, "SN%03u%03u%03u%03u", a, b, d, e);
			snprintf(mac, sizeof mac, "02:00:%02x:%02x:%02x:%02x", a & 255, b & 255, d & 255, e & 255);
			snprintf(mres, sizeof mres, "rtsp://%s:%s@%s:554/Streaming/Channels/%d01", c->user, c->password, c->address, c->id);
			snprintf(sres, sizeof sres, "rtsp://%s:%s@%s:554/Streaming/Channels/%d02", c->user, c->password, c->address, c->id);
			jobject o = (*env)->NewObject(env, dev, ctor, c->id, 80, 0, 1, 554, str(env, c->address),
					str(env, "stand-in"), str(env, sn), str(env, sn), str(env, "1.0"), str(env, mac),
					str(env, "IPC"), 1, str(env, mres), str(env, sres));
			(*env)->CallBooleanMethod(env, list, add, o);
			(*env)->DeleteLocalRef(env, o);
		}
	}
	pthread_mutex_unlock(&lock);
	return list;
}

/* One entry per index up to the highest channel id, so that entry n is channel n. */
JNIEXPORT jobject JNICALL Java_com_valravia_intelligent_nvr_NvrCtl_sdk_1get_1live_1rtspaddr(JNIEnv *env, jclass cls) {
	jclass addr = (*env)->FindClass(env, "com/valravia/intelligent/nvr/RespGetRemoteliveRtspaddrs");
	jmethodID ctor = (*env)->GetMethodID(env, addr, "<init>",
			"(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
	jmethodID add;
	jobject list = NULL;
	char ipc_main[64], ipc_sub[64], nvr_main[64], nvr_sub[64];
	pthread_mutex_lock(&lock);
	if (current >= 0) {
		struct nvr *n = &nvrs[current];
		int max = -1;
		for (int i = 0; i < n->nchans; i++)
			if (n->chans[i].id > max)
				max = n->chans[i].id;
		list = new_list(env, &add);
		for (int id = 0; id <= max; id++) {
			struct chan *c = find_chan(n, id);
			jobject o;
			if (c) {
				snprintf(ipc_main, sizeof ipc_main, "Streaming/Channels/%d01", id);
				snprintf(ipc_sub, sizeof ipc_sub, "Streaming/Channels/%d02", id);
				snprintf(nvr_main, sizeof nvr_main, "ch%d/main", id);
				snprintf(nvr_sub, sizeof nvr_sub, "ch%d/sub", id);
				o = (*env)->NewObject(env, addr, ctor, id, c->rtsp_port, str(env, ipc_main), str(env, ipc_sub),
						str(env, nvr_main), str(env, nvr_sub));
			} else {
				o = (*env)->NewObject(env, addr, ctor, id, 0, NULL, NULL, NULL, NULL);
			}
			(*env)->CallBooleanMethod(env, list, add, o);
			(*env)->DeleteLocalRef(env, o);
		}
	}
	pthread_mutex_unlock(&lock);
	return list;
}

/* synctime is the recording time in milliseconds, as the app's callers pass it. */
JNIEXPORT jobject JNICALL Java_com_valravia_intelligent_nvr_NvrCtl_sdk_1start_1playback(JNIEnv *env, jclass cls,
		jint chanid, jlong synctime) {
	jclass resp = (*env)->FindClass(env, "com/valravia/intelligent/nvr/RespPlaybackRemote");
	jmethodID ctor = (*env)->GetMethodID(env, resp, "<init>", "(ILjava/lang/String;I)V");
	jobject result = NULL;
	pthread_mutex_lock(&lock);
	if (current >= 0) {
		struct nvr *n = &nvrs[current];
		struct chan *c = find_chan(n, chanid);
		int except, sid = 0;
		char real_time[32];
		time_t t = (time_t) (synctime / 1000);
		strftime(real_time, sizeof real_time, "%Y-%m-%d %H:%M:%S", localtime(&t));
		if (strcmp(n->disk, "none") == 0)
			except = EXCEPT_NO_DISK;
		else if (strcmp(n->disk, "full") == 0)
			except = EXCEPT_DISK_FULL;
		else if (c == NULL)
			except = EXCEPT_PLAYBACK_FAILED;
		else if (!c->records)
			except = EXCEPT_NO_RECORDING;
		else
			except = EXCEPT_OK;
		if (except == EXCEPT_OK) {
			struct session *s = NULL;
			for (int i = 0; i < MAX_SESSIONS && !s; i++)
				if (sessions[i].sid == 0)
					s = &sessions[i];
			if (s) {
				s->sid = sid = next_sid++;
				s->nvr = current;
				s->chan = chanid;
				s->start_ms = synctime;
				s->begun_ms = now_ms();
				s->paused_ms = 0;
			} else {
				except = EXCEPT_PLAYBACK_FAILED;
			}
		}
		result = (*env)->NewObject(env, resp, ctor, sid, str(env, real_time), except);
	}
	pthread_mutex_unlock(&lock);
	return result;
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_nvr_NvrCtl_sdk_1stop_1playback(JNIEnv *env, jclass cls, jint sid) {
	int result = ERR_NOT_LOGGED_IN;
	pthread_mutex_lock(&lock);
	if (current >= 0) {
		struct session *s = find_session(sid);
		result = s ? 0 : ERR_NO_SESSION;
		if (s)
			s->sid = 0;
	}
	pthread_mutex_unlock(&lock);
	return result;
}

JNIEXPORT jobject JNICALL Java_com_valravia_intelligent_nvr_NvrCtl_sdk_1get_1rtspurl(JNIEnv *env, jclass cls, jint sid) {
	jclass addr = (*env)->FindClass(env, "com/valravia/intelligent/nvr/RespGetRemotepbRtspaddr");
	jmethodID ctor = (*env)->GetMethodID(env, addr, "<init>", "(IILjava/lang/String;)V");
	jobject result = NULL;
	char path[64];
	pthread_mutex_lock(&lock);
	struct session *s = current >= 0 ? find_session(sid) : NULL;
	if (s) {
		struct chan *c = find_chan(&nvrs[s->nvr], s->chan);
		snprintf(path, sizeof path, "playback/ch%d/%d", s->chan, s->sid);
		result = (*env)->NewObject(env, addr, ctor, s->sid, c ? c->rtsp_port : 0, str(env, path));
	}
	pthread_mutex_unlock(&lock);
	return result;
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_nvr_NvrCtl_sdk_1pause_1playback(JNIEnv *env, jclass cls, jint sid) {
	int result = ERR_NOT_LOGGED_IN;
	pthread_mutex_lock(&lock);
	if (current >= 0) {
		struct session *s = find_session(sid);
		result = s ? 0 : ERR_NO_SESSION;
		if (s && !s->paused_ms)
			s->paused_ms = now_ms();
	}
	pthread_mutex_unlock(&lock);
	return result;
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_nvr_NvrCtl_sdk_1resume_1playback(JNIEnv *env, jclass cls, jint sid) {
	int result = ERR_NOT_LOGGED_IN;
	pthread_mutex_lock(&lock);
	if (current >= 0) {
		struct session *s = find_session(sid);
		result = s ? 0 : ERR_NO_SESSION;
		if (s && s->paused_ms) {
			s->start_ms = play_time(s);
			s->begun_ms = now_ms();
			s->paused_ms = 0;
		}
	}
	pthread_mutex_unlock(&lock);
	return result;
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_nvr_NvrCtl_sdk_1jump_1playback(JNIEnv *env, jclass cls, jint sid,
		jlong synctime) {
	int result = ERR_NOT_LOGGED_IN;
	pthread_mutex_lock(&lock);
	if (current >= 0) {
		struct session *s = find_session(sid);
		result = s ? 0 : ERR_NO_SESSION;
		if (s) {
			s->start_ms = synctime;
			s->begun_ms = now_ms();
			if (s->paused_ms)
				s->paused_ms = s->begun_ms;
		}
	}
	pthread_mutex_unlock(&lock);
	return result;
}

JNIEXPORT jlong JNICALL Java_com_valravia_intelligent_nvr_NvrCtl_sdk_1get_1pbplaytime(JNIEnv *env, jclass cls, jint sid) {
	long long result = -1;
	pthread_mutex_lock(&lock);
	struct session *s = current >= 0 ? find_session(sid) : NULL;
	if (s)
		result = play_time(s);
	pthread_mutex_unlock(&lock);
	return result;
}
