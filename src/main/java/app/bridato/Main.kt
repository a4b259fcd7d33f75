package app.bridato

import androidx.compose.ui.window.application

import app.bridato.domain.utils.AppLogger
import app.bridato.system.SingleInstanceManager

import java.security.Security

fun main() {
    // On Windows, use the system proxy settings and the OS certificate store
    // (Windows-ROOT) via the SunMSCAPI provider.
    val osName = System.getProperty("os.name").lowercase()
    if (osName.contains("win")) {
        System.setProperty("java.net.useSystemProxies", "true");
        // With NONE, JSSE loads no trust store file, so certificates come from the Windows-ROOT
        // keystore.
        System.setProperty("javax.net.ssl.trustStore", "NONE")
        System.setProperty("javax.net.ssl.trustStoreType", "Windows-ROOT")
        AppLogger.log("SSL trustStore=${System.getProperty("javax.net.ssl.trustStore")}")
        AppLogger.log("SSL trustStoreType=${System.getProperty("javax.net.ssl.trustStoreType")}")
        AppLogger.log("SunMSCAPI provider=${Security.getProvider("SunMSCAPI")}")
    }

    // Another instance is already running and has been notified.
    if (SingleInstanceManager.notifyExistingInstance()) return
    // Reached only when no running instance was notified, before any window opens.
    application {
        MainApplication()
    }
}
