/*
 * Kinds of upload event: progress information, failure or successful finish.
 */
package plugin.util.net;

public enum UploadEventType { INFO, ERROR, COMPLETED }
