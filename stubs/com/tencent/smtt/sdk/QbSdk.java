/* Stand-in for the Tencent X5 set-up: no X5 core is loaded. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean loaded);
	}

	public static void initX5Environment(Context ctx, PreInitCallback cb) {
		cb.onCoreInitFinished();
		cb.onViewInitFinished(false);
	}
}
