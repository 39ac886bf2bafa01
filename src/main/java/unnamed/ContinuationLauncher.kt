/*
 * Passes enabled to RetryGate.runGated, applying context to the b() result.
 */
package unnamed

class ContinuationLauncher(
  private val context: (Any) -> Any,
  private val flow: RetryGate,
  private val enabled: Boolean
) {
  suspend fun launch() = flow.runGated(enabled) { context((it as ty0).b()) }
}
