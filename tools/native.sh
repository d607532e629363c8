#!/usr/bin/env bash
# Builds the JNI libraries into $1 (target/native) with the JNI headers of the JDK at $2, and links
# Debian's libcrypto, libssl and libcurl there for System.loadLibrary.
set -euo pipefail
out=$1
inc="-I$2/include -I$2/include/linux"
mkdir -p "$out"
gcc -shared -fPIC -O2 $inc src/main/jni/mycurl.c -lcurl -o "$out/libmycurl.so"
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
