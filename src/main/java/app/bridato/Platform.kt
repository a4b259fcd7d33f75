/*
 * Returns a fresh JVMPlatform instance on each call.
 */
package app.bridato

fun getPlatform(): JVMPlatform {
    return JVMPlatform()
}
