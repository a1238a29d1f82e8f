/*
 * Factory returning a new SchedulerTransformer per call, static for Java callers.
 */
package app.rx

object SchedulerTransformers {
     @JvmStatic
     fun <T> createTransformer(): SchedulerTransformer<T> = SchedulerTransformer()
}
