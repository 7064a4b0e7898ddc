/*
 * Posts runnables to a Handler and tracks each one in a doubly linked list so it can be cancelled
 * by identity. wrapTask links a TaskNode right after the sentinel head and posts that node's
 * WeakTask, which holds only weak references, while the linked node keeps the runnable strongly
 * reachable. When the task runs, it unlinks its node before calling the runnable. cancel unlinks
 * the node and removes its WeakTask from the handler. A single lock shared by every node
 * serializes all list edits.
 */
package app.ui.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RunnableScheduler {
	public Lock lock;
	public final TaskNode head;
	public final CallbackHandler handler;
	
	/**
	 * The handler is created without a looper, so it uses the constructing thread's looper, and
	 * posted runnables run on that thread.
	 */
	public RunnableScheduler(){
		lock = new ReentrantLock();
		head = new TaskNode(lock, null);
		handler = new CallbackHandler();
	}
	
	public final boolean post(Runnable r){
		return handler.post(wrapTask(r));
	}
	
	public final boolean postDelayed(Runnable r, long delay){
		return handler.postDelayed(wrapTask(r), delay);
	}
	
	public final WeakTask wrapTask(Runnable r){
		Objects.requireNonNull(r, "Runnable can't be null");
		TaskNode node = new TaskNode(lock, r);
		head.linkAfter(node);
		return node.handle;
	}
	
	public final void cancel(Runnable r){
		WeakTask task = head.removeRunnable(r);
		if(task != null){
			handler.removeCallbacks(task);
		}
	}
	
	public static class WeakTask implements Runnable{
		public final WeakReference<TaskNode> nodeRef;
		public final WeakReference<Runnable> runnableRef;
		
		public WeakTask(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef){
			this.runnableRef = runnableRef;
			this.nodeRef = nodeRef;
		}
		
		public void run(){
			Runnable runnable = runnableRef.get();
			TaskNode node = nodeRef.get();
			if(node != null){
				node.unlink();
			}
			if (runnable != null) {
                runnable.run();
            }
		}

	}
	
	public static class TaskNode {
		public TaskNode next;
		public TaskNode prev;
		public final Runnable runnable;
		public Lock lock;
		public final WeakTask handle;
		
		public TaskNode(Lock lock, Runnable r){
			this.runnable = r;
			this.lock = lock;
			this.handle = new WeakTask(new WeakReference<>(r),
                    new WeakReference<>(this));
		}
		
		public WeakTask removeRunnable(Runnable r){
			// The lock must be reentrant because unlink, called below while it is held, takes it
			// again.
			lock.lock();
			try{
				// The scan starts at the newest node, since linkAfter inserts at the front, so
				// when one runnable was posted twice only its most recent posting is removed.
				for (TaskNode i = this.next; i != null; i = i.next) {
	                if (i.runnable == r) {
	                    return i.unlink();
	                }
	            }
	            return null;
			} finally{
				lock.unlock();
			}
		}
		
		public void linkAfter(TaskNode node) {
            lock.lock();
            try {
                if (this.next != null) {
                    this.next.prev = node;
                }
                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }
		
		/**
		 * On a node that is already unlinked, prev and next are null, so the list is left
		 * unchanged and the handle is still returned.
		 */
		public WeakTask unlink() {
            lock.lock();
            try {
                if (this.prev != null) {
                    this.prev.next = this.next;
                }
                if (this.next != null) {
                    this.next.prev = this.prev;
                }
                this.prev = null;
                this.next = null;
            } finally {
                lock.unlock();
            }
            return handle;
        }
		
		
	}
	
	public static class CallbackHandler extends Handler{
		public final WeakReference<Callback> callbackRef = null;

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }

            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }

            callback.handleMessage(msg);
        }
	}
}
