/*
 * Integer log levels ordered from most verbose (0) to silent (5); LogUtils emits a message only
 * when its level is at or above the configured one.
 */
package me.garlenex.au.log;

public class LogDefine
{
	/**
	 * 该日志级别代表不输出日志
	 */
	public static final int LOG_LEVEL_NONE = 5;
	/**
	 * 错误日志
	 */
	public static final int LOG_LEVEL_ERROR = 4;
	/**
	 * 提示日志
	 */
	public static final int LOG_LEVEL_INFO = 2;
	/**
	 * 警告日志
	 */
	public static final int LOG_LEVEL_WARNING = 3;
	/**
	 * 调试日志
	 */
	public static final int LOG_LEVEL_DEBUG = 1;
	/**
	 * 该级别表示输出所有日志
	 */
	public static final int LOG_LEVEL_ALL = 0;
}
