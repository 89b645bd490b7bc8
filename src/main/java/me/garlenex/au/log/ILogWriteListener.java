/*
 * Receives each message LogUtils lets through its level filter, one method per severity.
 */
package me.garlenex.au.log;

public interface ILogWriteListener
{
	public void onLogDebug(String msg);

	public void onLogInfo(String msg);

	public void onLogWarning(String msg);

	public void onLogError(String msg);
}
