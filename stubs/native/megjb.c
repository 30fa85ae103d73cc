/*
 * STAND-IN for libmegjb.so, China Mobile's game base library, which a game ships beside the SDK.
 * SDKCore.initNJ only loads it (System.loadLibrary("megjb")); it holds nothing. The build compiles
 * it with cc into target/native, and java.library.path points there.
 */
