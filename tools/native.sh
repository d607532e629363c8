#!/usr/bin/env bash
# Builds the JNI libraries into $1 (target/native) with the JNI headers of the JDK at $2, and links
# Debian's libcrypto, libssl, libcurl and FFmpeg libraries there for System.loadLibrary.
set -euo pipefail
out=$1
inc="-I$2/include -I$2/include/linux"
mkdir -p "$out"
gcc -shared -fPIC -O2 $inc src/main/jni/mycurl.c -lcurl -o "$out/libmycurl.so"
gcc -shared -fPIC -O2 $inc src/main/jni/ffmpeg.c \
  -lavformat -lavcodec -lswscale -lavutil -lpthread -o "$out/libffmpeg.so"
gcc -shared -fPIC -O2 $inc stubs/native/decrypt.c -o "$out/libdecrypt.so"
gcc -shared -fPIC -O2 stubs/native/androiddecrypt.c -o "$out/libandroiddecrypt.so"
# the NVR stand-in (stubs/nvr/nvrs.txt) and its recording, made with ffmpeg
gcc -shared -fPIC -O2 $inc -DNVR_DATA="\"$PWD/stubs/nvr/nvrs.txt\"" stubs/native/nvr/NvrCtl.c -lpthread -o "$out/libNvrCtl.so"
for name in IOTCAPIs AVAPIs sdkclient; do
  gcc -shared -fPIC -O2 stubs/native/nvr/empty.c -o "$out/lib$name.so"
done
mkdir -p "$(dirname "$out")/nvr"
ffmpeg -y -loglevel error -f lavfi -i testsrc=size=320x240:rate=10 -t 4 -c:v mpeg2video -g 10 -f mpegts "$(dirname "$out")/nvr/clip.ts"
lib=/usr/lib/$(gcc -dumpmachine)
for name in crypto ssl curl; do
  ln -sfn "$lib/lib$name.so" "$out/lib$name.so"
done
# FFmpegUtils loads FFmpeg under the names of the version it was built with: Debian's under those
# names, and empty libraries for the two the decoder does not use
for name in avutil-54:avutil swresample-1:swresample avcodec-56:avcodec avformat-56:avformat swscale-3:swscale; do
  ln -sfn "$lib/lib${name#*:}.so" "$out/lib${name%:*}.so"
done
for name in avfilter-5 avdevice-56; do
  gcc -shared -fPIC -x c /dev/null -o "$out/lib$name.so"
done
