/*
 * Stand-in for libandroiddecrypt, the second library DecryptUtil loads. The vendor's cipher sits
 * in libdecrypt's stand-in (decrypt.c); this one only has to exist, so it holds nothing.
 */
typedef int androiddecrypt_empty;
