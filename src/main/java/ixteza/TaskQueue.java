/*
 * Runs posted Runnable tasks one at a time, in posting order, on a single background thread.
 * postEvent appends to a shared Vector and wakes the worker; start stops any current worker and
 * launches a new one, while stop sets a flag, wakes the worker and waits briefly for it to end.
 */
package ixteza;

import java.util.Vector;

class TaskQueue {

    /**
     * Pending tasks; also the lock and wait/notify monitor shared by postEvent, stop and the
     * looper.
     */
    private Vector events;
    private volatile boolean stopped;
    /**
     * The current worker; a looper keeps going only while it is this thread.
     */
    private volatile Thread player;

    public TaskQueue() {
        events = new Vector();
    }

    /**
     * A task already dequeued and running no longer counts, so this can be false mid-task.
     */
    public boolean isBusy() {
        return !events.isEmpty();
    }

    public void postEvent(Runnable r) {
        synchronized (events) {
            events.addElement(r);
            events.notify();
        }
    }

    public void start() {
        stop();
        if (player == null) {
            stopped = false;
            player = new Thread(new Looper());
            player.start();
        }
    }

    public void stop() {
        synchronized (events) {
            stopped = true;
            events.notify();
        }
        if (player != null) {
            try {
                // Waits at most 500 ms; player is cleared even if the worker is still inside a
                // task.
                player.join(500);
            } catch (InterruptedException e) {
            }
            player = null;
        }
    }

    private class Looper implements Runnable {

        public void run() {
            // A looper whose stop timed out ends after its task, once start has made another.
            while (!stopped && player == Thread.currentThread()) {
                Runnable r = null;
                synchronized (events) {
                    try {
                        if (events.isEmpty() && !stopped) {
                            events.wait();
                        } else {
                            events.wait(10);
                        }
                    } catch (InterruptedException e) {
                    }
                    if (events.size() > 0) {
                        r = (Runnable) events.elementAt(0);
                        events.removeElementAt(0);
                    }
                }
                // Checked after dequeuing, so a task taken just as stop is called goes back to
                // the front of the queue for the next start.
                if (stopped) {
                    if (r != null) {
                        events.insertElementAt(r, 0);
                    }
                    return;
                }
                if (r != null) {
                    r.run();
                }
            }// while
        }
    }
}
