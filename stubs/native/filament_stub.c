/*
 * Stand-in for Filament's native libraries (libfilament-jni.so, libgltfio-jni.so, libfilament-utils-jni.so),
 * which exist only for Android and need a GPU. The Filament classes in stubs/ are plain Java/Kotlin, so these
 * libraries hold no methods: they only let MyApplication's System.loadLibrary calls succeed on a desktop JVM
 * (tests under Robolectric). The build compiles this one file three times, once under each library name.
 */
#define JNI_VERSION_1_6 0x00010006

int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
