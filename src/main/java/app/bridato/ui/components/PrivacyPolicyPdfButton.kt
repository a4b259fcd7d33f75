/*
 * Renders a button that, on click, launches a coroutine in the composition's scope which reads the
 * selected language's bundled privacy-policy PDF, writes it to a temporary file and hands it to
 * the desktop's default viewer. Any exception on that path is caught and logged, so a failed open
 * never reaches the caller.
 */
package app.bridato.ui.components

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.utils.AppLogger
import app.bridato.domain.utils.LocalStringProvider
import java.awt.Desktop
import java.io.File
import kotlinx.coroutines.launch
import moodsupport_app.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.ExperimentalResourceApi

@Composable
fun PrivacyPolicyPdfButton(selectedLanguage: AppLanguage) {
    val strings = LocalStringProvider.current
    val scope = rememberCoroutineScope()
    // Keyed on scope and selectedLanguage so that a language change builds a new handler;
    // otherwise the old lambda would keep opening the previous language's PDF.
    val onPdfClick = remember<() -> Unit>(scope, selectedLanguage) {
        {
            scope.launch {
                openPrivacyPolicyPdf(selectedLanguage)
            }
        }
    }
    OutlinedButton(onClick = onPdfClick) {
        Text(strings.get("questionnaire.consent.open_privacy_policy_pdf"))
    }
}

// Copies the bundled PDF for the language to a temp file and opens it with the system viewer.
@OptIn(ExperimentalResourceApi::class)
private suspend fun openPrivacyPolicyPdf(language: AppLanguage) {
    try {
        // This when has no else branch, so adding an AppLanguage value fails to compile until its
        // file is mapped here.
        val fileName = when (language) {
            AppLanguage.DE -> "files/privacy_policy_de.pdf"
            AppLanguage.EN -> "files/privacy_policy_en.pdf"
        }
        val bytes = Res.readBytes(fileName)
        val tempFile = File.createTempFile("privacy_policy_${language.name.lowercase()}_", ".pdf")
        // Registered before writing so the file is removed at JVM exit even if writeBytes throws.
        tempFile.deleteOnExit()
        tempFile.writeBytes(bytes)
        if (Desktop.isDesktopSupported()) {
            Desktop.getDesktop().open(tempFile)
        } else {
            println("Desktop API not supported.")
            AppLogger.log("Desktop API not supported.")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        println("Failed to open privacy policy PDF: ${e.message}")
        AppLogger.log("Failed to open privacy policy PDF: ${e.message}")
    }
}
