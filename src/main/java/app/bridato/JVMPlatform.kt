/*
 * Describes the running JVM by its Java version property.
 */
package app.bridato

class JVMPlatform {
    val name: String = "Java ${System.getProperty("java.version")}"
}
