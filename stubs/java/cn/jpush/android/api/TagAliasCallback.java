/*
 * Stand-in for the JPush push SDK, which can't be had here: the answer to
 * JPushInterface.setAliasAndTags (implemented in PullTools).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** code 0 means success. */
	void gotResult(int code, String alias, Set<String> tags);
}
