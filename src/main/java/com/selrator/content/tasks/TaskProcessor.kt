/*
 * Runs queued tasks one at a time on a single background thread, taking the task with the lowest
 * priority value first and running it only if its canRun returns true. The listener gets onStart
 * when a task is accepted, and onFinish after the task runs or is skipped, or when stop discards
 * it. Offer drops tasks unless start has stored a thread, so start must come first. Stop clears
 * and interrupts the thread, then drains the queue.
 */
package com.selrator.content.tasks

import android.os.Process
import com.selrator.content.TrackingOperator
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicReference

class TaskProcessor(val trackingListener: TrackingOperator.TrackListener) {

    private val tasksThread = AtomicReference<Thread?>(null)
    private val tasksQueue = PriorityBlockingQueue<Task>()

    fun start() {
        val thread = tasksThread.get()
        if (thread == null || thread.isInterrupted || !thread.isAlive) {
            val newThread = object : Thread() {
                override fun run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                    processTasks()
                }
            }
            // The swap succeeds only while no thread is stored, so concurrent start calls launch
            // at most one worker.
            if (tasksThread.compareAndSet(null, newThread)) {
                newThread.start()
            }
        }
    }

    fun stop() {
        val thread = tasksThread.getAndSet(null)
        thread?.interrupt()

        // Each discarded task still gets onFinish, so every onStart is paired with an onFinish.
        while (true) {
            val task = tasksQueue.poll() ?: break
            trackingListener.onFinish(task.tag)
        }
    }


    fun offer(task: Task) {
        if (tasksThread.get() != null) {
            // Contains relies on Task.equals, so a task with the same tag and priority is ignored
            // and gets no second onStart.
            if (tasksQueue.contains(task)) return

            trackingListener.onStart(task.tag)
            tasksQueue.offer(task)
        }
    }

    operator fun contains(tag: String): Boolean {
        for (task in tasksQueue)
            if (task.tag == tag) return true

        return false
    }

    private fun processTasks() {
        while (!Thread.currentThread().isInterrupted) {
            try {
                val task = tasksQueue.take()
                if (task != null) {
                    try {
                        if (task.canRun()) task.run()
                    } finally {
                        trackingListener.onFinish(task.tag)
                    }
                }
            } catch (e: InterruptedException) {
                // Restoring the interrupt flag makes the loop condition end the worker.
                Thread.currentThread().interrupt()
            } catch (t: Throwable) {
            }
        }
    }

    abstract class Task constructor(val tag: String, private val priority: Int) : Runnable, Comparable<Task> {
        abstract fun canRun(): Boolean

        /**
         * Ascending order puts the smallest priority value at the head of the queue.
         */
        override fun compareTo(other: Task): Int {
            return if (priority < other.priority)
                -1
            else if (priority == other.priority)
                0
            else
                1
        }

        override fun equals(other: Any?): Boolean {
            return if (other is Task && tag != null && tag == other.tag && priority == other.priority) true
            else super.equals(other)
        }
    }
}
