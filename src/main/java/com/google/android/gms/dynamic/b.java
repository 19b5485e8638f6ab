/*
 * Runs lifecycle steps on a delegate of type T that the subclass creates asynchronously. Until it
 * exists, each step is queued as a callback tagged with a state number (0, 1, 2, 4 or 5) and any
 * bundle is merged into savedState; teardown methods then drop queued steps at or above a given
 * state instead. When delegateListener receives the delegate it runs the queue in order and clears
 * the queue and saved state. If no delegate exists when the view is made, b(FrameLayout) fills the
 * frame with a message and an optional button.
 */
package com.google.android.gms.dynamic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.internal.j;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 用于帮助触发完整的Fragment生命周期的辅助类
 * 输入:	T - Fragment 代理类
 */
public abstract class b<T extends com.google.android.gms.dynamic.a> {
	/**
	 * Steps waiting for the delegate, in call order; created on first use.
	 */
	private LinkedList<a> callbacks;
	private T delegate;
	/**
	 * Bundles received before the delegate exists; returned through b(Bundle) until then.
	 */
	private Bundle savedState;

	/**
	 * 添加指定的回调函数，如果代理类已经被创建的话，该方法就会立刻调用回调，否则就会把回调函数放入队列
	 */
	private void a(Bundle bundle, a callback) {
		// Queues the step, merges the bundle (first cloned, later ones added with putAll so newer
		// keys win) and asks the subclass for the delegate on every queued step.
		if (delegate != null)
			callback.a(delegate);
		else {
			if (callbacks == null)
				callbacks = new LinkedList();

			callbacks.add(callback);
			if (bundle != null) {
				if (savedState == null)
					savedState = (Bundle) bundle.clone();
				else
					savedState.putAll(bundle);
			}
			a(delegateListener);
		}
	}

	/**
	 * Pops from the tail while the last state is at least i; queued states [0,1,2] become [0,1]
	 * for i=2 and [0] for i=1.
	 */
	private void a(int i) {
		while (!callbacks.isEmpty()
				&& ((a) callbacks.getLast()).a() >= i)
			callbacks.removeLast();
	}

	/**
	 * The delegate is stored before the queue runs because the callbacks read b.this.delegate.
	 */
	private final g<T> delegateListener = new g<T>() {
		public void a(T delegate) {
			b.this.delegate = delegate;
			Iterator iterator = b.this.callbacks.iterator();
			do {
				if (!iterator.hasNext()) {
					b.this.callbacks.clear();
					b.this.savedState = null;
					return;
				}
				a callback = (a) iterator.next();
				callback.a(b.this.delegate);
			} while (true);
		}
	};

	/**
	 * The subclass must create the delegate and pass it to the listener's a method.
	 */
	protected abstract void a(g<T> listener);

	protected void a(FrameLayout framelayout) {
		b(framelayout);
	}

	/**
	 * The message and button text come from j for code i; -2 is WRAP_CONTENT, and the button
	 * starts the activity built by c.b for that same code.
	 */
	public static void b(FrameLayout framelayout) {
		Context context = framelayout.getContext();
		int i = com.google.android.gms.common.c.a(context);
		String message = j.a(context, i,
				com.google.android.gms.common.c.g(context));
		String buttonText = j.b(context, i);
		LinearLayout linearlayout = new LinearLayout(framelayout.getContext());
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		linearlayout.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
				-2, -2));
		framelayout.addView(linearlayout);
		TextView textview = new TextView(framelayout.getContext());
		textview.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
				-2, -2));
		textview.setText(message);
		linearlayout.addView(textview);
		if (buttonText != null) {
			Button button = new Button(context);
			button.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
					-2, -2));
			button.setText(buttonText);
			linearlayout.addView(button);
			final Context context1 = context;
			final int i1 = i;
			button.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View view) {
					context1.startActivity(com.google.android.gms.common.c.b(i1));
				}
			});
		}
	}

	/**
	 * Returns the frame at once; the queued state-2 step later swaps its children for the
	 * delegate's view, and the fallback UI fills it meanwhile.
	 */
	public View a(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {
		final FrameLayout frameLayout = new FrameLayout(
				layoutinflater.getContext());
		final Bundle savedInstanceState = bundle;
		final LayoutInflater inflater = layoutinflater;
		final ViewGroup container = viewgroup;
		a(savedInstanceState, new a() {
			public int a() {
					return 2;
				}

			public void a(com.google.android.gms.dynamic.a delegate) {
				frameLayout.removeAllViews();
				final View view = b.this.delegate.a(inflater, container, savedInstanceState);
				frameLayout.addView(view);
			}
		});
		if (delegate == null)
			a(frameLayout);
		return frameLayout;
	}

	public T a() {
		return delegate;
	}

	public void a(Bundle bundle) {
		final Bundle savedInstanceState = bundle;
		a(savedInstanceState, new a() {
			public int a() {
				return 1;
			}

			public void a(com.google.android.gms.dynamic.a delegate) {
				b.this.delegate.a(savedInstanceState);
			}
		});
	}

	/**
	 * Drops queued steps of state 1 and above when no delegate exists.
	 */
	public void g() {
		if (delegate != null)
			delegate.f();
		else
			a(1);
	}

	/**
	 * Drops queued steps of state 2 and above.
	 */
	public void f() {
		if (delegate != null)
			delegate.e();
		else
			a(2);
	}

	public void a(Activity activity, Bundle bundle, Bundle bundle1) {
		final Activity activity1 = activity;
		final Bundle attrs = bundle;
		final Bundle savedInstanceState = bundle1;
		a(savedInstanceState, new a() {

			public int a() {
					return 0;
				}

			public void a(com.google.android.gms.dynamic.a delegate) {
				b.this.delegate.a(activity1, attrs, savedInstanceState);
			}
		});
	}

	/**
	 * Does nothing without a delegate.
	 */
	public void h() {
		if (delegate != null)
			delegate.g();
	}

	/**
	 * Drops only the queued state-5 steps.
	 */
	public void d() {
		if (delegate != null)
			delegate.c();
		else
			a(5);
	}

	public void c() {
		a(null, new a() {

			public int a() {
					return 5;
				}

			public void a(com.google.android.gms.dynamic.a delegate) {
				b.this.delegate.b();
			}
		});
	}

	/**
	 * With neither a delegate nor saved state, the bundle is left unchanged.
	 */
	public void b(Bundle bundle) {
		if (delegate != null)
			delegate.b(bundle);
		else if (savedState != null) {
			bundle.putAll(savedState);
		}
	}

	public void b() {
		a(null, new a() {

			public int a() {
					return 4;
				}

			public void a(com.google.android.gms.dynamic.a delegate) {
				b.this.delegate.a();
			}
		});
	}

	/**
	 * Drops queued steps of state 4 and above.
	 */
	public void e() {
		if (delegate != null)
			delegate.d();
		else
			a(4);
	}

	// 等待代理创建完成后执行的生命周期回调
	private static interface a {
		/**
		 * 获得回调对应的状态标识
		 */
		public abstract int a();

		/**
		 * 当代理被初始化完成之后调用
		 */
		public abstract void a(com.google.android.gms.dynamic.a delegate);
	}

}
