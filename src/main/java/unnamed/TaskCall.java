/*
 * Pairs a Task with the arguments it should be called with.
 */
package unnamed;

class TaskCall {
    final Object[] args;
    final Task task;

    TaskCall(Task task, Object... args) {
        this.task = task;
        this.args = args;
    }
}
