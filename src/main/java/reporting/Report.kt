/*
 * Serializable so that it can travel as an Intent extra together with its message and severity.
 */
package reporting

import java.io.Serializable

/**
 * A report broadcast to MyApp.ReportReceiver under the extra "Report".
 */
class Report(val message: String, val severity: Severity) : Serializable {
    enum class Severity { INFO, WARNING, ERROR }
}
