// Stand-in for the Umeng feedback client: there is no feedback service, so sync does nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}
}
