/*
 * Stand-in for the NVR vendor's transport libraries IOTCAPIs, AVAPIs and sdkclient: NvrCtl only
 * loads them before its own library, and the NvrCtl stand-in needs nothing from them.
 */
