package app.ui.standardization.detail

/**
 * Navigation between steps.
 */
interface StepNavigator {
    /**
     * Moves to the following step; previous() moves back one.
     */
    fun next()
    fun previous()
}
