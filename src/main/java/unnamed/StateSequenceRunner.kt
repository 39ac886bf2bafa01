/*
 * Walks states in order, calling StateTransitions.exitState or enterState with the step's index as
 * target. NOOP steps are skipped, but the index still advances past them.
 */
package unnamed

class StateSequenceRunner(
  private val states: Array<StepKind>,
  private val initialState: StateTransitions,
  private val initialMutex: Mutex
) {
  suspend fun run() {
    var state: StateTransitions? = initialState
    var mutex: Mutex? = initialMutex
    var position = 0

    for (kind in states) {
      val targetState = position
      position++
      when (kind) {
        StepKind.EXIT -> StateTransitions.exitState(state!!, mutex!!, targetState)
        StepKind.ENTER -> StateTransitions.enterState(state!!, mutex!!, targetState)
        StepKind.NOOP -> continue
      }
    }
  }
}
